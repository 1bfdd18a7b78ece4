/*
 * Connects a Unity game to the Android host: the game calls static methods with numeric string
 * ids, and replies go back through UnityPlayer.UnitySendMessage to the "UnityCallSDK" object.
 * U3dCallIOS is the main router. Fixed ids handle banners, splash ads, permission and SDK
 * start-up, age and consent views. Other ids are resolved through ChannelTool's per-id state to
 * either an AdModel ad or a failure id sent back to the game. State is shared through the static
 * activity field, refreshed from UnityPlayerActivity.getActivity() at several entry points, and
 * through ChannelTool flags such as isBeginInit, orInit and isSendSuccess. Some replies are
 * assembled as JSON on background threads and delivered by callback rather than by return value.
 */
package com.dorronix.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.game.UnityPlayerActivity;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.work.ad.AdConfigUtil;
import com.work.ad.AdSdkInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import ndhcr.work.com.admodel.AdModel;

import org.json.JSONException;
import org.json.JSONObject;

public class U3dPlugin {

    public static int jfID;
    private static String[] name = {"","","","","","","","","","","","","","","","","",""};
    /**
     * Index-aligned with money_fen and money_yuan: money_fen holds each value here times 100, and
     * money_yuan holds it with two decimals, e.g. index 1 is "1", "100" and "1.00".
     */
    private static String[] money_zhen = {"2", "1", "2", "3", "4", "5", "6", "", "", "", "", "", "", "", "","1","3","1"};
    private static String[] money_fen = {"200", "100", "200", "300", "400", "500", "600", "", "", "", "", "", "", "", "","100","300","100"};
    private static String[] money_yuan = {"2.00", "1.00", "2.00", "3.00", "4.00", "5.00", "6.00", "", "", "", "", "", "", "", "","1.00","3.00","1.00"};
    /**
     * Read by doAd for ids below 100, inside a try block, so an id past the end of this array does
     * not stop the ad request.
     */
    private static String[] columnid = {"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1","1","1","1","1","1","1","1","1","1",
            "1","1","1","1","1","1","1","1","1","1","1","1","1","1"};

    /**
     * Captured when the class is first loaded; U3dCallIOS, doKP and the init thread reassign it
     * from UnityPlayerActivity.getActivity() before use, so later calls see the current instance.
     */
    public static UnityPlayerActivity activity = UnityPlayerActivity.getActivity();


