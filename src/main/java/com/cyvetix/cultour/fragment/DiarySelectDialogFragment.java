/*
 * Dialog that lists diary content items and lets the user toggle each one. Items come in through
 * newInstance arguments and are changed in place. A tap flips an item's status between 1 and 2 and
 * updates only that row's checked view. Confirm passes the getPosition() values of every item
 * whose status is not 1 to the registered listener. Either button then dismisses the dialog.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.SelectDiaryAdapter;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.SelectDiaryContent;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游记内容选择对话框
 */
public class DiarySelectDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Taken from the arguments; select status is changed directly on these objects.
	 */
	private ArrayList<SelectDiaryContent> diaryContents;
	private OnSelectConfirmListener listener;
	private SelectDiaryAdapter adapter;
	/**
	 * Filled only on confirm, from items whose status is not 1.
	 */
	private List<Integer> selectedPositions;

	/**
	 * The list travels as a parcelable argument and is read back in onCreateView.
	 */
	public static DiarySelectDialogFragment newInstance(ArrayList<SelectDiaryContent> mData) {

		DiarySelectDialogFragment f = new DiarySelectDialogFragment();
		Bundle b = new Bundle();
		b.putParcelableArrayList("data", mData);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null) {
			// The window is sized to two thirds of screen width and half the height: 1080x1920
			// gives 720x960.
			int width = ViewUtils.getScreenWidth(MyApplication.appContext);
			int height = ViewUtils.getScreenHeight(MyApplication.appContext);
			dialog.getWindow().setLayout(width * 2 / 3, height / 2);
			// A transparent window background replaces the default dialog background behind the
			// layout.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this runs before the dialog
		// gets its view.
		if (getDialog().getWindow() != null)
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.diary_content_select_fragment, container, false);
		TextView undo = (TextView) view.findViewById(R.id.tv_undo);
		TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
		undo.setOnClickListener(this);
		confirm.setOnClickListener(this);
		final ListView listView = (ListView) view.findViewById(R.id.content_list);
		diaryContents = getArguments().getParcelableArrayList("data");
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setItemChecked takes the index among visible child views, so it subtracts the
				// first visible position: row 12 with row 10 at the top is child 2.
				int visiablePosition = listView.getFirstVisiblePosition();
				// Status 1 becomes 2 and the row is checked; any other status becomes 1 and the
				// row is unchecked.
				if (diaryContents.get(position).getSelectStatus() == 1) {
					diaryContents.get(position).setSelectStatus(2);
					adapter.setItemChecked(listView, position - visiablePosition, true);
				} else {
					diaryContents.get(position).setSelectStatus(1);
					adapter.setItemChecked(listView, position - visiablePosition, false);
				}
			}
		});
		selectedPositions = new ArrayList<>();
		adapter = new SelectDiaryAdapter(getActivity(), diaryContents, R.layout.diary_content_select_item);
		listView.setAdapter(adapter);

		return view;
	}

	public void setOnSelectConfirmListener(OnSelectConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			if (listener != null) {
				for (SelectDiaryContent content : diaryContents) {
					// Any status other than 1 counts as selected; the item's own getPosition() is
					// sent, not its index in this list.
					if (content.getSelectStatus() != 1)
						selectedPositions.add(content.getPosition());
				}
				listener.onConfirm(v, selectedPositions);
			}
			break;
		}
		// Both buttons end here: undo dismisses without a callback, and confirm with no listener
		// also just dismisses.
		dismiss();
	}

	/**
	 * Receives the clicked view and the getPosition() values of the selected items.
	 */
	public interface OnSelectConfirmListener {
		void onConfirm(View view, List<Integer> positions);
	}
}
