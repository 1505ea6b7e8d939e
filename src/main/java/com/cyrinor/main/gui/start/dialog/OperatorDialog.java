/*
 * Lets the user pick a mobile provider from a list filtered by the SIM operator, and records the
 * choice for the rest of the login screen. initValues builds the filtered and full provider lists
 * from GlobalDataHolder and then calls initProviderUI, which preselects a provider only when
 * exactly one is listed. initValues must run before createOperatorDialog, because the dialog reads
 * the adapter and the selected position they prepare. Picking a provider sets
 * BalanceHelper.currentOperator, updates the flag view and requests that provider's products. The
 * answer to that request is stored as a top-up flag in the "pref_global" preferences.
 */
package com.cyrinor.main.gui.start.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.cyrinor.main.backend.images.ImageUtils;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.entities.backend.products.GetProductsResponse;
import com.cyrinor.main.entities.backend.providers.Provider;
import com.cyrinor.main.gui.start.LoginActivityV3;
import com.cyrinor.main.gui.start.adapter.ProviderListAdapter;
import com.cyrinor.main.gui.start.views.LoginActivityV3Views;

import java.util.Collections;
import java.util.Vector;

public class OperatorDialog {
    protected static final String TAG = OperatorDialog.class.getName();
    /**
     * Providers currently offered, either the SIM-filtered subset or the very same object as
     * mItemsVectorAll after a fallback or "show all".
     */
    private Vector<Provider> mItemsVector;
    private Vector<Provider> mItemsVectorAll;
    private ProviderListAdapter mProviderListAdapter;
    /**
     * Checked row handed to the adapter and the dialog; -1 means nothing is selected.
     */
    private int mSelectedOperatorPosition;
    private LoginActivityV3 mActivity;
    private LoginActivityV3Views mViews;

    public OperatorDialog(LoginActivityV3 activity, LoginActivityV3Views views) {
        mActivity = activity;
        mViews = views;
        mProviderListAdapter = new ProviderListAdapter(views.activity);
    }

    public void initValues(String simOperator, String simOperatorName) {
        MyLog.d(TAG, "simOperator: " + simOperator + ", simOperatorName: " + simOperatorName);

        mItemsVector = new Vector<Provider>();
        mItemsVectorAll = new Vector<Provider>();

        if (GlobalDataHolder.getAvailableProviders() != null) {
            MyLog.d(TAG, "providers count: " + GlobalDataHolder.getAvailableProviders().size());
            for (Provider prov : GlobalDataHolder.getAvailableProviders().values()) {
                // A provider is a candidate only if the SIM operator string is non-empty and
                // equals its operator code, ignoring case; every provider goes into the full list
                // regardless.
                if (simOperator.length() > 0 && prov.getMobileProviderData() != null &&
                        prov.getMobileProviderData().getSimOperator().equalsIgnoreCase(simOperator)) {
                    MyLog.d(TAG, "name: " + prov.getMobileProviderData().getSimOperatorName());
                    // An empty SIM operator name accepts every provider whose code matched, e.g.
                    // simOperatorName "" keeps all providers with that code, while a non-empty
                    // name must also match, ignoring case.
                    if ((simOperatorName.length() > 0 && prov.getMobileProviderData().getSimOperatorName().equalsIgnoreCase(simOperatorName)) || simOperatorName.length() == 0) {
                        mItemsVector.add(prov);
                    }
                }
                mItemsVectorAll.add(prov);
            }
        }

        Collections.sort(mItemsVector);
        Collections.sort(mItemsVectorAll);
        MyLog.d(TAG, "items vector: " + mItemsVector.size());
        MyLog.d(TAG, "items vector all: " + mItemsVectorAll.size());
        // With no match, the filtered list becomes the full list itself, so both sizes are equal
        // and no "show all" row is added.
        if (mItemsVector.size() == 0) {
            mItemsVector = mItemsVectorAll;
        }

        CharSequence[] items = new CharSequence[mItemsVector.size()];
        for (int i = 0; i < mItemsVector.size(); i++) {
            items[i] = mItemsVector.get(i).getName();
        }

        if (mItemsVectorAll.size() != mItemsVector.size()) {
            MyLog.d(TAG, "show all providers button visible: " + mSelectedOperatorPosition);
            mProviderListAdapter.addShowAllItem();
        }

        initProviderUI();
    }

