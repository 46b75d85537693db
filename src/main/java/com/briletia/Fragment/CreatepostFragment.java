/*
 * Collects a post's text, one of the user's loops, an optional tag and an optional photo, and
 * sends them to the server in a background task. Loops come from Staticclass.list_bubble when it
 * is filled and from getLoops otherwise. Both paths end in bind_bubbleAdapter, so spinner
 * positions match list_loops indexes. The photo is taken with the camera into a file on external
 * storage or picked from the gallery, decoded in onActivityResult and kept in the photo field
 * until a post succeeds. Submitting goes through the static setAddPost, which reaches the instance
 * stored in onCreateView, and addPost validates the input before starting Create_post.
 */
package com.briletia.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.UploadImage;
import com.briletia.R;
import com.briletia.model.BubbleManager;
import com.briletia.model.Staticclass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create post: text, one of the user's loops, an optional tag and an optional photo. The toolbar's
 * btnaddpost submits through the static setAddPost, so the live instance is kept in a static field.
 */
public class CreatepostFragment extends Fragment implements View.OnClickListener {

	private View view;
	/**
	 * Set in every onCreateView, so it refers to the most recently created instance; setAddPost
	 * depends on it.
	 */
	static CreatepostFragment activity;
	private FragmentActivity act;
	private EditText editTextpost;
	private Spinner spinner_bubble, spinner_tags;
	private ImageView btncamera;
	/**
	 * Kept index-aligned with the loop spinner's items, since addPost reads the chosen loop's id
	 * by spinner position.
	 */
	private List<BubbleManager> list_loops = new ArrayList<BubbleManager>();
	/**
	 * Tag spinner items: "None" at position 0 and then the tag names, so a spinner position maps
	 * directly to its entry here.
	 */
	private List<String> list_tags = new ArrayList<String>();
	/**
	 * The file the camera is told to write to; onActivityResult decodes from this path, so it must
	 * keep its value until the camera returns.
	 */
	String capturepath = "";
	/**
	 * The chosen photo, decoded at half size; null means the post goes without a photo.
	 */
	private Bitmap photo;
	/**
	 * Folder created under external storage to hold camera captures.
	 */
	String IMAGE_DIRECTORY_NAME = "Espi Images";

	public CreatepostFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = getActivity();
		activity = this;
		view = inflater.inflate(R.layout.fragment_createpost, container, false);
		editTextpost = (EditText) view.findViewById(R.id.editTextpost);
		spinner_bubble = (Spinner) view.findViewById(R.id.spinner_bubble);
		spinner_tags = (Spinner) view.findViewById(R.id.spinner_tags);
		btncamera = (ImageView) view.findViewById(R.id.btncamera);
		btncamera.setOnClickListener(this);

