/*
 * Stand-in for an ad SDK's hook (com.bz.simplesdk.adviewdomestic.AdViewDomestic), not served by
 * any registry: run logs the activity it is given under the tag "AdViewDomestic".
 */
package com.bz.simplesdk.adviewdomestic;

import android.app.Activity;
import android.util.Log;

public class AdViewDomestic {

    public static void run(Activity activity) {
        Log.i("AdViewDomestic", "run " + activity.getClass().getName());
    }
}
