/*
 * Collects a nickname and sex for a phone number the server reports as unregistered, then sends
 * them to ApiClient.register. start() packs username, nickname and sex into the intent, and
 * initForm prefills the form from those extras. onClick validates the nickname before submitInfo
 * issues the request. A successful reply stores the session in the UserInfo singleton and posts
 * msgSuccess to the handler, which shows a toast, opens GuardsActivity and closes this screen; a
 * transport failure posts msgRequestFail instead.
 */
package com.fenbedor.sdk.guards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.http.ResultCallback;
import com.fenbedor.sdk.guards.util.EmojiChecker;
import com.fenbedor.sdk.guards.util.FieldValidator;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.UserInfo;
import com.fenbedor.sdk.guards.model.UserModel;

public class InformationActivity extends BaseActivity {

    private RadioGroup sexGroup;
    private RadioButton manRadio;
    private RadioButton girlRadio;
    private EditText nicknameEdit;
    private LinearLayout avatarLayout;
    private RelativeLayout checkLayout;
    private TextView submitButton;
    private ImageView avatarImage;

    private String nickname;
    private boolean isEnabled = true;
    private boolean isBusy = false;
    private boolean isLoading = false;

    /**
     * Message codes for handler; only msgSuccess, msgError and msgRequestFail have a case in
     * handleMessage, which ignores any other value.
     */
    private  final int msgSuccess = 1,msgError = 2,msgFailCode = 100021,msgRequestFail = 3;

    /**
     * Turns result codes into UI actions: success navigates away, msgError shows the "error"
     * string from the message bundle or a generic text when that is empty, and msgRequestFail
     * shows a request-failure toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case msgSuccess: {
                    ToastUtil.showSuccess(InformationActivity.this, getString(R.string.fenbedor_success_register));
                    GuardsActivity.start(InformationActivity.this);
                    finish();
                    break;
                }
                case msgError: {

                    if (!TextUtils.isEmpty(msg.getData().getString("error")))
                        ToastUtil.showError(InformationActivity.this, msg.getData().getString("error"));
                    else
                        ToastUtil.showError(InformationActivity.this, getString(R.string.fenbedor_result_fail_unkonwn));
                    break;
                }
                case msgRequestFail:{
                    ToastUtil.showError(InformationActivity.this, getString(R.string.fenbedor_request_fail));
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_information);
        setTitleText(getString(R.string.fenbedor_infor_msg));

        initForm();
        initViews();
        bindListeners();
    }

    private void initViews() {
    }

    private void initForm() {
        nickname = getIntent().getStringExtra("nickname");
        sexGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The girl button starts checked, so when the sex extra is not MALE, the setChecked(false)
        // below leaves the female choice selected.
        sexGroup.check(R.id.radio_girl);
        manRadio = (RadioButton) findViewById(R.id.radio_man);
        girlRadio = (RadioButton) findViewById(R.id.radio_girl);
        nicknameEdit = (EditText) findViewById(R.id.et_ac_nickname);
        nicknameEdit.setText(nickname);
        submitButton = (TextView) findViewById(R.id.btn_ac_price);
        avatarImage = (ImageView) findViewById(R.id.img_information_avator);
        checkLayout = (RelativeLayout) findViewById(R.id.ll_login_check);
        avatarLayout = (LinearLayout) findViewById(R.id.line_information_avator);

        checkLayout.setVisibility(View.VISIBLE);
        avatarLayout.setVisibility(View.GONE);

        // Defaults to MALE when the caller passed no sex extra, so the man button ends up checked
        // in that case.
        int gender = getIntent().getIntExtra("sex",UserModel.MALE);

        if(gender == UserModel.MALE){
            manRadio.setChecked(true);
        }else {
            manRadio.setChecked(false);
        }

    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_ac_price) {
            // Checks run in order and stop at the first failure: FieldValidator returns a
            // non-empty message for an invalid name, then any emoji is rejected; only a nickname
            // passing both reaches submitInfo.
            String nickText = nicknameEdit.getText().toString();
            String errmsg = FieldValidator.validate(this, nickText, FieldValidator.TYPE_NAME);
            if (!TextUtils.isEmpty(errmsg)) {
                Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
                return;
            }
            //判断昵称是否包含emoji表情
            boolean contains = EmojiChecker.containsEmoji(nickText);
            if (contains) {
                Toast.makeText(this, getString(R.string.fenbedor_nick_can_not_include_emoji), Toast.LENGTH_SHORT).show();
                return;
            }
            // The username extra set by start() becomes the account name sent to the server.
            String loginName = getIntent().getStringExtra("username");

            submitInfo(loginName, nickText, manRadio.isChecked());
        }

    }

    private void submitInfo(final String username, final String nickname, boolean isMan) {

        // The chosen sex is stored in UserInfo before the request, so it is kept even if
        // registration fails.
        final int sex = isMan ? UserModel.MALE : UserModel.FEMALE;
        UserInfo.getInstance().setSex(sex);

        // The fourth argument is the last four characters of username, so "13812345678" gives
        // "5678" and the username must have at least four characters; sex is sent as its decimal
        // string.
        ApiClient.register(this, username, nickname,  username.substring(username.length() - 4), sex + "", new ResultCallback<HttpResultModel>() {
            @Override
            public void onSuccess(HttpResultModel httpResultModel) {
                if (httpResultModel != null) {
                    if (httpResultModel.getIsSuccess() == HttpResultModel.SUCCESS) {

                        // Saves username, session id, nickname and sex so later screens see a
                        // logged-in user before GuardsActivity opens.
                        UserInfo.getInstance().setUserInfo(InformationActivity.this, username, httpResultModel.getSessionId(), nickname, sex);

                        handler.sendEmptyMessage(msgSuccess);
                    } else {
                        // A rejected registration shows the server's error text, or a generic
                        // message when that text is empty, directly from this callback.
                        if (!TextUtils.isEmpty(httpResultModel.getError()))
                            ToastUtil.showError(InformationActivity.this, httpResultModel.getError());
                        else
                            ToastUtil.showError(InformationActivity.this, getString(R.string.fenbedor_result_fail_unkonwn));
                        handler.sendEmptyMessage(msgFailCode);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // Transport failures ignore msg and show a fixed request-failure toast through the
                // handler.
                handler.sendEmptyMessage(msgRequestFail);
            }
        });

    }

    /**
     * Entry point used after a login attempt finds the number unregistered; the extra keys here
     * must match those read in initForm and onClick.
     */
    public static void start(Context context, String username, String nickname, int sex) {
        Intent intent = new Intent(context, InformationActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }
}
