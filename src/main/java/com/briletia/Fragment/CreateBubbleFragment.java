/*
 * Builds the screen for creating a bubble: a form with a name, a free-text "who" field, a range
 * and a unit, above a map centred on the user's stored position that shows a marker and a range
 * circle. Tapping the range or unit field opens a dialog, and each choice redraws the circle
 * through set_radius. The done button checks the form and then posts it in the background with
 * Create_bubble. The map and circle are built in onResume, so set_radius has nothing to resize
 * before then. After success, the confirmation dialog's OK button calls
 * HomeFragmentActivity.setonBackPress.
 */
package com.briletia.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateBubbleFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root layout inflated in onCreateView; initControls looks every widget up inside it, so it
	 * must run after inflation.
	 */
	private View view;
	private EditText bubble_name, bubble_Who;
	private TextView bubble_location, bubble_distance, bubble_distance_option, btndone;
	private EditText txtEmail;
	private Button btnSendPassword;
	private FragmentActivity act;

	/**
	 * Obtained once in initializeMap and kept while the fragment lives, so later resumes reuse it;
	 * mCircle is the circle drawn there that set_radius resizes.
	 */
	GoogleMap googleMaps;
	Circle mCircle;
	String current_Location = "";

	// borders for circle
	int strokeColor = 0xcc2dc3c8;
	// fill colors for circle
	int shadeColor = 0x222dc3c8;

	/**
	 * Set to this in onCreateView, so it holds the most recently created instance.
	 */
	static CreateBubbleFragment activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_create_bubble, container, false);
		act = getActivity();
		activity = this;

		// Initilize the Controls
		initControls();

		// Registering a listener makes the root view clickable, so taps on empty parts of the form
		// are consumed here instead of reaching views beneath it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		
		});
		return view;
	}

	public void initControls() {
		bubble_name = (EditText) view.findViewById(R.id.bubble_name);
		bubble_Who = (EditText) view.findViewById(R.id.bubble_Who);
		bubble_location = (TextView) view.findViewById(R.id.bubble_location);
		bubble_distance = (TextView) view.findViewById(R.id.bubble_distance);
		bubble_distance_option = (TextView) view.findViewById(R.id.bubble_distance_option);
		btndone = (TextView) view.findViewById(R.id.btndone);
		// Only these three widgets get listeners; onClick tells them apart by view id.
		bubble_distance_option.setOnClickListener(this);
		btndone.setOnClickListener(this);
		bubble_distance.setOnClickListener(this);

	}

	private void initializeMap() {

		// On later resumes the existing map is reused, and only the camera, marker and circle are
		// added again.
		if (googleMaps == null) {
			getActivity().getSupportFragmentManager();
			// If getMap yields null, the method returns before any circle exists, which leaves
			// mCircle null so set_radius does nothing.
			googleMaps = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			if (googleMaps == null) {
				FuncationUtil.showToast(act, "Sorry! unable to create maps");
				return;
			}
		}

		// latitude and longitude

		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Constants.User_Latitude, Constants.User_Longitude))
				.zoom(17).build();

		googleMaps.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		// An anchor of (0, 1) pins the icon's bottom-left corner to the user's position.
		googleMaps.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
				.anchor(0.0f, 1.0f).position(new LatLng(Constants.User_Latitude, Constants.User_Longitude)));

		// The circle always starts at 15 m, whatever the range field holds, until the user picks a
		// range or unit.
		CircleOptions circleOptions = new CircleOptions().center(new LatLng(Constants.User_Latitude, Constants.User_Longitude)).radius(15) // In
																																			// meters
				.fillColor(shadeColor).strokeColor(strokeColor).strokeWidth(4);

		mCircle = googleMaps.addCircle(circleOptions);

	}

	/**
	 * Any option other than "m" is treated as kilometres, so 2 with "km" gives a 2000 m circle.
	 * Does nothing until initializeMap has drawn the circle, since mCircle is set there.
	 */
	public void set_radius(int distance, String option) {
		if (mCircle == null) {
			return;
		}
		if (option.equalsIgnoreCase("m")) {
			// With "m" the number is taken as metres unchanged, e.g. 500 gives a 500 m circle.
			mCircle.setRadius(distance);
		} else {
			mCircle.setRadius(distance * 1000);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bubble_distance:
			alert(getActivity());
			break;
		case R.id.bubble_distance_option:
			select_option();
			break;
		case R.id.btndone:

			String txt_bubble_name = bubble_name.getText().toString();
			String txt_bubble_who = bubble_Who.getText().toString();
			String txt_bubble_distance = bubble_distance.getText().toString();
			String txt_bubble_distance_option = bubble_distance_option.getText().toString();
			String txt_bubble_location = bubble_location.getText().toString();

			// The name is checked first and the location second; who, range and unit may be empty
			// and are sent as typed.
			if (txt_bubble_name.length() == 0) {
				FuncationUtil.alert(getResources().getString(R.string.txt_bubblename), act);
			} else if (Constants.User_Latitude == 0.0 && Constants.User_Longitude == 0.0) {
				FuncationUtil.alert(getResources().getString(R.string.txt_bubblelocation), act);
			} else {
				// Argument order must match the indexes doInBackground reads: 0 name, 1 who (sent
				// as the description), 2 range, 3 unit, 4 latitude, 5 longitude, 6 address; the
				// coordinates become strings through + "".
				new Create_bubble().execute(txt_bubble_name, txt_bubble_who, txt_bubble_distance, txt_bubble_distance_option,
						Constants.User_Latitude + "", Constants.User_Longitude + "", txt_bubble_location);
			}
			break;
		}
	}

	public void alert(Context context) {

		// Range dialog that cannot be dismissed by tapping outside it; only Done applies the
		// entered value.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = li.inflate(R.layout.view_alertdialog, null);
		builder.setView(rowView);

		TextView textView = (TextView) rowView.findViewById(R.id.textView);
		final EditText editText = (EditText) rowView.findViewById(R.id.editText);

		textView.setText("Enter bubble range");
		builder.setCancelable(false).setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The field is updated only after parsing, so text that is not a whole number
				// (or none) is ignored and the field keeps the last range.
				try {
					// The radius uses the unit currently shown, e.g. 3 with "km" gives a 3000 m
					// circle.
					set_radius(Integer.parseInt(editText.getText().toString()), bubble_distance_option.getText().toString());
					bubble_distance.setText(editText.getText().toString());
				} catch (NumberFormatException e) {
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alertdialog = builder.create();
		alertdialog.show();
		// AlertDialog creates its buttons only when shown, so they are styled after show().
		Button pbutton = alertdialog.getButton(DialogInterface.BUTTON_POSITIVE);
		pbutton.setTextColor(getResources().getColor(R.color.blue));
		pbutton.setTextSize(20);

		Button nbutton = alertdialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		nbutton.setTextColor(getResources().getColor(R.color.blue));
		nbutton.setTextSize(20);
	}

	// Create Bubble

	private class Create_bubble extends AsyncTask<String, String, String> {

		/**
		 * Filled in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after the background step ends.
		 */
		String return_string;
		/**
		 * Set to -1 if the call or parsing fails, so onPostExecute shows it as a failure.
		 */
		int return_id;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The progress dialog opened here is closed in onPostExecute on both success and
			// failure.
			Dialog_Manager.startProgressDialog(getActivity());

		}

		@Override
		protected String doInBackground(String... arg0) {

			try {

				ServiceHandler sh = new ServiceHandler();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", Constants.User_id + ""));
				params.add(new BasicNameValuePair("bubble_name", arg0[0]));
				params.add(new BasicNameValuePair("bubble_description", arg0[1]));
				params.add(new BasicNameValuePair("bubble_area", arg0[2]));
				params.add(new BasicNameValuePair("metric_type", arg0[3]));
				params.add(new BasicNameValuePair("latitude", arg0[4]));
				params.add(new BasicNameValuePair("longitude", arg0[5]));
				params.add(new BasicNameValuePair("bubble_address", arg0[6]));

				Log.e("params ", "> " + params);

				// 2 = POST request
				String jsonStr = sh.makeServiceCall(Url.Create_bubble_Url, ServiceHandler.POST, params);
				Log.e("Create bubble", "> " + jsonStr);
				// Only JSONException is caught; on it return_id becomes -1 and return_string
				// asks the user to try again.
				JSONObject jsonobject = new JSONObject(jsonStr);
				JSONObject jsonresponce = jsonobject.getJSONObject("response");
				// The reply is expected as an object whose "response" member holds an integer "id"
				// and a string "message".
				return_id = jsonresponce.getInt("id");
				return_string = jsonresponce.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
				return_id = -1;
				return_string = "Please try again.";
			}
			// The outcome travels in return_id and return_string, so the result value is unused.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Dialog_Manager.stopProgressDialog();

			// Only a negative id counts as failure; any id of 0 or more is treated as success.
			if (return_id < 0) {
				FuncationUtil.alert(return_string, act);
			} else {

				// On success the server's message is replaced by this fixed text.
				return_string = "Loop created successfully";
				
				// Calls the alert(String) overload, whose OK button leaves the screen.
				alert(return_string);
			}
		}
	}

	/**
	 * Offers the two units; choosing one sets the unit field and reapplies the current range, so
	 * with a range of 2, switching from "m" to "km" turns a 2 m circle into a 2000 m one.
	 */
	private void select_option() {
		final CharSequence[] options = { "m", "km" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("m")) {
					bubble_distance_option.setText("m");
				} else if (options[item].equals("km")) {
					bubble_distance_option.setText("km");
				}
				set_radius(Integer.parseInt(bubble_distance.getText().toString()), bubble_distance_option.getText().toString());
			}
		});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();
	}

	/**
	 * Non-cancelable message dialog; its only way out is OK, which calls
	 * HomeFragmentActivity.setonBackPress.
	 */
	public void alert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				HomeFragmentActivity.setonBackPress();
			}
		
		});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();
	}

	@Override
	public void onResume() {

		super.onResume();

		// The address is refreshed from Constants on every resume and is what done sends as
		// bubble_address.
		bubble_location.setText(Constants.User_Current_Address);

		// onResume already runs on the UI thread, so runOnUiThread calls initializeMap at once.
		act.runOnUiThread(new Runnable() {
			public void run() {
				initializeMap();
			}
		});

	}
	
	
}
