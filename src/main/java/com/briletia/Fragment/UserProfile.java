/*
 * Shows one user's profile, loaded by the "user_id" fragment argument. The signed-in user can edit
 * their own name, description and picture, and can chat with, report or block anyone else.
 * onCreateView wires the views through intiControls, which starts GetUserProfile; its result lands
 * in the static userDetail list, and every later action reads index 0 of that list, so zoom, chat
 * and block do nothing until it is filled. Edits run through UpdateProfile, which refills
 * userDetail from the server reply and copies it into preferences, Constants and the host
 * activity's header. Name and picture edits first update the chat account's user record. Report
 * and block are static and rely on the static act and user_id set when the view is created.
 */
package com.briletia.Fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.InternalStorageContentProvider;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.PrefManager;
import com.briletia.Helper.util.UploadImage;
import com.briletia.R;
import com.briletia.app.MyApplication;
import com.briletia.model.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends Fragment implements View.OnClickListener {
    ImageView user_Profile;
    private TextView User_name;
    private TextView User_desc;
    private TextView btn_editDesc, btneditDesc;
    ImageButton btnnameEdit, btnChat;
    private View view;
    /**
     * Hosting activity from the latest onCreateView. The static dialogs and the static ReportUser
     * and BlockUser tasks have no fragment reference, so they build their dialogs and progress
     * indicators from this.
     */
    static Activity act;
    /**
     * Full-size view handed to FuncationUtil.zoomImage when the profile picture is tapped. Tapping
     * it again leaves the zoom through FuncationUtil.onZoomedBack.
     */
    public static ImageView expanded_image;
    /**
     * Single scratch file shared by the camera and gallery paths, so each new pick overwrites the
     * previous one. intiControls places it on external storage when that is mounted, otherwise in
     * the app's files directory.
     */
    private File mFileTemp;
    /**
     * Id of the profile being viewed, as a string from the arguments. It is static so the static
     * report and block code can send it. intiControls compares it with Constants.User_id to decide
     * whether this is the user's own profile.
     */
    private static String user_id;
    /**
     * Chat-account id of the signed-in user, not of the viewed profile. Both QBUsers.updateUser
     * calls target this id.
     */
    private int QuickbloxUserid;
    /**
     * Static, so it is shared by every instance of this fragment. Each load or update clears it
     * before the background work, and getLoginData appends at most one entry. All readers use only
     * get(0), and most of them guard with isEmpty first.
     */
    private static List<LoginManager> userDetail = new ArrayList<LoginManager>();
    static UserProfile activity;
    /**
     * Absolute path of mFileTemp after a picture is chosen. uploadUserImage passes it to
     * UpdateProfile, where setConvetStringtoByte reads the image bytes from that path.
     */
    String capturepath = "";


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These are refreshed on every view creation so the static dialogs and tasks use the
        // activity that currently hosts the fragment.
        act = getActivity();
        activity = this;
        view = inflater.inflate(R.layout.fragment_userprofile, container, false);
        intiControls();
        // btnblock is a shared button owned by the host activity, and its tag selects what a tap
        // does (see the listener at the end of intiControls). Resetting it to "Normal" makes the
        // next tap open the report/block menu.
        HomeFragmentActivity.btnblock.setTag("Normal");
        // A click listener makes the root view clickable, so taps on empty areas are consumed here
        // and do not reach views drawn behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Leaving the zoom hides btnblock and restores the "Normal" tag. Without this, the next
        // tap on it would still offer to change the image.
        expanded_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragmentActivity.btnblock.setTag("Normal");
                HomeFragmentActivity.btnblock.setVisibility(View.GONE);
                FuncationUtil.onZoomedBack();
            }
        });

        return view;
    }

    /**
     * getArguments() must carry "user_id", otherwise the first line throws. Example: if
     * Constants.User_id is 42 and the argument is "42", the name and description edit buttons show
     * and chat is hidden; for "57" it is the reverse.
     */
    public void intiControls() {
        user_id =getArguments().getString("user_id");
        user_Profile = (ImageView) view.findViewById(R.id.postUserImg);
        User_name = (TextView) view.findViewById(R.id.Username);
        User_desc = (TextView) view.findViewById(R.id.Userdesc);
        // btn_editDesc and btneditDesc (below) are looked up with the same id, so both fields hold
        // the same view.
        btn_editDesc = (TextView) view.findViewById(R.id.btneditDesc);
        btnnameEdit = (ImageButton) view.findViewById(R.id.btnnameEdit);
        btnChat=(ImageButton) view.findViewById(R.id.btn_chat);
        btneditDesc = (TextView) view.findViewById(R.id.btneditDesc);
        expanded_image = (ImageView) view.findViewById(R.id.expanded_image);
        btnnameEdit.setOnClickListener(this);
        btneditDesc.setOnClickListener(this);
        btnChat.setOnClickListener(this);

        if (!user_id.equals(""+Constants.User_id)) {
            btnnameEdit.setVisibility(View.INVISIBLE);
            btn_editDesc.setVisibility(View.INVISIBLE);
            btnChat.setVisibility(View.VISIBLE);
        } else {
            btnnameEdit.setVisibility(View.VISIBLE);
            btn_editDesc.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.INVISIBLE);
        }
       // The profile loads asynchronously. Handlers below that read userDetail check isEmpty
       // first, because this task may not have finished or may have failed.
       new GetUserProfile().execute(user_id);
       // Requires the application to already hold a signed-in chat user; a null current user would
       // throw here.
       QuickbloxUserid = ((MyApplication) getActivity().getApplication()).getCurrentUser().getId();

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), "temp_photo.jpg");
        }
        user_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ignore taps until the profile is loaded, since the zoom URL needs the image name
                // from userDetail.
                if (userDetail.isEmpty()) {
                    return;
                }
                // While zoomed, btnblock is shown with the "Change image" tag, so tapping it
                // offers to replace the picture instead of opening the report/block menu.
                HomeFragmentActivity.btnblock.setVisibility(View.VISIBLE);
                HomeFragmentActivity.btnblock.setTag("Change image");
                FuncationUtil.zoomImage(user_Profile, (Url.User_image_Url + userDetail.get(0).user_image), expanded_image, view);
            }
        });
        // This replaces any earlier listener on the host's shared button. The tag set by the zoom
        // code, or reset to "Normal", chooses between the change-image prompt and block().
        HomeFragmentActivity.btnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( HomeFragmentActivity.btnblock.getTag().equals("Change image")){
                    alert();
                }else {
                    block();
                }
            }
        });

    }
    /**
     * Confirmation before picking a new picture; "Change" continues to selectImage. The button
     * styling comes after show() because AlertDialog.getButton returns null until the dialog has
     * been created.
     */
    public void alert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("Do you want to change image");
        builder.setCancelable(false).setPositiveButton("Change", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                selectImage();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertdialog = builder.create();
        alertdialog.show();

        Button OkButton = alertdialog.getButton(DialogInterface.BUTTON_POSITIVE);
        OkButton.setTextColor(getResources().getColor(R.color.blue));
        OkButton.setTextSize(22);

        Button NoButton = alertdialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        NoButton.setTextColor(getResources().getColor(R.color.blue));
        NoButton.setTextSize(22);
    }
    /**
     * Edit dialog with an EditText prefilled with the current value; param is the server's field
     * key. "name" goes through changeusername so the chat account is renamed first. Any other key
     * posts straight away with a progress dialog. Example: param "user_description" and text "Hi"
     * run UpdateProfile(true) with (user_id, "Hi", "user_description").
     */
    public void alert(Context context, String mes,String name,final String param) {
              android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
              builder.setMessage(mes);
              LinearLayout layout = new LinearLayout(context);
              LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              layout.setOrientation(LinearLayout.VERTICAL);
              layout.setBackgroundColor(getResources().getColor(R.color.hoverlist));
              layout.setLayoutParams(parms);
              final EditText titleBox = new EditText(context);
              LinearLayout.LayoutParams parms_dp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              parms_dp.setMargins(15, 15, 15, 15);
              titleBox.setText(name);
              titleBox.setBackgroundColor(getResources().getColor(R.color.White));
              layout.addView(titleBox);
              titleBox.setLayoutParams(parms_dp);
              builder.setView(layout);
        builder.setCancelable(false).setPositiveButton("Change", new android.app.AlertDialog.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                     // Hide the keyboard before the dialog closes and the network call starts.
                     FuncationUtil.hideKeyboard(getActivity(),titleBox);
                      if(param.equalsIgnoreCase("name")){
                          changeusername(titleBox.getText().toString(),param,titleBox.getText().toString());
                      }else{
                          new UpdateProfile(true).execute(user_id,titleBox.getText().toString(),param);
                      }

                  }
              });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
              android.app.AlertDialog alertdialog = builder.create();
              alertdialog.show();
          }
    /**
     * Sets both the login and the full name of the chat user QuickbloxUserid to the new text. Only
     * if that succeeds is the server profile updated. UpdateProfile runs with false because the
     * progress dialog started here is already showing; UpdateProfile.onPostExecute stops it. On
     * error, the dialog is stopped here and the error list is shown.
     */
    public void changeusername(String username, final String parms, final String name){
        Dialog_Manager.startProgressDialog(getActivity());
        QBUser user = new QBUser();
        user.setId(QuickbloxUserid);
        user.setLogin(username);
        user.setFullName(username);
        QBUsers.updateUser(user, new QBEntityCallbackImpl<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
               new UpdateProfile(false).execute(user_id,name,parms );
            }

            @Override
            public void onError(List<String> errors) {
                Dialog_Manager.stopProgressDialog();
                FuncationUtil.alert(""+errors.toString()+"",getActivity());
            }
        });

    }

    /**
     * Routes the two edit buttons and the chat button, all registered in intiControls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnnameEdit:
                String txt_username=User_name.getText().toString();
                alert(getActivity(), "Change username",txt_username, "name");
                break;
            case R.id.btneditDesc:
                String txt_desc=User_desc.getText().toString();
                alert(getActivity(), "Change description",txt_desc, "user_description");
                break;
            // Chat needs the loaded profile for the other user's chat id. quickblox_userId is
            // parsed as an int, so a non-numeric value throws NumberFormatException. The progress
            // dialog started here is stopped by createdialog's callbacks.
            case R.id.btn_chat:
                if (userDetail.isEmpty()) {
                    break;
                }
                Dialog_Manager.startProgressDialog(act);
                createdialog(Integer.parseInt(userDetail.get(0).quickblox_userId));

                break;
            default:
                break;
        }
    }
    /**
     * Asks the chat service's private chat manager for a one-to-one dialog with opponentId. On
     * success, it hands the dialog and the viewed user's name from userDetail to the host
     * activity, which takes over showing the chat.
     */
    public  void createdialog(int opponentId){
        QBPrivateChatManager privateChatManager = QBChatService.getInstance().getPrivateChatManager();
        privateChatManager.createDialog(opponentId, new QBEntityCallbackImpl<QBDialog>() {
            @Override
            public void onSuccess(QBDialog dialog, Bundle args) {
                Dialog_Manager.stopProgressDialog();
                HomeFragmentActivity.set_ChatDetail(dialog,userDetail.get(0).name);
            }

            @Override
            public void onError(List<String> errors) {
                Dialog_Manager.stopProgressDialog();
                FuncationUtil.alert(""+errors.toString()+"",getActivity());
            }
        });
    }
    /**
     * Static, so it can be called from the host button listener without an instance. It needs a
     * loaded profile for the names in the options. Choosing index 0 opens reportpopup, 1 opens
     * blockpopup, and 2 just dismisses.
     */
    public static void block(){
        if (userDetail.isEmpty()) {
            return;
        }
        final CharSequence[] options = {"Report " + userDetail.get(0).name, "Block "+ userDetail.get(0).name,"Cancel"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(act);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    reportpopup();
                } else if (item == 1) {
                    blockpopup();
                } else if (item == 2) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }
    /**
     * Items 0 to 2 are report reasons, and the chosen item's text is sent as the report
     * description. Index 3 is the bold Cancel entry and only dismisses the dialog.
     */
    public static void reportpopup() {
        final CharSequence[] options = {"This user posts spam", "This user posts objectionable material", "This user harasses me",  Html.fromHtml("<b>Cancel</b>")};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(act);
        builder.setTitle(Html.fromHtml("<b>Do you want to report this user?</b>"));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 3) {
                    dialog.dismiss();
                } else {
                    new ReportUser().execute(user_id,""+String.valueOf(options[item]));

                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }
    /**
     * Asks for confirmation; "Block" starts BlockUser for the viewed user_id.
     */
    public static void blockpopup() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(act);
        builder.setTitle(Html.fromHtml("<b>Do you want to block this user?</b>"));
        builder.setPositiveButton("Block", new android.app.AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                 new BlockUser().execute(user_id);
            }
        });
        builder.setNegativeButton("Cancel", new android.app.AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Decodes the file at half size (inSampleSize 2 turns 4000x3000 into 2000x1500) and re-encodes
     * it as JPEG at quality 80. If decoding returns null, the result is an empty byte array.
     */
    private static byte[] setConvetStringtoByte(String path) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;
        Bitmap bmp = BitmapFactory.decodeFile(path, option);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bmp != null) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        }
        byte[] data = bos.toByteArray();
        return data;
    }
    /**
     * Reads the nested "userdata" object. getString throws JSONException on any missing key, and
     * the add is the last step, so a reply missing even one field adds nothing and userDetail
     * stays empty. It runs on the background thread of the calling task and only appends; callers
     * clear the list first.
     */
    public void getLoginData(JSONObject json) {
        JSONObject Object_userdata;
        try {
            Object_userdata = json.getJSONObject("userdata");
            LoginManager Manager = new LoginManager();
            Manager.reg_id = Object_userdata.getString("reg_id");
            Manager.name = Object_userdata.getString("name");
            Manager.email = Object_userdata.getString("email");
            Manager.password = Object_userdata.getString("password");
            Manager.age = Object_userdata.getString("age");
            Manager.user_description = Object_userdata.getString("user_description");
            Manager.user_image = Object_userdata.getString("user_image");
            Manager.quickblox_userId = Object_userdata.getString("quickblox_userId");
            Manager.device_token = Object_userdata.getString("device_token");
            Manager.active = Object_userdata.getString("active");
            Manager.loginType = Object_userdata.getString("loginType");
            Manager.fid = Object_userdata.getString("fid");
            Manager.verified = Object_userdata.getString("verified");
            Manager.disable_status = Object_userdata.getString("disable_status");
            Manager.user_validate_status = Object_userdata.getString("user_validate_status");
            Manager.block_start_date = Object_userdata.getString("block_start_date");
            Manager.block_end_date = Object_userdata.getString("block_end_date");
            Manager.block_status = Object_userdata.getString("block_status");
            Manager.facebook_link = Object_userdata.getString("facebook_link");
            Manager.twitter_link = Object_userdata.getString("twitter_link");
            Manager.kik_link = Object_userdata.getString("kik_link");
            Manager.instagram_link = Object_userdata.getString("instagram_link");
            Manager.snapchat_link = Object_userdata.getString("snapchat_link");
            Manager.wechat_link = Object_userdata.getString("wechat_link");
            Manager.phone_link = Object_userdata.getString("phone_link");
            Manager.linkedin_link = Object_userdata.getString("linkedin_link");
            Manager.email_link = Object_userdata.getString("email_link");
            Manager.read_notif_time = Object_userdata.getString("read_notif_time");
            userDetail.add(Manager);

        }

        catch (NullPointerException e) {

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the first entry into the signed-in user's preferences and commits, then reloads
     * Constants from those keys. reg_id must parse as an int. It is only called after a successful
     * UpdateProfile, which edits the user's own profile.
     */
    public void set_value_pref(List<LoginManager> loginDetail){
        PrefManager   prefManager=new PrefManager(getActivity());
        prefManager.editor.putInt("Login_ID", Integer.parseInt(loginDetail.get(0).reg_id));
        prefManager.editor.putString("Login_Email", loginDetail.get(0).email);
        prefManager.editor.putString("Login_NAME", loginDetail.get(0).name);
        prefManager.editor.putString("Login_IMAGE", loginDetail.get(0).user_image);
        prefManager.editor.putString("Login_QUICK_ID",  loginDetail.get(0).quickblox_userId);
        prefManager.editor.putString("Login_FACEBOOK", loginDetail.get(0).facebook_link);
        prefManager.editor.putString("Login_TWITTER",  loginDetail.get(0).twitter_link);
        prefManager.editor.putString("Login_INSTAGRAM", loginDetail.get(0).instagram_link);
        prefManager.editor.putString("Login_SNAPCHAT", loginDetail.get(0).snapchat_link);
        prefManager.editor.putString("Login_WECHAT", loginDetail.get(0).wechat_link);
        prefManager.editor.putString("Login_KIK", loginDetail.get(0).kik_link);
        prefManager.editor.putString("Login_PHONENUMBER", loginDetail.get(0).phone_link);
        prefManager.editor.putString("Login_LINKEDIN", loginDetail.get(0).linkedin_link);
        prefManager.editor.putString("Login_EMAIL", loginDetail.get(0).email_link);
        prefManager.editor.commit();
        // The keys were just committed, so these defaults apply only if a value was absent; the
        // point is to refresh the in-memory Constants.
        Constants.User_id=  prefManager.pref.getInt("Login_ID",0);
        Constants.User_name= prefManager.pref.getString("Login_NAME","");
        Constants.User_image= prefManager.pref.getString("Login_IMAGE","No Image");
    }

    /**
     * The option text chosen decides the action. The keyboard is hidden before leaving for the
     * camera or the gallery.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    FuncationUtil.hideKeyboard(act, user_Profile);
                    takePicture();
                } else if (options[item].equals("Choose from Gallery")) {
                    FuncationUtil.hideKeyboard(act, user_Profile);
                    open_gallary();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    //    Capture Image
    private void takePicture() {
        // The camera writes into mFileTemp when external storage is mounted, otherwise to the
        // app's internal content provider URI. onActivityResult then reads only mFileTemp, not the
        // returned data. If no app handles the intent, the ActivityNotFoundException is swallowed
        // and nothing happens.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, Constants.REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
        }
    }

    //     open gallery
    public void open_gallary() {
        // Before KitKat the gallery is opened with ACTION_PICK; from KitKat on,
        // ACTION_OPEN_DOCUMENT is used. Each has its own request code so onActivityResult can also
        // take the persistable permission that the document picker grants.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, Constants.REQUEST_CODE_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Filter to only show results that can be "opened", such as a
            // file (as opposed to a list of contacts or timezones)
            intent.setType("image/*");
            startActivityForResult(intent, Constants.GALLERY_KITKAT_INTENT_CALLED);
        }
    }

    /**
     * Only RESULT_OK is handled, and super is called only in that case. Every branch ends the same
     * way: mFileTemp holds the image, it is shown through decodeFile and uploaded.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_CODE_GALLERY:
                    try {
                        // The chosen content URI is copied into mFileTemp. The finally block
                        // closes both streams even if the copy throws. Any exception in this case
                        // is swallowed, so nothing is shown or uploaded.
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        try {
                            copyStream(inputStream, fileOutputStream);
                        } finally {
                            fileOutputStream.close();
                            inputStream.close();
                        }
                        capturepath = mFileTemp.getAbsolutePath();
                        user_Profile.setImageBitmap(decodeFile(mFileTemp));
                        Log.e("path g   ", capturepath);
                        uploadUserImage(mFileTemp);
                    } catch (Exception e) {

                    }
                    break;
                // Uses no data from the intent and assumes the camera has written the photo into
                // mFileTemp, as requested in takePicture.
                case Constants.REQUEST_CODE_TAKE_PICTURE:
                    capturepath = mFileTemp.getAbsolutePath();
                    user_Profile.setImageBitmap(decodeFile(mFileTemp));
                    Log.e("path c", capturepath);
                    uploadUserImage(mFileTemp);
                    break;
                case Constants.GALLERY_KITKAT_INTENT_CALLED:
                    try {
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        try {
                            copyStream(inputStream, fileOutputStream);
                        } finally {
                            fileOutputStream.close();
                            inputStream.close();
                        }
                        // Keeps only the read and write grant bits from the result, then persists
                        // that access to the URI. If this call throws, the catch below also skips
                        // the preview and the upload.
                        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().getContentResolver().takePersistableUriPermission((data.getData()), takeFlags);
                        capturepath = mFileTemp.getAbsolutePath();
                        user_Profile.setImageBitmap(decodeFile(mFileTemp));
                        Log.e("path k", capturepath);
                        uploadUserImage(mFileTemp);
                    } catch (Exception e) {
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It does not close either stream; callers
     * do that.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * The first pass reads only the dimensions; the second decodes with the computed sample size.
     * scale grows by one per halving, not by doubling. For 1000x800: 500x400 gives 3, 250x200
     * gives 4, 125x100 gives 5, then 62 is below 70 and the loop stops, so inSampleSize is 5 (the
     * decoder rounds it down to a power of two). Returns null on IOException or if decoding fails.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        int IMAGE_MAX_SIZE = 70;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 2;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            while (true) {
                // Stop as soon as halving either side again would go below IMAGE_MAX_SIZE.
                if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (IOException e) {
        }
        return b;
    }


    /**
     * Uploads the file to chat content storage, then makes the uploaded file the chat user's
     * avatar without waiting for or checking that update. The server profile update starts right
     * away, with capturepath as the image source. The progress dialog started here is stopped by
     * UpdateProfile.onPostExecute, or by onError if the upload fails.
     */
    private void uploadUserImage(File photos) {
        Dialog_Manager.startProgressDialog(getActivity());
        QBContent.uploadFileTask(photos, true, null, new QBEntityCallbackImpl<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle params) {
                final int uploadedFileID = qbFile.getId();
                QBUser user = new QBUser();
                user.setId(QuickbloxUserid);
                user.setFileId(uploadedFileID);
                QBUsers.updateUser(user, new QBEntityCallbackImpl<QBUser>() {
                    @Override
                    public void onSuccess(QBUser user, Bundle args) {

                    }
                });
                new UpdateProfile(false).execute(user_id, capturepath, "user_image");
            }

            @Override
            public void onError(List<String> errors) {
                Dialog_Manager.stopProgressDialog();
                FuncationUtil.alert(""+errors.toString()+"",getActivity());
            }
        });
    }



    /**
     * Clears userDetail on the UI thread before fetching, so a failed fetch leaves it empty. The
     * background step posts user_id to the profile URL and parses response.userdata through
     * getLoginData. A JSONException is only printed, and onPostExecute then reports the failure.
     */
    private class GetUserProfile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userDetail.clear();
            Dialog_Manager.startProgressDialog(getActivity());

        }

        int return_id;
        String return_string;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_id", arg0[0]));
                String jsonStr = sh.makeServiceCall(Url.User_profile_Url, ServiceHandler.POST, params);
                Log.e("Response: User profile  params ", "> " + params);
                Log.e("Response: User profile   ", "> " + jsonStr.length());
                JSONObject jObj = new JSONObject(jsonStr);
                JSONObject jsonresponce = jObj.getJSONObject("response");
                getLoginData(jsonresponce);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog_Manager.stopProgressDialog();
            // An empty list means the request or the parsing failed, so there is nothing to bind.
            if (userDetail.isEmpty()) {
                FuncationUtil.alert("Please try again.",getActivity());
                return;
            }
            Log.e("User image ", userDetail.get(0).user_image);
            // An empty image name leaves the layout's existing image in place.
            if (!userDetail.get(0).user_image.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(Url.User_image_Url + userDetail.get(0).user_image, user_Profile);
            }
            User_name.setText(userDetail.get(0).name);
            User_desc.setText(userDetail.get(0).user_description);

        }
    }
    /**
     * Arguments are (user_id, value, field key). showProgress only decides whether onPreExecute
     * starts a progress dialog; onPostExecute always stops one, which also ends the dialogs
     * started by changeusername and uploadUserImage.
     */
    private class UpdateProfile extends AsyncTask<String, String, String> {
        boolean showProgress ;
        public UpdateProfile(boolean showProgress) {
            this.showProgress=showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared so that the entry getLoginData parses from the reply becomes index 0.
            userDetail.clear();
            if(showProgress){
                Dialog_Manager.startProgressDialog(getActivity());
            }
        }

        int return_id;
        String return_string;

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // For "user_image", arg0[1] is a file path, and its recompressed JPEG bytes are
                // sent as a multipart part. Any other key is posted as a plain form field.
                // Example: ("42", "Hi", "user_description") posts user_id=42 and
                // user_description=Hi.
                if (arg0[2].equalsIgnoreCase("user_image")) {
                    showProgress=true;
                    UploadImage sh = new UploadImage();
                    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    reqEntity.addPart("user_id", new StringBody(arg0[0]));
                    reqEntity.addPart("user_image", new ByteArrayBody(setConvetStringtoByte(arg0[1]), "image/jpeg", "photo.jpeg"));
                    String jsonStr = sh.makeServiceCall(Url.Edit_profile_Url, ServiceHandler.POST, reqEntity);
                    Log.e("Response: User profile   ", "> " + jsonStr.length());
                    JSONObject jObj = new JSONObject(jsonStr);
                    JSONObject jsonresponce = jObj.getJSONObject("response");
                    // The reply must contain "id" and "message". A negative id counts as failure
                    // in onPostExecute; a parse error sets -1 and a generic message below.
                    return_id = jsonresponce.getInt("id");
                    return_string = jsonresponce.getString("message");
                    getLoginData(jsonresponce);
                } else {
                    ServiceHandler sh = new ServiceHandler();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("user_id", arg0[0]));
                    params.add(new BasicNameValuePair(arg0[2], arg0[1]));
                    String jsonStr = sh.makeServiceCall(Url.Edit_profile_Url, ServiceHandler.POST, params);
                    Log.e("Response: User profile   ", "> " + jsonStr.length());
                    JSONObject jObj = new JSONObject(jsonStr);
                    JSONObject jsonresponce = jObj.getJSONObject("response");
                    return_id = jsonresponce.getInt("id");
                    return_string = jsonresponce.getString("message");
                    getLoginData(jsonresponce);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return_id = -1;
                return_string = "Please try again.";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog_Manager.stopProgressDialog();
            // Failure path: show the server or fallback message and leave the views unchanged.
            if (return_id < 0) {
                FuncationUtil.alert(return_string,getActivity());
            } else {
                // For any reply other than this exact message, the picture is reloaded from the
                // server's image name. On that message, the local bitmap set in onActivityResult
                // stays.
                if(!return_string.equalsIgnoreCase("Profile picture updated succesfully")){
                    Log.e("User image ", userDetail.get(0).user_image);
                    if (!userDetail.get(0).user_image.equalsIgnoreCase("")) {
                        ImageLoader.getInstance().displayImage(Url.User_image_Url + userDetail.get(0).user_image, user_Profile);
                    }
                }

                User_name.setText(userDetail.get(0).name);
                User_desc.setText(userDetail.get(0).user_description);
                // Persists the user's own data first, so Constants.User_image is current before
                // the host header's name, place and picture are refreshed from it.
                // Constants.User_place is not changed here.
                set_value_pref(userDetail);
                HomeFragmentActivity.txt_name.setText(userDetail.get(0).name);
                HomeFragmentActivity.txt_place.setText(Constants.User_place);
                ImageLoader.getInstance().displayImage(Url.User_image_Url+Constants.User_image, HomeFragmentActivity.img_prof);
            }
        }
    }
    /**
     * Static, so it holds no fragment reference and uses act for its dialogs. Arguments are
     * (reported user id, reason); the reporter is Constants.User_id. On any exception msg stays
     * "", and an empty alert is shown.
     */
    private static class ReportUser extends AsyncTask<String, String, String> {
        private String msg="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog_Manager.startProgressDialog(act);
        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("reportuser_id",arg0[0]));
                params.add(new BasicNameValuePair("user_id", ""+Constants.User_id));
                params.add(new BasicNameValuePair("report_description", arg0[1]));
                String jsonStr = sh.makeServiceCall(Url.Reportuser__Url, ServiceHandler.POST, params);
                Log.e("Response: Report User   ", "> " + jsonStr);
                JSONObject jObj = new JSONObject(jsonStr);
                 msg = jObj.getJSONObject("response").getString("message");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            Dialog_Manager.stopProgressDialog();
            FuncationUtil.alert(msg,act);

        }
    }
    /**
     * Sends block_by as the signed-in user and block_to as the viewed user. After showing the
     * server's message (or "" on any exception), it calls the host activity's setonBackPress.
     */
    private static class BlockUser extends AsyncTask<String, String, String> {
        private String msg="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog_Manager.startProgressDialog(act);
        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("block_by", ""+Constants.User_id));
                params.add(new BasicNameValuePair("block_to", arg0[0]));
                String jsonStr = sh.makeServiceCall(Url.Blockuser__Url, ServiceHandler.POST, params);
                Log.e("Response: Block User   ", "> " + jsonStr);
                JSONObject jObj = new JSONObject(jsonStr);
                msg = jObj.getJSONObject("response").getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            Dialog_Manager.stopProgressDialog();
            FuncationUtil.alert(msg,act);
            HomeFragmentActivity.setonBackPress();
        }
    }
}
