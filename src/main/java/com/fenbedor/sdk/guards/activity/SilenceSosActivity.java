package com.fenbedor.sdk.guards.activity;

/**
 * 静默报警: opened from a long press on the SOS button. Raises the same event as SosActivity,
 * without the alarm tone or the flashing screen.
 */
public class SilenceSosActivity extends SosActivity {

    @Override
    protected boolean isSilent() {
        return true;
    }
}
