/*
 * Collects free-text feedback and sends it with the current user's id. A click on the submit
 * button with non-empty text opens a loading dialog, and that dialog's listener starts
 * submitFeedback. The request callback dismisses the loading dialog. Unless the error callback ran
 * first, it then opens a prompt through showPromptDialog, whose buttons close the dialog, the
 * keyboard and the screen. submitLoadingDialog and feedbackDialog are the shared state that links
 * the click handler, the request callback and the prompt buttons.
 */
package com.cyvetix.cultour.main;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.b.a_2;
import com.ab.b.b_2;
import com.ab.b.c_2;
import com.ab.d.e_2;
import com.ab.d.h;
import com.ab.f.m;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.CommonUtils;

/**
 * 意见反馈
 */
public class FeedbacksActivity extends BaseActivity implements
		View.OnClickListener {
	private c_2 submitLoadingDialog = null;
	private DialogFragment feedbackDialog = null;
	private TextView titleView;
	private ImageButton backButton;
	private EditText contentEdit;
	private Button submitButton;
	/**
	 * Tag under which showPromptDialog adds the prompt fragment; every prompt from this screen
	 * uses the same tag.
	 */
	private final String fragmentTag = "dialog";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("意见反馈");
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_submit:
			// Only a field with no characters at all is rejected here; the message is passed to
			// m.a and nothing is sent.
			if (contentEdit.getText().toString().equals("")) {
				m.a(
						this, "内容不能为空！");
			} else {
				// Keep the returned dialog in submitLoadingDialog, because the success callback in
				// submitFeedback dismisses it. It must be set before the request starts.
				submitLoadingDialog = ConfirmDialog.showLoadDialog(
						FeedbacksActivity.this, R.drawable.ic_load,
						getResources().getString(R.string.load));
				// submitFeedback is started from a() of the listener handed to the loading dialog,
				// not directly from the click.
				submitLoadingDialog
						.a(new b_2.a_2() {
							@Override
							public void a() {
								// 执行异步操作
								submitFeedback();
							}
						});
			}
			break;
		}
	}

	private void submitFeedback() {
		// The request carries three fields: a fixed action, the trimmed text and
		// MyApplication.userId.
		h params = new h();
		params.a("action", "addFeed");
		params.a("content", contentEdit.getText().toString()
				.trim());
		params.a("memberId", MyApplication.userId);
		MyApplication.abHelper.b(
				"http://travel-service.example/app/Sys/Ajax/MobileFeedbackHandler.ashx?",
				params, new e_2() {
					// c() also runs after a failure, which must not show the success prompt.
					private boolean failed;

					@Override
					public void b() {

					}

					@Override
					public void c() {
						submitLoadingDialog.dismiss();
						if (failed) {
							return;
						}
						// feedbackDialog is assigned from the return value before either button
						// can be pressed, so both button handlers can dismiss it.
						feedbackDialog = showPromptDialog("提示",
								"提交成功，非常感谢您的建议！",
								new a_2.a_3() {
									@Override
									public void a() {
										//关闭对话框，关闭键盘，关闭页面
										feedbackDialog.dismiss();
										CommonUtils.hideSoftKeyboard(FeedbacksActivity.this);
										finish();
									}

									@Override
									public void b() {
										//关闭对话框，关闭键盘，关闭页面
										feedbackDialog.dismiss();
										CommonUtils.hideSoftKeyboard(FeedbacksActivity.this);
										finish();
									}
								});
					}

					@Override
					public void a(int statusCode,
							String content, Throwable error) {
						failed = true;
						m.a(FeedbacksActivity.this, "提交失败，请稍后重试！");
						
					}
				});
	}
	
	public a_2 showPromptDialog(String title, String message,
			a_2.a_3 onClickListener) {
		// Builds the prompt with a_2.a, passing 0 and a null fourth argument, then shows it in a
		// new fragment transaction with the open transition; the fragment is returned so the
		// caller can dismiss it later.
		a_2 newFragment = a_2.a(
				0, title, message, null, onClickListener);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		newFragment.show(ft, fragmentTag);
		return newFragment;
	}

}
