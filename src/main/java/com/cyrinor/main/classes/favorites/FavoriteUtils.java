/*
 * Keeps at most five favorites in memory and mirrors them to a private app file with Java
 * serialization. The constructor loads that file once and falls back to an empty list when loading
 * fails; each add or remove then rewrites the whole list. getInstance creates one shared instance
 * on first use and keeps the Context from that first call.
 */
package com.cyrinor.main.classes.favorites;

import android.content.Context;

import com.cyrinor.main.classes.MyLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteUtils {
	
	/**
	 * addFavorite refuses and isFull reports true once the list holds this many; with four entries
	 * one more add succeeds, and the next returns false without saving.
	 */
	private static final int MAX_SIZE = 5;

	private static final String TAG = FavoriteUtils.class.getName();
	private static final String FILENAME = "favorites";
	private static FavoriteUtils instance;
	public static FavoriteUtils getInstance(Context c) {
		if (instance == null) {
			instance = new FavoriteUtils(c);
		}
		return instance;
	}
	
	private List<Favorite> mFavorites;
	private Context mContext;
	
	public FavoriteUtils(Context c) {
		mContext = c;
		// loadFavorites assigns mFavorites itself on success; on failure the field is still null,
		// so the empty list is created here.
		boolean success = loadFavorites();
		if (!success) {
			MyLog.d(TAG, "creating empty list");
			mFavorites = new ArrayList<Favorite>();
		} else {
			MyLog.d(TAG, "loading successful: " + String.valueOf(mFavorites.size()) + " elements");
		}
	}
	
	/**
	 * Add favorite handler
	 * @param favorite
	 * @return true if the favorite was added
	 */
	public boolean addFavorite(Favorite favorite) {
		boolean isAdded = false;
		// The result reflects only the in-memory add; the return value of saveFavorites is not
		// consulted.
		if (mFavorites != null && mFavorites.size() < MAX_SIZE) {
			mFavorites.add(favorite);
			saveFavorites();
			isAdded = true;
		}
		return isAdded;
	}

	/**
	 * Remove favorite handler
	 * @param favorite
	 * @return true if removing and saving were successful
	 */
	public boolean removeFavorite(Favorite favorite) {
		boolean isRemoved = false;
		if (mFavorites != null && mFavorites.size() > 0) {
			// List.remove relies on Favorite.equals, which is not overridden, so only the stored
			// instance matches; containsFavorite returns that instance by msisdn. The file is
			// rewritten even when nothing was removed.
			boolean removed = mFavorites.remove(favorite);
			boolean saved = saveFavorites();
			MyLog.d(TAG, "removed: " + removed + ", saved: " + saved);
			if (removed && saved)
				isRemoved = true;
		}
		return isRemoved;
	}

	/**
	 * Check if favorite already exists
	 * @param {@link Favorite}
	 * @return {@link Favorite} if we found equality, otherwise return null
	 */
	public Favorite containsFavorite(Favorite favorite) {
		boolean contains = false;
		Favorite f = null;
		if (mFavorites != null && mFavorites.size() > 0) {
			Iterator<Favorite> it = mFavorites.iterator();
			while (it.hasNext()) {
				f = it.next();
				// Only msisdn is compared; name and provider are ignored.
				if (f.getMsisdn().equals(favorite.getMsisdn()))
				{
					contains = true;
					break;
				}
			}				
		}
		// The flag is needed because f still holds the last element when no entry matched.
		if (contains) {
			return f;
		}
		return null;
	}
	
	/**
	 * The live list is returned, so callers that remove while iterating must copy it first.
	 */
	public List<Favorite> getFavorites() {
		return mFavorites;
	}
	
	/**
	 * 
	 * @return number of {@link Favorite}
	 */
	public int getFavoriteCount() {
		return mFavorites != null ? mFavorites.size() : 0; 
	}
	
	/**
	 * Check if the maximum favorite size is reached
	 * @return
	 */
	public boolean isFull() {
		if (mFavorites != null && mFavorites.size() >= MAX_SIZE)
			return true;
		return false;
	}

	/**
     * load saved favorites if available
     */
	@SuppressWarnings("unchecked")
	private boolean loadFavorites() {
		MyLog.d(TAG, "loading favorites");
		ObjectInputStream input;
		FileInputStream file = null;
		try {
			// On first run no file exists, so the FileNotFoundException path returns false and the
			// constructor starts with an empty list.
			file = mContext.openFileInput(FILENAME);
			input = new ObjectInputStream(file);
			mFavorites = (List<Favorite>) input.readObject();
			input.close();
			return true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// let's try and repair by deleting the old version
			mContext.deleteFile(FILENAME);
		} finally {
			// Closing the raw stream here also covers failures that happen before the
			// ObjectInputStream was built.
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

    /**
     * saves all necessary data to persistant storage
     */
	public boolean saveFavorites() {
		MyLog.d(TAG, "saving favorites");
		boolean success = false;
		if (mFavorites != null) {
			ObjectOutputStream outputStream;
			FileOutputStream file = null;
			try {
				file = mContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
				outputStream = new ObjectOutputStream(file);
				outputStream.writeObject(mFavorites);
				outputStream.flush();
				outputStream.close();
				success = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return success;
	}
}
