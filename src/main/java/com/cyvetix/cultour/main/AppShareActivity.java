/*
 * Shows the app's download page as a QR code and shares it. initViews wires the back and share
 * buttons and colors the top bar; initData sets the title and draws the code. A tap on share opens
 * the share menu, whose callback fills in the download page, the app name, a line of text and the
 * launcher icon for whichever platform the user picks.
 */
package com.cyvetix.cultour.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.zxing.WriterException;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.ImageUtils;
import com.cyvetix.cultour.utils.ViewUtils;

/**
 * 分享应用: the app's download page as a QR code to scan, and a button that shares the page
 * through the share menu.
 */
public class AppShareActivity extends BaseSubActivity implements View.OnClickListener {
    /**
     * One address feeds both the QR code and the shared page, so changing it changes both.
     */
    private static final String DOWNLOAD_URL = "http://travelsite.example/AppDown.aspx";
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private ImageView qrCodeView;
    private Button shareButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_share;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        qrCodeView = (ImageView) findView(R.id.iv_app_qrcode);
        shareButton = (Button) findView(R.id.btn_app_share);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        // Uses the same top bar color and status bar arguments as the navigation screen.
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
    }

    @Override
    protected void initData() {
        titleView.setText("分享应用");
        try {
            // Drawn at size 400; if encoding throws WriterException the image stays empty and the
            // screen still opens.
            qrCodeView.setImageBitmap(ImageUtils.createQrCode(DOWNLOAD_URL, 400));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void shareApp() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The callback runs after the user picks a platform, and sets the same content for every
        // platform.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Shares a link to the page rather than plain text or a bare image.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setUrl(DOWNLOAD_URL);
                paramsToShare.setTitle(getString(R.string.app_name));
                paramsToShare.setText("中国最专业的文化旅游App期待您的下载");
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
                paramsToShare.setImageData(bitmap);
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id does nothing.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_app_share:
                shareApp();
                break;
            default:
                break;
        }
    }
}
