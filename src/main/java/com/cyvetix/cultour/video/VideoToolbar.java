/*
 * Binds a video toolbar's views to a PlayerControl: play/pause, gyro, VR mode and fullscreen
 * buttons, a seek bar, a time label and a dropdown of VR types. Choosing a VR type sends that
 * type's URL as Message.obj through the handler passed to the constructor. The host calls
 * updateDuration once the duration is known. That call sets the seek bar's maximum and
 * durationText, and both progress paths do nothing while durationText is null. refreshProgress
 * shows the current position through messageHandler. When progressRunnable runs, it reposts itself
 * every second until buffering reaches the end or stopProgressUpdates is called.
 */
package com.cyvetix.cultour.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;

public class VideoToolbar implements View.OnClickListener {

	/** 视频时长 */
	private String durationText = null;
	/** 视频进度、工具栏消隐动画控制 */
	private Handler uiHandler = null;
	/** 播放控制接口 */
	private PlayerControl player;
	/** 是否支持全屏 */
	private boolean changeOrientation;

	private SeekBar seekBar;
	private ToggleButton playPauseButton;
	private ToggleButton gyroButton;
	private ToggleButton vrButton;
	private TextView timeText;
	private ImageView fullscreenButton;
	private RelativeLayout progressLayout;
	private TextView vrTypeButton;
	private LinearLayout vrTypeList;
	private Context context;

