/*
 * Password change driven by an SMS code. The phone field starts with the stored user name, and a
 * code is requested only while the field still matches it; the request also starts a 60-second
 * countdown on the code button. Each tick writes the remaining seconds to preferences, so onResume
 * can restart the countdown from the last stored value. Submitting checks the four fields in order
 * and calls ApiClient.setSecurity. On success it stops the countdown, zeroes the stored value and
 * closes.
 */
package com.fenbedor.sdk.guards.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.http.ResultCallback;
import com.fenbedor.sdk.guards.util.EmojiChecker;
import com.fenbedor.sdk.guards.util.PrefsUtils;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.UserInfo;

/**
 * 更换密码
 */

public class ChangePwdActivity extends BaseActivity {

    /**
     * At most one timer runs at a time, because startCountDown cancels the previous one before
     * replacing it.
     */
    private CaptchaCountDownTimer countDownTimer;

    private EditText phoneEdit;
    private EditText captchaEdit;
    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    private TextView captchaButton;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_change_pwd);
        setTitleText(getString(R.string.fenbedor_change_change_pwd));
        initViews();
        initListeners();

    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_chg_phone);
        captchaEdit = (EditText) findViewById(R.id.et_chg_captcha);
        pwdEdit = (EditText) findViewById(R.id.et_chg_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_chg_confirm_pwd);
        captchaButton = (TextView) findViewById(R.id.tv_chg_captcha);
        submitButton = (TextView) findViewById(R.id.btn_chg_price);

        phoneEdit.setText(UserInfo.getInstance().getUserName());
    }

    private void initListeners() {
        captchaButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All four fields are read on every click, including back-button clicks handled by super.
        String phoneNum = phoneEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (v.getId() == R.id.tv_chg_captcha) {
            if (phoneNum.equals(UserInfo.getInstance().getUserName())) {
                // The countdown starts before the request is sent and keeps running whatever the
                // reply is.
                startCountDown(60);
                requestCaptcha(phoneNum);
            } else {
                ToastUtil.showToast(this, getString(R.string.fenbedor_changepwd_phone_not_same));
            }
        } else if (v.getId() == R.id.btn_chg_price) {
            // The checks stop at the first failure, in this order: empty phone, empty code, empty
            // password, empty confirmation, password and confirmation that differ, and a password
            // rejected by EmojiChecker.isValidPassword.
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(this, R.string.fenbedor_change_enter_phone, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(captcha)) {
                Toast.makeText(this, R.string.fenbedor_change_get_captcha, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, R.string.fenbedor_information_pwd, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(confirmPwd)) {
                Toast.makeText(this, R.string.fenbedor_change_enter_captcha_again, Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(confirmPwd)) {
                Toast.makeText(this, R.string.fenbedor_change_captcha_not_same, Toast.LENGTH_SHORT).show();
            } else if (!EmojiChecker.isValidPassword(pwd)) {
                Toast.makeText(this, R.string.fenbedor_change_captcha_length_error, Toast.LENGTH_SHORT).show();
            } else {
                changePassword(phoneNum, captcha, pwd);
            }
        }
    }

    private void startCountDown(int seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Seconds become milliseconds, with one-second ticks; for example, 60 gives a 60000 ms
        // timer.
        countDownTimer = new CaptchaCountDownTimer(seconds * 1000, 1000);
        countDownTimer.start();
    }

    private void requestCaptcha(String phoneNum) {
        ApiClient.requestSecuritySms(this, phoneNum, new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String error) {
                ToastUtil.showToast(ChangePwdActivity.this, ChangePwdActivity.this.getString(R.string.fenbedor_request_fail));
            }

            @Override
            public void onSuccess(HttpResultModel result) {
                captchaEdit.setText(result.getError());
            }
        });
    }

    private void changePassword(String phoneNum, String captcha, String pwd) {
        ApiClient.setSecurity(this, phoneNum, captcha, pwd, new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String error) {
                ToastUtil.showToast(ChangePwdActivity.this, ChangePwdActivity.this.getString(R.string.fenbedor_request_fail));
            }

            @Override
            public void onSuccess(HttpResultModel result) {
                // A reply that is not a success shows the server's error text when there is one,
                // and otherwise a generic unknown-failure message.
                if (result.getIsSuccess() == HttpResultModel.SUCCESS) {
                    Toast.makeText(ChangePwdActivity.this, R.string.fenbedor_change_change_success, Toast.LENGTH_SHORT).show();
                    cancelCountDown();
                    // Zeroing the stored seconds stops onResume from restarting a countdown after
                    // success.
                    PrefsUtils.putLong(ChangePwdActivity.this, "get_msg_code_count_down_time", 0L);
                    finish();
                } else if (!TextUtils.isEmpty(result.getError())) {
                    ToastUtil.showToast(ChangePwdActivity.this, result.getError());
                }  else {
                    ToastUtil.showToast(ChangePwdActivity.this, ChangePwdActivity.this.getString(R.string.fenbedor_result_fail_unkonwn));
                }

            }
        });
    }

    //取消倒计时
    private void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            // Only the label is restored here; the button's enabled state is not touched.
            captchaButton.setText(R.string.fenbedor_login_register_verification_code);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero means no countdown is pending. For example, leaving the screen with 37 stored
        // restarts a 37-second timer here, and because onResume also follows onCreate, a value
        // left from an earlier visit resumes too.
        long count = PrefsUtils.getLong(this, "get_msg_code_count_down_time", 0L);
        if (count != 0) {
            startCountDown((int) count);
        }
    }

    class CaptchaCountDownTimer extends CountDownTimer {

        /**
         * This is an inner class, not a static one, so its callbacks can reach captchaButton and
         * the activity.
         */
        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 59400 ms shows "59S" and stores 59. The button
            // stays disabled while the timer ticks.
            captchaButton.setText(millisUntilFinished / 1000 + "S");
            PrefsUtils.putLong(ChangePwdActivity.this, "get_msg_code_count_down_time", millisUntilFinished / 1000);
            captchaButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // When the timer runs out, the button is re-enabled with the resend label and the
            // stored seconds are reset to zero.
            captchaButton.setText(R.string.fenbedor_login_click_resend);
            PrefsUtils.putLong(ChangePwdActivity.this, "get_msg_code_count_down_time", 0L);
            captchaButton.setEnabled(true);
        }
    }

}
