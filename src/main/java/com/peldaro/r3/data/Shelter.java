package com.peldaro.r3.data;

import java.io.Serializable;

/**
 * Class used to maintain the information for shelters.
 */
public class Shelter implements Serializable {
	
	/**
	 * Name of the shelter.
	 */
	private String name;
	
	/**
	 * Street address.
	 */
	private String address;
	
	/**
	 * City name.
	 */
	private String city;
		
	/**
	 * State name.
	 */
	private String state;
	
	/**
	 * Postal code.
	 */
	private String zipCode;
	
	/**
	 * A local helpline number.
	 */
	private String hotLine;
	
	/**
	 * The national helpline number.
	 */
	private String nationalLine;
	
	/**
	 * Contact phone number.
	 */
	private String phoneNumber;
	
	/**
	 * Contact e-mail address.
	 */
	private String email;
	
	/**
	 * Website address.
	 */
	private String website;
	
	/**
	 * The geographical coordinate that specifies the north-south position of a point on the Earth's surface.
	 */
	private double latitude;
	
	/**
	 * The geographical coordinate that specifies the east-west position of a point on the Earth's surface.
	 */
	private double longitude;
	
	/**
	 * Stores every argument as given with no checks, so null strings and any coordinate values are
	 * kept. lat becomes latitude and lng becomes longitude.
	 */
	public Shelter(String name, String address, String city, String state, String zipCode,
			String hotLine, String nationalLine, String phoneNumber, String email, 
			String website, double lat, double lng) {
		
		this.name = name;
		this.address = address;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
		this.hotLine = hotLine;
		this.nationalLine = nationalLine;
		this.phoneNumber = phoneNumber;
		this.email = email;
		this.website = website;
		this.latitude = lat;
		this.longitude = lng;
	}
	
	/**
	 * Read-only accessors. There are no setters, so a Shelter's values never change after
	 * construction.
	 */
	public String getName() { return this.name; }
	public String getAddress() { return this.address; }
	public String getCity() { return this.city; }
	public String getState() { return this.state; }
	public String getZipCode() { return this.zipCode; }
	public String getHotLine() { return this.hotLine; }
	public String getNationalLine() { return this.nationalLine; }
	public String getPhoneNumber() { return this.phoneNumber; }
	public String getEmail() { return this.email; }
	public String getWebSite() { return this.website; }
	public double getLongitude() { return this.longitude; }
	public double getLatitude() { return this.latitude; }
}
