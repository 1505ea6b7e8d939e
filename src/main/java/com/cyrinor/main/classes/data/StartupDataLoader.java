/*
 * Loads the data the app needs at start-up. It first restores cached images and files from the SD
 * card, then sends four backend requests for content, product groups, providers and products. Each
 * request has its own callback field, and each callback stores what arrives (into ImageUtils,
 * FileUtils, StringUtil, shared preferences or GlobalDataHolder) before reporting to finishCall.
 * finishCall keeps the still-pending callbacks in a vector and tells the StartupDataCallback
 * listener whether everything loaded or something failed. The listener is dropped after the first
 * failure, so one run reports at most one failure. Progress amounts are pushed to an
 * UpdateLoadingIndicator along the way.
 */
package com.cyrinor.main.classes.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrinor.main.backend.files.FileUtils;
import com.cyrinor.main.backend.images.ImageUtils;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.content.ContentResult;
import com.cyrinor.main.entities.backend.filecontent.FileContentResult;
import com.cyrinor.main.entities.backend.imagecontent.ImageContentResult;
import com.cyrinor.main.entities.backend.products.GetProductsResponse;
import com.cyrinor.main.entities.backend.products.Product;
import com.cyrinor.main.entities.backend.providers.GetProvidersResponse;
import com.cyrinor.main.entities.backend.providers.Provider;
import com.cyrinor.main.entities.backend.textcontent.TextContentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class StartupDataLoader {

    protected static final String TAG = StartupDataLoader.class.getName();

    /**
     * Callback to inform registered listener when loading this data is done.
     */
    private StartupDataCallback mCallback;

    /**
     * List of callbacks, which must succeed before data loading is
     * finished.
     */
    private Vector<ContentCallback<?>> mCallVector;

    /**
     * Shared preferences object.
     */
    private SharedPreferences mPrefs;

    private Context mContext;

    /**
     * @param prefs    Shared preference object.
     */
    public StartupDataLoader(StartupDataCallback callback, SharedPreferences prefs) {
        // callback may be null, in which case finishCall still tracks results but informs nobody.
        // After the first failure report finishCall sets this field to null, so later results
        // never reach the listener.
        mCallback = callback;
        mPrefs = prefs;
    }

    /**
     * Loads data needed by the app in order to function.
     */
    public void loadData(Context c, UpdateLoadingIndicator updateUI) {
        // Kept for the callbacks, which run after this method returns and need a Context for
        // storage and widget updates.
        this.mContext = c;
        this.updateUI = updateUI;
        // The vector is recreated on each call, which drops any callbacks still pending from an
        // earlier run out of tracking.
        mCallVector = new Vector<ContentCallback<?>>();

        // When every request succeeds, the update amounts add up to 100. That is five calls of 5
        // here, 10 + 5 + 10 in the content callback, 20 for products, and 15 each for providers
        // and product groups.
        this.updateUI.update(5);

        // All four callbacks are registered before any request is sent. Otherwise an early
        // response could empty the vector too soon: if only the content callback were listed when
        // its success arrived, the size would drop to 0 and dataLoaded would fire with three
        // requests still outstanding.
        mCallVector.add(mProvidersCallback);
        mCallVector.add(mProductsCallback);
        mCallVector.add(mProductGroupsCallback);
        mCallVector.add(mContentCallback);

        ContentManager cm = ContentManager.getInstance();

        this.updateUI.update(5);

        // load image folder
        ImageUtils utils = ImageUtils.getInstance();
        // Cached images are read before the requests go out, so their stored content is already in
        // memory even if the backend calls fail.
        utils.loadFromSDCard(c.getApplicationContext());
        MyLog.d(TAG, "image urls: " + utils.getImageContentSize());

        this.updateUI.update(5);

        FileUtils fileutil = FileUtils.getInstance();
        // Cached file content is restored the same way as the images, before any request is sent.
        fileutil.loadFromSDCard(c.getApplicationContext());
        MyLog.d(TAG, "file content: " + fileutil.size() + " entries.");

        this.updateUI.update(5);

        // load available content from backend
        cm.getContent(mContentCallback);
        // Nothing here depends on which callback finishes first, since finishCall only counts how
        // many remain. The provider map does depend on it: whichever of the provider and product
        // group callbacks runs first sets the map.
        cm.getProductGroups(mProductGroupsCallback);
        cm.getProviders(mProvidersCallback);
        cm.getProducts(mProductsCallback, null);

        this.updateUI.update(5);
    }

    /**
     * Field initializers run when the loader is constructed, so this and the other callback fields
     * already exist when loadData registers them, even though they are declared below it.
     */
    private ContentCallback<ContentResult> mContentCallback =
            new ContentCallback<ContentResult>() {

                @Override
                public void onDataLoaded(String requestID, ContentResult data) {
                    // A null ContentResult counts as an online loading failure and drops the
                    // listener.
                    if (data != null) {
                        TextContentResult resultText = data.getTextContentResult();
                        ImageContentResult resultImage = data.getImageContentResult();
                        FileContentResult resultFile = data.getFileContentResult();

                        if (resultImage.getResult() != null) {

                            // New image URLs are merged into ImageUtils, written to the SD card,
                            // and then read back from the card at the end of this block.
                            ImageUtils.getInstance().fillUrls(mContext.getApplicationContext(), resultImage.getResult());
                            ImageUtils.getInstance().saveToSDCard(mContext.getApplicationContext());

                            // The retrieval flag defaults to true when absent and is cleared only
                            // once a non-empty result has arrived. An empty response therefore
                            // leaves the initial retrieval forced on the next start.
                            if (resultImage.getResult().size() > 0
                                    && mPrefs
                                    .getBoolean(
                                            Constants.PREFS_RETRIEVE_INITIAL_IMAGE_CONTENT,
                                            true)) {
                                // now we have image content and can save that we
                                // don't have to force initial image retrieval.
                                SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putBoolean(
                                        Constants.PREFS_RETRIEVE_INITIAL_IMAGE_CONTENT,
                                        false);
                                SharedPreferencesHelper.savePreferences(editor);
                            }

                            ImageUtils.getInstance().loadFromSDCard(mContext);
                        }

                        updateUI.update(10);

                        if (resultFile.getResult() != null) {
                            // File content goes through the same steps as images, except that
                            // nothing is reloaded from the SD card afterwards.
                            FileUtils.getInstance().fill(mContext.getApplicationContext(), resultFile.getResult());
                            FileUtils.getInstance().saveToSDCard(mContext.getApplicationContext());

                            if (resultFile.getResult().size() > 0
                                    && mPrefs
                                    .getBoolean(
                                            Constants.PREFS_RETRIEVE_INITIAL_FILE_CONTENT,
                                            true)) {
                                // now we have file content and can save that we
                                // don't have to force initial file retrieval.
                                SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putBoolean(
                                        Constants.PREFS_RETRIEVE_INITIAL_FILE_CONTENT,
                                        false);
                                SharedPreferencesHelper.savePreferences(editor);
                            }
                        }

                        updateUI.update(5);

                        if (resultText.getResult() != null) {
                            StringUtil.getInstance().fillStrings(mContext,
                                    resultText.getResult());
                            StringUtil.getInstance().saveOnSDCard(mContext);

                            // Runs after the strings are filled and saved, because
                            // storeWidgetTexts reads the widget texts back through StringUtil.
                            storeWidgetTexts();

                            if (resultText.getResult().size() > 0
                                    && mPrefs
                                    .getBoolean(
                                            Constants.PREFS_RETRIEVE_INITIAL_TEXT_CONTENT,
                                            true)) {
                                // now we have text content and can save that we
                                // don't have to force initial text retrieval.
                                SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putBoolean(
                                        Constants.PREFS_RETRIEVE_INITIAL_TEXT_CONTENT,
                                        false);
                                SharedPreferencesHelper.savePreferences(editor);
                            }
                        }
                        updateUI.update(10);

                        // Only this success path removes the content callback from the pending
                        // vector. Each of the three sub-results is stored only when non-null, yet
                        // the call still counts as successful.
                        finishCall(this, LOAD_RESULT.SUCCESSFULL);
                    } else {
                        MyLog.e(TAG, "result is null");
                        // loading was a success, but we could not retrieve all
                        // data needed.
                        finishCall(this, LOAD_RESULT.ONLINE_DATA_LOADING_FAILED);
                    }
                }

                @Override
                public void onError(APIException exception) {
                    exception.printStackTrace();
                    finishCall(this, LOAD_RESULT.ONLINE_DATA_LOADING_FAILED);
                }
            };
    private ContentCallback<GetProductsResponse> mProductsCallback =
            new ContentCallback<GetProductsResponse>() {

                @Override
                public void onError(APIException exception) {
                    finishCall(this, LOAD_RESULT.ONLINE_DATA_LOADING_FAILED);
                }

                @Override
                public void onDataLoaded(String requestID,
                                         GetProductsResponse data) {

                    if (data != null && data.getResult() != null) {
                        storeAvailableProducts(data.getResult());

                        updateUI.update(20);

                        finishCall(this, LOAD_RESULT.SUCCESSFULL);
                    } else {
                        MyLog.e(TAG, "result is null");
                        // loading was a success, but we could not retrieve all
                        // data needed.
                        finishCall(this, LOAD_RESULT.ONLINE_DATA_LOADING_FAILED);
                    }
                }
            };
    private ContentCallback<GetProvidersResponse> mProvidersCallback =
            new ContentCallback<GetProvidersResponse>() {

                @Override
                public void onError(APIException exception) {
                    finishCall(this, LOAD_RESULT.ONLINE_DATA_LOADING_FAILED);
                }

                @Override
                public void onDataLoaded(String requestID,
                                         GetProvidersResponse data) {

                    if (data != null && data.getResult() != null) {

                        MyLog.d(TAG,
                                "fetched provider count 2: "
                                        + data.getResult().size());
                        // Providers are keyed by code, so a duplicate code in the response keeps
                        // only the last entry.
                        Map<String, Provider> map = new HashMap<String, Provider>();
                        for (Provider provider : data.getResult()) {
                            map.put(provider.getCode(), provider);
                        }
                        // merge into the already known providers
                        GlobalDataHolder.setAvailableProviders(map);

                        updateUI.update(15);

                        finishCall(this, LOAD_RESULT.SUCCESSFULL);
                    } else {
                        MyLog.e(TAG, "result is null");
                        // loading was a success, but we could not retrieve all
                        // data needed.
                        finishCall(this, LOAD_RESULT.ONLINE_DATA_LOADING_FAILED);
                    }
                }
            };
    private ContentCallback<GetProvidersResponse> mProductGroupsCallback =
            new ContentCallback<GetProvidersResponse>() {

                @Override
                public void onDataLoaded(String requestID,
                                         GetProvidersResponse data) {

                    if (data != null && data.getResult() != null) {
                        MyLog.d(TAG,
                                "available product groups: "
                                        + data.getResult().size());
                        // Product groups arrive as Provider objects and go into the same provider
                        // map as the providers request. Fields already set by one batch are kept,
                        // and the other batch fills only the gaps.
                        Map<String, Provider> map = new HashMap<String, Provider>();
                        for (Provider productGroup : data.getResult()) {
                            map.put(productGroup.getCode(), productGroup);
                        }
                        // merge into the already known providers
                        GlobalDataHolder.setAvailableProviders(map);

                        updateUI.update(15);

                        finishCall(this, LOAD_RESULT.SUCCESSFULL);
                    } else {
                        MyLog.d(TAG, "product groups response is null!");
                        finishCall(this, LOAD_RESULT.ONLINE_DATA_LOADING_FAILED);
                    }
                }

                @Override
                public void onError(APIException exception) {
                    exception.printStackTrace();
                    finishCall(this, LOAD_RESULT.ONLINE_DATA_LOADING_FAILED);
                }

            };

    private UpdateLoadingIndicator updateUI;

    /**
     * This method is called every time a call to the backend has finished.
     * All necessary data loading subparts are then queried
     * in this method in order to know, whether or not data loading was
     * finished successfully.
     */
    private synchronized void finishCall(ContentCallback<?> callback,
                                         LOAD_RESULT result) {

        // The method is synchronized, so calls from different callbacks run one at a time against
        // the shared vector and listener. After a failure the listener is null, so a later success
        // still shrinks the vector but notifies nobody. The failed callback also stays in the
        // vector, so the size cannot reach zero in that run.
        switch (result) {
            case LOADING_FAILED:
                if (mCallback != null) {
                    // As in the online failure case, the listener is notified once and then
                    // dropped.
                    mCallback.errorDuringLoading();
                    mCallback = null;
                }

                break;

            case SUCCESSFULL:
                // Removal is by identity of the callback object. A callback reporting success
                // twice only shrinks the vector once.
                mCallVector.remove(callback);
                MyLog.i(TAG, "Size of remaining callbacks: " + mCallVector.size());
                // The dataLoaded branch keeps the listener, unlike the two failure cases.
                if (mCallVector.size() == 0) {
                    if (mCallback != null) {
                        mCallback.dataLoaded();
                    }
                }
                break;

            case ONLINE_DATA_LOADING_FAILED:
                if (mCallback != null) {
                    mCallback.neededDataNotAvailable();
                    mCallback = null;
                }
                break;

            default:
                break;
        }

    }

    private void storeAvailableProducts(ArrayList<Product> data) {
        // Keyed by product code, so a duplicate code keeps the last product. The whole product map
        // in GlobalDataHolder is replaced rather than merged.
        HashMap<String, Product> productList = new HashMap<String, Product>();
        for (Product prod : data) {
            productList.put(prod.getCode(), prod);
        }
        GlobalDataHolder.setAvailableProducts(productList);
    }

    private void storeWidgetTexts() {
        // StringUtil is expected to return the key itself when it has no text for it, which the
        // checks below filter out.
        String widgetText = StringUtil.getInstance().getString("widget_setup_text");
        String widgetReloadMax = StringUtil.getInstance().getString("widget_reloadmax_text");
        // Preferences are written and widgets refreshed only when at least one of the two texts
        // was accepted.
        boolean update = false;

        SharedPreferences.Editor editor = mPrefs.edit();

        // a text equal to its key means no text was delivered for it
        if (widgetText != null
                && widgetText.length() > 0
                && !widgetText.equals("widget_setup_text")) {
            editor.putString(Constants.PREFS_WIDGET_TEXT_CONFIG, widgetText);
            update = true;
        }

        if (widgetReloadMax != null
                && widgetReloadMax.length() > 0
                && !widgetReloadMax.equals("widget_reloadmax_text")) {
            editor.putString(Constants.PREFS_WIDGET_RELOADMAX_TEXT, widgetReloadMax);
            update = true;
        }

        if (update) {
            SharedPreferencesHelper.savePreferences(editor);
            // Widgets are redrawn after the preferences are saved, so they can pick up the new
            // texts.
            Utils.updateWidgets(mContext);
        }
    }

    /**
     * Callback to inform listener about the result of data loading.
     */
    public interface StartupDataCallback {
        /**
         * Called for ONLINE_DATA_LOADING_FAILED, while errorDuringLoading is called for
         * LOADING_FAILED. dataLoaded is called when no callbacks remain pending.
         */
        void neededDataNotAvailable();

        void dataLoaded();

        void errorDuringLoading();
    }

    public interface UpdateLoadingIndicator {
        /**
         * Receives the progress amounts passed by loadData and by the callbacks on success.
         */
        void update(int percentage);
    }

    /**
     * Result of loading step.
     */
    private enum LOAD_RESULT {
        /**
         * SUCCESSFULL removes a pending callback. Either failure value notifies the listener once
         * and then drops it.
         */
        SUCCESSFULL, ONLINE_DATA_LOADING_FAILED, LOADING_FAILED
    }

}
