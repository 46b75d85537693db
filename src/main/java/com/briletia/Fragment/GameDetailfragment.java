/*
 * Shows one game's question, its expiry text and its comments, and lets the user post a comment
 * with an optional photo. onCreateView reads question_id from the arguments and starts
 * getGamesDetail, which parses the reply into one GameManager in game_detail_list; setData then
 * fills the header and inflates every comment row straight into a LinearLayout. The camera button
 * opens a chooser whose camera or gallery result sets capturepath and a preview on the button. The
 * send button runs GameComment with that path, and a matching success message clears the form and
 * fetches the detail again.
 */
package com.briletia.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletia.Apapter.MyGameCommentAdapter;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.UploadImage;
import com.briletia.R;
import com.briletia.model.GameManager;
import com.briletia.model.Gamecommentmanager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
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

public class GameDetailfragment extends Fragment implements OnClickListener 
{
	private View view;
	private Bundle bundle;
	/**
	 * Kept so the comment adapter is given this fragment rather than the host activity.
	 */
	private GameDetailfragment activity;
	private FragmentActivity act;
	private String question_id;
	TextView question_desc,question_time;
	private LinearLayout list_comments;
	private ImageView btncamera,btncomment;
	private EditText editTextcomment;
	/**
	 * Static, so the chosen photo path is shared by every instance of this fragment; an empty
	 * string means no photo is attached.
	 */
	static String capturepath="";
	/**
	 * Folder under external storage where camera shots are written.
	 */
	String IMAGE_DIRECTORY_NAME="Espi Images";
	List<GameManager> game_detail_list=new ArrayList<GameManager>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		act=getActivity();
		activity=this;
		
