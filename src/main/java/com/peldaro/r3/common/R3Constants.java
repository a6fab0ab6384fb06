package com.peldaro.r3.common;

/**
 * This class defines the constants used in the application
 */
public class R3Constants 
{
	/**
	 * A fixed path inside the app's private data directory. copyDatabaseFile writes it only when
	 * it is absent.
	 */
	public static final String DB_PATH = "/data/data/com.peldaro.r3/project_courage.sqlite";
	
	/**
	 * Path to download images to
	 */
	public static String TEMP_IMAGE_PATH = "/data/data/com.peldaro.r3/images/";
	/**
	 * Also used as the name of the preferences file that holds every boolean flag in R3Utils.
	 */
	public static final String VIDEO_PREFERENCES ="hasPlayedVideo";
	public static final String VIDEO_PATH="/sdcard/r3/hh_lr.mpeg";
	
	
}
