/*
 * Background task that asks the server to block a user on behalf of the logged-in user, then hands
 * the server's message back to the blocked-list screen for the row at pos.
 */
package com.briletia.Helper.Service;

import android.os.AsyncTask;
import android.util.Log;

import com.briletia.Fragment.BlockedListFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BlockUser extends AsyncTask<String, String, String>{

	/**
	 * Starts empty and stays empty if the request or parsing fails, since every exception is
	 * swallowed; set_Block_User then receives the empty text.
	 */
	private String  msg="";
	int pos=0;
	BlockedListFragment act;
	public BlockUser(BlockedListFragment activity,
			int position) {
		this.pos=position;
		this.act=activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Dialog_Manager.startProgressDialog(act.getActivity());
	}

	/**
	 * arg0[0] is the id of the user to block; the current user id from Constants is sent as the
	 * blocker.
	 */
	@Override
	protected String doInBackground(String... arg0) {

		try {
		
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("block_by", "" + Constants.User_id));
			params.add(new BasicNameValuePair("block_to", arg0[0]));

			String jsonStr = sh.makeServiceCall(Url.Blockuser__Url,
					ServiceHandler.POST, params);
			Log.e("Response: Block User   ", "> " + jsonStr);
			
			msg =new JSONObject(jsonStr).getJSONObject("response").getString("message");
			
						
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Dialog_Manager.stopProgressDialog();
		
		act.set_Block_User( pos,msg);
		
	}


}
