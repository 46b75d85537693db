/*
 * Inflates the shared fragment_webpage layout and loads a local asset page into its WebView each
 * time the view is created.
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
 * Privacy policy page, shown from the bundled assets/privacy.html.
 */
public class PrivacyFragment extends Fragment {

	public PrivacyFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webpage, container, false);
		WebView wv = (WebView) view.findViewById(R.id.webView);
		wv.loadUrl("file:///android_asset/privacy.html");
		return view;
	}
}
