/*
 * Fetches a remote ad configuration and a keyword list over HTTP, caches both in static fields,
 * and reports ad events and timed custom logs to one of three server hosts. setContext, in the
 * app's main process, records package metadata, opens the device-id preferences, classifies the
 * network as VPN or proxy and starts a one-second reporting timer; initAdConfigSdk then triggers
 * both fetches and waits a few seconds before calling back. Every request takes the same path:
 * getOAIDAndUUID resolves identifiers, a query string is URL-encoded, Base64-encoded and POSTed by
 * httpPost, and replies are unwrapped in reverse by decode. Readers such as getChannel and
 * getConfig parse the cached config and fall back to built-in JSON when it is missing or
 * unparsable.
 */
package com.work.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.work.ad.helper.LogUtil;
import com.work.ad.helper.SystemUtil;
import com.work.ad.helper.getOaidHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jni.bridge.NativeConstants;

public class AdConfigUtil {
    /**
     * Timer and task are created together in startTimeLogUp and checked together there, so at most
     * one reporting timer runs per process.
     */
    static volatile Timer timer;
    static volatile TimeLogUpTask timeLogUpTask;
    private static volatile Context mContext;
    /**
     * Network class sent as the vp request parameter: 0 neither, 1 VPN interface, 2 proxy, 3 both;
     * fixed once in setContext.
     */
    private static String isVp = "0";
    /**
     * Set by the oaid helper's callback; it records that the callback fired, not the id itself.
     */
    private static boolean isSucceessGetOaid;
    /**
     * Cached decoded config text; empty means not fetched yet, and only getADInfoOnline writes it.
     */
    private static String m_adconfig = "";
    private static String mAdWhiteList = "";
    /**
     * Request sequence counter, appended zero-padded to every ms value by getNum.
     */
    private static int m_num;
    /**
     * Index of the chosen server host; -1 means none chosen yet, and any value outside 0..2
     * triggers a new pick.
     */
    private static int m_ServerNum = -1;
    /**
     * While true, the timer task keeps sleeping inside its run, holding the timer thread and
     * stopping the seconds count.
     */
    private static boolean isPause;
    /**
     * Number of finished timer runs, which sets when the periodic reports fire.
     */
    private static int count;
    /**
     * Wait rounds spent by initAdConfigSdk; it is static and never reset, so later calls share the
     * budget.
     */
    private static int countTimes;
    private static String m_dexUrlPath = "";
    private static boolean getNetResult = true;
    private static volatile AdConfigUtil instance;
    /**
     * Both handles are null until setContext runs in the main process; getOAIDAndUUID catches the
     * resulting exceptions and falls back.
     */
    public static SharedPreferences mDeviceIdsTable = null;
    public static SharedPreferences.Editor mDeviceIdsEdit = null;

    public static void setContext(Context context) {
        String mProcessName = getProcessName(context, android.os.Process.myPid());
        // Only the process named exactly like the package goes on; other processes and a null
        // lookup leave mContext, the preferences and the timer untouched.
        if (mProcessName != null && mProcessName.equals(context.getPackageName())) {
            mContext = context;

            setApkInfo();
            // The preferences file and the uuid entry inside it share the same key name.
            mDeviceIdsTable = mContext.getSharedPreferences(NativeConstants.getUuidKey(), Context.MODE_PRIVATE);
            mDeviceIdsEdit = mContext.getSharedPreferences(NativeConstants.getUuidKey(), Context.MODE_PRIVATE).edit();
            // Checked in order so that VPN plus proxy is caught first as 3; the two probes may run
            // twice, each time re-reading interfaces and properties.
            if (isDeviceInVPN() && isWifiProxy(context)) {
                Log.i("yswwww", "vpn+代理");
                isVp = "3";
            } else if (isDeviceInVPN()) {
                Log.i("yswwww", "vpn");
                isVp = "1";
            } else if (isWifiProxy(context)) {
                Log.i("yswwww", "代理");
                isVp = "2";
            } else {
                Log.i("yswwww", "正常网络");
                isVp = "0";
            }
            // Safe to reach repeatedly: startTimeLogUp is synchronized and starts the timer only
            // once.
            startTimeLogUp();
        }
    }

