/*
 * Shared base activity: each instance is pushed onto ActivityStack in onCreate and removed in
 * onDestroy, and on every resume it replaces the weak reference in MyApplication.currentActivity,
 * may show a one-time dialog driven by a DataTransfer flag, and forwards resume and pause to
 * JPush. Subclasses can request a single location fix through startLocation2, which registers a
 * listener on the application's LocationService; the default listener takes the first usable fix,
 * stores it, notifies locationCallback and stops the service. Loading dialogs are all added under
 * one fragment tag, and the latest one is kept in mLoadingDialog so onDestroy can dismiss it.
 * Runnables given to postAfterFragment are held until onResumeFragments has run.
 */
package com.cyvetix.cultour.base;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.baidu.service.LocationService;
import com.cyvetix.cultour.global.ActivityStack;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base screen for the app. Each instance is on ActivityStack from create to destroy and becomes
 * MyApplication.currentActivity on resume. It also provides one-shot location, loading dialogs,
 * keyboard helpers, and a way to delay work until fragments have resumed.
 */
public class BaseActivity extends AppCompatActivity {


	public static final String TAG="BaseActivity";
	public Context mActivity; // 方便全局引用
	/**
	 * Holds the dialog from the most recent showLoading* call; each call replaces it, so onDestroy
	 * only dismisses the latest one.
	 */
	protected LoadingDialog mLoadingDialog;
	protected LoadingDialog loadingDialog;
	protected ImageLoader helper;
	protected com.ab.d.f httpClient;
	/**
	 * One tag is shared by every loading dialog this activity adds.
	 */
	private  static String dialogTag = "dialog" ;
	protected BDLocation currentLocation;
	/**
	 * True from startLocation2 until the default listener accepts a fix; it makes that listener
	 * take only the first usable fix per request.
	 */
	private boolean locating;
	protected OnGetCurrentLocationListener locationCallback;
	protected LatLng currentLatLng;
	/**
	 * 包含定位相关的主要类
	 */
	protected LocationService locationClient = null;
	private BDLocationListener locationListener;
	private double longitude=119.29972;
	private double latitude=26.15528;

