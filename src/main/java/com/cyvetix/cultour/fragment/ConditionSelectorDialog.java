/*
 * Shows a dialog without a title bar that lists one radio button for each string passed to
 * newInstance and checks the button at the given position. The options and the starting index
 * travel in the fragment arguments. onCreateView reads them and builds the group, and the
 * check-change handler keeps selectedIndex current. onClick then passes that index, together with
 * the clicked view, to whichever listener was registered through setOnSelectListener.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;

public class ConditionSelectorDialog extends DialogFragment implements OnClickListener {

	private OnConditionSelectListener listener;
	/**
	 * Index of the checked option; onCreateView overwrites it with the "position" argument, and
	 * each later check change replaces it.
	 */
	private int selectedIndex = 0;

	public static ConditionSelectorDialog newInstance(ArrayList<String> mData, int position) {
		ConditionSelectorDialog fragment = new ConditionSelectorDialog();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("data", mData);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			final int w = ViewUtils.getScreenWidth(MyApplication.appContext);
			final int h = ViewUtils.getScreenHeight(MyApplication.appContext);
			// Sizes the window to two thirds of the screen width and half its height; for example,
			// 720x1280 gives 480x640. The transparent drawable lets the layout's own background
			// show.
			dialog.getWindow().setLayout(2 * w / 3, h / 2);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog().getWindow() != null) {// this get ride of a cluttered title bar
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		View rootView = inflater.inflate(R.layout.diary_condition_selector_fragment, container, false);
		TextView undo = (TextView) rootView.findViewById(R.id.tv_undo);
		TextView confirm = (TextView) rootView.findViewById(R.id.tv_confirm);
		undo.setOnClickListener(this);
		confirm.setOnClickListener(this);
		final RadioGroup mRadioGroup = (RadioGroup) rootView.findViewById(R.id.mRadioGroup);
		ArrayList<String> list = getArguments().getStringArrayList("data");
		selectedIndex = getArguments().getInt("position");
		for (int i = 0; i < list.size(); i++) {
			RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.optimization_radiobutton_item, null);
			// Each button's id equals its list index, so check(selectedIndex) and getId() map
			// straight between ids and positions. A position outside 0..size-1 leaves no button
			// shown checked while selectedIndex keeps that value.
			radioButton.setId(i);
			radioButton.setText(list.get(i));
			mRadioGroup.addView(radioButton);
		}
		// This check runs before the listener is attached, so it does not go through the handler;
		// selectedIndex already holds the value.
		mRadioGroup.check(selectedIndex);
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(checkedId);
				selectedIndex = radioButton.getId();

			}
		});
		return rootView;
	}

	public void setOnSelectListener(OnConditionSelectListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		// Undo and confirm both land here and pass the same selectedIndex, so the view v is the
		// only thing that tells them apart.
		if (listener != null) {
			listener.onSelected(v, selectedIndex);
		}
	}

	public interface OnConditionSelectListener {
		void onSelected(View v, int index);
	}
}