    //处理游戏发来的消息
    public static void U3dCallIOS(String id, String agl1, String agl2) {
        Log.e("yswwU3dCallIOS", "U3dCallIOS id:" + id+" ag1:"+agl1+" ag2:"+agl2);
        U3dPlugin.upLogProgress(GAMEMESSAGE, "游戏发送消息,id:"+id+" ,ag1:"+agl1+" ,ag2:"+agl2);
        // parseInt is not guarded here, so a non-numeric id throws NumberFormatException back to
        // the caller before anything is routed.
        int adid = Integer.parseInt(id);
        activity = UnityPlayerActivity.getActivity();
        // For app 9483, id 106 is answered before the switch: doFail echoes ids of 100 or more, so
        // the game receives "106".
        if (ChannelTool.AppId.equals("9483") && id.equals("106")) {
            doFail(id);
            return;
        }

        // Ids 100–102 and 900–902 are accepted with no action, so they never reach the default
        // branch.
        switch (adid) {
            case 100:
            case 101:
            case 102:
                break;
            case 103:
                // new Handler() binds to the calling thread's Looper, so id 103 must arrive on a
                // thread that has one. After 1000 ms the ad form configured for "903" picks the
                // path: forms 2 and 6 show the splash directly, form 3 goes through doAd and its
                // kpSwitch check, and any other form does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int adform = ChannelTool.getADForm("903");
                        switch (adform) {
                            case 2:
                                AdModel.doKaipingAD("903",activity);
                                break;
                            case 3:
                                doAd("903");
                                break;
                            case 6:
                                AdModel.doKaipingAD("903",activity);
                                break;
                        }
                    }
                }, 1000);

                // 开屏广告
                if (ChannelTool.orInit && !ChannelTool.isShowKP) {
                    // Set before any splash is requested. When isUseNewStyle is true, the empty
                    // branch below shows nothing here.
                    UnityPlayerActivity.isDoKP = true;
                    if (ChannelTool.isUseNewStyle) {
                    } else {
                        //SDK样式
                        if (!ChannelTool.AppId.equals("9487")) {
                            doKP();
                        } else {
                            // App 9487 waits 1500 ms and shows the splash only if the user info
                            // fetch has succeeded by then; otherwise that splash is skipped.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.isSuccessGetUserInfo) {
                                        doKP();
                                    }
                                }
                            }, 1500);
                        }
                    }
                }
                break;
            case 112://关闭banner
                closeBanner();
                break;
            case 111:
                activity.exit(true);
                break;
            case 1007:
            case 1008:
                // Stores the scene id as the string itself ("1007" or "1008").
                ChannelTool.IsFirstScene = id;
                break;
            case 155:
                //开启banner
                openBanner();
                break;
            case 500:
                upLogProgressGame("new_point", "游戏发送500");
                break;
            case 800:
                //获取权限
                UnityPlayerActivity.getActivity().getMiPerms();
                showCompanyName();
                // After the first 800 call, later calls send "801" to the game once, 1500 ms
                // later. isSendSuccess is set only inside the delayed task.
                if (ChannelTool.isBeginInit) {
                    if (!ChannelTool.isSendSuccess) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                U3dPlugin.SendMessage("801");
                                ChannelTool.isSendSuccess = true;
                            }
                        }, 1500);
                    }
                } else {
                    if (!ChannelTool.isBeginInit) {
                        // The flag is set even when neither orInit nor isUseNewStyle holds, so
                        // that first call is the only chance to start doInitSDK from here.
                        ChannelTool.isBeginInit = true;
                        if (ChannelTool.orInit || ChannelTool.isUseNewStyle) {
                            doInitSDK();
                        }
                    }
                }
                break;
            case 900:
            case 901:
            case 902:
                break;
            case 903:
                AdModel.doKaipingAD("903",activity);
                break;
            case 904:
                AgeAppropriateView.getInstance().insertAgeView(activity); //适龄
                break;
            case 905:
                AgeAppropriateView.getInstance().hideAgeView(); //适龄
                break;
            case 906:
                doClearCad(); //清除缓存广告
                break;
            case 909:
                //隐私协议
                activity.showYSZC();
                break;
            case 910:
                //用户协议
                activity.showYHXY();
                break;
            case 911:
                //公司名
                activity.showCompanyName();
                break;
            default:
                // Unlisted ids above 100 always go to an ad, after their two arguments are stored
                // as free-ad info.
                if (adid > 100) {
                    //免费广告信息
                    sendFreeAdInfo(id, agl1, agl2);
                    doAd(id);
                } else {
                    // Because 100 has its own case, this branch handles ids below 100. With state
                    // "0", ids 50–99 show a toast and get "115" via doAdFail, e.g. "60" gives
                    // "115", while lower ids such as "20" go to dopay and get "102". A state
                    // outside "0"–"3" sends nothing back.
                    String state = ChannelTool.getState(id);
                    switch (state) {
                        case "0":
                            if (adid >= 50 && adid <= 100) {
                                // Toast must be shown from a Looper thread, so it is posted to the
                                // UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                doAdFail(id);
                                return;
                            } else {
                                dopay(id);
                            }
                            break;
                        case "1":
                            if (ChannelTool.hasAd(id).equals("1")) {
                                //免费广告信息
                                sendFreeAdInfo(id, agl1, agl2);
                                doAd(id);
                            } else {
                                dopay(id);
                            }
                            break;
                        case "2":
                            // States "2" and "3" follow the same ad-or-pay choice as state "1",
                            // but without storing free-ad info.
                            payZiYou(id);
                            break;
                        case "3":
                            payZiYou(id);
                            break;
                    }
                }
                break;
        }
    }

    public static boolean getORInit() {
        return ChannelTool.orInit;
    }

    public static void SendLoginInfo(String token) {
        Log.e("ysww", "SendLoginInfo token:" + token);
        // Delivers the token unchanged to the game's SDKSendInfoToU3D handler.
        UnityPlayer.UnitySendMessage("UnityCallSDK", "SDKSendInfoToU3D", token);
    }

    private static void doClearCad() {
        AdModel.doClearCad();
    }


    private static void sendFreeAdInfo(String id, String agl1, String agl2) {
        AdModel.setFreeAdInfo(id, agl1, agl2);
    }

    private static void payZiYou(String id) {
        if (ChannelTool.hasAd(id).equals("1")) {
            doAd(id);
        } else {
            dopay(id);
        }
    }

    /**
     * No payment flow runs; every pay request is answered as a failure through doFail.
     */
    private static void dopay(String id) {
        doFail(id);
    }

    private static void doAd(String id) {
        // With kpSwitch off, every ad request is answered as an ad failure.
        if (ChannelTool.kpSwitch) {
            // Integer.valueOf here is outside the try, so a non-numeric id throws. Only the
            // columnid read is protected from out-of-range indexes.
            if (Integer.valueOf(id) < 100) {
                try {
                    String column = columnid[Integer.valueOf(id)];
                } catch (Exception e) {

                }
            }

            AdModel.doAd(id,activity);
        } else {
            doAdFail(id);
        }
    }

    private static void doVAd(String id) {
        doAdFail(id);
    }

    private static void doSuccess(String id) {
        SendMessage(id);
    }

    private static void doFail(String id) {
        // Ids of 100 or more are echoed back as their own result; lower ids all map to the shared
        // pay-failure id "102", e.g. "20" gives "102" and "106" gives "106".
        if (Integer.valueOf(id) >= 100) {
            U3dPlugin.SendMessage(id);
        } else {
            U3dPlugin.SendMessage("102");
        }
    }

    private static void doAdFail(String id) {
        // Same split as doFail, but lower ids map to the ad-failure id "115".
        if (Integer.valueOf(id) >= 100) {
            U3dPlugin.SendMessage(id);
        } else {
            U3dPlugin.SendMessage("115");
        }
    }

    private static void doCancel(String id) {
        if (Integer.valueOf(id) >= 100) {
            U3dPlugin.SendMessage(id);
        } else {
            U3dPlugin.SendMessage("102");
        }
    }

    //返回广告配置状态字符串
    public static String U3dCallIOSBackString(String id, String ag1, String ag2) {
        // Id "600" returns the app id instead of a state string.
        if (id.equals("600")) {
            return ChannelTool.AppId;
        }
        String state = ChannelTool.getState(id);
        String tim = ChannelTool.getADTime(id);
        String tt = ChannelTool.getADTCT(id);
        // An empty or "0" interval defaults to "30" for ids 104, 126, 128 and 129 and to "0"
        // otherwise. An empty click total becomes "0".
        if ("".equals(tim) || tim.equals("0")) {
            if (id.equals("104") || id.equals("126") || id.equals("128") || id.equals("129")) {
                tim = "30";
            } else {
                tim = "0";
            }
        }
        if ("".equals(tt)) {
            tt = "0";
        }
        String sjTi = "60";
        // The result has the form "state,interval,clicks,60", e.g. id "126" with state "1" and
        // empty interval and click values gives "1,30,0,60".
        String needSend = state + "," + tim + "," + tt + "," + sjTi;

        if (state.equals("0")) {
            try {
                int my_id = Integer.parseInt(id);
                // The toast range here is 50–90, narrower than the 50–100 check in U3dCallIOS. A
                // non-numeric id is caught and only logged, and the string is still returned.
                if (my_id >= 50 && my_id <= 90) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return needSend;
    }

    private static String AdVersion() {
        return "3";
    }


    public static String GAMEMESSAGE = "gameLog";
    public static String GAMEPROGRESS = "gameProgress";

    //上报游戏进度信息
    public static void getGameProgress(String q_id, String m_title, String m_msg) {
        getGameProgress(q_id, m_title, m_msg, "", "");
    }

    //上报游戏进度信息
    public static void getGameProgress(String q_id, String m_title, String m_msg, String a_id, String page_num) {
        // Missing a_id and page_num arrive as empty strings from the three-argument overload. The
        // event is recorded under q_id as its name.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type_id", q_id);
        map.put("content", m_title);
        map.put("event", m_msg);
        map.put("event2", a_id);
        map.put("event3", page_num);
        MobclickAgent.onEvent(UnityPlayerActivity.getActivity(), q_id, map);
        // The custom log content joins id and title with an underscore, e.g. q_id "5" and title
        // "start" give "5_start".
        upLogProgressGame("gamelog", q_id + "_" + m_title);

    }

    public static void getGameProgressZYSDK(String q_id, String m_msg) {
    }

    private static void doZYTask(String id) {
    }


    private static String mid = "";

    public static String ANDROIDETYPE = "0";
    public static String UNITYETYPE = "1";

    public static void TestReport(String type, String data, String reportType) {

    }

    public static String getAndRe(final String id, final String agl1, final String agl2) {

        // Returns the id at once; the state JSON is built on a new thread and reaches the game
        // later through ThreadGetState, not through this return value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SendJson(id, agl1, agl2);
            }
        }).start();
        return id;
    }

    static String oaid = "";

    public static void SendJson(String id, String agl1, String agl2) {
        String state = ChannelTool.getState(id);
        String timeInterval = ChannelTool.getADTime(id);
        String totalClickTime = ChannelTool.getADTCT(id);
        // Applies the same defaults as U3dCallIOSBackString, so both paths report the same
        // interval and click values for an id.
        if ("".equals(timeInterval) || timeInterval.equals("0")) {
            if (id.equals("104") || id.equals("126") || id.equals("128") || id.equals("129")) {
                timeInterval = "30";
            } else {
                timeInterval = "0";
            }
        }
        if ("".equals(totalClickTime)) {
            totalClickTime = "0";
        }

        // Fixed value, matching the "60" that ends the U3dCallIOSBackString result.
        String act = "60";

        JSONObject ob = new JSONObject();
        // A JSONException is only printed, so the object sent below may lack the fields after the
        // one that failed.
        try {
            ob.put("id", id);
            ob.put("state", state);
            ob.put("timeInterval", timeInterval);
            ob.put("totalClickTime", totalClickTime);
            ob.put("act", act);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("UnityCallSDK", "ThreadGetState", ob.toString());
    }

    public static void upLogAd(String id, String types, String state, String ts) {
        // Only the AdConfigUtil call has an effect. None of the switch cases below takes any
        // action.
        AdConfigUtil.upLogAD(id, types, state, ts);
        switch (ts) {
            case "0":
                break;
            case "1":
                break;
            case "2":
                break;
            case "3":
                break;
            case "4":
                break;
            case "5":
                break;
            case "6":
            case "7":
                break;
            case "9":
                break;
        }
    }

    public static void upLogProgress(String key, String content) {
        printLog("Key：   " + key + ",content:  " + content);
    }

    public static void upLogProgressGame(String id, String content) {
        Log.i("yswww_upLogProgressGame", "customizeKey：" + id + ",content" + content);
        // Uploads through AdConfigUtil as well as logging locally.
        AdConfigUtil.uploadCustomizeLog(id, content);
        printLog("Key：   " + id + ",content:  " + content);
    }

    //震动
    public static void StartVibrator(long time, int num) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(time, num));
    }

    public static String U3dCallSDKBackStatus(String NodeID, String ID, String IDType) {
        Log.i("U3dCallSDKBackStatus", "NodeID" + NodeID);

        // Returns an empty string for every input; the node id is only logged.
        return "";
    }

    public static void SendMessage(String id) {
        Log.e("ysww", "SDKCallU3D id:" + id);
        U3dPlugin.upLogProgress(GAMEMESSAGE, "App给game发送消息,消息为:"+id);
        UnityPlayer.UnitySendMessage("UnityCallSDK", "SDKCallU3D", id);
    }

    public static void SendMessage(String id ,String ad_status,String close_status) {
        Log.i("ysw sendmessage","给游戏发送id:"+id+",广告类型:"+ad_status+",广告状态:"+close_status );
        // Packs the three values with underscores, e.g. "103", "2" and "1" become "103_2_1", for
        // the game's SDKCallU3DNew handler.
        UnityPlayer.UnitySendMessage("UnityCallSDK", "SDKCallU3DNew", id+"_"+ad_status+"_"+close_status);
    }

    public static void SendMessage(String id, String byteImage, String Title, String dec) {

        // 在新线程中组装并发送消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rpb = "";
                String adRange = ChannelTool.getADRange(id);
                // The adRPB field is filled only when the id's range setting is "1"; otherwise it
                // is sent as an empty string.
                if (adRange.equals("1")) {
                    rpb = ChannelTool.getADRPB(id);
                }

                JSONObject ob = new JSONObject();
                try {
                    ob.put("id", id);
                    ob.put("title", Title);
                    ob.put("message", dec);
                    ob.put("image", byteImage);
                    ob.put("adRPB", rpb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage("UnityCallSDK", "GetImageBytes", ob.toString());
            }
        }).start();
    }

    public static void U3dCallAdListener(String NodeID, String ID, String IDType) {
        Log.e("U3dCallAdListener", "U3dCallAdListener id:" + NodeID);
        // The arguments are only logged; the click goes to AdModel's current native ad.
        AdModel.clickNativeAd();
    }


    public static void U3dCallCloseAd(String NodeID, String ID, String IDType) {
        AdModel.closeNativeAd();
    }


    public static void doKP() {
        activity = UnityPlayerActivity.getActivity();
        // Uses "103" as the splash id, unlike the "903" requests in U3dCallIOS.
        AdModel.doKaipingAD("103",activity);
    }

    public static boolean getIsCocos() {
        return false;
    }

    public static void doInitSDK() {

        // 在新线程中初始化广告配置
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread. On success, isSuccessKP is set and ads are preloaded.
                // onFailed does nothing, so neither happens after a failure.
                activity = UnityPlayerActivity.getActivity();
                AdConfigUtil.setDebug(false);
                AdConfigUtil.initAdConfigSdk(activity, new AdSdkInterface() {
                    @Override
                    public void onSuccess() {
                        ChannelTool.isSuccessKP = true;
                        loadAdPre();
                    }

                    @Override
                    public void onFailed() {

                    }
                });

            }
        }).start();

    }


    public static void closeBanner() {
        AdModel.doClearBanner();
    }

    private static void openBanner() {
        AdModel.setBannerVisible();
    }


    public static void showCompanyName() {
        // The company name is stored Base64-encoded. new String(byte[]) decodes it with the
        // platform default charset, which is UTF-8 on Android.
        UnityPlayer.UnitySendMessage("UnityCallSDK", "GetCompanyName", new String(Base64Util.decode(ChannelTool.companyName)));
    }


    private static void loadAdPre() {
        AdModel.loadCad();
    }

    private static void jumpToGameCenter(String id) {
        try {
            // Any failure, from a non-numeric id to a missing handler for the address, is caught
            // and printed, so nothing opens and nothing is reported to the game.
            int intsid = Integer.parseInt(id);
            Uri uri = Uri.parse(OkHttpUtils.getInstance().getGameCenterAddress(intsid));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printLog(String msg) {
    }

    public static String U3dCallIOSBackAppIdCpId() {
        String str = "";
        try {
            // Only NameNotFoundException is caught. The appID meta-data must exist and have at
            // least 10 characters, since characters 6–9 become APPID.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            str = appInfo.metaData.getString("appID");
            str = str.substring(6, 10);
            Log.d("ysw_meta", " msg == " + str+",verson:"+name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject ob = new JSONObject();
        try {
            ob.put("CPID", ChannelTool.AppId);
            ob.put("APPID", str);
            ob.put("OAID", AdConfigUtil.returnOaid());
            // The age URL is built from the base constant, the 4-character APPID, the channel app
            // id and a fixed suffix, joined by underscores.
            ob.put("AGEURL", Constant.URL_AGE + str + "_" + ChannelTool.AppId + "_3018");
            ob.put("GAMENAME", activity.appName());
            ob.put("LOGOURL", ChannelTool.LogoUrl);
            ob.put("ZZQR",ChannelTool.ZZQR);
            ob.put("RZDJNum",ChannelTool.RZDJNum);
            ob.put("CBDW",ChannelTool.CBDW);
            ob.put("SPWH",ChannelTool.SPWH);
            ob.put("CBWH",ChannelTool.CBWH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("yswwwgame",ob.toString());
        return ob.toString();
    }

    public static String[] U3dCallIOSBackAppIdCpIdArray() {
        // getLogoImageBase64 returns null, so the game receives null here.
        return getLogoImageBase64();
    }


    public static String[] getLogoImageBase64() {
        return null;
    }

    public static String[] stringToStringArray(String str, int nMaxlen) {
        // str must be non-null because its length is read first. A string no longer than nMaxlen,
        // including "", comes back as a one-element array.
        int strlen = str.length();
        if (strlen <= nMaxlen) {                            // 如果长度本来就不超过nMaxlen，返回原字符串
            String[] strArray = new String[1];
            strArray[0] = str;
            return strArray;
        }
        if (str == null || str.equals("")) {
            return null;
        }
        // Only reached when str is longer than nMaxlen, so a zero or negative limit returns null
        // for any non-empty input.
        if (nMaxlen <= 0) return null;
        // Ceiling division gives the chunk count, e.g. length 10 and limit 4 give 3 chunks of 4, 4
        // and 2 characters.
        int length = (str.length() + nMaxlen - 1) / nMaxlen;
        String[] strArr = new String[length];
        for (int i = 0; i < length; ++i) {
            if (i < length - 1)                            // 非最后一个
                strArr[i] = str.substring(i * nMaxlen, (i + 1) * nMaxlen);
            else                                        //最后一个
                strArr[i] = str.substring(i * nMaxlen);
        }

        return strArr;
    }

    public static String getString(InputStream is) {

        InputStreamReader reader = null;
        try {
            // If the charset were rejected, reader would stay null and the BufferedReader
            // constructor below would throw.
            reader = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        BufferedReader bufferedReader = new BufferedReader(reader);


        StringBuffer buffer = new StringBuffer("");
        String str = "";
        try {
            // Each line, whatever its original terminator, is followed by "\n", so non-empty input
            // always ends with a newline. An IOException stops reading and returns what was read
            // so far. The stream is not closed here, so the caller must close it.
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();

    }

    public static String U3dCallSDKReissueProp(String order_id, String userId, String userStr) {
        // Always returns "0", whatever order and user are given.
        return "0";
    }
}
