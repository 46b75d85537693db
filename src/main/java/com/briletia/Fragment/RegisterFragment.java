/*
 * Registration form that collects a username, email, password with confirmation, and an age picked
 * through a date dialog. valid checks the inputs in a fixed order, then shows a terms dialog.
 * Accepting it calls createUser, which first signs the user up with QuickBlox. The QuickBlox user
 * id read from that sign-up's raw JSON is sent with the form values to the app server by
 * registerUser. The progress dialog started in createUser is stopped in the QuickBlox failure
 * branch or in registerUser's onPostExecute. After success, OK on the final alert calls
 * LoginFragmentActivity.setonBackPress.
 */
package com.briletia.Fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.briletia.Activity.LoginFragmentActivity;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.font.Fontfamily;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.quickblox.core.QBCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.users.result.QBUserResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {

	private Button btnregister, btnage;
	EditText txt_Username, txt_Email, txt_Password, txt_confirm_Password;
	private String filedata;
	private ProgressDialog pDialog;
	private View view;
	private DatePickerDialog fromDatePickerDialog;
	/**
	 * Fixed "dd-MM-yyyy" pattern, used only to round-trip the picked date in datepicker.
	 */
	private SimpleDateFormat dateFormatter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_register, container, false);

		txt_Username = (EditText) view.findViewById(R.id.txtusername);
		txt_Email = (EditText) view.findViewById(R.id.txtemail);
		txt_Password = (EditText) view.findViewById(R.id.txtpassword);
		txt_confirm_Password = (EditText) view.findViewById(R.id.txtcomfiempass);
		btnage = (Button) view.findViewById(R.id.btnage);
		btnregister = (Button) view.findViewById(R.id.btnregister);

		btnage.setOnClickListener(this);
		btnregister.setOnClickListener(this);

		txt_Username.setTypeface(Fontfamily.getRobotoRegular(getActivity()));
		txt_Email.setTypeface(Fontfamily.getRobotoRegular(getActivity()));
		txt_Password.setTypeface(Fontfamily.getRobotoRegular(getActivity()));
		txt_confirm_Password.setTypeface(Fontfamily
				.getRobotoRegular(getActivity()));

		// An empty listener makes the root clickable, so taps on blank areas stop here instead of
		// reaching views underneath.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// The date dialog is built once here and only shown when btnage is tapped.
		datepicker();

		return view;
	}

	private void register_User() {

		String reg_userName = txt_Username.getText().toString();
		String reg_email = txt_Email.getText().toString();
		String reg_password = txt_Password.getText().toString();
		String reg_confirm_password = txt_confirm_Password.getText().toString();
		// The age comes from the button's text, which onDateSet rewrites as the label, " : " and
		// the computed years.
		String reg_age = btnage.getText().toString();

		valid(reg_userName, reg_email, reg_password, reg_confirm_password,
				reg_age);

	}

	/*------------------------------------METHOD THAT CONTROLS THE VALID INPUTS ETC--------------------*/
	private void valid(String reg_u, String reg_e, String reg_p, String reg_cp,
			String reg_a) {

		// Spaces are removed before the length test, so a field of only spaces counts as blank.
		// The first failing check shows its message and stops the rest.
		if (reg_u.replace(" ", "").length() == 0
				|| reg_e.replace(" ", "").length() == 0
				|| reg_p.replace(" ", "").length() == 0
				|| reg_cp.replace(" ", "").length() == 0) {
			FuncationUtil.alert(getString(R.string.blank_fields),
					getActivity());
		} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(reg_e)
				.matches()) {
			FuncationUtil.alert(getString(R.string.email_fields),
					getActivity());
		} else if (!reg_p.equals(reg_cp)) {
			FuncationUtil.alert(getString(R.string.password_fields),
					getActivity());
		} else if (reg_p.length() < 8) {
			FuncationUtil.alert(getString(R.string.password_length_fields),
					getActivity());
		} else if (reg_a.contains(":") != true) {
			FuncationUtil.alert(getString(R.string.age_fields), getActivity());
		} else {
			alertTermCondiition(reg_u, reg_e, reg_p, reg_a);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnregister:
			register_User();
			break;
		case R.id.btnage:
			fromDatePickerDialog.show();
			break;
		}
	}

	/**
	 * The dialog is not cancelable, so only Accept or Reject closes it. Accept continues to
	 * createUser, and Reject shows a message without registering.
	 */
	public void alertTermCondiition(final String u_name, final String u_email,
			final String u_password,final String u_age) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater factory = LayoutInflater.from(getActivity());
		View vi = factory.inflate(R.layout.view_dialogtermandconditions, null);

		WebView wv = (WebView) vi.findViewById(R.id.webView);
		// The terms text is loaded from the app's bundled assets.
		wv.loadUrl("file:///android_asset/T_C.html");


		builder.setView(vi).setCancelable(false).setTitle("Terms")
				.setPositiveButton(getString(R.string.txtAccept),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								createUser(u_name, u_email, u_password,u_age);
							}
						})
				.setNegativeButton(getString(R.string.txtReject),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								FuncationUtil.alert(
										getString(R.string.txtnotAccept),
										getActivity());

							}
						});

		AlertDialog alert = builder.create();

	     alert.show();

	    

		
	}

	private void datepicker() {

		// Locale.US keeps the formatted digits and separators in a form the same formatter parses
		// back.
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		Calendar newCalendar = Calendar.getInstance();
		// The dialog opens on today's date.
		fromDatePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						Calendar newDate = Calendar.getInstance();
						// DatePicker months are 0-based, like Calendar.set, so they pass through
						// unchanged.
						newDate.set(year, monthOfYear, dayOfMonth);

						try {
							// Formatting and parsing back drops the time of day, e.g. a pick made
							// at 14:30 yields midnight of that date before the year difference is
							// taken.
							Date dateObj = dateFormatter.parse(dateFormatter.format(newDate.getTime()));
							btnage.setText(getString(R.string.btnage)+ " : " + FuncationUtil.getDiffYears(dateObj));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

	}

	private void createUser(String u_name, String u_email, String u_password,
			final String u_age) {
		Dialog_Manager.startProgressDialog(getActivity());
		QBUser user = new QBUser();
		user.setFullName(u_name);
		user.setEmail(u_email);
		user.setPassword(u_password);
		// The username also serves as the QuickBlox login.
		user.setLogin(u_name);

		QBUsers.signUp(user, new QBCallbackImpl() {
			@Override
			public void onComplete(com.quickblox.core.result.Result result) {
				if (result.isSuccess()) {

					QBUserResult userResult = (QBUserResult) result;

					System.out.println("Register data "
							+ userResult.getRawBody());

					// The id is checked on the result object and read again from the raw JSON's
					// "user" object; registration continues only when that id is positive.
					if (userResult.getUser().getId() > 0) {

						JSONObject jsonobject;
						try {

							jsonobject = new JSONObject(userResult.getRawBody());

							JSONObject jsonobject_user = jsonobject.getJSONObject("user");
							int Quickblox_id = jsonobject_user.getInt("id");

							System.out.println("User ID " + Quickblox_id);

							if (Quickblox_id > 0) {

								// The argument order must match the args indices in
								// registerUser.doInBackground. The "Age : " prefix is stripped so
								// that, when the label reads "Age", only the number is sent.
								new registerUser().execute(u_name, u_email,
										u_password, u_age.replace("Age : ", ""),
										"" + Quickblox_id);

							}
						} catch (JSONException e) {

						} catch (Exception e) {

						}
					}
				} else {
					// On failure the progress dialog is stopped and the QuickBlox error list is
					// shown as text.
					QBUserResult userResult = (QBUserResult) result;
					System.out.println("Register error "
							+ userResult.getErrors());
					Dialog_Manager.stopProgressDialog();

					FuncationUtil
							.alert("" + userResult.getErrors(), getActivity());
				}
			}
		});
	}

	/*----------------------------------ASYNCTASK THAT GETS DATA FROM SERVER AND ADDS-----------------------------*/
	private class registerUser extends AsyncTask<String, String, String> {

		int return_id;
		String return_string;

		/*---------------------------------METHOD CALLED BEFORE DOINBACKGROUND--------------------------------*/
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/*---------------------------------BACKGROUND METHOD--------------------------------*/
		@Override
		protected String doInBackground(String... args) {
			try {

				ServiceHandler sh = new ServiceHandler();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The form fields and the QuickBlox id are posted as name/value pairs to the
				// register endpoint.
				params.add(new BasicNameValuePair("name", args[0]));
				params.add(new BasicNameValuePair("email", args[1]));
				params.add(new BasicNameValuePair("password", args[2]));
				params.add(new BasicNameValuePair("age", args[3]));
				params.add(new BasicNameValuePair("quickblox_userId", args[4]));

				String jsonStr = sh.makeServiceCall(Url.register_Url,
						ServiceHandler.POST, params);

				Log.e("Response: Register   ", "> " + jsonStr);

				JSONObject jsonobject = new JSONObject(jsonStr);
				JSONObject jsonresponce = jsonobject.getJSONObject("response");
				return_id = jsonresponce.getInt("id");
				return_string = jsonresponce.getString("message");

			} catch (JSONException e) {
				e.printStackTrace();
				return_id = -1;
			}
			// The outcome is carried by return_id, not by the return value.
			return null;
		}

		/*---------------------------------METHOD CALLED AFTER DOINBACKGROUND--------------------------------*/
		@Override
		protected void onPostExecute(String result) {

			Dialog_Manager.stopProgressDialog();
			// A negative id means the server refused the sign-up. A parse failure sets return_id
			// to -1, so it counts as a failure too.
			if (return_id < 0) {
				FuncationUtil.alert(getString(R.string.registerfaild),
						getActivity());
			} else {
				// Success uses this class's alert, whose OK leaves the form; failure uses the
				// plain helper alert and keeps the form open.
				alert(getString(R.string.registerSuccess));
			}

		}

	}

	/**
	 * Not cancelable, so the user must press OK, which calls LoginFragmentActivity.setonBackPress
	 * to leave the registration screen.
	 */
	public void alert(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						LoginFragmentActivity.setonBackPress();
					}
				});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();
	}

}
