/*
 * Shows a full-screen simulated incoming call. While the incoming-call layout is up, it plays the
 * system default ringtone and vibrates. On accept it swaps to the in-call layout and starts a
 * timer that counts elapsed seconds. Ringing starts in onResume only while the call is unanswered
 * and stops in onPause, so leaving and returning before answering restarts it. Either hang-up
 * button closes the activity, and onDestroy drops any pending timer ticks.
 */
package com.fenbedor.sdk.guards.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.util.DurationFormatter;

import java.io.IOException;

public class DisguiseCallActivity extends Activity implements View.OnClickListener {
	private RelativeLayout callLayout,callingLayout;
	private Button acceptButton,hangupButton,callingHangupButton;
	private TextView timeText;
	private Runnable timerRunnable;
	private Handler handler;
	/**
	 * Seconds since the call was accepted; reset to 0 on each accept before the timer starts.
	 */
	private long callSeconds = 0;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	/**
	 * Set once the accept button is tapped, so later onResume calls do not restart ringing.
	 */
	private boolean answered = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fenbedor_activity_disguise_call);
		
		initViews();  
	}
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so ringing begins as soon as the screen first
		// appears.
		if (!answered) {
			startRinging();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		stopRinging();
		super.onPause();
	}
	private  void startTimer() {
		timeText.setVisibility(View.VISIBLE);
		// The handler is created only when a call is accepted, so it stays null until then;
		// onDestroy checks for that.
		handler = new Handler();
		timerRunnable = new Runnable() {
            @Override
            public void run() {
            	callSeconds++;
            	timeText.setText(DurationFormatter.format(callSeconds));
            	// The runnable reschedules itself every 1000 ms, so after 65 ticks callSeconds is
            	// 65 and DurationFormatter.format(65) is shown.
            	handler.postDelayed(timerRunnable, 1000);
            }
        };
        handler.postDelayed(timerRunnable, 1000);
	}
	private void initViews(){  
		callLayout = (RelativeLayout) findViewById(R.id.rel_call);  
		callingLayout = (RelativeLayout) findViewById(R.id.rel_calling);
		acceptButton = (Button) findViewById(R.id.btn_call_accept);   
		hangupButton = (Button) findViewById(R.id.btn_call_handup); 
		callingHangupButton = (Button) findViewById(R.id.btn_calling_handup);
		timeText = (TextView) findViewById(R.id.txt_disguise_call_time);
		acceptButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		callingHangupButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_call_accept) {
			stopRinging();
			answered = true;
			callLayout.setVisibility(View.GONE);
			callingLayout.setVisibility(View.VISIBLE);
			callSeconds = 0;
			startTimer();
		} else if (id == R.id.btn_call_handup || id == R.id.btn_calling_handup) {
			finish();
		}
	}
	private void startRinging() {  
		// 开始响铃  
		// 同时震动  
		try {
			mediaPlayer  = new MediaPlayer();  
            mediaPlayer.setDataSource(DisguiseCallActivity.this, getRingtoneUri());  
			// After the first full play of the ringtone, this restarts it and turns on looping so
			// it keeps repeating.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer player) {
					mediaPlayer.start();
					mediaPlayer.setLooping(true);
				}
			});
			// prepare is synchronous and must finish before start; any failure here is logged and
			// vibration is still attempted.
			mediaPlayer.prepare();  
			mediaPlayer.start();
		} catch (RuntimeException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		try {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Pattern: wait 1000 ms, vibrate 3000 ms, pause 1000 ms, vibrate 3000 ms; repeat index
			// 2 loops the last pause/vibrate pair until cancel.
			long[] pattern = {1000, 3000, 1000, 3000};
			vibrator.vibrate(pattern, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private void stopRinging() {  
		// 停止响铃  
		// 取消震动服务  
		try {
			// Both fields are nulled after cleanup, so calling this twice (on accept, then in
			// onPause) does nothing the second time.
			if (mediaPlayer!=null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (vibrator!=null) {
				vibrator.cancel();
				vibrator = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	/**
     * 获取系统默认铃声的Uri
     * @return 系统默认铃声的Uri
     */
    private Uri getRingtoneUri() {
    	// Reads the user's current default ringtone setting rather than a fixed sound.
    	return RingtoneManager.getActualDefaultRingtoneUri(this,
    	RingtoneManager.TYPE_RINGTONE);
    }
}
