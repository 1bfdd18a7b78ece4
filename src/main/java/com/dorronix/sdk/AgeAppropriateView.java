/*
 * Keeps at most one age-rating ImageView on top of an activity's content, through one shared
 * instance. insertAgeView replaces any badge already shown and hideAgeView removes it. Both post
 * their work to the main thread, so ageView is only read and written there, whichever thread calls
 * them.
 */
package com.dorronix.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalanbangongshi.meta.R;

/**
 * The age-rating badge shown over the game screen.
 */
public class AgeAppropriateView {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AgeAppropriateView instance;
    private ImageView ageView;

    public static AgeAppropriateView getInstance() {
        if (instance == null) {
            synchronized (AgeAppropriateView.class) {
                if (instance == null) {
                    instance = new AgeAppropriateView();
                }
            }
        }
        return instance;
    }

    public void insertAgeView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing first keeps a single badge when insert is called twice or for a
                // different activity.
                removeAgeView();
                ageView = new ImageView(activity);
                ageView.setImageResource(R.drawable.age_badge);
                // addContentView lays the badge over the content already set, which is the Unity
                // player. The badge sits at its natural size in the top-start corner.
                activity.addContentView(ageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            }
        });
    }

    public void hideAgeView() {
        // No activity is at hand here, so the work goes through a main-looper Handler and runs
        // after any insert already queued.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAgeView();
            }
        });
    }

    private void removeAgeView() {
        if (ageView != null && ageView.getParent() != null) {
            ((ViewGroup) ageView.getParent()).removeView(ageView);
        }
        // The field is cleared even when the view was never attached, so the next insert starts
        // fresh.
        ageView = null;
    }
}
