/*
 * Registration screen where one field takes either an email address or a mobile number. The
 * get-code button calls sendVerifyCode, which stores the code text and the address from the
 * server's reply and starts a 60-second countdown that runs through CountdownHandler. The register
 * button checks the address format, the code and address match, the password, the nickname and the
 * agreement box, then sets accountType and calls register. register posts the account details, and
 * a reply of -1 means the account already exists.
 */
package com.cyvetix.cultour.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private EditText emailInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private EditText codeInput;
    private EditText nickInput;
    private Button registerButton;
    private Button codeButton;
    private RelativeLayout topLayout;
    private Button loginButton;
    /**
     * Holds the code text from the last accepted send reply. It is empty until then, and the
     * register check treats that as having no code.
     */
    private String verifyCode = "";
    /**
     * Holds the address text, untrimmed, at the time of that send; registration needs the field to
     * still equal it exactly.
     */
    private String verifiedAddress = "";
    /**
     * Because this is static, the count lasts across instances of this screen within the process.
     * It rises once for each accepted send.
     */
    public static int sendCount = 0;
    private CheckBox agreementCheck;
    /**
     * Mirrors the agreement checkbox through its listener.
     */
    private boolean agreed = false;

    /**
     * A new handler is created on every send request, and the countdown thread posts to it.
     */
    private CountdownHandler countdownHandler;
    /**
     * Set to email or mobile just before register runs. Both register's parameters and its -1
     * message depend on it.
     */
    private String accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // From KitKat onward, the status and navigation bars are made translucent so the layout
        // can extend beneath them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("用户注册");
        emailInput = (EditText) findViewById(R.id.email);
        pwdInput = (EditText) findViewById(R.id.pwd);
        confirmPwdInput = (EditText) findViewById(R.id.firm_pwd);
        nickInput = (EditText) findViewById(R.id.nickname);
        codeInput = (EditText) findViewById(R.id.yzm);
        codeButton = (Button) findViewById(R.id.get_yzm);
        codeButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        // The top bar loses its background and is pushed down by 48 pixels, since setMargins takes
        // pixels, not dp.
        topLayout.setBackground(null);
        LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mparam.setMargins(0, 48, 0, 0);
        topLayout.setLayoutParams(mparam);

        agreementCheck = (CheckBox) findViewById(R.id.agreement_check);
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
    }


    /**
     * userType 0 sends the field's text as an email; any other value sends it as a phone number.
     */
    private void sendVerifyCode(int userType) {
        countdownHandler = new CountdownHandler(this);
        // The cap is checked before sendCount is incremented. Sends are allowed while sendCount is
        // 0 through 5, so six sends are accepted and the block starts at 6.
        if (sendCount > 5) {
            CommonUtils.showToastText(this, "已超过最大发送次数，请稍候注册！");
        } else {
            loadingDialog = showLoading();
            h params = new h();
            // The address is captured now so that the value recorded on success is the one that
            // was sent, even if the field changes while waiting.
            final String address = emailInput.getText().toString();
            if (userType == 0){
                params.a("action", "sendFromEmail");
                params.a("email", emailInput.getText().toString());
            }else {
                params.a("action", "sendFromMobile");
                params.a("phone", emailInput.getText().toString());
            }
            httpClient.a("http://service.example/app/Sys/Ajax/MobileMemberHandler.ashx?", params, new i() {
                @Override
                public void b() {

                }

                @Override
                public void c() {
                    // Dismisses the dialog shown by showLoading above.
                    loadingDialog.dismiss();
                }

                @Override
                public void a(int statusCode, String content, Throwable error) {
                    CommonUtils.showToastText(RegisterActivity.this, error.getMessage());
                }

                @Override
                public void a(int statusCode, String content) {
                    // The reply text -1 means failure; any other text is stored as the code
                    // itself.
                    if (content.equals("-1")) {
                        CommonUtils.showToastText(RegisterActivity.this, "发送失败，请重新发送！");
                    } else {
                        sendCount++;
                        verifyCode = content;
                        verifiedAddress = address;
                        // The button stays disabled until the countdown posts 0.
                        codeButton.setEnabled(false);
                        new Thread() {
                            @Override
                            public void run() {
                                // Posts 60 down to 0 as message values, one per second, which is
                                // 61 posts over about a minute. The loop stops early if the
                                // activity is finishing.
                                for (int i = 60; i >= 0 && !RegisterActivity.this.isFinishing(); i--) {
                                    countdownHandler.sendEmptyMessage(i);
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException localInterruptedException) {
                                        localInterruptedException.printStackTrace();
                                    }

                                }
                            }

                        }.start();
                    }
                }
            });
        }
    }

    /**
     * Sends the typed account, the MD5 of the untrimmed password, accountType, the nickname and
     * the located province and city names.
     */
    private void register() {
        loadingDialog = showLoading();
        h params = new h();
        params.a("action", "Register");
        params.a("Name", emailInput.getText().toString());
        params.a("Pwd", CommonUtils.md5(pwdInput.getText().toString()));
        params.a("type", accountType);
        params.a("nickName", nickInput.getText().toString());
        params.a("proviceName", DataTransfer.getInstance().getLocateProvinceName());
        params.a("cityName", DataTransfer.getInstance().getLocateCityName());
        httpClient.a("http://service.example/app/Sys/Ajax/MobileMemberHandler.ashx?",
                params, new i() {

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        CommonUtils.showToastText(RegisterActivity.this, error.getMessage());
                    }

                    @Override
                    public void a(int statusCode, String content) {
                        // Any reply other than -1 counts as success: the JSON count field goes
                        // into the welcome toast. The screen closes even if that JSON fails to
                        // parse.
                        if (!content.equals("-1")) {
                            try {
                                JSONObject newsObject = new JSONObject(content);
                                CommonUtils.showToastText(RegisterActivity.this, "恭贺您成为示例应用第" + newsObject.getString("count") + "位注册用户！您将获得我们最好的长期服务。");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            // accountType chooses whether the already-registered message names the
                            // email address or the phone number.
                            if (accountType.equals("email")) {
                                CommonUtils.showToastText(RegisterActivity.this, "该邮箱已被注册！");
                            }else {
                                CommonUtils.showToastText(RegisterActivity.this, "该手机号已被注册！");
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.loginBtn:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.registerBtn:
                // The trimmed text of the one field must pass either the email check or the mobile
                // check.
                if (CommonUtils.isEmail(emailInput.getText().toString().trim()) || CommonUtils.isMobileNumber(emailInput.getText().toString().trim())) {
                    // 未获取过验证码时不能通过校验
                    if (verifyCode.isEmpty() || !codeInput.getText().toString().trim().equals(verifyCode) || !emailInput.getText().toString().equals(verifiedAddress)) {
                        // This also fires when the address was edited after the code was sent,
                        // because the untrimmed field must still equal verifiedAddress.
                        CommonUtils.showToastText(this, "验证码错误！");
                    } else if (pwdInput.getText().toString().trim().length() < 6) {
                        CommonUtils.showToastText(this, "密码长度不能小于6个字符！");
                    } else if (!pwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
                        CommonUtils.showToastText(this, "密码前后输入不一致！");
                    } else if (nickInput.getText().toString().equals("")) {
                        CommonUtils.showToastText(this, "昵称不能为空！");
                    } else if (!agreed) {
                        CommonUtils.showToastText(this, "请仔细阅读协议并同意！");
                    } else {
                        // Email is tested first, so text that passes both checks is treated as
                        // email.
                        if (CommonUtils.isEmail(emailInput.getText().toString().trim())){
                            accountType = "email";
                        }else {
                            accountType = "mobile";
                        }
                        register();
                    }
                } else {
                    CommonUtils.showToastText(this, "手机号或邮箱输入错误！");
                }
                break;
            case R.id.get_yzm:
                // The same email-first order decides which kind of send is made.
                if (CommonUtils.isEmail(emailInput.getText().toString().trim())) {
                    sendVerifyCode(0);
                }else if (CommonUtils.isMobileNumber(emailInput.getText().toString().trim())){
                    sendVerifyCode(1);
                }else {
                    CommonUtils.showToastText(this, "手机号或邮箱输入错误！");
                }
                break;
        }

    }

    /**
     * Holds the activity through a weak reference so that queued messages do not keep a closed
     * screen in memory. msg.what carries the seconds left.
     */
    private static final class CountdownHandler extends Handler {
        WeakReference<RegisterActivity> activityRef = null;

        private CountdownHandler(RegisterActivity activity) {
            this.activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity registerActivity = activityRef.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (registerActivity == null) {
                return;
            }
            // For example, what=42 shows the resend label with 42s; what=0 restores the get-code
            // label and re-enables the button.
            if (msg.what > 0) {
                registerActivity.codeButton.setText("重新发送(" + msg.what + "s)");
            } else {
                registerActivity.codeButton.setEnabled(true);
                registerActivity.codeButton.setText("获取验证码");
            }
        }
    }
}
