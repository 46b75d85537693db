package com.briletia.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.briletia.Fragment.ForgotPasswordFragment;
import com.briletia.Fragment.LoginFragment;
import com.briletia.Fragment.RegisterFragment;
import com.briletia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Login screen that swaps login, register and forgot-password fragments and keeps its own list of
 * them to drive the back button.
 */
public class LoginFragmentActivity extends FragmentActivity {

	/**
	 * Static so the static navigation methods can reach them; they point at the latest activity
	 * instance set in onCreate, until that instance is destroyed.
	 */
	static FragmentManager fm;
	static FragmentTransaction ft;
	static ImageButton btnback;

	static class myFragments {
		String fragmentName;
		Fragment fragment;
	}

	static List<myFragments> fragmentList = new ArrayList<LoginFragmentActivity.myFragments>();

	static LoginFragmentActivity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_fragment);

		act = this;
		// Starts each new activity with an empty history so the login fragment is the only entry. A
		// recreated one (rotation) keeps its history and the screen restored with it; with no
		// history left it starts at the login fragment again.
		if (savedInstanceState == null) {
			fragmentList.clear();
		}
		btnback = (ImageButton) findViewById(R.id.btnback);
		if (fragmentList.isEmpty()) {
			setLogin();
		} else {
			checkForBackButton();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have taken these over; only this activity's own are dropped.
		if (act == this) {
			act = null;
			fm = null;
			ft = null;
			btnback = null;
		}
	}

	/**
	 * Only pads the content on API 21 and above; result stays 0 when the system dimension is
	 * absent.
	 */
	public void getNavBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("navigation_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}

		// Device have navigation bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// Bottom padding matches the navigation bar height
			findViewById(R.id.activity_main_content_fragment).setPadding(0, 0,
					0, result);
		}

	}

	/**
	 * Every set method replaces the content and appends to fragmentList; nothing checks for
	 * duplicates, so opening the same screen twice adds two entries.
	 */
	public static void setLogin() {
		fm = act.getSupportFragmentManager();
		ft = fm.beginTransaction();
		Fragment fragment = new LoginFragment();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.activity_main_content_fragment, fragment);
		ft.commit();
		addinfragmentList(fragment, "Login");
		checkForBackButton();
	}

	public static void setRegister() {
		fm = act.getSupportFragmentManager();
		ft = fm.beginTransaction();
		Fragment fragment = new RegisterFragment();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.activity_main_content_fragment, fragment);
		ft.commit();
		addinfragmentList(fragment, "Register");
		checkForBackButton();
	}

	public static void setForgetpassword() {
		fm = act.getSupportFragmentManager();
		ft = fm.beginTransaction();
		Fragment fragment = new ForgotPasswordFragment();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.activity_main_content_fragment, fragment);
		ft.commit();
		addinfragmentList(fragment, "ForgetPasword");
		checkForBackButton();
	}

	public static void addinfragmentList(Fragment fragment, String title) {
		myFragments p = new myFragments();

		p.fragment = fragment;

		p.fragmentName = title;

		fragmentList.add(p);
	}

	public static void checkForBackButton() {
		// Back button is shown only when there is an earlier fragment to return to.
		if (fragmentList.size() >= 2) {
			btnback.setVisibility(View.VISIBLE);
			btnback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setonBackPress();
				}
			});

		} else {
			btnback.setVisibility(View.GONE);
		}

	}

	/**
	 * Needs at least two entries: it drops the last and shows the new last one, so calling it with
	 * one entry would leave the list empty and fail on get.
	 */
	public static void setonBackPress() {

		fm = act.getSupportFragmentManager();
		ft = fm.beginTransaction();
		Fragment fragment = fragmentList.get(fragmentList.size() - 1).fragment;
		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		ft.remove(fragment);
		fragmentList.remove(fragmentList.size() - 1);

		ft.replace(R.id.activity_main_content_fragment, fragmentList
				.get(fragmentList.size() - 1).fragment);
		ft.commit();
		checkForBackButton();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			// Back with only the login fragment left does nothing, and the key is always consumed
			// so the activity is never closed by back.
			if (fragmentList.size() != 1) {
				setonBackPress();
			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
