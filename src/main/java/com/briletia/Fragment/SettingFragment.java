/*
 * Shows the settings screen as a list of rows taken from the SettingList string array, and acts on
 * a tap according to the row's position. The first four positions call static navigation methods
 * on HomeFragmentActivity. The fifth opens a logout confirmation, which reads the stored login
 * type through PrefManager. An account of type "simple" only runs the Logout task. Any other type
 * first logs out of the QuickBlox chat service and the Facebook LoginManager, then runs Logout.
 * The inner adapter inflates one labelled row for each string.
 */
package com.briletia.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Service.Logout;
import com.briletia.Helper.font.Fontfamily;
import com.briletia.Helper.util.PrefManager;
import com.briletia.R;
import com.briletia.app.AppConfig;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.quickblox.core.QBEntityCallbackImpl;

import java.util.List;

public class SettingFragment extends Fragment {
	private View view;
	/**
	 * Static reference to the instance whose view was created most recently; it is reassigned on
	 * every onCreateView.
	 */
	static SettingFragment activity;
	/**
	 * Host activity captured at view creation, because the dialog callbacks that pass it to Logout
	 * run after onCreateView has returned.
	 */
	private FragmentActivity act;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		act = getActivity();

		activity = this;

		view = inflater.inflate(R.layout.fragment_setting, container, false);

		ListView setting_listview = (ListView) view.findViewById(R.id.listView);

		// Rows follow the order of the SettingList array, so the position checks below depend on
		// that order; reordering the array changes which action a row triggers.
		setting_listview.setAdapter(new SettingAdapter(getActivity(),
				getResources().getStringArray(R.array.SettingList)));

		setting_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Positions 0 to 4 map to social links, blocked list, privacy, terms and logout; a
				// tap on any position from 5 upward does nothing.
				if (arg2 == 0) {

					HomeFragmentActivity.setSocialLinks();

				} else if (arg2 == 1) {

					HomeFragmentActivity.setBlockedList();

				} else if (arg2 == 2) {

					HomeFragmentActivity.set_Privacy();

				} else if (arg2 == 3) {

					HomeFragmentActivity.set_term_condtion();

				} else if (arg2 == 4) {

					alert();

				}

			}
		});

		// The empty listener makes the root view clickable, so taps on blank areas are consumed
		// here instead of reaching views behind the fragment.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return view;
	}

	/**
	 * Adapter over a fixed string array; getItemId returns 0 for every row, so no code can tell
	 * rows apart by id.
	 */
	public class SettingAdapter extends BaseAdapter {
		private Activity context;
		String list_bubble[];

		public SettingAdapter(Activity context, String[] Usuallist) {

			this.context = context;
			this.list_bubble = Usuallist;

		}

		@Override
		public int getCount() {

			return list_bubble.length;

		}

		@Override
		public Object getItem(int position) {

			return list_bubble[position];

		}

		@Override
		public long getItemId(int position) {

			return 0;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated on every call and convertView is never reused.
			View rowView = inflater.inflate(R.layout.view_setting, parent, false);

			TextView text = (TextView) rowView.findViewById(R.id.label);
			text.setText(list_bubble[position]);
			text.setTypeface(Fontfamily.getRobotoItalic(this.context));

			return rowView;
		}
	}

	/**
	 * The builder is not cancelable, so the dialog closes only through one of its two buttons.
	 */
	public void alert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false)
				.setPositiveButton("logout",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// The new instance is discarded; only the static PrefManager.pref
								// is read after it.
								new PrefManager(getActivity());

								// A missing login type reads as "", which is not "simple", so it
								// takes the chat and Facebook branch.
								if (PrefManager.pref.getString(
										Constants.Login_TYPE, "").equalsIgnoreCase("simple")) {
									 new Logout(act).execute();
								} else {

									try {

										// The chat logout is asynchronous: the Facebook logout and
										// Logout below run at once without waiting for it, and
										// destroy runs only after a successful chat logout.
										AppConfig.chatService.logout(
												new QBEntityCallbackImpl() {
													@Override
													public void onSuccess() {

														AppConfig.chatService
																.destroy();

													}

													@Override
													public void onError(List list) {

													}
												});

										// The SDK is initialised before LoginManager is used.
										FacebookSdk
												.sdkInitialize(getActivity());

										LoginManager.getInstance().logOut();
										new Logout(act).execute();

									} catch (Exception e) {

										 // If the chat or Facebook logout throws, the app-side
										 // Logout task still runs, so every branch ends with it.
										 new Logout(act).execute();

									}
								}

							}
						});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();

		// Buttons are styled only after show(), once the dialog has created them.
		Button pbutton = alertdialog.getButton(DialogInterface.BUTTON_POSITIVE);
		pbutton.setTextColor(getResources().getColor(R.color.blue));
		pbutton.setTextSize(22);

		Button nbutton = alertdialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		nbutton.setTextColor(getResources().getColor(R.color.blue));
		nbutton.setTextSize(22);
	}

}