	/** 视频工具条构造函数 */
	public VideoToolbar(Context context, RelativeLayout toolbarLayout,
						final PlayerControl player, boolean changeOrientation,
						List<String> vrTypeUrlList, List<String> vrTypeNameList, final Handler uiHandler) {
		this.player = player;
		this.changeOrientation = changeOrientation;
		seekBar = (SeekBar) toolbarLayout.findViewById(R.id.video_tool_Seekbar);
		timeText = (TextView) toolbarLayout.findViewById(R.id.video_tool_tvTime);
		fullscreenButton = (ImageView) toolbarLayout
				.findViewById(R.id.video_tool_imgFullscreen);
		gyroButton = (ToggleButton) toolbarLayout.findViewById(R.id.video_tool_tbtnGyro);
		vrButton = (ToggleButton) toolbarLayout.findViewById(R.id.video_tool_tbtnVR);
		playPauseButton = (ToggleButton) toolbarLayout.findViewById(R.id.video_tool_tbtnPlayPause);
		progressLayout = (RelativeLayout) toolbarLayout.findViewById(R.id.video_tool_rlPlayProg);

		vrTypeButton = (TextView) toolbarLayout.findViewById(R.id.vr_type);
		// vrTypeNameList must not be empty; its first name is shown as the initial selection.
		vrTypeButton.setText(vrTypeNameList.get(0));
		vrTypeList = (LinearLayout) toolbarLayout.findViewById(R.id.vr_type_list);
		vrTypeList.setVisibility(View.GONE);
		vrTypeButton.setOnClickListener(this);

		// Without orientation support the fullscreen image gets no listener, so tapping it does
		// nothing.
		if (changeOrientation) {
			// 支持全屏时才响应全屏按钮
			fullscreenButton.setOnClickListener(this);
		}

		// 设置UI事件响应
		seekBar.setOnSeekBarChangeListener(seekListener);
		gyroButton.setOnClickListener(this);
		vrButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		vrTypeButton.setOnClickListener(this);

		this.context = context;
		// The two lists are parallel: the URL list needs at least as many entries as the name
		// list. Each view captures its own name and URL.
		for (int i = 0; i < vrTypeNameList.size(); i++) {
			String texturl = vrTypeUrlList.get(i);
			String textname = vrTypeNameList.get(i);
			TextView textView = new TextView(this.context);
			textView.setPadding(24, 6, 24, 6);
			textView.setBackgroundColor(Color.parseColor("#40000000"));
			textView.setText(vrTypeNameList.get(i));
			textView.setTextSize(18);
			textView.setTextColor(this.context.getResources().getColor(R.color.white));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vrTypeList.setVisibility(View.GONE);
					vrTypeButton.setText(textname);
					// Sent with what left at 0 and the selected URL in obj.
					Message message = new Message();
					message.obj = texturl;
					uiHandler.sendMessage(message);
				}
			});
			vrTypeList.addView(textView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_tool_tbtnPlayPause:		// 播放/暂停
				// A ToggleButton flips its checked state before onClick runs, so checked means the
				// user just asked to play.
				if (((ToggleButton) v).isChecked())
					player.play();
				else {
					player.pause();
				}
				break;

			case R.id.video_tool_tbtnGyro:			// 陀螺仪
				if (player != null) {
					// Flips gyro, then reads the player's state back so the button matches what
					// the player accepted.
					player.setGyroEnabled(player.isGyroEnabled() ? false : true);
					gyroButton.setChecked(player.isGyroEnabled());
				}
				break;

			case R.id.video_tool_tbtnVR:			// VR模式
				if (player != null) {
					// Turning VR on also forces gyro on; turning it off leaves gyro as it was.
					boolean isVrModeEnabled = !player.isVrMode();
					player.setVrMode(isVrModeEnabled);
					if (isVrModeEnabled) {
						// 开启VR模式时开启陀螺仪
						player.setGyroEnabled(true);
						gyroButton.setChecked(true);
					}
				}
				break;

			case R.id.vr_type:			// 显示/隐藏类型列表
				if(vrTypeList.getVisibility() == View.VISIBLE) {
					vrTypeList.setVisibility(View.GONE);
				} else {
					vrTypeList.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.video_tool_imgFullscreen:		// 全屏
				if (player != null) {
					player.toggleFullscreen();
				}
				break;

			default:
				break;
		}
	}


	/** 进度更新 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (player != null && durationText != null) {

				// 更新缓冲百分比
				int bufferedPos = (int) player.getBufferedPosition();
				seekBar.setSecondaryProgress(bufferedPos);
				// Both values are milliseconds. Example: with max 120000, a buffered value of
				// 120000 stops the polling.
				if (bufferedPos < seekBar.getMax()) {
					// 1秒刷新一次
					if (uiHandler != null)
						uiHandler.postDelayed(progressRunnable, 1000);
				} else {
					// Setting uiHandler to null here means no later run can repost itself.
					stopProgressUpdates();
				}

			}

		}
	};

	/** 更新缓冲毫秒数 */
	public void updateSecondaryProgress() {
		if (player != null) {
			seekBar.setSecondaryProgress((int) player.getBufferedPosition());
		}
	}

	public void refreshProgress() {
		// Posting what 0 lets this be called from any thread; the UI update runs on the Looper of
		// the thread that created this toolbar.
		messageHandler.sendEmptyMessage(0);
	}

	/** 更新视频时长 */
	public void updateDuration() {
		int msec = 0;
		if (player != null) {
			// Without a player the duration is taken as 0.
			msec = (int) player.getDuration();
		}
		// Resets only when the duration changes, so repeated calls keep the current position.
		// Example: 90500 ms sets max to 90500 and reformats the label.
		if (msec != seekBar.getMax()) {
			seekBar.setProgress(0);
			seekBar.setMax(msec);
			durationText = CommonUtils.formatDuration(msec);
			timeText.setText("00:00:00/" + durationText);
		}
	}

	/** 播放进度变化 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (player != null) {
						int pos = (int) player.getCurrentPosition();
						// A negative position, or a duration that is not yet known, leaves the bar
						// and label unchanged.
						if (pos < 0 || durationText == null)
							return;
						seekBar.setProgress(pos);
						String posString = CommonUtils.formatDuration(pos);
						timeText.setText(posString + "/" + durationText);
					}
					break;
			}
		}
	};

	/** 结束进度线程 */
	public void stopProgressUpdates() {
		// Safe to call more than once: after the first call the null check skips everything.
		if (uiHandler != null) {
			uiHandler.removeCallbacks(progressRunnable);
			uiHandler = null;
		}

	}

	/** 进度条控制事件响应 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// 不做任何动作
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (player != null) {
				// Marks the player as seeking during a drag. Moving the bar does not seek, because
				// onProgressChanged ignores changes; the seek happens only on release.
				player.setSeeking(true);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (player != null) {
				// The bar's progress is milliseconds, the same scale set by updateDuration, so it
				// is passed straight to seekTo.
				player.seekTo(seekBar.getProgress());
				player.setSeeking(false);
			}
		}

	};

	/**
	 * All times are milliseconds, because the seek bar uses them directly as progress and max.
	 */
	public interface PlayerControl {
		void play();

		void pause();

		long getDuration();

		void seekTo(long timeMillis);

		long getBufferedPosition();

		long getCurrentPosition();

		boolean isVrMode();

		void setVrMode(boolean isVr);

		boolean isGyroEnabled();

		void setGyroEnabled(boolean isGEnabled);

		void setSeeking(boolean seeking);

		void toggleFullscreen();
	}


}
