/*
 * Lets the user request a password reset. A tap on the send button checks the typed email for
 * blank input and address format. Forgetpassword then posts it on a background thread and reads
 * the server's response object. A progress dialog covers the request. A negative id or a parse
 * failure shows the message as an alert, while any other id calls
 * LoginFragmentActivity.setForgetpassword().
 */
package com.briletia.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.font.Fontfamily;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends Fragment implements OnClickListener
{

	private View view;
	private EditText txtEmail;
	private Button btnSendPassword;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_forgotpassword, container, false);
		txtEmail = (EditText) view.findViewById(R.id.txtEmail);
		btnSendPassword = (Button) view.findViewById(R.id.btnSendpassword);
		txtEmail.setTypeface(Fontfamily.getRobotoRegular(getActivity()));
		btnSendPassword.setOnClickListener(this);
		// The empty listener makes the root view clickable, so taps on blank space are consumed
		// instead of reaching views beneath this fragment.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
			}
		});
		return view;
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		
		case R.id.btnSendpassword:
			
			String email=txtEmail.getText().toString();
			// Spaces are removed before the length check, so input made only of spaces gets the
			// blank-field alert rather than the format alert.
			if(email.replace(" ", "").length()==0)
			{
				FuncationUtil.alert(getString(R.string.blank_fields), getActivity());
			}
			else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
			{
				FuncationUtil.alert(getString(R.string.email_fields), getActivity());
			}
			else
			{
				
				// The raw text is sent, not the space-stripped copy used for the blank check.
				new Forgetpassword().execute(email);
			}
			
			break;
	
		default:
			break;
		}
		
	}
	
	/**
	 * get Response from api related of Forget Password.
	 * @param arg0[0]=email
	 * 
	 */	
	private class Forgetpassword extends AsyncTask<String, String, String>
	{

		/**
		 * Message shown on failure; it comes from the reply's "message", or is a fixed retry text
		 * when parsing fails.
		 */
		String return_string;
		/**
		 * Set to -1 when parsing fails, so onPostExecute shows a bad or missing response as a
		 * failure.
		 */
		int return_id=0;
		@Override
		protected void onPreExecute() 
		{
			
			Dialog_Manager.startProgressDialog(getActivity());
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			try
			{
				ServiceHandler sh = new ServiceHandler();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("email", arg0[0]));
				// Sent as a POST with a single email field to Url.login_Url; the reply body is
				// parsed below.
				String jsonStr = sh.makeServiceCall(Url.login_Url, ServiceHandler.POST, params);
				Log.e("Response: Login   ", "> " + jsonStr);
				// The reply must hold a "response" object with "id" and "message"; any missing key
				// ends the parse as a failure.
				JSONObject jsonresponce=(new JSONObject(jsonStr)).getJSONObject("response");
				return_id=jsonresponce.getInt("id");
				return_string=jsonresponce.getString("message");
				
				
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
			// Only a negative id counts as a failure; zero (the initial value) and any positive id
			// from the server take the success branch.
			if(return_id<0)
			{
				FuncationUtil.alert(return_string, getActivity());
				Dialog_Manager.stopProgressDialog();
			}
			else
			{
				LoginFragmentActivity.setForgetpassword();
			}
		}
	
	}
	
}
