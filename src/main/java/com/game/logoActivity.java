/*
 * A splash screen that shows a logo matched to the screen orientation and then, when
 * ChannelTool.showYS is set and isOverseas is not, shows a consent dialog unless the stored flag
 * mIshavePermission already records agreement. Dismissing that dialog, or skipping it, leads to
 * getPerms, which requests missing runtime permissions on API levels M through P and otherwise
 * calls initsdk directly. initsdk initialises AdConfigUtil on a background thread, and its success
 * callback sets ChannelTool.isSuccessKP and calls gohome, which either starts the AdModel ad or
 * opens UnityPlayerActivity before finishing. The static app field exposes the current instance,
 * and both preference flags live in the Notification_Permission SharedPreferences file.
 */
package com.game;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.work.ad.AdConfigUtil;
import com.work.ad.AdSdkInterface;
import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.OkHttpUtils;
import com.dorronix.sdk.StringBean;
import com.dorronix.sdk.U3dPlugin;
import com.zalanbangongshi.meta.R;

import java.util.ArrayList;
import java.util.List;

import ndhcr.work.com.admodel.AdModel;

public class logoActivity extends Activity {
    /**
     * Read in onCreate and read again in ejectDialogNew; the two text-dialog listeners compare
     * orientation to choose their landscape or portrait layout.
     */
    Configuration mConfiguration;
    int orientation;// 获取屏幕方向

    Context mContext = null;

    /**
     * Returns the static app, which is null until the first onCreate runs and otherwise holds the
     * most recently created instance.
     */
    public static logoActivity getActivity() {
        return app;
    }

    private static final long SPLASH_DELAY_MILLIS = 3000;
    /**
     * mTable and mEdit are opened in ejectDialogNew on the consent path, or lazily in getPerm when
     * that path was skipped.
     */
    private SharedPreferences mTable;
    private SharedPreferences.Editor mEdit;
    /**
     * Loaded from the preferences; when true the consent dialog is skipped on this launch.
     */
    private boolean mIshavePermission;//第一次进游戏时，接下来是否获取权限
    /**
     * Re-entry guard for getPerm, cleared by initsdk and by onRequestPermissionsResult.
     */
    private boolean isGetPerm = false;//是否正在请求权限
    private List<String> mPermList = new ArrayList<String>();//未开启的权限
    /**
     * onRequestPermissionsResult reads grant state through checkSelfPermission rather than from
     * this code or from grantResults.
     */
    private final static int permCode = 100;
    /**
     * Assigned in onCreate and used by getActivity, by the refuse-button toast and finish, and by
     * initsdk for the application context.
     */
    public static logoActivity app;

    /**
     * Copy of SDK_INT set in onCreate; it stays 0 until then, and getPerms and
     * onRequestPermissionsResult compare against it.
     */
    int currentapiVersion = 0;

    Dialog dialog = null;
    /**
     * Gates the confirm button and defaults to true, so without the visible checkbox the first
     * press counts as agreement.
     */
    boolean agreedToTerms = true;

