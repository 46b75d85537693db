/*
 * Shows bubbles on a map together with a list that can be hidden, either bubbles near the user's
 * stored position or the user's own bubbles. The public static bind methods swap the list's
 * adapter and call set_marker, which stores the list in listt and draws one marker per entry,
 * titled with its index. The shared info window reads that index back to show the entry and to
 * choose its button: join, leave or a disabled distance label. Map, list view, adapters and lists
 * are static so the static methods can reach them. After a join or leave, callService removes the
 * entry locally while callServiceonMap reloads the whole list.
 */
package com.briletia.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Apapter.MapMyBubbleAdapter;
import com.briletia.Apapter.MapNearBubbleAdapter;
import com.briletia.Helper.Constants;
import com.briletia.Helper.MapWrapperLayout;
import com.briletia.Helper.OnInfoWindowElemTouchListener;
import com.briletia.Helper.Service.JoinBubble;
import com.briletia.Helper.Service.LeaveBubble;
import com.briletia.Helper.Service.User_bubble;
import com.briletia.Helper.Service.getBubbleNearLocation;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.model.BubbleManager;
import com.briletia.model.Staticclass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class FindBubbleFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ImageButton btnaddbubble;
	TextView btnbubbles, btntages;
	/**
	 * Static, so each refers to whatever the most recently created fragment stored.
	 */
	static FragmentActivity act;
	static GoogleMap googleMaps;
	static ListView list_tags_bubbles;
	private FindBubbleFragment activity;
	private static MapNearBubbleAdapter nearbubbleadapter;
	private static MapMyBubbleAdapter mybubbleadapter;
	/**
	 * "bubble" for the user's own list and "near" for nearby ones; getInfoContents picks its
	 * button logic from it.
	 */
	static String list_flag = "";
	/**
	 * List whose indexes the marker titles refer to; every set_marker call replaces it.
	 */
	private static List<BubbleManager> listt;
	/**
	 * Position of the selected list row; -1 means no row is selected, and each bind resets it to
	 * that.
	 */
	public static int value = -1;
	LinearLayout PopWindow;

	private LatLng coordinate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = getActivity();
		activity = this;
		// Cleared on every new view so initializeMap fetches the map from this layout and does not
		// keep the static one from an earlier view.
		googleMaps = null;
		view = inflater.inflate(R.layout.fragment_find_bubble, container, false);
		initControls();
		// Nearby bubbles are requested right away using the stored coordinates.
		new getBubbleNearLocation(getActivity()).execute(Constants.User_Latitude + "", Constants.User_Longitude + "");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View arg0) {
            }
	
		});
		return view;
	}

	public void initControls() {
		PopWindow = (LinearLayout) view.findViewById(R.id.sliderlayout);
		btnbubbles = (TextView) view.findViewById(R.id.btnbubbles);
		btntages = (TextView) view.findViewById(R.id.btntages);
		list_tags_bubbles = (ListView) view.findViewById(R.id.list_tags_bubbles);
		btnaddbubble = (ImageButton) view.findViewById(R.id.btnbubble);
		btnbubbles.setOnClickListener(this);
		btntages.setOnClickListener(this);
		btnaddbubble.setOnClickListener(this);

	}

	/**
	 * Shows the user's own bubbles and replaces all map markers with theirs; needs
	 * list_tags_bubbles already set.
	 */
	public static void bind_bubbleAdapter() {
		list_flag = "bubble";
		value = -1;
		// A new adapter is built over Staticclass.list_bubble on every bind, so the list always
		// starts unselected.
		mybubbleadapter = new MapMyBubbleAdapter(act, Staticclass.list_bubble);
		list_tags_bubbles.setAdapter(mybubbleadapter);
		list_tags_bubbles.setVisibility(View.VISIBLE);
		set_marker(Staticclass.list_bubble);
		list_tags_bubbles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row records its position and redraws the rows.
				value = position;
				mybubbleadapter.notifyDataSetChanged();
			}
	
		});
	}

	public static void bind_Near_bubbleAdapter() {
		list_flag = "near";
		value = -1;
		nearbubbleadapter = new MapNearBubbleAdapter(act, Staticclass.list_bubble_near);
		list_tags_bubbles.setAdapter(nearbubbleadapter);
		list_tags_bubbles.setVisibility(View.VISIBLE);
		set_marker(Staticclass.list_bubble_near);
		list_tags_bubbles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				value = position;
				nearbubbleadapter.notifyDataSetChanged();
			}
		
		});
	}

	private View custom_view;
	private TextView name;
	private TextView member;
	Button infoButton;
	private OnInfoWindowElemTouchListener infoButtonListener;

	private void initializeMap() {

		// The map is fetched only when the static reference is empty and stays null on failure, so
		// set_marker then only stores its list.
		if (googleMaps == null) {
			getActivity().getSupportFragmentManager();
			googleMaps = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			if (googleMaps == null) {
				FuncationUtil.showToast(act, "Sorry! unable to create maps");
				return;
			}
		}

		// latitude and longitude

		coordinate = new LatLng(Constants.User_Latitude, Constants.User_Longitude);

		// Jumps to the user at zoom 15 without animation.
		googleMaps.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));

		final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.map_relative_layout);

		googleMaps.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg) {
				// Tapping open map hides the list, and the next bind shows it again.
				list_tags_bubbles.setVisibility(View.GONE);
			}
		});

		// MapWrapperLayout initialization
		mapWrapperLayout.init(googleMaps, getPixelsFromDp(getActivity(), 59));

		// We want to reuse the info window for all the markers,
		// so let's create only one class member instance
		custom_view = this.getLayoutInflater(getArguments()).inflate(
				R.layout.view_marker, null);
		// These views belong to the single shared info window, so each getInfoContents call
		// overwrites their text and button state.
		name = (TextView) custom_view.findViewById(R.id.txt_marker_name);
		member = (TextView) custom_view.findViewById(R.id.txt_marker_member);
		infoButton = (Button) custom_view.findViewById(R.id.btn_join);

		googleMaps.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				
				// The title is the index set_marker gave the marker, e.g. the third marker is
				// titled "2" and reads listt.get(2).
				int pos = Integer.parseInt(marker.getTitle());
				name.setText(listt.get(pos).bubble_name);
				member.setText(listt.get(pos).members_count + " members");
				// infoButtonListener is assigned later in this method, before any info window can
				// open.
				infoButtonListener.setMarker(marker);

				// In the own list the button reads "Own" when the creator's id matches the user's,
				// "Auto" when city_status is "1", and otherwise "Leave".
				if (list_flag.equals("bubble")) {

					if (listt.get(pos).user_id.equalsIgnoreCase(Constants.User_id + "")) {
						infoButton.setBackgroundColor(act.getResources().getColor(R.color.hoverlist));
						infoButton.setText("Own");
					} else if (listt.get(pos).city_status.equalsIgnoreCase("1")) {
						infoButton.setBackgroundColor(act.getResources().getColor(R.color.hoverlist));
						infoButton.setText("Auto");
					} else {
						infoButton.setBackgroundColor(Color.RED);
						infoButton.setText("Leave");
					}
				} else {
					// A nearby bubble can be joined only when its distance is below its
					// bubble_area, both parsed as floats; otherwise the button is disabled and
					// shows the distance from getJoinText.
					if (Float.parseFloat(listt.get(pos).distance) < Float.parseFloat(listt.get(pos).bubble_area)) {
						infoButton.setBackgroundColor(Color.RED);
						infoButton.setText("Join");
						infoButton.setClickable(true);
						infoButton.setEnabled(true);
					} else {
						infoButton.setBackgroundColor(Color.GRAY);
						infoButton.setText(getJoinText(listt.get(pos).distance));
						infoButton.setClickable(false);
						infoButton.setEnabled(false);
					}
				}
				// We must call this to set the current marker and info window references
				// to the MapWrapperLayout
				mapWrapperLayout.setMarkerWithInfoWindow(marker, custom_view);
				return custom_view;
			}
		});

		// The action depends on the button's current text, so only "Join" and "Leave" start a
		// request, while "Own", "Auto" and a distance label do nothing.
		infoButtonListener = new OnInfoWindowElemTouchListener(infoButton,
				getResources().getDrawable(R.drawable.ic_launcher), getResources().getDrawable(R.drawable.ic_launcher)) {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				
				int pos = Integer.parseInt(marker.getTitle());
				if (infoButton.getText().toString().equalsIgnoreCase("Join")) {
					new JoinBubble(getActivity(), pos, 1).execute(listt.get(pos).bubble_id);
				} else if (infoButton.getText().toString().equalsIgnoreCase("Leave")) {
					new LeaveBubble(getActivity(), pos, 0).execute(listt.get(pos).bubble_id);
				}
			}
		};
		infoButton.setOnTouchListener(infoButtonListener);
	}

	/**
	 * Below 1 it shows " 1 KM", otherwise the rounded value, e.g. "0.4" gives " 1 KM" and "3.6"
	 * gives "4 KM".
	 */
	public String getJoinText(String distance) {
		String text;
		if (Float.parseFloat(distance) < 1) {
			text = " 1 KM";
		} else {
			text = Math.round(Float.parseFloat(distance)) + " KM";
		}
		return text;
	}

	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 59 dp at density 1.5 is
		// 88.5, which becomes 89.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume resets the tabs to show bubbles as selected, but it does not reload the
		// list.
		btnbubbles.setBackgroundColor(getResources().getColor(R.color.White));
		btntages.setBackgroundColor(getResources().getColor(R.color.hover));

		// onResume already runs on the UI thread, so initializeMap runs at once.
		act.runOnUiThread(new Runnable() {
			public void run() {
				initializeMap();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnbubble:

			HomeFragmentActivity.setCreateBubble();
			break;
		case R.id.btnbubbles:
			btnbubbles.setBackgroundColor(getResources().getColor(R.color.White));
			btntages.setBackgroundColor(getResources().getColor(R.color.hover));
			// The bubbles tab reloads nearby bubbles from the stored coordinates, and the tags tab
			// loads the user's bubbles for Constants.User_place.
			new getBubbleNearLocation(getActivity()).execute(Constants.User_Latitude + "", Constants.User_Longitude + "");
			break;
		case R.id.btntages:
			btnbubbles.setBackgroundColor(getResources().getColor(R.color.hover));
			btntages.setBackgroundColor(getResources().getColor(R.color.White));
			new User_bubble(getActivity(), 2).execute(Constants.User_place);
			break;
		}
	}

	/**
	 * Removes the entry at pos from the chosen list, refreshes its adapter, then redraws markers
	 * from listt so titles renumber, e.g. removing index 1 of three leaves markers titled "0" and
	 * "1".
	 */
	public static void callService(int pos, boolean nearList) {
		if (nearList) {
			Staticclass.list_bubble_near.remove(pos);
			nearbubbleadapter.notifyDataSetChanged();
		} else {
			Staticclass.list_bubble.remove(pos);
			mybubbleadapter.notifyDataSetChanged();
		}
		set_marker(listt);
	}

	/**
	 * Instead of editing the list locally, this reloads the whole list from the matching service.
	 */
	public static void callServiceonMap(int pos, boolean nearList) {
		if (nearList) {
			new getBubbleNearLocation(act).execute(Constants.User_Latitude + "", Constants.User_Longitude + "");
		} else {
			new User_bubble(act, 2).execute(Constants.User_place);
		}
	}

	/**
	 * Clears every marker first so titles always match the current list positions; latitude and
	 * longitude must parse as doubles. Without a map only the list is kept.
	 */
	public static void set_marker(List<BubbleManager> list) {
		listt = list;
		if (googleMaps == null) {
			return;
		}
		googleMaps.clear();
		for (int i = 0; i < list.size(); i++) {
			double latitude = Double.parseDouble(list.get(i).latitude);
			double longitude = Double.parseDouble(list.get(i).longitude);
			// Each marker's title is its list index, which getInfoContents and onClickConfirmed
			// parse back to look up the entry.
			googleMaps.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
            .anchor(0.0f, 1)
            .position(new LatLng(latitude, longitude)).title(i + ""));
		}
	}

}
