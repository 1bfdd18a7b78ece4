/*
 * Stand-in for the Android support library's ActivityCompat (android.support.v4.app), which
 * Maven Central does not serve: the two calls that the app makes, through the framework's own
 * permission calls.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the framework directly, whereas the support library falls back on devices below
        // API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
