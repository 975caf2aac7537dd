/*
 * Login screen for reviewers. The login button runs LoginClickListener's chain of local checks on
 * the name and password, then calls login. In login's response callback, the Member array is read,
 * and each non-empty USER_ID is stored in MyApplication.userAlias and passed to k.a before
 * NotCheckYouJiListActivity is opened. The name and password fields hold the text from the last
 * submit.
 */
package com.cyvetix.cultour.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.d.h;
import com.ab.d.i;
import com.ab.f.k;
import com.ab.f.l;
import com.ab.f.m;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.point.NotCheckYouJiListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginActivity extends BaseActivity implements View.OnClickListener {
    ImageButton backButton;
    private TextView titleView;
    private EditText nameInput = null;
    private EditText pwdInput = null;
    private String nameText = null;
    private String pwdText = null;
    private Button loginBtn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_login);

        nameInput = (EditText) findViewById(R.id.userName);
        pwdInput = (EditText) findViewById(R.id.userPwd);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        // The login button uses LoginClickListener rather than the activity's own onClick.
        loginBtn.setOnClickListener(new LoginClickListener());

        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("审核人员登录");
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Because of this guard, the listener does nothing if it is attached to any other
            // view.
            if (v == loginBtn) {
                nameText = nameInput.getText().toString();
                pwdText = pwdInput.getText().toString();

                // The checks run in a fixed order and stop at the first failure, so the name is
                // fully checked before the password is looked at. Each failing rule passes its own
                // string resource to m.a and moves focus to the field at fault.
                if (TextUtils.isEmpty(nameText)) {
                    m.a(CheckLoginActivity.this, R.string.error_name);
                    nameInput.setFocusable(true);
                    nameInput.requestFocus();
                } else if (!l.c(nameText)) {
                    m.a(CheckLoginActivity.this, R.string.error_name_expr);
                    nameInput.setFocusable(true);
                    nameInput.requestFocus();
                } else if (l.b(nameText) < 3) {
                    m.a(CheckLoginActivity.this, R.string.error_name_length1);
                    nameInput.setFocusable(true);
                    nameInput.requestFocus();
                } else if (l.b(nameText) > 20) {
                    m.a(CheckLoginActivity.this, R.string.error_name_length2);
                    nameInput.setFocusable(true);
                    nameInput.requestFocus();
                } else if (TextUtils.isEmpty(pwdText)) {
                    m.a(CheckLoginActivity.this, R.string.error_pwd);
                    pwdInput.setFocusable(true);
                    pwdInput.requestFocus();
                } else if (l.b(pwdText) < 6) {
                    m.a(CheckLoginActivity.this, R.string.error_pwd_length1);
                    pwdInput.setFocusable(true);
                    pwdInput.requestFocus();
                } else if (l.b(pwdText) > 20) {
                    m.a(CheckLoginActivity.this, R.string.error_pwd_length2);
                    pwdInput.setFocusable(true);
                    pwdInput.requestFocus();
                } else {
                    System.out.println(nameText);
                    // This is reached only when every check above has passed.
                    login(nameText, pwdText);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Hands the request URL and an anonymous i, whose overrides handle the reply, to
     * MyApplication.abHelper.a.
     */
    public void login(String userName, String pwd) {
        h params = new h();
        params.a("action", "login");
        params.a("name", userName);
        params.a("pwd", "PASSWORD_PLACEHOLDER");

        MyApplication.abHelper.a("http://service.example/app/Sys/Ajax/MobileUserHandler.ashx?action=login&name=system&pwd=PASSWORD_PLACEHOLDER",
                new i() {
            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            // The three-argument a prints content and shows the failure toast, leaving both fields
            // as the user typed them.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                System.out.println(content);
                Toast.makeText(CheckLoginActivity.this, "登录失败，请重新输入", Toast.LENGTH_SHORT).show();
            }

            // The two-argument a parses content as a JSON object that must hold a Member array,
            // then handles each entry's USER_ID.
            @Override
            public void a(int statusCode, String content) {
                Log.i("success", content);
                try {
                    JSONObject newsObject = new JSONObject(content);
                    // getJSONArray throws if Member is missing; the catch below only prints the
                    // stack trace, so the user sees no message.
                    JSONArray array = newsObject.getJSONArray("Member");
                    // An empty array leads to neither navigation nor a message, and the screen
                    // stays as it is.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objectInfo = array.getJSONObject(i);
                        // getString throws if an entry has no USER_ID, which ends the loop in the
                        // catch.
                        String tmpName = objectInfo.getString("USER_ID");
                        if (!TextUtils.isEmpty(tmpName)) {
                            MyApplication.userAlias = tmpName;
                            // The id is passed to k.a under the key checkid after being set as the
                            // application-wide alias.
                            k.a(CheckLoginActivity.this, "checkid", MyApplication.userAlias);
                            Intent intent = new Intent(CheckLoginActivity.this, NotCheckYouJiListActivity.class);
                            startActivity(intent);
                            // finish removes this screen from the back stack, so pressing back
                            // from the list does not return to the login form.
                            CheckLoginActivity.this.finish();
                            hideKeyboard();
                        } else {
                            Toast.makeText(CheckLoginActivity.this, "登录失败，请重新输入", Toast.LENGTH_SHORT).show();
                            // Both fields are cleared so that the user must type them again after
                            // a rejected id.
                            nameInput.setText("");
                            pwdInput.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
