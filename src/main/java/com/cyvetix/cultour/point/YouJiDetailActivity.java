/*
 * Shows an article page in a com.tencent.smtt WebView. When launched with "flag" true, it also
 * shows pass and reject controls for reviewing the article. onCreate reads the article id, wires
 * the views, loads the page and opens a loading dialog that onPageFinished closes. Pass sends
 * ischeck "1" at once. Reject opens a popup with an opinion box whose submit button stores the
 * text in opinion and then sends ischeck "2". submitCheck posts the decision with articleId and
 * MyApplication.userAlias. After that, either alert button ends the activity with result code
 * 1001.
 */
package com.cyvetix.cultour.point;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.b_2;
import com.ab.d.e_2;
import com.ab.d.h;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PopupDialog;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.CommonUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 攻略详情页
 */

public class YouJiDetailActivity extends BaseActivity implements View.OnClickListener {


    WebView webView;
    ImageButton backButton;
    TextView titleView;
    /**
     * The check bar with pass and reject is shown only when the launching intent sets "flag".
     */
    LinearLayout checkLayout;
    RelativeLayout passLayout;
    RelativeLayout notPassLayout;

    /**
     * Assigned at the end of onCreate, after loadUrl. onPageFinished is delivered later on the
     * main thread, once onCreate has returned, so the field is set by the time it is dismissed.
     */
    private b_2 pageLoadingDialog;
    private RelativeLayout topLayout;
    /**
     * Null until reject is tapped; the cancel and submit buttons exist only inside this popup.
     */
    private PopupDialog opinionDialog = null;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set because the page URL and every check request use this id.
        articleId = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_strategy_detail);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        passLayout = (RelativeLayout) findViewById(R.id.rl_pass);
        passLayout.setOnClickListener(this);
        notPassLayout = (RelativeLayout) findViewById(R.id.rl_not_pass);
        notPassLayout.setOnClickListener(this);

        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor(""));
        titleView = (TextView) findViewById(R.id.top_title);

        if (getIntent().getBooleanExtra("flag", false)) {
            titleView.setText("");
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("");
        }

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();

        webView.loadUrl("http://travel-portal.example/wyw.app/Sys/ArticleDetail.aspx?ID=" + articleId);
        webView.getSettings().setDomStorageEnabled(true);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // Loading the link in this view and returning true tells the WebView the app handled
            // it, so the page does not leave the activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); // 在当前 WebView 内打开链接

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoadingDialog.dismiss();
            }
        });
        pageLoadingDialog = showLoading();
    }


    /**
     * opinion stays empty unless the reject popup's submit stores the typed text, so a pass sends
     * an empty opinion.
     */
    String articleId = "";

    String opinion = "";

    /**
     * Rebound each time the reject popup is built, so submit reads the box of the popup on screen.
     */
    EditText opinionInput = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.rl_pass://通过
                submitCheck("1");
                break;

            case R.id.rl_not_pass://不通过
                // Rebuilds the popup view on every reject tap. The opinion box is sized to the
                // full screen width and a quarter of the height; for example, 1080×1920 gives
                // 1080×480.
                View mView = View.inflate(this, R.layout.dialog_check, null);
                opinionInput = (EditText) mView.findViewById(R.id.opinion);


                WindowManager wm = this.getWindowManager();

                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();

                // The cast requires the opinion box's parent in dialog_check to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) opinionInput.getLayoutParams();
                lp.width = width;
                lp.height = height / 4;
                opinionInput.setLayoutParams(lp);

                Button cancel = (Button) mView.findViewById(R.id.cancel);
                // The popup buttons use this activity as listener, so their taps come back into
                // this switch as the cancel and submit cases.
                cancel.setOnClickListener(this);
                Button submit = (Button) mView.findViewById(R.id.submit);
                submit.setOnClickListener(this);

                opinionDialog = ConfirmDialog.showPopup(mView);
                break;
            case R.id.cancel:
                opinionDialog.dismiss();
                break;

            case R.id.submit:
                // The text is read before submitCheck so it goes into the request's opinion value.
                opinion = opinionInput.getText().toString();
                submitCheck("2");
                opinionDialog.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Progress dialog opened by submitCheck. The only dismiss call for it is in the handler's a
     * override.
     */
    private b_2 loadingDialog = null;

    /**
     * ischeck is "1" for pass and "2" for reject, as the case comments above mark. The request
     * also carries the article id, the opinion text and the reviewer's userAlias.
     */
    private void submitCheck(String ischeck) {
        loadingDialog = ConfirmDialog.showProgress(this, R.drawable.ic_load, getResources().getString(R.string.load));

        h params = new h();
        params.a("action", "ArticleCheck");
        params.a("articleId", articleId);
        params.a("ischeck", ischeck);
        params.a("opinion", opinion);
        params.a("AuditUserId", MyApplication.userAlias);
        MyApplication.abHelper.b("http://192.168.0.80/CulTour.WYMobile.JQ/Sys/Ajax/MobileArticleHandler.ashx?",
                params, new e_2() {
                    // Set by the a override so that a later c call shows no alert.
                    private boolean failed;

                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {
                        if (failed) {
                            return;
                        }
                        ConfirmDialog.showAlert(YouJiDetailActivity.this, R.drawable.ic_alert, "",
                                "", new com.ab.b.a_2.a_3() {
                                    // Both alert buttons do the same thing, so the caller gets
                                    // result code 1001 with result=1 whichever is pressed.
                                    @Override
                                    public void a() {
                                        Intent intent = new Intent();
                                        intent.putExtra("result", 1);
                                        setResult(1001, intent);
                                        finish();
                                    }

                                    @Override
                                    public void b() {
                                        Intent intent = new Intent();
                                        intent.putExtra("result", 1);
                                        setResult(1001, intent);
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        failed = true;
                        CommonUtils.showToastText(getApplicationContext(), content);
                        loadingDialog.dismiss();
                    }
                });
    }


}
