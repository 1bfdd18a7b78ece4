package com.work.ad;

/**
 * Result of AdConfigUtil.initAdConfigSdk.
 */
public interface AdSdkInterface {
    void onSuccess();

    void onFailed();
}
