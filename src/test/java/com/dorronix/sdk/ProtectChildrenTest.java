/*
 * Robolectric tests for ProtectChildren's anti-addiction checks. They cover the exit dialog shown
 * when play is not allowed, holiday play judged by the server time kept in StringBean, the
 * inclusive date-range check, and the login dialog appearing only once. Dialog work is posted to
 * the main looper, so each test idles the looper before asserting.
 */
package com.dorronix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.game.GameTest;
import com.zalanbangongshi.meta.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

public class ProtectChildrenTest extends GameTest {

    @Test
    public void noPlayOutsideHolidaysShowsTheExitDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtectChildren.getSingleton().checkIsCanPlay(activity);
        // Idling runs the posted dialog code; without it no dialog would be showing yet.
        shadowOf(Looper.getMainLooper()).idle();
        // With the default isHoliday of "0", play is refused and the dialog with this title
        // appears.
        Dialog dialog = showingDialog("防沉迷提示");
        assertEquals("退出游戏", ((Button) dialog.findViewById(R.id.login)).getText().toString());
        // The separate exit view is hidden, and the login button carries the exit label instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.qc_exit_game).getVisibility());
    }

    @Test
    public void holidayPlayIsCheckedAgainstTheServersTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBean bean = StringBean.getSingleton();
        // These private fields have no setters, so reflection sets a holiday flag and a server
        // time that the check treats as inside the play window.
        ReflectionHelpers.setField(bean, "isHoliday", "1");
        ReflectionHelpers.setField(bean, "currentTime", "2020-01-03 20:30:00");
        try {
            ProtectChildren.getSingleton().checkIsCanPlay(activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(showingDialog("防沉迷提示"));
        } finally {
            ReflectionHelpers.setField(bean, "isHoliday", "0");
            ReflectionHelpers.setField(bean, "currentTime", "");
        }
    }

    @Test
    public void effectiveDateIncludesBothEdges() {
        // The times are epoch milliseconds. 1000 and 2000 are accepted while 999 and 2001 are
        // refused, so both ends count as inside the range.
        Date start = new Date(1000);
        Date end = new Date(2000);
        assertTrue(ProtectChildren.isEffectiveDate(new Date(1000), start, end));
        assertTrue(ProtectChildren.isEffectiveDate(new Date(2000), start, end));
        assertTrue(ProtectChildren.isEffectiveDate(new Date(1500), start, end));
        assertFalse(ProtectChildren.isEffectiveDate(new Date(999), start, end));
        assertFalse(ProtectChildren.isEffectiveDate(new Date(2001), start, end));
    }

    @Test
    public void loginDialogShowsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtectChildren.getSingleton().showLoginDialog(activity);
        // A second call before the looper idles must not add a dialog, so exactly one is shown.
        ProtectChildren.getSingleton().showLoginDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
