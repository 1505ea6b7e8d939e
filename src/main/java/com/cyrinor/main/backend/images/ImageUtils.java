package com.cyrinor.main.backend.images;

import android.content.Context;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.imagecontent.ImageEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton mapping image keys to ImageEntry objects. It is stored per locale in the same way as
 * file content.
 */
public class ImageUtils {
	private static final String TAG = ImageUtils.class.getName();
	private static final String IMAGE_SUFFIX = ".app_image_hdpi"; // The image keys have an extra suffix.
	private static final String PROVIDER_PREFIX = "productgroup.";
	private static final String PAYMENTTYPE_PREFIX = "paymenttype.";
	private static final String PRODUCT_PREFIX = "product.";
	private static String localFilePath = "imagecontent_" + Utils.getLocaleString();
	
	private static ImageUtils instance = null;
	private Map<String,ImageEntry> mUrls = new HashMap<String, ImageEntry>();
	
	/**
	 * True once at least one entry has been loaded or added by fillUrls.
	 */
	public boolean isFilled(){
		return !mUrls.isEmpty(); 
	}
	
	public int getImageContentSize(){
		return mUrls.size();
	}
	
	private ImageUtils(){}
	
	/**
	 * Returns the only instance of this class.
	 * @return ImageUtils instance
	 */
	public static ImageUtils getInstance(){
		if(instance == null){
			instance = new ImageUtils();
		}
		return instance;
	}
	
	/**
	 * Fills urls map.
	 * @param context
	 * @param content list of urls
	 */
	public void fillUrls(Context context, List<ImageEntry> content) {
		MyLog.d(TAG, "fillUrls");
		// Cleared first so that, if loading fails, only the entries from content remain.
		mUrls.clear();
		// A successful load replaces the map. Entries from content then overwrite saved entries
		// with the same key.
		loadFromSDCard(context);
		if(content != null){
			for(ImageEntry entry : content){
				// Entries with a null key or null url are skipped.
				if(entry.getKey() != null && entry.getUrl() != null)
					mUrls.put(entry.getKey(), entry);
				}
		}
		MyLog.d(TAG, "urls filled: " + mUrls.size());
	}
	
	// load from serialized file
	@SuppressWarnings("unchecked")
	public void loadFromSDCard(Context context) {
		MyLog.i(TAG, "Loading image urls from SD card.");
		if(Utils.isSdCardMounted()){
			ObjectInputStream objInput = null;
			try {
				objInput = new ObjectInputStream(context.openFileInput(localFilePath));
				// Replaces the map object. On any exception the current map is kept unchanged.
				mUrls = (HashMap<String,ImageEntry>)objInput.readObject();
			} catch(FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (objInput != null)
					try {
						objInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			MyLog.e(TAG, "No SD card mounted. Loading image urls is not possible!");
		}
	}
	
	public void saveToSDCard(Context context) {
		MyLog.i(TAG, "Saving current image urls to SD card.");
		// Writes only when Utils.isSdCardMounted() reports true. Failures are printed and not
		// reported to the caller.
		if(Utils.isSdCardMounted()){
			ObjectOutputStream objOutput = null;
			try {
				objOutput = new ObjectOutputStream(context.openFileOutput(localFilePath, Context.MODE_PRIVATE));
				objOutput.writeObject(mUrls);
			} catch(FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (objOutput != null)
					try {
						objOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			MyLog.e(TAG, "No SD card mounted. Saving image urls is not possible!");
		}
	}
	
	/**
	 * Returns the url belonging to the given image code.
	 * @param key image code
	 * @return url
	 */
	public String getUrl(String key){
		// Tries the exact key first, then the lowercased key. Returns an empty string, not null,
		// when neither is found.
		String url = "";
		ImageEntry entry = mUrls.get(key);
		if(entry != null){
			url = entry.getUrl();
		} else {
			entry = mUrls.get(key.toLowerCase());
			if(entry != null)
				url = entry.getUrl();
		}
		return url;
	}
	
	/**
	 * Returns the url belonging to the given provider code.
	 * @param providerCode provider code
	 * @return url
	 */
	public String getProviderUrl(String providerCode){
		// For example, provider code "abc" gives the key "productgroup.abc.app_image_hdpi".
		String key = PROVIDER_PREFIX + providerCode + IMAGE_SUFFIX;
		MyLog.d(TAG, "provider key: " + key);
		return getUrlWithProcessedCode(key);
	}
	
	/**
	 * Returns the url belonging to the given product code.
	 * @param productCode product code
	 * @return url
	 */
	public String getProductUrl(String productCode){
		String key = PRODUCT_PREFIX + productCode + IMAGE_SUFFIX;
		MyLog.d(TAG, "provider key: " + key);
		return getUrlWithProcessedCode(key);
	}
	
	/**
	 * Returns the url belonging to the given payment type code.
	 * @param paymentTypeCode payment type code
	 * @return url
	 */
	public String getPaymentTypeUrl(String paymentTypeCode){
		// For example, code "xyz" gives the key "paymenttype.xyz.app_image_hdpi".
		String key = PAYMENTTYPE_PREFIX + paymentTypeCode + IMAGE_SUFFIX;
		MyLog.d(TAG, "paymenttype key: " + key);
		return getUrlWithProcessedCode(key);
	}
	
	/**
	 * Generic method to get the url belonging to given code which is already processed (e.g. obi image code).
	 * @param processedCode
	 * @return url
	 */
	private String getUrlWithProcessedCode(String processedCode){
		// Same lookup as getUrl, but returns null when neither the exact nor the lowercased key is
		// found.
		String url = null;
		ImageEntry entry = mUrls.get(processedCode);
		if(entry != null){
			url = entry.getUrl();
		} else {
			entry = mUrls.get(processedCode.toLowerCase());
			if(entry != null)
				url = entry.getUrl();
		}
		return url;
	}
	
	/**
	 * Returns the ImageEntry belonging to the given image code.
	 * @param key image code
	 * @return ImageEntry object
	 */
	public ImageEntry getImageEntry(String key){
		// Exact key first, then lowercased key. Returns null if neither exists.
		ImageEntry entry = mUrls.get(key);
		if(entry == null){
			entry = mUrls.get(key.toLowerCase());
		}
		return entry;
	}

}
