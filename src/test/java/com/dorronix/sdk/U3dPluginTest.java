/*
 * Robolectric tests that call U3dPlugin's entry points the way the game does. They check what
 * reaches the game, AdModel, the server and the device. Each test first opens a fresh
 * UnityPlayerActivity, because the plugin acts on that screen. Results are read from sentToGame,
 * AdModel's log lines, toasts, shadow services and serverGot, and background work is awaited with
 * waitFor or by idling the main looper.
 */
package com.dorronix.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.game.GameTest;
import com.game.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.work.ad.AdConfigUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import ndhcr.work.com.admodel.AdModel;

public class U3dPluginTest extends GameTest {
    private UnityPlayerActivity game;

    @Before
    public void openGameScreen() {
        // setup runs onCreate, which stores this screen for UnityPlayerActivity.getActivity.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * An exact log message under AdModel.TAG, such as "doAd 60", marks that AdModel received that
     * call.
     */
    private static boolean adModelDid(String call) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdModel.TAG)) {
            if (item.msg.equals(call)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void slotStatesDecideBetweenAdAndFailureReplies() throws Exception {
        // Slot 55 has no ad, so after idling, the "暂无广告" toast is shown.
        U3dPlugin.U3dCallIOS("55", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        U3dPlugin.U3dCallIOS("20", "", "");
        U3dPlugin.U3dCallIOS("61", "", "");
        // The expected order is 115 from slot 55, then 102 for slot 20 and 102 for slot 61.
        assertEquals(Arrays.asList("SDKCallU3D: 115", "SDKCallU3D: 102", "SDKCallU3D: 102"), sentToGame());

        // Slots 60 and 130 pass their two extra arguments on to setFreeAdInfo as well as calling
        // doAd; slot 62 only calls doAd.
        U3dPlugin.U3dCallIOS("60", "a", "b");
        U3dPlugin.U3dCallIOS("62", "", "");
        U3dPlugin.U3dCallIOS("130", "c", "d");
        assertTrue(adModelDid("doAd 60") && adModelDid("setFreeAdInfo 60 a b"));
        assertTrue(adModelDid("doAd 62"));
        assertTrue(adModelDid("doAd 130") && adModelDid("setFreeAdInfo 130 c d"));

        // With kpSwitch off, slot 60 answers 115 instead of calling AdModel. With AppId "9483",
        // call 106 answers 106.
        ChannelTool.kpSwitch = false;
        U3dPlugin.U3dCallIOS("60", "", "");
        ChannelTool.AppId = "9483";
        U3dPlugin.U3dCallIOS("106", "", "");
        // subList(3, 5) skips the three replies checked earlier.
        assertEquals(Arrays.asList("SDKCallU3D: 115", "SDKCallU3D: 106"), sentToGame().subList(3, 5));
    }

    @Test
    public void firstHandshakeStartsInitAndASecondAnswers801Once() throws Exception {
        // The first 800 asks for both permissions, sends the company name, and starts loading
        // until "loadCad" is logged.
        U3dPlugin.U3dCallIOS("800", "", "");
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        assertEquals("GetCompanyName: 示例网络科技有限公司", sentToGame().get(0));
        waitFor(() -> adModelDid("loadCad"));

        U3dPlugin.U3dCallIOS("800", "", "");
        // A second 800 sends 801 only after 1400 ms and by 1600 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(sentToGame().contains("SDKCallU3D: 801"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(sentToGame().contains("SDKCallU3D: 801"));
        // A third 800 does not repeat 801, so the count is still 1 after two more seconds.
        U3dPlugin.U3dCallIOS("800", "", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, sentToGame().stream().filter("SDKCallU3D: 801"::equals).count());
    }

    @Test
    public void ageBadgeAndTextDialogsAndCompanyName() throws Exception {
        // 904 adds the badge as the child after the player, and 905 removes it so only the player
        // remains.
        U3dPlugin.U3dCallIOS("904", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(1) instanceof ImageView);
        U3dPlugin.U3dCallIOS("905", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());

        // 909 opens the privacy dialog and 910 opens the agreement dialog, and both stay showing
        // together.
        U3dPlugin.U3dCallIOS("909", "", "");
        U3dPlugin.U3dCallIOS("910", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(showingDialog("隐私政策"));
        assertNotNull(showingDialog("用户协议"));
        // 911 shows the decoded company name as a toast.
        U3dPlugin.U3dCallIOS("911", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("示例网络科技有限公司", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateQueriesAnswerFromTheServedConfig() throws Exception {
        // 600 returns the AppId. The slot ids return four comma-separated fields from the served
        // config; slot 20, which has no ad, gives zeros in the first three.
        assertEquals("9563", U3dPlugin.U3dCallIOSBackString("600", "", ""));
        assertEquals("1,30,3,60", U3dPlugin.U3dCallIOSBackString("104", "", ""));
        assertEquals("1,45,5,60", U3dPlugin.U3dCallIOSBackString("60", "", ""));
        assertEquals("0,0,0,60", U3dPlugin.U3dCallIOSBackString("20", "", ""));

        // getAndRe returns the id at once, then sends ThreadGetState JSON whose state,
        // timeInterval and totalClickTime match "1,30,3" from the 104 reply.
        assertEquals("104", U3dPlugin.getAndRe("104", "", ""));
        waitFor(() -> sentToGame().size() == 1);
        JSONObject state = new JSONObject(sentToGame().get(0).substring("ThreadGetState: ".length()));
        assertEquals("1", state.getString("state"));
        assertEquals("30", state.getString("timeInterval"));
        assertEquals("3", state.getString("totalClickTime"));
    }

    @Test
    public void appIdJsonCarriesTheManifestIdsAndTheDeviceOaid() throws Exception {
        AdConfigUtil.initAdConfigSdk(game, new com.work.ad.AdSdkInterface() {
            public void onSuccess() {
            }

            public void onFailed() {
            }
        });
        // After init and call 500, CPID matches ChannelTool.AppId and OAID matches the value
        // stored in the "msa_oaid" preferences. AGEURL is URL_AGE followed by APPID, CPID and
        // 3018, joined by underscores.
        U3dPlugin.U3dCallIOS("500", "", "");
        JSONObject ids = new JSONObject(U3dPlugin.U3dCallIOSBackAppIdCpId());
        assertEquals("9563", ids.getString("CPID"));
        assertEquals("5120", ids.getString("APPID"));
        assertEquals(game.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE).getString("oaid", ""), ids.getString("OAID"));
        assertEquals(Constant.URL_AGE + "5120_9563_3018", ids.getString("AGEURL"));
        assertEquals("小游戏", ids.getString("GAMENAME"));
    }

    @Test
    public void gameProgressAndAdEventsReachTheServer() throws Exception {
        // The game-log request joins the first two arguments as "level_关卡一", and a line starting
        // with "level " is logged under the analytics tag.
        U3dPlugin.getGameProgress("level", "关卡一", "通过");
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.startsWith("level "));
        // showad, Clickad and failad send et=0, 1 and 3. Matching "ms=timeout&" checks that the
        // failure message ends there and is not just a prefix.
        AdConfigUtil.showad("104", "u1", "c1");
        AdConfigUtil.Clickad("104", "u2", "c1");
        AdConfigUtil.failad("104", "u3", "c1", "timeout");
        waitFor(() -> serverGot("ck=gamelog", "cv=level_关卡一", "ap=5120", "cp=3301", "ve=1.0.0", "si=YYDS")
                && serverGot("api=adevent", "so=u1", "et=0", "ap=5120", "cp=3301", "ve=1.0.0", "si=YYDS") && serverGot("api=adevent", "so=u2", "et=1")
                && serverGot("api=adevent", "so=u3", "et=3", "ms=timeout&"));
    }

    @Test
    public void sendMessageFormsAsTheGameReceivesThem() throws Exception {
        // The one-argument form sends SDKCallU3D. The three-argument form sends SDKCallU3DNew with
        // its arguments joined by underscores, as in "104_1_0".
        U3dPlugin.SendMessage("104");
        U3dPlugin.SendMessage("104", "1", "0");
        assertEquals(Arrays.asList("SDKCallU3D: 104", "SDKCallU3DNew: 104_1_0"), sentToGame());
        // The four-argument form sends GetImageBytes JSON in the background. Its adRPB is the
        // slot's PB field: "20" for slot 60 and "" for slot 104.
        U3dPlugin.SendMessage("60", "aW1n", "标题", "说明");
        U3dPlugin.SendMessage("104", "", "", "");
        waitFor(() -> sentToGame().size() == 4);
        for (String sent : sentToGame().subList(2, 4)) {
            JSONObject image = new JSONObject(sent.substring("GetImageBytes: ".length()));
            assertEquals(image.getString("id").equals("60") ? "20" : "", image.getString("adRPB"));
        }
    }

    @Test
    public void exitMessageEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // The SecurityManager turns System.exit into an exception the test can catch. The empty
        // checkPermission allows everything else, including putting the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            U3dPlugin.U3dCallIOS("111", "", "");
            throw new AssertionError("the process did not exit");
        } catch (SecurityException e) {
            // Status 0 comes from exit(true).
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the manager in finally keeps the exit trap from reaching other tests.
            System.setSecurityManager(previous);
        }
        // finish has already run before the exit attempt.
        assertTrue(game.isFinishing());
    }

    @Test
    public void vibratorRunsForTheGivenTime() {
        U3dPlugin.U3dCallIOS("500", "", "");
        // Vibrates for the 300 ms given; the second argument is not checked here.
        U3dPlugin.StartVibrator(300, 128);
        assertTrue(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void stringHelpersSplitAndRead() {
        // Splits into chunks of 4 with a shorter remainder, "ij". A size equal to the length gives
        // one piece, and a negative size gives null.
        assertArrayEquals(new String[]{"abcd", "efgh", "ij"}, U3dPlugin.stringToStringArray("abcdefghij", 4));
        assertArrayEquals(new String[]{"abc"}, U3dPlugin.stringToStringArray("abc", 3));
        assertNull(U3dPlugin.stringToStringArray("abc", -1));
        // Each line, including the last, is followed by "\n", and an empty stream gives "".
        assertEquals("第一行\n二\n", U3dPlugin.getString(new ByteArrayInputStream("第一行\n二".getBytes(StandardCharsets.UTF_8))));
        assertEquals("", U3dPlugin.getString(new ByteArrayInputStream(new byte[0])));
    }
}
