/*
 * Stand-in for the ad module (ndhcr.work.com.admodel.AdModel), an ad network's SDK that is not
 * served by any registry. No ad is ever filled; every call is logged under the tag "AdModel".
 * A splash closes at once and, when its caller is not the game screen, opens the game screen as
 * the module does after its splash.
 */
package ndhcr.work.com.admodel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.game.UnityPlayerActivity;

public class AdModel {
    public static final String TAG = "AdModel";

    public static void doKaipingAD(String id, Activity activity) {
        Log.i(TAG, "doKaipingAD " + id);
        if (!(activity instanceof UnityPlayerActivity)) {
            activity.startActivity(new Intent(activity, UnityPlayerActivity.class));
        }
    }

    public static void doAd(String id, Activity activity) {
        Log.i(TAG, "doAd " + id);
    }

    public static void setFreeAdInfo(String id, String agl1, String agl2) {
        Log.i(TAG, "setFreeAdInfo " + id + " " + agl1 + " " + agl2);
    }

    public static void doClearCad() {
        Log.i(TAG, "doClearCad");
    }

    public static void clickNativeAd() {
        Log.i(TAG, "clickNativeAd");
    }

    public static void closeNativeAd() {
        Log.i(TAG, "closeNativeAd");
    }

    public static void doClearBanner() {
        Log.i(TAG, "doClearBanner");
    }

    public static void setBannerVisible() {
        Log.i(TAG, "setBannerVisible");
    }

    public static void loadCad() {
        Log.i(TAG, "loadCad");
    }
}
