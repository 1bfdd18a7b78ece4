/*
 * Stand-in for the analytics SDK (com.umeng.analytics.MobclickAgent), not served by Maven
 * Central: onEvent logs the event and its fields under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("MobclickAgent", eventId + " " + map);
    }
}
