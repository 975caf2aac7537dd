/*
 * Hosts the app's main screen, where a bottom RadioGroup switches among tab fragments that are
 * created on first use and share the fl_mainfragment container. The home tab is selected on
 * startup. Creation also logs a visit on the server and, when the application's initFlag is set,
 * starts an AppUpdater check; installDownloadedApk later installs the downloaded package, passing
 * through the unknown-sources settings on Android 8+. startLocating shows a waiting dialog and,
 * once a location arrives, routes the user to login, to DispatchActivity with a UserModel, or to a
 * prompt to complete the phone number. Back must be pressed twice within two seconds to leave, and
 * cached province preferences are cleared when the screen is destroyed.
 */
package com.cyvetix.cultour.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ab.b.b_2;
import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.fenbedor.sdk.guards.activity.DispatchActivity;
import com.fenbedor.sdk.guards.model.UserModel;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.fragment.CultureWebFragment;
import com.cyvetix.cultour.fragment.FindFragment;
import com.cyvetix.cultour.fragment.HomeFragment;
import com.cyvetix.cultour.fragment.MeFragment;
import com.cyvetix.cultour.fragment.NearbyServiceFragment;
import com.cyvetix.cultour.fragment.VrCultureFragment;
import com.cyvetix.cultour.global.AppUpdater;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

/**
 * 主页面
 */
