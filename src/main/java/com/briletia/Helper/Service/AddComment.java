/*
 * Background task that posts a new comment for the logged-in user and, on success, reloads the
 * home feed for the given position while a progress dialog covers the request.
 */
package com.briletia.Helper.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Fragment.HomeFragment;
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

public class AddComment extends AsyncTask<String, String, String> {
int return_id,position;
String return_string;
Activity act;

public AddComment(Activity acti,
		int pos) {
	super();
	this.act=acti;
	this.position=pos;
	
}

@Override
protected void onPreExecute() {
	super.onPreExecute();
	Dialog_Manager.startProgressDialog(act);
	
}

/**
 * Expects arg0[0] as the post id and arg0[1] as the comment text. The server's response.id decides
 * the outcome in onPostExecute: a negative id, or a JSON parse failure mapped to -1, counts as an
 * error.
 */
@Override
protected String doInBackground(String... arg0) {
	
	try {
	
	ServiceHandler sh = new ServiceHandler();
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("user_id", "" + Constants.User_id));
	   params.add(new BasicNameValuePair("post_id", arg0[0]));
	   params.add(new BasicNameValuePair("comment_desc", arg0[1]));
	   
	   
	   Log.e("Response: params ", "> " +params);
	   
	   String jsonStr = sh.makeServiceCall(Url.Add_Comment_Url,
				ServiceHandler.POST, params);
	   
	   Log.e("Response: add Post comment    ", "> " + jsonStr);
	   
	   JSONObject jsonresponce = new JSONObject(jsonStr).getJSONObject("response");
		
		return_id = jsonresponce.getInt("id");
		return_string = jsonresponce.getString("message");
						
	
	   
	
} catch (JSONException e) {
	e.printStackTrace();
	return_id = -1;
	return_string = "Please try again.";
} 
	return null;
}

@Override
protected void onPostExecute(String result) {
	Dialog_Manager.stopProgressDialog();
	
	// A negative id shows the server's message, or the fallback text, in an alert; any other id
	// triggers a reload through HomeFragment.call_service.
	if(return_id<0){
		
		FuncationUtil.alert(return_string,  act);
	
	}else{
		return_string="Comment created successfully";
			
		HomeFragment.call_service(0, false, position,true);
	
	}
}

	

}
