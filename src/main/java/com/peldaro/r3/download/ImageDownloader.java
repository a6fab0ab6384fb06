package com.peldaro.r3.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.peldaro.r3.common.R3Constants;
import com.peldaro.r3.common.R3Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows images from the network in image views. Each image is kept in R3Constants.TEMP_IMAGE_PATH
 * under the tag its view carries, so a kept image is shown again without a fetch.
 */
public class ImageDownloader {
	private static ImageDownloader instance;
	
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	
	public static synchronized ImageDownloader getInstance()
	{
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}
	
	/**
	 * Shows the image at url in imageView. The view's tag names the kept file, and a fetch that
	 * ends after the view has been given another tag is not shown in it.
	 */
	public void download(final String url, final ImageView imageView)
	{
		final Object tag = imageView.getTag();
		final File imageFile = new File(R3Constants.TEMP_IMAGE_PATH + tag + R3Utils.getImageExtention(url));
		
		if (imageFile.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					imageFile.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(imageFile);
					byte[] buff = new byte[4 * 1024];
					int read;
					while ((read = in.read(buff)) != -1) {
						out.write(buff, 0, read);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					// A failed fetch leaves no partial file behind, so the next call fetches again.
					imageFile.delete();
					e.printStackTrace();
					return;
				}
				
				final Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (tag != null && tag.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}, "ImageDownloader").start();
	}
}
