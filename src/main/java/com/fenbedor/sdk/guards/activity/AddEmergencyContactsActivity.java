/*
 * Adds one emergency contact: the user types or picks a name and a phone number and submits them
 * to the server, together with a relation if a RelationSettingActivity result supplied one.
 * Tapping the pick row asks for READ_CONTACTS on Android M and later, then opens the system
 * contact picker with request code 5, and onActivityResult fills the two fields from the chosen
 * contact. Submitting runs a fixed chain of local checks. Only when all of them pass does it call
 * ApiClient.addContact, and on a successful reply it raises a stored contact count and closes.
 */
package com.fenbedor.sdk.guards.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.http.ApiClient;
import com.fenbedor.sdk.guards.http.ResultCallback;
import com.fenbedor.sdk.guards.util.EmojiChecker;
import com.fenbedor.sdk.guards.util.FieldValidator;
import com.fenbedor.sdk.guards.util.PrefsUtils;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.UserInfo;

/**
 * 添加紧急联系人
 */

public class AddEmergencyContactsActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;
    private RelativeLayout addContactLayout;
    private LinearLayout submitLayout;
    /**
     * This relation is sent with the contact and stays empty unless a result with request code 10
     * supplies one.
     */
    private String relation = "";
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setTitleText, because the BaseActivity override inflates
        // the shared frame and looks up the title view, which is null until then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_addemergency_contact);
        setTitleText(getString(R.string.fenbedor_add_emergency_contacts));
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        addContactLayout = (RelativeLayout) findViewById(R.id.rel_ac_addemergency);
        nameEdit = (EditText) findViewById(R.id.et_ac_addemergency_contact_name);
        phoneEdit = (EditText) findViewById(R.id.et_ac_addemergency_contact_phone);
        submitLayout = (LinearLayout) findViewById(R.id.tv_wrapper);
    }

    private void initData() {
    }

    private void initListeners() {
        addContactLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the back button first; only then are the ids below checked.
        super.onClick(v);
        if (v.getId() ==  R.id.tv_wrapper) {
            // The checks run in order and stop at the first failure, each showing its own toast:
            // the name through FieldValidator (a non-empty return is the error text), no emoji in
            // the name, a non-empty phone, the phone format, and a phone that differs from the
            // signed-in user's stored user name.
            String tipMsg = FieldValidator.checkField(this, nameEdit.getText().toString(), FieldValidator.TYPE_NAME);
            if (!TextUtils.isEmpty(tipMsg)) {
                Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT).show();
            } else if (EmojiChecker.containsEmoji(nameEdit.getText().toString())) {
                Toast.makeText(this, R.string.fenbedor_name_format_can_not_include_emoji, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                Toast.makeText(this, R.string.fenbedor_num_could_not_empty, Toast.LENGTH_SHORT).show();
            } else if (! EmojiChecker.isPhoneNumber(phoneEdit.getText().toString())) {
                Toast.makeText(this, R.string.fenbedor_num_format_error_tip, Toast.LENGTH_SHORT).show();
            } else if (phoneEdit.getText().toString().equals(UserInfo.getInstance().getUserName())) {
                Toast.makeText(this, R.string.fenbedor_can_not_add_self_tip, Toast.LENGTH_SHORT).show();
            } else {
                // The fifth argument is always an empty string, and relation may also be empty if
                // none was chosen.
                ApiClient.addContact(this, phoneEdit.getText().toString(), relation, nameEdit.getText().toString(),
                        "", new ResultCallback<HttpResultModel>() {
                            @Override
                            public void onError(String error) {
                                ToastUtil.showToast(AddEmergencyContactsActivity.this,
                                        AddEmergencyContactsActivity.this.getString(R.string.fenbedor_request_fail));
                            }

                            @Override
                            public void onSuccess(HttpResultModel result) {
                                if (result.getIsSuccess() == HttpResultModel.SUCCESS) {
                                    Toast.makeText(AddEmergencyContactsActivity.this, R.string.fenbedor_add_sucessfully, Toast.LENGTH_SHORT).show();
                                    // emer_num is a local count of added contacts, raised only
                                    // after the server reports success; for example, a stored 2
                                    // becomes 3.
                                    int numCount = PrefsUtils.getInt(AddEmergencyContactsActivity.this, "emer_num", 0);
                                    PrefsUtils.putInt(AddEmergencyContactsActivity.this, "emer_num", numCount + 1);
                                    finish();
                                } else if (!TextUtils.isEmpty(result.getError())) {
                                    ToastUtil.showToast(AddEmergencyContactsActivity.this, result.getError());
                                } else {
                                    ToastUtil.showToast(AddEmergencyContactsActivity.this,
                                            AddEmergencyContactsActivity.this.getString(R.string.fenbedor_result_fail_unkonwn));
                                }

                            }
                        });
            }
        } else if (v.getId() == R.id.rel_ac_addemergency) {
            // From M on, checkAndRequestPermissions calls onPermissionGranted at once if
            // READ_CONTACTS is already held; otherwise the picker opens only after a grant comes
            // back through onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, 10000);
            } else {
                // Below M, permissions are granted at install time, so the picker opens directly.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 5);
            }
        } else if (v.getId() == R.id.tv_ac_addemergency_contact_relation) {
            //跳转到关系设置页面
            startActivityForResult(new Intent(this, RelationSettingActivity.class), 10);
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // Every grant opens the picker with request code 5, whatever requestCode came in.
        super.onPermissionGranted(requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 5);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 5);
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        // This toast is shown in addition to the generic tip that BaseActivity displays after
        // calling this hook.
        Toast.makeText(this, "无读取联系人权限", Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //处理获取到的数据
            if (requestCode == 5) {
                ContentResolver contentResolver = getContentResolver();

                Uri contactData = data.getData();

                // managedQuery ties this cursor to the activity's lifecycle, which is why the
                // deprecation warning is suppressed above and why this cursor is not closed here.
                Cursor cursor = managedQuery(contactData,null, null,null,null);
                if(cursor.moveToFirst()) {
                    // The display name and row id of the picked contact are read here, and the id
                    // is then used to look up that contact's phone numbers.
                    String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String usercontactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    Cursor phone = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[] {usercontactId}, null);

                    while (phone.moveToNext()) {
                        String usernumber = phone.getString(phone.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Every character that is not an ASCII letter, a digit or a CJK ideograph
                        // in U+4E00 to U+9FA5 is removed; for example, "+86 138-1234-5678" becomes
                        // "8613812345678" before the format check.
                        usernumber = usernumber.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
                        // The first number that passes fills both fields and ends the loop. Each
                        // failing number before it shows a format-error toast, and if none passes,
                        // the fields keep their earlier text.
                        if(EmojiChecker.isPhoneNumber(usernumber)) {
                            nameEdit.setText(username);
                            phoneEdit.setText(usernumber.replaceAll(" ", ""));
                            break;
                        } else{
                            Toast.makeText(this, R.string.fenbedor_format_error_tip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    phone.close();

                }
            }
            if (requestCode == 10) {
                // The relation chosen on RelationSettingActivity comes back as the "relation"
                // extra; if that extra is missing, relation becomes null.
                relation = data.getStringExtra("relation");
            }
        }
    }
}
