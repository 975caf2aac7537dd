/*
 * Inflates activity_group_foot, makes the status bar transparent over the top bar, and asks the
 * base class for a location fix through startLocation2. The location listener is registered after
 * that call; when a position arrives, the listener passes the inherited currentLatLng to i.c.
 */
package com.cyvetix.cultour.main;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.ViewUtils;

public class GroupFootActivity extends BaseSubActivity {

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_foot;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        webView = (WebView) findView(R.id.group_foot_webview);
    }

    @Override
    protected void initData() {
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        //获取定位
        startLocation2(null);
        //获取我的位置
        setOnGetCurrentLocationListener(new BaseActivity.OnGetCurrentLocationListener() {
            @Override
            public void onCurrentLocation(BDLocation bdLocation, LatLng latLng) {
                // The string concatenation turns a null currentLatLng into the text null rather
                // than throwing.
                i.c("aaa","" + currentLatLng);
            }
        });
    }
}
