/*
 * Shows the settings menu: two entries open the emergency-contact and password screens. An exit
 * entry, visible only when UserInfo.isShowExit() is true, clears the stored user data and finishes
 * with RESULT_OK, so the activity that called start() learns of the logout.
 */
package com.fenbedor.sdk.guards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.model.UserInfo;

public class SettingActivity extends BaseActivity {
    private TextView exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_setting);
        setTitleText("设置");
        initViews();
        initEntries();
    }

    private void initViews() {
    }

    private void initEntries() {

        findViewById(R.id.emergency_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Each entry passes a different "from" extra ("notice" here, "click" for the
                // password screen); how it is read is up to the target activity.
                intent.putExtra("from", "notice");
                intent.setClass(SettingActivity.this, EmergencyContactsActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.security_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("from", "click");
                intent.setClass(SettingActivity.this, ChangePwdActivity.class);
                startActivity(intent);

            }
        });

        exitButton = (TextView) findViewById(R.id.tv_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears stored user data first; RESULT_OK then tells the caller that opened this
                // screen through start() that the user logged out.
                UserInfo.getInstance().clearUserInfo(SettingActivity.this);
                setResult(RESULT_OK);
                SettingActivity.this.finish();

            }
        });

        if (UserInfo.getInstance().isShowExit()) {
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.GONE);
        }
    }

    /**
     * 启动自身
     *
     * @param activity
     * @param requestCode
     */
    public static void start(Activity activity, int requestCode) {
        // Opened for a result, which is why an Activity rather than a Context is required;
        // requestCode comes back in the caller's onActivityResult.
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }
}
