/*
 * Uses the same fragment_webpage layout and WebView setup as PrivacyFragment and differs only in
 * which asset page it loads.
 */
package com.briletia.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briletia.R;

/**
 * Terms and conditions page: the same assets/T_C.html the registration dialog shows.
 */
public class TermCondiitionFragment extends Fragment {

	public TermCondiitionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webpage, container, false);
		WebView wv = (WebView) view.findViewById(R.id.webView);
		// Assets are found by exact name, so this file name must match the packaged asset's case.
		wv.loadUrl("file:///android_asset/T_C.html");
		return view;
	}
}
