package com.cyrinor.main.classes.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Resolves images in three tiers: the in-memory weak cache, then a file on external storage, then
 * a network download.
 */
public class ImageLoader {
	
	private static final String TAG = ImageLoader.class.getName();
	private static HashMap<String, WeakReference<Bitmap>> mImageStore;
	
	public ImageLoader() {
		
	}
	
	/**
	 * loads image from app cache, external storage or web
	 * @param iv
	 * @param url
	 */
	public static void loadImage(ImageView iv, String url) {
		MyLog.d(TAG, "load image: " + url);
		// The lookup runs before the null check below. HashMap accepts a null key, so a null url
		// reaches this point without an exception.
		WeakReference<Bitmap> bmRef;
		synchronized (getImageStore()) {
			bmRef = getImageStore().get(url);
		}
		if (bmRef != null && bmRef.get() != null) {
			MyLog.d(TAG, "image is in app cache");
			iv.setImageBitmap(bmRef.get());
		} else {
			MyLog.d(TAG, "image is not in app cache");
			
			MyLog.d(TAG, "try to load from external storage");
			if (url == null) {
				MyLog.e(TAG, "Image URL was null!");
			} else {
				// Bitmaps read from disk are not put into the memory cache, so each call decodes
				// the file again.
				Bitmap bm = tryLoadingFromExternalStorage(url);
				if (bm != null) {
					iv.setImageBitmap(bm);
				} else {
					MyLog.d(TAG, "try to load from web");
					startLoadingFromWeb(iv, url);
				}
			}
			
		}	
	}
	
	/**
	 * Load image from web
	 * @param url
	 */
	public static void startLoadingFromWeb(ImageView iv, String url) {
		ImageLoadTask task = new ImageLoadTask(iv);
		// AsyncTask.execute has to be called on the UI thread.
		task.execute(url);
	}
	
	/**
	 * Try loading of image from SD card cache
	 * @return {@link Bitmap} - if null, no image existed
	 */
	public static Bitmap tryLoadingFromExternalStorage(String url) {
		Bitmap bitmap = null;
		// Returns null when storage is not mounted, or when the file is absent or cannot be
		// decoded.
		if (Utils.isSdCardMounted()) { // only available if we can mount SD card
			String imgPath = Constants.CACHE_PATH + File.separator+ Utils.convertToFilename(url);
			bitmap = BitmapFactory.decodeFile(imgPath);
		}
		return bitmap;
	}
	
	public static HashMap<String, WeakReference<Bitmap>> getImageStore() {
		// Created lazily on first access.
		if (mImageStore == null) {
			mImageStore = new HashMap<String, WeakReference<Bitmap>>();
		}
		return mImageStore;
	}

	public static void setImageStore(
			HashMap<String, WeakReference<Bitmap>> mImageStore) {
		ImageLoader.mImageStore = mImageStore;
	}
}
