package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronix.sdk.ChannelTool;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests: the server stand-in, started once per run and named by the server setting
 * before the app starts, and the default channel settings before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts one server per JVM, and is skipped when AppStart or an earlier test class already
        // set the property. The record of received queries is static, so it spans all tests.
        if (System.getProperty("game.server") == null) {
            System.setProperty("game.server", StubServer.start().url());
        }
    }

    /**
     * Set before each test so that one test's changes to these static fields do not carry into the
     * next.
     */
    @Before
    public void defaultChannel() {
        ChannelTool.AppId = "9563";
        ChannelTool.kpSwitch = true;
        ChannelTool.isShowKP = false;
        ChannelTool.isBeginInit = false;
        ChannelTool.isSendSuccess = false;
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs only what is due now and never advances the looper clock, so delayed posts
            // keep waiting.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            Thread.sleep(50);
        }
    }

    /** The messages sent to the game so far, as "method: message". */
    public static List<String> sentToGame() {
        List<String> sent = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Assumes every logged message starts with "UnityCallSDK.", so "UnityCallSDK.m: x"
            // becomes "m: x".
            sent.add(item.msg.substring("UnityCallSDK.".length()));
        }
        return sent;
    }

    /** True when a query that the server received holds every part. */
    public static boolean serverGot(String... parts) {
        // Parts match anywhere by contains, so "ap=5120" also matches "ap=51200". Queries from
        // earlier tests count too.
        for (String query : StubServer.received()) {
            boolean all = true;
            for (String part : parts) {
                all &= query.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** The showing dialog that has a text view with this text, or null. */
    public static Dialog showingDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown dialogs include dismissed ones, hence the isShowing check.
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
