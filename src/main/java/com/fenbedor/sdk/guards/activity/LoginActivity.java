/*
 * Runs SMS-code login: the user enters a phone number, requests a code, and submits both to
 * ApiClient.loginBySmsCode. Text watchers call refreshButtons on every edit, so each button is
 * enabled only while its inputs pass FieldValidator. The counting flag keeps the code button
 * disabled during the resend countdown that startCountdown drives through handler. A successful
 * login stores the session in UserInfo and opens GuardsActivity; an unregistered number is
 * forwarded to InformationActivity for registration, along with the nickname and sex extras given
 * to start().
 */
package com.fenbedor.sdk.guards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.http.ResultCallback;
import com.fenbedor.sdk.guards.util.FieldValidator;
import com.fenbedor.sdk.guards.util.RegexChecker;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.UserInfo;
import com.fenbedor.sdk.guards.model.UserModel;

public class LoginActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText verifyEdit;
    private TextView verifyButton;
    private TextView commitButton;
    /**
     * Created in onCreate and used only to post countdown ticks; onDestroy clears it.
     */
    private Handler handler;
    /**
     * Set in submitLogin and read later by the login callback, so the saved account is the number
     * submitted, not whatever the field holds when the reply arrives.
     */
    private String phone;
    /**
     * True while a countdown is running; refreshButtons reads it so that typing a valid phone
     * number cannot re-enable the code button mid-countdown.
     */
    private boolean counting;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_login_activity);
        initViews();
        // Assigned after initViews; the watchers never use it, and the first countdown only starts
        // once a code request has returned.
        handler = new Handler();
    }

    protected void initViews() {
        findViewById(R.id.register_wx_get_verify_btn).setOnClickListener(this);
        findViewById(R.id.login_commit_btn).setOnClickListener(this);
        findViewById(R.id.login_protocol_tv).setOnClickListener(this);
        findViewById(R.id.login_privacy_policy_tv).setOnClickListener(this);
        findViewById(R.id.login_privacy_policy_tv).setOnClickListener(this);
        phoneEdit = findViewById(R.id.login_phone_num_et);
        verifyEdit = findViewById(R.id.login_virify_et);
        verifyButton = findViewById(R.id.register_wx_get_verify_btn);
        commitButton = findViewById(R.id.login_commit_btn);

        setTitle(R.string.fenbedor_login);

        bindWatchers();
    }

    private void bindWatchers() {
        /**
         * 手机号校验
         */
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshButtons();
            }
        });
        /**
         * 验证码校验
         */
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshButtons();

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.register_wx_get_verify_btn) {
            requestVerifyCode();
        } else if (view.getId() == R.id.login_commit_btn) {
            submitLogin();
        } else if (view.getId() == R.id.login_protocol_tv) {
            WebActivity.start(this, ApiClient.getUserAgreementUrl());
        } else if (view.getId() == R.id.login_privacy_policy_tv) {
            WebActivity.start(this, ApiClient.getUserSecretUrl());
        }

    }

    /**
     * 判断手机号和验证码的合法性，刷新按钮状态
     */
    private void refreshButtons() {
        String phone = phoneEdit.getText().toString();
        String verifyCode = verifyEdit.getText().toString();
        //手机号合法性判断
        String phoneErrorMsg = FieldValidator.validate(this, phone, FieldValidator.TYPE_PHONE);

        // 验证码合法性判断
        String codeErrorMsg = FieldValidator.validate(this, verifyCode, FieldValidator.TYPE_VERIFY_CODE);

        // The code button needs only a valid phone and no running countdown; the login button
        // needs both a valid phone and a valid code.
        verifyButton.setEnabled(!counting && RegexChecker.isEmpty(phoneErrorMsg));
        commitButton.setEnabled(RegexChecker.isEmpty(phoneErrorMsg) && RegexChecker.isEmpty(codeErrorMsg));
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Sends the current phone field text; request failures show a fixed error toast.
        ApiClient.requestLoginSmsCode(this, phoneEdit.getText().toString(), new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String msg) {
                ToastUtil.showError(LoginActivity.this, getString(R.string.fenbedor_err_request));
            }

            @Override
            public void onSuccess(HttpResultModel httpResultModel) {
                // The code field and countdown are set from the reply before the success flag is
                // checked. verifyTime is in milliseconds, so 60000 starts the countdown at 60
                // seconds.
                verifyEdit.setText(httpResultModel.verifyCode);
                startCountdown(httpResultModel.verifyTime / 1000);
                if (httpResultModel.getIsSuccess() == HttpResultModel.SUCCESS) {
                    // On success, any verifyTime other than a full minute (60 * 1000 ms) shows the
                    // one-minute error text.
                    if (httpResultModel.verifyTime != 60 * 1000) {
                        ToastUtil.showError(LoginActivity.this, getString(R.string.fenbedor_login_err_one_minute));
                    }
                } else {
                    ToastUtil.showError(LoginActivity.this, httpResultModel.getError());
                }
            }
        });
    }

    /**
     * 登陆
     */
    private void submitLogin() {
        // Re-validates phone, then code, showing the first failing message and stopping before any
        // request.
        phone = phoneEdit.getText().toString();
        String verifyCode = verifyEdit.getText().toString();

        //手机号合法性判断
        String phoneErrorMsg = FieldValidator.validate(this, phone, FieldValidator.TYPE_PHONE);
        if (!RegexChecker.isEmpty(phoneErrorMsg)) {
            ToastUtil.showError(this, phoneErrorMsg);
            return;
        }

        // 验证码合法性判断
        String codeErrorMsg = FieldValidator.validate(this, verifyCode, FieldValidator.TYPE_VERIFY_CODE);
        if (!RegexChecker.isEmpty(codeErrorMsg)) {
            ToastUtil.showError(this, codeErrorMsg);
            return;
        }
        ApiClient.loginBySmsCode(this, phone, verifyCode, new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String msg) {
                ToastUtil.showError(LoginActivity.this, getString(R.string.fenbedor_err_login));
            }

            @Override
            public void onSuccess(HttpResultModel httpResultModel) {
                if (httpResultModel != null) {
                    if (httpResultModel.getIsSuccess() == HttpResultModel.SUCCESS) {

                        // A successful reply without a session id does nothing: no data is stored
                        // and the screen stays open.
                        if (httpResultModel.getSessionId() != null) {

                            UserInfo.getInstance().setUserInfo(LoginActivity.this, phone, httpResultModel.getSessionId(),null);

                            GuardsActivity.start(LoginActivity.this);
                            finish();
                        }
                    } else if (httpResultModel.getIsSuccess() == HttpResultModel.ERROR_UNREGISTER) {

                        // The nickname and sex come from this activity's own start() extras and
                        // pass through unchanged; sex defaults to MALE when absent.
                        String nickName = getIntent().getStringExtra("nickname");
                        int sex = getIntent().getIntExtra("sex", UserModel.MALE);

                        // The submitted phone number becomes the username that InformationActivity
                        // registers.
                        InformationActivity.start(LoginActivity.this, phone, nickName, sex);

                        finish();
                    } else {
                        ToastUtil.showError(LoginActivity.this, httpResultModel.getError());
                    }
                }
            }
        });
    }

    /**
     * 倒计时
     *
     * @param seconds
     */
    private void startCountdown(final int seconds) {
        // Counts down one step per second by reposting itself with seconds - 1. Starting at 3
        // shows 3, 2 and 1 at one-second intervals, then restores the button at 0. A start value
        // of zero or less restores the button at once.
        if (seconds <= 0) {
            counting = false;
            verifyButton.setEnabled(true);
            verifyButton.setText(getString(R.string.fenbedor_login_get_verify));
        } else {
            counting = true;
            verifyButton.setEnabled(false);
            verifyButton.setText(getString(R.string.fenbedor_remain_second, seconds));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountdown(seconds - 1);
                }
            }, 1000);
        }

    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown runnables so no tick touches views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The nickname and sex extras are not used for login itself; they are only forwarded to
     * InformationActivity when the number is unregistered.
     */
    public static void start(Context context, String nickname, int sex) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

}
