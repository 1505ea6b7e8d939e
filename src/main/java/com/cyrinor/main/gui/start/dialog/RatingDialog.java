/*
 * A rating prompt shown as a dialog fragment, plus static helpers that keep its state in the
 * default shared preferences. Callers raise a counter with addOneToRatingCount and ask
 * shouldShowRatingDialog, which says yes once the counter reaches 9 and resets it. Choosing to
 * rate or declining turns the prompt off for good, while "later" only resets the counter. The
 * dialog buttons and the static helpers act on the same two preference keys.
 */
package com.cyrinor.main.gui.start.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;

public class RatingDialog extends DialogFragment {
    private static final String TAG = RatingDialog.class.getName();

    /**
     * Attaches an empty arguments bundle; the dialog takes no parameters.
     */
    public static RatingDialog newInstance() {
        RatingDialog frag = new RatingDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        String title = StringUtil.getInstance().getString("app_7_popup_Headline");
        String text = StringUtil.getInstance().getString("app_7_popup_Text");
        String buttonTextRate = StringUtil.getInstance().getString("app_7_popup_Button1");
        String buttonTextLater = StringUtil.getInstance().getString("app_7_popup_Button3");
        String buttonTextWillNotRate = StringUtil.getInstance().getString("app_7_popup_Button2");



        // Buttons are set on the created AlertDialog instead of through the Builder; each listener
        // calls dismiss() on the fragment.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonTextRate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = getActivity().getApplicationContext().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                        // Rating switches the prompt off permanently, whether or not the store
                        // actually opened.
                        ratingDialogShouldNotBeShownAnyMore(getActivity().getApplicationContext());

                        dismiss();
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonTextWillNotRate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ratingDialogShouldNotBeShownAnyMore(getActivity().getApplicationContext());

                        dismiss();
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonTextLater,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" leaves the prompt enabled but restarts the count, so nine more
                        // increments are needed before it shows again.
                        clearRatingCount(getActivity().getApplicationContext());
                        dismiss();
                    }
                });

        return dialog;
    }

    /**
     * Returns true only when the prompt is still enabled and the counter is at least 9, and also
     * resets the counter to 0 in that case. Example: nine calls to addOneToRatingCount give 9, so
     * this returns true and the next check returns false until the counter climbs back to 9.
     */
    public static boolean shouldShowRatingDialog(Context pContext) {
        boolean shouldShow = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        // Defaults to true, so the prompt stays enabled until the user rates or declines.
        Boolean showRating = prefs.getBoolean("prefs_rating_dialog_should_shown", true);
        if (showRating) {
            if (prefs.getInt("prefs_rating_dialog_count", 0) >= 9) {
                clearRatingCount(pContext);
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    /**
     * Sets the flag that shouldShowRatingDialog checks, so it returns false from then on, whatever
     * the counter says.
     */
    public static void ratingDialogShouldNotBeShownAnyMore(Context pContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("prefs_rating_dialog_should_shown", false);
        SharedPreferencesHelper.savePreferences(edit);
    }

    /**
     * Read-modify-write of the counter from the current preferences; a missing value counts as 0,
     * so the first call stores 1.
     */
    public static void addOneToRatingCount(Context pContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        SharedPreferences.Editor edit = prefs.edit();
        int currentCount = prefs.getInt("prefs_rating_dialog_count", 0);
        currentCount = currentCount + 1;
        edit.putInt("prefs_rating_dialog_count", currentCount);
        MyLog.d(TAG, "new count: " + currentCount);
        SharedPreferencesHelper.savePreferences(edit);
    }

    /**
     * Resets the counter that shouldShowRatingDialog compares with 9; it does not touch the
     * enabled flag.
     */
    public static void clearRatingCount(Context pContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("prefs_rating_dialog_count", 0);
        SharedPreferencesHelper.savePreferences(edit);
    }


}
