package com.fenbedor.sdk.guards.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the outcome of each evidence upload, keyed by the evidence file's path, in a preferences
 * file of its own.
 */
public class EventRecordUtil {

    public static final int STATUS_SENT = 1;
    public static final int STATUS_FAILED = 2;

    private static final String PREFS_NAME = "fenbedor_guards_event_record";

    /**
     * status is STATUS_SENT (eventId from the server) or STATUS_FAILED (eventId "").
     */
    public static void saveRecord(Context context, String path, String eventId, int status) {
        JSONObject record = new JSONObject();
        try {
            record.put("eventId", eventId);
            record.put("status", status);
            record.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(path, record.toString()).apply();
    }
}
