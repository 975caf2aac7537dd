/*
 * Runs a password recovery screen in steps driven by button clicks: request a verification code
 * for an email address or mobile number, check the typed code against the one the server returned,
 * then look up the member and submit a new password. Each request posts an action parameter to the
 * same handler URL through passwordClient.a. The anonymous i callbacks store results in shared
 * fields: verifyCode feeds the code check and memberId feeds the reset request. The new password
 * inputs are assigned only in showResetView, which runs after a lookup response other than "-1".
 */
package com.cyvetix.cultour.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.b_2;
import com.ab.d.f;
import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchForPasswordActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleText;
	private ImageButton backButton;
	private Button getCodeButton, searchButton;
	private EditText emailInput, codeInput;
	private EditText pwdInput, confirmPwdInput;
	private LinearLayout confirmLayout, contentLayout;
	/**
	 * verifyCode starts empty so the code check cannot pass before a code arrives; memberId is set
	 * only when lookUpMember parses a response.
	 */
	private String verifyCode = "", memberId;
	private f passwordClient;
	private CountdownHandler timerHandler;
	private b_2 progressDialog;
	private RelativeLayout topLayout;
	/**
	 * Static, so the count of successful sends lasts across instances of this screen for the life
	 * of the process; nothing in this class resets it.
	 */
	public static int sendCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_for_pwd);
		passwordClient = MyApplication.abHelper;
		contentLayout = (LinearLayout) findView(R.id.ll_main);
		confirmLayout = (LinearLayout) findView(R.id.ll_confirm);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("忘记密码");
		emailInput = (EditText) findViewById(R.id.email);
		codeInput = (EditText) findViewById(R.id.yzm);
		searchButton = (Button) findViewById(R.id.searchPwdBtn);
		searchButton.setOnClickListener(this);
		getCodeButton = (Button) findViewById(R.id.get_yzm);
		getCodeButton.setOnClickListener(this);
		topLayout = (RelativeLayout) findViewById(R.id.layout_top);

		topLayout.setBackground(null);
		ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.get_yzm:
			// Email format is tested first; input matching neither format gets an error toast and
			// sends no request.
			if (CommonUtils.isEmail(emailInput.getText().toString().trim())) {
				sendVerifyCode(0);
			} else if (CommonUtils.isMobileNumber(emailInput.getText().toString().trim())){
				sendVerifyCode(1);
			} else {
				CommonUtils.showToastText(this, "手机号或邮箱输入错误！");
			}
			break;
		case R.id.modifyPwdBtn:
			checkNewPassword();
			break;

		case R.id.searchPwdBtn:
			if (CommonUtils.isEmail(emailInput.getText().toString().trim())
					|| CommonUtils.isMobileNumber(emailInput.getText().toString().trim())) {
				// The comparison is local, against the trimmed input; the isEmpty guard stops an
				// empty field from matching the initial empty verifyCode.
				if (!verifyCode.isEmpty() && codeInput.getText().toString().trim().equals(verifyCode)) {
					lookUpMember();
				} else {
					CommonUtils.showToastText(this, "验证码错误！");
				}
			} else {
				CommonUtils.showToastText(this, "手机号或邮箱输入错误！");
			}
			break;
		}

	}

	/**
	 * Lengths are checked after trimming, so "abc12 " counts as 5 characters and is rejected; only
	 * two matching trimmed values reach resetPassword.
	 */
	private void checkNewPassword() {
		String pwd = pwdInput.getText().toString().trim();
		String firm_pwd = confirmPwdInput.getText().toString().trim();
		if (pwd.length() < 6) {
			CommonUtils.showToastText(this, "密码长度不能小于6个字符！");
		} else if (!pwd.equals(firm_pwd)) {
			CommonUtils.showToastText(this, "密码前后输入不一致！");
		} else {
			resetPassword(pwd);
		}
	}

	private void resetPassword(String password) {
		progressDialog = showLoading();
		h params = new h();
		params.a("action", "setPassword");
		params.a("id", memberId);
		params.a("password", CommonUtils.md5(password));
		final String postURL = "http://portal.example/wyw.app/Sys/Ajax/MobileMemberHandler.ashx?";
		passwordClient.a(postURL, params, new i() {

			@Override
			public void b() {
			}

			@Override
			public void c() {
				progressDialog.dismiss();
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
			}

			@Override
			public void a(int i, String result) {
				System.out.println("修改结果 " + result);
				// Only the exact response "1" shows the success toast and closes the screen.
				if (result.equals("1")) {
					CommonUtils.showToastText(SearchForPasswordActivity.this, getResources().getString(R.string.reset_Pwd_success).toString());
					finish();
				}
			}
		});
	}


	private void lookUpMember() {

		progressDialog = showLoading();
		h params = new h();
		params.a("action", "forgotPassword");
		params.a("value", emailInput.getText().toString().trim());
		final String postURL = "http://portal.example/wyw.app/Sys/Ajax/MobileMemberHandler.ashx?";

		passwordClient.a(postURL, params, new i() {

			@Override
			public void b() {
			}

			@Override
			public void c() {
				progressDialog.dismiss();

			}

			@Override
			public void a(int statusCode, String content, Throwable error) {

			}

			@Override
			public void a(int i, String result) {
				// "-1" means no such member; any other response is read as JSON, taking MID from
				// the first entry of the "Member" array, e.g. {"Member":[{"MID":42}]} sets
				// memberId to "42".
				if (result.equals("-1")) {
					CommonUtils.showToastText(SearchForPasswordActivity.this, SearchForPasswordActivity.this.getResources().getString(R.string.user_not_exist));
				} else {
					try {
						JSONObject rootObject = new JSONObject(result);
						JSONArray memberlist = rootObject.getJSONArray("Member");
						JSONObject memberObject = memberlist.getJSONObject(0);
						memberId = memberObject.get("MID").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showResetView();
				}
			}
		});

	}

	/**
	 * Created in sendVerifyCode from a click, so it is bound to the UI thread's looper and the
	 * counting thread changes the button only through messages; the weak reference keeps queued
	 * messages from holding the activity.
	 */
	private static final class CountdownHandler extends Handler {

		WeakReference<SearchForPasswordActivity> activityRef = null;

		private CountdownHandler(SearchForPasswordActivity activity) {
			activityRef = new WeakReference<SearchForPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchForPasswordActivity activity = activityRef.get();
			// msg.what carries the seconds left; 0 is the last message and re-enables the button.
			if (msg.what > 0) {// 显示计时信息
				activity.getCodeButton.setText("重新发送(" + msg.what + "s)");
			} else {
				activity.getCodeButton.setEnabled(true);
				activity.getCodeButton.setText("获取验证码");
			}
		}
	}

	/**
	 * Hides confirmLayout and appends the new password form to contentLayout, routing modifyPwdBtn
	 * clicks back to onClick.
	 */
	private void showResetView() {
		titleText.setText(getResources().getString(R.string.find_pwd));
		View isReplyView = View.inflate(this, R.layout.search_for_password_layout1, null);
		Button confirmPwd = (Button) isReplyView.findViewById(R.id.modifyPwdBtn);
		pwdInput = (EditText) isReplyView.findViewById(R.id.pwd);
		confirmPwdInput = (EditText) isReplyView.findViewById(R.id.firm_pwd);
		confirmPwd.setOnClickListener(this);
		confirmLayout.setVisibility(View.GONE);
		contentLayout.addView(isReplyView);
	}

	/**
	 * @param type
	 *            查询类型（0 =邮箱，1=手机）
	 */
	private void sendVerifyCode(int type) {
		timerHandler = new CountdownHandler(this);
		// Sends are refused once six have succeeded: counts 0 to 5 pass, and the sixth success
		// raises sendCount to 6.
		if (sendCount > 5) {
			CommonUtils.showToastText(this, "已超过最大发送次数，请稍候注册！");
		} else {
			progressDialog = showLoading();
			h params = new h();

			if (type == 0) {
				params.a("action", "sendFromEmail");
				params.a("email", emailInput.getText().toString());
			} else {
				params.a("action", "newSendFromMobile");
				params.a("phone", emailInput.getText().toString());
				// Phone requests add a key, the MD5 of the phone text joined with a fixed suffix.
				params.a("key", CommonUtils.md5(emailInput.getText().toString()+ "SMS_KEY_SALT_PLACEHOLDER"));
			}
			final String postURL = "http://portal.example/wyw.app/Sys/Ajax/MobileMemberHandler.ashx?";
			passwordClient.a(postURL, params, new i() {

				@Override
				public void b() {
				}

				@Override
				public void c() {
					progressDialog.dismiss();
				}

				@Override
				public void a(int statusCode, String content, Throwable error) {
					CommonUtils.showToastText(SearchForPasswordActivity.this, error.getMessage());

				}

				@Override
				public void a(int i, String result) {
					// The response must parse as an integer: zero or less is a failure, while a
					// positive value is itself the code, e.g. "4821" becomes verifyCode and must
					// be typed exactly.
					if (Integer.parseInt(result) <= 0) {
						CommonUtils.showToastText(SearchForPasswordActivity.this, "发送失败，请重新发送！");
					} else {
						sendCount++;
						verifyCode = result;
						getCodeButton.setEnabled(false);
						new Thread() {
							@Override
							public void run() {
								// Counts 60 down to 0 inclusive, 61 messages one second apart,
								// stopping early once the activity is finishing.
								for (int i = 60; i >= 0 && !SearchForPasswordActivity.this.isFinishing(); i--) {
									timerHandler.sendEmptyMessage(i);
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}.start();
					}
				}
			});
		}
	}
}
