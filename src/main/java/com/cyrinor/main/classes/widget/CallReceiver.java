/*
 * Refreshes the widget balance after a phone call ends. Each received broadcast registers one
 * shared, lazily created call-state listener with TelephonyManager. The listener calls
 * Utils.updateWidgetBalance when the call state returns to idle after ringing or off-hook.
 */
package com.cyrinor.main.classes.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;

public class CallReceiver extends BroadcastReceiver {
    private static final String TAG = CallReceiver.class.getName();
    /**
     * Static, so the same listener is registered on every broadcast. It keeps the Context of the
     * broadcast that created it.
     */
    private static MyPhoneStateListener mPhoneStateListener;

    public class MyPhoneStateListener extends PhoneStateListener {

        private Context mContext;
        /**
         * Starts at 0, which equals CALL_STATE_IDLE, so the first idle report after creation
         * triggers no update. The sequence RINGING, OFFHOOK, IDLE updates once, and a repeated
         * IDLE does not.
         */
        private int mLastCallState;

        public MyPhoneStateListener(Context c) {
            mContext = c;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    MyLog.d("MyPhoneStateListener", "IDLE");
                    if (mLastCallState != TelephonyManager.CALL_STATE_IDLE) {
                        Utils.updateWidgetBalance(mContext);
                    }
                    mLastCallState = TelephonyManager.CALL_STATE_IDLE;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    MyLog.d("MyPhoneStateListener", "OFFHOOK");
                    mLastCallState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    MyLog.d("MyPhoneStateListener", "RINGING");
                    mLastCallState = TelephonyManager.CALL_STATE_RINGING;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.d(TAG, "IDLE, onreceive");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mPhoneStateListener == null) {
            MyLog.d(TAG, "IDLE, build a new phonestatelistener");
            mPhoneStateListener = new MyPhoneStateListener(context);
        }
        telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
