/*
 * Wraps android.util.Log. d, i, e, v and w log under TAG as "tag : summary", but only while
 * ISDEBUG is true, and debug delegates to d. df always logs, under its own tag, with the caller's
 * location prefixed.
 */
package com.eldevan.lele.utils;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "com.eldevan.lele";
    /**
     * Defaults to false, so the gated methods print nothing until it is set to true.
     */
    public static boolean ISDEBUG = false;


    // Logs the message prefixed with the caller's file, line and method.
    public static void df(String msg)
    {
    	// Index 0 of a fresh exception's stack trace is df itself, so index 1 is the caller; the
    	// output looks like "[Main.java | 42 | onCreate]::msg".
    	StackTraceElement currDe = new Exception().getStackTrace()[1];
    	StringBuffer msg_out = new StringBuffer();
    	String s = "[" + currDe.getFileName() + " | " + currDe.getLineNumber()+" | "+currDe.getMethodName() + "]";
    	msg_out.append(s);
    	msg_out.append("::");
    	msg_out.append(msg);
    	Log.d("YAOO", msg_out.toString());
    }

    public static void d(String tag, String summary) {
        if (ISDEBUG)
            Log.d(TAG, tag + " : " + summary);
    }

    public static void debug(String tag, String summary) {
        d(tag, summary);
    }

    public static void i(String tag, String summary) {
        if (ISDEBUG)
            Log.i(TAG, tag + " : " + summary);
    }

    public static void e(String tag, String summary) {
        if (ISDEBUG)
            Log.e(TAG, tag + " : " + summary);
    }

    public static void v(String tag, String summary) {
        if (ISDEBUG)
            Log.v(TAG, tag + " : " + summary);
    }

    public static void w(String tag, String summary) {
        if (ISDEBUG)
            Log.w(TAG, tag + " : " + summary);
    }
}
