/*
 * Shows one emergency contact taken from the intent extra "model" and lets the user delete it or
 * edit its name and phone. onCreate binds the views, fills them from the contact and then attaches
 * click handlers. The bottom action button has two roles chosen by editMode: in view mode it asks
 * for confirmation and deletes, and after the menu's edit tap it validates the inputs and submits
 * them. Both server calls end the same way: a success toast and finish(), or a toast with the
 * server's error text or a generic message.
 */
package com.fenbedor.sdk.guards.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.http.ResultCallback;
import com.fenbedor.sdk.guards.util.EmojiChecker;
import com.fenbedor.sdk.guards.util.FieldValidator;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.model.Contact;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.UserInfo;
import com.fenbedor.sdk.guards.view.CommonTipDialog;

public class EmergencyContactsSettingActivity extends BaseActivity {

	private TextView actionText, levelText;
	private EditText nameInput, phoneInput, msgCodeInput;
	private LinearLayout submitWrapper; //submitWrapper:提交按钮
	private LinearLayout codeInputLayout; //codeInputLayout：短信验证码layout
	private LinearLayout outerLayout;
	private TextView msgCodeButton;
	/**
	 * Static, so the flag belongs to the class rather than one screen instance; onCreate resets it
	 * so every newly created screen starts in view mode.
	 */
	private static boolean editMode = false; //是否处于编辑状态
	private Contact contact;
	private CommonTipDialog confirmDialog;
	private boolean isContactVerified = false;
	/**
	 * Snapshot of the loaded values, compared against the inputs on submit to detect that nothing
	 * changed.
	 */
	private String originalPhone;
	private String originalName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenbedor_activity_emergency_contact_setting);
		this.setTitleText(getString(R.string.fenbedor_emergency_contacts_setting));
		this.setMenuText(getString(R.string.fenbedor_edit), editClickListener);
		editMode = false;
		// Required: loadContactData dereferences contact without a null check, so a missing extra
		// throws there.
		contact = (Contact) this.getIntent().getSerializableExtra("model");
		bindViews();
		loadContactData();
		bindListeners();
	}

	private void bindViews() {
		nameInput = (EditText) findViewById(R.id.et_ac_emergency_contact_setting_name);
		levelText = (TextView) findViewById(R.id.tv_ac_emergency_contact_setting_level_name);
		phoneInput = (EditText) findViewById(R.id.et_ac_emergency_contact_setting_phone_name);
		codeInputLayout = (LinearLayout) findViewById(R.id.ll_input_msgcode);
		msgCodeButton = (TextView) findViewById(R.id.tv_ac_addemergency_contact_get_msgcode);
		outerLayout = (LinearLayout) findViewById(R.id.out_linearLayout);
		msgCodeInput = (EditText) findViewById(R.id.et_msg_code);
		submitWrapper = (LinearLayout) findViewById(R.id.tv_wrapper);
		actionText = (TextView) findViewById(R.id.tv_ac_emergency_contact_setting);
	}

	private void loadContactData() {
		originalPhone = contact.getContact();
		originalName = contact.getNick();
		nameInput.setText(originalName);
		phoneInput.setText(originalPhone);
		// Label comes from the contact's rank; see getRankLabel for the mapping.
		levelText.setText(getRankLabel());
	}

	private void bindListeners() {
		// The activity itself handles these clicks in onClick, which also forwards to the base
		// class.
		levelText.setOnClickListener(this);
		submitWrapper.setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_wrapper) {
			Log.i("ContactSetting", " " + editMode);
			// View mode: the button acts as delete.
			if (editMode == false) {
				// The "size" extra defaults to 0 when absent, so only an explicit 1 blocks
				// deletion.
				if (getIntent().getIntExtra("size", 0) == 1) //如果只有一个紧急联系人
				{
					Toast.makeText(EmergencyContactsSettingActivity.this, getString(R.string.fenbedor_only_one_contacts_tip), Toast.LENGTH_SHORT).show();
					return;
				}
				// Kept in a field so the anonymous callbacks can dismiss the dialog they belong
				// to.
				confirmDialog = new CommonTipDialog(this, getString(R.string.fenbedor_confirm_whether_set_emergency_contacts_tip), new CommonTipDialog.ConfirmListener() {
					@Override
					public void onSure() {
						confirmDialog.dismiss();
						deleteContact();
					}

					@Override
					public void onCancel() {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.setCancelable(true);
				confirmDialog.setButtonTexts(getString(R.string.fenbedor_cancel), getString(R.string.fenbedor_delete));
				confirmDialog.show();
			} else {
				// Computed up front but only reported after the unchanged and self checks, so
				// those messages take priority over a name error.
				String nameTip = FieldValidator.validate(EmergencyContactsSettingActivity.this, nameInput.getText().toString(), FieldValidator.TYPE_NAME);
				// Both fields must match to count as unchanged; for example, a new name with the
				// same phone passes on.
				if (nameInput.getText().toString().equals(originalName) && phoneInput.getText().toString().equals(originalPhone)) {
					Toast.makeText(EmergencyContactsSettingActivity.this, R.string.fenbedor_no_modify_tip, Toast.LENGTH_SHORT).show();
					return;
				}
				// Rejects a phone equal to the logged-in user's name, i.e. adding oneself.
				if (phoneInput.getText().toString().equals(UserInfo.getInstance().getUserName())) {
					Toast.makeText(EmergencyContactsSettingActivity.this, R.string.fenbedor_can_not_add_self_tip, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!TextUtils.isEmpty(nameTip)) {
					Toast.makeText(EmergencyContactsSettingActivity.this, nameTip, Toast.LENGTH_SHORT).show();
					return;
				}
				if (EmojiChecker.containsEmoji(nameInput.getText().toString())) {
					Toast.makeText(EmergencyContactsSettingActivity.this, getString(R.string.fenbedor_nick_can_not_include_emoji), Toast.LENGTH_SHORT).show();
					return;
				}
				boolean isPhoneString = EmojiChecker.isPhoneNumber(phoneInput.getText().toString());
				if (!isPhoneString) { //判断手机号是否输入正确
					Toast.makeText(EmergencyContactsSettingActivity.this, getString(R.string.fenbedor_all_enter_the_corrent_phone_number), Toast.LENGTH_SHORT).show();
					return;
				}
				// Sends the contact id with the edited phone and name and keeps the existing rank;
				// two arguments are passed as empty strings.
				ApiClient.editContact(EmergencyContactsSettingActivity.this, contact.getContactId(),
						phoneInput.getText().toString(), nameInput.getText().toString(),
						"", contact.getRank(), ""
						, new ResultCallback<HttpResultModel>() {
							@Override
							public void onError(String error) {
								ToastUtil.show(EmergencyContactsSettingActivity.this,getString(R.string.fenbedor_request_fail));
							}

							@Override
							public void onSuccess(HttpResultModel result) {
								// Only SUCCESS means success; any other value shows the server's error
								// text, or a generic message when that text is empty.
								if (result.getIsSuccess() == HttpResultModel.SUCCESS) {
									Toast.makeText(EmergencyContactsSettingActivity.this, R.string.fenbedor_modify_successfully, Toast.LENGTH_SHORT).show();
									finish();
								} else {
									if (!TextUtils.isEmpty(result.getError())) {
										ToastUtil.show(EmergencyContactsSettingActivity.this,result.getError());
									} else {
										ToastUtil.show(EmergencyContactsSettingActivity.this,getString(R.string.fenbedor_result_fail_unkonwn));
									}
								}
							}
						});
			}
		}
	}

	/**
	 * Only moves from view to edit mode; it clears the menu and relabels the action button so the
	 * next button tap submits instead of deleting, and nothing here switches back.
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (editMode == false) {
				editMode = true;
				actionText.setText(R.string.fenbedor_finish);
				setMenuText("", null);
				// Enables both inputs so they can be edited.
				phoneInput.setEnabled(true);
				nameInput.setEnabled(true);
				Log.i("ContactSetting", " " + editMode);
			}
		}
	};

	/**
	 * Identifies the contact by the phone value loaded from the intent, not by contact id and not
	 * by any edited text.
	 */
	private void deleteContact() {
		ApiClient.deleteContact(EmergencyContactsSettingActivity.this, contact.getContact(), new ResultCallback<HttpResultModel>() {
			@Override
			public void onError(String error) {
				ToastUtil.show(EmergencyContactsSettingActivity.this,getString(R.string.fenbedor_request_fail));
			}

			@Override
			public void onSuccess(HttpResultModel result) {
				// Same result handling as the edit request: SUCCESS finishes the screen, otherwise
				// the server's error text or the generic failure text is shown.
				if (result.getIsSuccess() == HttpResultModel.SUCCESS) {
					Toast.makeText(EmergencyContactsSettingActivity.this, R.string.fenbedor_delete_successfully, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					if (!TextUtils.isEmpty(result.getError())) {
						ToastUtil.show(EmergencyContactsSettingActivity.this,result.getError());
					} else {
						ToastUtil.show(EmergencyContactsSettingActivity.this,getString(R.string.fenbedor_result_fail_unkonwn));
					}
				}
			}
		});
	}

	/**
	 * Higher rank means an earlier position: 5 maps to first, 4 to second, 3 to third, 2 to
	 * fourth, and any other value, such as 1, 0 or 6, falls through to fifth.
	 */
	private String getRankLabel() {
		int rank = contact.getRank();
		if (rank == 5)
			return getString(R.string.fenbedor_first_contacts);
		else if (rank == 4)
			return getString(R.string.fenbedor_second_contacts);
		else if (rank == 3)
			return getString(R.string.fenbedor_third_contacts);
		else if (rank == 2)
			return getString(R.string.fenbedor_fourth_contacts);
		else return getString(R.string.fenbedor_fifth_contacts);
	}

	/**
	 * Only delegates to the base class; this screen adds no result handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
