/*
 * Keeps a single shared copy of the name and ID number from the latest real-name submission. Both
 * are null until set, and each set replaces the previous value.
 */
package com.work.realwork;

/**
 * The name and ID number last submitted for the real-name check.
 */
public class UserInfoBean {
    /**
     * volatile lets the double-checked lock in getInstance hand out a fully built instance.
     */
    private static volatile UserInfoBean instance;
    private String realName;
    private String nameId;

    public static UserInfoBean getInstance() {
        if (instance == null) {
            synchronized (UserInfoBean.class) {
                if (instance == null) {
                    instance = new UserInfoBean();
                }
            }
        }
        return instance;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }
}
