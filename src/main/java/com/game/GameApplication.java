package com.game;

import android.app.Application;

import com.work.ad.AdConfigUtil;

/**
 * The app's Application: hands its context to AdConfigUtil, which reads the app's meta-data and
 * version, opens the id preferences and starts the timed reports.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so AdConfigUtil has a context by the time the game
        // screen starts.
        AdConfigUtil.setContext(this);
    }
}
