/*
 * Runs a one-to-one chat screen for a dialog passed in the fragment arguments. On creation it
 * looks up the opponent's ID and name, binds a PrivateChatManagerImpl to that ID, and loads up to
 * 200 history messages into the list, oldest first. Text, stored profile links and photos are each
 * sent through the same chat manager; text sends also create a push event for the opponent. The
 * list, adapter, activity, chat manager, opponent ID and input box are static, so the static
 * methods send_message, sharelink and showMessage act on whichever instance last ran onCreateView.
 * Photos from the camera or gallery all go through one temp file, are recompressed, uploaded and
 * then sent as an attachment.
 */
package com.briletia.Fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Apapter.ChatDetailAdapter;
import com.briletia.GCMIntentService;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.InternalStorageContentProvider;
import com.briletia.Helper.PrivateChatManagerImpl;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.PrefManager;
import com.briletia.R;
import com.briletia.app.MyApplication;
import com.briletia.model.Staticclass;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;

/**
 * Handles clicks only for the send button; the camera button's listener is set separately on a
 * view owned by the host activity.
 */
public class ChatDetailFragment extends Fragment implements OnClickListener {

	private final static String TAG = ChatDetailFragment.class.getSimpleName();

	/**
	 * This and the other static fields are overwritten by each onCreateView and getFragments, and
	 * the static methods read them from there.
	 */
	private static ListView list_chatDetail;
	private static ChatDetailAdapter adapter;

	private static Integer opponentID;
   private String opponentName;
	private static PrivateChatManagerImpl chat;

	private TextView btnsend;

	private TextView txt_name;
	private static EditText txtSendText;


	View view;

	/**
	 * Static copy of the host activity, used by the static methods for runOnUiThread, toasts,
	 * dialogs and PrefManager.
	 */
	static Activity activity;


    /**
     * One temp file shared by camera capture, gallery copies and recompression; each new picture
     * overwrites the previous one.
     */
    private File mFileTemp;

	private static String sender_name;
	private int sender_id;
	QBDialog dialog;

	/**
	 * Set to true by addAttachment before an upload, so the next scrollDown also stops the
	 * upload's progress dialog; upload failures and scrollDown set it back to false.
	 */
	static boolean isShow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
		// The views must be found before getFragments runs, because it writes txt_name and its
		// history load later fills list_chatDetail.
		view = inflater.inflate(R.layout.fragment_chat_detail, container, false);
		activity = getActivity();

			txt_name = (TextView) view.findViewById(R.id.txt_name);
		list_chatDetail = (ListView) view.findViewById(R.id.list_chatDetail);
		txtSendText = (EditText) view.findViewById(R.id.editTextcomment);
		btnsend = (TextView) view.findViewById(R.id.btnsend);
		btnsend.setOnClickListener(this);

		getFragments();

