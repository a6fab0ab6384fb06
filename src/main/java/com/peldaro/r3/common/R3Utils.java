package com.peldaro.r3.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.peldaro.r3.R;
import com.peldaro.r3.R3MainView;
import com.peldaro.r3.data.Link;
import com.peldaro.r3.data.SectionName;
import com.peldaro.r3.data.Testimonial;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This class defines the common utilties for the entire application.
 *
 */
public class R3Utils 
{
	/**
	 * Copies the bundled database asset to the database path if it is not there yet
	 * @param context
	 */
	public static void copyDatabaseFile(Context context)
	{
		File dirPath = new File("/sdcard/R3/");
		if(dirPath.exists() == false )
			dirPath.mkdirs();
		
		File r3DBPath = new File(R3Constants.DB_PATH);
		// Copies only when the file is missing, so an existing database is never overwritten.
		if(r3DBPath.exists() == false )
		{
			try 
			{
				InputStream in = context.getResources().getAssets().open("project_courage.mp4");
				BufferedInputStream bis = new BufferedInputStream(in);

				FileOutputStream fos = new FileOutputStream(r3DBPath);
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				int read = 0;
				byte[] buff = new byte[4 * 1024];
				// read returns -1 at end of stream. Writing only the count just read keeps a short
				// last chunk from adding stale buffer bytes.
				while((read = bis.read(buff)) != -1)
				{
					bos.write(buff, 0, read);
				}
				// Closing the buffered stream flushes its remaining bytes to the file.
				bos.close();
				bis.close();
				fos.close();
				in.close();
			}
			catch (Exception e) 
			{
				// Failures are only logged, and the caller gets no signal that the copy did not
				// happen. The partial file is removed so that the next start copies again.
				e.printStackTrace();
				r3DBPath.delete();
			}
		}
	}

	/**
	 * Copies the bundled video asset to the sdcard if it is not there yet
	 * @param context
	 */
	public static void copyVideoFile(Context context)
	{
		File dirPath = new File("/sdcard/r3/");
		if(dirPath.exists() == false )
			dirPath.mkdirs();
		
		File r3DBPath = new File(R3Constants.VIDEO_PATH);
		// Same rule as the database copy: an existing video file is kept as it is.
		if(r3DBPath.exists() == false )
		{
			try 
			{
				InputStream in = context.getResources().getAssets().open("hh_lr.mpeg");
				BufferedInputStream bis = new BufferedInputStream(in);

				FileOutputStream fos = new FileOutputStream(r3DBPath);
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				int read = 0;
				byte[] buff = new byte[4 * 1024];
				while((read = bis.read(buff)) != -1)
				{
					bos.write(buff, 0, read);
				}
				bos.close();
				bis.close();
				fos.close();
				in.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				r3DBPath.delete();
			}
		}
	}
	
	/**
	 * Stores a boolean preference
	 * @param context
	 * @param preferenceKey
	 * @param flag
	 */
	public static void setBooleanPrefernces(Context context,String preferenceKey,boolean flag)
	{
		// All keys share one preferences file, and commit writes before returning.
		SharedPreferences prefs = context.getSharedPreferences(R3Constants.VIDEO_PREFERENCES,Context.MODE_PRIVATE);
		prefs.edit().putBoolean(preferenceKey, flag).commit();
	}
	
	/**
	 * Reads a boolean preference, false if not set
	 * @param context
	 * @param preferenceKey
	 * @return
	 */
	public static boolean getBooleanPrefernces(Context context,String preferenceKey)
	{
		SharedPreferences prefs = context.getSharedPreferences(R3Constants.VIDEO_PREFERENCES,Context.MODE_PRIVATE);
		// A key that was never set reads as false.
		return prefs.getBoolean(preferenceKey, false);
	}
	
	/**
	 * Get the list of Testimonials from the database
	 * @param context
	 * @return
	 */
	public static ArrayList<Testimonial> getTestimonialList(Context context)
	{
		ArrayList<Testimonial> retList = new ArrayList<Testimonial>();
		
		String query = context.getResources().getString(R.string.get_testimonials_query);
		Cursor cursor = R3MainView.Instance.mDBHandler.executeRawSQL(query);
		
		// A missing cursor or no rows gives null rather than an empty list, so callers must check
		// for null.
		if(cursor == null)
			return null;
		
		if(!cursor.moveToFirst())
		{
			cursor.close();
			cursor = null;
			return null;
		}
		
		while(!cursor.isAfterLast())
		{
			// Column order comes from the query resource: quote, name, locationA, locationB,
			// title, sectionId. The Testimonial constructor takes title before the locations.
			String quote = cursor.getString(0);
			String name = cursor.getString(1);
			String locationA = cursor.getString(2);
			String locationB = cursor.getString(3);
			String title = cursor.getString(4);
			int sectionId = cursor.getInt(5);
			
			Testimonial item = new Testimonial(quote, name, title, locationA, locationB, sectionId);
			
			retList.add(item);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		cursor = null;
		
		return retList;
	}
	
	
	/**
	 * Get the list of testimonial section names from the database
	 * 
	 * @return
	 */
	public static ArrayList<SectionName> getSectionNameList(Context context)
	{
		ArrayList<SectionName> retList = new ArrayList<SectionName>();
		
		String query = context.getResources().getString(R.string.get_testimonials_section_names_query);
		Cursor cursor = R3MainView.Instance.mDBHandler.executeRawSQL(query);
		
		// Same null rule as getTestimonialList.
		if(cursor == null)
			return null;
		
		if(!cursor.moveToFirst())
		{
			cursor.close();
			cursor = null;
			return null;
		}
		
		while(!cursor.isAfterLast())
		{
			// Column 0 is the id and column 1 the name; SectionName takes them in the opposite
			// order.
			int pid = cursor.getInt(0);
			String name = cursor.getString(1);
			
			SectionName item = new SectionName(name,pid);
			
			retList.add(item);
			
			cursor.moveToNext();
		}		

		cursor.close();
		cursor = null;
		
		return retList;
	}
	
	/**
	 * Returns a list of Links
	 * @param context
	 * @return
	 */
	public static ArrayList<Link> getLinkList(Context context) {
		ArrayList<Link> retList = new ArrayList<Link>();
		
		// select * relies on the table's column order, with title first and url second.
		String query = "select * from links order by title" ;
		Cursor cursor = R3MainView.Instance.mDBHandler.executeRawSQL(query);
		
		if(cursor == null)
			return null;
		
		if(!cursor.moveToFirst())
		{
			cursor.close();
			cursor = null;
			return null;
		}
		
		while(!cursor.isAfterLast())
		{
			String title = cursor.getString(0);
			String url = cursor.getString(1);
			Link item = new Link(title, url);
			
			retList.add(item);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		cursor = null;
		
		return retList;
	}
	
	/**
	 * Only a case-sensitive ".jpg" ending gives ".jpg"; every other url, ".JPG" included, gets
	 * ".png". A null url throws.
	 */
	public static String getImageExtention(String url)
	{
		String imageExtention = ".png";
		if(url.endsWith(".jpg"))
		{
			imageExtention = ".jpg";
		}
		return imageExtention;
	}

}
