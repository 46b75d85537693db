/*
 * Shows chat messages as speech bubbles: outgoing ones right-aligned in green, incoming ones
 * left-aligned in orange with the sender's avatar, each with the sender name and send time. A
 * message with attachments switches the row to the image bubble; the attachment id is first sought
 * among stored files listed by ImageManager.getPlayList, and on a miss getProfilePic downloads it,
 * save_chat_file writes it to external storage and set_image shows it. imagesList is reloaded
 * after each save, so later rows find the file locally. The add methods only append to the list
 * passed in; refreshing the view is up to the caller.
 */
package com.briletia.Apapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.Helper.ImageManager;
import com.briletia.Helper.TimeUtils;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.PrefManager;
import com.briletia.R;
import com.briletia.app.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.QBContent;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {
    private final List<QBChatMessage> chatMessages;
    private Activity context;
    private final ImageManager imageManager;
    /**
     * Each map holds a stored image path under the key "imagePath"; the list is replaced in the
     * constructor and after every save.
     */
    ArrayList<HashMap<String, String>> imagesList = new ArrayList<HashMap<String, String>>();
    /**
     * Folder under the external storage root where downloaded attachments are written.
     */
    String IMAGE_DIRECTORY_NAME = "LooprImages";

    public ChatDetailAdapter(Activity context, List<QBChatMessage> chatMessages) {
        this.context = context;
        this.chatMessages = chatMessages;
        new PrefManager(context);
        imageManager = new ImageManager();
        imagesList.clear();
        imagesList = imageManager.getPlayList();
    }

    @Override
    public int getCount() {
        // A null message list gives an empty adapter, and getItem then returns null.
        return chatMessages != null ? chatMessages.size() : 0;
    }

    @Override
    public QBChatMessage getItem(int i) {
        return chatMessages != null ? chatMessages.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; since add only appends, an existing row keeps its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QBChatMessage chatMessage = getItem(position);
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            convertView = vi.inflate(R.layout.view_chatdetail, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QBUser currentUser = ((MyApplication) context.getApplication()).getCurrentUser();
        // A message with no sender id is treated as outgoing and aligned to the right.
        boolean isOutgoing = chatMessage.getSenderId() != null ? chatMessage.getSenderId().equals(currentUser.getId()) : true;
        setAlignment(holder, isOutgoing);
        holder.txtMessage.setText(chatMessage.getBody());

        // Concatenation turns a missing username property into the text "null"; a
        // NullPointerException here leaves txtInfo with whatever the row showed before.
        try {
            if (chatMessage.getSenderId() != null) {
                holder.txtInfo.setText(Html.fromHtml("<b>" + chatMessage.getProperty("username") + "</b>, " + getTimeText(chatMessage)));
            } else
                holder.txtInfo.setText(Html.fromHtml("<b>" + chatMessage.getProperty("username") +
                        "</b>, " + getTimeText(chatMessage)));
        } catch (NullPointerException s) {

        }

        try {
            // A null attachment collection throws into the catch below, which also skips the
            // avatar load at the end of this block.
            Collection<QBAttachment> attachment = chatMessage.getAttachments();
            if (attachment.size() != 0) {
                holder.contentWithBGwithimage.setVisibility(View.VISIBLE);
                holder.contentWithBG.setVisibility(View.GONE);

                // With several attachments only the last id survives the loop, e.g. ids 7 then 9
                // leave 9.
                int file_id = 0;
                holder.chatimage.setVisibility(View.VISIBLE);
                for (QBAttachment file : chatMessage.getAttachments()) {
                    file_id = Integer.parseInt(file.getId());
                    try {
                        Log.e("File id ", file_id + "  " + file.getUrl());
                    } catch (java.lang.NullPointerException e) {

                    }

                }

                // Marks the attachment this row now shows, so a download for a message the row
                // showed before it was reused is not put into it.
                holder.chatimage.setTag(file_id);
                // Set when a stored file matches, so the download below runs only on a miss.
                boolean check = false;
                for (int i = 0; i < imagesList.size(); i++) {

                    // Matches the whole file name, so id 12 does not match a stored 123.jpg.
                    if (imagesList.get(i).get("imagePath").endsWith("/" + file_id + ".jpg")) {
                        Log.e("storage  ", "path");
                        set_image(imagesList.get(i).get("imagePath"), holder.chatimage);
                        check = true;
                        break;
                    }
                }
                // On a miss the image appears only after the download and save finish; until then
                // the view shows whatever it held.
                if (!check)
                    getProfilePic(file_id, holder.chatimage);

            } else {
                holder.contentWithBGwithimage.setVisibility(View.GONE);
                holder.contentWithBG.setVisibility(View.VISIBLE);
            }
            // Runs for every message that gets this far, building the avatar URL from
            // Url.User_image_Url and the message's myImage property; setAlignment hides prdUserImg
            // on outgoing rows.
            ImageLoader.getInstance().displayImage(Url.User_image_Url + chatMessage.getProperty("myImage"), holder.prdUserImg);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void add(QBChatMessage message) {
        // Appends to the list the caller passed in, so the caller's list changes too.
        chatMessages.add(message);
    }

    public void add(List<QBChatMessage> messages) {
        chatMessages.addAll(messages);
    }

    @SuppressLint("RtlHardcoded")
    private void setAlignment(ViewHolder holder, boolean isOutgoing) {
        if (!isOutgoing) {
            holder.contentWithBG.setBackgroundResource(R.drawable.speech_bubble_orange);
            holder.contentWithBGwithimage.setBackgroundResource(R.drawable.speech_bubble_orange);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBackgroundmain.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.contentWithBackgroundmain.setLayoutParams(layoutParams);

            // The cast requires content's parent to be a RelativeLayout, while content itself is a
            // LinearLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            // addRule with 0 removes ALIGN_PARENT_RIGHT; without it, a reused outgoing row would
            // keep both rules and be pinned to both sides.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.content.setLayoutParams(lp);
            layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtMessage.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtInfo.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.contentWithBGwithimage.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.contentWithBGwithimage.setLayoutParams(layoutParams);


            holder.prdUserImg.setVisibility(View.VISIBLE);
        } else {
            holder.contentWithBG.setBackgroundResource(R.drawable.speech_bubble_green);
            holder.contentWithBGwithimage.setBackgroundResource(R.drawable.speech_bubble_green);
            LinearLayout.LayoutParams layoutParamsl = (LinearLayout.LayoutParams) holder.contentWithBackgroundmain.getLayoutParams();
            layoutParamsl.gravity = Gravity.RIGHT;
            holder.contentWithBackgroundmain.setLayoutParams(layoutParamsl);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            // Clearing the left rule first keeps a reused incoming row from holding both
            // parent-alignment rules.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.content.setLayoutParams(lp);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtMessage.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtInfo.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.contentWithBGwithimage.getLayoutParams();
            layoutParams1.gravity = Gravity.RIGHT;
            holder.contentWithBGwithimage.setLayoutParams(layoutParams1);

            holder.prdUserImg.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's child views once, right after inflation; getView then reaches them
     * through the tag.
     */
    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.txtMessage = (TextView) v.findViewById(R.id.txtMessage);
        holder.content = (LinearLayout) v.findViewById(R.id.content);
        holder.contentWithBG = (LinearLayout) v.findViewById(R.id.contentWithBackground);
        holder.txtInfo = (TextView) v.findViewById(R.id.txtInfo);
        holder.contentWithBGwithimage = (LinearLayout) v.findViewById(R.id.contentWithBackgroundwithimage);
        holder.contentWithBackgroundmain = (LinearLayout) v.findViewById(R.id.contentWithBackgroundmain);
        holder.prdUserImg = (ImageView) v.findViewById(R.id.prdUserImg);
        holder.chatimage = (ImageView) v.findViewById(R.id.chatimage);
        return holder;
    }

    private static class ViewHolder {
        public TextView txtMessage;
        public TextView txtInfo;
        public LinearLayout content;
        public LinearLayout contentWithBackgroundmain;
        public LinearLayout contentWithBG;
        public LinearLayout contentWithBGwithimage;
        public ImageView chatimage, prdUserImg;
    }

    private String getTimeText(final QBChatMessage message) {
        // Seconds from getDateSent are scaled to milliseconds; the 1000L keeps the product in long
        // arithmetic, e.g. 1,700,000,000 s gives 1,700,000,000,000 ms, far beyond int range.
        return TimeUtils.millisToLongDHMS(message.getDateSent() * 1000L);

    }

    /**
     * Downloads the attachment, writes it to storage, then shows it if the view still belongs to
     * that attachment; onError and data that is not an image do nothing, so the view keeps its old
     * image.
     */
    private void getProfilePic(final int fileID, final ImageView imageView) {

        QBContent.downloadFileTask(fileID, new QBEntityCallbackImpl<InputStream>() {
            @Override
            public void onSuccess(InputStream inputStream, Bundle params) {

                try {
                    // The whole download is held in memory before decoding.
                    byte[] bytes = streamToByteArray(inputStream);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    // decodeStream gives null for data that is not an image; that is not saved.
                    Bitmap bmp = BitmapFactory.decodeStream(byteArrayInputStream);


                    if (bmp != null)
                        save_chat_file(bmp, fileID, imageView);

                } catch (IOException e) {
                    // A read failure is only printed; nothing is saved or shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(List<String> strings) {

            }
        });
    }

    /**
     * Copies the stream in reads of up to 1024 bytes until read returns -1, closes the input and
     * returns the bytes; a 2,500-byte stream needs at least three reads, and an empty stream gives
     * an empty array.
     */
    public byte[] streamToByteArray(InputStream is) throws IOException {

        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int bytesRead = 0;
        while ((bytesRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        is.close();

        os.flush();
        os.close();
        return os.toByteArray();
    }

    public void setImage(String path, ImageView imageView) {
        System.out.println("path " + path);
        ImageLoader.getInstance().displayImage(path, imageView);
    }

    public void save_chat_file(Bitmap bitmap, int file_id, ImageView imageView) {
        try {
            // If this folder cannot be created, opening the file below throws
            // FileNotFoundException, which is only printed.
            File direct = new File(Environment.getExternalStorageDirectory()
                    + "/" + IMAGE_DIRECTORY_NAME);

            if (!direct.exists()) {
                direct.mkdir();
            }

            long timestamp = System.currentTimeMillis();
            // The file name is just the attachment id, which the lookup matches by name. A second
            // save of the same id overwrites the file.
            String capturepath = direct.getAbsolutePath() + "/" + file_id + ".jpg";

            File file = new File(capturepath);
            FileOutputStream fOut = new FileOutputStream(file);


            try {
                // Writes PNG data; PNG is lossless, so the quality of 85 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);

                fOut.flush();
            } finally {
                // The finally closes the stream even when compress or flush throws.
                fOut.close();
            }
            // The tag holds the boxed attachment id and equals boxes file_id the same way, so tag
            // 9 matches only id 9.
            if (imageView.getTag().equals(file_id))
                set_image(capturepath, imageView);
            // Reloaded so the next row with this id finds the file instead of downloading it
            // again.
            imagesList = imageManager.getPlayList();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void set_image(String path, ImageView imageView) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 2 halves each side, e.g. 800×600 decodes as 400×300, a quarter of the
        // pixels.
        option.inSampleSize = 2; // to reduce image size

        Bitmap bmp = BitmapFactory.decodeFile(path, option);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);

        imageView.setImageBitmap(bmp);
    }
}
