/*
 * Hosts a hotel-booking web flow in a com.tencent.smtt WebView, with a native top bar, back
 * handling and a share button. If the launching intent carries a "url" extra, that page loads at
 * once. Otherwise the activity gets a location fix, reverse-geocodes it, and geoCodeListener loads
 * a start page chosen by whether a city was found. The WebViewClient sends payment and navigation
 * links out of the web view, and sets the title, top bar and share button as pages start and
 * finish. Back button, system back and page script all read the province, city and userLatLng
 * fields to rebuild the home page URL.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelReservationWebViewActivity extends BaseActivity implements View.OnClickListener {
	WebView webView;
	ImageButton backButton;
	TextView titleView;
	TextView shareButton;
	private RelativeLayout topLayout;

	/**
	 * Read from the "need_refresh" extra; when the web view has no history left and the activity
	 * closes, it makes DataTransfer flag the plan for refresh.
	 */
	private boolean needRefresh = false;

	/**
	 * Loading dialogs opened by onPageStarted for travel-site URLs; onPageFinished dismisses and
	 * clears them all, so several overlapping page starts leave no dialog behind.
	 */
	private List<LoadingDialog> dialogs = new ArrayList<LoadingDialog>();
	/**
	 * URL of the last finished page; shareHotel parses the title, address and image from its
	 * query.
	 */
	private String pageUrl;
	private OnekeyShare shareMenu;

	/**
	 * Filled from the reverse-geocode result and null until one arrives; a null province makes
	 * every home-URL builder fall back to the bare index URL.
	 */
	private String province;
	private String city;

	/**
	 * Holds the location dialog and is then overwritten by each page-load dialog; geoCodeListener
	 * dismisses whichever dialog it holds at that moment.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Set in the location callback before reverse geocoding; the home URLs and the MapRefresh call
	 * read its latitude and longitude.
	 */
	private LatLng userLatLng;
	// 地理编码对象
	private GeoCoder geoCoder;
	/**
	 * Created only in the no-url branch of onCreate and passed again by locateCurrent to request a
	 * fresh fix.
	 */
	private BDLocationListener userLocationListener;
	/**
	 * The first geocode result loads a start page; any later result, after locateCurrent, updates
	 * the current page through MapRefresh instead.
	 */
	private boolean firstLoad = true;

	/**
	 * Sets up the top bar, then either loads the url extra directly or starts the location and
	 * reverse-geocode chain that loads the first page later. It then enables DOM storage and
	 * JavaScript, exposes this activity to page script, grants page geolocation and installs the
	 * WebViewClient.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);

		getIntent();
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("订酒店");
		shareButton = (TextView) findViewById(R.id.public_comment);
		shareButton.setText("分享");
		webView = (WebView) findViewById(R.id.webview);

		String url = getIntent().getStringExtra("url");
		needRefresh = getIntent().getBooleanExtra("need_refresh", false);
		if (url != null) {
			webView.loadUrl(url);
		} else {
			// 获得当前位置的经纬度
			progressDialog = showLoadingWithMessage("正在加载当前位置信息...");
			// The geocoder and its listener are set up before location starts, so they are ready
			// when the fix arrives.
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
			userLocationListener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					// 获得当前的位置信息之后就停止location
					locationClient.stop();
					// The fix becomes userLatLng; reverseGeoCode answers asynchronously in
					// geoCodeListener.
					userLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(userLatLng));
				}
			};
			startLocation2(userLocationListener);

		}

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script can call this activity's @JavascriptInterface methods (spotTicketBack,
		// locateCurrent, orderBack) under the name "silviscenehotel".
		webView.addJavascriptInterface(this, "silviscenehotel");

		topLayout = (RelativeLayout) findViewById(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));

		webView.getSettings().setJavaScriptEnabled(true);
		shareButton.setOnClickListener(this);

		// 允许网页获取定位权限
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissionsCallback geolocationPermissionsCallback) {
				// Grants geolocation to every requesting origin, with retain set to false so the
				// grant is not remembered.
				geolocationPermissionsCallback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String httpurl) {

				// Every branch either hands the link to another app or loads it here explicitly,
				// so the WebView must not load it again.
				boolean override = true;

				// The two payment-app schemes go to other apps through VIEW intents, the first
				// through a chooser and the second directly.
				if (httpurl.startsWith("alipays://platformapi")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(httpurl);
					intent.setData(content_url);
					startActivity(Intent.createChooser(intent, "请选择浏览器"));
				} else if (httpurl.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(httpurl);
					intent.setData(uri);
					startActivity(intent);
				} else if (httpurl.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")) {
					// This checkout page is loaded here rather than by the WebView, so that a
					// Referer header naming the travel site's mobile host can be added.
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "http://m.travelsite.example");
					view.loadUrl(httpurl, extraHeaders);
				} else if (httpurl.startsWith("http://m.travelsite.example/Home/GPSNavigation?")) {
					String naviUrl;
					try {
						// The link is decoded and the part after the first '?' goes to
						// parseCompactPoint; for "…GPSNavigation?X" that part is "X". Bad
						// percent-encoding is caught and logged, and no navigation starts.
						naviUrl = URLDecoder.decode(httpurl, "UTF-8");
						String[] pointInfoUrls = naviUrl.split("\\?");
						naviUrl = pointInfoUrls[1];
						MyApplication.instance.startNavigation(CommonUtils.parseCompactPoint(naviUrl),
								HotelReservationWebViewActivity.this);
					} catch (UnsupportedEncodingException | IllegalArgumentException e) {
						e.printStackTrace();
					}
				} else {
					// Any other link is loaded in this same view, so browsing stays inside the
					// activity.
					view.loadUrl(httpurl);
				}

				return override;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageUrl = url;
				// Only room-info pages show the share button; onPageStarted hides it again for
				// each new page.
				if (url.startsWith("http://m.travelsite.example/Home/RoomInfo?")) {
					shareButton.setVisibility(View.VISIBLE);
				}

				dismissLoadingDialogs();

			}

			@Override
			public void onPageStarted(WebView webView, String netUrl, Bitmap favicon) {

				// 该方法在页面加载完成之前调用
				super.onPageStarted(webView, netUrl, favicon);

				shareButton.setVisibility(View.GONE);
				// This tests the view's current URL, not netUrl. Nothing in this class makes the
				// top bar visible again once it is hidden.
				if (HotelReservationWebViewActivity.this.webView.getUrl().startsWith("http://m.travelsite.example")) {
					topLayout.setVisibility(View.GONE);
				}

				titleView.setText("望路行程");

				// On room-info pages the title becomes the value of the second query parameter:
				// decoded "…RoomInfo?id=5&name=Sea" leaves "id=5&name=Sea", split1[1] is
				// "name=Sea", and the title is "Sea".
				try {
					String weburl = URLDecoder.decode(netUrl, "UTF-8");
					if (weburl.contains("http://m.travelsite.example/Home/RoomInfo?")) {
						weburl = weburl.replace("http://m.travelsite.example/Home/RoomInfo?", "");
						String[] split1 = weburl.split("&");
						String[] split2 = split1[1].split("=");
						titleView.setText(split2[1]);
						i.c("bbbbbbb", split2[1]);
					}
				} catch (UnsupportedEncodingException | IllegalArgumentException e1) {
					e1.printStackTrace();
				}

				// Any URL containing "travelsite" gets a loading dialog, tracked in dialogs so
				// onPageFinished can close it.
				if (netUrl.contains("travelsite")) {
					// 显示正在加载ProgressDialog
					progressDialog = showLoadingWithMessage("加载中...");
					dialogs.add(progressDialog);
				}

			}

			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// On any SSL error the load is cancelled rather than allowed to proceed.
				sslErrorHandler.cancel();
			}

		});
	}

	/**
	 * 响应逆地理编码
	 */
	private OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {

		// Forward geocoding is not used; only reverse results matter.
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		// Stores the province and city, closes the location dialog, warns when no city was found,
		// then either loads the first page or refreshes the map in the page.
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			// 获得当前地址的省份和城市名，以便跳转到对应的页面
			ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
			// With no address detail, province and city keep their earlier values, which are null
			// before the first result.
			if (addressDetail != null) {
				province = addressDetail.province;
				city = addressDetail.city;
			}
			// 关闭加载框
			progressDialog.dismiss();

			// The toast only reports the failure; the page still loads below.
			if (TextUtils.isEmpty(city)) {
				CommonUtils.showToastText(HotelReservationWebViewActivity.this, "定位失败");
			}

			if (firstLoad) {
				firstLoad = false;
				try {
					// 第一次加载
					String baseUrl = "http://m.travelsite.example/Home/index?";
					if (!TextUtils.isEmpty(city)) {
						baseUrl = "https://e-shop.travelsite.example/merc/main?_fromApp=old-wlxc&_private=false&_userLat="
								+ userLatLng.latitude + "&_userLng=" + userLatLng.longitude;
					}

					webView.loadUrl(baseUrl);
				} catch (Exception e) {
				}
			} else {
				// Calls the page's MapRefresh with latitude, longitude, province and city, each as
				// a quoted string; a null province or city becomes the text 'null'.
				String javascriptStr = "javascript:MapRefresh('" + userLatLng.latitude + "','"
						+ userLatLng.longitude + "','" + province + "','" + city + "')";
				webView.evaluateJavascript(javascriptStr, new ValueCallback() {

					@Override
					public void onReceiveValue(Object s) {
						logResult((String) s);

					}

					public void logResult(String value) {
						i.c(HotelReservationWebViewActivity.this, value);

					}
				});

			}
		}
	};

	/**
	 * Closes every tracked page-load dialog and empties the list, so none is dismissed twice.
	 */
	private void dismissLoadingDialogs() {

		for (LoadingDialog dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();

	}

	@Override
	public void onClick(View v) {

		// The back button walks web history with special cases per page; only when no history is
		// left does the activity close.
		switch (v.getId()) {
		case R.id.back:

			if (webView.canGoBack()) {

				// On these two payment pages and on order detail, the view steps back two history
				// entries instead of one.
				if (webView.getUrl().startsWith("https://mclient.alipay.com/home/exterfaceAssign.htm?")) {

					webView.goBackOrForward(-2);
				} else if (webView.getUrl().startsWith("https://mclient.alipay.com/cashier/mobilepay.htm?")) {

					webView.goBackOrForward(-2);

				} else if (webView.getUrl().startsWith("http://m.travelsite.example/Order/OrderDetail?OrderIdField=")) {
					webView.goBackOrForward(-2);
				} else if (webView.getUrl()
						.startsWith("http://m.travelsite.example/SpotTicket/SpotTicket/OrderSuccess?is_success")) {

					// After an order succeeds or fails, the back/forward list is cleared and the
					// home index is loaded with encoded province, city and coordinates, e.g.
					// "…index?provinceName=Zhejiang&cityName=Hangzhou&latitude=30.2&longitude=120.1".
					webView.clearHistory();

					try {
						String baseUrl = province == null ? "http://m.travelsite.example/Home/index?" : "http://m.travelsite.example/Home/index?provinceName="
								+ URLEncoder.encode(province, "UTF-8") + "&cityName="
								+ URLEncoder.encode(city, "UTF-8") + "&latitude=" + userLatLng.latitude
								+ "&longitude=" + userLatLng.longitude;
						webView.loadUrl(baseUrl);
						return;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else if (webView.getUrl()
						.startsWith("http://m.travelsite.example/SpotTicket/SpotTicket/OrderFailed")) {
					webView.clearHistory();
					try {
						String baseUrl = province == null ? "http://m.travelsite.example/Home/index?" : "http://m.travelsite.example/Home/index?provinceName="
								+ URLEncoder.encode(province, "UTF-8") + "&cityName="
								+ URLEncoder.encode(city, "UTF-8") + "&latitude=" + userLatLng.latitude
								+ "&longitude=" + userLatLng.longitude;
						webView.loadUrl(baseUrl);
						return;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					// finish() does not return, so goBack below still runs on these pages; the
					// activity closes either way.
					if (webView.getUrl().startsWith("http://m.travelsite.example/Order/OrderDetail?")) {
						finish();
					}

					else if (webView.getUrl().startsWith("http://m.travelsite.example/Home/index?")) {
						finish();
					} else if (webView.getUrl().equals("http://m.travelsite.example/")) {
						finish();

					}
					webView.goBack();
				}

			} else {

				// 行程页面返回
				if (needRefresh) {
					DataTransfer.getInstance().setRefreshPlan(true);
				}
				finish();
			}

			break;

		case R.id.public_comment:
			// 点击分享
			shareHotel();
			break;

		}

	}

	/**
	 * Called from page script. It builds the same home-index URL as the back handlers and loads
	 * it; the encoding exception cannot occur in practice, since UTF-8 is always supported.
	 */
	@JavascriptInterface
	public void spotTicketBack() {

		try {
			String baseUrl = province == null ? "http://m.travelsite.example/Home/index?" : "http://m.travelsite.example/Home/index?provinceName=" + URLEncoder.encode(province, "UTF-8")
					+ "&cityName=" + URLEncoder.encode(city, "UTF-8") + "&latitude=" + userLatLng.latitude
					+ "&longitude=" + userLatLng.longitude;
			// The page calls this on its script thread; the web view is used on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(baseUrl);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 重新定位当前位置
	 */
	@JavascriptInterface
	public void locateCurrent() {
		// Requests a new fix with the stored listener; since firstLoad is already false by then,
		// its geocode result goes to MapRefresh instead of reloading a page.
		startLocation2(userLocationListener);
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void orderBack() {
		// Lets page script close the activity.
		finish();
	}

	/**
	 * Mirrors the back button, but on any URL under the travel site's /Order path the system back
	 * key does nothing, because super is never called.
	 */
	@Override
	public void onBackPressed() {
		if (!webView.getUrl().startsWith("http://m.travelsite.example/Order")) {
			if (webView.canGoBack()) {

				if (webView.getUrl().startsWith("https://mclient.alipay.com/home/exterfaceAssign.htm?")) {

					webView.goBackOrForward(-2);
				} else if (webView.getUrl().startsWith("https://mclient.alipay.com/cashier/mobilepay.htm?")) {

					webView.goBackOrForward(-2);

				} else if (webView.getUrl()
						.startsWith("http://m.travelsite.example/SpotTicket/SpotTicket/OrderSuccess?is_success")) {

					webView.clearHistory();
					try {
						// 加载首页的默认地址
						String baseUrl = province == null ? "http://m.travelsite.example/Home/index?" : "http://m.travelsite.example/Home/index?provinceName="
								+ URLEncoder.encode(province, "UTF-8") + "&cityName="
								+ URLEncoder.encode(city, "UTF-8") + "&latitude=" + userLatLng.latitude
								+ "&longitude=" + userLatLng.longitude;
						webView.loadUrl(baseUrl);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else if (webView.getUrl()
						.startsWith("http://m.travelsite.example/SpotTicket/SpotTicket/OrderFailed")) {
					webView.clearHistory();
					try {
						// 加载首页的默认地址
						String baseUrl = province == null ? "http://m.travelsite.example/Home/index?" : "http://m.travelsite.example/Home/index?provinceName="
								+ URLEncoder.encode(province, "UTF-8") + "&cityName="
								+ URLEncoder.encode(city, "UTF-8") + "&latitude=" + userLatLng.latitude
								+ "&longitude=" + userLatLng.longitude;
						webView.loadUrl(baseUrl);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					if (webView.getUrl().startsWith("http://m.travelsite.example/Order/OrderDetail?")) {
						finish();
					}

					else if (webView.getUrl().startsWith("http://m.travelsite.example/Home/index?")) {
						finish();
					} else if (webView.getUrl().equals("http://m.travelsite.example/")) {
						finish();

					}
					webView.goBack();
				}

			} else {

				// 行程页面返回
				if (needRefresh) {
					DataTransfer.getInstance().setRefreshPlan(true);
				}
				finish();
			}

		}
	}

	/*
	 * 分享到各个对应的平台的设置
	 */
	private void shareHotel() {
		// Builds share content from the last finished URL's '&'-separated parts: index 1 gives the
		// title, 2 the address, and 3 the image when "hotelImg" appears. For
		// "…?id=5&name=Sea&addr=Road&hotelImg=a.png" that yields "Sea", "Road" and "a.png". If
		// decoding fails, url stays "".
		String url = "";
		try {
			url = URLDecoder.decode(pageUrl, "UTF-8");
		} catch (Exception e) {

		}

		String[] split2 = url.split("&");
		final String title = split2[1].split("=")[1];
		final String address = split2[2].split("=")[1];
		// 链接里没有酒店图片时使用默认图片
		String pic = "https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/logo1114110.png";
		if (url.contains("hotelImg")) {
			pic = split2[3].split("=")[1];
		}
		final String pic2 = pic;
		shareMenu = new OnekeyShare();
		// ShareSDK authorization then skips single sign-on through an installed client.
		shareMenu.disableSSOWhenAuthorize();
		// 设置分享的内容界面将会显示为我们自定义的界面
		shareMenu.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String platformNmaeString = platform.getName();
				String titleUrl = pageUrl;
				String text = "地址:" + address;
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(title);
				paramsToShare.setImageUrl(pic2);
				if (platformNmaeString.equals(QQ.NAME)) {
					paramsToShare.setText(text);
					paramsToShare.setTitleUrl(titleUrl);
				} else if (platformNmaeString.equals(Wechat.NAME)) {
					paramsToShare.setText(text);
					paramsToShare.setUrl(titleUrl);
				} else {
					paramsToShare.setText(text);
					paramsToShare.setUrl(titleUrl);
				}
			}

		});
		shareMenu.show(this);

	}

	/**
	 * Stops and drops the location client and releases the geocoder, if either was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止定位
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}
}
