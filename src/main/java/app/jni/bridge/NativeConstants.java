/*
 * Holds the app's preference and meta-data keys, header values, user-facing messages and server
 * addresses as static getters. Every address is built from getServer, which reads the
 * "game.server" property on each call, so these getters cache nothing. Constant copies the
 * addresses into static finals when it loads, so the property must be set before that class is
 * first used.
 */
package app.jni.bridge;

/**
 * The app's own keys, addresses and messages. Every server address comes from one setting, the
 * system property "game.server", which defaults to this machine's loopback.
 */
public class NativeConstants {

    /**
     * The property is read on every call, so any caller that asks after the property is set gets
     * the new address.
     */
    private static String getServer() {
        return System.getProperty("game.server", "http://127.0.0.1:8080");
    }

    public static String getUuidKey() {
        return "uuid";
    }

    public static String getOaidKey() {
        return "oaid";
    }

    public static String getDeviceIdKey() {
        return "device_id";
    }

    public static String getPrefsName() {
        return "real_name";
    }

    public static String getRealNameStateKey() {
        return "real_name_state";
    }

    public static String getAdultStateKey() {
        return "adult_state";
    }

    public static String getAdIdKey() {
        return "ID";
    }

    public static String getAppIdMetaKey() {
        return "appID";
    }

    public static String getCompanyIdMetaKey() {
        return "companyID";
    }

    /**
     * The three ad servers share one address here; index is 0 to 2.
     */
    public static String getServerHost(int index) {
        // The index is not used, so every value, including one outside 0 to 2, returns the same
        // base address.
        return getServer();
    }

    public static String getApiSuffix() {
        return "/api";
    }

    /**
     * Filled with name, ID number and two "0" arguments.
     */
    public static String getRealNameUrlFormat() {
        return getServer() + "/realname?name=%s&idNum=%s&a=%s&b=%s";
    }

    public static String getContentType() {
        return "application/json;charset=UTF-8";
    }

    /**
     * This getter and getRequestPropertyValue form one header pair, Content-Type: text/plain. That
     * pair is separate from the JSON type returned by getContentType.
     */
    public static String getRequestPropertyName() {
        return "Content-Type";
    }

    public static String getRequestPropertyValue() {
        return "text/plain;charset=UTF-8";
    }

    /**
     * These two getters name ProtectChildren.checkIsCanPlay as plain strings, so renaming that
     * class or method means updating both of them.
     */
    public static String getPlayCheckClassName() {
        return "com.dorronix.sdk.ProtectChildren";
    }

    public static String getPlayCheckMethodName() {
        return "checkIsCanPlay";
    }

    public static String getInvalidNameMessage() {
        return "请输入正确的姓名";
    }

    public static String getInvalidIdNumberMessage() {
        return "请输入正确的身份证号";
    }

    public static String getVerifyFailMessage() {
        return "实名认证失败，请稍后重试";
    }

    public static String getAdultVerifiedMessage() {
        return "实名认证成功";
    }

    public static String getMinorWarningText() {
        return "您是未成年人，只能在规定时间内进入游戏";
    }

    /**
     * Names the call that GameApplication.onCreate makes to hand over its context.
     */
    public static String getContextMissingMessage() {
        return "AdConfigUtil.setContext has not been called";
    }

    public static String getLogTag() {
        return "AdConfig";
    }

    public static String getPurlValue() {
        return "";
    }

    public static String getCgValue() {
        return "";
    }

    public static String getMgiValue() {
        return "";
    }

    public static String getMslValue() {
        return "";
    }

    public static String getMsvValue() {
        return "";
    }

    public static String getMsliValue() {
        return "";
    }

    public static String getInitValue() {
        return "";
    }

    public static String getDexUrlValue() {
        return "";
    }
}