		// Tags as in the home filter, without "all tags" (0) and the games entry (7); "None" first.
		String tag_items[] = getResources().getStringArray(R.array.tag_items);
		list_tags.clear();
		list_tags.add("None");
		// For example, with ten tag_items, indexes 1 to 6 and 8 to 9 are added, giving "None" plus
		// eight names, and spinner position 7 then holds tag_items[8].
		for (int i = 1; i < tag_items.length; i++) {
			if (i != 7) {
				list_tags.add(tag_items[i]);
			}
		}
		ArrayAdapter<String> tagAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_spinner_item, list_tags);
		tagAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_tags.setAdapter(tagAdapter);

		// The home screen loads the user's loops; when they are not there (screen opened before
		// that finished, or from the find-loops start) they are fetched here.
		if (Staticclass.list_bubble.size() > 0) {
			// This is a copy, so later changes to the shared list do not shift the spinner
			// positions used here.
			list_loops = new ArrayList<BubbleManager>(Staticclass.list_bubble);
			bind_bubbleAdapter();
		} else {
			// Constants.User_place is sent as the city name for the loop query.
			new getLoops().execute(Constants.User_place);
		}
		// photo is an instance field, so when the view is recreated while the fragment lives on,
		// it shows the photo chosen earlier.
		if (photo != null) {
			btncamera.setImageBitmap(photo);
		}
		return view;
	}

	private void bind_bubbleAdapter() {
		List<String> names = new ArrayList<String>();
		// Only names go to the spinner, in the same order, so item i names list_loops.get(i).
		for (int i = 0; i < list_loops.size(); i++) {
			names.add(list_loops.get(i).bubble_name);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_bubble.setAdapter(adapter);
	}

	/**
	 * Called by the toolbar's btnaddpost; needs a created instance, which the toolbar guarantees
	 * since it shows the button only while this screen is on top.
	 */
	public static void setAddPost() {
		activity.addPost();
	}

	private void addPost() {
		String txt_post = editTextpost.getText().toString().trim();
		// The checks run in order: empty text after trimming first, then no loops. Nothing is sent
		// until both pass.
		if (txt_post.length() == 0) {
			FuncationUtil.alert("Please enter post description", act);
		} else if (list_loops.size() == 0) {
			FuncationUtil.alert("Please join a loop first", act);
		} else {
			String bubble_id = list_loops.get(spinner_bubble.getSelectedItemPosition()).bubble_id;
			int pos_tag = spinner_tags.getSelectedItemPosition();
			// A position of 0 or less, including the spinner's -1 when nothing is selected, sends
			// "None". Any other position sends the tag name with a leading "#"; for example,
			// position 2 sends "#" plus tag_items[2].
			String cat_id = pos_tag <= 0 ? "None" : "#" + list_tags.get(pos_tag);
			// Argument order must match doInBackground: bubble id, cat id, description.
			new Create_post().execute(bubble_id, cat_id, txt_post);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btncamera:
				selectImage();
				break;
		}
	}

	private void selectImage() {
		final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("Add Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Options are matched by their labels, so renaming an entry in the options array
				// needs the same change here.
				if (options[item].equals("Take Photo")) {
					FuncationUtil.hideKeyboard(act, btncamera);
					open_camera();
				} else if (options[item].equals("Choose from Gallery")) {
					FuncationUtil.hideKeyboard(act, btncamera);
					open_gallary();
				} else if (options[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	public void open_camera() {
		File direct = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_DIRECTORY_NAME);
		if (!direct.exists()) {
			direct.mkdir();
		}
		// The file is named after the current time in milliseconds, so each capture gets a new
		// name; mkdir above creates only the last folder level.
		capturepath = direct.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturepath)));
		// Request code 1 marks a camera result in onActivityResult, and the gallery uses 2.
		startActivityForResult(intent, 1);
	}

	public void open_gallary() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick leaves any earlier photo in place.
		if (resultCode == FragmentActivity.RESULT_OK) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// A sample size of 2 halves each side and keeps a quarter of the pixels: a 4000 by
			// 3000 capture decodes to 2000 by 1500.
			option.inSampleSize = 2;
			try {
				if (requestCode == 1) {
					photo = BitmapFactory.decodeFile(capturepath, option);
				} else if (requestCode == 2 && data != null && data.getData() != null) {
					InputStream in = act.getContentResolver().openInputStream(data.getData());
					photo = BitmapFactory.decodeStream(in, null, option);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
			// photo can still be null here when nothing was decoded and no photo was chosen
			// before; the button then keeps its icon.
			if (photo != null) {
				btncamera.setImageBitmap(photo);
			}
		}
	}

	private static byte[] setConvetBitmaptoByte(Bitmap bmp) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Compressed as JPEG at quality 80; these bytes become the image part of the upload.
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return bos.toByteArray();
	}

	/**
	 * The user's loops for the loop picker (getuser_bubbles.php); only id and name are kept.
	 */
	private class getLoops extends AsyncTask<String, String, String> {

		/**
		 * Filled off the main thread and handed to list_loops only in onPostExecute, so the
		 * spinner's list changes on the UI thread.
		 */
		List<BubbleManager> loops = new ArrayList<BubbleManager>();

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
				params.add(new BasicNameValuePair(Constants.TAG_USERID, "" + Constants.User_id));
				params.add(new BasicNameValuePair(Constants.TAG_CITY_NAME, arg0[0]));
				String jsonStr = sh.makeServiceCall(Url.User_Bubble_Url, ServiceHandler.POST, params);
				Log.e("Response: loops ", "> " + jsonStr);
				// A failed request gives "" from ServiceHandler, which fails here as a
				// JSONException. loops then keeps only what was parsed before the failure, and if
				// it is empty, addPost asks the user to join a loop.
				JSONArray array_bubble = new JSONObject(jsonStr).getJSONObject("response").getJSONArray("bubbles");
				for (int i = 0; i < array_bubble.length(); i++) {
					JSONObject json_obj = array_bubble.getJSONObject(i);
					BubbleManager b = new BubbleManager();
					b.bubble_id = json_obj.getString("bubble_id");
					b.bubble_name = json_obj.getString("bubble_name");
					loops.add(b);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Dialog_Manager.stopProgressDialog();
			// Replaces list_loops as a whole before rebinding, so spinner positions and list
			// indexes stay in step.
			list_loops = loops;
			bind_bubbleAdapter();
		}
	}

	/**
	 * Sends the post to create_post.php: multipart through UploadImage when a photo is attached,
	 * otherwise a plain form POST.
	 */
	private class Create_post extends AsyncTask<String, String, String> {

		/**
		 * Shown when the request or the parse fails before the server's message is read.
		 */
		String return_string = "Please try again";
		/**
		 * Stays -1 unless the response carries an id; a negative id from the server also counts as
		 * a failure.
		 */
		int return_id = -1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Dialog_Manager.startProgressDialog(act);
		}

		@Override
		protected String doInBackground(String... arg0) {
			/**
			 * 0=bubble_id
			 * 1=cat_id
			 * 2=post_description
			 */
			try {
				String jsonStr;
				// With a photo, the five fields go as UTF-8 multipart parts next to the JPEG;
				// without one, the same fields go as a form POST.
				if (photo != null) {
					Charset utf8 = Charset.forName("UTF-8");
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					reqEntity.addPart(Constants.TAG_USERID, new StringBody("" + Constants.User_id, utf8));
					reqEntity.addPart(Constants.TAG_BUBBLE_ID, new StringBody(arg0[0], utf8));
					reqEntity.addPart(Constants.TAG_CAT_ID, new StringBody(arg0[1], utf8));
					reqEntity.addPart(Constants.TAG_POST_DESC, new StringBody(arg0[2], utf8));
					reqEntity.addPart(Constants.TAG_CITY_NAME, new StringBody(Constants.User_place, utf8));
					reqEntity.addPart(Constants.TAG_POST_IMAGE, new ByteArrayBody(setConvetBitmaptoByte(photo), "image/jpeg", "photo.jpeg"));
					jsonStr = new UploadImage().makeServiceCall(Url.Create_Post_Url, ServiceHandler.POST, reqEntity);
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair(Constants.TAG_USERID, "" + Constants.User_id));
					params.add(new BasicNameValuePair(Constants.TAG_BUBBLE_ID, arg0[0]));
					params.add(new BasicNameValuePair(Constants.TAG_CAT_ID, arg0[1]));
					params.add(new BasicNameValuePair(Constants.TAG_POST_DESC, arg0[2]));
					params.add(new BasicNameValuePair(Constants.TAG_CITY_NAME, Constants.User_place));
					jsonStr = new ServiceHandler().makeServiceCall(Url.Create_Post_Url, ServiceHandler.POST, params);
				}
				Log.e("Response: Create post ", "> " + jsonStr);
				JSONObject object = new JSONObject(jsonStr).getJSONObject("response");
				return_id = object.getInt("id");
				return_string = object.getString("message");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Dialog_Manager.stopProgressDialog();
			// On failure the form and photo are kept, so the user can try again.
			if (return_id < 0) {
				FuncationUtil.alert(return_string, act);
			} else {
				// Cleared only on success, so the next post starts without the old photo.
				photo = null;
				capturepath = "";
				// Back to the previous screen; the home feed reloads page 0 in its onResume.
				HomeFragmentActivity.setonBackPress();
			}
		}
	}
}
