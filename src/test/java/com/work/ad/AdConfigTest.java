/*
 * Exercises AdConfigUtil and the app's start-up reporting against StubServer. The tests cover the
 * manifest values read into InfoBean and the timed report, and lookups from the served config and
 * keywords. They also cover the defaults returned when no context is set, and that fetching into
 * an empty cache leaves no new pool thread behind. The last two check how the device id and the
 * OAID are kept once in the "uuid" preferences. Static fields of AdConfigUtil and Build.VERSION
 * are overwritten through reflection and put back in finally blocks, because statics outlive a
 * single test.
 */
package com.work.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.game.GameTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

public class AdConfigTest extends GameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The callbacks do nothing, so the tests observe init only through preferences and lookups.
     */
    private static void init(Context context) {
        AdConfigUtil.initAdConfigSdk(context, new AdSdkInterface() {
            public void onSuccess() {
            }

            public void onFailed() {
            }
        });
    }

    private SharedPreferences ids() {
        return app.getSharedPreferences("uuid", Context.MODE_PRIVATE);
    }

    @Test
    public void applicationReadsTheManifestAndStartsTheTimedReports() throws Exception {
        assertEquals("5120", InfoBean.getInstance().getMeta_appid());
        assertEquals("3301", InfoBean.getInstance().getMeta_companyid());
        assertEquals("1.0.0", InfoBean.getInstance().getVersionName());
        // The test starts nothing itself. The report must come from work begun when the
        // Application was created, so the server's record is polled for one query holding all four
        // parts.
        waitFor(() -> serverGot("api=logupc", "cv=Timer_Log_Reporting", "ap=5120", "cp=3301"));
    }

    @Test
    public void lookUpsReadTheServedConfigAndKeywords() throws Exception {
        init(app);
        JSONObject slot = new JSONObject(AdConfigUtil.getChannel("104"));
        assertEquals("3", slot.getString("TCT"));
        // An unknown slot id still yields JSON: slot 999 has BW "1", where the served slot 104 has
        // "0".
        assertEquals("1", new JSONObject(AdConfigUtil.getChannel("999")).getString("BW"));
        assertEquals("0", slot.getString("BW"));
        assertEquals(9, AdConfigUtil.getAdConfigJsonArray().length());
        assertEquals("1", new JSONObject(AdConfigUtil.getConfig()).getString("ISBE"));
        assertEquals(new JSONArray("[\"消除\",\"跑酷\"]").toString(), AdConfigUtil.getAdWhiteList());
    }

    @Test
    public void lookUpsWithoutContextGiveTheDefaults() throws Exception {
        // mContext is saved, cleared and restored in finally; otherwise the null would stay in the
        // static field for later tests.
        Object context = ReflectionHelpers.getStaticField(AdConfigUtil.class, "mContext");
        ReflectionHelpers.setStaticField(AdConfigUtil.class, "mContext", null);
        try {
            assertTrue(AdConfigUtil.getChannel("104").startsWith("{\"BW\":\"0\",\"AD\":\"0\""));
            assertEquals(null, AdConfigUtil.getAdConfigJsonArray());
            assertEquals("[\"涂鸦骑士\"]", AdConfigUtil.getAdWhiteList());
            assertEquals("1", new JSONObject(AdConfigUtil.getConfig()).getString("LCP"));
        } finally {
            ReflectionHelpers.setStaticField(AdConfigUtil.class, "mContext", context);
        }
    }

    @Test
    public void fetchesForAnEmptyCacheLeaveNoThreadBehind() throws Exception {
        // Emptying both cached strings sends getADInfo and getAdWhiteList down their fetch path.
        ReflectionHelpers.setStaticField(AdConfigUtil.class, "m_adconfig", "");
        ReflectionHelpers.setStaticField(AdConfigUtil.class, "mAdWhiteList", "");
        // Threads alive before the calls are recorded. After half a second, any new thread named
        // with the "pool-" prefix that Executors' default thread factory uses fails the test, with
        // its name as the message.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AdConfigUtil.getADInfo();
        AdConfigUtil.getAdWhiteList();
        Thread.sleep(500);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertTrue(thread.getName(), before.contains(thread) || !thread.getName().startsWith("pool-"));
        }
    }

    @Test
    public void deviceIdIsSavedOnceOnApi28() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 to take that branch, and it is restored in finally because
        // Build.VERSION is shared by all later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            init(app);
            // Without READ_PHONE_STATE, no device id is stored.
            assertEquals("", ids().getString("device_id", ""));
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // After the permission is granted, the first IMEI is saved. The later init with
            // another IMEI must not overwrite it, so the stored id ends as 861234567890123.
            shadowOf(telephony).setImei("861234567890123");
            init(app);
            shadowOf(telephony).setImei("869999999999999");
            init(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("861234567890123", ids().getString("device_id", ""));
    }

    @Test
    public void firstOaidIsKeptFromApi29() {
        // On the default SDK, the OAID comes from MdidSdkHelper, which keeps it in "msa_oaid". It
        // is copied to "uuid" on the first init. Changing the "msa_oaid" value and calling init
        // again must leave both the copy and returnOaid() at the first value.
        init(app);
        String first = app.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE).getString("oaid", "");
        assertEquals(first, ids().getString("oaid", ""));
        app.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE).edit().putString("oaid", "other").commit();
        init(app);
        assertEquals(first, ids().getString("oaid", ""));
        assertEquals(first, AdConfigUtil.returnOaid());
    }
}
