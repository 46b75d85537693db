// Stand-in for Google Maps' GoogleMap (Play services Maps v2), written from this app's calls: draws nothing, keeps the camera, markers, circles and listeners it is given.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private OnMapClickListener mapClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker shownMarker;
	private View infoWindowView;

	GoogleMap() {
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	/** No animation here: the camera is at the new position at once. */
	public void animateCamera(CameraUpdate update) {
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public void clear() {
		hideShownInfoWindow();
		markers.clear();
		circles.clear();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Markers on the map, in the order added (for tests). */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Circles on the map, in the order added (for tests). */
	public List<Circle> getCircles() {
		return new ArrayList<Circle>(circles);
	}

	/** The laid-out view of the info window now shown, or null (for tests). */
	public View getInfoWindowView() {
		return shownMarker != null && shownMarker.isInfoWindowShown() ? infoWindowView : null;
	}

	/**
	 * Used by Marker.showInfoWindow: one info window at a time. As the real map does before drawing
	 * it, asks the adapter for getInfoWindow, then getInfoContents, and measures and lays out the view.
	 */
	public void renderInfoWindow(Marker marker) {
		if (shownMarker != null && shownMarker != marker) {
			shownMarker.hideInfoWindow();
		}
		shownMarker = marker;
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view != null) {
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(unspecified, unspecified);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		infoWindowView = view;
	}

	/**
	 * A tap on the map view: closes the info window and reports the tap. With no projection here the
	 * point reported is the camera target (the centre of the map).
	 */
	void click() {
		hideShownInfoWindow();
		if (mapClickListener != null) {
			mapClickListener.onMapClick(camera.target);
		}
	}

	private void hideShownInfoWindow() {
		if (shownMarker != null) {
			shownMarker.hideInfoWindow();
			shownMarker = null;
		}
		infoWindowView = null;
	}
}
