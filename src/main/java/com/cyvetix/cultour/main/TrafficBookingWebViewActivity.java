/*
 * Shows a transport booking page for a start and end city and hands the chosen booking back to the
 * caller. The address is built from the intent's cities and today's date, and its host is kept so
 * later steps can check that the page is still on that site. The page calls jscall through the
 * registered script interface. That posts to jsHandler, which evaluates androidCall() in the page
 * and finishes with result code 13, returning that text along with isEnd and position. A loading
 * dialog opens when each page starts and closes when it finishes, and back steps through web
 * history before leaving.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TrafficBookingWebViewActivity extends BaseActivity implements View.OnClickListener{

	private WebView webView;
	private ImageButton backButton;
	private TextView titleText;
	private TextView rightText;
	private RelativeLayout topBar;
	private LoadingDialog loadingDialog;
	private String startCity, endCity;
	/**
	 * isEnd and position are read from the intent and passed back unchanged in the result; nothing
	 * else in this activity uses them.
	 */
	private boolean isEnd;
	private int position;
	/**
	 * Host of the first address loaded; isBookingPage compares the current page's host with it.
	 */
	private String bookingHost;
	private final String TAG=TrafficBookingWebViewActivity.class.getName();
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		
		backButton=(ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleText=(TextView) findViewById(R.id.top_title);
		titleText.setText("交通定制");
		rightText=(TextView) findViewById(R.id.public_comment);
		rightText.setText("订单查询");
		webView=(WebView) findViewById(R.id.webview);
		
		Intent intent=getIntent();
		startCity=intent.getStringExtra("startCity");
		endCity=intent.getStringExtra("endCity");
		isEnd=intent.getBooleanExtra("isEnd", false);
		position=intent.getIntExtra("position", 0);

		// The date is the device's current day, written as year-month-day with dashes.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		Calendar c=Calendar.getInstance();
		String date=format.format(c.getTime());
		String url = "http://m.travel.example/cp?start="+startCity+"&end="+endCity+"&date="+date+"&comeForm=trip";
		bookingHost = Uri.parse(url).getHost();

		webView.getSettings().setDomStorageEnabled(true);
		topBar = (RelativeLayout) findViewById(R.id.top);
		topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
		webView.getSettings().setJavaScriptEnabled(true);
		// Registers this activity under the script name silvisceneplan, which exposes its
		// JavascriptInterface-annotated jscall to the loaded pages.
		webView.addJavascriptInterface(this, "silvisceneplan");
		webView.loadUrl(url);

		rightText.setOnClickListener(this);

		webView.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String httpurl) {
	                // Every link is loaded in this same view, so navigation stays inside the
	                // activity and onPageStarted and onPageFinished run for each page.
	                webView.loadUrl(httpurl);
	                return true;
	            }

	            @Override
	            public void onPageFinished(WebView view, String url) {
	                super.onPageFinished(view, url);
					// The dialog is closed only while it is attached to a fragment manager, so a
					// dialog that was never shown or is already gone is skipped.
					if (loadingDialog!=null  && loadingDialog.getFragmentManager()!=null) {
						loadingDialog.dismiss();
					}
	            }

	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                super.onPageStarted(view, url, favicon);
					if (loadingDialog!=null  && loadingDialog.getFragmentManager()!=null) {
						loadingDialog.dismiss();
					}
					// Any earlier dialog is closed before a new one opens, so a chain of page
					// starts leaves at most one dialog showing.
					loadingDialog = showLoadingWithMessage("加载中...");
	            }
	        });
	}

	// Called from the page's script; the result is then read back via androidCall()
	@JavascriptInterface
	public void jscall(){
		// Script interface methods are not called on the main thread, so the call is passed to
		// jsHandler, which touches the WebView on the thread that created the handler.
		Message msg=new Message();
		jsHandler.sendMessage(msg);
	}

	private Handler jsHandler=new Handler(){

		@Override
		public void handleMessage(final Message msg) {
			// The host is checked before calling into the page and again when its value comes
			// back, because the page may have moved elsewhere in between.
			if (!isBookingPage()) {
				return;
			}
			webView.evaluateJavascript("androidCall()" , new ValueCallback(){
				@Override
				public void onReceiveValue(Object o) {
					if (!isBookingPage()) {
						return;
					}
                    String information=(String)o;

					finishWithResult(information);
				}
			});
		}

        public void finishWithResult(String information){
            Intent intent=new Intent();
            intent.setAction("com.cyvetix.cultour.main.TrafficBookingWebViewActivity");
            intent.putExtra("traffic", information);
            intent.putExtra("isEnd", isEnd);
            intent.putExtra("position", position);
            // Result code 13 is what the caller receives, with the page's text under traffic.
            TrafficBookingWebViewActivity.this.setResult(13, intent);
            TrafficBookingWebViewActivity.this.finish(); 
        }

	};

	private boolean isBookingPage() {
		if (webView == null || bookingHost == null) {
			return false;
		}
		String current = webView.getUrl();
		if (current == null) {
			return false;
		}
		return bookingHost.equalsIgnoreCase(Uri.parse(current).getHost());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The back button works like onBackPressed: web history first, then finish.
			if (webView.canGoBack()) {
				webView.goBack();
			}else {
				finish();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		}else {
			finish();
		}
	}

	private Handler dismissHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				loadingDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};
	
	

}
