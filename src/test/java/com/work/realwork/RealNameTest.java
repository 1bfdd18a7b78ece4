/*
 * Tests RealNameDialog as opened by the game screen. Each test clears the singleton, starts
 * UnityPlayerActivity and waits for the dialog showing "提交认证"; submit() then fills the two fields
 * and presses the button. The tests cover local validation, and the "real_name" preferences stored
 * for an adult and for a minor. They also cover a server refusal, an unreachable server, a
 * repeated heartbeat, the age worked out from the ID number, the agreement and exit links, and
 * RealNameValidator's rules. Live Timer threads are counted by the "Timer-" name prefix that
 * java.util.Timer gives its thread.
 */
package com.work.realwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.game.GameTest;
import com.game.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import ziavf.pftqg.gnfpq.R;

public class RealNameTest extends GameTest {
    private UnityPlayerActivity game;
    private Dialog dialog;

    @Before
    public void openGameScreen() throws Exception {
        // instance is static and survives between tests, so it is cleared first; each test then
        // gets a newly built dialog.
        ReflectionHelpers.setStaticField(RealNameDialog.class, "instance", null);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The dialog appears only after main-looper work, so the looper is idled until it is
        // showing.
        waitFor(() -> showingDialog("提交认证") != null);
        dialog = showingDialog("提交认证");
    }

    private void submit(String name, String idNumber) {
        ((TextView) dialog.findViewById(R.id.login_et1)).setText(name);
        ((TextView) dialog.findViewById(R.id.login_et2)).setText(idNumber);
        dialog.findViewById(R.id.login_btn).performClick();
    }

    private SharedPreferences state() {
        return game.getSharedPreferences("real_name", Context.MODE_PRIVATE);
    }

    /**
     * The 300 ms sleep lets a Timer that was just started or cancelled start or end its thread
     * before the live threads are counted.
     */
    private static long timers() throws InterruptedException {
        Thread.sleep(300);
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void invalidNameOrIdNumberIsToldAndNotSent() throws Exception {
        // The Latin name fails the name rule. 110105199003070018 differs from the accepted number
        // only in its last digit, so it fails the ID rule.
        submit("Zhang", "110105199003070017");
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        submit("张三", "110105199003070018");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // The pause gives any request wrongly sent time to reach the server before its record is
        // checked.
        Thread.sleep(300);
        assertFalse(serverGot("name=Zhang") || serverGot("idNum=110105199003070018"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void adultIsVerifiedStoredAndNotAskedAgain() throws Exception {
        submit("张三", "110105199003070017");
        waitFor(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("true", state().getString("real_name_state", ""));
        assertEquals("true", state().getString("adult_state", ""));

        // After an adult has passed, a later heartbeat must not bring the dialog back. The sleep
        // and idle let any background result post to the main thread before the check.
        RealNameDialog.getInstance().heartBeatRealName(game, "9563");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(showingDialog("提交认证"));
    }

    @Test
    public void minorIsStoredAsNotAdultAndMeetsTheAntiAddictionDialog() throws Exception {
        // The birth date in this number, 20150615, makes the person a minor. The real-name dialog
        // closes, "防沉迷提示" follows, and adult_state is stored as "false".
        submit("李小明", "110105201506150027");
        waitFor(() -> showingDialog("防沉迷提示") != null);
        assertFalse(dialog.isShowing());
        assertEquals("true", state().getString("real_name_state", ""));
        assertEquals("false", state().getString("adult_state", ""));
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        // The awaited toast is StubServer's code "0" message, which it sends when identities.txt
        // lacks the pair. The dialog stays open and nothing is stored.
        submit("王五", "440304198511220030");
        waitFor(() -> "姓名与身份证号不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("", state().getString("real_name_state", ""));
    }

    @Test
    public void unreachableServerIsToldAsAFailure() throws Exception {
        // Port 1 on loopback is expected to refuse connections. The property is changed after the
        // dialog was built, so the address is read at submit time. It is restored in finally so
        // that later tests reach StubServer.
        String server = System.getProperty("game.server");
        System.setProperty("game.server", "http://127.0.0.1:1");
        try {
            submit("张三", "110105199003070017");
            waitFor(() -> "实名认证失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("game.server", server);
        }
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anotherHeartbeatKeepsOneDialogAndOneTimer() throws Exception {
        // The Timer count is taken before and after a second heartbeat; equal counts mean no
        // second timer was started.
        long timers = timers();
        RealNameDialog.getInstance().heartBeatRealName(game, "9563");
        assertEquals(timers, timers());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one showing dialog means the heartbeat kept the one already open.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void ageCountsFromTheBirthday() {
        // The ID number is "110105", then the yyyyMMdd birthday, then "0017", making 18
        // characters. A birthday one day after the date exactly 18 years ago gives 17, and that
        // date itself gives 18.
        LocalDate eighteenYearsAgo = LocalDate.now().minusYears(18);
        assertEquals(17, age("110105" + eighteenYearsAgo.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0017"));
        assertEquals(18, age("110105" + eighteenYearsAgo.format(DateTimeFormatter.BASIC_ISO_DATE) + "0017"));
    }

    private static int age(String idNumber) {
        // IdNOToAge is called through reflection on the singleton, with the String parameter type
        // named so the right method is found.
        return ReflectionHelpers.callInstanceMethod(RealNameDialog.getInstance(), "IdNOToAge", ClassParameter.from(String.class, idNumber));
    }

    @Test
    public void agreementLinkOpensAndClosesAndExitLinkLeavesTheGame() throws Exception {
        dialog.findViewById(R.id.user_agreement).performClick();
        Dialog agreement = showingDialog(game.getString(R.string.user_agreement_text));
        assertNotNull(agreement);
        agreement.findViewById(R.id.login_close).performClick();
        assertFalse(agreement.isShowing());

        // Exiting finishes the game screen and ends one Timer thread, so the count drops by
        // exactly one.
        long timers = timers();
        dialog.findViewById(R.id.exit_game).performClick();
        assertTrue(game.isFinishing());
        assertEquals(timers - 1, timers());
    }

    @Test
    public void validatorRules() {
        // Names need at least two Chinese characters and may hold a middle dot; a single
        // character, an empty string or a digit fails. ID numbers pass as 18 characters with a
        // correct check character (x or X allowed) or as the 15-digit form. They fail with a wrong
        // last digit, at 17 characters, or with X anywhere but last.
        assertTrue(RealNameValidator.rexCheckRealName("张三"));
        assertTrue(RealNameValidator.rexCheckRealName("阿依·买买提"));
        assertFalse(RealNameValidator.rexCheckRealName("张"));
        assertFalse(RealNameValidator.rexCheckRealName(""));
        assertFalse(RealNameValidator.rexCheckRealName("张3"));

        assertTrue(RealNameValidator.isIDNumber("11010519900307005X"));
        assertTrue(RealNameValidator.isIDNumber("11010519900307005x"));
        assertTrue(RealNameValidator.isIDNumber("110105900307001"));
        assertFalse(RealNameValidator.isIDNumber("110105199003070010"));
        assertFalse(RealNameValidator.isIDNumber("11010519900307001"));
        assertFalse(RealNameValidator.isIDNumber("1101051990030700X7"));
    }
}
