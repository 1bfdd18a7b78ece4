/*
 * Writes info and error messages to Android Log under one shared tag, only while the static
 * isShowLog flag, false at start, is true.
 */
package com.work.ad.helper;

import android.util.Log;

import app.jni.bridge.NativeConstants;

public class LogUtil {
    public static boolean isShowLog = false;
    public static void i(String msg){
        if (isShowLog){
            Log.i(NativeConstants.getLogTag(),msg);
        }
    }
    public static void e(String msg){
        if (isShowLog){
            Log.e(NativeConstants.getLogTag(),msg);
        }
    }
}