public class MainContentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private LinearLayout bottomLayout;

    /**
     * Each tab fragment stays null until its tab is first checked. After that it is kept and only
     * hidden or shown, so its view state survives tab switches.
     */
    private HomeFragment homeFragment;
    private FindFragment findFragment;
    private MeFragment meFragment;
    private NearbyServiceFragment otherFragment;
    private CultureWebFragment cultureFragment;
    private VrCultureFragment vrFragment;
    private FragmentManager fragmentManager;


    /**
     * 请求安装应用程序Code
     */
    private final int unknownSourceRequestCode = 100;

    private RadioGroup radioGroup = null;

    /**
     * 上一次按返回键的时间
     */
    private long lastBackPressTime = 0;

    private AppUpdater updater;

    /**
     * 正在定位的对话框
     */
    private b_2 locatingDialog;

    /**
     * 缓存省份的键
     */
    private final String provinceKey = "PROVINCE";

    /**
     * 当前位置 下标
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Any non-null "showfragment" extra, whatever its value, ends with the Me tab selected.
        String showFragment = getIntent().getStringExtra("showfragment");
        initViews();
        // setupBottomBar always selects home first, so even when showfragment is present the home
        // fragment is created and added, then hidden by the later check of rb_me.
        setupBottomBar();
        updater = new AppUpdater(this, false);
        // The update check runs only when the application's initFlag is true; the updater object
        // is built either way.
        if (MyApplication.instance.initFlag) {
            updater.checkUpdate();
        }
        if (showFragment != null) {
            radioGroup.check(R.id.rb_me);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_radio_group);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        fragmentManager = getSupportFragmentManager();

    }

    /**
     * 底部tab按钮
     */
    private void setupBottomBar() {
        // The listener must be set before check(rb_home). Otherwise the initial selection would
        // not reach onCheckedChanged and the container would stay empty.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.rb_home);
        logVisit();
    }

    /**
     * Fire-and-forget request to incrementCount. A non-null body is passed on with the "visit"
     * tag, and failures are ignored.
     */
    private void logVisit() {
        ApiClient.getInstance().getAjaxApi().incrementCount().enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    i.b("visit", response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each change builds one transaction that first hides every existing fragment, then adds
        // the chosen one on first use or shows it again. For example, with home selected, a first
        // tap on Me hides home and adds a new MeFragment; tapping home later hides Me and only
        // shows the existing HomeFragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (checkedId) {
            case R.id.rb_culture:
                if (cultureFragment == null) {
                    cultureFragment = new CultureWebFragment();
                    transaction.add(R.id.fl_mainfragment, cultureFragment);
                } else {
                    transaction.show(cultureFragment);
                }
                break;
            case R.id.rb_vr:
                if (vrFragment == null) {
                    vrFragment = new VrCultureFragment();
                    transaction.add(R.id.fl_mainfragment, vrFragment);
                } else {
                    transaction.show(vrFragment);

                }
                break;
            case R.id.rb_home:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_mainfragment, homeFragment);

                } else {
                    transaction.show(homeFragment);
                }
                break;
            case R.id.rb_find:
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.fl_mainfragment, findFragment);
                } else {
                    transaction.show(findFragment);
                }
                break;
            case R.id.rb_me:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    transaction.add(R.id.fl_mainfragment, meFragment);

                } else {
                    transaction.show(meFragment);
                }
                break;
            // An unknown id commits a transaction that only hides, which leaves the container
            // blank.
            default:
                break;
        }
        transaction.commit();

    }

    /**
     * The null checks are needed because fragments are created lazily, so only fragments already
     * added are hidden.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (otherFragment != null) {
            transaction.hide(otherFragment);
        }
        if (cultureFragment != null) {
            transaction.hide(cultureFragment);
        }
        if (vrFragment != null) {
            transaction.hide(vrFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // 清空缓存的省份
        PreferenceUtils.remove(mActivity, provinceKey);
        // Besides the province key, the two cached province data entries are dropped, so the next
        // launch starts without them.
        PreferenceUtils.remove(mActivity, "part_province_data");
        PreferenceUtils.remove(mActivity, "province_data");

        super.onDestroy();
    }

    /**
     * 安装下载好的新版本
     */
    public void installDownloadedApk() {
        // Does nothing when no file exists at AppUpdater.apkPath. From Android 8 (API 26),
        // installing needs the user's per-app permission to install unknown apps, so without it a
        // dialog asks first. Confirming opens the settings screen, and cancelling shows a toast
        // that points to a manual install from the Download folder.
        File file = new File(AppUpdater.apkPath);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean installAllowed = CommonUtils.canInstallPackages(MainContentActivity.this);
                if (installAllowed) {
                    installApkFile();
                } else {
                    String message = "为了软件的正常安装, 请授予应用安装权限";
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainContentActivity.this);
                    builder.setTitle("权限申请").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openUnknownSourcesSettings();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.showToastText(MainContentActivity.this, "你未允许应用的安装权限，如需安装新版望路行程请前往内部存储Download文件夹下手动安装");
                        }
                    });

                    AlertDialog dialog = builder.create();
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    dialog.show();
                }
            } else {
                installApkFile();
            }
        }
    }

    private void installApkFile() {
        // The existence check is repeated here because this method also runs after returning from
        // the settings screen.
        File file = new File(AppUpdater.apkPath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(MainContentActivity.this, "com.cyvetix.cultour.fileprovider", file);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);

        }

    }

    private void openUnknownSourcesSettings() {
        // The package: URI opens the settings entry for this app alone.
        Uri packageURI = Uri.parse("package:" + this.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The result comes back in onActivityResult under the case for unknownSourceRequestCode.
        startActivityForResult(intent, unknownSourceRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // unknownSourceRequestCode can be a case label because it is a final int initialised
            // with a constant.
            case unknownSourceRequestCode:// 安装未知应用权限
                // Any result other than RESULT_OK shows the same manual-install toast as
                // cancelling the dialog.
                if (resultCode == RESULT_OK) {
                    installApkFile();
                } else {
                    CommonUtils.showToastText(MainContentActivity.this, "你未允许应用的安装权限，如需安装新版望路行程请前往内部存储Download文件夹下手动安装");
                }
                break;

            // Request codes 30, 20 and 10 all restart location updates in the home fragment.
            // homeFragment is non-null here because onCreate always selects the home tab.
            case 30:
                homeFragment.startLocationUpdates();
                break;
            case 20:
                homeFragment.startLocationUpdates();
                break;
            case 10:
                homeFragment.startLocationUpdates();

                break;

            default:
                break;
        }
    }

    public void startLocating() {

        // The dialog is kept in a field so LocationReceiver can close it when a location callback
        // arrives. startLocation2 and the location client come from BaseActivity.
        locatingDialog = showLoadingWithMessage("正在定位请稍候！");

        // 启动定位
        startLocation2(new LocationReceiver());
    }

    /**
     * 实现双击返回键退出
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of Back is intercepted; other keys and all key-up events go to super.
        // While the culture tab is visible, its handleBackPress gets the press first, and only a
        // true result leads to the exit check; on false, false is returned without calling super.
        // lastBackPressTime starts at 0, so the first press always shows the toast and records the
        // time. A second press within 2000 ms, for example at 1500 ms, is passed to super so
        // normal Back handling runs.
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The same two-second check appears in three branches, one for each state of
                // cultureFragment.
                if (cultureFragment != null) {
                    if (cultureFragment.isVisible()) {
                        if (cultureFragment.handleBackPress()) {
                            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                                CommonUtils.showToastText(MainContentActivity.this, "再按一次退出程序");
                                // The province key is also cleared on the first press, so an exit
                                // the user does not complete still drops the cached province.
                                lastBackPressTime = System.currentTimeMillis();

                                // 清空缓存的省份
                                PreferenceUtils.remove(mActivity, provinceKey);
                            } else {
                                result = super.dispatchKeyEvent(event);
                            }
                        }
                    } else {
                        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                            CommonUtils.showToastText(MainContentActivity.this, "再按一次退出程序");
                            lastBackPressTime = System.currentTimeMillis();

                            // 清空缓存的省份
                            PreferenceUtils.remove(mActivity, provinceKey);
                        } else {
                            result = super.dispatchKeyEvent(event);
                        }
                    }
                } else {
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        CommonUtils.showToastText(MainContentActivity.this, "再按一次退出程序");
                        lastBackPressTime = System.currentTimeMillis();

                        // 清空缓存的省份
                        PreferenceUtils.remove(mActivity, provinceKey);
                    } else {
                        result = super.dispatchKeyEvent(event);
                    }
                }
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Receives the results of locating started by startLocating. The waiting dialog is dismissed
     * only when it reports isResumed.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (locatingDialog.isResumed()) {
                locatingDialog.dismiss();
            }

            // A null location or type 167 counts as failure and only shows a toast; the location
            // client is not stopped on that path.
            if (location != null && location.getLocType() != 167) {

                LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                i.b(provinceKey, "currentLatLng=" + currentLatLng);
                // One usable location is enough, so the client is stopped before the user is
                // routed anywhere.
                locationClient.stop();

                // Branch order matters. userId is checked first, and it must be non-null because
                // isEmpty is called on it, so the second branch only sees a non-empty userId and
                // also needs a stored mobile. The third branch covers a logged-in user with no
                // mobile. All three pass the coordinates as "latitude" and "longitude" extras.
                if (MyApplication.userId.isEmpty()) {
                    Intent intent = new Intent(MainContentActivity.this, LoginActivity.class);
                    intent.putExtra("is_safe", true);
                    intent.putExtra("latitude", currentLatLng.latitude);
                    intent.putExtra("longitude", currentLatLng.longitude);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(PreferenceUtils.getString(MainContentActivity.this, "mobile")) && !TextUtils.isEmpty(MyApplication.userId)) {
                    // sex defaults to UserModel.MALE. Only a stored "女" changes it to UserModel.FEMALE.
                    int sex = UserModel.MALE;
                    if (!TextUtils.isEmpty(PreferenceUtils.getString(MainContentActivity.this, "sex"))) {
                        if (PreferenceUtils.getString(MainContentActivity.this, "sex").equals("男")) {
                            sex = UserModel.MALE;
                        } else if (PreferenceUtils.getString(MainContentActivity.this, "sex").equals("女")) {
                            sex = UserModel.FEMALE;
                        }
                    }
                    Intent intent = new Intent(MainContentActivity.this, DispatchActivity.class);
                    // userName is taken from MyApplication as it is. DispatchActivity returns with
                    // request code 0, which falls to the default case in onActivityResult.
                    UserModel userModel = new UserModel(MyApplication.userId, PreferenceUtils.getString(MainContentActivity.this, "mobile"), MyApplication.userName, sex);
                    intent.putExtra("user_model_key", userModel);
                    intent.putExtra("register", true);
                    intent.putExtra("latitude", currentLatLng.latitude);
                    intent.putExtra("longitude", currentLatLng.longitude);
                    startActivityForResult(intent, 0);
                } else if (TextUtils.isEmpty(PreferenceUtils.getString(MainContentActivity.this, "mobile"))) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainContentActivity.this, R.style.Theme_AppCompat_Light_Dialog);
                    builder.setTitle("提示").setMessage("你的手机号信息尚未完善，是否前往完善？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(
                                                    MainContentActivity.this,
                                                    MemberDataActivity.class);
                                            // is_spot is added only when a spotId is stored; the
                                            // dialog's cancel button does nothing.
                                            if (!TextUtils.isEmpty(PreferenceUtils.getString(MainContentActivity.this, "spotId"))) {
                                                intent.putExtra("is_spot", true);
                                            }
                                            intent.putExtra("is_safe", true);
                                            intent.putExtra("latitude", currentLatLng.latitude);
                                            intent.putExtra("longitude", currentLatLng.longitude);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    android.support.v7.app.AlertDialog dialog = builder.create();
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    dialog.show();
                }
            } else {
                CommonUtils.showToastText(MainContentActivity.this, "定位失败");
            }
        }
    }

    /**
     * Returns the location field inherited from BaseActivity; ensureLocation treats null as no
     * location held yet.
     */
    public BDLocation getLocation() {
        return currentLocation;
    }

    /**
     * Starts locating with no listener only when no location is held yet; once one exists, calls
     * do nothing.
     */
    public void ensureLocation() {
        if (currentLocation == null) {
            startLocation2(null);
        }
    }

    /**
     * Stores an index for other screens to read back with getCurrentPosition; nothing in this
     * class interprets it.
     */
    public void setCurrentPosition(int mCurrentPosition) {
        this.currentPosition = mCurrentPosition;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

}
