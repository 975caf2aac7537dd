/*
 * Shows a dialog without a title bar that displays the reason string passed to newInstance and
 * closes when its undo view is clicked. After the dialog starts, it waits until the content has
 * been laid out, then sizes the window to two thirds of the screen width. The height is the
 * measured content height when that exceeds one third of the screen, and one third otherwise.
 */
package com.cyvetix.cultour.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.ViewUtils;

public class FailedReasonDialog extends DialogFragment implements OnClickListener {

	private TextView reasonText;
	/**
	 * Kept so getContentHeight can read the measured height once layout has run.
	 */
	private View contentView;

	public static FailedReasonDialog newInstance(String reason) {
		FailedReasonDialog fragment = new FailedReasonDialog();
		Bundle bundle = new Bundle();
		bundle.putString("reason", reason);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog().getWindow() != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		contentView = inflater.inflate(R.layout.fragment_failed_reason, container, false);
		reasonText = (TextView) contentView.findViewById(R.id.text_reason);
		TextView undo = (TextView) contentView.findViewById(R.id.tv_undo);
		String reason = getArguments().getString("reason");
		reasonText.setText(reason);
		undo.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_undo:
			this.dismiss();
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog dialog = getDialog();

		if (dialog != null) {
			// 内容测量完成后再按高度调整窗口大小
			reasonText.post(new Runnable() {
				@Override
				public void run() {
					final int w = ViewUtils.getScreenWidth(MyApplication.appContext);
					final int h = ViewUtils.getScreenHeight(MyApplication.appContext);
					final int h1 = h / 3;
					int temp = getContentHeight();
					// For example, on a screen 1280 pixels high h1 is 426, so content 300 high
					// gives a 426-pixel window and content 600 high gives 600.
					if (temp > h1) {
						dialog.getWindow().setLayout(2 * w / 3, temp);
					} else {
						dialog.getWindow().setLayout(2 * w / 3, h1);
					}
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				}
			});
		}
	}

	private int getContentHeight() {
		// Returns 0 until the view has been laid out, which is why onStart reads it inside a
		// posted Runnable.
		return contentView.getHeight();
	}
}
