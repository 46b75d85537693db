/*
 * Lists the user's current games. onCreateView starts getAllGames, which fetches the games for
 * Constants.User_id and turns each entry of response.games into a GameManager in game_list.
 * onPostExecute then hands the list to a MyGameAdapter on the ListView. A progress dialog is shown
 * for the length of the request.
 */
package com.briletia.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briletia.Apapter.MyGameAdapter;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.R;
import com.briletia.model.GameManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gamefragment extends Fragment 
{
	private View view;
	private Gamefragment activity;
	private FragmentActivity act;
	List<GameManager> game_list=new ArrayList<GameManager>();
	 private MyGameAdapter myGameAdapter;
	 private ListView listView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		act=getActivity();
		activity=this;
		view = inflater.inflate(R.layout.fragment_game, container, false);
		listView=(ListView) view.findViewById(R.id.game_listview);
		// initialisation views and textviews 
		
			view.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
				}
			});
		
			new getAllGames().execute();
			
		return view;
	}
	
	/**
	 * get All Game from api.
	 */

	
	private class getAllGames extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Cleared on the UI thread before the background fill, so a repeated run does not
			// append to an old list.
			game_list.clear();
			Dialog_Manager.startProgressDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			try
			{
				ServiceHandler sh = new ServiceHandler();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("user_id", ""+Constants.User_id));
				Log.e("Response: params ", "> " + params);
				String jsonStr = sh.makeServiceCall(Url.GetCurrent_game__Url, ServiceHandler.GET, params);
				Log.e("Response: game list result ", "> " + jsonStr);
				// Expects response.games to be an array. Each entry must have the four keys read
				// below; a missing key ends the loop and keeps the games parsed before it.
				JSONArray array=(new JSONObject(jsonStr)).getJSONObject("response").getJSONArray("games");
				JSONObject array_object = null;

				for (int i = 0; i < array.length(); i++) 
				{
					array_object = array.getJSONObject(i);
					GameManager manager=new GameManager();
					
					manager.question_id=array_object.getString("question_id");
					manager.question_desc=array_object.getString("question_desc");
					manager.bubble_id=array_object.getString("bubble_id");
					manager.expiry_date=array_object.getString("expiry_date");
					
					game_list.add(manager);
				}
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
			Log.e("Response: game list result ", "> " +game_list.size());
			 // The adapter is built even when parsing failed, so the list then shows empty or
			 // partial results without an alert.
			 myGameAdapter=new MyGameAdapter(getActivity(), game_list);
			 listView.setAdapter(myGameAdapter);
		}
	
	}
	
	
	
	
}
