/*
 * Decides where the user goes on entering the SDK. It checks runtime permissions, initialises the
 * SDK, and reads the user and location from the launch intent. It then fetches the server address
 * and certificate, and either sends the user to LoginActivity or logs in directly. A successful
 * login opens GuardsActivity. Other outcomes finish with a result code (USER_ERROR, NET_ERROR or
 * KEY_ERROR) or open InformationActivity for an unregistered user in register mode. userModel and
 * isRegister are filled in loadUserInfo and read by both network callbacks.
 */
package com.fenbedor.sdk.guards.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.http.ResultCallback;
import com.fenbedor.sdk.guards.util.DeviceInfoUtil;
import com.fenbedor.sdk.guards.util.PermissionUtils;
import com.fenbedor.sdk.guards.util.PrefsUtils;
import com.fenbedor.sdk.guards.util.RegexChecker;
import com.fenbedor.sdk.guards.util.SdkInitializer;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.config.Config;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.UserInfo;
import com.fenbedor.sdk.guards.model.UserModel;

import java.io.IOException;

public class DispatchActivity extends AppCompatActivity {
    private static String TAG = "DispatchActivity";
    /**
     * Taken from the launch intent, or built from the saved username; read later by both network
     * callbacks.
     */
    private UserModel userModel;
    /**
     * From the "register" extra; lets the config fetch go ahead without a name, and sends
     * ERROR_UNREGISTER to InformationActivity instead of failing.
     */
    private boolean isRegister;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_dispatch);
        // Runtime permissions are checked only for targets of API 23 and above. Older targets go straight
        // to initFlow.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // If everything is already granted, checkPermissions calls initFlow straight away.
            // Otherwise the outcome arrives in onRequestPermissionsResult. The request code is
            // passed along but never inspected.
            checkPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 10000);
        } else {
            initFlow();
        }
    }
    /**
     * 初始化SDK
     */
    private void initFlow() {
        // initSdk runs before loadUserInfo, because loadUserInfo starts the network calls.
        initSdk();
        loadUserInfo();
    }
    /**
     * 获取服务器配置
     */
    private void fetchServerConfig() {
        ApiClient.postToGateway(this, new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String message) {
                // A failed config request closes the screen without setting a result code.
                ToastUtil.show(DispatchActivity.this, getString(R.string.fenbedor_request_fail));
                finish();
            }

            @Override
            public void onSuccess(HttpResultModel model) {
                // Needs both a success flag of SUCCESS and a non-blank server IP. Either one failing
                // closes the screen.
                if (model.getIsSuccess() == HttpResultModel.SUCCESS && !RegexChecker.isBlank(model.getServerIp())) {
                    // The server address and certificate are stored before login() runs.
                    Config.setUrl(DispatchActivity.this, model.getServerIp());
                    Config.setCERT(DispatchActivity.this,model.cert);
                    // With no phone the user is sent to LoginActivity, and this activity is not
                    // finished on that path.
                    if (RegexChecker.isEmpty(userModel.getPhone()))
                        LoginActivity.start(DispatchActivity.this, userModel.getName(), userModel.getSex());
                    else
                        login();
                } else {
                    if (!TextUtils.isEmpty(model.getError()))
                        ToastUtil.show(DispatchActivity.this, model.getError());
                    else
                        ToastUtil.show(DispatchActivity.this, getString(R.string.fenbedor_result_fail_unkonwn));
                    finish();
                }
            }
        });
    }


    /**
     * 获取用户及运行状态
     */
    private void loadUserInfo() {
        // Missing location extras default to 0.0 and are stored as the strings "0.0".
        userModel = getIntent().getParcelableExtra("user_model_key");
        isRegister = getIntent().getBooleanExtra("register", false);
        double lat = getIntent().getDoubleExtra("latitude",0d);
        double lng = getIntent().getDoubleExtra("longitude",0d);
        UserInfo.getInstance().setGcj02Location(String.valueOf(lat),String.valueOf(lng));
        UserInfo.getInstance().setUserRegister(isRegister);
        // With no model, or a model with an empty phone, the saved "myusername" preference
        // (default "") fills in. Example: a model arriving with phone "" gets the saved name as
        // its phone, and the exit option is shown.
        if (userModel == null || RegexChecker.isEmpty(userModel.getPhone())) {
            String username = PrefsUtils.getString(DispatchActivity.this, "myusername", "");
            if (userModel == null) {
                userModel = new UserModel(username);
            } else {
                userModel.setPhone(username);
            }
            UserInfo.getInstance().setShowExit(true);
        }else {
            UserInfo.getInstance().setShowExit(false);
        }
        Log.d(TAG, userModel.toString());
        // Register mode always fetches config. Otherwise both phone and name are required.
        // Example: isRegister false, phone set, name empty, so the result is USER_ERROR and the
        // screen closes.
        if (isRegister) {
            fetchServerConfig();
        } else if (!RegexChecker.isEmpty(userModel.getPhone())
                && !RegexChecker.isEmpty(userModel.getName())) {
            fetchServerConfig();
        } else {
            ToastUtil.showLong(DispatchActivity.this, getString(R.string.fenbedor_err_userinfo));
            setResult(Config.USER_ERROR);
            finish();
        }
    }
    /**
     * 登录
     */
    private void login() {
        String deviceInfo = DeviceInfoUtil.getDeviceInfo(DispatchActivity.this);
        String channelName = DeviceInfoUtil.getChannelName(DispatchActivity.this);
        // Sex is sent as its String.valueOf form; the channel and device strings are gathered just
        // before the call.
        ApiClient.login(this, userModel.getPhone(), deviceInfo, channelName, userModel.getUserId(), userModel.getName(),String.valueOf(userModel.getSex()), new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String message) {
                ToastUtil.show(DispatchActivity.this, getString(R.string.fenbedor_err_login));
                // NET_ERROR covers request failures and unrecognised codes. KEY_ERROR is kept for
                // ERROR_KEY.
                setResult(Config.NET_ERROR);
                finish();
            }

            @Override
            public void onSuccess(HttpResultModel model) {
                // With a null model, or SUCCESS but no session id, no branch runs and the activity
                // stays open.
                if (model != null) {
                    if (model.getIsSuccess() == HttpResultModel.SUCCESS) {
                        if (model.getSessionId() != null) {
                            //缓存自己的信息
                            UserInfo.getInstance().setUserInfo(DispatchActivity.this, userModel.getPhone(), model.getSessionId(), null);
                            GuardsActivity.start(DispatchActivity.this);
                            finish();
                        }
                    } else if (model.getIsSuccess() == HttpResultModel.ERROR_UNREGISTER && isRegister) {
                        InformationActivity.start(DispatchActivity.this, userModel.getPhone(), userModel.getName(), userModel.getSex());
                        finish();
                    } else if (model.getIsSuccess() == HttpResultModel.ERROR_KEY){
                        ToastUtil.show(DispatchActivity.this, getString(R.string.fenbedor_err_login));
                        setResult(Config.KEY_ERROR);
                        finish();
                    }else {
                        ToastUtil.show(DispatchActivity.this, getString(R.string.fenbedor_err_login));
                        setResult(Config.NET_ERROR);
                        finish();
                    }
                }
            }
        });
    }
    /**
     * 初始化SDK
     */
    private void initSdk() {
        try {
            // SdkInitializer.init() does not declare IOException
            if (false) {
                throw (IOException) null;
            }
            SdkInitializer.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected boolean checkPermissions(String[] permissions, int requestCode) {
        // A true result means no request was needed, so the granted path runs synchronously here.
        boolean checkResult = PermissionUtils.checkPermissions(this, permissions, requestCode);

        // 已动态校验权限
        if (checkResult) {
            onPermissionsGranted(requestCode);
        }

        return checkResult;
    }

    /**
     * 权限授权成功后的回调
     *
     * @param requestCode 授权请求码
     */
    protected void onPermissionsGranted(int requestCode) {
        initFlow();
    }

    /**
     * 权限授权失败后的回调
     *
     * @param requestCode 授权请求码
     */
    protected void onPermissionDenied(int requestCode) {
        ToastUtil.show(this, "请开启权限后重试");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any single denial among the requested permissions shows a toast and closes the screen;
        // only full approval continues to initFlow.
        if (PermissionUtils.isAllGranted(grantResults)) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }
}
