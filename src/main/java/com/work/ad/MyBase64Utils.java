package com.work.ad;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of the ad server's request and reply bodies.
 */
public class MyBase64Utils {

    public static String encode(byte[] data) {
        // NO_WRAP gives a single line with no line breaks, so the result can go straight into a
        // request body.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decode(String data) {
        // The decoded bytes are read as UTF-8; malformed Base64 throws IllegalArgumentException.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
