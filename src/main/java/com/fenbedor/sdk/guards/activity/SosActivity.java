package com.fenbedor.sdk.guards.activity;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.config.Config;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.model.UserInfo;

import java.io.File;

/**
 * 一键报警: opened by GuardsActivity when the 3-2-1 countdown ends. It sounds the alarm tone,
 * flashes the screen, records a short voice clip as evidence and then raises the event through
 * ApiClient.startEvent with the last location. The event is ended on GuardsActivity with the
 * security password.
 */
public class SosActivity extends BaseActivity {

    /**
     * Length of the voice clip sent with the event.
     */
    private static final long RECORD_MILLIS = 10 * 1000;
    private static final long FLASH_MILLIS = 500;

    private View rootLayout;
    private TextView statusText;
    private MediaPlayer alarmPlayer;
    private MediaRecorder recorder;
    private File evidenceFile;
    private String eventTime;
    private boolean eventSent;
    private boolean flashOn;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_sos);
        setTitleText(getString(isSilent() ? R.string.fenbedor_silence_sos_title : R.string.fenbedor_sos_title));
        rootLayout = findViewById(R.id.ll_sos_root);
        statusText = findViewById(R.id.tv_sos_status);
        statusText.setText(R.string.fenbedor_sos_in_progress);
        findViewById(R.id.btn_sos_back).setOnClickListener(this);

        // The event time is when the alarm started, in epoch milliseconds as GuardsActivity reads it.
        eventTime = String.valueOf(System.currentTimeMillis());
        UserInfo.getInstance().setTime(eventTime);
        if (!isSilent()) {
            startAlarm();
            handler.post(flashRunnable);
        }
        startRecording();
    }

    /**
     * SilenceSosActivity answers true: no tone and no flashing.
     */
    protected boolean isSilent() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_sos_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        stopAlarm();
        // Leaving early still raises the event, with the part of the clip recorded so far.
        stopRecording();
        sendEvent();
        super.onDestroy();
    }

    private void startAlarm() {
        try {
            alarmPlayer = new MediaPlayer();
            alarmPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            alarmPlayer.setLooping(true);
            alarmPlayer.prepare();
            alarmPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAlarm() {
        if (alarmPlayer != null) {
            try {
                if (alarmPlayer.isPlaying()) {
                    alarmPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            alarmPlayer.release();
            alarmPlayer = null;
        }
    }

    private Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            flashOn = !flashOn;
            rootLayout.setBackgroundColor(getResources().getColor(flashOn ? R.color.fenbedor_sos_red : R.color.fenbedor_white));
            handler.postDelayed(this, FLASH_MILLIS);
        }
    };

    private void startRecording() {
        evidenceFile = new File(getFilesDir(), eventTime + ".amr");
        try {
            // Created up front: startEvent sends nothing for a missing file, and the event must
            // go out even when the microphone cannot be used.
            evidenceFile.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(evidenceFile.getPath());
            recorder.prepare();
            recorder.start();
            handler.postDelayed(recordDoneRunnable, RECORD_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
            stopRecording();
            sendEvent();
        }
    }

    private Runnable recordDoneRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecording();
            sendEvent();
        }
    };

    private void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Sends once. x is the longitude and y the latitude of the last fix GuardsActivity stored;
     * startEvent adds the GCJ-02 pair itself. The outcome goes to EventRecordUtil, and
     * GuardsActivity learns the event id from the status request when it resumes.
     */
    private void sendEvent() {
        if (eventSent) return;
        eventSent = true;
        ApiClient.startEvent(this, UserInfo.getInstance().getUserName(), UserInfo.getInstance().getLo(),
                UserInfo.getInstance().getLa(), evidenceFile, Config.EVENT_TYPE_VOICE, eventTime, false);
        statusText.setText(R.string.fenbedor_sos_sent);
    }
}
