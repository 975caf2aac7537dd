/*
 * Shows a dialog of radio buttons, one per place name passed to newInstance, and reports the
 * chosen index when either of its two text buttons is tapped. The names travel in the fragment
 * arguments under "data". onCreateView gives each button an id equal to its list position, so the
 * checked id is also the index. selectedIndex starts at 0 and follows each check change, and
 * onClick hands it, with the tapped view, to the registered OnPlaceSelectListener.
 */
package com.cyvetix.cultour.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.FlowRadioGroup;

import java.util.ArrayList;

public class StartPlaceSelectionDialog extends DialogFragment implements
		View.OnClickListener {

	private int selectedIndex = 0;
	private OnPlaceSelectListener listener;
	
	/**
	 * create instance
	 * @param mData place names to choose from
	 * @return the new dialog
	 */
	public static StartPlaceSelectionDialog newInstance(ArrayList<String> mData) {
		// The list goes in the arguments rather than a field so it can be read again when the
		// fragment is recreated.
		StartPlaceSelectionDialog dialog = new StartPlaceSelectionDialog();
		Bundle bunlde = new Bundle();
		bunlde.putStringArrayList("data", mData);
		dialog.setArguments(bunlde);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {

			int screenW = ViewUtils.getScreenWidth(MyApplication.appContext);
			int screenH = ViewUtils.getScreenHeight(MyApplication.appContext);

			// The window takes two thirds of the screen width and half its height, for example 720
			// by 960 on a 1080 by 1920 screen; the transparent background lets the layout draw its
			// own.
			dialog.getWindow().setLayout((screenW * 2) / 3, screenH / 2);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getDialog().getWindow() != null) {
			// The no-title feature has to be requested before the dialog's content is set, which
			// is why this comes before inflating.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		View dialogView = inflater.inflate(
				R.layout.start_place_selection_dialog, container, false);

		TextView undo = (TextView) dialogView.findViewById(R.id.tv_undo);
		TextView confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
		undo.setOnClickListener(this);
		confirm.setOnClickListener(this);

		final FlowRadioGroup radioGroup = (FlowRadioGroup) dialogView.findViewById(R.id.mRadioGroup);
		final ArrayList<String> list = getArguments().getStringArrayList("data");
		for (int i = 0; i < list.size(); i++) {
			RadioButton radioButton = (RadioButton) inflater.inflate(
					R.layout.optimization_radiobutton_item, null);
			// Using the position as the view id lets the checked id be read straight back as an
			// index.
			radioButton.setId(i);
			radioButton.setText(list.get(i));
			radioGroup.addView(radioButton);
		}
		// Pre-checks the first place, or whichever index selectedIndex has kept.
		radioGroup.check(selectedIndex);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) radioGroup.findViewById(checkedId);
				selectedIndex = rb.getId();
			}
		});

		return dialogView;
	}

	public void setOnPlaceSelectListener(OnPlaceSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Both the undo and confirm views land here, so the listener must tell them apart through
		// v; with no listener set the taps do nothing, and the dialog is not dismissed here.
		if (listener != null) {
			listener.onPlaceSelected(v, selectedIndex);
		}
	}

	public interface OnPlaceSelectListener {
		public void onPlaceSelected(View v, int index);
	}
}
