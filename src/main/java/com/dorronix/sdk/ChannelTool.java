/*
 * Keeps this channel's constants and run-time flags as public statics that any class can read or
 * change. It also reads an ad slot's settings from the JSON that AdConfigUtil.getChannel returns
 * for a slot id. Each lookup parses that JSON again, so results follow the current config. JSON
 * that fails to parse yields "" or "0" instead of an exception.
 */
package com.dorronix.sdk;

import com.work.ad.AdConfigUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This channel's build settings and run-time flags, and the look-ups of an ad slot's fields in
 * the ad config.
 */
public class ChannelTool {
    // 渠道配置
    public static String AppId = "9563";
    public static boolean showYS = true;
    public static boolean isOverseas = false;
    public static boolean isCancelable = false;
    public static boolean kpSwitch = true;
    public static boolean orInit = true;
    public static boolean isUseNewStyle = false;
    // Base64 of the company name, in UTF-8
    public static String companyName = "56S65L6L572R57uc56eR5oqA5pyJ6ZmQ5YWs5Y+4";
    public static String LogoUrl = "";
    public static String ZZQR = "示例网络科技有限公司";
    public static String RZDJNum = "2024SR0000000";
    public static String CBDW = "示例出版社";
    public static String SPWH = "国新出审[2024]0000号";
    public static String CBWH = "ISBN 978-7-0000-0000-0";

    // 运行状态
    public static boolean isSuccessKP = false;
    public static boolean isShowKP = false;
    public static boolean isBeginInit = false;
    public static boolean isSendSuccess = false;
    public static String IsFirstScene = "";

    public static String getLegalAD() {
        return "0";
    }

    public static String getState(String id) {
        return getField(id, "AD");
    }

    /**
     * "1" when the slot holds an ad unit whose ID is not "0".
     */
    public static String hasAd(String id) {
        // IDS is scanned in order and the scan stops at the first entry whose ID is anything but
        // "0"; an entry with no ID counts as "0". For example, [{"ID":"0"},{"ID":"123"}] gives
        // "1", while a missing or empty IDS gives "0".
        try {
            JSONArray ids = new JSONObject(AdConfigUtil.getChannel(id)).optJSONArray("IDS");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                // An IDS element that is not an object makes getJSONObject throw, and the catch
                // then yields "0".
                if (!ids.getJSONObject(i).optString("ID", "0").equals("0")) {
                    return "1";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static int getADForm(String id) {
        try {
            // A missing DF comes back as "", which throws NumberFormatException and gives 0. "3"
            // gives 3, and " 3" with a space also gives 0.
            return Integer.parseInt(getField(id, "DF"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getADTime(String id) {
        return getField(id, "TI");
    }

    public static String getADTCT(String id) {
        return getField(id, "TCT");
    }

    public static String getADRange(String id) {
        return getField(id, "RDI");
    }

    public static String getADRPB(String id) {
        return getField(id, "PB");
    }

    private static String getField(String id, String key) {
        try {
            // optString returns "" for an absent key and turns numbers into text, so {"TI":30}
            // gives "30".
            return new JSONObject(AdConfigUtil.getChannel(id)).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
