/*
 * Holds one video's title, path, duration text and thumbnail path, all fixed at construction.
 * videoId is a separate public field that the constructor never sets, so callers assign it
 * directly.
 */
package com.peldaro.r3.data;

public class YouTubeVideo {
	private String title;
	private String videoPath;
	private String duration;
	private String thumbPath;
	
	/**
	 * Constructor
	 * @param title
	 * @param videoPath
	 */
	public YouTubeVideo(String title, 
					 String videoPath,
					 String duration,
					 String thumbPath)
	{
		this.title = title;
		this.videoPath = videoPath;		
		this.duration = duration;
		this.thumbPath = thumbPath;
	}
	
	public String videoId;
	
	public String getTitle(){ return title; }
	public String getVideoPath(){ return videoPath; }
	public String getDuration(){ return duration; }
	public String getThumbPath(){ return thumbPath; }
}
