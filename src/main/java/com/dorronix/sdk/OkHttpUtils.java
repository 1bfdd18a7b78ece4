/*
 * Fetches the user-agreement and privacy texts in the background and stores each successful body
 * in the StringBean singleton. On any failure the earlier text stays in place, which is "" at
 * start. All requests share one OkHttpClient with 10-second connect and read timeouts, built on
 * first use. The callbacks run on OkHttp's threads, so the text is not yet present when getYHXY or
 * getYSZC returns.
 */
package com.dorronix.sdk;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the user agreement and privacy policy texts into StringBean.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    /**
     * Static and shared by every instance; it is built under the class lock in initOkHttpClient.
     */
    private static OkHttpClient client;

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the shared client once.
     */
    public static synchronized void initOkHttpClient() {
        // The check runs under the lock, so first calls made at the same time build only one
        // client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    //用户协议
    public void getYHXY() {
        get(Constant.URL_YHXY, new OkhttpResult() {
            @Override
            public void success(String result) {
                StringBean.getSingleton().setYhxy(result);
            }

            @Override
            public void fail() {
            }
        });
    }

    //隐私政策
    public void getYSZC() {
        get(Constant.URL_YSZC, new OkhttpResult() {
            @Override
            public void success(String result) {
                StringBean.getSingleton().setYszc(result);
            }

            @Override
            public void fail() {
            }
        });
    }

    public String getGameCenterAddress(int id) {
        // The id is appended in decimal, so 42 gives Constant.URL_GAME_CENTER followed by "42".
        return Constant.URL_GAME_CENTER + id;
    }

    private void get(String url, final OkhttpResult result) {
        // Makes sure the client exists even when no caller ran initOkHttpClient first.
        initOkHttpClient();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on both branches. A non-2xx status goes to
                // fail without reading the body.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        result.success(body.string());
                    } else {
                        result.fail();
                    }
                }
            }
        });
    }
}
