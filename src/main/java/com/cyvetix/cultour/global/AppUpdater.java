/*
 * Checks the server for the newest app version, offers an update dialog when the server's version
 * code is higher than the installed one, and downloads the APK on a background thread while a
 * notification shows progress. checkUpdate fires an asynchronous Retrofit request; its callback
 * builds updateInfo and, when the version is newer, shows the dialog, whose buttons route to
 * onClick. Pressing update creates the notification, checks connectivity and starts
 * DownloadThread. That thread writes to apkPath and signals progressHandler, which at 100% asks
 * the host activity to install the file. createNotification must run before any progress message
 * arrives, because the handler uses the builder and manager it sets.
 */
package com.cyvetix.cultour.global;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.dialog.ActionDialog;
import com.ab.util.AbLogger;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PopupDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.PreferenceActivity;
import com.cyvetix.cultour.model.ReVerInfo;
import com.cyvetix.cultour.model.UpdateInfo;
import com.cyvetix.cultour.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppUpdater implements View.OnClickListener {

	/**
	 * Computed once at class load from the external storage root; DownloadThread creates the
	 * directory if it does not exist.
	 */
	private static final String downloadDir = Environment
			.getExternalStorageDirectory().getPath() + "/Download/";
	/**
	 * The download always overwrites this file, because it is opened with append set to false. It
	 * is public so code outside this class can refer to the same path.
	 */
	public static final String apkPath = downloadDir + "cultour.apk";

	private PopupDialog updateDialog;
	private Button updateButton;
	private Button noUpdateButton;
	private TextView versionSizeView;
	private TextView updateDateView;
	private TextView installSizeView;

	/**
	 * Written by DownloadThread and read by progressHandler on the handler's thread. It holds a
	 * whole percentage from downloaded bytes over Content-Length.
	 */
	private int progress;
	/**
	 * Set after the read loop with integer division, so the fraction is dropped: 5,500,000 bytes
	 * gives 5.
	 */
	private float downloadedMb;
	private Thread downloadThread;
	private Activity activity;

	private UpdateInfo updateInfo;
	/**
	 * Stays null until createNotification runs, which onClick does before any download starts.
	 */
	private NotificationManager notificationManager = null;//Notification管理器
	private Notification.Builder notificationBuilder = null;//Notification的构造器
	private String tickerText = "望路行程APP正在下载";
	/**
	 * Changed only inside the version-request callback, so isUpdateAvailable reports false until a
	 * response has been parsed.
	 */
	private boolean hasNewVersion = false;

	/**
	 * isMain true requires a PreferenceActivity, otherwise a MainContentActivity; any other
	 * Context makes the cast throw ClassCastException. progressHandler later casts back to the
	 * same type to trigger installation.
	 */
	public AppUpdater(Context mContext, boolean isMain) {
		if (isMain) {
			activity = (PreferenceActivity) mContext;
		} else {
			activity = (MainContentActivity) mContext;
		}
	}

	/**
	 * 创建通知栏
	 */
	private void createNotification() {
		// API 26 and above require a channel. Both branches post notification id 1, which
		// progressHandler later updates.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {		// 适配安卓8.0的新通知
			// 设置Id
			String id = "10";
			// 设定通知渠道的名称
			String name = "订阅消息";
			// 设定触发Notification之后开启Activity
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent
					.getActivity(activity, 0, intent, 0);
			// 设置渠道的优先级
			NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
			// 设置只添加通知到通知栏，不发出声音不震动
			notificationChannel.enableVibration(false);
			// Together with the next line this mutes the channel, so progress updates show
			// silently.
			notificationChannel.setVibrationPattern(new long[] { 0 });
			notificationChannel.setSound(null, null);
			// 创建通知管理器
			notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);
			// 设置Notification的各种系统属性:
			notificationBuilder = new Notification.Builder(activity).setSmallIcon(R.drawable.ic_launcher)
					.setTicker(tickerText)//设置标题栏的滚动提示
					.setProgress(100, 0, false)//设置进度，及是否是不能确定的进度
					.setContentTitle("望路行程")
					.setContentIntent(contentIntent)
					.setChannelId(id)
					.setOnlyAlertOnce(true)//When set, this ensures only the first progress update of an updating sequence will make a sound, vibrate, or of these things (according to defaults). FLAG_ONLY_ALERT_ONCE flag is included.
					.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
					.setWhen(System.currentTimeMillis());// 设置通知显示时间
			// 触发Notification:
			notificationManager.notify(1, notificationBuilder.build());
		} else {		// Android 8.0以下
			// 设定触发Notification之后开启Activity
			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
					0);

			// 得到Notification管理器
			notificationManager = (NotificationManager) activity
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			// 创建Builder:
			notificationBuilder = new Notification.Builder(activity);
			// 设置Notification的各种系统属性:
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher)// 设置Notification栏显示图标
					.setTicker(tickerText)// 设置在Notification滚动显示的文本
					.setProgress(100, 0, false)// 设置进度条
					.setContentTitle("望路行程")
					.setContentIntent(pendingIntent);
			// 触发通知
			notificationManager.notify(1, notificationBuilder.build());
		}
	}

	/** 检查更新 */
	public void checkUpdate() {
		// Returns at once; the result is handled later in the Retrofit callback, so hasNewVersion
		// is not yet updated when this returns.
		requestVersionInfo();
	}

	/** 弹出更新对话框 */
	private void showUpdateDialog() {
		// Requires updateInfo to be filled, which only the response callback does before calling
		// this.
		View view = View.inflate(activity, R.layout.update_version_layout, null);
		updateButton = (Button) view.findViewById(R.id.bt_update);
		noUpdateButton = (Button) view.findViewById(R.id.bt_no_update);
		versionSizeView = (TextView) view.findViewById(R.id.tv_version_size);
		updateDateView = (TextView) view.findViewById(R.id.tv_update_date);
		installSizeView = (TextView) view.findViewById(R.id.tv_install_size);
		LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_content);

		updateButton.setOnClickListener(this);
		noUpdateButton.setOnClickListener(this);

		installSizeView.setText("大小:" + updateInfo.getInstallSize());
		updateDateView.setText("更新日期:" + updateInfo.getUpdateDate());
		versionSizeView.setText("版本号:" + updateInfo.getVersionName());
		List<String> list = updateInfo.getNewContent();
		// Each comma-separated change-log entry from the server becomes its own indented line in
		// the dialog.
		for (int i = 0; i < list.size(); i++) {
			llContent.addView(createTextView(" - " + list.get(i)));
		}
		// Kept in a field so onClick can dismiss it from either button.
		updateDialog = ConfirmDialog.showViewDialog(view);
	}

	/** 开始下载 */
	private void startDownload() {
		// Each call creates a new thread; progress and the notification are shared with any other
		// download already running.
		downloadThread = new DownloadThread();
		downloadThread.start();
	}

	/** 请求版本信息 from remote server */
	private void requestVersionInfo() {
		ApiClient.getInstance().getServiceApi().getVersionInfo()
				.enqueue(new Callback<List<ReVerInfo>>() {
					@Override
					public void onResponse(Call<List<ReVerInfo>> call, Response<List<ReVerInfo>> response) {
						// A null body, for example from an unsuccessful HTTP status, only shows a
						// toast and leaves hasNewVersion unchanged.
						if (response.body() == null) {
							CommonUtils.showToastText(activity, "网络访问出错...");
						} else {
							List<ReVerInfo> verInfoList = response.body();
							// Only the first entry is used; an empty list throws here, outside the
							// try block further down.
							ReVerInfo verInfo = verInfoList.get(0);
							updateInfo = new UpdateInfo();
							List<String> contentList = new ArrayList<>();
							String newContent = verInfo.getNewContent();
							updateInfo.setVersionCode(verInfo.getVerCode());
							updateInfo.setVersionName(verInfo.getVerName());
							updateInfo.setUpdateDate(verInfo.getUpdateDate());
							updateInfo.setInstallSize(verInfo.getSize());
							// Example: "Fix map,New tours" becomes the dialog lines " - Fix map"
							// and " - New tours".
							String[] split = newContent.split(",");
							for (int i = 0; i < split.length; i++)
								contentList.add(split[i]);
							updateInfo.setNewContent(contentList);
							try {
								// This is the server's code, despite the variable name. A
								// non-numeric value throws NumberFormatException, which is caught
								// below, so no dialog is shown and hasNewVersion keeps its old
								// value.
								int currentVerCode = Integer.parseInt(updateInfo.getVersionCode());
								AbLogger.log("", currentVerCode + "   " + updateInfo.getVersionCode());
								// Example: installed versionCode 12 and server code 13 open the
								// dialog; equal or lower codes only clear the flag.
								if (getVersionCode() < currentVerCode) {
									showUpdateDialog();
									hasNewVersion = true;
								} else
									hasNewVersion = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Call<List<ReVerInfo>> call, Throwable t) {
						// Transport failures show the throwable's message as a toast.
						CommonUtils.showToastText(activity, t.getMessage());
					}
				});
	}

	/**
	 * 下载进度实时监听
	 */
	private Handler progressHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that constructs AppUpdater.
		// Messages with what == 1 come from DownloadThread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {		// 适配安卓8.0
						notificationBuilder.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
						// Only an exact 100 counts as finished. Integer truncation makes, say,
						// 5,999,000 of 6,000,000 bytes show 99.
						if (progress != 100) {
							notificationBuilder.setProgress(100, progress, false);	// 更新进度条的进度
							notificationBuilder.setContentText("下载" + progress + "%");  // 通知的详细信息，可以为空
							notificationManager.notify(1, notificationBuilder.build());
						} else {
							notificationBuilder.setProgress(100, 100, false);	 //下载完成
							notificationBuilder.setContentText("下载100%");
							PendingIntent contentIntent =
									PendingIntent.getActivity(activity, 0, new Intent(), 0);
							notificationBuilder.setContentText("下载完成")
									.setAutoCancel(true)
									.setContentIntent(contentIntent);
							notificationManager.notify(1, notificationBuilder.build());
							// The instanceof check mirrors the constructor's cast, sending
							// installation to whichever host activity created this updater.
							if (activity instanceof MainContentActivity)
								((MainContentActivity) activity).installDownloadedApk();
							else
								((PreferenceActivity) activity).installDownloadedApk();
							// 最后移去notification
							notificationManager.cancel(1);
						}
					} else {
						// Below API 26 the notification is reposted after either branch and never
						// cancelled here; auto-cancel removes it when tapped.
						if (progress != 100) {
							notificationBuilder.setProgress(100, progress, false);	// 更新进度条的进度
							notificationBuilder.setContentText("下载" + progress + "%");  // 通知的详细信息，可以为空
						} else {		// 下载完成后
							notificationBuilder.setProgress(100, 100, false);	 //下载完成
							notificationBuilder.setContentText("下载100%");
							PendingIntent contentIntent =
									PendingIntent.getActivity(activity, 0, new Intent(), 0);
							notificationBuilder.setContentText("下载完成")
									.setAutoCancel(true)
									.setContentIntent(contentIntent);
							if (activity instanceof MainContentActivity)
								((MainContentActivity) activity).installDownloadedApk();
							else
								((PreferenceActivity) activity).installDownloadedApk();
						}
						// 重新设置notification
						notificationManager.notify(1, notificationBuilder.build());
					}
					break;
			}
		}
	};


	/** 获取应用程序版本号 */
	private int getVersionCode() throws Exception {
		PackageManager manager = activity.getPackageManager();
		PackageInfo packageInfo = manager.getPackageInfo(
				activity.getPackageName(), 0);
		// Installed versionCode, compared against the server's code in the response callback.
		return packageInfo.versionCode;
	}

	/** 获取应用程序版本名称 */
	public String getVersionName() throws Exception {
		PackageManager manager = activity.getPackageManager();
		PackageInfo packageInfo = manager.getPackageInfo(
				activity.getPackageName(), 0);
		return packageInfo.versionName;
	}

	/** 判断是否有新版本 */
	public boolean isUpdateAvailable() {
		return hasNewVersion;
	}

	/** 创建文本框 */
	private TextView createTextView(String text) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		// Change-log lines are 14sp, with 8dp padding and a 10dp left margin.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		textView.setTextColor(activity.getResources().getColor(R.color.gray_dark));
		int padding = CommonUtils.dipToPx(activity, 8f);
		textView.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(CommonUtils.dipToPx(activity, 10f), 0, 0, 0);
		textView.setLayoutParams(params);
		return textView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_update:
				updateDialog.dismiss();
				// Cleared before download starts, even when no network is available.
				MyApplication.instance.initFlag = false;
				// 创建Notification
				createNotification();
				// 判断是否有网络
				if (!CommonUtils.isNetworkConnected(activity)) {
					CommonUtils.showToastText(activity, "网络不可用,请打开网络");
				} else if (!CommonUtils.isWifiConnected(activity)) {
					// On mobile data the download starts only after confirmation; cancelling does
					// nothing further.
					ConfirmDialog
							.showConfirmDialog(activity, "下载提示",
									"将使用数据网络下载APP",
									new ActionDialog.DialogListener() {
										@Override
										public void onConfirm() {
											startDownload();
										}

										@Override
										public void onCancel() {
										}
									});
				} else {
					startDownload();
				}
				break;
			case R.id.bt_no_update:
				updateDialog.dismiss();
				break;
		}
	}

	/** 下载线程 */
	private class DownloadThread extends Thread {

		/**
		 * Held as a field so the finally block can disconnect it whatever happens in the try
		 * block.
		 */
		HttpURLConnection connection = null;

		@Override
		public void run() {
			try {
				URL url = new URL("http://updates.example/Sys/App/app.apk");

				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				InputStream is = connection.getInputStream();
				// getContentLength returns -1 when the server sends no length, which makes the
				// computed progress negative.
				int totalSize = connection.getContentLength();

				// 创建下载目录
				File file = new File(downloadDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFileName = new File(apkPath);
				FileOutputStream fos = new FileOutputStream(apkFileName, false);
				int downLoadSize = 0;
				byte[] buf = new byte[1024];
				int ch = -1;
				// Throttles handler messages to one every 513 reads, plus one when the byte count
				// reaches totalSize.
				int times = 0;
				while (true) {
					ch = is.read(buf);
					if (ch == -1) {
						break;
					}
					downLoadSize += ch;
					// Example: 3,000,000 of 6,000,000 bytes gives (0.5 × 100) = 50.
					progress = (int) (((float) downLoadSize / totalSize) * 100);
					fos.write(buf, 0, ch);
					Log.i("MainActivity", "" + progress);
					// The equality check makes sure the final 100% message is sent even when the
					// throttle counter is between sends.
					if (times == 512 || totalSize == downLoadSize) {
						progressHandler.sendEmptyMessage(1);
						times = 0;
					} else {
						times++;
					}
				}
				downloadedMb = downLoadSize / 1024 / 1024;
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

	}
}
