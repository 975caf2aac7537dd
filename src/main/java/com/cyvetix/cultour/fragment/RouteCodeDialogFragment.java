/*
 * Shows a code in a small title-less dialog, lets the user copy it through a long-press popup, and
 * closes when the undo view is tapped. newInstance stores the code as the "code" argument, which
 * onCreateView displays. A long press builds the copy popup once and shows it under the code.
 * Pressing the popup's button copies the text, then dismisses the popup and the dialog, and
 * onStart sizes the window.
 */
package com.cyvetix.cultour.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ResourceUtil;
import com.cyvetix.cultour.utils.ViewUtils;

public class RouteCodeDialogFragment extends DialogFragment implements
		OnClickListener {

	private PopupWindow popupWindow;
	private TextView codeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this step comes before
		// inflation.
		if (getDialog().getWindow() != null) {
			getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
		}
		View view = inflater.inflate(R.layout.fragment_redpackage_code,
				container, false);
		codeView = (TextView) view.findViewById(R.id.text_code);
		TextView undo = (TextView) view.findViewById(R.id.tv_undo);

		String code = getArguments().getString("code");
		codeView.setText(code);
		codeView.setOnLongClickListener(longClickListener);
		undo.setOnClickListener(this);
		return view;
	}

	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// showCopyPopup must run first, because on the first long press it is what creates
			// popupWindow, which is null until then.
			showCopyPopup();
			popupWindow.showAsDropDown(codeView);

			return true;
		}
	};

	private OnClickListener copyClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			copyToClipboard(codeView.getText().toString());
			popupWindow.dismiss();
			dismiss();
		}
	};
	private void copyToClipboard(String text) {
		ClipboardManager cmb = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText(null, text));

		com.ab.f.i.a(RouteCodeDialogFragment.class,
				"拷贝: " + text + "成功");

		DialogUtils.showToast("拷贝成功");
	}

	/**
	 * 创建复制粘贴PopUpWindow
	 */
	private void showCopyPopup() {
		// Built only on the first call and reused on later long presses.
		if (popupWindow == null) {
			View copyFrame = ResourceUtil.inflateView(R.layout.popup_button);
			Button copyBtn = (Button) copyFrame.findViewById(R.id.button);
			copyBtn.setText("复制");
			copyBtn.setOnClickListener(copyClickListener);
			popupWindow = new PopupWindow(copyFrame,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
		}
	}

	public static RouteCodeDialogFragment newInstance(String code) {
		RouteCodeDialogFragment fragment = new RouteCodeDialogFragment();
		Bundle args = new Bundle();
		args.putString("code", code);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Only the undo view is registered with this listener, so any click here dismisses the
		// dialog.
		switch (v.getId()) {
		default:
			dismiss();
			break;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewUtils
					.getScreenWidth(MyApplication.appContext);
			// The width is three quarters of the screen, for example 810 pixels on a screen 1080
			// pixels wide. The color 0 makes the window background fully transparent.
			dialog.getWindow()
					.setLayout(width * 3 / 4, LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
	}
}
