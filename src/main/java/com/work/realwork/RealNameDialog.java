/*
 * Runs a periodic real-name and age check for the current activity and, when the check fails,
 * shows a dialog that collects a name and an ID number. heartBeatRealName must be called first: it
 * stores the activity and app id and starts a timer that fires at once and then every ten minutes,
 * reaching realNameCheck on the Handler's thread. The check reads two "true"/"false" flags from
 * the app's preferences. A confirmed submission sets the real-name flag and sets the adult flag
 * from the age worked out of the ID's birth date.
 */
package com.work.realwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.jni.bridge.NativeConstants;

import ziavf.pftqg.gnfpq.R;

public class RealNameDialog implements View.OnClickListener {
    Activity mActivity;
    Dialog dialog = null;
    private EditText mUsername, mIdNumber;
    private Button btn;
    private ImageView closeIcon;
    private TextView mUser_agreement, toReg, toExit;
    private String mAppId;
    private SharedPreferences mSp;
    /**
     * Set to false after the first result toast, so the adult or minor message appears once per
     * instance.
     */
    private boolean isFirstShowDialog = true;
    private Handler handler_realname;
    private Timer timer_realName;
    private final static int HEARTBEAT_TIME_REALNAME = 10 * 60 * 1000;//10分钟心跳
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the second null
     * check see a fully built object.
     */
    private static volatile RealNameDialog instance;


    public static RealNameDialog getInstance() {
        if (instance == null) {
            synchronized (UserInfoBean.class) {
                if (instance == null) {
                    instance = new RealNameDialog();
                }
            }
        }
        return instance;
    }


