/*
 * Keeps one process-wide set of device and app facts: device id, OS version, OAID, UUID, the app
 * and company ids, and the version name. Each field starts null until some caller sets it. It is a
 * lazily built singleton with plain getters and setters.
 */
package com.work.ad;

/**
 * Device and app facts that the ad config requests and uploads send.
 */
public class InfoBean {
    /**
     * volatile lets the double-checked lock below hand other threads a fully built instance.
     */
    private static volatile InfoBean instance;
    private String deviceId;
    private String systemVersion;
    private String oaid;
    private String uuid;
    private String meta_appid;
    private String meta_companyid;
    private String versionName;

    /**
     * The first null test skips the lock once the instance exists. The second test, under the
     * lock, stops two threads from each building one.
     */
    public static InfoBean getInstance() {
        if (instance == null) {
            synchronized (InfoBean.class) {
                if (instance == null) {
                    instance = new InfoBean();
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMeta_appid() {
        return meta_appid;
    }

    public void setMeta_appid(String meta_appid) {
        this.meta_appid = meta_appid;
    }

    public String getMeta_companyid() {
        return meta_companyid;
    }

    public void setMeta_companyid(String meta_companyid) {
        this.meta_companyid = meta_companyid;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
