/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not served
 * by any registry: a plain view in place of the game, and UnitySendMessage, which logs each
 * message sent to the game under the tag "UnitySendMessage" as "object.method: message".
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnitySendMessage";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        TextView label = new TextView(context);
        label.setText("Unity");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void UnitySendMessage(String object, String method, String message) {
        // Unity calls the method on that GameObject; this stub only logs.
        Log.i(TAG, object + "." + method + ": " + message);
    }
}
