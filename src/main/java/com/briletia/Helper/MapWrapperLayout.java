package com.briletia.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map fragment. The map only draws the info window, so touches over it are passed on here
 * to the info window view, which lets its buttons be pressed.
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap map;
	/**
	 * How far above the marker's point the bottom of the info window sits (the marker icon's height).
	 */
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Until init is called, map is null and no touch is forwarded to the info window.
	 */
	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	/**
	 * Called from the info window adapter each time a window is drawn, with the view it returns.
	 */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (map != null && marker != null && marker.isInfoWindowShown() && infoWindow != null) {
			// The window is drawn centred over the marker with its bottom bottomOffsetPixels above the
			// marker's point. The map gives no screen point for a marker, so the marker is taken to be
			// at the centre of this layout, where the map brings a tapped marker.
			MotionEvent copy = MotionEvent.obtain(ev);
			// Example: a 1080x1920 layout, a 400x200 window and an offset of 60. The shift is
			// (-340, -700), so a touch at (340, 700), the window's top-left corner, arrives at (0,
			// 0). Integer division rounds down.
			copy.offsetLocation(-getWidth() / 2 + infoWindow.getWidth() / 2,
					-getHeight() / 2 + infoWindow.getHeight() + bottomOffsetPixels);
			ret = infoWindow.dispatchTouchEvent(copy);
			copy.recycle();
		}
		// A touch the info window did not take goes to the map as usual.
		return ret || super.dispatchTouchEvent(ev);
	}
}
