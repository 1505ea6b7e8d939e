/*
 * Reads the stored balance and currency from the default shared preferences and turns them into
 * the content of the balance widget's RemoteViews. Callers get values from getBalance and
 * getCurrency and pass them back into one of the buildWidget methods, which all delegate to
 * buildDigitalBalanceImageView. That method picks a left-panel state from preference flags and
 * isUserInitialized. It draws the amount, currency symbol and timestamp into a bitmap with
 * buildBalanceImage. It also points tap targets either at SplashActivity or at a balance-update
 * broadcast. Float.MIN_VALUE serves throughout as the marker for no stored balance.
 */
package com.cyrinor.main.classes.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;

import java.text.DecimalFormat;
import java.util.Calendar;

public class BuildWidgetBalance {

    private static final String TAG = BuildWidgetBalance.class.getName();

    /**
     * Returns the balance in major units, because the stored value is in hundredths: a stored 1250
     * gives 12.5. When nothing is stored the result is Float.MIN_VALUE, the smallest positive
     * float, and callers compare against it to mean no balance.
     */
    public static float getBalance(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        float balance = Float.MIN_VALUE;
        try {
            balance = prefs.getFloat(Constants.PREFS_CURRENT_BALANCE, Float.MIN_VALUE);
            // The marker is not divided, so callers can still compare the result with
            // Float.MIN_VALUE.
            if (balance != Float.MIN_VALUE) {
                balance = balance / 100;
            }
        } catch (ClassCastException e) {
            // Older versions stored the balance as a long
            Long oldBalance = prefs.getLong(Constants.PREFS_CURRENT_BALANCE, Long.MIN_VALUE);
            // A long value is rewritten in place as a float with the same count of hundredths, so
            // later reads take the getFloat path without throwing; a long 480 is saved as 480.0
            // and returned as 4.8.
            if (oldBalance != Long.MIN_VALUE) {
                balance = oldBalance;
                SharedPreferences.Editor edit = prefs.edit();
                edit.putFloat(Constants.PREFS_CURRENT_BALANCE, balance);
                SharedPreferencesHelper.savePreferences(edit);
                balance = balance / 100;
            } else {
                balance = Float.MIN_VALUE;
            }
        }

        return balance;
    }

    /**
     * Maps the codes EUR, USD and GBP to display symbols. Any other code is returned unchanged,
     * and a non-string value gives an empty string. buildDigitalBalanceImageView compares against
     * the returned pound and dollar symbols to choose its drawing layout.
     */
    public static String getCurrency(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String currency = "";
        try {
            currency = prefs.getString(Constants.PREFS_CURRENT_BALANCE_CURRENCY, "");
        } catch (ClassCastException e) {
        }
        if (currency != null) {
            if (currency.equals("EUR")) {
                currency = "\u20AC";
            } else if (currency.equals("USD")) {
                currency = "$";
            } else if (currency.equals("GBP")) {
                currency = "£";
            }
        }
        return currency;
    }

    /**
     * All four size-specific builders share one rendering path, so the widget size makes no
     * difference to what is drawn.
     */
    public static void buildWidget4x2(Context context, RemoteViews remoteViews, double balance, String currency) {
        buildDigitalBalanceImageView(context, remoteViews, balance, currency);
    }

    public static void buildWidget4x1(Context context, RemoteViews remoteViews, double balance, String currency) {
        buildDigitalBalanceImageView(context, remoteViews, balance, currency);
    }

    public static void buildWidget2x1(Context context, RemoteViews remoteViews, double balance, String currency) {
        buildDigitalBalanceImageView(context, remoteViews, balance, currency);
    }

    public static void buildWidget3x1(Context context, RemoteViews remoteViews, double balance, String currency) {
        buildDigitalBalanceImageView(context, remoteViews, balance, currency);
    }

