/*
 * Waits for a Baidu location fix, resolves the located province to a server id, and then shows
 * three route tabs as fragments sharing one container. initData shows a loading dialog and
 * registers locationListener. A GPS or network fix trims the province name, unregisters the
 * listener and calls loadProvinceByName, which writes the province name and id into DataTransfer;
 * it falls back to 福建 on an empty reply or a failure. Both outcomes send a message to handler,
 * which attaches the radio listener and selects the classic tab, so no fragment is created before
 * a province is stored. Tabs are created lazily and then hidden or shown, and results from
 * ProvinceListActivity are forwarded to whichever fragments exist.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.fragment.ClassicRouteFragment;
import com.cyvetix.cultour.fragment.ClassicRouteFragment2;
import com.cyvetix.cultour.fragment.RecommendedRouteFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.ReProvince;
import com.cyvetix.cultour.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class RecommendedRouteActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageButton backButton; // 返回键
	private RelativeLayout topLayout; // 标题栏布局控件
	private TextView titleView; // 顶部标题
	private TextView topRightView; // 顶部右侧按钮

	private RadioButton classicRadio;
	private RadioButton hotRadio;
	private RadioButton characteristicRadio;
	private View indicatorView;

	private FragmentTransaction fragmentTransaction;

	/**
	 * Each fragment stays null until its tab is first selected; later selections reuse the same
	 * instance.
	 */
	private RecommendedRouteFragment hotFragment;
	private ClassicRouteFragment2 classicFragment;
	private ClassicRouteFragment characteristicFragment;

	/**
	 * Set to null in onDestroy; both network callbacks check for null, so a reply arriving after
	 * destruction does nothing.
	 */
	private DataTransfer dataTransfer;
	private RadioGroup radioGroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommended_route);

		initViews();
		initData();

	}

	private void initViews() {
		backButton = (ImageButton) findView(R.id.back);
		topLayout = (RelativeLayout) findView(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));

		titleView = (TextView) findView(R.id.top_title);
		topRightView = (TextView) findView(R.id.tv_top_right);

		radioGroup = (RadioGroup) this.findViewById(R.id.rg_first);
		classicRadio = (RadioButton) findViewById(R.id.rb_classic);
		hotRadio = (RadioButton) findViewById(R.id.rb_hot);
		characteristicRadio = (RadioButton) findViewById(R.id.rb_characteristics);
		indicatorView = findViewById(R.id.view_indicator);
	}

	/**
	 * 根据屏幕大小来设置indicatorView的宽度
	 */
	private void initIndicator() {
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		
		ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
		// One third of the screen width, one slot per tab; a 1080-pixel-wide screen gives a
		// 360-pixel indicator.
		lp.width = width /3;
		indicatorView.setLayoutParams(lp);
	}

	/**
	 * 移动指示器
	 */
	private void moveIndicator(View view) {
		float distance = view.getX();
		// Slides the indicator to the tapped button's x position within its parent over 600 ms,
		// overshooting slightly before it settles.
		indicatorView.animate().translationX(distance).setDuration(600).setInterpolator(new OvershootInterpolator()).start();
	}

	private void initData() {
		backButton.setImageResource(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		topRightView.setOnClickListener(this);

		dataTransfer = DataTransfer.getInstance();

		topRightView.setText("");

		initIndicator();
		// The dialog stays up until a GPS or network fix arrives; other fix types are ignored and
		// leave the listener registered.
		loadingDialog = showLoading();
		MyApplication.instance.registerLocationListener(locationListener);
	}

	/**
	 * 百度地图返回结果监听
	 */
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			i.c(mActivity, "百度定位的城市 : " + bdLocation.getCity());
			if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
					|| bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				i.c(mActivity, "百度定位的城市 : " + bdLocation.getCity());

				// 截取省份名称，去掉末尾的“省”“市”等字
				String provinceName = "";
				// Drops the trailing suffix by length: "黑龙江省" and "内蒙古自治区" keep three characters
				// and every other name keeps two, so "福建省" becomes "福建" and "北京市" becomes "北京".
				if (bdLocation.getProvince().equals("黑龙江省") || bdLocation.getProvince().equals("内蒙古自治区")) {
					provinceName = bdLocation.getProvince().substring(0, 3);
				} else {
					provinceName = bdLocation.getProvince().substring(0, 2);
				}

				// Traditional-character forms are mapped to simplified ones, so the name shown at
				// top right and sent as keyWord is in simplified characters.
				if (provinceName.equals("臺灣")) {
					provinceName = "台湾";
				}

				if (provinceName.equals("香港")) {
					provinceName = "香港";
				}

				if (provinceName.equals("澳門")) {
					provinceName = "澳门";
				}

				// Unregistering on the first usable fix means the province lookup and the tab
				// setup run once per activity.
				MyApplication.instance.unregisterLocationListener(locationListener);
				loadingDialog.dismiss();
				topRightView.setText(provinceName);

				loadProvinceByName(provinceName);
			}
		}
	};

	/**
	 * 根据省份名称获取其id
	 */
	private void loadProvinceByName(String provinceName) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("action", "ProvinceByKeyWord");
		paramsMap.put("keyWord", provinceName);
		// Sends action=ProvinceByKeyWord with the trimmed name; the first entry of the reply's
		// ProvinceList supplies both id and name, and the home, locate and location fields all
		// receive the same values.
		ApiClient.getInstance().getAjaxApi().getProvinceInfo(paramsMap).enqueue(new Callback<ReProvince>() {

			@Override
			public void onResponse(Call<ReProvince> call, Response<ReProvince> reponse) {
				if (dataTransfer == null) {
					return;
				}
				ReProvince province = reponse.body();
				// A missing body or an empty list is handled like a failure: a toast is shown and
				// the fixed 福建 values are stored, so the tabs still open.
				if (province == null || province.getProvinceList().isEmpty()) {
					DialogUtils.showToast("网络访问出错了...");
					// 返回则设置为 福建
					String proviceId = "22127040-beb5-4425-82d6-5bd71a35021c";
					String provinceName = "福建";

					dataTransfer.setHomeProvinceName(provinceName);
					dataTransfer.setLocateProvinceName(provinceName);
					dataTransfer.setLocationProvinceName(provinceName);
					dataTransfer.setHomeProvinceId(proviceId);
					dataTransfer.setLocationProvinceId(proviceId);

					// Every path that does not return early ends by messaging handler, so the
					// fragments are created only after DataTransfer holds a province.
					handler.sendMessage(new Message());
				} else {
					String proviceId = province.getProvinceList().get(0).getID();
					String provinceName = province.getProvinceList().get(0).getKINDNAME();

					dataTransfer.setHomeProvinceName(provinceName);
					dataTransfer.setLocateProvinceName(provinceName);
					dataTransfer.setLocationProvinceName(provinceName);
					dataTransfer.setHomeProvinceId(proviceId);
					dataTransfer.setLocationProvinceId(proviceId);

					handler.sendMessage(new Message());
				}
			}

			@Override
			public void onFailure(Call<ReProvince> call, Throwable error) {
				error.printStackTrace();
				if (dataTransfer == null) {
					return;
				}
				// 返回则设置为 福建
				String proviceId = "22127040-beb5-4425-82d6-5bd71a35021c";
				String provinceName = "福建";

				dataTransfer.setHomeProvinceName(provinceName);
				dataTransfer.setLocateProvinceName(provinceName);
				dataTransfer.setLocationProvinceName(provinceName);
				dataTransfer.setHomeProvinceId(proviceId);
				dataTransfer.setLocationProvinceId(proviceId);

				handler.sendMessage(new Message());
			}
		});
	}

	/**
	 * Built with no looper argument, it is bound to the thread that constructs the activity, so
	 * handleMessage runs on the UI thread, where fragment transactions and view changes are
	 * allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// The listener is attached before check so that check can call onCheckedChanged, which
			// adds the classic fragment; attached afterwards, the first tab would show nothing.
			radioGroup.setOnCheckedChangeListener(RecommendedRouteActivity.this);
			radioGroup.check(R.id.rb_classic);// 默认选中first

			moveIndicator(classicRadio);
		}
	};

	/**
	 * Hides only fragments that already exist; the caller then shows or adds one and commits the
	 * same transaction.
	 */
	public void hideAllFragments(FragmentTransaction transaction) {
		if (hotFragment != null) {
			transaction.hide(hotFragment);
		}
		if (classicFragment != null) {
			transaction.hide(classicFragment);
		}
		if (characteristicFragment != null) {
			transaction.hide(characteristicFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// Returns RESULT_OK to the caller when the user leaves through the back button.
				setResult(Activity.RESULT_OK);
				RecommendedRouteActivity.this.finish();
				break;
			case R.id.tv_top_right:
				// 修改目的地
				Intent intent = new Intent(mActivity, ProvinceListActivity.class);
				intent.putExtra("changedest", true);
				intent.putExtra("fromMain", true);
				startActivityForResult(intent, 30);

				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The activity does not act on results itself; every existing fragment receives each
		// result unchanged.
		if (hotFragment != null) {
			hotFragment.onActivityResult(requestCode, resultCode, data);
		}

		if (classicFragment != null) {
			classicFragment.onActivityResult(requestCode, resultCode, data);
		}

		if (characteristicFragment != null) {
			characteristicFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setTopTitle(String title) {
		topRightView.setText(title);
	}

	@Override
	protected void onDestroy() {
		// Unregisters again in case no usable fix arrived, clears the province id, and nulls
		// dataTransfer so late network callbacks return early.
		MyApplication.instance.unregisterLocationListener(locationListener);
		dataTransfer.setProvinceId(null);
		dataTransfer = null;
		super.onDestroy();
	}

	// 下面是fragment切换的方法
	// (经典游路线、热门游路线、特色游路线)
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// 先隐藏所有fragment
		hideAllFragments(transaction);

		// Each case moves the indicator, then either shows the kept fragment or creates one and
		// adds it to fl_main, the container all three tabs share.
		switch (checkedId) {
			case R.id.rb_classic:
				// 经典游路线
				moveIndicator(classicRadio);
				if (classicFragment != null) {
					transaction.show(classicFragment);
				} else {
					classicFragment = new ClassicRouteFragment2();
					transaction.add(R.id.fl_main, classicFragment);
				}
				break;

			case R.id.rb_hot:
				// 热门游路线
				moveIndicator(hotRadio);
				if (hotFragment != null) {
					transaction.show(hotFragment);
				} else {
					hotFragment = new RecommendedRouteFragment();
					transaction.add(R.id.fl_main, hotFragment);
				}

				break;

			case R.id.rb_characteristics:
				// 特色游路线
				moveIndicator(characteristicRadio);
				if (characteristicFragment != null) {
					transaction.show(characteristicFragment);
				} else {
					characteristicFragment = new ClassicRouteFragment();
					transaction.add(R.id.fl_main, characteristicFragment);
				}

				break;
		}
		transaction.commit();
	}
}
