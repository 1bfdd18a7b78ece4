/*
 * Calls AdViewDomestic.run before the Activity's own setup, starts UnityPlayerActivity only when
 * this activity is the task root, and finishes itself in every case.
 */
package com.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bz.simplesdk.adviewdomestic.AdViewDomestic;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdViewDomestic.run(this);
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            Intent intent = new Intent(this, UnityPlayerActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
