/*
 * Shows one app-wide blocking progress dialog with a rotating image, and dismisses it later. The
 * state lives in static fields, so one class can start the dialog and another can stop it. Each
 * start replaces the stored dialog, so stop dismisses only the latest one, and stop requires a
 * prior start.
 */
package com.briletia.Helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.briletia.R;

public class Dialog_Manager {

	private static ProgressDialog pDialog;
	private static ImageView img;
	private static View view;

	public static void startProgressDialog(Activity act) {

		LayoutInflater inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.view_progressdialog, null);
	    img = (ImageView)view.findViewById(R.id.imageView1);


		Animation animPrac = AnimationUtils.loadAnimation(act,R.anim.push_rotate);
		
		// The animation is attached before the dialog is shown, so it is already running when the
		// view appears.
		img.setAnimation(animPrac);
		img.startAnimation(animPrac );

		pDialog = new ProgressDialog(act, R.style.NewDialog);
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		// setContentView is called after show() to replace the default progress layout with the
		// custom view.
		pDialog.setContentView(view);

	}

	public static void stopProgressDialog() {

		if (pDialog.isShowing())
			pDialog.dismiss();
	}

}
