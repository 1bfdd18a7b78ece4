/*
 * Decides whether play is allowed and, if not, blocks the game with a dialog that can only exit
 * it. The class is a lazily created singleton. checkIsCanPlay reads a holiday flag and an optional
 * time override from StringBean and compares the time against the 20:00–21:00 window of that day.
 * showExitDialog and showLoginDialog both build non-cancelable dialogs on the UI thread, and both
 * return without doing anything when ChannelTool.isOverseas is set. Their exit buttons log an
 * event through U3dPlugin, finish the activity and end the process.
 */
package com.dorronix.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalanbangongshi.meta.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProtectChildren {
    public static final String SDK_KEY = "SDK";
    /**
     * Declared volatile so the double-checked locking in getSingleton never hands out a partly
     * built instance.
     */
    private volatile static ProtectChildren instance;//声明成 volatile
    /**
     * Assigned only inside the runnable that showLoginDialog posts, and never cleared here, so
     * once set it stops any later login dialog from being created.
     */
    Dialog dialog_yhxy;

    public static ProtectChildren getSingleton() {
        if (instance == null) {//懒汉式
            synchronized (ProtectChildren.class) {
                if (instance == null) {
                    instance = new ProtectChildren();
                }
            }
        }
        return instance;
    }

    public void checkIsCanPlay(final Activity app) {
        // Only the exact value "1" counts as a holiday; any other value skips the time check and
        // goes straight to the exit dialog.
        if (StringBean.getSingleton().getIsHoliday().equals("1")) {
            //判断当前时间是否在当天20点到21点之间
            try {
                long currentTime = System.currentTimeMillis();
                Date nowDate = new Date(currentTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String nowTime = sdf.format(nowDate);
                // A non-empty current time held in StringBean replaces the device clock, both for
                // the day's window and for the time checked against it.
                if (StringBean.getSingleton().getCurrentTime() != null && !StringBean.getSingleton().getCurrentTime().equals("")) {
                    nowTime = StringBean.getSingleton().getCurrentTime();
                    nowDate = sdf.parse(nowTime);
                }
                // The first ten characters are the yyyy-MM-dd part, so an override time must begin
                // with that layout; a shorter string throws and lands in the catch below.
                String startTime = nowTime.substring(0, 10);
                String endTime = nowTime.substring(0, 10);
                Date start = sdf.parse(startTime + " 20:00:00");
                Date stop = sdf.parse(endTime + " 21:00:00");

                // Both bounds count as inside, so exactly 21:00:00 passes while 21:00:01 does not.
                boolean isInRange = isEffectiveDate(nowDate, start, stop);
                if (isInRange) {
                    System.out.println("ddy当前时间在范围内");
                } else {
                    System.out.println("ddy当前时间不在范围内");
                    showExitDialog(app);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            System.out.println("ddy当前日期非节假日");
            showExitDialog(app);
        }

    }

    public void showExitDialog(final Activity app) {
        if (ChannelTool.isOverseas) {
            return;
        }
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on every call and is not stored, so repeated calls stack
                // dialogs.
                Dialog dialog = new Dialog(app, R.style.qc_dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.login_dialog);
                // With cancel disabled, the back key cannot close the dialog, which leaves the
                // exit button as the only way out.
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.qc_yhxy_title)).setText("防沉迷提示");
                ((TextView) dialog.findViewById(R.id.qc_yhxy)).setText("尊敬的游戏用户：您好！根据国家政策要求，周五，六，日及法定节假日20时至21时以外，不得向未成年人提供游戏服务。检测到您的实名认证结果为未成年，并且您不在规定的游戏时间范围内。游戏将终止，点击退出按钮结束游戏。");
                dialog.show();
                ((Button) dialog.findViewById(R.id.login)).setText("退出游戏");
                ((Button) dialog.findViewById(R.id.login)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The log call has to come first, because System.exit ends the process
                        // straight after.
                        U3dPlugin.upLogProgressGame(SDK_KEY,"EXIT_GAME_NO_ADULT");
                        app.finish();
                        System.exit(0);//退出游戏
                    }
                });
                ((Button) dialog.findViewById(R.id.qc_exit_game)).setVisibility(View.GONE);
            }
        });
    }

    public void showLoginDialog(final Activity app) {
        if (ChannelTool.isOverseas) {
            return;
        }
        if (dialog_yhxy != null) {
            return;
        }
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog_yhxy = new Dialog(app, R.style.qc_dialog);
                dialog_yhxy.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yhxy.setContentView(R.layout.login_dialog);
                dialog_yhxy.setCancelable(false);
                dialog_yhxy.show();
                //登录按钮不做处理
                ((Button) dialog_yhxy.findViewById(R.id.login)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                //退出游戏按钮
                ((Button) dialog_yhxy.findViewById(R.id.qc_exit_game)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        U3dPlugin.upLogProgressGame(SDK_KEY,"EXIT_GAME_NO_LOGIN");
                        app.finish();
                        System.exit(0);//退出游戏
                    }
                });
            }
        });
    }

    /**
     * The dialog is dismissed but the field keeps its reference, so showLoginDialog will not show
     * it again.
     */
    public void dismissLoginDialog() {
        if (dialog_yhxy != null) {
            dialog_yhxy.dismiss();
        }
    }

    //以下是自己的逻辑方法
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        // The Calendar after and before checks are strict, so exact matches on either bound are
        // accepted here first.
        if (nowTime.getTime() == startTime.getTime()
                || nowTime.getTime() == endTime.getTime()) {
            return true;
        }

        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }

}
