/*
 * Shows the about screen: a blue title bar, a line with the app name followed by a version string,
 * and a three-item list drawn by SettingAdapter. Only the third item reacts to taps, opening the
 * share panel for the download page, and the back button closes the screen.
 */
package com.cyvetix.cultour.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.SettingAdapter;
import com.cyvetix.cultour.base.BaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 关于app
 */

public class aboutAppActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;
    private List<String> menuItems;
    private ImageButton backButton;
    private RelativeLayout topLayout;
    private ListView listView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app);
        versionText = (TextView) findViewById(R.id.tv_version_code);
        listView = (ListView) findViewById(R.id.mListView);
        backButton = (ImageButton) findViewById(R.id.back);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        titleText = (TextView) findViewById(R.id.top_title);
        backButton.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleText.setText("关于");
        // onItemClick acts on position 2 only, so the share entry must stay third in this list.
        menuItems = Arrays.asList("应用推荐", "给应用评分", "推荐给我好友");
        versionText.setText(String.format(Locale.CHINA, "%s%s", "悦途文化旅游 ", com.ab.f.b_2.c(mActivity).versionName));
        SettingAdapter adapter = new SettingAdapter(mActivity, menuItems, R.layout.preference_listview_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 2) {
                    shareApp();
                }
            }

        });
    }

    protected void shareApp() {
        // The customize callback fills the same link, title, text and icon into whichever platform
        // the user picks.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                paramsToShare.setShareType(4);
                paramsToShare.setUrl("http://travelsite.example/AppDown.aspx");
                paramsToShare.setTitle("悦途文化旅游");
                paramsToShare.setText("中国最专业的文化旅游App期待您的下载");
                // The launcher icon is cast to BitmapDrawable, so it must be a bitmap resource or
                // the cast throws ClassCastException.
                BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher);
                Bitmap bitmap = drawable.getBitmap();
                paramsToShare.setImageData(bitmap);
            }

        });
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
