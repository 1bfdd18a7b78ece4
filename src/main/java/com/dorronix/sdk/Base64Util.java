/*
 * Decodes standard Base64 text into raw bytes with Android's codec.
 */
package com.dorronix.sdk;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
