/*
 * Shows a two-second splash screen, then sends the user to PrivacyActivity when the stored
 * "isProtocolAgree" flag is true (also its default), and otherwise to an advert or the main
 * screen. An animation that never changes opacity runs on the root FrameLayout and acts as the
 * timer. Its start callback preloads the resource-collection licence page into a WebView, and its
 * end callback decides where to go next. loadAdvert asks the server for adverts and opens
 * AdvertActivity for the first one. It falls back to MainContentActivity on an empty list, a null
 * body or a network failure.
 */
package com.cyvetix.cultour.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Advert;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.PermissionUtil;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.sdk.WebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.LinkedHashMap;
import java.util.List;

public class LaunchActivity extends BaseActivity {
    private boolean startupDone = false;
    private boolean showSplash = true;
    /**
     * 为 true 时先进入隐私协议页面
     */
    private boolean protocolAgreed = true;

    /**
     * 权限请求Code
     */
    private final int permissionRequestCode = 100;

    /**
     * Paired with the user-facing names in permissionDescriptions, which is a LinkedHashMap so the
     * names come out in the same order as this array.
     */
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private LinkedHashMap<String, String> permissionDescriptions = new LinkedHashMap<String, String>() {
        {
            put(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息");
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间");
            put(Manifest.permission.READ_PHONE_STATE, "电话");
            put(Manifest.permission.CAMERA, "相机");
            put(Manifest.permission.RECORD_AUDIO, "麦克风");
        }
    };

    /**
     * onCreate swaps these in for permissions and permissionDescriptions on Android 10 (API 29)
     * and above; they list the same five permissions with the same names.
     */
    private String[] permissionsAndroid10 = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private LinkedHashMap<String, String> permissionDescriptionsAndroid10 = new LinkedHashMap<String, String>() {
        {
            put(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息");
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间");
            put(Manifest.permission.READ_PHONE_STATE, "电话");
            put(Manifest.permission.CAMERA, "相机");
            put(Manifest.permission.RECORD_AUDIO, "麦克风");
        }
    };

    private boolean firstPermissionRequest = true;

    private Runnable onPermissionsGranted = new Runnable() {
        @Override
        public void run() {
            loadAdvert();
        }
    };

    private Runnable permissionRequester = new Runnable() {
        @Override
        public void run() {
            if (firstPermissionRequest) {
                firstPermissionRequest = false;

                // 计算没有被授权的权限
                List<String> permissions = PermissionUtil.getUngrantedPermissions(LaunchActivity.this, LaunchActivity.this.permissions);

                // 构造信息
                StringBuilder sb = new StringBuilder("为了软件的正常运行, 请授予以下权限\n");
                for (String permission : permissions) {
                    sb.append(permissionDescriptions.get(permission)).append("\n");
                }

                // 弹窗
                final AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                builder.setTitle("权限申请").setMessage(sb.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.requestPermissions(LaunchActivity.this, LaunchActivity.this.permissions, permissionRequestCode + 100, onPermissionsGranted, permissionRequester);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionsGranted.run();
                    }
                });

                AlertDialog dialog = builder.create();
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialog.show();
            } else {
                onPermissionsGranted.run();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when this launch only brought an existing task
        // forward, so the splash closes at once instead of running the startup flow a second time
        // over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl);

        // From KitKat (API 19) the status bar is made translucent so the window can draw behind
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //使ChildView预留状态栏的空间
            View mChildView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            mChildView.setFitsSystemWindows(true);
            ((ViewGroup) mChildView).setClipToPadding(true);
        }

        // Replaces both fields together so each permission still finds its description in the
        // matching map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = permissionsAndroid10;
            permissionDescriptions = permissionDescriptionsAndroid10;
        }

        // 启动屏展示两秒
        AlphaAnimation aa = new AlphaAnimation(1, 1);
        // Animating from opacity 1 to 1 changes nothing on screen, so the animation serves only as
        // a 2000 ms timer whose start and end callbacks drive the startup.
        aa.setDuration(2000);
        fl.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Runs at the start of the two seconds, so the licence WebView loads while the
                // splash is still visible.
                initData();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Read only after the timer ends; with no stored value the default true opens
                // PrivacyActivity. finish() takes the splash off the back stack so Back from the
                // next screen does not return here.
                protocolAgreed = PreferenceUtils.getBoolean(mActivity, "isProtocolAgree", true);
                if (protocolAgreed) {
                    Intent intent = new Intent(LaunchActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    loadAdvert();
                }
            }
        });
    }

    private void initData() {
        preloadCollectionLicense();
    }

    /**
     * Only when "showResourceCollectionLicense" is true or absent, this inflates the licence
     * dialog layout, loads the bundled asset HTML into its WebView at 70 percent text zoom, and
     * stores that WebView in the DataTransfer singleton so it can be fetched already loaded.
     * Nothing is stored when the preference is false.
     */
    private void preloadCollectionLicense() {
        boolean showResourceCollectionLicense = PreferenceUtils.getBoolean(MyApplication.appContext, "showResourceCollectionLicense", true);
        if (showResourceCollectionLicense) {
            View view = ViewUtils.inflateLayout(R.layout.dialog_resource_collection_liscene);
            WebView wv = (WebView) view.findViewById(R.id.web_view);
            wv.loadUrl("file:///android_asset/userProtocol_ResourceCollection.html");
            wv.getSettings().setTextZoom(70);
            DataTransfer.getInstance().setWebView(wv);
        }
    }

    /**
     * Back is consumed while the splash runs so the startup sequence cannot be cut short. Every
     * other key returns false without calling super, so this activity handles no key through the
     * default Activity behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Every result is forwarded to PermissionUtil after the framework's own handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(LaunchActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Reached from onAnimationEnd when the protocol flag is false. On the first run
     * ("isClearUserInfo" absent or true) MyApplication.userId is emptied once and the flag is
     * stored as false, so later launches keep the user id.
     */
    private void loadAdvert() {
        boolean isClearUserInfo = PreferenceUtils.getBoolean(mActivity, "isClearUserInfo", true);
        if (isClearUserInfo) {
            MyApplication.userId = "";
            PreferenceUtils.putBoolean(mActivity, "isClearUserInfo", false);
        }

        // The request is asynchronous, so the splash stays on screen until a callback fires. Each
        // branch starts the next activity and then finishes this one.
        ApiClient.getInstance().getAjaxApi().getAdvert().enqueue(new Callback<Advert>() {
            @Override
            public void onResponse(Call<Advert> call, Response<Advert> response) {
                if (response.body() != null) {
                    List<Advert.AdBean> ads = response.body().getAd();
                    // Only the first advert is used. For example, a list of three opens
                    // AdvertActivity with element 0's picture and link in the "ad_img" and
                    // "ad_url" extras, while an empty list goes straight to the main screen.
                    if (ads.size() > 0) {
                        Intent intent = new Intent(LaunchActivity.this, AdvertActivity.class);
                        intent.putExtra("ad_img", ads.get(0).getPIC());
                        intent.putExtra("ad_url", ads.get(0).getURL());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(LaunchActivity.this, MainContentActivity.class));
                    }
                    finish();
                } else {
                    // A null body, as Retrofit gives for a non-2xx response, also falls back to
                    // the main screen.
                    startActivity(new Intent(LaunchActivity.this, MainContentActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Advert> call, Throwable t) {
                // Network or parsing failures take the same path as an empty advert list.
                startActivity(new Intent(LaunchActivity.this, MainContentActivity.class));
                finish();
            }
        });
    }
}
