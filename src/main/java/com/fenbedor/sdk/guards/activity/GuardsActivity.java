/*
 * Drives the main protection screen: a tap arms a three-second SOS countdown, a long press starts
 * the silent alarm, and while an event is open a downward drag on the SOS button reveals a
 * password panel whose entry is sent to the server to stop the event. Shared state lives in the
 * UserInfo singleton (danger flag, event id, event time, contact count). Replies from getStatus,
 * getContactList and stopEvent update that state, and refreshSosState renders it into one of two
 * layouts. onCreate builds the views and requests permissions, onResume re-queries danger state
 * and contacts, and onStop cancels any pending countdown, disguise audio and arrow animation. The
 * screen also plays a disguise audio clip with a clip-level animation and opens a disguise call
 * screen, reporting each use to the server.
 */
package com.fenbedor.sdk.guards.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.http.ResultCallback;
import com.fenbedor.sdk.guards.util.DensityUtils;
import com.fenbedor.sdk.guards.util.PrefsUtils;
import com.fenbedor.sdk.guards.util.LocationHelper;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.model.Digest;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.User;
import com.fenbedor.sdk.guards.model.UserInfo;
import com.fenbedor.sdk.guards.view.CommonTipDialog;
import com.fenbedor.sdk.guards.view.GuideDialog;
import com.fenbedor.sdk.guards.view.MovingArrowLayout;
import com.fenbedor.sdk.guards.view.PayPwdEditText;
import com.fenbedor.sdk.guards.view.SilenceSosDialog;

/**
 * 主界面
 */
