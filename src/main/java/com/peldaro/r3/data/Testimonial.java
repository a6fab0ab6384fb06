/*
 * Holds one testimonial: a quote with the speaker's name, title, two location strings and an
 * integer section id. The constructor stores each argument as given, and the getters return them
 * unchanged.
 */
package com.peldaro.r3.data;

import java.io.Serializable;

public class Testimonial implements Serializable {
	private String quote;
	private String name;
	private String title;
	private String locationA;
	private String locationB;
	private int sectionId;
	
	/**
	 * Constructor
	 * @param quote
	 * @param name
	 * @param title
	 * @param locationA
	 * @param locationB
	 * @param sectionId
	 */
	public Testimonial(String quote, 
					 String name, 
					 String title, 				 
					 String locationA,
					 String locationB,
					 int sectionId)
	{
		// No argument is checked, so null strings pass straight through to the getters.
		this.quote = quote;
		this.name = name;
		this.title = title;
		this.locationA = locationA;
		this.locationB = locationB;
		this.sectionId = sectionId;
		
	}
	
	public String getQuote(){ return quote; }
	public String getName(){ return name; }
	public String getTitle(){ return title; }
	public String getLocationA(){ return locationA; }
	public String getLocationB(){ return locationB; }
	public int getSectionId(){ return sectionId; }
}