		view = inflater.inflate(R.layout.fragment_gamedetail, container, false);
		question_desc=(TextView) view.findViewById(R.id.question_desc);
		question_time=(TextView) view.findViewById(R.id.question_time);
		list_comments=(LinearLayout) view.findViewById(R.id.list_comment);
		editTextcomment=(EditText) view.findViewById(R.id.editTextcomment);
		btncomment=(ImageView) view.findViewById(R.id.btncomment);
		btncamera=(ImageView) view.findViewById(R.id.btncamera);
		btncamera.setOnClickListener(this);
		btncomment.setOnClickListener(this);
		bundle = this.getArguments();
		// The arguments must carry a "question_id" string; it is sent to the server as game_id in
		// both requests.
		question_id=bundle.getString("question_id");
		new getGamesDetail().execute(question_id);
		view.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		return view;
	}

	/**
	 * Public entry point that reruns the detail request for the current question, reloading its
	 * text and comments.
	 */
	public void setlikedata()
	{
		new getGamesDetail().execute(question_id);
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btncamera:
			selectImage();
		break;
		case R.id.btncomment:
			// Whitespace-only text is ignored, and the check is on the text alone, so a photo
			// cannot be posted without a comment.
			if (editTextcomment.getText().toString().trim().length() != 0) 
			{
				FuncationUtil.hideKeyboard(getActivity(), btncomment);
				// Passes the untrimmed text and whatever capturepath holds at this moment, which
				// is empty when no photo was chosen.
				new GameComment().execute(question_id,editTextcomment.getText().toString(),capturepath);
			}
		break;
	}
	}

	/**
	 * Decodes at half width and height (inSampleSize 2) and re-encodes as JPEG at quality 80; e.g.
	 * a 2000x1500 file becomes a 1000x750 JPEG byte array for upload.
	 */
	private static byte[] setConvetStringtoByte(String path) 
	{
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 2;
		Bitmap bmp = BitmapFactory.decodeFile( path ,option);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return bos.toByteArray();
	}
	/**
	 * Default camera icon, used to reset the button after a cancelled capture or a posted comment.
	 */
	public Bitmap set_bitmap()
	{
		return BitmapFactory.decodeResource(getResources(),	R.drawable.camera);
	}
	
	/**
	 * get Game Detail from api.
	 * @param arg0[0]=question_id
	 */

	
	private class getGamesDetail extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Cleared on the UI thread before the background fill, so onPostExecute sees only this
			// request's result.
			game_detail_list.clear();
			Dialog_Manager.startProgressDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			try
			{
				ServiceHandler sh = new ServiceHandler();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id",""+Constants.User_id));
				params.add(new BasicNameValuePair("game_id", arg0[0]));
				Log.e("Response: params ", "> " + params);
				String jsonStr = sh.makeServiceCall(Url.Get_game_detail__Url, ServiceHandler.GET, params);
				Log.e("Response: game detail result ", "> " + jsonStr);
				JSONObject json_responce=(new JSONObject(jsonStr)).getJSONObject("response");
				JSONObject jsonObject = null;
				
					
					GameManager manager=new GameManager();
					
					// A response with exactly five keys is treated as having no comments, and
					// "comment" is not read; with any other key count the "comment" array is
					// required and its absence throws JSONException.
					if(json_responce.length()==5)
					{
							
							manager.question_id=json_responce.getString("question_id");
							manager.question_desc=json_responce.getString("question_desc");
							manager.bubble_id=json_responce.getString("bubble_id");
							manager.expiry_date=json_responce.getString("expiry_date");
							manager.photo_enable=json_responce.getString("photo_enable");
					}
					else
					{
						manager.question_id=json_responce.getString("question_id");
						manager.question_desc=json_responce.getString("question_desc");
						manager.bubble_id=json_responce.getString("bubble_id");
						manager.expiry_date=json_responce.getString("expiry_date");
						manager.photo_enable=json_responce.getString("photo_enable");
						
						JSONArray comment_array=json_responce.getJSONArray("comment");
						// Each comment must hold all nine keys read below; one missing key aborts
						// the whole parse before the add, leaving game_detail_list empty.
						for (int i = 0; i < comment_array.length(); i++) 
						{
							
							jsonObject = comment_array.getJSONObject(i);
							Gamecommentmanager p=new Gamecommentmanager();
							p.comment_id=jsonObject.getString("comment_id");
							p.comment=jsonObject.getString("comment");
							p.game_id=jsonObject.getString("game_id");
							p.photo=jsonObject.getString("photo");
							p.date=jsonObject.getString("date");
							p.count=jsonObject.getString("count");
							p.is_liked=jsonObject.getString("is_liked");
							p.username=jsonObject.getString("username");
							p.user_image=jsonObject.getString("user_image");
							
							manager.comment.add(p);
							
						}
					}
				
				
					// Reached only when every field parsed, so the list holds either one complete
					// entry or nothing.
					game_detail_list.add(manager);
				
			} 
			catch (JSONException e)
				{
					e.printStackTrace();
				}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			Dialog_Manager.stopProgressDialog();
			// If parsing failed, the list is empty; the user is told instead of setData reading
			// get(0).
			if(game_detail_list.size()==0)
			{
				FuncationUtil.alert("Please try again.", act);
			}
			else
			{
				setData(game_detail_list);
			}
		}
	
	}
	
	/**
	 * Reads only the first entry; the caller passes the list only when it is non-empty.
	 */
	private void setData(List<GameManager> game_detail_list)
	{
		question_desc.setText(game_detail_list.get(0).question_desc);
		try 
		{
			question_time.setText(FuncationUtil.getGameExpiryText(game_detail_list.get(0).expiry_date));
			// The expiry text is computed a second time to test for the word "Expired", which
			// turns it red.
			if(FuncationUtil.getGameExpiryText(game_detail_list.get(0).expiry_date).contains("Expired"))
			{
				question_time.setTextColor(Color.RED);
			}
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		try
		{
			// Old rows are removed first so that a reload after posting does not duplicate
			// comments.
			list_comments.removeAllViews();
			 MyGameCommentAdapter myCommentAdapter=new MyGameCommentAdapter(activity, game_detail_list.get(0).comment);
			 setCommentList(myCommentAdapter);
		}
		
		catch(NullPointerException e)
		{
			
		}
		
	}
	 /**
	  * Asks the adapter for each row with no recycled view and adds it directly, so all comments
	  * are inflated at once.
	  */
	 public void setCommentList(MyGameCommentAdapter myCommentAdapter)
		{
			for (int i = 0; i < myCommentAdapter.getCount(); i++)
			{
				 list_comments.addView(myCommentAdapter.getView(i, null,null));
				
			}
		}
	 private void selectImage() 
	 {

		 // The choices are matched by label text in the handler below, so these strings and the
		 // checks must stay identical.
		 final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 builder.setTitle("Add Photo!");
		 builder.setItems(options, new DialogInterface.OnClickListener()
		 {
			 	@Override
			 	public void onClick(DialogInterface dialog, int item)
			 	{
			 		if (options[item].equals("Take Photo")) 
			 		{
			 			FuncationUtil.hideKeyboard(act, btncamera);
			 			open_camera();
			 		} 
			 		else if (options[item].equals("Choose from Gallery"))
			 		{
			 			FuncationUtil.hideKeyboard(act, btncamera);
			 			open_gallary();
			 		} 
			 		else if (options[item].equals("Cancel")) 
			 		{
			 			dialog.dismiss();
			 		}
			 	}
		 });
		 builder.show();
	 }
	 
	 
	 public void open_camera()
	 {
		 
		  File direct = new File(Environment.getExternalStorageDirectory() +"/"+IMAGE_DIRECTORY_NAME);
		  if (!direct.exists()) 
		  {
			  if (direct.mkdir()) 
			  {
		      //directory is created;
			  }

		  }
		  // The file is named after the current time in milliseconds so that successive shots do
		  // not overwrite each other.
		  long time = System.currentTimeMillis();

		  // capturepath is set before the camera starts, so onActivityResult for request 1 can
		  // find the photo the camera writes to EXTRA_OUTPUT.
		  capturepath = direct.getAbsolutePath() + "/" + time + ".jpg";
		  File file = new File(capturepath);
		  Uri outputFileUri = Uri.fromFile(file);
		  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		  intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		  intent.putExtra("return-data", true);
		  // Request code 1 marks a camera result; 2 marks a gallery pick.
		  startActivityForResult(intent, 1);
	 }

	 public void open_gallary()
	 {
		  Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		  startActivityForResult(intent, 2);
	 }

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		  super.onActivityResult(requestCode, resultCode, data);

		  if (resultCode == getActivity().RESULT_OK)
		  {
			   if (requestCode == 1)
			   {
		    
				    try {
				     System.out.println("capthpath " + capturepath);
				     File photos = new File(capturepath);
				     // decodeFile downsamples the full photo to a small preview for the button; an
				     // OutOfMemoryError while decoding leaves the button image unchanged.
				     Bitmap bm = decodeFile(photos);
				     btncamera.setImageBitmap(bm);

				    } 
				    catch (OutOfMemoryError e) 
				    {
				    }
			   } 
			   else if (requestCode == 2)
			   {
				    Uri selectedImage = data.getData();
				    Bitmap thumbnail = null;

				    // Before KitKat the MediaStore data path is decoded directly; from KitKat on,
				    // the bitmap is read through a content resolver file descriptor, and the path
				    // is kept only for upload.
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				    {
				     System.out.println("capthpath below 19 " + capturepath);
				     capturepath = getPath(selectedImage);
				     thumbnail = BitmapFactory.decodeFile(capturepath);
				     btncamera.setImageBitmap(thumbnail);

				    } 
				    else 
				    {

				     try
				     {
				      System.out.println("capthpath above 19" + capturepath);
				      capturepath = getPath(selectedImage);
				      ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(selectedImage,"r");
				      FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				      thumbnail = BitmapFactory.decodeFileDescriptor(fileDescriptor);
				      parcelFileDescriptor.close();
				      btncamera.setImageBitmap(thumbnail);
				      // The media data column can be null for the picked uri; the photo is then saved to a
				      // file of its own for GameComment to upload, or left out if it cannot be decoded.
				      if (capturepath == null)
				      {
				       capturepath = "";
				       if (thumbnail != null)
				       {
				        File copy = new File(act.getCacheDir(), System.currentTimeMillis() + ".jpg");
				        FileOutputStream out = new FileOutputStream(copy);
				        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
				        out.close();
				        capturepath = copy.getAbsolutePath();
				       }
				      }
				      
					     } 
				     catch (FileNotFoundException e) 
				     {
				      e.printStackTrace();
				     } 
				     catch (IOException e) 
				     {
				      e.printStackTrace();
				     }
				    }
			   }
		  }
		  else if (requestCode == 1)
		  {
			   // A cancelled capture writes no photo, so the path open_camera set is dropped.
			   capturepath = "";
			   btncamera.setImageBitmap(set_bitmap());
		  }
	 }

	 @SuppressWarnings("deprecation")
	 public String getPath(Uri uri)
	 {
		  String[] projection =
		  {
		    MediaStore.Images.Media.DATA
		  };

		  String result = null;

		  if (uri != null) 
		  {
			   Cursor cursor = getActivity().getContentResolver().query(uri,projection, null, null, null);

		
		   if (cursor != null)
		   {
		    // Reads the DATA column of the first row; when the resolver returns no cursor, the
		    // uri's own path is used instead.
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    result = cursor.getString(column_index);
		   } 
		   else
		   {
		    result = uri.getPath();
		   }
		  } 
		  // Null when uri is null or when the column holds null.
		  return result;
	 }

	 /**
	  * Reads only the bounds first, then picks a sample size: starting at 2, it adds 1 for each
	  * halving that keeps both sides at least 70. For a 400x300 image, 200x150 gives 3, 100x75
	  * gives 4, and 50x37 stops the loop, so inSampleSize is 4. Returns null if the file cannot be
	  * read.
	  */
	 private Bitmap decodeFile(File f_new) 
	   {

		    Bitmap bitmap = null;
		    int IMAGE_MAX_SIZE = 70;
		    try
		    {

		     // Decode image size

		     BitmapFactory.Options o = new BitmapFactory.Options();
		     o.inJustDecodeBounds = true;
		     FileInputStream stream = new FileInputStream(f_new);
		     BitmapFactory.decodeStream(stream, null, o);
		     stream.close();

		     int width_tmp = o.outWidth;
		     int height_tmp = o.outHeight;

		     int scale = 2;

		     while (true) 
		     {
		      if (width_tmp / 2 >= IMAGE_MAX_SIZE
		        && height_tmp / 2 >= IMAGE_MAX_SIZE) 
		      {
		       width_tmp /= 2;
		       height_tmp /= 2;
		       scale++;
		      } 
		      else 
		      {
		       break;
		      }
		     }

		     // decode with current scale values

		     BitmapFactory.Options o2 = new BitmapFactory.Options();
		     o2.inSampleSize = scale;
		     stream = new FileInputStream(f_new);
		     bitmap = BitmapFactory.decodeStream(stream,null, o2);
		     stream.close();
		    } 
		    catch (IOException e) 
		    {
		    }

		    return bitmap;
	   }
		
	private class GameComment extends AsyncTask<String, String, String>
	{
		
		String return_string;
		int return_id=0;
		@Override
		protected void onPreExecute() 
		{
			Dialog_Manager.startProgressDialog(act);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) 
		{
			/**
			 * 0=game_id
			 * 1=comment
			 * 2=photo path
			 */
			try 
			{
				UploadImage sh = new UploadImage();
				
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("user_id",new StringBody(""+Constants.User_id));
				reqEntity.addPart("game_id",new StringBody(arg0[0]));
				reqEntity.addPart("comment",new StringBody(arg0[1]));
				
				// A photo part is added only when the path contains a .jpeg, .jpg or .png
				// substring; an empty path sends text only.
				if(arg0[2].contains(".jpeg")||arg0[2].contains(".jpg")||arg0[2].contains(".png"))
				{
					reqEntity.addPart("photo",new ByteArrayBody(setConvetStringtoByte(arg0[2]), "image/jpeg", "photo.jpeg"));
				}
				
				// Multipart POST through UploadImage, with ServiceHandler.POST as the method
				// constant.
				String jsonStr = sh.makeServiceCall(Url.Add_game_Comment__Url, ServiceHandler.POST, reqEntity);
				Log.e("Response: Game Comment  ", "> " + jsonStr);
				JSONObject object=new JSONObject(jsonStr).getJSONObject("response");
				return_id=object.getInt("id");
				return_string=object.getString("message");
					
			} catch (UnsupportedEncodingException e) 
				{
					// An encoding failure leaves return_id at 0, so onPostExecute takes the
					// non-error branch with a null message and only clears capturepath.
					e.printStackTrace();
				} 
			catch (JSONException e)
				{
				e.printStackTrace();
				return_id=-1;
				return_string="Please try again.";
				}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			Dialog_Manager.stopProgressDialog();
			
			if(return_id<0)
			{
				FuncationUtil.alert(return_string, act);
			}
			else
			{
				// The path is dropped after any non-negative reply, so the next comment starts
				// with no photo.
				capturepath="";
				// The form is reset and the detail reloaded only when the server's message equals
				// this text, ignoring case.
				if("Your comment posted successfully".equalsIgnoreCase(return_string))
				{
					btncamera.setImageBitmap(set_bitmap());
					editTextcomment.setText("");
					new getGamesDetail().execute(question_id);
				}
				
			}
		}
	
	}
}
