package com.dorronix.sdk;

/**
 * Texts and dates fetched from the server: the user agreement, the privacy policy, the holiday
 * flag and the server's current time.
 */
public class StringBean {
    private static volatile StringBean singleton;
    /**
     * Both texts stay "" until the first successful fetch, so a dialog shown before then is empty.
     */
    private String yhxy = "";
    private String yszc = "";
    /**
     * Neither isHoliday nor currentTime has a setter here; the tests change them by reflection.
     */
    private String isHoliday = "0";
    private String currentTime = "";

    public static StringBean getSingleton() {
        if (singleton == null) {
            synchronized (StringBean.class) {
                if (singleton == null) {
                    singleton = new StringBean();
                }
            }
        }
        return singleton;
    }

    public String getYhxy() {
        return yhxy;
    }

    public void setYhxy(String yhxy) {
        this.yhxy = yhxy;
    }

    public String getYszc() {
        return yszc;
    }

    public void setYszc(String yszc) {
        this.yszc = yszc;
    }

    public String getIsHoliday() {
        return isHoliday;
    }

    public String getCurrentTime() {
        return currentTime;
    }
}