public class GuardsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 一键报警入口
     */
    private ImageView sosButton;
    /**
     * 伪装语音出入口
     */
    private View disguiseVoiceButton;
    /**
     * 伪装电话出入口
     */
    private View disguiseCallButton;
    /**
     * 语音动画图片
     */
    private ClipDrawable voiceLevelDrawable;
    /**
     * 顶部文字
     */
    private TextView statusText;
    /**
     * 底部文字
     */
    private TextView tipText;
    /**
     * 教程
     */
    private MovingArrowLayout guideLayout;
    /**
     * 解除事件
     */
    private ImageView relieveTipImage;
    /**
     * 一键报警箭头
     */
    private ImageView arrowImage;
    /**
     * 一键报警图标
     */
    private ImageView dotImage;
    /**
     * Tag for this screen's log lines; the countdown's tick log uses its own literal tag instead.
     */
    private final String logTag = "GuardsActivity";
    /**
     * 定位助手
     */
    private LocationHelper locationHelper;
    /**
     * SOS状态
     */
    private boolean sosReady = true;
    /**
     * 紧急联系人为空
     */
    private RelativeLayout noContactsLayout;
    /**
     * 设置按钮点击事件
     */
    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens settings for a result with request code 11.
            SettingActivity.start(GuardsActivity.this, 11);
        }
    };

    private TextView sosTipText;
    private TextView operationText;
    private FrameLayout sosContainer;
    private LinearLayout inputPwdContainer;
    private PayPwdEditText payPwdInput;
    private FrameLayout slideUpView;
    /**
     * Ticks every 900 ms over 3000 ms, an interval shorter than a second, so each whole-second
     * value gets a tick despite timer drift; onFinish opens the SOS screen.
     */
    private CountDownTimer sosCountDown = new CountDownTimer(3000, 900) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("countdown", "***" + millisUntilFinished);
            // Adds 100 ms before integer division so times just under a boundary round up: ticks
            // near 3000, 2100 and 1200 ms map to 3, 2 and 1, while any value below 900 would map
            // to 0, match no case and leave the image unchanged.
            switch ((int) ((millisUntilFinished + 100) / 1000)) {
                case 3:
                    sosButton.setImageDrawable(getResources().getDrawable(R.drawable.fenbedor_ic_count_down3));
                    break;
                case 2:
                    sosButton.setImageDrawable(getResources().getDrawable(R.drawable.fenbedor_ic_count_down2));
                    break;
                case 1:
                    sosButton.setImageDrawable(getResources().getDrawable(R.drawable.fenbedor_ic_count_down1));
                    break;
            }
        }

        @Override
        public void onFinish() {
            // sosReady is lowered for the duration of this method and raised again at its end, and
            // cancelSos returns early while it is false; sosActive is cleared so the next tap arms
            // a new countdown instead of cancelling.
            sosReady = false;
            sosActive = false;
            sosButton.setImageDrawable(getResources().getDrawable(R.drawable.fenbedor_ic_sos));
            Intent intent = new Intent(GuardsActivity.this, SosActivity.class);
            startActivity(intent);
            // Marking danger here is what enables the drag-to-password gesture and the in-danger
            // layout once this screen resumes.
            UserInfo.getInstance().setInDanger(true);
            sosReady = true;
        }
    };
    private boolean sosActive;

    /**
     * Lowered by startSilenceSos once its checks pass and raised again in onResume; while lowered,
     * releasing a long downward drag on the SOS button does not open the password panel.
     */
    private boolean silenceSosAllowed = true;
    private View.OnTouchListener sosTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Acts only while an event is open and no countdown runs; returning false throughout
            // lets the button's click and long-click handlers still receive the gesture.
            if (sosActive || !UserInfo.getInstance().isInDanger()) return false;
            float y = motionEvent.getY();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragStartY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The dot appears only after the finger moves down more than a third of the
                    // button height, then follows at one third of the drag; e.g. a 300 px drag
                    // places it 100 px below dotTopMargin, and its margin stops updating once that
                    // offset exceeds 70 dp.
                    if (y - dragStartY > sosButton.getHeight() / 3) {
                        dotImage.setVisibility(View.VISIBLE);
                        float layoutY = (y - dragStartY) / 3;
                        FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) dotImage.getLayoutParams();
                        if (layoutY <= DensityUtils.dp2px(GuardsActivity.this, 70)) {
                            layoutParams.topMargin = (int) layoutY + dotTopMargin;
                            dotImage.setLayoutParams(layoutParams);
                        }

                    } else {
                        dotImage.setVisibility(View.GONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release opens the password panel only when one third of the drag exceeds the
                    // 70 dp limit, meaning the finger travelled more than three times that
                    // distance downward; shorter drags just hide the dot.
                    if ((y - dragStartY) / 3 <= DensityUtils.dp2px(GuardsActivity.this, 70)) {
                        dotImage.setVisibility(View.GONE);
                    } else {
                        if (silenceSosAllowed) {
                            switchSosPanel(true);
                        }
                        dotImage.setVisibility(View.GONE);
                    }
                    // Reset so the next gesture starts from a new origin, since both touch
                    // listeners share dragStartY.
                    dragStartY = 0;
                    break;
            }
            return false;
        }
    };

    /**
     * Top margin of the dot captured in initViews before any drag; drag offsets are added to this
     * base rather than to the current margin, so repeated move events do not accumulate.
     */
    private int dotTopMargin;
    /**
     * Touch-down Y shared by sosTouchListener and slideTouchListener.
     */
    private float dragStartY;
    private View.OnTouchListener slideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float y = motionEvent.getY();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragStartY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only an upward release counts: (y - dragStartY) / 3 must be at or below
                    // minus 40 dp, so the finger must rise at least 120 dp; the panel then returns
                    // to SOS mode, which also re-queries danger state.
                    if ((y - dragStartY) / 3 <= -DensityUtils.dp2px(GuardsActivity.this, 40)) {
                        switchSosPanel(false);
                    }
                    dragStartY = 0;
                    break;
                default:
                    break;
            }

            // Returns true to consume the gesture, which this view needs in order to receive the
            // up event after the down.
            return true;
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuardsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_guards);
        setMenuIcon(R.drawable.fenbedor_ic_setting, settingClickListener);
        // The "first_open" flag defaults to true, so the guide shows on first launch only;
        // showGuideDialog clears it.
        if (PrefsUtils.getBoolean(this, "first_open", true)) {
            showGuideDialog();
        }

        initViews();

        // Request code 10000; once these are granted, onPermissionGranted starts the one-shot
        // location lookup and, for old target SDKs, the camera probe.
        checkAndRequestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 10000);

        // Both requests run asynchronously and only write into UserInfo or show toasts, so view
        // setup does not wait for them.
        loadAppDownloadUrl();
        loadUserInfo();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        requestLocation();
        // Apps targeting below API 23 get permissions at install time, so camera access is probed
        // by opening the camera directly.
        if (getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) checkCameraAccess();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
    }

    private void loadUserInfo() {
        // Fetches the profile for the stored user name and, on success, copies nickname, sex and
        // user name back into UserInfo.
        ApiClient.getUser(this, UserInfo.getInstance().getUserName(), new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String message) {
                ToastUtil.show(GuardsActivity.this, "获取用户信息失败");
            }

            @Override
            public void onSuccess(HttpResultModel response) {
                Log.i(logTag, "response = " + response);
                // Values other than SUCCESS leave the stored user fields unchanged and show
                // nothing.
                if (response.getIsSuccess() == HttpResultModel.SUCCESS) {
                    User user = response.getUser();
                    UserInfo.getInstance().setNickName(user.getNickName());
                    UserInfo.getInstance().setSex(user.getSex());
                    UserInfo.getInstance().setUserName(user.getUserName());
                }
            }
        });
    }

    private void loadAppDownloadUrl() {
        // Stores the app download address in UserInfo on success; a server-side failure shows its
        // error text, or a generic unknown-failure message when that text is empty.
        ApiClient.downloadUrl(GuardsActivity.this, new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String message) {
                ToastUtil.show(GuardsActivity.this, getString(R.string.fenbedor_request_fail));
            }

            @Override
            public void onSuccess(HttpResultModel response) {
                if (response.getIsSuccess() == HttpResultModel.SUCCESS) {
                    UserInfo.getInstance().setAppDownloadUri(response.getAppDownloadUrl());
                } else {
                    if (!TextUtils.isEmpty(response.getError())) {
                        ToastUtil.show(GuardsActivity.this, response.getError());
                    } else {
                        ToastUtil.show(GuardsActivity.this, getString(R.string.fenbedor_result_fail_unkonwn));
                    }
                }
            }
        });
    }

    private void checkDangerState() {
        // Network errors are ignored, leaving the cached danger state in place.
        ApiClient.getStatus(this, 0, new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String message) {

            }

            @Override
            public void onSuccess(HttpResultModel response) {
                // A non-SUCCESS reply carrying a digest with an event id means an open event, so
                // its id and start time are stored; a SUCCESS reply clears the danger flag; a
                // non-SUCCESS reply without an event id leaves UserInfo as it was.
                if (response.getIsSuccess() != HttpResultModel.SUCCESS) {
                    Digest digest = response.getDigest();
                    if (digest != null && digest.getEventId() != null) {
                        UserInfo.getInstance().setInDanger(true);
                        UserInfo.getInstance().setEventId(digest.getEventId());
                        UserInfo.getInstance().setTime(digest.getTime());
                    }
                } else {
                    UserInfo.getInstance().setInDanger(false);
                }
                // Redraws from whatever state resulted, including an unchanged one.
                refreshSosState();
            }
        });
    }

    private void initViews() {
        // Every view is looked up before the refreshSosState call at the end, which touches most
        // of them.
        inputPwdContainer = findViewById(R.id.ll_input_pwd_container);
        slideUpView = findViewById(R.id.iv_slide_up_back);
        slideUpView.setOnTouchListener(slideTouchListener);

        payPwdInput = findViewById(R.id.view_ac_input_savepwd);
        payPwdInput.setup(R.drawable.fenbedor_edit_num_ll_bg, 4, 0.0F, R.color.fenbedor_transparent, R.color.fenbedor_black, 30);
        payPwdInput.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String pwds) {
                // The completed password is sent together with the stored user name and event id
                // to stop the event.
                ApiClient.stopEvent(GuardsActivity.this, UserInfo.getInstance().getUserName(),
                        UserInfo.getInstance().getEventId(), pwds, new ResultCallback<HttpResultModel>() {
                            @Override
                            public void onError(String message) {
                                ToastUtil.show(GuardsActivity.this, getString(R.string.fenbedor_request_fail));
                            }

                            @Override
                            public void onSuccess(HttpResultModel response) {
                                if (response.getIsSuccess() == HttpResultModel.SUCCESS) {
                                    // The flag and id are cleared locally first;
                                    // switchSosPanel(false) then re-queries the server, and that
                                    // reply redraws the layout.
                                    UserInfo.getInstance().setInDanger(false);
                                    UserInfo.getInstance().setEventId(null);
                                    switchSosPanel(false);
                                    payPwdInput.clearPwd();
                                    hideKeyboard();
                                } else {
                                    if (!TextUtils.isEmpty(response.getError())) {
                                        ToastUtil.show(GuardsActivity.this, response.getError());
                                    } else {
                                        ToastUtil.show(GuardsActivity.this, getString(R.string.fenbedor_result_fail_unkonwn));
                                    }
                                    // The input is cleared on any server-side rejection so another
                                    // password can be entered.
                                    payPwdInput.clearPwd();
                                }
                            }
                        });
            }
        });
        sosContainer = findViewById(R.id.sos_container);

        // 一键报警入口
        sosButton = findViewById(R.id.btn_sos);
        sosButton.setOnClickListener(this);
        // A long press starts the silent alarm unless a countdown is running; returning true
        // consumes it, so the plain click handler does not also fire.
        sosButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (sosActive) return false;
                startSilenceSos();
                return true;
            }
        });
        sosButton.setOnTouchListener(sosTouchListener);

        // 伪装电话
        disguiseCallButton = findViewById(R.id.btn_disguise_call);
        disguiseCallButton.setOnClickListener(this);

        // 伪装语音
        disguiseVoiceButton = findViewById(R.id.btn_disguise_voice);
        disguiseVoiceButton.setOnClickListener(this);

        // 语音动画
        voiceLevelDrawable = (ClipDrawable) ((ImageView) findViewById(R.id.btn_disguise_voice_anim)).getDrawable();
        // Level 10000 is the ClipDrawable maximum and shows the whole image while idle;
        // stopRotation restores the same level.
        voiceLevelDrawable.setLevel(10000);

        statusText = findViewById(R.id.tv_status);
        tipText = findViewById(R.id.tv_tip);

        guideLayout = findViewById(R.id.iv_guide);

        relieveTipImage = findViewById(R.id.iv_relieve_tip);

        arrowImage = findViewById(R.id.iv_arrow_animator);

        dotImage = findViewById(R.id.iv_dot);

        noContactsLayout = findViewById(R.id.rl_no_energencycontacts);
        noContactsLayout.setOnClickListener(this);

        sosTipText = findViewById(R.id.tv_sos_tip);

        operationText = findViewById(R.id.tv_operation);
        operationText.setOnClickListener(this);

        // Captured here, before any drag changes it, as the base margin the drag offset is added
        // to.
        FrameLayout.MarginLayoutParams mp = (FrameLayout.MarginLayoutParams) dotImage.getLayoutParams();
        dotTopMargin = mp.topMargin;
        // Draws the initial layout from the cached UserInfo state before any server reply arrives.
        refreshSosState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_sos) {   // 一键报警入口
            // A first tap arms the 3 s countdown and a second tap before it ends cancels it; both
            // require canTriggerSos to pass.
            if (!canTriggerSos()) return;
            if (!sosActive) {
                sosCountDown.start();
                sosActive = true;
            } else {
                cancelSos();
            }
        } else if (v.getId() == R.id.btn_disguise_call) { // 伪装电话
            // Disguise features are refused while a countdown runs.
            if (sosActive) {
                ToastUtil.showTip(this, getString(R.string.fenbedor_sosing));
            } else {
                // Mode 1 is reported for the disguise call and mode 2 for disguise audio; the
                // result of the report is ignored.
                reportDisguiseMode(1);
                startActivity(new Intent(this, DisguiseCallActivity.class));
            }
        } else if (v.getId() == R.id.btn_disguise_voice) {  // 伪装语音
            if (sosActive) {
                ToastUtil.showTip(this, getString(R.string.fenbedor_sosing));
            } else {
                reportDisguiseMode(2);
                toggleDisguiseAudio();
            }
        } else if (v.getId() == R.id.tv_operation) {
            WebActivity.start(this, ApiClient.getSdkHelpUrl(this));
        } else if (v.getId() == R.id.rl_no_energencycontacts) {
            EmergencyContactsActivity.start(this);
        }
    }

    private void reportDisguiseMode(int model) {
        ApiClient.reportPoint(this, model, new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onSuccess(HttpResultModel response) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates in case no fix arrived, and releases a player kept after playback
        // completed.
        if (locationHelper != null) locationHelper.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showGuideDialog() {
        final GuideDialog dialog = new GuideDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        // Written right after show, so the guide does not reappear even if the app closes while it
        // is open.
        PrefsUtils.putBoolean(this, "first_open", false);
    }

    // 取消报警
    private void cancelSos() {
        // Returns early while onFinish is in progress; otherwise it stops the countdown, restores
        // the idle icon and clears sosActive so the next tap arms the countdown again.
        if (!sosReady) return;
        sosCountDown.cancel();
        sosButton.setImageDrawable(getResources().getDrawable(R.drawable.fenbedor_ic_sos));
        sosReady = true;
        sosActive = false;
    }

    // 静默报警
    private void startSilenceSos() {
        // Fails early on the same checks as a tap; silenceSosAllowed is lowered only once they
        // pass.
        if (!canTriggerSos()) return;
        silenceSosAllowed = false;
        // If the user ticked the no-ask option earlier, the silent alarm screen opens directly;
        // otherwise the confirm dialog decides.
        if (PrefsUtils.getBoolean(this, "silence_sos_tip", false)) {
            startActivity(new Intent(this, SilenceSosActivity.class));
            UserInfo.getInstance().setInDanger(true);
        } else {
            final SilenceSosDialog dialog = new SilenceSosDialog(this);
            dialog.setCallback(new SilenceSosDialog.ConfirmListener() {
                @Override
                public void onSure() {
                    Intent intent = new Intent(GuardsActivity.this, SilenceSosActivity.class);
                    startActivity(intent);
                    UserInfo.getInstance().setInDanger(true);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The no-ask choice is saved on any dismissal, whether the user confirmed or
                    // cancelled.
                    if (dialog.isNoAskChecked()) {
                        PrefsUtils.putBoolean(GuardsActivity.this, "silence_sos_tip", true);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops disguise audio and cancels an armed countdown, so the timer
        // cannot finish after this screen is stopped.
        if (disguiseAudioPlaying) toggleDisguiseAudio();
        if (sosCountDown != null && sosActive) cancelSos();
        // The arrow drawable must be an AnimationDrawable; its loop is stopped here and restarted
        // by refreshSosState when the user is in danger.
        if (((AnimationDrawable) arrowImage.getDrawable()).isRunning())
            ((AnimationDrawable) arrowImage.getDrawable()).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-allowed on each return, since startSilenceSos lowers it before the alarm screen
        // opens.
        silenceSosAllowed = true;
        // refreshSosState draws the cached state at once; checkDangerState and loadContactsCount
        // then update the screen when their replies arrive.
        checkDangerState();
        loadContactsCount();
        refreshSosState();
    }

    private void refreshSosState() {
        // In danger, the relieve hint and animated arrow show and the guide hides; otherwise the
        // reverse, with the arrow animation stopped.
        if (UserInfo.getInstance().isInDanger()) {
            statusText.setText(R.string.fenbedor_in_danger);
            tipText.setText(R.string.fenbedor_send_help_msg_tip);

            guideLayout.setVisibility(View.GONE);
            relieveTipImage.setVisibility(View.VISIBLE);

            sosButton.setImageResource(R.drawable.fenbedor_ic_sos1);

            arrowImage.setVisibility(View.VISIBLE);
            sosTipText.setVisibility(View.GONE);
            ((AnimationDrawable) arrowImage.getDrawable()).start();
        } else {
            statusText.setText("");
            tipText.setText(getString(R.string.fenbedor_sos_tip));

            guideLayout.setVisibility(View.VISIBLE);
            relieveTipImage.setVisibility(View.GONE);

            sosButton.setImageResource(R.drawable.fenbedor_ic_sos);

            if (((AnimationDrawable) arrowImage.getDrawable()).isRunning())
                ((AnimationDrawable) arrowImage.getDrawable()).stop();
            arrowImage.setVisibility(View.GONE);
            sosTipText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * true hides the SOS area and shows the password entry; false restores the SOS area and
     * re-queries server state.
     */
    private void switchSosPanel(boolean enterPwd) {
        if (enterPwd) {
            sosContainer.setVisibility(View.GONE);
            inputPwdContainer.setVisibility(View.VISIBLE);
        } else {
            checkDangerState();
            sosContainer.setVisibility(View.VISIBLE);
            inputPwdContainer.setVisibility(View.GONE);
        }
    }

    private void requestLocation() {
        // Stops itself after the first location, storing latitude and longitude as decimal strings
        // in UserInfo; errors are only logged.
        locationHelper = LocationHelper.getInstance();
        locationHelper.start(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationChanged(Location location) {
                String text = "纬度：" + location.getLatitude() + "," + "经度：" + location.getLongitude();
                Log.d(logTag, "location = " + text);
                UserInfo.getInstance().setLocation(location.getLatitude() + "", location.getLongitude() + "");

                locationHelper.stop();
            }

            @Override
            public void onError(int errorCode) {
                Log.d(logTag, "errorCode = " + errorCode);
            }
        }, 1000);
    }

    private void toggleDisguiseAudio() {
        // A manual stop releases the player, so the next start creates a new one; after natural
        // completion the player is kept and reused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) { // 关闭播放音频
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            stopRotation();
            disguiseVoiceButton.setClickable(true);
            disguiseAudioPlaying = false;
        } else {    // 开始播放音频
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.fenbedor_disguise_audio);
                }
                // The completion listener resets the same flags as a manual stop but keeps the
                // player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        disguiseAudioPlaying = false;
                        stopRotation();
                        disguiseVoiceButton.setClickable(true);
                    }
                });
                mediaPlayer.start();

                startRotation();
                disguiseAudioPlaying = true;
                // The button stays unclickable during playback, so audio ends only on completion
                // or when onStop toggles it off.
                disguiseVoiceButton.setClickable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept between plays; released on a manual stop or in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True from start until completion or stop; onStop uses it to silence playback.
     */
    private boolean disguiseAudioPlaying = false;

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever view has
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Count from the last completed contacts reply; 0 until one arrives.
     */
    private int contactsCount = 0;

    /**
     * 获取紧急联系人列表
     */
    private int loadContactsCount() {
        // Updates UserInfo's contact count, which canTriggerSos reads, and shows the no-contacts
        // banner when the list is empty; the method returns the count held before this request
        // completes.
        ApiClient.getContactList(GuardsActivity.this, false, new ResultCallback<HttpResultModel>() {
            @Override
            public void onError(String message) {
                ToastUtil.show(GuardsActivity.this, getString(R.string.fenbedor_request_fail));
            }

            @Override
            public void onSuccess(HttpResultModel response) {
                if (response.getContacts() != null && response.getIsSuccess() == HttpResultModel.SUCCESS) {
                    contactsCount = response.getContacts().size();
                    UserInfo.getInstance().setContactsNum(contactsCount);
                    if (UserInfo.getInstance().getContactsNum() == 0) {
                        noContactsLayout.setVisibility(View.VISIBLE);
                    } else {
                        noContactsLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(response.getError())) {
                        ToastUtil.show(GuardsActivity.this, response.getError());
                    } else {
                        ToastUtil.show(GuardsActivity.this, getString(R.string.fenbedor_result_fail_unkonwn));
                    }
                }
            }
        });
        return contactsCount;
    }


    /**
     * Held in a field so the listener callbacks can dismiss the dialog they belong to.
     */
    private CommonTipDialog confirmDialog;

    /**
     * 开启 紧急联系人 Dialog
     */
    private void showEmergencyContactsDialog(final Context context) {
        confirmDialog = new CommonTipDialog(context, context.getString(R.string.fenbedor_confirm_whether_set_emergency_contacts_tip),
                new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        // Confirm dismisses the dialog and opens the contacts screen; cancel only
                        // dismisses it.
                        confirmDialog.dismiss();
                        EmergencyContactsActivity.start(context);
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.setButtonTexts(context.getString(R.string.fenbedor_has_setted), context.getString(R.string.fenbedor_go_to_set));
        confirmDialog.show();
    }

    private boolean canTriggerSos() {
        // With no contacts, the user is prompted to add them and triggering is refused.
        if (UserInfo.getInstance().getContactsNum() == 0) {
            showEmergencyContactsDialog(GuardsActivity.this);
            return false;
        }
        // A stored event time is read as epoch milliseconds; triggering is allowed when the user
        // is not in danger or at most an hour (3,600,000 ms) has passed. Example: an event 90
        // minutes old while still in danger gives 5,400,000 ms and is refused with a tip.
        if (UserInfo.getInstance().getTime() != null && !UserInfo.getInstance().getTime().equals("")) {
            long t = System.currentTimeMillis() - Long.valueOf(UserInfo.getInstance().getTime());
            if (!UserInfo.getInstance().isInDanger() || t <= 60 * 60 * 1000) return true;
            ToastUtil.showTip(GuardsActivity.this, "您现在有事件还未解除，请先解除事件！");
            return false;
        }
        // With no stored event time, triggering is allowed.
        return true;
    }

    /**
     * 语音动画进度
     */
    private int rotationAngle;
    /**
     * 定时器
     */
    private Handler handler = new Handler();

    /**
     * 开始语音动画
     */
    private void startRotation() {
        rotationAngle = 0;
        // The first frame comes after 33 ms; rotateRunnable then reposts itself every 17 ms.
        handler.postDelayed(rotateRunnable, 33);
    }

    /**
     * 停止语音动画
     */
    private void stopRotation() {
        // Removes every pending message on this handler, which in this class carries only
        // rotateRunnable, then shows the full image.
        handler.removeCallbacksAndMessages(null);
        voiceLevelDrawable.setLevel(10000);
    }

    /**
     * 语音动画任务
     */
    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances the clip level by 200 each frame and wraps at 10000, so a full sweep takes
            // 50 frames, about 850 ms at 17 ms apart.
            rotationAngle = rotationAngle + 200;
            voiceLevelDrawable.setLevel(rotationAngle % 10000);
            handler.postDelayed(this, 17);
        }
    };

    private void checkCameraAccess() {
        try {
            // Opens and immediately releases camera 0; a RuntimeException, such as when access is
            // denied or the camera is busy, is logged and ignored.
            Camera.open(0).release();
        } catch (RuntimeException e) {
            Log.w(logTag, "camera unavailable", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 comes from the settings button; an OK result closes this screen.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
