package com.peldaro.r3.data;

/**
 * One entry of the links table: a title and the url it opens.
 */
public class Link {
	private String title;
	private String url;
	
	public Link(String title, String url)
	{
		this.title = title;
		this.url = url;
	}
	
	public String getTitle(){ return title; }
	public String getUrl(){ return url; }
}
