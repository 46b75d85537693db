// Stand-in for Google Maps' Circle (Play services Maps v2), written from this app's calls: keeps what was added.
package com.google.android.gms.maps.model;

public final class Circle {
	private final LatLng center;
	private double radius;
	private final int fillColor;
	private final int strokeColor;
	private final float strokeWidth;

	/** Made by GoogleMap.addCircle. */
	public Circle(CircleOptions options) {
		center = options.center;
		radius = options.radius;
		fillColor = options.fillColor;
		strokeColor = options.strokeColor;
		strokeWidth = options.strokeWidth;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getRadius() {
		return radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
