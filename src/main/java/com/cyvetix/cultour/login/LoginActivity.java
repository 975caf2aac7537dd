/*
 * Runs a combined sign-in and sign-up screen. Two tabs set mode to 1 for password login or -1 for
 * phone registration, reshape the same form and slide an indicator under the chosen tab.
 * Registration first requests an SMS code and keeps the server's reply and the phone it went to.
 * It registers only when both match the input, then logs in with the new account. Password login
 * and ShareSDK login through WeChat, QQ or Sina Weibo store the member id and profile in
 * MyApplication and PreferenceUtils, then fetch details; saving those details sets the result,
 * closes the screen and submits a push alias.
 */
package com.cyvetix.cultour.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ab.d.h;
import com.ab.d.i;
import com.ab.f.l;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.NormalWebViewActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.PushTagAlias;
import com.cyvetix.cultour.utils.PushTagAliasManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the views wired in initViews, and PlatformActionListener to
 * receive the ShareSDK results started in authorize.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, PlatformActionListener {

	/**
	 * Set to 1 by showLoginMode and -1 by showRegisterMode; onClick and login read it to choose
	 * which checks and requests run.
	 */
	private int mode;

	private CardView cardView;
	private LinearLayout bottomLine, bottomButtons;

	private TextView loginTab, registerTab;
	private TextView titleText;

	private View indicator;

	private EditText phoneEdit;
	private LinearLayout codeLayout;
	private EditText codeEdit;
	private TextView getCodeText;
	private EditText passwordEdit;

	private Button actionButton;
	private RelativeLayout buttonsLayout;
	private ImageView protocolCheckView;
	private TextView protocolText, forgetText;
	private ImageButton qqButton, wechatButton, sinaButton;

	private String loginType = ""; // 登录方式
	private String userName = null;
	private String password = null;
	private String thirdPartyId = null; // 微信用户的openid、QQ用户的openid、sina用户的uid
	private String thirdPartyIcon = null;
	private String thirdPartyName = null;
	private String unionId = null; // 微信Uinonid
	private Button spareButton = null; // 暂无用处

	private int platformType; // 1 为微信登录，2 为 QQ登录，3 为Sina登录

	private final String className = "com.cyvetix.cultour.login.LoginActivity";

	/**
	 * Seconds left before another code may be requested; startCountdown lowers it once per second
	 * and puts it back to 60 on reaching 0.
	 */
	private int countdown = 60;
	private boolean registering = false; // 标识是否注册过程中
	/**
	 * Only posts and re-posts the countdown runnable; handleMessage ignores any message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private boolean canResend = true; // 标识是否可以再次请求验证码

	/**
	 * Counts successful code sends; sendVerifyCode passes while the count is 0 through 5 and
	 * refuses above 5, so at most six codes go out per activity instance.
	 */
	private int requestCount; // 请求验证码次数

	/**
	 * Compared as text with the typed code in onClick, and set only after a positive reply.
	 */
	private String verifyCode = ""; // 服务器返回的验证码

	/**
	 * Registration requires the current phone field to equal this exactly, so changing the number
	 * after sending means a new code is needed.
	 */
	private String verifiedPhone = ""; // 验证码发往的手机号

	private boolean isSafe = false; // 账户安全进入

	private boolean protocolAgreed = false; // 同意协议

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Read from the launching intent's is_safe extra, defaulting to false.
		isSafe = getIntent().getBooleanExtra("is_safe", false);

		initViews();

		// In this sentence 《服务协议》 occupies indices 7 to 12 and 《隐私政策》 occupies 14 to 19. The
		// end-exclusive ranges 7–13 and 14–20 therefore cover each title with its brackets, and
		// they must be recounted if the text changes.
		SpannableString spannableStringBuilder = new SpannableString("我已阅读并同意《服务协议》和《隐私政策》");
		// Each span opens its document page in NormalWebViewActivity through the url extra.
		ClickableSpan protocol = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent protoIntent = new Intent(LoginActivity.this, NormalWebViewActivity.class);
				protoIntent.putExtra("url", "http://files.example/protocol/app/user-app-protocol.html");
				startActivity(protoIntent);
			}
		};
		ClickableSpan privacy = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent protoIntent = new Intent(LoginActivity.this, NormalWebViewActivity.class);
				protoIntent.putExtra("url", "http://files.example/protocol/app/user-app-privacy.html");
				startActivity(protoIntent);
			}
		};
		spannableStringBuilder.setSpan(protocol, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(privacy, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00b7f3")), 7, 13,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00b7f3")), 14, 20,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// setMovementMethod routes taps on the text to the ClickableSpans but also turns focusable
		// and clickable on, so the three calls after it must stay after it to switch those off.
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
		protocolText.setFocusable(false);
		protocolText.setClickable(false);
		protocolText.setLongClickable(false);
		protocolText.setText(spannableStringBuilder);
	}

	private void initViews() {
		initTitleBar();
		loginTab = (TextView) findViewById(R.id.tv_login);
		loginTab.setOnClickListener(this);
		registerTab = (TextView) findViewById(R.id.tv_register);
		registerTab.setOnClickListener(this);
		indicator = findViewById(R.id.view_indicator);

		phoneEdit = (EditText) findViewById(R.id.et_phone_num);
		codeLayout = (LinearLayout) findViewById(R.id.ll_code);
		codeEdit = (EditText) findViewById(R.id.et_code);
		// Hidden here as well, because the switchMode call below only applies its layout on a
		// later turn of the UI loop.
		codeLayout.setVisibility(View.GONE);
		getCodeText = (TextView) findViewById(R.id.tv_get_code);
		getCodeText.setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.et_password);

		actionButton = (Button) findViewById(R.id.bt_action);
		actionButton.setOnClickListener(this);
		buttonsLayout = (RelativeLayout) findView(R.id.ll_btns);
		protocolCheckView = (ImageView) findView(R.id.iv_confirm_protocol);
		protocolCheckView.setOnClickListener(this);
		protocolText = (TextView) findView(R.id.tv_protocol_privacy);
		forgetText = (TextView) findView(R.id.tv_forget);
		forgetText.setOnClickListener(this);
		qqButton = (ImageButton) findViewById(R.id.ib_qq_login);
		qqButton.setOnClickListener(this);
		wechatButton = (ImageButton) findViewById(R.id.ib_wechat_login);
		wechatButton.setOnClickListener(this);
		sinaButton = (ImageButton) findViewById(R.id.ib_sina_login);
		sinaButton.setOnClickListener(this);

		cardView = (CardView) findViewById(R.id.card_view);
		bottomLine = (LinearLayout) findViewById(R.id.ll_bottom_line);
		bottomButtons = (LinearLayout) findViewById(R.id.ll_bottom_button);

		// 初始模式
		switchMode(1);
	}

	private void initTitleBar() {
		ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * Clears both input fields at once but posts the layout change to loginTab, so moveIndicator
	 * reads tab positions and sizes after layout; on the first call from initViews they would
	 * still be zero. A state other than 1 or -1 only clears the fields.
	 */
	private void switchMode(final int state) {
		passwordEdit.setText("");
		codeEdit.setText("");

		loginTab.post(new Runnable() {
			@Override
			public void run() {
				if (state == 1)
					showLoginMode();
				else if (state == -1)
					showRegisterMode();
			}
		});
	}

	private void showLoginMode() {
		titleText.setText("登录");
		phoneEdit.setHint("请输入账号/手机号/邮箱");
		mode = 1;
		moveIndicator(loginTab);

		// The code row is needed only for registration, so login mode hides it and brings back the
		// forgot-password link and the third-party buttons.
		codeLayout.setVisibility(View.GONE);
		actionButton.setText("登录");
		forgetText.setVisibility(View.VISIBLE);
		buttonsLayout.setGravity(Gravity.END);
		bottomLine.setVisibility(View.VISIBLE);
		bottomButtons.setVisibility(View.VISIBLE);
	}

	private void showRegisterMode() {
		titleText.setText("注册");
		mode = -1;
		moveIndicator(registerTab);

		codeLayout.setVisibility(View.VISIBLE);
		phoneEdit.setHint("请输入账号/手机号");
		actionButton.setText("立即注册");
		forgetText.setVisibility(View.GONE);
		buttonsLayout.setGravity(Gravity.CENTER);
		bottomLine.setVisibility(View.GONE);
		bottomButtons.setVisibility(View.GONE);
	}

	/**
	 * Centres the indicator under target. For a tab at x 100 that is 200 wide and an indicator 40
	 * wide, this gives 100 + 100 − 20 = 180. Widths are halved with integer division, so odd
	 * widths round down.
	 */
	private void moveIndicator(View target) {
		float x = target.getX() + (target.getWidth() / 2) - (indicator.getWidth() / 2);
		indicator.animate().translationX(x).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_qq_login:
			// platformType must be set before thirdPartyLogin, which picks the platform from it;
			// onComplete, requestThirdPartyLogin and uploadThirdPartyInfo read it later as well.
			platformType = 2;
			thirdPartyLogin();
			break;
		case R.id.ib_wechat_login:
			platformType = 1;
			thirdPartyLogin();
			break;
		case R.id.ib_sina_login:
			platformType = 3;
			thirdPartyLogin();
			break;
		case R.id.tv_login:
			switchMode(1);
			break;
		case R.id.tv_register:
			switchMode(-1);
			break;
		case R.id.tv_get_code:
			// Trimmed only for these checks; sendVerifyCode reads the field again untrimmed.
			String num = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(num)) {
				DialogUtils.showToast("请输入账号");
				phoneEdit.setFocusable(true);
				phoneEdit.requestFocus();
				break;
			}
			// Set as soon as the field is non-empty, even if the number check below fails;
			// register later sends it as the type parameter.
			this.loginType = "mobile";
			if (!CommonUtils.isMobileNumber(num)) {
				DialogUtils.showToast("请输入正确的手机号");
				phoneEdit.setFocusable(true);
				phoneEdit.requestFocus();
				break;
			}

			sendVerifyCode();
			break;
		case R.id.bt_action:
			if (mode == 1) {
				// 单独使用密码登录，调用登录接口
				if (!protocolAgreed){
					DialogUtils.showToast("您还未阅读并同意《用户协议》和《隐私政策》");
					break;
				}
				login();
			} else if (mode == -1) {
				// 注册
				String code = codeEdit.getText().toString().trim();
				if (!protocolAgreed){
					DialogUtils.showToast("您还未阅读并同意《用户协议》和《隐私政策》");
					break;
				}
				if (TextUtils.isEmpty(code)) {
					DialogUtils.showToast("请输入验证码");
				} else if (verifyCode.equals(code) && phoneEdit.getText().toString().equals(verifiedPhone) && !registering) {
					register();
				} else {
					CommonUtils.showToastText(mActivity, "验证码不正确，请重新输入！");
					codeEdit.setText("");
				}
			}
			break;
		case R.id.iv_confirm_protocol:
			// The icon shows the state about to be entered, so it is swapped before protocolAgreed
			// is flipped.
			if (protocolAgreed)
				protocolCheckView.setImageResource(R.drawable.ic_protocol_unconfirm);
			else
				protocolCheckView.setImageResource(R.drawable.ic_protocol_confirm);
			protocolAgreed = !protocolAgreed;
			break;
		case R.id.tv_forget:
			Intent intent = new Intent(this, SearchForPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 获取验证码
	private void sendVerifyCode() {
		// Checked before the button is disabled, so once the limit is reached the button stays
		// enabled and each tap only repeats this toast.
		if (requestCount > 5) {
			DialogUtils.showToast("已达到最大请求次数");
			return;
		}
		// Stays disabled until the request fails or the countdown ends, which prevents overlapping
		// sends.
		getCodeText.setEnabled(false);
		loadingDialog = showLoading();
		// Captured now so that verifiedPhone records the number the code was sent to, even if the
		// field is edited while the request runs.
		final String phone = phoneEdit.getText().toString();

		h params = new h();
		params.a("action", "newSendFromMobile");
		params.a("phone", phoneEdit.getText().toString());
		// The key is the CommonUtils.md5 digest of the phone text followed by a fixed string.
		params.a("key", CommonUtils.md5(phoneEdit.getText().toString() + "APP_KEY_PLACEHOLDER"));

		httpClient.b("http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx?", params, new i() {
			@Override
			public void b() {

			}

			@Override
			public void c() {
				loadingDialog.dismiss();
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				getCodeText.setEnabled(true);
				CommonUtils.showToastText(LoginActivity.this, error.getMessage());
			}

			@Override
			public void a(int statusCode, String content) {
				// A reply of zero or below is a failed send and re-enables the button. A positive
				// reply is both the success flag and the code itself, which is kept in verifyCode
				// for onClick to compare.
				int result = Integer.parseInt(content);
				if (result <= 0) {
					getCodeText.setEnabled(true);
					CommonUtils.showToastText(LoginActivity.this, "发送失败，请重新发送！");
				} else {
					requestCount++;
					verifyCode = content;
					verifiedPhone = phone;
					startCountdown();
				}
			}
		});
	}

	/**
	 * Each pass shows the count, decrements it and reschedules itself one second later. Starting
	 * from 60, the label shows 60 down to 2. On the sixtieth pass, about 59 seconds in, the count
	 * reaches 0 and the label, button and counter are reset in that same pass, so 1s is
	 * overwritten before it appears.
	 */
	private void startCountdown() {
		canResend = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				getCodeText.setText("重新发送 " + countdown + "s");
				countdown--;
				if (countdown == 0) {
					canResend = true;
					getCodeText.setText("获取验证码");
					countdown = 60;
					getCodeText.setEnabled(true);
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

	// 注册
	private void register() {
		// Only the trimmed value is checked for emptiness; the digest sent below is taken from the
		// field untrimmed.
		String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			DialogUtils.showToast("请输入密码");
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
		} else {
			loadingDialog = showLoading();
			h params = new h();
			params.a("action", "Register");
			params.a("Name", phoneEdit.getText().toString());
			// Sent as its CommonUtils.md5 digest, whereas loginWithPassword sends the password as
			// typed.
			params.a("Pwd", CommonUtils.md5(passwordEdit.getText().toString()));
			params.a("type", this.loginType);
			params.a("nickName", "");
			params.a("proviceName", DataTransfer.getInstance().getLocateProvinceName());
			params.a("cityName", DataTransfer.getInstance().getLocateCityName());
			httpClient.a("http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx?", params, new i() {
				@Override
				public void b() {
					registering = true;
				}

				@Override
				public void c() {
					registering = false;
					loadingDialog.dismiss();
				}

				@Override
				public void a(int statusCode, String content, Throwable error) {
					CommonUtils.showToastText(LoginActivity.this, error.getMessage());
				}

				@Override
				public void a(int statusCode, String content) {
					// A reply of -1 means the phone is already registered. Any other reply is
					// parsed as JSON whose count field appears in the toast, and then login()
					// signs in with the same fields.
					if (!content.equals("-1")) {
						try {
							JSONObject newsObject = new JSONObject(content);
							CommonUtils.showToastText(LoginActivity.this, "恭贺您成为本平台第" + newsObject.getString("count") + "位注册用户！您将获得我们最好的长期服务。");
							// mode is still -1 here, so login skips its empty-name check but still
							// runs the l.b and password checks.
							login();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						CommonUtils.showToastText(LoginActivity.this, "该手机号已被注册！");
					}
				}
			});
		}
	}


	/**
	 * 登陆前的检测
	 */
	private void login() {

		// Kept in fields because the loading callback below runs later and passes these values to
		// loginWithPassword.
		userName = phoneEdit.getText().toString();
		password = passwordEdit.getText().toString();
		if (mode == 1) {
			if (!userName.contains("@") && !userName.contains(".c")) {
			}
			if (TextUtils.isEmpty(userName)) {
				CommonUtils.showToastResId(mActivity, R.string.error_name);
				phoneEdit.setFocusable(true);
				phoneEdit.requestFocus();
				return;
			}
		}
		// A value below 3 from l.b rejects the name in either mode.
		if (l.b(userName) < 3) {
			CommonUtils.showToastResId(mActivity, R.string.error_name_length1);
			phoneEdit.setFocusable(true);
			phoneEdit.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(password)) {
			CommonUtils.showToastResId(mActivity, R.string.error_pwd);
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
			return;
		}
		if (l.b(password) < 3) {
			CommonUtils.showToastText(mActivity, "密码长度不能少于3个字符");
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
			return;
		}

		// Nothing is sent here; the request starts from the a() callback handed to
		// showLoadingWithCallback.
		loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {

			@Override
			public void a() {
				loginWithPassword(userName, password);
			}
		});
	}

	/**  三方登录  */
	private void thirdPartyLogin() {
		// Each branch calls removeAccount(true) so the user authorizes afresh on every tap, then
		// passes the platform to authorize. The WeChat branch shows a warning when its client is
		// not valid but still goes on to authorize.
		switch (platformType) {
			case 1:
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.removeAccount(true);
				wechat.SSOSetting(false);
				if (!wechat.isClientValid()) {
					CommonUtils.showToastText(mActivity, "微信未安装,请先安装微信");
				}
				authorize(wechat);
				break;
			case 2:
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.removeAccount(true);
				qq.SSOSetting(false);
				authorize(qq);
				break;
			case 3:
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				sina.removeAccount(true);
				sina.SSOSetting(false);
				authorize(sina);
				break;
			default:
				break;
		}
	}

	/**
	 * Registers this activity as listener before showUser(null), which asks ShareSDK for the
	 * current user's profile and reports back through onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
		// Only user-info results are handled; other action codes are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDb = platform.getDb();

			thirdPartyId = platDb.getUserId();
			thirdPartyIcon = platDb.getUserIcon();
			thirdPartyName = platDb.getUserName();
			// Only WeChat supplies unionid; for QQ and Sina the key is absent and the cast yields
			// null.
			unionId = (String) hashMap.get("unionid");

			loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
				@Override
				public void a() {
					requestThirdPartyLogin();
				}
			});
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Errors are only printed, so the user sees no message and stays on this screen.
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Log.d("Update", "用户取消了登录");
	}

	/**
	 * 用户登录
	 */
	public void loginWithPassword(String mStr_name2, String mStr_pwd2) {

		// Name and password are sent as typed, without hashing.
		h params = new h();
		params.a("action", "login");
		params.a("name", mStr_name2);
		params.a("pwd", mStr_pwd2);
		httpClient.a("http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx?", params, new i() {
			@Override
			public void b() {

			}

			@Override
			public void c() {
				loadingDialog.dismiss();
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				// On failure the toast shows the response body rather than the error.
				CommonUtils.showToastText(mActivity, content);
			}

			@Override
			public void a(int statusCode, String content) {
				Log.i("success", content);
				try {
					JSONObject jsonmain = new JSONObject(content);
					// An empty Member array means the name or password did not match. An entry
					// with STATUS 0 is a cancelled account, and the return stops processing there
					// without storing anything.
					JSONArray jsonarray = jsonmain.getJSONArray("Member");
					if (jsonarray.length() != 0) {
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject2 = jsonarray.getJSONObject(i);
							String userId = jsonobject2.getString("MID");
							String status = jsonobject2.getString("STATUS");
							if (status.equals("0")) {
								CommonUtils.showToastText(mActivity, "该账号已注销");
								return;
							}
							String name = jsonobject2.getString("NICKNAME");
							String headimage = jsonobject2.getString("LITPIC");
							String mobile = jsonobject2.getString("MOBILE");
							String sex = jsonobject2.getString("SEX");
							MyApplication.userName = name;
							// A head image without http is prefixed with the server base in
							// MyApplication, while the preferences keep the raw value.
							if (headimage.contains("http"))
								MyApplication.headImageUrl = headimage;
							else
								MyApplication.headImageUrl = "http://api.example/" + headimage;

							// Only a non-empty MID is saved and followed by fetchMemberDetail,
							// which is what eventually closes the screen; with an empty MID only
							// the log line runs.
							if (!TextUtils.isEmpty(userId)) {
								MyApplication.userId = userId;
								PreferenceUtils.putString(LoginActivity.this, "userid", MyApplication.userId);
								PreferenceUtils.putString(LoginActivity.this, "name", name);
								PreferenceUtils.putString(LoginActivity.this, "headimage", headimage);
								PreferenceUtils.putString(LoginActivity.this, "mobile", mobile);
								PreferenceUtils.putString(LoginActivity.this, "sex", sex);
								// 获取用户详细信息
								fetchMemberDetail();
							}
							Log.i("success", userId);
						}
					} else {
						CommonUtils.showToastText(mActivity, "用户名或密码错误，请重新输入");
						passwordEdit.setText("");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置别名
	 *
	 * @param alias
	 */
	private void setJpushAlias(String alias) {
		com.ab.f.i.a(LoginActivity.class, "注册 Jpush 别名 : " + alias);
		PushTagAlias.TagAliasBean tagAliasBean = new PushTagAlias.TagAliasBean();
		tagAliasBean.action = 2;
		tagAliasBean.isAliasAction = true;
		// Hyphens are stripped before the id is used as the alias, so ab-12-cd becomes ab12cd.
		tagAliasBean.alias = alias.replaceAll("-", "");
		// 调用Sdk的方法来设置别名
		PushTagAliasManager.getTagAliasInstance().submit(tagAliasBean);
	}

	// 用三方账号的id查询会员；返回"0"时先提交三方账号信息，再重新查询。
	private void requestThirdPartyLogin() {
		h params = new h();
		// Each platform uses its own action name and id parameter, and only WeChat adds unionId;
		// any other platformType sends no action.
		switch (platformType) {
			case 1: // 微信
				params.a("action", "LoginWeixin");
				params.a("weixinId", thirdPartyId);
				params.a("unionId", unionId);
				break;
			case 2: // QQ
				params.a("action", "LoginQQ");
				params.a("openId", thirdPartyId);
				break;
			case 3: // Sina
				params.a("action", "LoginSina");
				params.a("uid", thirdPartyId);
				break;
			default:
				break;
		}
		httpClient.a("http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx?", params, new i() {
			@Override
			public void b() {
			}

			@Override
			public void c() {
				loadingDialog.dismiss();
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, content);
			}

			@Override
			public void a(int statusCode, String content) {
				// 返回"0"表示首次三方登录，需先提交头像等信息
				if ("0".equals(content))
					uploadThirdPartyInfo();
				try {
					JSONObject jsonmain = new JSONObject(content);
					JSONArray jsonarray = jsonmain.getJSONArray("Member");
					if (jsonarray.length() == 0)
						CommonUtils.showToastText(mActivity, "您还未注册");
					else {
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject2 = jsonarray.getJSONObject(i);
							String userId = jsonobject2.getString("MID");
							String name = jsonobject2.getString("NICKNAME");
							String headimage = jsonobject2.getString("LITPIC");
							// Unlike password login, this has no STATUS check and stores only id,
							// name and head image before fetching details.
							if (!TextUtils.isEmpty(userId)) {
								MyApplication.userId = userId;
								MyApplication.userName = name;
								if (headimage.contains("http"))
									MyApplication.headImageUrl = headimage;
								else
									MyApplication.headImageUrl = "http://api.example/" + headimage;

								PreferenceUtils.putString(LoginActivity.this, "userid", MyApplication.userId);
								PreferenceUtils.putString(LoginActivity.this, "name", name);
								PreferenceUtils.putString(LoginActivity.this, "headimage", headimage);
								// 获取用户详细信息
								fetchMemberDetail();
							}
							Log.i("success", userId);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Swaps the current loading dialog for a new one. After a successful upload it calls
	 * requestThirdPartyLogin again so the now-known account is looked up and stored.
	 */
	private void uploadThirdPartyInfo() {
		loadingDialog.dismiss();
		loadingDialog = showLoading();

		h params = new h();
		switch (platformType) {
			case 1:
				params.a("action", "WeixinInfo");
				params.a("weixinId", thirdPartyId);
				params.a("nickname", thirdPartyName);
				params.a("image", thirdPartyIcon);
				params.a("unionId", unionId);
				break;
			case 2:
				params.a("action", "QQInfo");
				params.a("openId", thirdPartyId);
				params.a("nickname", thirdPartyName);
				params.a("image", thirdPartyIcon);
				break;
			case 3:
				params.a("action", "SinaInfo");
				params.a("uid", thirdPartyId);
				// Sina sends the nickname under name rather than nickname.
				params.a("name", thirdPartyName);
				params.a("image", thirdPartyIcon);
				break;
			default:
				break;
		}
		httpClient.a("http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx?", params, new i() {
			@Override
			public void b() {
			}

			@Override
			public void c() {
				loadingDialog.dismiss();
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(LoginActivity.this, error.getMessage());
			}

			@Override
			public void a(int statusCode, String content) {
				requestThirdPartyLogin();
			}
		});
	}

	/**
	 * 获取用户详细信息
	 */
	private void fetchMemberDetail() {
		// Uses MyApplication.abHelper instead of httpClient and sends MyApplication.userId, so it
		// must run only after that id has been set.
		h params = new h();
		params.a("action", "MemberDetail1");
		params.a("memberId", MyApplication.userId);
		MyApplication.abHelper.a("http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx?", params, new i() {
			@Override
			public void b() {

			}

			@Override
			public void c() {
				// Dismisses whichever dialog loadingDialog holds at that moment.
				loadingDialog.dismiss();
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				Log.e("Update", error.toString());
			}

			@SuppressLint("NewApi")
			@Override
			public void a(int statusCode, String content) {
				Log.i("Update", content);
				saveMemberDetail(content);
			}
		});
	}

	/**
	 * 保存用户详细信息到PREF
	 *
	 * @param content
	 *            网络访问得到的字符串内容
	 */
	private void saveMemberDetail(String content) {
		// Any exception, including a missing key, is caught and printed, and in that case the
		// activity is not finished.
		try {
			JSONObject jsonBase = new JSONObject(content);
			JSONArray jsonContent = jsonBase.getJSONArray("Member");
			for (int i = 0; i < jsonContent.length(); i++) {
				JSONObject memberObj = jsonContent.getJSONObject(i);
				String userName = memberObj.getString("NICKNAME");
				MyApplication.userName = userName;
				String userImage = memberObj.getString("LITPIC");
				// Overwrites the head image, mobile and sex saved from the login reply with the
				// detail values.
				PreferenceUtils.putString(mActivity, "headimage", userImage);

				String mobile = memberObj.getString("MOBILE");
				PreferenceUtils.putString(mActivity, "mobile", mobile);
				String userSex = memberObj.getString("SEX");
				PreferenceUtils.putString(mActivity, "sex", userSex);

				String spotId = "";
				String spotName = "";
				String spotImage = "";
				String spotAddress = "";
				// SPOTID must be an object whose keys end with a colon. When ID: is absent, the
				// four spot preferences are written as empty strings, replacing any earlier spot.
				JSONObject spotObj = memberObj.getJSONObject("SPOTID");
				if (spotObj.has("ID:")) {
					spotId = spotObj.getString("ID:");
					spotName = spotObj.getString("KINDNAME:");
					spotImage = spotObj.getString("LITPIC:");
					spotAddress = spotObj.getString("ADDRESS:");
				}
				PreferenceUtils.putString(mActivity, "spotId", spotId);
				PreferenceUtils.putString(mActivity, "spotName", spotName);
				PreferenceUtils.putString(mActivity, "spotLitpic", spotImage);
				PreferenceUtils.putString(mActivity, "spotAddress", spotAddress);
				// Result code 1 is set before finish so the starting activity receives it; finish
				// only schedules closing, so hideKeyboard and the alias submission still run
				// afterwards.
				this.setResult(1);
				finish();
				hideKeyboard();
				// 设置别名
				setJpushAlias(MyApplication.userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
