/*
 * Sends the real-name verification request as an HTTP GET on a new thread and reports the result
 * through NetworkCallback. A 200 reply is read as UTF-8 text and parsed as JSON with "code" and
 * "message" fields, and a code of "1" means verified. Every callback runs on that worker thread,
 * so callers must switch threads for UI work.
 */
package com.work.realwork;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.jni.bridge.NativeConstants;

class RealNameOkHttpUtils {

    public static void initOkHttpClient() {
    }

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the second null
     * check see a fully built object.
     */
    private static volatile RealNameOkHttpUtils instance;

    private RealNameOkHttpUtils() {
    }

    public static RealNameOkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (RealNameOkHttpUtils.class) {
                if (instance == null) {
                    instance = new RealNameOkHttpUtils();
                }
            }
        }
        return instance;
    }

    // 用于回调到页面显示信息
    public interface NetworkCallback<T> {

        /**
         * isVerificationSuccess is true only for code "1", mErrStr carries the server's message in
         * both cases, and isFirstLogin is always passed as false here.
         */
        void onGetSuccess(boolean isVerificationSuccess, String mErrStr, boolean isFirstLogin);

        void onGetFail();
    }


    /**
     * GET请求操作
     */
    public void postRegiestHttp(final String Url, final NetworkCallback networkCallback) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // If the URL is empty or does not start with "http", the thread ends without
                // calling either callback method, so the caller never hears back.
                if (!Url.isEmpty() && Url.startsWith("http")) {
                    try {
                        URL url = new URL(Url);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // The connect timeout is 30000 ms, that is 30 seconds.
                        conn.setConnectTimeout(30000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Content-Type", NativeConstants.getContentType());
                        conn.setRequestProperty("CharSet", "UTF-8");
                        conn.setRequestProperty("Accept-CharSet", "UTF-8");
                        conn.connect(); //此处应该先连接网络

                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            InputStream inputStream = conn.getInputStream();
                            String responMsg = is2String(inputStream);
                            try {
                                JSONObject jsonObject = new JSONObject(responMsg);
                                // getString throws JSONException when either field is missing, and
                                // that case is reported through onGetFail.
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                if (code.equals("1")) {
                                    networkCallback.onGetSuccess(true, message, false);
                                } else {
                                    networkCallback.onGetSuccess(false, message, false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                networkCallback.onGetFail();
                            }
                        } else {
                            // Any status other than 200, redirects included, counts as a failure.
                            networkCallback.onGetFail();
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A malformed URL and I/O errors also end in onGetFail.
                        networkCallback.onGetFail();
                    }
                }

            }
        }).start();

    }

    public String is2String(InputStream is) {
        try {
            // Lines are joined without separators and then trimmed, so a JSON body spread over
            // several lines still parses. A read error returns "", which makes the JSONObject
            // constructor throw and so leads to onGetFail.
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
