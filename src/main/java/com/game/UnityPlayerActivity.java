/*
 * Hosts the Unity player as the whole content view. It keeps itself in a static field so other
 * code can reach the live screen through getActivity. On creation it starts the real-name
 * heartbeat for ChannelTool.AppId. The agreement and privacy dialogs show whatever StringBean
 * holds at that moment and ask for fresh texts for the next opening. exit can end the whole
 * process.
 */
package com.game;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronix.sdk.Base64Util;
import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.OkHttpUtils;
import com.dorronix.sdk.StringBean;
import com.unity3d.player.UnityPlayer;
import com.work.realwork.RealNameDialog;
import com.zalanbangongshi.meta.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The game screen: hosts the Unity player and answers the calls that U3dPlugin makes for the
 * game. Those calls come from the game's thread, so whatever touches views runs on the UI thread.
 */
public class UnityPlayerActivity extends Activity {
    public static boolean isDoKP = false;
    /**
     * Set in onCreate, so getActivity returns the most recently created instance.
     */
    private static UnityPlayerActivity app;
    /**
     * Sent with the permission request so that request's result can be told apart.
     */
    private final static int permCode = 101;
    public boolean isSuccessGetUserInfo = false;
    protected UnityPlayer mUnityPlayer;

    public static UnityPlayerActivity getActivity() {
        return app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Passes this screen and the channel's AppId, "9563" by default.
        RealNameDialog.getInstance().heartBeatRealName(this, ChannelTool.AppId);
    }

    /**
     * Finishes the game screen; with isExit the whole process ends, as the anti-addiction exit
     * button does.
     */
    public void exit(boolean isExit) {
        // finish comes first, so the activity is already marked finishing when System.exit(0)
        // stops the process.
        finish();
        if (isExit) {
            System.exit(0);
        }
    }

    //请求未授予的权限
    public void getMiPerms() {
        final List<String> permList = new ArrayList<String>();
        // Only these two permissions are checked. Granted ones are left out, so the list holds
        // just the missing ones.
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permList.add(permission);
            }
        }
        // When both permissions are already granted, no request is made at all.
        if (permList.size() != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // permList is complete before the post, so the runnable sees the final list.
                    ActivityCompat.requestPermissions(UnityPlayerActivity.this, permList.toArray(new String[0]), permCode);
                }
            });
        }
    }

    //隐私政策
    public void showYSZC() {
        // Shows the cached text, which is "" until a fetch has succeeded.
        showTextDialog("隐私政策", StringBean.getSingleton().getYszc());
    }

    //用户协议
    public void showYHXY() {
        showTextDialog("用户协议", StringBean.getSingleton().getYhxy());
    }

    /**
     * Shows the agreement or the privacy text as logoActivity does, and asks for both texts again.
     */
    private void showTextDialog(final String title, final String text) {
        // The text was read before these calls, so their results change the next dialog, not this
        // one.
        OkHttpUtils.getInstance().getYHXY();
        OkHttpUtils.getInstance().getYSZC();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(UnityPlayerActivity.this, R.style.qc_dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Landscape uses the wide layout; any other orientation, including undefined, uses
                // the portrait layout.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    dialog.setContentView(R.layout.sss_qc_dialog_yhxy);
                } else {
                    dialog.setContentView(R.layout.sss_qc_dialog_yhxy_shu);
                }
                // The dialog cannot be cancelled, so only the confirm button closes it.
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.qc_yhxy_title)).setText(title);
                ((TextView) dialog.findViewById(R.id.qc_yhxy)).setText(text);
                dialog.show();
                ((Button) dialog.findViewById(R.id.qc_yhxy_confirm)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    //公司名
    public void showCompanyName() {
        // Decoded on the calling thread as UTF-8. Malformed Base64 throws IllegalArgumentException
        // from Android's decoder before anything is posted.
        final String name = new String(Base64Util.decode(ChannelTool.companyName), StandardCharsets.UTF_8);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayerActivity.this, name, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String appName() {
        // loadLabel falls back to the package name when the app has no label.
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }
}
