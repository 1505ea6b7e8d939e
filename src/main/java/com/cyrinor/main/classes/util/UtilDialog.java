/*
 * Shows one of three dialogs through a support FragmentManager, and each method uses the same
 * steps. A null manager only logs and shows nothing. Otherwise the new dialog is built and a
 * transaction opened; any dialog already held under that method's tag is removed in the same
 * transaction, and show adds the new one under the tag and commits. A repeated call therefore
 * replaces the earlier dialog instead of stacking a second one.
 */
package com.cyrinor.main.classes.util;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.gui.all.dialog.CommitSafeDialogFragment;
import com.cyrinor.main.gui.all.dialog.CustomErrorDialog;
import com.cyrinor.main.gui.all.dialog.NotificationDialog;
import com.cyrinor.main.gui.all.dialog.ShopInfoDialog;
import com.cyrinor.main.gui.more.dialog.DeleteDataDialogFragment;

public class UtilDialog {
    //LOGGING
    private final static String TAG = UtilDialog.class.getName();


    public static void showShopInfoDialog(FragmentManager fragmentManager, String title, String message) {
        MyLog.d(TAG, "show info dialog: " + message);
        if (fragmentManager != null) {
            CommitSafeDialogFragment newFragment = ShopInfoDialog.newInstance(title, message);
            FragmentTransaction tr = fragmentManager.beginTransaction();
            CommitSafeDialogFragment tPrev;
            try {
                // The cast throws if a fragment of another type sits under this tag. The catch
                // then skips showing the new dialog, and the stack trace is printed only when
                // Constants.DEBUG is set.
                tPrev = (CommitSafeDialogFragment) fragmentManager.findFragmentByTag("infoDialog");
                if (tPrev != null) {
                    tr.remove(tPrev);
                }
                newFragment.show(tr, "infoDialog");
            } catch (ClassCastException e) {
                if (Constants.DEBUG) {
                    e.printStackTrace();
                }
            }
        } else {
            MyLog.d(TAG, "fragmentManager is null - do not open dialog");
        }
    }


    public static void showErrorDialog(FragmentManager fragmentManager, String title, String message) {
        showErrorDialog(fragmentManager, title, message, null);
    }


    /**
     * The callback is handed to CustomErrorDialog as given; the three-argument overload passes
     * null.
     */
    public static void showErrorDialog(FragmentManager fragmentManager, String title, String message, DeleteDataDialogFragment.YesNoFragmentCallback callback) {
        MyLog.d(TAG, "show error dialog: " + message);
        if (fragmentManager != null) {
            CommitSafeDialogFragment newFragment = CustomErrorDialog.newInstance(title, message, callback);
            FragmentTransaction tr = fragmentManager.beginTransaction();
            CommitSafeDialogFragment tPrev;
            try {
                // Uses its own tag, separate from the info dialog's, so an error dialog does not
                // remove an open info dialog.
                tPrev = (CommitSafeDialogFragment) fragmentManager.findFragmentByTag("dialogError");
                if (tPrev != null) {
                    tr.remove(tPrev);
                }
                newFragment.show(tr, "dialogError");
            } catch (ClassCastException e) {
                if (Constants.DEBUG) {
                    e.printStackTrace();
                }
            }
        } else {
            MyLog.d(TAG, "fragmentManager is null - do not open dialog");
        }
    }

    public static void showNotificationDialog(FragmentManager fragmentManager, final Activity activity) {
        if (fragmentManager != null) {
            // Header and text are looked up by key through StringUtil. A yes click finishes the
            // given activity when one was passed; a no click runs nothing here.
            CommitSafeDialogFragment newFragment = NotificationDialog.newInstance(StringUtil.getInstance().getString("app_0_airplanemode_dialog_header"),
                    StringUtil.getInstance().getString("app_0_airplanemode_text"), new DeleteDataDialogFragment.YesNoFragmentCallback() {
                        @Override
                        public void onYesClicked() {
                            if (activity != null) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onNoClicked() {
                        }
                    });
            FragmentTransaction tr = fragmentManager.beginTransaction();
            CommitSafeDialogFragment tPrev;
            try {
                // Same replace-by-tag step as the other methods, so showing the notification twice
                // leaves a single dialog.
                tPrev = (CommitSafeDialogFragment) fragmentManager.findFragmentByTag("dialogNotification");
                if (tPrev != null) {
                    tr.remove(tPrev);
                }
                newFragment.show(tr, "dialogNotification");
            } catch (ClassCastException e) {
                if (Constants.DEBUG) {
                    e.printStackTrace();
                }
            }
        } else {
            MyLog.d(TAG, "fragmentManager is null - do not open dialog");
        }
    }
}
