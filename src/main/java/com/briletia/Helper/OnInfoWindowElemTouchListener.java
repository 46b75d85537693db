package com.briletia.Helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside a map info window. The map only draws a picture of the window,
 * so each change of the button's look is followed by showInfoWindow() to draw it again; a click is
 * confirmed a little after the finger lifts so the pressed look can be seen.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

	/**
	 * The delay between lifting the finger and the click, long enough for the pressed look to be
	 * drawn.
	 */
	private static final long CONFIRM_DELAY_MS = 150;

	private final View view;
	private final Drawable bgNormal;
	private final Drawable bgPressed;
	/**
	 * The handler uses the main looper, so the click confirmation runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Marker marker;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgNormal, Drawable bgPressed) {
		this.view = view;
		this.bgNormal = bgNormal;
		this.bgPressed = bgPressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Coordinates are local to the button and the edges count as inside.
		if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startPress();
				break;
			case MotionEvent.ACTION_UP:
				handler.postDelayed(confirmClickRunnable, CONFIRM_DELAY_MS);
				break;
			case MotionEvent.ACTION_CANCEL:
				endPress();
				break;
			default:
				break;
			}
		} else {
			// The finger moved off the button: release without a click.
			endPress();
		}
		// false leaves the touch unconsumed, so the info window still gets the rest of the
		// gesture.
		return false;
	}

	private void startPress() {
		if (!pressed) {
			pressed = true;
			handler.removeCallbacks(confirmClickRunnable);
			view.setBackground(bgPressed);
			// marker must have been set through setMarker before the first touch. The map only
			// redraws the window when showInfoWindow is called.
			marker.showInfoWindow();
		}
	}

	/**
	 * Returns true if the button was pressed.
	 */
	private boolean endPress() {
		if (pressed) {
			pressed = false;
			handler.removeCallbacks(confirmClickRunnable);
			view.setBackground(bgNormal);
			marker.showInfoWindow();
			return true;
		}
		return false;
	}

	private final Runnable confirmClickRunnable = new Runnable() {
		public void run() {
			// The click fires only if the press is still active. A cancel or a move off the button
			// within the delay ends the press first, so no click follows.
			if (endPress()) {
				onClickConfirmed(view, marker);
			}
		}
	};

	protected abstract void onClickConfirmed(View v, Marker marker);
}
