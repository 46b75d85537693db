/*
 * Lists chat dialogs, filling each private dialog's row with the opponent's full name, unread
 * count, last message, time and avatar. The opponent comes from MyApplication:
 * getOpponentIDForPrivateDialog gives an id, which is then looked up in the getDialogsUsers map.
 * The avatar takes two asynchronous steps, QBContent.getFile for the user's file id and then
 * ImageLoader for the file's public URL. Rows are reused through a ViewHolder kept as the view's
 * tag.
 */
package com.briletia.Apapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletia.Helper.RoundedImageView;
import com.briletia.Helper.TimeUtils;
import com.briletia.R;
import com.briletia.app.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.content.result.QBFileResult;
import com.quickblox.core.QBCallbackImpl;
import com.quickblox.core.result.Result;
import com.quickblox.users.model.QBUser;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
    List<QBDialog> list_dialogs;
    /**
     * Static, so each construction overwrites it for all instances.
     */
    private static Activity context;
    private Integer blobid = 0;
    boolean isStart;

    public ChatAdapter(Activity context, List<QBDialog> dialogs) {
        this.context = context;
        this.list_dialogs = dialogs;
    }

    @Override
    public int getCount() {
        return list_dialogs.size();
    }

    @Override
    public Object getItem(int position) {
        return list_dialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout inflation and child lookups happen only for a fresh view; a reused view
        // brings its ViewHolder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_chat, parent, false);
            holder.imageView = (RoundedImageView) convertView.findViewById(R.id.postUserImg_chat);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name_chat);
            holder.txt_last_mes = (TextView) convertView.findViewById(R.id.txt_last_mes_chat);
            holder.txt_count = (TextView) convertView.findViewById(R.id.txt_count_chat);
            holder.txt_time_date = (TextView) convertView.findViewById(R.id.txt_time_date_chat);
            holder.btn_delete = (ImageView) convertView.findViewById(R.id.trash_chat);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final QBDialog dialog = list_dialogs.get(position);
        // Only private dialogs get text and avatar filled; for other types a reused row keeps the
        // previous dialog's contents.
        if (dialog.getType().equals(QBDialogType.PRIVATE)) {
            final Integer opponentID = ((MyApplication) context.getApplicationContext()).getOpponentIDForPrivateDialog(dialog);
            // Null when the opponent is not in the application's user map; the name is then left
            // as it was, and the getFileId call below throws into the empty catch, leaving the
            // avatar unchanged.
            QBUser user = ((MyApplication) context.getApplicationContext()).getDialogsUsers().get(opponentID);

            if (user != null) {
                holder.name.setText(user.getLogin() == null ? user.getFullName() : user.getFullName());
            }
            // Count 0 gives "0 new messages" and leaves the text colour as it was; 1 gives "1 new
            // message" in red, and 4 gives "4 new messages" in red.
            if (dialog.getUnreadMessageCount().toString().equalsIgnoreCase("0")) {
                holder.txt_count.setText((dialog.getUnreadMessageCount().toString().equalsIgnoreCase("1") ? dialog.getUnreadMessageCount() + " new message"
                        : dialog.getUnreadMessageCount() + " new messages"));
            } else {
                holder.txt_count.setText((dialog.getUnreadMessageCount().toString().equalsIgnoreCase("1") ? dialog.getUnreadMessageCount() + " new message"
                        : dialog.getUnreadMessageCount() + " new messages"));
                holder.txt_count.setTextColor((dialog.getUnreadMessageCount().toString().equalsIgnoreCase("1") ? Color.RED
                        : Color.RED));
            }
            holder.txt_last_mes.setText(dialog.getLastMessage());
            holder.txt_time_date.setText(getTimeText(dialog));

            try {
                // A user with no file id gets the blank placeholder; otherwise the picture is
                // fetched asynchronously.
                blobid = user.getFileId();
                if (blobid == null) {
                    holder.imageView.setBackgroundResource(R.drawable.blank_user);
                } else {
                    System.out.println("id  " + blobid);
                    getProfilePic(blobid, holder.imageView);

                }
            } catch (NullPointerException e) {
            }

        }

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }


        });

        return convertView;
    }

    private class ViewHolder {
        RoundedImageView imageView;
        TextView name;
        TextView txt_last_mes, txt_count, txt_time_date;
        ImageView btn_delete;
    }

    private String getTimeText(final QBDialog message) {
        // The dialog's last-message time is in seconds; multiplying by 1000 gives milliseconds,
        // e.g. 90 s becomes 90,000 ms.
        return TimeUtils.millisToLongDHMS(message.getLastMessageDateSent() * 1000);

    }

    //get profile picture
    private void getProfilePic(int blobid, final ImageView imageView) {
        // On success the file's public URL is passed to setImage; a failed result does nothing, so
        // the view keeps what it showed.
        QBContent.getFile(blobid, new QBCallbackImpl() {
            @Override
            public void onComplete(Result result) {
                if (result.isSuccess()) {
                    QBFileResult fileResult = (QBFileResult) result;
                    System.out.println("fileResult " + fileResult.getRawBody());
                    QBFile file = fileResult.getFile();
                    String path = file.getPublicUrl();
                    System.out.println("path   " + path);
                    setImage(path, imageView);
                }
            }

        });
    }

    public void setImage(String path, ImageView imageView) {
        System.out.println("path " + path);
        ImageLoader.getInstance().displayImage(path, imageView);
    }

}
