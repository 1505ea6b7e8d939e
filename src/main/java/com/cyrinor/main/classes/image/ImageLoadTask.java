/*
 * Downloads one image URL on a background thread and decodes it. It stores the bitmap in
 * ImageLoader's shared weak-reference map keyed by URL and as a PNG file under the cache path,
 * then sets it on the ImageView on the UI thread. ImageLoader.loadImage starts it only after both
 * the memory and file lookups miss.
 */
package com.cyrinor.main.classes.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = ImageLoadTask.class.getName();

	private ImageView mImage;
	private String mUrl;

	public ImageLoadTask(ImageView iv) {
		mImage = iv;
	}

	/**
	 * Exceptions from the request are printed and swallowed, so callers get null instead of an
	 * exception.
	 */
	private static InputStream openHttpConnection(String strURL) throws IOException {
		InputStream in = null;
		try {
			in = HttpConnection.doHttpGet(strURL, new HashMap<String, String>(), HttpConnection.REST_API.V2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return in;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		InputStream in = null;
		Bitmap bm = null;
		// Only the first execute argument is used.
		mUrl = params[0];
		try {
			in = openHttpConnection(mUrl);
			bm = BitmapFactory.decodeStream(in, null, null);
			if (bm != null) {
				// STORE TO APP CACHE
				if (ImageLoader.getImageStore() != null && bm != null)
					synchronized (ImageLoader.getImageStore()) {
						// Locked because loadImage reads the same map on the UI thread; the weak
						// reference lets the bitmap be collected, after which loadImage falls back
						// to the file cache.
						ImageLoader.getImageStore().put(mUrl, new WeakReference<Bitmap>(bm));
					}
	 
				// STORE TO EXTERNAL STORAGE
				saveBitmapToSDCard(bm, mUrl);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
	 
		// A null result clears the view instead of keeping an earlier image.
		if (mImage != null) {
			if(result != null){
				mImage.setImageBitmap(result);
			} else {
				mImage.setImageBitmap(null);
			}
		}
	}
	
	private void saveBitmapToSDCard(Bitmap bi, String url) {
		// Named with the same convertToFilename call that
		// ImageLoader.tryLoadingFromExternalStorage uses, so the next load finds this file.
		File f = new File(Constants.CACHE_PATH + File.separator+ Utils.convertToFilename(url));
		FileOutputStream fos = null;
		try {
			createFolders();
			f.createNewFile();
			fos = new FileOutputStream(f);
			bi.compress(Bitmap.CompressFormat.PNG, 100 /* ignored */, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private void createFolders() {
		MyLog.d(TAG, "createFolders");
		File dir = new File(Constants.CACHE_PATH);
		if (!dir.exists()) { // create dir if not exists
			dir.mkdirs();
		}
		
		// An empty .nomedia file keeps the Android media scanner from listing the cached images in
		// galleries.
		File nomediaMarker = new File(Constants.CACHE_PATH + ".nomedia");
		if (!nomediaMarker.exists()) {
			try {
				MyLog.d(TAG, "nomediaMarker.createNewFile: " + nomediaMarker.getAbsolutePath());
				nomediaMarker.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
