/*
 * Lists six permission purposes, all accepted at first, and lets the user toggle each row before
 * tapping accept. A toggle goes from the adapter callback through a main-thread Handler, which
 * flips the model's flag and refreshes the list. On accept, the accepted rows are turned into
 * Android permission names by their index and requested through PermissionUtil. Whichever callback
 * fires, the guide screen opens and this activity finishes.
 */
package com.cyvetix.cultour.main;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.PrivacyAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.PrivacyModel;
import com.cyvetix.cultour.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 隐私保护模块
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TextView acceptButton;

    private PrivacyAdapter adapter;
    /**
     * Raw list of PrivacyModel in the fixed order built in onCreate; the accept handler maps
     * indexes 0 to 4 to permissions, so that order must not change.
     */
    private List models;
    private String[] permissions;

    /**
     * Passed to PermissionUtil with the request; the results come back through
     * onRequestPermissionsResult.
     */
    private final int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        listView = findViewById(R.id.lv_privacy);
        acceptButton = findViewById(R.id.tv_accept);

        PrivacyModel model1 = new PrivacyModel();
        model1.setIcon(R.drawable.privacy_location);
        model1.setName("位置权限");
        model1.setContent("查看景区景点时，会获取您的当前位置");
        model1.setAccept(true);

        PrivacyModel model2 = new PrivacyModel();
        model2.setIcon(R.drawable.privacy_save);
        model2.setName("存储空间权限");
        model2.setContent("用于常用数据在手机本地，方便写入、查询和删除");
        model2.setAccept(true);

        PrivacyModel model3 = new PrivacyModel();
        model3.setIcon(R.drawable.privacy_camera);
        model3.setName("相机权限");
        model3.setContent("用于写游记选择手机相机图片功能");
        model3.setAccept(true);

        PrivacyModel model4 = new PrivacyModel();
        model4.setIcon(R.drawable.privacy_record);
        model4.setName("麦克风");
        model4.setContent("个人中心的导游服务，可通过麦克风输入语音转为文字的功能。");
        model4.setAccept(true);

        PrivacyModel model5 = new PrivacyModel();
        model5.setIcon(R.drawable.privacy_device);
        model5.setName("读取设备信息");
        model5.setContent("用于酒店预订、景点门票购买需要读取IMEI信息传入第三方平台做识别作用");
        model5.setAccept(true);

        PrivacyModel model6 = new PrivacyModel();
        model6.setIcon(R.drawable.privacy_install);
        model6.setName("安装应用");
        model6.setContent("望路行程APP新版本发布时，提示下载和安装功能");
        model6.setAccept(true);

        models = new ArrayList();
        models.add(model1);
        models.add(model2);
        models.add(model3);
        models.add(model4);
        models.add(model5);
        models.add(model6);
        adapter = new PrivacyAdapter(this, models, R.layout.item_privacy, acceptListener);
        listView.setAdapter(adapter);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false value is written as soon as the button is pressed, before any
                // permission result arrives.
                PreferenceUtils.putBoolean(PrivacyActivity.this, "isProtocolAgree", false);
                List<String> permissionsList = new ArrayList<>();
                // For example, with only the camera row toggled off on Android 10, the request
                // holds coarse, fine and background location, both storage permissions, audio and
                // phone state: seven names. Index 5, the install row, has no case and adds
                // nothing.
                for (int i = 0; i < models.size(); i++) {
                    PrivacyModel model = (PrivacyModel) models.get(i);
                    if (model.isAccept()) {
                        switch (i) {
                            case 0:
                                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);        // 粗略定位权限
                                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);          // 精确定位权限
                                // The background location permission is named by a string literal
                                // and is requested only below Android 11 (API 30).
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                    permissionsList.add("android.permission.ACCESS_BACKGROUND_LOCATION");
                                }
                                break;

                            case 1:
                                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);        // 写入存储卡权限
                                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);         // 读取存储卡权限
                                break;

                            case 2:
                                permissionsList.add(Manifest.permission.CAMERA);                        // 相机权限
                                break;

                            case 3:
                                permissionsList.add(Manifest.permission.RECORD_AUDIO);                  // 麦克风权限
                                break;

                            case 4:
                                permissionsList.add(Manifest.permission.READ_PHONE_STATE);              // 读取电话状态
                                break;
                        }
                    }
                }
                // If every row was toggled off, the array is empty and is still handed to
                // PermissionUtil.
                permissions = permissionsList.toArray(new String[permissionsList.size()]);
                PermissionUtil.requestPermissions(PrivacyActivity.this, permissions, requestCode, grantedCallback, deniedCallback);
            }
        });
    }

    private Runnable grantedCallback = new Runnable() {
        @Override
        public void run() {
            openGuide();
        }
    };

    /**
     * A denial follows the same path as a grant, so the guide opens whatever the user chooses.
     */
    private Runnable deniedCallback = new Runnable() {
        @Override
        public void run() {
            grantedCallback.run();
        }
    };

    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back in the guide does
        // not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionUtil, which was given the request code and both
        // callbacks when the request was made.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private PrivacyAdapter.OnAcceptListener acceptListener = new PrivacyAdapter.OnAcceptListener() {
        @Override
        public void onAccept(int position) {
            // The toggle is posted to refreshHandler instead of being applied here, so the model
            // change and list refresh run in a later main-thread message rather than inside the
            // adapter's own call.
            Message message = new Message();
            message.obj = position;
            refreshHandler.sendMessage(message);
        }
    };

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the position as a boxed Integer, which the cast unboxes.
            int position = (int) msg.obj;
            PrivacyModel model = (PrivacyModel) models.get(position);
            model.setAccept(!model.isAccept());
            // Removing and re-inserting the same object at the same index keeps the list order
            // that the accept handler relies on.
            models.remove(position);
            models.add(position, model);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {

    }
}