		// A listener makes the root view clickable, so taps on empty areas are consumed here and
		// do not pass to views behind the fragment.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		// The camera button is a static field of the host activity; each new instance of this
		// fragment rebinds it to its own selectImage.
		HomeFragmentActivity.btncamrea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectImage();
			}
		});



		// The temp file goes on external storage when it is mounted, otherwise in app-private
		// storage; takePicture makes the same check to pick the URI it hands the camera.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			mFileTemp = new File(getActivity().getFilesDir(), "temp_photo.jpg");
		}

		return view;
	}




	/**
	 * Reads the "dialog" and "Name" arguments. If any step throws NullPointerException, such as
	 * missing arguments or no entry for the opponent in the users map, the catch shows whatever
	 * opponentName holds by then; the history load runs in both cases.
	 */
	public void getFragments() {

		try{
		// The new instance is not kept; the code that follows reads the static PrefManager.pref.
		new PrefManager(getActivity());

		Bundle bundle = this.getArguments();

		 dialog = (QBDialog) bundle.getSerializable("dialog");
            opponentName = bundle.getString("Name");
		// The opponent's ID is derived from the dialog by the application object.
		opponentID = ((MyApplication) activity.getApplicationContext())
				.getOpponentIDForPrivateDialog(dialog);
            System.out.println("id"+dialog);

		// Stored statically so send_message and the upload callback in addAttachment can send
		// through it.
		chat = new PrivateChatManagerImpl(ChatDetailFragment.this, opponentID);


            // Replaces the "Name" argument with the full name from the application's dialog-user
            // map; if the map has no entry, get returns null and the NullPointerException lands in
            // the catch below.
            opponentName = ((MyApplication) activity.getApplication()).getDialogsUsers().get(opponentID).getFullName();

            txt_name.setText(opponentName);

		

		}catch (NullPointerException e){
            txt_name.setText(opponentName);
        }
		loadChatHistory();

	}


	// load last 200 messages from chat history
	private void loadChatHistory() {

		Dialog_Manager.startProgressDialog(getActivity());

		// Limit 200, newest first, so the server returns the latest 200 messages; the loop in
		// onSuccess then adds them in reverse so the newest ends up at the bottom.
		QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
		customObjectRequestBuilder.setPagesLimit(200);

		customObjectRequestBuilder.sortDesc("date_sent");

		QBChatService.getDialogMessages(dialog, customObjectRequestBuilder, new QBEntityCallbackImpl<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle bundle) {
                Log.e("chat " , messages.toString());
                // Each successful load builds a new empty adapter, replacing anything the list
                // showed before.
                adapter = new ChatDetailAdapter(getActivity(), new ArrayList<QBChatMessage>());
                list_chatDetail.setAdapter(adapter);

                Dialog_Manager.stopProgressDialog();
		  // With 200 results, index 0 is the newest and 199 the oldest; i runs from 199 down to 0,
		  // so the oldest is added first.
		  for (int i = messages.size() - 1; i >= 0 ; --i) {
			QBChatMessage msg = messages.get(i);
			// Each call posts its add to the UI thread, so the adds run in loop order after this
			// callback returns.
			showMessage(msg);
		}
           }

            @Override
            public void onError(List<String> list) {
                Dialog_Manager.stopProgressDialog();
                // An empty list still shows the messages sent or received after the failure.
                adapter = new ChatDetailAdapter(getActivity(), new ArrayList<QBChatMessage>());
                list_chatDetail.setAdapter(adapter);
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage("load chat history errors: " + list).create().show();
            }
        });

	}

	/**
	 * Static so that code without a reference to this fragment can append a message. It relies on
	 * adapter and activity having been set by the last created instance; before loadChatHistory
	 * has answered, adapter is null and the add throws.
	 */
	public static void showMessage(final QBChatMessage message) {
		// The add, adapter refresh and scroll are posted to the UI thread because this method is
		// also called from network and chat callbacks, which may not run on it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.add(message);
				adapter.notifyDataSetChanged();
				scrollDown();
			}
		});
	}

	/**
	 * Both branches scroll to the last row; only the isShow branch also stops the progress dialog
	 * that addAttachment started.
	 */
	private static void scrollDown() {
		if (isShow) {
			Dialog_Manager.stopProgressDialog();
			list_chatDetail.setSelection(list_chatDetail.getCount() - 1);
			isShow = false;
		} else {
			list_chatDetail.setSelection(list_chatDetail.getCount() - 1);
			isShow = false;
		}
	}

	/**
	 * text is only tested for emptiness and messageText is the body sent; onClick passes the same
	 * string twice, while sharelink passes the stored profile value as text, so an unset value
	 * shows a toast instead of sending.
	 */
	public static void send_message(String messageText, String text) {

		if (text.length() == 0) {
			FuncationUtil.showToast(activity,"Please add the link from setting");
		} else {
			QBChatMessage chatMessage = new QBChatMessage();
			chatMessage.setBody(messageText);
			chatMessage.setProperty("save_to_history", "1"); // Save
																// to
																// history

			chatMessage.setProperty("username",PrefManager.pref.getString("Login_NAME", ""));
            chatMessage.setProperty("myImage",PrefManager.pref.getString("Login_IMAGE",""));

			// Milliseconds are converted to whole seconds, e.g. 12,345,678 ms becomes 12,345.
			chatMessage.setDateSent(new Date().getTime() / 1000);

			try {
				chat.sendMessage(chatMessage);
				// The push event is created only after sendMessage returns without an exception; a
				// failed push is not reported back to this code.
				SenNotification(messageText, PrefManager.pref.getString("Login_NAME",""),opponentID);
			} catch (XMPPException e) {
				Log.e(TAG, "failed to send a message", e);
				FuncationUtil.showToast(activity, "Please try again.");
				return;
			} catch (SmackException sme) {
				Log.e(TAG, " failed to send a message", sme);
				FuncationUtil.showToast(activity, "Please try again.");
				return;
			}

			// The input is cleared and the message is shown locally only once it was sent; a
			// failed send keeps the text in the input.
			txtSendText.setText("");
			showMessage(chatMessage);

		}
	}



	@Override
	public void onClick(View v) {

		// Only the send button is handled; any other id falls through to default.
		switch (v.getId()) {

		// Send the message

		case R.id.btnsend:

			String messageText = txtSendText.getText().toString();

			// Input that is empty or only whitespace is not sent; otherwise the untrimmed text is
			// sent as typed.
			if (messageText.trim().length() != 0) {

				send_message(messageText, messageText);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Offers nine profile types; choosing index i sends "My <option> is :<stored value>" using the
	 * preference key for that index, e.g. index 0 with a stored value of abc sends "My Facebook is
	 * :abc".
	 */
	public static void sharelink() {

		// Like getFragments, it builds a PrefManager with the static activity so PrefManager.pref
		// is available to the handlers below.
		new PrefManager(activity);
		final CharSequence[] options = new CharSequence[] { "Facebook",	"Twitter", "Instagram", "Snapchat", "Wechat",
				"Kik", "Phone number", "Linkedin", "Email" };



		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The index checks must follow the order of the options array; items and
				// preference keys are paired only by position.
				if (item == 0) {

					send_message( "My " + options[item] + " is :" + PrefManager.pref.getString("Login_FACEBOOK", ""), PrefManager.pref.getString("Login_FACEBOOK", ""));
				} else if (item == 1) {
					send_message( "My " + options[item] + " is :" + PrefManager.pref.getString("Login_TWITTER", ""), PrefManager.pref.getString("Login_TWITTER", ""));

				} else if (item == 2) {

					send_message("My " +	options[item] + " is :" + PrefManager.pref.getString("Login_INSTAGRAM", ""), PrefManager.pref.getString("Login_INSTAGRAM", ""));

				} else if (item == 3) {

					send_message( "My " + options[item] + " is :" + PrefManager.pref.getString("Login_SNAPCHAT", ""), PrefManager.pref.getString("Login_SNAPCHAT", ""));

				} else if (item == 4) {

					send_message( "My " + options[item] + " is :" + PrefManager.pref.getString("Login_WECHAT", ""), PrefManager.pref.getString("Login_WECHAT", ""));

				} else if (item == 5) {
					send_message("My " + options[item] + " is :" + PrefManager.pref.getString("Login_KIK", ""), PrefManager.pref.getString("Login_KIK", ""));

				} else if (item == 6) {
					send_message( "My " + options[item] + " is :" + PrefManager.pref.getString("Login_PHONENUMBER", ""), PrefManager.pref.getString("Login_PHONENUMBER", ""));

				} else if (item == 7) {
					send_message( "My " + options[item] + " is :" + PrefManager.pref.getString("Login_LINKEDIN", ""), PrefManager.pref.getString("Login_LINKEDIN", ""));
				}else if (item == 8) {
					send_message( "My " + options[item] + " is :" + PrefManager.pref.getString("Login_EMAIL", ""), PrefManager.pref.getString("Login_EMAIL", ""));
				}

			}
		});
		builder.show();

	}





    /**
     * The handler matches options by label text, so renaming a label means changing both the array
     * and the comparison. The keyboard is hidden before the camera or gallery opens.
     */
    private void selectImage() {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery", "Cancel" };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    FuncationUtil.hideKeyboard(activity, btnsend);
                    takePicture();

                } else if (options[item].equals("Choose from Gallery")) {
                    FuncationUtil.hideKeyboard(activity, btnsend);
                    open_gallary();

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    //
    // take image from camera
//
    private void takePicture() {
        // The camera result and the gallery results below and from API 19 on each have their own
        // request code, and onActivityResult handles each code separately.
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // A plain file URI works when external storage is mounted; otherwise the camera writes
            // through InternalStorageContentProvider's URI.
            Uri mImageCaptureUri=null;

            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                // no external storage: let the camera write through the internal content provider
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent_photo.putExtra("return-data", true);
            // An earlier picture is removed first, so a camera that saves none sends nothing.
            mFileTemp.delete();
            // The result comes back through onActivityResult; if no app can handle the capture
            // intent, the exception is caught and nothing happens.
            startActivityForResult(intent_photo, Constants.REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) { }
    }

    /**
     * Below API 19 it picks from MediaStore with ACTION_PICK; from API 19 it opens the document
     * picker for images only.
     */
    public void open_gallary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent_gallary = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent_gallary, Constants.REQUEST_CODE_GALLERY);
        } else {
            // for Android 4.4
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, Constants.GALLERY_KITKAT_INTENT_CALLED);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Cancelled or failed results are dropped for every request code, and in that case
        // super.onActivityResult is not called either.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.REQUEST_CODE_TAKE_PICTURE:

                capturepath = mFileTemp.getAbsolutePath();
                Log.e("path g   " ,capturepath);
                // The image is recompressed in place before upload, so addAttachment sends the
                // smaller JPEG and not the original; a file that cannot be decoded is not sent.
                if (setConvetStringtoByte(capturepath)) {
                    addAttachment(mFileTemp);
                }
                break;

            case Constants.REQUEST_CODE_GALLERY:
                try {
                    if (data != null) {
                        // Gallery content is copied into mFileTemp, so gallery picks use the same
                        // recompress-and-upload path as camera shots.
                        InputStream input = getActivity().getContentResolver().openInputStream(data.getData());
                        FileOutputStream fos = new FileOutputStream(mFileTemp);
                        copyStream(input, fos);
                        fos.close();
                        input.close();

                        capturepath = mFileTemp.getAbsolutePath();
                        Log.e(" path g  ", capturepath);
                        if (setConvetStringtoByte(capturepath)) {
                            addAttachment(mFileTemp);
                        }
                    }
                } catch (Exception e) {
                    FuncationUtil.showToast(activity, "Please try again.");
                }
                break;
            case Constants.GALLERY_KITKAT_INTENT_CALLED:
                try {
                    if (data != null) {
                        InputStream input = getActivity().getContentResolver().openInputStream(data.getData());
                        FileOutputStream fos = new FileOutputStream(mFileTemp);
                        copyStream(input, fos);
                        fos.close();
                        input.close();
                        // Only the read and write grant bits of the result's flags are kept and
                        // then persisted, so the chosen document stays readable after the app
                        // restarts.
                        int takeFlags =data.getFlags();
                        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().getContentResolver().takePersistableUriPermission(data.getData(), takeFlags);

                        capturepath = mFileTemp.getAbsolutePath();
                        Log.e("path g   ", capturepath);
                        if (setConvetStringtoByte(capturepath)) {
                            addAttachment(mFileTemp);
                        }
                    }
                } catch (Exception e) {
                    FuncationUtil.showToast(activity, "Please try again.");
                }
                break;

        }
        // Reached only for results with RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Copies in 1024-byte chunks until read returns -1 and does not close either stream; callers
     * close them. A 2,500-byte input is written as 1,024, 1,024 and 452 bytes.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private boolean setConvetStringtoByte(String capturepath) {
        FileOutputStream fo;
        try {

            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, a quarter of the pixels: a
            // 4000x3000 photo becomes 2000x1500.
            option.inSampleSize = 2;

            Bitmap bmp = BitmapFactory.decodeFile(capturepath, option);
            // false when the file holds no picture that can be decoded
            if (bmp == null) {
                return false;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // JPEG quality 70 of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            byte[] data1  = bos.toByteArray();
            // create a file to write bitmap data

            mFileTemp.createNewFile();

            fo = new FileOutputStream(mFileTemp);
            fo.write(data1);
            fo.close();
        } catch (IOException e) {

        }
        return true;

    }
    /**
     * Set to the temp file's path in each onActivityResult branch before recompression.
     */
    String capturepath="";


    /**
     * Starts a progress dialog and sets isShow before uploading. On success it sends a message
     * with body "Image" and a photo attachment pointing at the uploaded file; showMessage then
     * reaches scrollDown, which stops the dialog because isShow is true. Upload or send failures
     * stop the dialog and clear isShow themselves.
     */
    public void addAttachment(File filePhoto)
    {
        Dialog_Manager.startProgressDialog(getActivity());
        isShow =true;

        Boolean fileIsPublic = true;

        QBContent.uploadFileTask(filePhoto, fileIsPublic, null, new QBEntityCallbackImpl<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle params) {

                QBChatMessage chatMessage = new QBChatMessage();
                chatMessage.setBody("Image");

                chatMessage.setProperty("save_to_history", "1"); // Save to history

                chatMessage.setProperty("username",PrefManager.pref.getString("Login_NAME", ""));
                chatMessage.setProperty("myImage",PrefManager.pref.getString("Login_IMAGE",""));


                QBAttachment attachment = new QBAttachment("photo");
                // The attachment refers to the upload by its file ID as a string, not by a URL.
                attachment.setId(qbFile.getId().toString());
                chatMessage.addAttachment(attachment);

                try {
                    chat.sendMessage(chatMessage);
                } catch (XMPPException e) {
                    Log.e(TAG, "failed to send a message", e);
                    Dialog_Manager.stopProgressDialog();
                    isShow = false;
                    FuncationUtil.showToast(activity, "Please try again.");
                    return;
                } catch (SmackException sme) {
                    Log.e(TAG, "failed to send a message", sme);
                    Dialog_Manager.stopProgressDialog();
                    isShow = false;
                    FuncationUtil.showToast(activity, "Please try again.");
                    return;
                }
                // The message is shown locally only after sendMessage returns without an
                // exception.
                showMessage(chatMessage);
            }

            @Override
            public void onError(List<String>  list) {
                Dialog_Manager.stopProgressDialog();
                isShow = false;
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage("upload file errors: " + list).create().show();
            }
        });
    }


	/**
	 * Sends a push event to one recipient ID with a JSON payload of the message, sender_name,
	 * sender_id from preferences and type "Chat". If building the JSON throws, the error is only
	 * printed and the event is still created with whatever keys were added.
	 */
	private static void SenNotification(String message, String name, int reciver_id)
	{

		StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
		userIds.add(reciver_id);
		QBEvent event = new QBEvent();
		event.setUserIds(userIds);
		event.setEnvironment(QBEnvironment.DEVELOPMENT);
		event.setNotificationType(QBNotificationType.PUSH);

		JSONObject json = new JSONObject();
		try {

			json.put("message", message);
			json.put("sender_name", name);
            json.put("sender_id", PrefManager.pref.getString("Login_QUICK_ID", ""));
            json.put("type", "Chat");
		} catch (Exception e) {

			e.printStackTrace();
		}

		// The payload is sent as a string of JSON.
		event.setMessage(json.toString());
// send event
		QBMessages.createEvent(event, new QBEntityCallbackImpl<QBEvent>() {
			@Override
			public void onSuccess(QBEvent qbEvent, Bundle args) {
				// sent


				Log.e("result " , qbEvent.getGSMMessage() + "bundle " +args);
			}

			@Override
			public void onError(List<String> errors) {
				// errors
			}
		});

	}

	/**
	 * While this fragment is resumed, Staticclass.is_chat_On is true; both onResume and onPause
	 * reset GCMIntentService.cnt to 0.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Staticclass.is_chat_On = true;
        GCMIntentService.cnt=0;
	}

	@Override
	public void onPause() {
		super.onPause();
		Staticclass.is_chat_On = false;
        GCMIntentService.cnt=0;
	}
}