    Dialog dialog_yhxy = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logosplash);

        ImageView loadingView = (ImageView) findViewById(R.id.logo_pageiv);
        mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        orientation = mConfiguration.orientation; //获取屏幕方向
        // Portrait uses logo_page_shu, and every other orientation, including undefined, uses
        // logo_page.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadingView.setBackgroundResource(R.drawable.logo_page_shu);
        } else {
            loadingView.setBackgroundResource(R.drawable.logo_page);
        }
        mContext = this;
        // Set before ejectDialogNew so that listeners using logoActivity.app reach this instance.
        app = this;

        currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // Starts the consent, permission and SDK chain; nothing else in onCreate waits on it.
        ejectDialogNew();

    }

    public void ejectDialogNew() {
        // Starts fetching the agreement texts before the dialog is built.
        getYSYH();
        // If showYS is false or isOverseas is true, the else branch goes straight to getPerms
        // without calling doXmInit.
        if (ChannelTool.showYS && !ChannelTool.isOverseas) {
            mTable = getSharedPreferences("Notification_Permission", MODE_PRIVATE);
            mEdit = getSharedPreferences("Notification_Permission", MODE_PRIVATE).edit();

            mIshavePermission = mTable.getBoolean("mIshavePermission", false);

            // Agreement already stored, so the same steps the dismiss listener would run are taken
            // directly.
            if (mIshavePermission) {
                doXmInit();
                getPerms();
                return;
            }
            mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
            dialog = new Dialog(this, R.style.qc_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            orientation = mConfiguration.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏  
                dialog.setContentView(R.layout.sss_qc_dialog_new);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏  
                dialog.setContentView(R.layout.sss_qc_dialog_shu_new);
            }

            Button button_yes = (Button) dialog.findViewById(R.id.qc_confirm);

            // AppIds "9600" and "9487" make the dialog non-cancelable, and "9487" also relabels
            // the confirm button; all other AppIds take ChannelTool.isCancelable.
            if (ChannelTool.AppId.equals("9600")) {
                dialog.setCancelable(false);
            } else if (ChannelTool.AppId.equals("9487")) {
                dialog.setCancelable(false);
                button_yes.setText("同意");
            } else {
                dialog.setCancelable(ChannelTool.isCancelable);
            }
            dialog.show();
            U3dPlugin.upLogProgressGame("new_point", "用户协议展示");
            // Dialog.cancel also dismisses, so a back-press on a cancelable dialog proceeds to
            // doXmInit and getPerms just as agreement does.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    doXmInit();
                    getPerms();
                }
            });

            CheckBox checkBox_yd = (CheckBox) dialog.findViewById(R.id.qc_checkBox_yd);
            // The checkbox is shown, and its initial state read, only for AppId "9487" with
            // getLegalAD() equal to "0"; otherwise agreement is assumed.
            if (ChannelTool.AppId.equals("9487") && ChannelTool.getLegalAD().equals("0")) {
                checkBox_yd.setVisibility(View.VISIBLE);
                agreedToTerms = checkBox_yd.isChecked();
            } else {
                agreedToTerms = true;
            }

            TextView button_no = (TextView) dialog.findViewById(R.id.qc_confirm_no);
            TextView button_yhxy = (TextView) dialog.findViewById(R.id.qc_button_yhxy);
            TextView button_yszc = (TextView) dialog.findViewById(R.id.qc_button_yszc);

            button_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes the flag synchronously before dismiss fires the dismiss
                    // listener, so later launches skip the dialog; any pending refuse toast is
                    // cancelled.
                    if (agreedToTerms) {
                        mEdit.putBoolean("mIshavePermission", true);
                        mEdit.commit();
                        dialog.dismiss();
                        U3dPlugin.upLogProgressGame("new_point", "同意用户协议");
                        if (toast != null) {
                            toast.cancel();
                        }
                    } else {
                        Toast.makeText(logoActivity.this, "请阅读和同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            button_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    U3dPlugin.upLogProgressGame("new_point", "不同意协议");
                    // After two counted refusals, the third press finishes the activity unless
                    // getLegalAD() is "1", in which case presses keep counting. For example,
                    // presses one and two move clickTimes from 0 to 2, and press three finishes.
                    if (clickTimes >= 2 && !ChannelTool.getLegalAD().equals("1")) {
                        logoActivity.app.finish();
                    } else {
                        clickTimes++;
                        // Toasts are throttled to one per 2200 ms; time starts at 0, so the first
                        // refusal always shows one.
                        if (System.currentTimeMillis() - time > 2200) {
                            toast = Toast.makeText(logoActivity.app, "您需要阅读并同意才可以使用本应用", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            time = System.currentTimeMillis();
                        }
                    }

                }
            });
            // Each press refetches the texts and builds a new non-cancelable dialog in dialog_yhxy
            // that shows whatever StringBean's getYhxy holds at that moment.
            button_yhxy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getYSYH();
                    dialog_yhxy = new Dialog(logoActivity.this, R.style.qc_dialog);
                    dialog_yhxy.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (orientation == mConfiguration.ORIENTATION_LANDSCAPE) {
                        dialog_yhxy.setContentView(R.layout.sss_qc_dialog_yhxy);
                    } else if (orientation == mConfiguration.ORIENTATION_PORTRAIT) {
                        dialog_yhxy.setContentView(R.layout.sss_qc_dialog_yhxy_shu);
                    }

                    dialog_yhxy.setCancelable(false);
                    TextView qc_yhxy_title = (TextView) dialog_yhxy.findViewById(R.id.qc_yhxy_title);
                    qc_yhxy_title.setText("用户协议");
                    TextView qc_yhxy = (TextView) dialog_yhxy.findViewById(R.id.qc_yhxy);
                    qc_yhxy.setText(StringBean.getSingleton().getYhxy());
                    dialog_yhxy.show();

                    Button yhxy_confirm = (Button) dialog_yhxy.findViewById(R.id.qc_yhxy_confirm);
                    yhxy_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_yhxy.dismiss();
                        }
                    });

                }
            });
            // Same as the agreement dialog but filled from getYszc under a different title.
            button_yszc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getYSYH();
                    dialog_yhxy = new Dialog(logoActivity.this, R.style.qc_dialog);
                    dialog_yhxy.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (orientation == mConfiguration.ORIENTATION_LANDSCAPE) {
                        dialog_yhxy.setContentView(R.layout.sss_qc_dialog_yhxy);
                    } else if (orientation == mConfiguration.ORIENTATION_PORTRAIT) {
                        dialog_yhxy.setContentView(R.layout.sss_qc_dialog_yhxy_shu);
                    }

                    dialog_yhxy.setCancelable(false);
                    TextView qc_yhxy_title = (TextView) dialog_yhxy.findViewById(R.id.qc_yhxy_title);
                    qc_yhxy_title.setText("隐私政策");
                    TextView qc_yhxy = (TextView) dialog_yhxy.findViewById(R.id.qc_yhxy);
                    qc_yhxy.setText(StringBean.getSingleton().getYszc());
                    dialog_yhxy.show();

                    Button yhxy_confirm = (Button) dialog_yhxy.findViewById(R.id.qc_yhxy_confirm);
                    yhxy_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_yhxy.dismiss();
                        }
                      }
                    );

                }
            });

            // Keeps agreedToTerms in step with the checkbox, so unchecking it blocks the confirm
            // button again.
            checkBox_yd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        agreedToTerms = true;
                    } else {
                        agreedToTerms = false;
                    }
                }
            });
        } else {
            // With the consent flow off, startup goes straight to permission handling.
            getPerms();
        }

    }

    /**
     * The OkHttpUtils instance and client are set up before the two text requests are issued.
     */
    private void getYSYH() {
        OkHttpUtils.getInstance();
        OkHttpUtils.initOkHttpClient();
        OkHttpUtils.getInstance().getYHXY();
        OkHttpUtils.getInstance().getYSZC();
    }

    private void doXmInit() {
    }

    public void getPerms() {
        // The range M to P is inclusive (API 23 to 28); below or above it, the runtime request is
        // skipped and initsdk runs at once.
        if (currentapiVersion >= Build.VERSION_CODES.M && currentapiVersion <= Build.VERSION_CODES.P) {
            U3dPlugin.upLogProgressGame("new_point", "权限授权");
            getPerm();
        } else {
            U3dPlugin.upLogProgressGame("new_point", "免权限授权");
            initsdk();
        }
    }

    private void getPerm() {
        // Stops a second request from starting while one is pending.
        if (isGetPerm) return;
        isGetPerm = true;
        // 未弹出协议对话框时偏好尚未打开
        if (mTable == null) {
            mTable = getSharedPreferences("Notification_Permission", MODE_PRIVATE);
            mEdit = mTable.edit();
        }
        //没有获得过一次权限，就直接请求权限
        if (!mTable.getBoolean("mIshavePermission2", false)) {
            // WRITE_EXTERNAL_STORAGE is requested only for AppIds outside the four listed, and
            // READ_PHONE_STATE for every AppId except "9488" and "9600".
            if (!ChannelTool.AppId.equals("9488") && !ChannelTool.AppId.equals("9600") && !ChannelTool.AppId.equals("9487") && !ChannelTool.AppId.equals("9489")) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {// 表示未授权时
                    mPermList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (!ChannelTool.AppId.equals("9488") && !ChannelTool.AppId.equals("9600")) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {// 表示未授权时
                    mPermList.add(Manifest.permission.READ_PHONE_STATE);
                }
            }
        }
        //如果需要授权的集合不为空,直接授权
        if (mPermList.size() != 0) {
            String[] permissions = new String[mPermList.size()];
            mPermList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, permCode);
            // The flag is stored right after the request is issued, whatever the user answers; the
            // answer arrives in onRequestPermissionsResult.
            mEdit.putBoolean("mIshavePermission2", true);
            mEdit.commit();

        } else {//否则，直接初始化  
            initsdk();

        }
    }

    private void initsdk() {
        // AdConfigUtil is initialised off the main thread, and only onSuccess continues on to
        // gohome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdConfigUtil.setDebug(false);
                AdConfigUtil.initAdConfigSdk(app.getApplicationContext(), new AdSdkInterface() {
                    @Override
                    public void onSuccess() {
                        ChannelTool.isSuccessKP = true;
                        gohome();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        }).start();
        // Cleared as soon as the thread starts, not when initialisation completes.
        isGetPerm = false;
    }

    private void gohome() {
        // With kpSwitch set, AdModel.doKaipingAD is called with "103" and isShowKP is set; if that
        // call throws, UnityPlayerActivity is opened instead. Every branch finishes this activity.
        if (ChannelTool.kpSwitch) {
            try {
                Log.e("xyb", "走oppo开屏");
                AdModel.doKaipingAD("103", this);
                ChannelTool.isShowKP = true;
                finish();
            } catch (Exception e) {
                Log.e("ysww", "走oppo开屏3333");
                Intent intent = new Intent(mContext, UnityPlayerActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(mContext, UnityPlayerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * State for the refuse button: the time of the last toast in milliseconds, the number of
     * counted refusals, and the last toast, which is kept so that agreeing can cancel it.
     */
    long time;
    int clickTimes = 0;
    Toast toast;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentapiVersion < Build.VERSION_CODES.M) {
            isGetPerm = false;
            return;
        }
        // Both permissions are checked and logged regardless of which were requested, so one never
        // asked for is logged as failed unless it is already granted.
        boolean isSuccess1 = true, isSuccess2 = true;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            U3dPlugin.upLogProgressGame("new_point", "获取读取手机权限失败");
            isSuccess1 = false;
        } else {
            U3dPlugin.upLogProgressGame("new_point", "获取读取手机权限成功");
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            U3dPlugin.upLogProgressGame("new_point", "获取手机存储权限失败");
            isSuccess2 = false;
        } else {
            U3dPlugin.upLogProgressGame("new_point", "获取手机存储权限成功");
        }
        // Both outcomes call initsdk, so a denial does not stop startup.
        if (isSuccess1 && isSuccess2) {
            initsdk();
        } else {
            initsdk();
        }
        isGetPerm = false;
    }

}
