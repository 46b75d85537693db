// Stand-in for Google Maps' SupportMapFragment (Play services Maps v2), written from this app's calls: a fragment with a plain view and one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final GoogleMap map = getMap();
		View view = new View(getActivity());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.click();
			}
		});
		return view;
	}

	public GoogleMap getMap() {
		// Never null, unlike the library's before onCreateView.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
