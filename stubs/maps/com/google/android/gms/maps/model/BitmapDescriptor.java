// Stand-in for Google Maps' BitmapDescriptor (Play services Maps v2), written from this app's calls: names a marker image (a drawable resource or a default-marker hue).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;
	private final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** The drawable resource id, or 0 for a default marker. */
	public int getResourceId() {
		return resourceId;
	}

	/** The default marker's hue, or NaN for a resource image. */
	public float getHue() {
		return hue;
	}
}