    /**
     * Finds the name of the process with the given pid by scanning the running-process list;
     * returns null when the list is null, the pid is absent or the lookup throws.
     */
    public static String getProcessName(Context context, int pid) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
            if (runningAppList == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static void initAdConfigSdk(Context context, final AdSdkInterface adSdk) {
        // A context stored earlier by setContext wins; passing null leaves mContext null, and the
        // readers below then throw and use their defaults.
        if (mContext == null) {
            if (context != null) {
                mContext = context;
            }
        }
        SystemUtil.getSystemVersion();
        // On API 29+ the oaid helper is started asynchronously; on 23 to 28 SystemUtil.getDeviceId
        // is used instead, and below 23 neither runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                new getOaidHelper(new getOaidHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String oaid) {
                        isSucceessGetOaid = true;
                    }
                }).getDeviceIds(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemUtil.getDeviceId(mContext);
            }
        }
        // The result is ignored: the call starts the config fetch and blocks about 2 s.
        // getAdWhiteList blocks another 2 s, but fetches nothing when mContext is null because it
        // throws first.
        getADInfo();
        getAdWhiteList();
        // Polls every 500 ms until the config arrives. From countTimes 0 it breaks after the fifth
        // sleep, about 2.5 s; since the counter is never reset, a later call waits one round at
        // most.
        while (TextUtils.isEmpty(m_adconfig)) {
            try {
                Thread.sleep(500);
                countTimes++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (countTimes > 4) {
                break;
            }
        }
        // Called whether or not the config arrived, so callers may start with the built-in
        // defaults.
        adSdk.onSuccess();
    }

    private static void setApkInfo() {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Each id is four characters cut from its metadata value: for "ABCDEFGHIJKLMN",
            // substring(6,10) gives "GHIJ" and substring(10,14) gives "KLMN". A missing or shorter
            // value throws here, and the version name below is then not stored either.
            String meta_appid = appInfo.metaData.getString(NativeConstants.getAppIdMetaKey()).substring(6, 10);
            String meta_companyid = appInfo.metaData.getString(NativeConstants.getCompanyIdMetaKey()).substring(10, 14);
            InfoBean.getInstance().setMeta_appid(meta_appid);
            InfoBean.getInstance().setMeta_companyid(meta_companyid);
            InfoBean.getInstance().setVersionName(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getChannel(String adid) {
        // Default returned when parsing fails, for example with no context or unreadable config;
        // note BW is "0" here but "1" when the lookup succeeds without a match.
        String strData = "{\"BW\":\"0\",\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"0\",\"IDS\":[{\"ID\":\"0\",\"EF\":\"0\",\"AP\":\"0\"}],\"RDI\":\"0\",\"DF\":\"0\",\"TI\":\"30\",\"TCT\":\"0\"}";
        try {
            if (mContext == null)
                throw new IllegalStateException(NativeConstants.getContextMissingMessage());
            JSONObject allObj = new JSONObject(getADInfo());
            JSONArray listArr = allObj.getJSONArray("ADList");
            boolean isContain = false;
            for (int i = 0; i < listArr.length(); i++) {
                JSONObject object = listArr.getJSONObject(i);
                // JSONObject.getString turns a numeric id into its text, so an entry with ID 97
                // matches "97"; the loop does not break, so with duplicate ids the last one wins.
                if (object.getString(NativeConstants.getAdIdKey()).equals(adid)) {
                    strData = listArr.getJSONObject(i).toString();
                    isContain = true;
                }
            }
            if (!isContain) {
                strData = "{\"BW\":\"1\",\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"0\",\"IDS\":[{\"ID\":\"0\",\"EF\":\"0\",\"AP\":\"0\"}],\"RDI\":\"0\",\"DF\":\"0\",\"TI\":\"30\",\"TCT\":\"0\"}";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strData;
    }

    /**
     * Returns the ADList array, or null when there is no context or parsing fails, so callers must
     * check for null.
     */
    public static JSONArray getAdConfigJsonArray() {
        JSONArray listArr = null;
        try {
            if (mContext == null) {
                throw new IllegalStateException(NativeConstants.getContextMissingMessage());
            }
            JSONObject allObj = new JSONObject(getADInfo());
            listArr = allObj.getJSONArray("ADList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listArr;
    }

    public static String getConfig() {
        String strData = "{\"LCP\":\"1\",\"ISBE\":\"0\",\"REALX\":\"0\",\"FAKEX\":\"0\",\"SWAPX\":\"0\",\"RDILD\":\"0\"}";
        try {
            if (mContext == null)
                throw new IllegalStateException(NativeConstants.getContextMissingMessage());
            JSONObject allObj = new JSONObject(getADInfo());
            JSONObject object = allObj.getJSONObject("CONF");
            // A JSONObject never serialises to an empty string, so a present CONF is always
            // returned. A missing CONF throws and falls back to the default, shaped like CONF.
            if (!object.toString().isEmpty()) {
                return object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "{\"LCP\":\"1\",\"ISBE\":\"0\",\"REALX\":\"0\",\"FAKEX\":\"0\",\"SWAPX\":\"0\",\"RDILD\":\"0\"}";
        }
        return strData;
    }

    /**
     * Returns the keywords array of the keyword list as JSON text, or a one-element default array
     * on any failure.
     */
    public static String getAdWhiteList() {
        String strData = "[\"涂鸦骑士\"]";
        try {
            if (mContext == null)
                throw new IllegalStateException(NativeConstants.getContextMissingMessage());
            // getADWhiteNameList may block about 2 s on a cache miss.
            JSONObject allObj = new JSONObject(getADWhiteNameList());
            JSONArray listArr = allObj.getJSONArray("keywords");
            if (!listArr.toString().isEmpty()) {
                return listArr.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "[\"涂鸦骑士\"]";
        }
        return strData;
    }

    public static String getADInfo() {
        // A cache hit returns at once with no network access.
        if (!TextUtils.isEmpty(m_adconfig)) {
            return m_adconfig;
        }
        // Each call with an empty cache builds a new executor and submits a fetch, so concurrent
        // or repeated callers can start several fetches at once. The executor is shut down at
        // once, so its thread ends when the fetch does.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 100, 10, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>());
        executor.execute(new Runnable() {

            @Override
            public void run() {
                getADInfoOnline();
            }
        });
        executor.shutdown();
        // The wait is a fixed 2 s, while httpPost allows 3 s to connect and 3 s to read, so a slow
        // fetch can store its result after this returns the default; later calls then get the
        // cached text.
        if (getNetResult) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(m_adconfig)) {
            LogUtil.i("yswwgetADConfig retb " + m_adconfig);
            return m_adconfig;
        } else {
            // Built-in fallback with the same CONF and ADList shape that getChannel and getConfig
            // parse; its CONF carries only LCP and ISBE, fewer keys than getConfig's own default.
            return "{\"CONF\":{\"LCP\":\"1\",\"ISBE\":\"0\"},\"ADList\":[{\"ID\":97,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"ff5a2dcf0a744c1b86f645ae136e18c5\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"3d8ce7cdcea9492fb6a4782b27377b4a\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":98,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"c12a89a11efe4deeb90fe414d2089193\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"4\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":100,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"0\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":132,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"14258abe093d470c8932329f602725ab\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"6\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":103,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"14258abe093d470c8932329f602725ab\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"2\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":104,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"08a407e787504ac9a83ace3a91dc8a0c\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"1\",\"TI\":\"30\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":904,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"0\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"8\",\"TI\":\"0\",\"TCT\":\"1\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":50,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"c9d1e371d1f048639d71f7e64b0e15d5\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"4\",\"TI\":\"0\",\"TCT\":\"1\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":51,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"c12a89a11efe4deeb90fe414d2089193\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"4\",\"TI\":\"0\",\"TCT\":\"1\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":52,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"c12a89a11efe4deeb90fe414d2089193\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"4\",\"TI\":\"0\",\"TCT\":\"1\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":53,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"ff5a2dcf0a744c1b86f645ae136e18c5\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"3d8ce7cdcea9492fb6a4782b27377b4a\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"4\",\"TI\":\"0\",\"TCT\":\"1\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":118,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"918a4c00fc414a96ab012fa537bce64a\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"14370f7ea8b24a47806d172b3fd93678\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":119,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"ff5a2dcf0a744c1b86f645ae136e18c5\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"3d8ce7cdcea9492fb6a4782b27377b4a\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":120,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"ff5a2dcf0a744c1b86f645ae136e18c5\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"3d8ce7cdcea9492fb6a4782b27377b4a\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":121,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"ff5a2dcf0a744c1b86f645ae136e18c5\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"3d8ce7cdcea9492fb6a4782b27377b4a\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":122,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"ff5a2dcf0a744c1b86f645ae136e18c5\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"3d8ce7cdcea9492fb6a4782b27377b4a\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":123,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"ff5a2dcf0a744c1b86f645ae136e18c5\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"3d8ce7cdcea9492fb6a4782b27377b4a\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"},{\"ID\":124,\"AD\":\"0\",\"FS\":\"0\",\"PB\":\"10\",\"SP\":100,\"IDS\":[{\"ID\":\"918a4c00fc414a96ab012fa537bce64a\",\"AP\":\"52\",\"EF\":\"1\",\"FR\":\"100\",\"BV\":\"0\"},{\"ID\":\"14370f7ea8b24a47806d172b3fd93678\",\"AP\":\"2\",\"EF\":\"0\",\"FR\":\"0\",\"BV\":\"0\"}],\"DF\":\"3\",\"TI\":\"0\",\"TCT\":\"0\",\"RDI\":\"0\",\"BSP\":0,\"BWP\":0,\"BHP\":0,\"BW\":\"0\"}]}";
        }
    }

    // Returns {device identifier, uuid}: the oaid on API 29+, otherwise the imei.
    private static synchronized String[] getOAIDAndUUID() {
        // Each id is looked up in the same order: the device-id preferences, then a preferences
        // file named by the oaid key when the first read throws, then InfoBean.
        String oaid = "";
        try {
            oaid = mDeviceIdsTable.getString(NativeConstants.getOaidKey(), "");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                oaid = mContext.getSharedPreferences(NativeConstants.getOaidKey(), Context.MODE_PRIVATE).getString(NativeConstants.getOaidKey(), "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(oaid)) {
            oaid = InfoBean.getInstance().getOaid();
        }
        String uuid = "";
        try {
            uuid = mDeviceIdsTable.getString(NativeConstants.getUuidKey(), "");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                uuid = mContext.getSharedPreferences(NativeConstants.getUuidKey(), Context.MODE_PRIVATE).getString(NativeConstants.getUuidKey(), "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // A uuid found only in InfoBean is written back so the next read comes from preferences.
        if (TextUtils.isEmpty(uuid)) {
            uuid = InfoBean.getInstance().getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                try {
                    mDeviceIdsEdit.putString(NativeConstants.getUuidKey(), uuid);
                    mDeviceIdsEdit.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A new uuid is "YYDS" plus a 32-character dashless random UUID, 36 characters in all; it
        // is persisted and put in InfoBean, and because the method is synchronized, concurrent
        // first callers reuse one value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "YYDS" + UUID.randomUUID().toString().replace("-", "");
            try {
                mDeviceIdsEdit.putString(NativeConstants.getUuidKey(), uuid);
                mDeviceIdsEdit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            InfoBean.getInstance().setUuid(uuid);
        }
        // A missing oaid is sent as "0", and only a real value is copied into InfoBean; the imei
        // below follows the same rule.
        if (TextUtils.isEmpty(oaid)) {
            oaid = "0";
        } else {
            InfoBean.getInstance().setOaid(oaid);
        }
        String imei = "";
        try {
            imei = mDeviceIdsTable.getString(NativeConstants.getDeviceIdKey(), "");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                imei = mContext.getSharedPreferences(NativeConstants.getOaidKey(), Context.MODE_PRIVATE).getString(NativeConstants.getDeviceIdKey(), "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(imei)) {
            imei = InfoBean.getInstance().getDeviceId();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        } else {
            InfoBean.getInstance().setDeviceId(imei);
        }
        String[] ids = new String[2];
        // The first slot carries the oaid on API 29+ and the imei below that, so servers get one
        // device identifier per request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ids[0] = oaid;
            ids[1] = uuid;
            Log.i("test2222", "返回oaid:" + oaid);
        } else {
            ids[0] = imei;
            ids[1] = uuid;
            Log.i("test2222", "返回imei:" + imei);
        }
        return ids;
    }

    /**
     * Fetches the ad config synchronously on the calling thread and stores the decoded reply in
     * m_adconfig; getADInfo runs it on a worker thread.
     */
    public static void getADInfoOnline() {

        String[] ids = getOAIDAndUUID();
        String deviceId = ids[0];
        String uuid = ids[1];
        String os = InfoBean.getInstance().getSystemVersion();
        String serverIP = getServerName();
        Log.i("test2222", "serverIP++++++++" + serverIP);
        String urlpath = serverIP + NativeConstants.getApiSuffix();
        String version = InfoBean.getInstance().getVersionName();
        // ms is the current time in milliseconds with the six-digit counter appended directly, so
        // time 123 and m_num 7 give ms=123000007.
        String content = "cp=" + InfoBean.getInstance().getMeta_companyid() + "&ap=" + InfoBean.getInstance().getMeta_appid() + "&av=3018&mi=" + deviceId + "&ve=" + version + "&api=adconf&vp=" + isVp + "&si=" + uuid + "&os=" + os
                + "&ms=" + System.currentTimeMillis() + getNum();
        try {
            // The query text is URL-encoded with UTF-8, Base64-encoded, and the resulting text
            // bytes form the POST body.
            String ret = httpPost(urlpath, null, MyBase64Utils.encode(URLEncoder.encode(content, "UTF-8").getBytes()).getBytes(), null);
            if (!TextUtils.isEmpty(ret)) {
                // The reply is Base64 of URL-encoded text, which mirrors how the request is built.
                // The field only ever holds the fully decoded text.
                m_adconfig = decode(ret);
            } else {
                // An empty reply, which httpPost returns for non-200 codes and errors, is reported
                // as a custom log on a new thread.
                uploadCustomizeLog("new_point", "获取广告配置失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getADWhiteNameList() {
        if (!TextUtils.isEmpty(mAdWhiteList)) {
            return mAdWhiteList;
        }
        // Same pattern as getADInfo, except the 2 s wait always happens; if the fetch is late the
        // caller gets the one-keyword default object.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 100, 10, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>());
        executor.execute(new Runnable() {

            @Override
            public void run() {
                getADWhiteNameListOnLine();
            }

        });
        executor.shutdown();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mAdWhiteList)) {
            return mAdWhiteList;
        } else
            return "{\"keywords\":[\"涂鸦骑士\"]}";
    }

    static void getADWhiteNameListOnLine() {
        String[] ids = getOAIDAndUUID();
        String deviceId = ids[0];
        String uuid = ids[1];
        String os = InfoBean.getInstance().getSystemVersion();
        String serverIP = getServerName();
        String urlpath = serverIP + NativeConstants.getApiSuffix();
        String version = InfoBean.getInstance().getVersionName();
        // Keyword request: api=tallkey, and unlike the config request it has no vp or ms fields.
        String content = "cp=" + InfoBean.getInstance().getMeta_companyid() + "&ap=" + InfoBean.getInstance().getMeta_appid() + "&av=3018&mi=" + deviceId + "&ve=" + version + "&os=" + os + "&api=tallkey&si=" + uuid;
        try {
            String ret = httpPost(urlpath, null, MyBase64Utils.encode(URLEncoder.encode(content, "UTF-8").getBytes()).getBytes(), null);
            if (!TextUtils.isEmpty(ret)) {
                mAdWhiteList = decode(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getServerName() {
        // The host is picked at random from three indices once and then reused; getServerNameDex
        // shares the same field, so both return one host for the process.
        if (m_ServerNum < 0 || m_ServerNum > 2) {
            m_ServerNum = new Random().nextInt(3);
        }
        return NativeConstants.getServerHost(m_ServerNum);
    }

    private static synchronized String getNum() {
        // %06d pads to six digits, so 42 gives "000042"; values of a million or more print in full
        // with no truncation.
        String res = String.format("%06d", m_num);
        m_num++;
        return res;
    }

    public static String decode(String encodeStr) {
        // Reverses the request encoding: Base64 first, then URL decoding; a URL-decoding failure
        // returns "".
        String decodeStr = MyBase64Utils.decode(encodeStr);
        String content = "";
        try {
            content = URLDecoder.decode(decodeStr, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * POSTs the body and returns the response text, or "" for a bad URL, a non-200 status, a
     * connection or read failure, or a failure to close the streams.
     */
    public static String httpPost(String urlpath, String[] param,
                                  byte[] content, String charsetName) {
        URL url = null;
        String result = "";
        try {
            url = new URL(urlpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty(NativeConstants.getRequestPropertyName(), NativeConstants.getRequestPropertyValue());
            //设置超时时间
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            //设置请求类型
            conn.setRequestMethod("POST");
            // Redirects are not followed, so a 3xx reply counts as not OK and yields "".
            conn.setInstanceFollowRedirects(false);
            conn.setDoOutput(true);
            //获取URLConnection对象对应的输出流
            OutputStream out = conn.getOutputStream();
            //发送请求参数
            out.write(content);
            out.close();
            // 连接服务器
            conn.connect();

            //判断是否响应成功
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {


                //获取响应流
                InputStream in = conn.getInputStream();
                BufferedReader read = null;
                // charsetName names the response charset. An unknown name falls back to UTF-8,
                // and null or empty uses the platform default.
                if (!TextUtils.isEmpty(charsetName)) {
                    try {
                        read = new BufferedReader(new InputStreamReader(in, charsetName), 8192);
                    } catch (Exception e) {
                        read = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8192);
                    }

                } else {
                    read = new BufferedReader(new InputStreamReader(in), 8192);
                }
                StringBuilder response = new StringBuilder();
                String line = "";

                try {
                    // Lines are joined with no separator, which leaves the Base64 reply text
                    // intact.
                    while ((line = read.readLine()) != null) {
                        response.append(line);
                    }
                    result = response.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        read.close();
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A close failure drops the body already read, so the caller sees "".
                        result = "";
                    }

                }
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each wrapper sends one event type: Clickad 1, closead 2, showad 0, failad 3, Getad 4,
     * AutoClosead 5.
     */
    public static void Clickad(String columnId, String adid, String column_id) {
        upLogAD(columnId, adid, column_id, "1");
    }

    public static void closead(String columnId, String adid, String column_id) {
        upLogAD(columnId, adid, column_id, "2");
    }

    public static void showad(String columnId, String adid, String column_id) {
        upLogAD(columnId, adid, column_id, "0");
    }

    public static void failad(String columnId, String adid, String column_id) {
        upLogAD(columnId, adid, column_id, "3");
    }

    /**
     * Passes the error text as a second flag, which upLogAD sends in an extra ms field.
     */
    public static void failad(String columnId, String adid, String column_id, String error) {
        upLogAD(columnId, adid, column_id, "3", error);
    }

    public static void Getad(String columnId, String adid, String column_id) {
        upLogAD(columnId, adid, column_id, "4");
    }

    public static void AutoClosead(String columnId, String adid, String column_id) {
        upLogAD(columnId, adid, column_id, "5");
    }

    /**
     * Sends one ad event on a new thread per call. The first argument goes out as ak, the second
     * as so, the third as ex; flag[0] is the event type.
     */
    public static void upLogAD(final String adid, final String adNo, final String column_id, final String... flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] ids = getOAIDAndUUID();
                    String deviceId = ids[0];
                    String uuid = ids[1];

                    String os = InfoBean.getInstance().getSystemVersion();
                    String serverIP = getServerName();
                    String urlpath = serverIP + NativeConstants.getApiSuffix();
                    String companyid = InfoBean.getInstance().getMeta_companyid();
                    String appid = InfoBean.getInstance().getMeta_appid();
                    String version = InfoBean.getInstance().getVersionName();
                    // A null version name throws here; the catch swallows it and no event is sent.
                    if (version.isEmpty()) {
                        version = "0";
                    }
                    String content = "";
                    // With one flag the query is standard; with two, flag[1] goes into an ms field
                    // placed before the timestamp ms, so the query carries ms twice. With no
                    // flags, flag[0] throws and nothing is sent.
                    if (flag.length == 1) {
                        content = "cp=" + companyid + "&ap=" + appid + "&av=3018&mi=" + deviceId + "&si=" + uuid + "&ak=" + adid + "&ve=" + version + "&et=" + flag[0] + "&sp=0&so=" + adNo + "&os=" + os + "&ci=0&ex=" + column_id + "&api=adevent&ms=" + System.currentTimeMillis() + getNum();
                    } else {
                        content = "cp=" + companyid + "&ap=" + appid + "&av=3018&mi=" + deviceId + "&si=" + uuid + "&ve=" + version + "&ak=" + adid + "&et=" + flag[0] + "&sp=0&so=" + adNo + "&os=" + os + "&ci=0&ex=" + column_id + "&ms=" + flag[1] + "&api=adevent&ms=" + System.currentTimeMillis() + getNum();
                    }
                    if (!TextUtils.isEmpty(content)) {
                        httpPost(urlpath, null, MyBase64Utils.encode(URLEncoder.encode(content, "UTF-8").getBytes()).getBytes(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Sends a key and text pair as api=logupc on a new thread; the reply is ignored.
     */
    public static void uploadCustomizeLog(final String key, final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] ids = getOAIDAndUUID();
                    String deviceId = ids[0];
                    String uuid = ids[1];
                    Log.i("yswwww", "oaid:" + deviceId + "，uuid:" + uuid);
                    String serverIP = getServerName();
                    String urlpath = serverIP + NativeConstants.getApiSuffix();
                    String companyid = InfoBean.getInstance().getMeta_companyid();
                    String appid = InfoBean.getInstance().getMeta_appid();
                    String version = InfoBean.getInstance().getVersionName();
                    String os = InfoBean.getInstance().getSystemVersion();
                    if (version.isEmpty()) {
                        version = "0";
                    }
                    String content = "cp=" + companyid + "&ap=" + appid + "&av=3018&mi=" + deviceId + "&si=" + uuid + "&ve=" + version + "&os=" + os + "&ck=" + key + "&cv=" + text + "&api=logupc&ms=" + System.currentTimeMillis() + getNum();
                    byte[] bs = MyBase64Utils.encode(URLEncoder.encode(content, "UTF-8").getBytes()).getBytes();
                    // The log text is passed as httpPost's charset name, so a name no charset
                    // matches falls back to UTF-8 when the reply is read.
                    httpPost(urlpath, null, bs, text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private static boolean isWifiProxy(Context context) {
        // On API 14 and later the proxy comes from JVM system properties; below that from the
        // older Proxy API.
        final boolean IS_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        String proxyPort;
        if (IS_ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            proxyPort = System.getProperty("http.proxyPort");
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = String.valueOf(Proxy.getPort(context));
        }
        // On the older path a missing port reads as "-1", which is not empty, so there only the
        // host decides.
        return (!TextUtils.isEmpty(proxyAddress)) && (!TextUtils.isEmpty(proxyPort));
    }

    private static boolean isDeviceInVPN() {
        try {
            Log.i("yswwww", NetworkInterface.getNetworkInterfaces() + "");
            // If the interface list is null, Collections.list throws; the catch turns that into
            // false.
            Collection<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                String name = intf.getName();
                // Only interfaces named exactly tun0 or ppp0 count as a VPN.
                if (name.equals("tun0") || name.equals("ppp0")) {
                    Log.i("yswwww", "isDeviceInVPN  current device is in VPN.");
                    return true;
                }
                Log.i("yswwww", name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String returnOaid() {
        // Returns the oaid that getOAIDAndUUID stored in InfoBean, or "" when none is set.
        if (!TextUtils.isEmpty(InfoBean.getInstance().getOaid())) {
            return InfoBean.getInstance().getOaid();
        } else {
            return "";
        }
    }

    private static synchronized void startTimeLogUp() {
        // Runs only on the first call; the task first fires at once and is then scheduled every
        // 1000 ms.
        if (timer == null && timeLogUpTask == null) {
            timer = new Timer();
            timeLogUpTask = new TimeLogUpTask();
            timer.schedule(timeLogUpTask, 0, 1000);
        }
    }

    public static void pauseTime() {
        isPause = true;
    }

    public static void resumeTime() {
        isPause = false;
    }

    /**
     * Sends one log when the timer starts and then one every 15 counted runs, up to run 180. Each
     * run sleeps at least 1 s, so unpaused the count roughly tracks seconds.
     */
    private static class TimeLogUpTask extends TimerTask {
        @Override
        public void run() {
            // Only the first run sends the start log; it checks before sleeping, while count is
            // still 0.
            if (count == 0) {
                AdConfigUtil.uploadCustomizeLog("new_point", "Timer_Log_Reporting");
            }
            // The loop sleeps once and keeps sleeping while paused; the timer has one thread, so
            // no other run starts and count stays the same.
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            } while (isPause);

            // Fires at counts 15, 30, through 180, twelve reports after the start log; count keeps
            // rising afterwards but sends nothing more.
            if (count % 15 == 0 && count != 0 && count <= 180) {
                AdConfigUtil.uploadCustomizeLog("new_point", "Timer_Log_Reporting_" + count);
            }
            count++;
        }
    }

    /**
     * These getters hand back values from NativeConstants unchanged.
     */
    public static String getPURL() {
        return NativeConstants.getPurlValue();
    }

    public static String getCG() {
        return NativeConstants.getCgValue();
    }

    public static String getMGI() {
        return NativeConstants.getMgiValue();
    }

    public static String getMSL() {
        return NativeConstants.getMslValue();
    }

    public static String getMSV() {
        return NativeConstants.getMsvValue();
    }

    public static String getMSLI() {
        return NativeConstants.getMsliValue();
    }

    public static String getINIT() {
        return NativeConstants.getInitValue();
    }

    public static String getDEXURL() {
        return NativeConstants.getDexUrlValue();
    }

    /**
     * Uses the same selection and shared index as getServerName, so both return the same host once
     * a choice is made.
     */
    public static String getServerNameDex() {
        if (m_ServerNum < 0 || m_ServerNum > 2) {
            m_ServerNum = new Random().nextInt(3);
        }
        return NativeConstants.getServerHost(m_ServerNum);
    }

    public static void setDebug(boolean isdebug) {
    }
}
