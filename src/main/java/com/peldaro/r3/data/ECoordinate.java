package com.peldaro.r3.data;

/**
 * A point on the Earth's surface in degrees.
 */
public class ECoordinate {
	private double latitude;
	private double longitude;
	
	public ECoordinate(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public double getLatitude(){ return latitude; }
	public double getLongitude(){ return longitude; }
}
