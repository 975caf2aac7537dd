/*
 * Shows the settings screen: a five-row list for update check, website, sharing, feedback and
 * cache clearing, plus sign-out, account cancellation and agreement pages that open in a web view.
 * Sign-out and a successful cancellation both clear the shared userId, remove the stored "userid"
 * preference and delete the push alias before finishing. For updates, the screen checks for a
 * newer version and shows the current version name when none is found after a delay.
 * installDownloadedApk opens the installer for the downloaded file, going through the
 * unknown-sources settings screen on Android 8.0 and later when install permission is missing.
 */
package com.cyvetix.cultour.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.SettingAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.AppUpdater;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.SaveRoute;
import com.cyvetix.cultour.utils.CacheUtil;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.PushTagAlias;
import com.cyvetix.cultour.utils.PushTagAliasManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class PreferenceActivity extends BaseActivity implements View.OnClickListener {
    private SettingAdapter adapter;
    private ListView listView;
    private RelativeLayout topBar;
    private LinearLayout accountLayout;
    private LinearLayout cancelationLayout;
    private TextView titleView;
    private TextView logoutView;
    private ImageButton backButton;
    private TextView protocolButton;
    private TextView privacyButton;

    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it by the
     * literal 100, so the two values must stay equal.
     */
    private final int requestCode = 100;
    private String className = "com.cyvetix.cultour.main.PreferenceActivity";
    /**
     * Created lazily on the first update check and then reused; it is built on the thread that
     * handles the row click.
     */
    private Handler handler = null;
    /**
     * Row labels in the order that onItemClick's position numbers assume; inserting or reordering
     * entries changes which action each row triggers.
     */
    private List<String> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference);
        listView = findViewById(R.id.mListView);
        backButton = findViewById(R.id.back);
        topBar = findViewById(R.id.top);
        titleView = findViewById(R.id.top_title);
        logoutView = findViewById(R.id.tv_login_out);
        protocolButton = findViewById(R.id.protocol_btn);
        privacyButton = findViewById(R.id.privacy_btn);
        accountLayout = findViewById(R.id.ll_account);
        accountLayout.setOnClickListener(this);
        cancelationLayout = findViewById(R.id.ll_account_cancelation);
        cancelationLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        protocolButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleView.setText("设置");

        items.add("版本更新");
        items.add("文游官网");
        items.add("APP分享");
        items.add("意见反馈");
        items.add("清除缓存");
        // The account rows appear only when a user id is set; the cancellation request sends that
        // id as mid.
        if (!MyApplication.userId.equals("")) {
            accountLayout.setVisibility(View.VISIBLE);
            cancelationLayout.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
            cancelationLayout.setVisibility(View.GONE);
        }

        adapter = new SettingAdapter(this, items, R.layout.preference_listview_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each action is a separate if on the row index, and only one of them can match a
                // given click.
                if (position == 0) {
                    checkForUpdate();
                }
                if (position == 2) {
                    Intent intent = new Intent(mActivity, AppShareActivity.class);
                    startActivity(intent);
                }
                if (position == 1) {
                    Uri uri = Uri.parse("http://m.travelsite.example/Sys/h2.htm");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Querying for matching activities first avoids starting an intent nothing can
                    // handle; the chooser then lets the user pick a browser.
                    List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        String title = "选择浏览器访问";
                        Intent chooser = Intent.createChooser(intent, title);
                        startActivity(chooser);
                    } else {
                        CommonUtils.showToastText(mActivity, "no match activity to start!");
                    }
                }
                if (position == 3) {
                    Intent intent = new Intent(mActivity, FeedbacksActivity.class);
                    startActivity(intent);
                }
                if (position == 4) {
                    // Clearing the cache also deletes every saved route row from the local
                    // database. It then passes the cleared flag to the adapter and invalidates the
                    // list so the rows are rebuilt with that flag.
                    CacheUtil.clearCache(mActivity);
                    DataSupport.deleteAll(SaveRoute.class);
                    adapter.setClearCache(true);
                    adapter.notifyDataSetInvalidated();
                }
            }
        });
    }


    protected void checkForUpdate() {
        // isUpdateAvailable is read once, one second after checkUpdate returns, so the toast
        // reflects whatever state the updater holds at that moment.
        final AppUpdater updateManager = new AppUpdater(PreferenceActivity.this, true);
        updateManager.checkUpdate();
        if (handler == null) {
            handler = new Handler();
        }
        // 延时一秒后，若没有新版本则提示当前版本号
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!updateManager.isUpdateAvailable()) {
                    // runOnUiThread runs the task at once when already on the main thread. The try
                    // block keeps a failure while reading the version name from crashing the
                    // screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CommonUtils.showToastText(mActivity, "当前已是最高版本(" + updateManager.getVersionName() + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.ll_account:
                // The in-memory id and the persisted "userid" preference are both cleared, so the
                // user counts as signed out now and after the app restarts.
                MyApplication.userId = "";
                PreferenceUtils.remove(mActivity, "userid");
                clearTagAlias();
                finish();
                break;

            case R.id.ll_account_cancelation:
                // The server-side cancellation is permanent, so it runs only after the user
                // confirms in this dialog; the negative button just closes the dialog.
                String msg = "提交申请后，该账号将永久注销，是否继续？";
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("账号注销")
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelAccount();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog dialog1 = dialog.create();
                Window window = dialog1.getWindow();
                window.setGravity(Gravity.CENTER);
                dialog1.show();
                break;

            case R.id.protocol_btn:
                // Both agreement pages open inside the app's web view activity, which receives the
                // page address in the url extra.
                Intent protocolIntent = new Intent(this, NormalWebViewActivity.class);
                protocolIntent.putExtra("url", "http://file.travelsite.example/protocol/wlxc/user-wlxcapp-protocol.html");
                startActivity(protocolIntent);
                break;

            case R.id.privacy_btn:
                Intent privacyIntent = new Intent(this, NormalWebViewActivity.class);
                privacyIntent.putExtra("url", "http://file.travelsite.example/protocol/wlxc/user-wlxcapp-privacy.html");
                startActivity(privacyIntent);
                break;
        }
    }

    /**
     * Builds an alias request (isAlias true) with ACTION_DELETE and submits it to the shared manager.
     * Both sign-out and cancellation use it.
     */
    private void clearTagAlias() {
        PushTagAlias.TagAliasBean tagAliasBean = new PushTagAlias.TagAliasBean();
        tagAliasBean.action = PushTagAlias.ACTION_DELETE;
        tagAliasBean.isAlias = true;
        PushTagAliasManager.getTagAliasInstance().submit(tagAliasBean);
    }

    private void cancelAccount() {
        // Posts action CancelAccount with the current id as mid; the server replies with a plain
        // string body.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "CancelAccount");
        paramsMap.put("mid", MyApplication.userId);
        ApiClient.getInstance()
                .getAjaxApi()
                .postMemberUpdate(paramsMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Only a body of exactly "1" counts as success; calling equals on the
                        // literal also copes with a null body without throwing.
                        if("1".equals(response.body())){
                            CommonUtils.showToastText(mActivity, "账号注销成功");
                            MyApplication.userId = "";
                            PreferenceUtils.remove(mActivity, "userid");
                            clearTagAlias();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    /**
     * Does nothing if no file exists at the updater's apk path. On Android 8.0 (API 26) and later,
     * installing needs this app's unknown-sources permission, so the installer opens directly only
     * when that is granted. Otherwise a dialog explains why and offers the settings screen. Older
     * versions open the installer straight away.
     */
    public void installDownloadedApk() {
        File file = new File(AppUpdater.apkPath);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (CommonUtils.canInstallPackages(this)) {
                    openApkInstaller();
                } else {
                    String msg = "为了软件的正常安装, 请授予应用安装权限";
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("权限申请")
                            .setMessage(msg)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openUnknownSourcesSettings();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining tells the user the downloaded package can still be
                                    // installed by hand from the Download folder in internal
                                    // storage.
                                    CommonUtils.showToastText(PreferenceActivity.this, "你未允许应用的安装权限，如需安装新版望路行程请前往内部存储Download文件夹下手动安装");
                                }
                            });
                    AlertDialog dialog1 = dialog.create();
                    Window window = dialog1.getWindow();
                    // Centers the dialog window in the screen, in the same way as the cancellation
                    // dialog.
                    window.setGravity(Gravity.CENTER);
                    dialog1.show();
                }
            } else {
                openApkInstaller();
            }
        }
    }

    private void openApkInstaller() {
        File apkFile = new File(AppUpdater.apkPath);
        // The file is checked again because this method is also reached from onActivityResult,
        // after the user returns from settings.
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From Android 7.0 (API 24), file URIs cannot be shared with other apps, so a
            // FileProvider content URI is used and the installer is granted read access to it;
            // older versions pass the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this,
                        "com.cyvetix.cultour.fileprovider",//这里要和清单里Provider里的authorities相同，否则报错
                        apkFile);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    private void openUnknownSourcesSettings() {
        // The package URI opens the unknown-sources toggle for this app alone rather than the list
        // of all apps.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // On RESULT_OK the install is retried; any other result, such as backing out of
                // settings, shows the manual-install hint instead.
                if (resultCode == RESULT_OK) {
                    openApkInstaller();
                } else {
                    CommonUtils.showToastText(this, "你未允许应用的安装权限，如需安装新版望路行程请前往内部存储Download文件夹下手动安装");
                }
                break;
        }
    }
}