    /**
     * Left panel states: charge-only when PREFS_SHOW_CHARGE_ONLY is set; balance bitmap when
     * isUserInitialized is true; configuration prompt when this is the first start after reboot or
     * BalanceHelper.isObiPossible() is true; otherwise charge-only again. Every branch sets all
     * three left panels and both charge icons, so exactly one panel and one icon end up visible.
     * The currency must not be null because it is compared with equals.
     */
    public static void buildDigitalBalanceImageView(Context context, RemoteViews remoteViews, double balance, String currency) {
        MyLog.d(TAG, "buildDigitalBalance");

        MyLog.d(TAG, " formatted balance: " + balance);
        String formatted = getFormattedBalanceString(balance, currency);

        // Offset picks the drawing layout in buildBalanceImage: 1 puts the symbol after the
        // amount, and -1, for the pound and dollar symbols, puts it before.
        int offset = 1;
        if (currency.equals("£") || currency.equals("$")) {
            offset = -1;
        }
        // The timestamp uses local time as day.month. HH:MM, and Calendar.MONTH is zero-based,
        // hence the +1. For 5 March at 9:07 this gives 5.3. 09:07, with day and month unpadded and
        // hours and minutes zero-padded.
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);

        String hourString = hours + "";
        if (hours < 10) {
            hourString = "0" + hourString;
        }

        String minutesString = minutes + "";
        if (minutes < 10) {
            minutesString = "0" + minutesString;
        }

        String dateString = day + "." + month + ". " + hourString + ":" + minutesString;

        remoteViews.removeAllViews(R.id.llBalance);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isChargeOnly = prefs.getBoolean(Constants.PREFS_SHOW_CHARGE_ONLY, false);
        boolean noCharge = prefs.getBoolean(Constants.PREFS_SHOW_NO_CHARGE, false);
        boolean isObiPossible = BalanceHelper.isObiPossible();
        // Read from the separate PREF_GLOBAL file rather than the default preferences. It counts
        // as true when never written, so a user who is not initialized then gets the prompt
        // branch.
        boolean firstStart = context.getApplicationContext().getSharedPreferences(Constants.PREF_GLOBAL, Context.MODE_PRIVATE).getBoolean(Constants.PREFS_FIRST_START_AFTER_REBOOT, true);
        if (isChargeOnly) {
            MyLog.d(TAG, "isChargeOnly");
            remoteViews.setViewVisibility(R.id.llLeftEmpty, View.GONE);
            remoteViews.setViewVisibility(R.id.llLeftBalance, View.GONE);
            remoteViews.setViewVisibility(R.id.llLeftChargeOnly, View.VISIBLE);

            remoteViews.setViewVisibility(R.id.ivCharge, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ivNoCharge, View.GONE);

            // In charge-only mode both halves open tab 1 of SplashActivity, and no reload target
            // is set.
            setClickListener(context, remoteViews, R.id.rlLeft, 1);
            setClickListener(context, remoteViews, R.id.rlRight, 1);
        } else {
            MyLog.d(TAG, "formatted: " + formatted);
            // The branch depends on the stored balance and verification flag that
            // isUserInitialized reads, not on the balance argument; that argument is only used for
            // the drawn amount.
            if (isUserInitialized(context)) {
                remoteViews.setViewVisibility(R.id.llLeftEmpty, View.GONE);
                remoteViews.setViewVisibility(R.id.llLeftBalance, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.llLeftChargeOnly, View.GONE);
                remoteViews.setImageViewBitmap(R.id.ivBalance, buildBalanceImage(formatted, currency, offset, dateString, context));
                remoteViews.setTextViewText(R.id.tvTime, dateString);

                remoteViews.setViewVisibility(R.id.ivCharge, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.ivNoCharge, View.GONE);

                setClickListener(context, remoteViews, R.id.rlRight, 1);

                // Only the balance state makes llReload send the update broadcast.
                setReloadClickListener(context, remoteViews);
            } else if (firstStart || isObiPossible) {
                remoteViews.setViewVisibility(R.id.llLeftEmpty, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.llLeftBalance, View.GONE);
                remoteViews.setViewVisibility(R.id.llLeftChargeOnly, View.GONE);

                String emptyString = prefs.getString(Constants.PREFS_WIDGET_TEXT_CONFIG, context.getString(R.string.tip_to_config_cyrinor));
                remoteViews.setTextViewText(R.id.tvEmpty, emptyString);

                remoteViews.setViewVisibility(R.id.ivCharge, View.GONE);
                remoteViews.setViewVisibility(R.id.ivNoCharge, View.VISIBLE);

                // The prompt state is the only place that requests tab 0, from the left half.
                setClickListener(context, remoteViews, R.id.rlLeft, 0);
                setClickListener(context, remoteViews, R.id.rlRight, 1);
            } else {
                remoteViews.setViewVisibility(R.id.llLeftEmpty, View.GONE);
                remoteViews.setViewVisibility(R.id.llLeftBalance, View.GONE);
                remoteViews.setViewVisibility(R.id.llLeftChargeOnly, View.VISIBLE);

                remoteViews.setViewVisibility(R.id.ivCharge, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.ivNoCharge, View.GONE);

                setClickListener(context, remoteViews, R.id.rlLeft, 1);
                setClickListener(context, remoteViews, R.id.rlRight, 1);
            }
            // Without the charge side, the left half takes the full-width background. This toggle
            // runs in both non-charge-only states, while in charge-only mode rlRight and the
            // divider are left untouched.
            if (noCharge) {
                remoteViews.setViewVisibility(R.id.rlRight, View.GONE);
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
                remoteViews.setInt(R.id.rlLeft, "setBackgroundResource", R.drawable.widget_background_black_full);
            } else {
                remoteViews.setViewVisibility(R.id.rlRight, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
                remoteViews.setInt(R.id.rlLeft, "setBackgroundResource", R.drawable.widget_background_black_left);
            }
        }
    }

