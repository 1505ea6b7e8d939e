/*
 * Keeps backend data in static fields shared by the whole app: providers, products, the shop
 * response, the backend version, the shop string and shop data. Nothing is loaded here. Other code
 * downloads the data and passes it in through the setters, and readers get those same objects
 * back, so a change to a returned map is seen by every caller. Providers are handled differently
 * from the rest: setAvailableProviders merges each new batch into the map already held instead of
 * replacing it, and getProvidersWithProducts filters that merged map.
 */
package com.cyrinor.main.classes.data;

import com.cyrinor.main.entities.backend.products.Product;
import com.cyrinor.main.entities.backend.providers.Provider;
import com.cyrinor.main.entities.backend.shop.ShopData;
import com.cyrinor.main.entities.backend.shop.ShopResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Global data class to store commonly used data from the backend, when it is
 * loaded into the application.
 */
public class GlobalDataHolder {

    /**
     * stored in the dataholder and is updated, whenever the provider information has been
     * downloaded from the backend.
     */
    private static Map<String, Provider> mAvailableProviders;

    /**
     * shop response object downloaded from server containing vital information about the shop.
     */
    private static ShopResponse mShopResponse;

    /**
     * Null until setAvailableProducts is first called. The startup loader fills it keyed by
     * product code.
     */
    private static HashMap<String, Product> mAvailableProducts;

    /**
     * version of backend
     */
    private static String mCoreVersion;
    private static String mShop;
    /**
     * Starts as an empty ShopData, so getShopData returns an object rather than null until
     * setShopData replaces it.
     */
    private static ShopData mShopData = new ShopData();

    public static HashMap<String, Product> getAvailableProducts() {
        return mAvailableProducts;
    }

    public static void setAvailableProducts(HashMap<String, Product> mAvailableProducts) {
        GlobalDataHolder.mAvailableProducts = mAvailableProducts;
    }

    public static Map<String, Provider> getAvailableProviders() {
        return mAvailableProviders;
    }

    /**
     * Returns all providers with products only.
     */
    public static List<Provider> getProvidersWithProducts() {
        // Always builds a fresh list, which is empty when no providers are stored yet. Entries
        // follow the held map's iteration order.
        List<Provider> list = new ArrayList<Provider>();
        if (mAvailableProviders != null && mAvailableProviders.size() > 0) {
            for (Provider provider : mAvailableProviders.values()) {
                if (provider.hasProducts()) {
                    list.add(provider);
                }
            }
        }

        return list;
    }

    public static void setAvailableProviders(Map<String, Provider> mAvailableProviders) {
        // When nothing is held yet, the caller's map is stored as it is, so that map object
        // becomes the held map and later merges write into it.
        if (GlobalDataHolder.mAvailableProviders == null || GlobalDataHolder.mAvailableProviders.isEmpty()) {
            GlobalDataHolder.mAvailableProviders = mAvailableProviders;
        } else {
            // A code already held keeps its existing Provider, and only that provider's null
            // fields are filled from the incoming one. For example, if product groups arrive first
            // with a null name, the later provider batch supplies the name without overwriting any
            // field already set.
            for (Provider prov : mAvailableProviders.values()) {
                if (GlobalDataHolder.mAvailableProviders.containsKey(prov.getCode())) {
                    Provider original = GlobalDataHolder.mAvailableProviders.get(prov.getCode());
                    if (original.getName() == null) {
                        original.setName(prov.getName());
                    }

                    if (original.getLoginMethod() == null) {
                        original.setLoginMethod(prov.getLoginMethod());
                    }

                    if (original.getMobileProviderData() == null) {
                        original.setMobileProviderData(prov.getMobileProviderData());
                    }

                    if (original.getProductGroupType() == null) {
                        original.setProductGroupType(prov.getProductGroupType());
                    }

                    if (original.getProviderStatus() == null) {
                        original.setProviderStatus(prov.getProviderStatus());
                    }

                    if (original.getRegistrationURL() == null) {
                        original.setRegistrationURL(prov.getRegistrationURL());
                    }

                    // The products flag can only be switched on here, never off, so a provider
                    // flagged by either batch stays flagged.
                    if (prov.hasProducts()) {
                        original.setHasProducts(prov.hasProducts());
                    }

                    GlobalDataHolder.mAvailableProviders.put(original.getCode(), original);
                } else {
                    // A code not yet known is added with the incoming Provider object itself.
                    GlobalDataHolder.mAvailableProviders.put(prov.getCode(), prov);
                }
            }
        }
    }

    /**
     * @return the shopReponse
     */
    public static ShopResponse getShopResponse() {
        return mShopResponse;
    }

    /**
     * @param mShopResponse the shopReponse to set
     */
    public static void setShopResponse(ShopResponse mShopResponse) {
        GlobalDataHolder.mShopResponse = mShopResponse;
    }

    /**
     * @return the backend version
     */
    public static String getCoreVersion() {
        return mCoreVersion;
    }

    /**
     * @param mCoreVersion the backend version to set
     */
    public static void setCoreVersion(String mCoreVersion) {
        GlobalDataHolder.mCoreVersion = mCoreVersion;
    }

    public static void setShop(String mShop) {
        GlobalDataHolder.mShop = mShop;
    }

    public static String getShop() {
        return mShop;
    }

    public static void setShopData(ShopData shopData) {
        mShopData = shopData;
    }

    public static ShopData getShopData() {
        return mShopData;
    }
}
