/*
 * Background task that deletes one of the user's posts on the server. When the response id is not
 * negative, it tells MyActivityFragment to remove the entry at the index given to the constructor.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Fragment.MyActivityFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeletePost extends AsyncTask<String, String, String> {
	int return_id;
	String return_string;
	Activity activity;
	int value;
	 
	/**
	 * The progress dialog is opened here rather than in onPreExecute, so the task must be built on
	 * the UI thread and then executed; otherwise onPostExecute never runs and the dialog stays
	 * open.
	 */
	public DeletePost(Activity act,int i) {
		this.activity = act;
		this.value= i;
		Dialog_Manager.startProgressDialog(activity);
	}

	@Override
	protected String doInBackground(String... arg0) {

		try {
			
			
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", "" + Constants.User_id));
			params.add(new BasicNameValuePair("post_id", arg0[0]));
			   
			   
			   Log.e("Response: params ", "> " +params);
			   
					String jsonStr = sh.makeServiceCall(Url.Delete_post__Url,
							ServiceHandler.POST, params);
					Log.e("Response: DeletePost   ", "> " + jsonStr);
					
				JSONObject jsonresponce = new JSONObject(jsonStr).getJSONObject("response");
				
					return_id = jsonresponce.getInt("id");
					return_string = jsonresponce.getString("message");
									
				
			
		} catch (JSONException e) {
			e.printStackTrace();
			return_id = -1;
			return_string = "Error . Please try again.";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Dialog_Manager.stopProgressDialog();
		// An alert appears only when return_string is the local JSON-failure text, which is
		// shortened to "Please try again." before display; other negative-id messages are not
		// shown.
		if(return_id<0){
			
			if (return_string.equalsIgnoreCase("Error . Please try again.")) {
				FuncationUtil.alert(return_string.replace("Error . Please try again.",
						"Please try again."), activity);
			} 

		}else{
			
			MyActivityFragment.set_delete_post(value);
		
		}
		
		
	}
}