    /**
     * Draws onto a fixed 200x84 bitmap in white, using the digital-7 asset font. With offset 1 the
     * amount is right-aligned at x=155 and the symbol is centered at x=185 on baseline 60. With
     * offset -1 the amount ends at x=185 and the symbol sits at x=15 on baseline 68. The timestamp
     * is centered at x=160 on baseline 82, near the bottom edge.
     */
    private static Bitmap buildBalanceImage(String balanceString, String currency, int offset, String dateString, Context context) {
        int currencyOffset = 60;

        if (offset == -1) {
            currencyOffset = 68;
        }

        Bitmap myBitmap = Bitmap.createBitmap(200, 84, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);

        Paint paint = new Paint();
        Typeface clock = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(clock);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(60);

        paint.setTextAlign(Paint.Align.RIGHT);
        myCanvas.drawText(balanceString, 200 - 30 - offset * 15, 60 + 1, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(50);
        myCanvas.drawText(currency, 100 + offset * 85, currencyOffset, paint);

        paint.setTextSize(16);
        myCanvas.drawText(dateString, 160, 82, paint);

        return myBitmap;
    }

    /**
     * The request code is tabToOpen + 1, so tab 0 gets 1 and tab 1 gets 2. PendingIntent matching
     * ignores extras, and with flags 0 an existing match is returned unchanged. If both tabs
     * shared one code they would get the same PendingIntent and carry the same tab extra.
     */
    private static void setClickListener(Context context, RemoteViews remoteViews, int layoutID, int tabToOpen) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(Constants.EXTRA_TAB_TO_OPEN, tabToOpen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, tabToOpen + 1, intent, 0);
        remoteViews.setOnClickPendingIntent(layoutID, pendingIntent);
    }

    private static void setReloadClickListener(Context context, RemoteViews remoteViews) {
        Intent intent = new Intent(Constants.INTENT_ACTION_UPDATE_BALANCE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.llReload, pendingIntent);
    }

    /**
     * True only when a balance is stored and PREFS_OBI_VERIFIED is true. A stored balance without
     * the flag, or the flag without a balance, counts as not initialized.
     */
    public static boolean isUserInitialized(Context context) {
        float balance = getBalance(context);
        MyLog.d(TAG, "isUserInitialized: " + balance);
        boolean initialized = false;
        if (balance != Float.MIN_VALUE) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            initialized = prefs.getBoolean(Constants.PREFS_OBI_VERIFIED, false);
        }
        return initialized;
    }

    /**
     * Always gives two decimals and at least one integer digit, with the default locale's symbols
     * and no grouping: 3.5 gives 3.50, 1234.567 gives 1234.57, and the Float.MIN_VALUE marker
     * gives 0.00.
     */
    private static String getFormattedBalanceString(double balance, String currency) {
        DecimalFormat f = new DecimalFormat("##0.00");
        return f.format(balance);
    }
}