    /**
     * Builds a new Dialog unless one is still showing. The dialog cannot be dismissed by back or
     * outside touch, only through its own buttons.
     */
    private void showDialog() {
        // A dismissed dialog is replaced by a freshly built one, so the view fields below always
        // point at the latest dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(mActivity, R.style.real_name_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);

        dialog.setCancelable(false);
        dialog.show();
        closeIcon = dialog.findViewById(R.id.login_close);
        toReg = dialog.findViewById(R.id.login_register);
        mUsername = dialog.findViewById(R.id.login_et1);
        btn = dialog.findViewById(R.id.login_btn);
        mIdNumber = dialog.findViewById(R.id.login_et2);
        mUser_agreement = dialog.findViewById(R.id.user_agreement);
        toExit = dialog.findViewById(R.id.exit_game);
        // Every clickable view routes to onClick, which tells them apart by view id.
        toExit.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        toReg.setOnClickListener(this);
        btn.setOnClickListener(this);
        mUser_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The name is checked before the ID number, so when both are wrong only the name message
        // appears.
        if (id == R.id.login_btn) {
            if (RealNameValidator.rexCheckRealName(mUsername.getText().toString())) {
                if (RealNameValidator.isIDNumber(mIdNumber.getText().toString())) {
                    UserInfoBean.getInstance().setRealName(mUsername.getText().toString());
                    UserInfoBean.getInstance().setNameId(mIdNumber.getText().toString());
                    // The format string gets four arguments in order: the name, the ID number, and
                    // two "0" strings.
                    String url = String.format(NativeConstants.getRealNameUrlFormat(), UserInfoBean.getInstance().getRealName(), UserInfoBean.getInstance().getNameId(), "0", "0");
                    RealNameOkHttpUtils.getInstance().postRegiestHttp(url, new RealNameOkHttpUtils.NetworkCallback() {
                        @Override
                        public void onGetSuccess(boolean isVerificationSuccess, String mErrStr, boolean isFirstLogin) {
                            // The callback arrives on the request's worker thread, so toasts,
                            // preference writes and dialog calls are posted to the activity's UI
                            // thread.
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (isVerificationSuccess) {
                                        SharedPreferences.Editor writer = mSp.edit();
                                        writer.putString(NativeConstants.getRealNameStateKey(), "true");
                                        writer.commit();
                                        // The age is recomputed from the field's current text when
                                        // the reply arrives, not from the text that was sent.
                                        if (IdNOToAge(mIdNumber.getText().toString()) >= 18) {
                                            dialog.dismiss();
                                            if (isFirstShowDialog) {
                                                Toast.makeText(mActivity, NativeConstants.getAdultVerifiedMessage(), Toast.LENGTH_SHORT).show();
                                                isFirstShowDialog = false;
                                            }
                                            SharedPreferences.Editor writer1 = mSp.edit();
                                            writer1.putString(NativeConstants.getAdultStateKey(), "true");
                                            writer1.commit();
                                        } else {
                                            if (isFirstShowDialog) {
                                                Toast.makeText(mActivity, NativeConstants.getMinorWarningText(), Toast.LENGTH_SHORT).show();
                                                isFirstShowDialog = false;
                                            }
                                            checkIsCanPlay();
                                            SharedPreferences.Editor writer1 = mSp.edit();
                                            writer1.putString(NativeConstants.getAdultStateKey(), "false");
                                            writer1.commit();
                                            dialog.dismiss();
                                        }
                                    } else {
                                        // A server rejection shows the server's message and leaves
                                        // the dialog open for another try.
                                        Toast.makeText(mActivity, mErrStr, Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });

                        }

                        @Override
                        public void onGetFail() {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Connection, HTTP status and JSON failures all end here, and
                                    // the dialog stays open.
                                    Toast.makeText(mActivity, NativeConstants.getVerifyFailMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(mActivity, NativeConstants.getInvalidIdNumberMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, NativeConstants.getInvalidNameMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.login_close) {
            // Closing only dismisses the dialog; the next heartbeat builds a new one if the flags
            // still call for it.
            dialog.dismiss();
        } else if (id == R.id.user_agreement) {
            showUserAgreement();
        } else if (id == R.id.exit_game) {
            // Only the activity is finished, with its heartbeat timer. The process keeps running.
            timer_realName.cancel();
            mActivity.finish();
        }
    }

    private void showUserAgreement() {
        // A second non-cancelable dialog with its own close icon; the login dialog stays
        // underneath it.
        Dialog user_agreement_dialog = new Dialog(mActivity, R.style.real_name_dialog);
        user_agreement_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        user_agreement_dialog.setContentView(R.layout.dialog_user_agreement);

        user_agreement_dialog.setCancelable(false);
        user_agreement_dialog.show();
        ImageView closeIconAgree = user_agreement_dialog.findViewById(R.id.login_close);
        closeIconAgree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                user_agreement_dialog.dismiss();
            }
        });
    }


    /**
     * Age in full years from the birth date in the ID: "yyyyMMdd" at index 6 to 13 for 18
     * characters, "yyMMdd" of the 1900s at index 6 to 11 for 15. A birthday later this year has
     * not been reached yet. Non-digits throw NumberFormatException.
     */
    private int IdNOToAge(String IdNO) {
        int age = 0;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String fullDate = sdf.format(date);
        int iYear = Integer.parseInt(fullDate);
        String birthday;
        if (IdNO.length() == 18) {
            String year = IdNO.substring(6, 10);
            // For an 18-character ID the age is the current year minus the four-digit year. For
            // example, birth-year digits 1990 in a year 2008 give 18, or 17 if the birthday is
            // still ahead.
            age = iYear - Integer.parseInt(year);
            birthday = IdNO.substring(10, 14);
        } else {
            String year = IdNO.substring(6, 8);
            age = iYear - 1900 - Integer.parseInt(year);
            birthday = IdNO.substring(8, 12);
        }
        // MMdd strings compare as text in date order because both are always four digits, for
        // example "0315" < "0401". A birthday on today's date counts as reached.
        if (new SimpleDateFormat("MMdd").format(date).compareTo(birthday) < 0) {
            age--;
        }
        return age;
    }


    public boolean isNeedRealName(SharedPreferences mSp) {
        RealNameOkHttpUtils.getInstance().initOkHttpClient();
        this.mSp = mSp;
        // A missing key or any text other than "true" means the real-name step is still needed.
        // mSp is replaced by the given preferences, and onClick later writes the flags into them.
        String realState = mSp.getString(NativeConstants.getRealNameStateKey(), "false");
        boolean isRealName = realState.equals("true") ? true : false;
        return !isRealName;

    }

    public boolean isAdult(SharedPreferences mSp) {
        this.mSp = mSp;
        // A missing key or any text other than "true" counts as not adult.
        String adult = mSp.getString(NativeConstants.getAdultStateKey(), "false");
        boolean isAdult = adult.equals("true") ? true : false;
        return isAdult;
    }

    /**
     * Each call creates a new Handler and a new Timer and cancels the earlier Timer. A dialog of
     * an earlier activity is let go. It must be called on a thread with a Looper.
     */
    public void heartBeatRealName(Activity mActivity, String mAppId) {
        // The earlier timer is cancelled so that only one schedule keeps posting checks.
        if (timer_realName != null) {
            timer_realName.cancel();
        }
        // For a new activity the old dialog reference is dropped, so showDialog builds a dialog on
        // the new activity instead of returning because the old one is still showing.
        if (this.mActivity != mActivity) {
            dialog = null;
        }
        this.mActivity = mActivity;
        this.mAppId = mAppId;
        //实现计时器
        handler_realname = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                realNameCheck();
            }
        };

        timer_realName = new Timer();
        TimerTask timerTask_realName = new TimerTask() {
            public void run() {
                Message message = new Message();
                // The timer thread only posts an empty message; realNameCheck itself runs on the
                // thread whose Looper the Handler was bound to.
                handler_realname.sendMessage(message);//向Handler发送消息
            }
        };
        // A delay of 0 means the first check runs right away, with no wait of ten minutes.
        timer_realName.schedule(timerTask_realName, 0, HEARTBEAT_TIME_REALNAME);//0秒后执行，每隔10分钟执行一次
    }

    private void realNameCheck() {
        // Only these three app ids are checked; for any other mAppId each heartbeat does nothing.
        if (mAppId.equals("9563") || mAppId.equals("9594") || mAppId.equals("9614")) {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences(NativeConstants.getPrefsName(), Context.MODE_PRIVATE);
            // isNeedRealName also replaces mSp with these preferences before onClick uses them.
            if (isNeedRealName(sharedPreferences)) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        showDialog();
                    }
                });
            } else {
                if (!isAdult(sharedPreferences)) {
                    // This branch calls showDialog directly rather than through runOnUiThread, so
                    // it runs on the Handler's thread.
                    showDialog();
                }
            }
        }
    }

    private void checkIsCanPlay() {
        try {
            // The class and method names come from NativeConstants. The method takes the Activity
            // and is invoked on a new instance made by the no-argument constructor, and any
            // failure is ignored without a message.
            Class<?> mClass = Class.forName(NativeConstants.getPlayCheckClassName());
            String action = NativeConstants.getPlayCheckMethodName();
            Method action_method;
            action_method = mClass.getMethod(action, Activity.class); // 参数一:函数名，参数二:参数类型
            Object playCheck = mClass.newInstance();
            action_method.invoke(playCheck, mActivity); // 反射执行该函数
        } catch (Exception e) {

        }
    }

}