    public void initProviderUI() {
        // Only a single candidate is preselected and pushed into BalanceHelper; with zero or
        // several, the current operator is cleared and the prompt text is shown.
        if (mItemsVector.size() == 1) {
            mViews.flagOperator.setText(mItemsVector.get(0).getName());
            BalanceHelper.currentOperator = mItemsVector.get(0);
            mSelectedOperatorPosition = 0;
            String imageUrl = ImageUtils.getInstance().getProviderUrl(BalanceHelper.currentOperator.getCode());
            mViews.flagOperator.setFlagImage(imageUrl);
        } else {
            mViews.flagOperator.setText(StringUtil.getInstance().getString("app_0_chooseprovider"));
            BalanceHelper.currentOperator = null;
            mSelectedOperatorPosition = -1;
        }

        // When the one provider is preselected, the adapter and the dialog receive position 1
        // instead of 0, while -1 stays as "no selection".
        if (mSelectedOperatorPosition == 0) {
            mSelectedOperatorPosition = 1;
        }

        mProviderListAdapter.setData(mItemsVector, mSelectedOperatorPosition);

        // A "show all" row appears only while the list is a strict subset of all providers.
        if (mItemsVectorAll.size() != mItemsVector.size()) {
            MyLog.d(TAG, "show all providers button visible: " + mSelectedOperatorPosition);
            mProviderListAdapter.addShowAllItem();
        }

    }

    /**
     * Builds a single-choice AlertDialog over the shared adapter, with the row at
     * mSelectedOperatorPosition checked.
     */
    public Dialog createOperatorDialog() {
        return new AlertDialog.Builder(mViews.activity)
                .setSingleChoiceItems(mProviderListAdapter, mSelectedOperatorPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Reads the row from the list view's checked position rather than the
                        // whichButton argument.
                        mSelectedOperatorPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        Provider prov = mProviderListAdapter.getItem(mSelectedOperatorPosition);
                        // A null provider for the clicked row is handled as the "show all" entry,
                        // which expands the list instead of selecting anything.
                        if (prov == null) {
                            onShowAllClicked();
                        } else {
                            String operator = prov.getName();
                            mViews.flagOperator.setText(operator);
                            MyLog.d(TAG, "selected operator: " + prov.getCode());
                            mProviderListAdapter.setCheckedPosition(mSelectedOperatorPosition);

                            BalanceHelper.currentOperator = prov;

                            if (BalanceHelper.currentOperator.getMobileProviderData() != null) {
                                MyLog.d(TAG, "ussd command: " + BalanceHelper.currentOperator.getMobileProviderData().getUssdCommandBalance());
                            } else {
                                MyLog.d(TAG, "ussd command not available");
                            }

                            // Asynchronous request; its outcome only reaches
                            // mTopupPossibleCallback, which updates the stored top-up flag.
                            ContentManager.getInstance().getProducts(mTopupPossibleCallback, BalanceHelper.currentOperator.getCode());

                            String imageUrl = ImageUtils.getInstance().getProviderUrl(BalanceHelper.currentOperator.getCode());
                            MyLog.d(TAG, "image url: " + imageUrl);
                            mViews.flagOperator.setFlagImage(imageUrl);

                            // Only a real provider selection closes the dialog; the "show all"
                            // path reopens it instead.
                            dialog.dismiss();
                        }
                    }
                }).create();

    }

    /**
     * Switches to the unfiltered list with no row checked, drops the "show all" row and clears the
     * flag image before the dialog is shown again.
     */
    public void onShowAllClicked() {
        MyLog.d(TAG, "show all items: " + mItemsVectorAll.size());
        mItemsVector = mItemsVectorAll;
        mProviderListAdapter.setData(mItemsVectorAll, -1);
        mProviderListAdapter.removeShowAllItem();
        mViews.flagOperator.setFlagImage(null);
        // reopen the operator dialog with the full provider list
        mViews.activity.showDialog(LoginActivityV3.DIALOG_OPERATOR);
    }

    public Provider getItem(int pos) {
        return mProviderListAdapter.getItem(pos);
    }

    /**
     * Stores whether the selected provider offers any products under "prefs_topup_possible" in the
     * private "pref_global" preferences.
     */
    private ContentCallback<GetProductsResponse> mTopupPossibleCallback = new ContentCallback<GetProductsResponse>() {

        @Override
        public void onError(APIException pException) {
            // Any API error records top-up as not possible.
            MyLog.e(TAG, "error while trying to check if topup is possible");
            SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("prefs_topup_possible", false);
            SharedPreferencesHelper.savePreferences(edit);
        }

        @Override
        public void onDataLoaded(String pRequestID, GetProductsResponse pResult) {

            SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            boolean topupPossible = false;
            // Top-up counts as possible only for a non-null response with a non-null, non-empty
            // result list.
            if (pResult != null && pResult.getResult() != null && pResult.getResult().size() > 0)
            {
                topupPossible = true;
            }
            MyLog.d(TAG, "topup possible: " + topupPossible);
            edit.putBoolean("prefs_topup_possible", topupPossible);
            SharedPreferencesHelper.savePreferences(edit);
        }
    };
}
