package com.dorronix.sdk;

import app.jni.bridge.NativeConstants;

/**
 * Addresses on the server, all from the server setting in NativeConstants.
 */
public class Constant {
    /**
     * Fixed at class load. URL_AGE ends in "/" so that a path segment can be appended, e.g.
     * URL_AGE + "5120_9563_3018".
     */
    public static final String URL_AGE = NativeConstants.getServerHost(0) + "/age/";
    public static final String URL_YHXY = NativeConstants.getServerHost(0) + "/yhxy";
    public static final String URL_YSZC = NativeConstants.getServerHost(0) + "/yszc";
    public static final String URL_GAME_CENTER = NativeConstants.getServerHost(0) + "/gamecenter?id=";
}
