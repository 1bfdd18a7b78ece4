/*
 * Reads the phone's device identifier and the OS release string and stores both in the InfoBean
 * singleton. The device id is also written into the AdConfigUtil.mDeviceIdsTable preferences under
 * a NativeConstants key, but only while that key is still empty, so the first non-empty id seen is
 * the one kept.
 */
package com.work.ad.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.work.ad.AdConfigUtil;
import com.work.ad.InfoBean;

import java.lang.reflect.Method;

import app.jni.bridge.NativeConstants;

public class SystemUtil {

    /**
     * 获取设备id/获取imei
     */
    public static String getDeviceId(Context context){
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the method returns "" at once, and neither InfoBean nor the
            // preferences are touched.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            String deviceId = "";
            // On API 26 to 28 getImei is tried by reflection first, and any failure or empty
            // result falls back to getDeviceId. On every other level getDeviceId is the only
            // source.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    Method method = telephonyManager.getClass().getMethod("getImei");
                    method.setAccessible(true);
                    deviceId = (String) method.invoke(telephonyManager);
                } catch (Throwable throwable) {
                    deviceId = "";
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = telephonyManager.getDeviceId();
                }
            } else {
                deviceId = telephonyManager.getDeviceId();
            }
            Log.i("test2222", "获取到设备id：" + deviceId);
            InfoBean.getInstance().setDeviceId(deviceId);
            // Once a non-empty id is stored, later calls still update InfoBean but leave the
            // preference as it is, even if the new id differs.
            if (TextUtils.isEmpty(AdConfigUtil.mDeviceIdsTable.getString(NativeConstants.getDeviceIdKey(),""))){
                AdConfigUtil.mDeviceIdsEdit.putString(NativeConstants.getDeviceIdKey(),deviceId);
                AdConfigUtil.mDeviceIdsEdit.commit();
            }
            return deviceId;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取系统版本号
     */
    public static void getSystemVersion(){
        Log.i("test2222","系统版本号："+android.os.Build.VERSION.RELEASE);
        InfoBean.getInstance().setSystemVersion(android.os.Build.VERSION.RELEASE);
    }
}
