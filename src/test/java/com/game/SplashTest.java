/*
 * Drives logoActivity's consent dialog through its visible text and button ids. Agreeing stores
 * the permission flag and hands off to UnityPlayerActivity once the ad config has been fetched,
 * and a second launch shows no dialog. Declining shows a toast and closes the splash on the third
 * press. The two links open dialogs holding the texts served from /yhxy and /yszc.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.dorronix.sdk.StringBean;
import com.work.ad.AdConfigUtil;
import com.zalanbangongshi.meta.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends GameTest {

    @Test
    public void agreeingStoresTheFlagFetchesTheConfigAndOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logoActivity splash = Robolectric.buildActivity(logoActivity.class).setup().get();
        Dialog dialog = showingDialog("同意并进入游戏");
        assertNotNull(dialog);

        dialog.findViewById(R.id.qc_confirm).performClick();
        // The flag is read back straight after the click, before any looper idling, so the click
        // handler itself must write it.
        assertTrue(app.getSharedPreferences("Notification_Permission", Context.MODE_PRIVATE).getBoolean("mIshavePermission", false));
        // The started intent and isFinishing() are polled together because the hand-off happens
        // only after work that needs the looper idled and time to pass.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The TCT value "3" for slot 104 comes from the served adconf data, which shows the config
        // was fetched rather than defaulted.
        assertTrue(AdConfigUtil.getChannel("104").contains("\"TCT\":\"3\""));

        // A fresh splash in the same test sees the stored flag, so no consent dialog may appear.
        Robolectric.buildActivity(logoActivity.class).setup();
        assertNull(showingDialog("同意并进入游戏"));
    }

    @Test
    public void decliningHintsTwiceThenClosesTheSplash() {
        logoActivity splash = Robolectric.buildActivity(logoActivity.class).setup().get();
        Dialog dialog = showingDialog("同意并进入游戏");

        // The first decline shows the toast, the second still leaves the splash open, and only the
        // third finishes it.
        dialog.findViewById(R.id.qc_confirm_no).performClick();
        assertEquals("您需要阅读并同意才可以使用本应用", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.qc_confirm_no).performClick();
        assertFalse(splash.isFinishing());
        dialog.findViewById(R.id.qc_confirm_no).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementAndPrivacyLinksShowTheServedTexts() throws Exception {
        Robolectric.buildActivity(logoActivity.class).setup();
        // Both texts are fetched in the background; the expected prefixes show the served texts
        // have arrived before the links are clicked.
        waitFor(() -> StringBean.getSingleton().getYhxy().startsWith("用户协议：") && StringBean.getSingleton().getYszc().startsWith("隐私政策："));
        Dialog dialog = showingDialog("同意并进入游戏");

        dialog.findViewById(R.id.qc_button_yhxy).performClick();
        assertNotNull(showingDialog(StringBean.getSingleton().getYhxy()));
        // The agreement dialog is found again by a text it contains and closed through its own
        // confirm button before the privacy link is tried.
        showingDialog("用户协议").findViewById(R.id.qc_yhxy_confirm).performClick();
        assertNull(showingDialog("用户协议"));
        dialog.findViewById(R.id.qc_button_yszc).performClick();
        assertNotNull(showingDialog(StringBean.getSingleton().getYszc()));
    }
}
