/*
 * Wraps android.util.Log so that each call is dropped unless Constants.LOG_LEVEL is at least the
 * call's level, which is read fresh on every call. Two-argument forms prefix the current thread's
 * name, while forms with a Throwable pass the message through unchanged.
 */
package com.cyrinor.main.classes;

import android.util.Log;

public class MyLog 
{
    /**
     * A larger number means more output. For example, LOG_LEVEL 3 lets i, w and e through and
     * drops v and d.
     */
    static final int LEVEL_VERBOSE = 5;
    static final int LEVEL_DEBUG = 4;
    static final int LEVEL_INFO = 3;
    static final int LEVEL_WARN = 2;
    static final int LEVEL_ERROR = 1;
	
    public static void v (String tag, String msg)
    {
	if (Constants.LOG_LEVEL >= LEVEL_VERBOSE) {
	    Log.v(tag, format(msg));
	}
    }
	
    public static void v (String tag, String msg, Throwable ex)
    {
	if (Constants.LOG_LEVEL >= LEVEL_VERBOSE) {
	    Log.v(tag, msg, ex);
	}
    }
	
    public static void d (String tag, String msg)
    {
	if (Constants.LOG_LEVEL >= LEVEL_DEBUG) { 
	    Log.d(tag, format(msg));
	}
    }
	
    public static void d (String tag, String msg, Throwable ex)
    {
	if (Constants.LOG_LEVEL >= LEVEL_DEBUG) {
	    Log.d(tag, msg, ex);
	}
    }
	
    public static void i (String tag, String msg)
    {
	if (Constants.LOG_LEVEL >= LEVEL_INFO) {
	    Log.i(tag, format(msg));
	}
    }
	
    /**
     * Package-private, unlike the other overloads, so it can only be called from this package.
     */
    static void i (String tag, String msg, Throwable ex)
    {
	if (Constants.LOG_LEVEL >= LEVEL_INFO) {
	    Log.i(tag, msg, ex);
	}
    }
	
    public static void w (String tag, String msg)
    {
	if (Constants.LOG_LEVEL >= LEVEL_WARN) {
	    Log.w(tag, format(msg));
	}
    }
	
    public static void w (String tag, String msg, Throwable ex)
    {
	if (Constants.LOG_LEVEL >= LEVEL_WARN) {
	    Log.w(tag, msg, ex);
	}
    }
	
    public static void e (String tag, String msg)
    {
	if (Constants.LOG_LEVEL >= LEVEL_ERROR) {
	    Log.e(tag, format(msg));
	}
    }
	
    public static void e (String tag, String msg, Throwable ex)
    {
	if (Constants.LOG_LEVEL >= LEVEL_ERROR) {
	    Log.e(tag, msg, ex);
	}
    }
	
    /**
     * Ignores LOG_LEVEL and always prints through Throwable.printStackTrace to standard error.
     */
    public static void printStackTrace(Throwable throwable) {
	throwable.printStackTrace();		
    }
	
    private static String format(String msg)
    {
	// On thread "main" with msg "ready", this returns "main: ready". A null msg gives "main:
	// null".
	return Thread.currentThread().getName() + ": " + msg;
    }
}
