/*
 * Hosts a PlayerFragment that plays the media paths and types passed in the launching Intent, and
 * keeps the screen fully awake while the activity lives. onCreate reads the extras, acquires the
 * wake lock and then attaches the fragment. onDestroy releases the lock, and releasing the back
 * key stops playback before the activity finishes.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.fragment.PlayerFragment;

import java.util.ArrayList;

public class PlayerFragmentAcivity extends FragmentActivity {
    private PlayerFragment playerFragment;
    private PowerManager.WakeLock wakeLock = null;
    private ArrayList<String> paths;
    private ArrayList<String> types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_fragment_activity);
        readIntentExtras();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
        wakeLock.acquire();
        playerFragment = (PlayerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragactivity_flPlayer);
        // A fragment already restored into the container after a configuration change is reused,
        // so the Intent lists are passed only on first creation and no second player is added.
        if (playerFragment == null) {
            playerFragment = PlayerFragment.newInstance(paths, types);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragactivity_flPlayer, playerFragment)
                    .commit();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        paths = intent.getStringArrayListExtra("path");
        types = intent.getStringArrayListExtra("type");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeLock.release();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean callSuper = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && ((playerFragment != null))) {
            playerFragment.stopPlayback();
            finish();
            callSuper = false;
        }
        // Returning true consumes the back release, so the default key handling does not also run
        // after finish.
        return callSuper ? super.onKeyUp(keyCode, event) : true;
    }
}