	private boolean  initialLocate=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		httpClient = MyApplication.abHelper;
		helper = ImageLoader.getInstance();
		// Paired with the remove in onDestroy so the stack holds exactly the activities that are
		// alive.
		ActivityStack.getInstance().push(this);
		com.ab.f.i.a(BaseActivity.class, "进入界面 : " + getClass().getSimpleName());
	}
	/**
	 * 开启定位
	 * 定位回调函数,也可使用默认的监听类
	 */
	protected void startLocation2(BDLocationListener listener){
		// Must be set before the listener is registered, or the default listener would ignore the
		// first fix.
		locating=true;
		// Unregistering the previous listener keeps repeated calls from leaving several listeners
		// on the same client.
		if (locationClient != null && locationListener != null) {
			locationClient.unregisterListener(locationListener);
		}
		if(listener == null){
			locationListener = new CurrentLocationListener();
		}else{
			locationListener = listener;
		}
		// The client comes from MyApplication rather than being created here, so stop() in this
		// class acts on that application-held service.
		locationClient = MyApplication.instance.getLocationHelper();
		locationClient.registerListener(locationListener);
		locationClient.start();
	}
	/**
	 * 停止定位
	 */
	protected  void  stopLocation2(){
		    if (locationClient!=null){
		    	locationClient.unregisterListener(locationListener);
		    	locationClient.stop();
			}
	}
	public static interface OnGetCurrentLocationListener{
		void onCurrentLocation(BDLocation currentLocation,LatLng currentLatLng);
	}
	private class CurrentLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Accepts a fix only if it is non-null, is not a server error and a request is still
			// open; clearing locating makes later callbacks no-ops until startLocation2 runs
			// again.
			if (null != location && location.getLocType() != BDLocation.TypeServerError  &&  locating ){
					currentLocation=location;
					locating = false;
					longitude=location.getLongitude();
					latitude=location.getLatitude();
					currentLatLng = new LatLng(latitude, longitude);
					com.ab.f.i.b(TAG, "currentLatLng=" + currentLatLng);
					if (locationCallback != null) {
						locationCallback.onCurrentLocation(currentLocation,currentLatLng);
					}
					// Stops after one accepted fix, so each startLocation2 call yields at most one
					// callback.
					locationClient.stop();
			}

		}
	}
	/**
	 * The callback is only invoked when a fix arrives, so set it before starting location; an
	 * already stored location is not replayed.
	 */
	public void setOnGetCurrentLocationListener(OnGetCurrentLocationListener onGetCurrentLocationListener){
		locationCallback=onGetCurrentLocationListener;
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
	 * the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T  findView(int id) {

		View view = findViewById(id);

		return  (T) view;
	}

	protected LoadingDialog showLoading() {
		return showLoadingWithMessage(getResources().getString(R.string.load));
	}

	protected LoadingDialog showLoadingWithMessage(String message) {
		mLoadingDialog = LoadingDialog.a(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Holo_Light_Dialog);
		mLoadingDialog.a(R.drawable.ic_load);
		mLoadingDialog.a(message);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.add(mLoadingDialog, dialogTag);
		// commitAllowingStateLoss lets this dialog appear even after the state was saved, whereas
		// the callback variants use show(), whose commit throws in that case.
		ft.commitAllowingStateLoss();
		return mLoadingDialog;
	}

	protected LoadingDialog showLoadingWithCallback(com.ab.b.b_2.a_2 mListener) {
		mLoadingDialog = LoadingDialog.a(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Holo_Light_Dialog);
		mLoadingDialog.a(getResources().getString(R.string.load));
		mLoadingDialog.a(R.drawable.ic_load);
		mLoadingDialog.a(mListener);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		mLoadingDialog.show(ft, dialogTag);
		return mLoadingDialog;
	}

	protected LoadingDialog showLoadingWithMessageAndCallback(String message,
			com.ab.b.b_2.a_2 mListener) {
		mLoadingDialog = LoadingDialog.a(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Holo_Light_Dialog);
		mLoadingDialog.a(message);
		mLoadingDialog.a(R.drawable.ic_load);
		mLoadingDialog.a(mListener);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		mLoadingDialog.show(ft, dialogTag);
		return mLoadingDialog;
	}

	@Override
	protected void onStop() {
		// Stops location while hidden; locating is left as it was.
		if (locationClient!=null) {
			locationClient.unregisterListener(locationListener);
			locationClient.stop();
		}
		super.onStop();
	}




	@Override
	protected void onDestroy() {
		// locationListener is only set in startLocation2 just before locationClient is assigned,
		// so locationClient is non-null here.
		if (locationListener != null) {
			locationClient.unregisterListener(locationListener);
		}
		// getFragmentManager() is null once the dialog is detached, so this skips dialogs that
		// were already dismissed.
		if (mLoadingDialog != null && mLoadingDialog.getFragmentManager() != null) {
			mLoadingDialog.dismiss();
		}
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hiding needs a focused view with a window token; without one, nothing happens.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
    public void showKeyboard(View view){

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view,InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Becomes true on the first onResumeFragments and is never reset in this class, so later posts
	 * run immediately even while paused.
	 */
	private boolean fragmentsResumed;
	private ArrayList<Runnable> pendingRunnables = new ArrayList<>();
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		fragmentsResumed = true;
		if (pendingRunnables != null && pendingRunnables.size() > 0) {
			for (Runnable r : pendingRunnables) {
				// Queued runnables run in the order they were posted; on the UI thread
				// runOnUiThread runs each one at once.
				runOnUiThread(r);
			}
			// Cleared after the loop so each queued runnable runs only once.
			pendingRunnables.clear();
		}
	}
	public void postAfterFragment(Runnable r) {
		if(fragmentsResumed){
			runOnUiThread(r);
		}else{
			pendingRunnables.add(r);
		}

	}

	@Override
	protected void onResume() {
		// Registration happens before super.onResume, so currentActivity already points here
		// during the rest of the resume.
		registerActivity();
		showRedPacketDialog();
		super.onResume();
		JPushInterface.onResume(this);
	}

	private void registerActivity() {
		if(MyApplication.currentActivity!=null){
			// The old reference is cleared first so the previous activity is not reachable through
			// it.
			MyApplication.currentActivity.clear();
			MyApplication.currentActivity=null;
		}
		MyApplication.currentActivity= new WeakReference<>(this);
	}

	private void showRedPacketDialog() {
		boolean showRedPackage = DataTransfer.getInstance().getRedPackage();
		// The flag is reset before the check, so the dialog appears once, on whichever
		// BaseActivity resumes first after the flag is set.
		DataTransfer.getInstance().setRedPackage(false);
		if (showRedPackage) {
		    android.support.v7.app.AlertDialog.Builder builder = DialogUtils.createDialogBuilder(this);
			builder.setTitle("恭喜您")
					.setMessage("您有一个新的红包,可前往我的-我的红包查看！")
					.setPositiveButton("确定", null);
			android.support.v7.app.AlertDialog dialog = builder.create();
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
		}
	}

	@Override
	protected void onPause() {
         super.onPause();
		JPushInterface.onPause(this);
	}

}
