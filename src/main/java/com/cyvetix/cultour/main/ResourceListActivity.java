/*
 * Hosts two review fragments in the single container fl_main and switches between them with a
 * segment control. The first fragment is added as soon as data is initialised. The editable one is
 * created only the first time a non-zero segment is picked. After that, switching only hides and
 * shows fragments, so neither is rebuilt. The back button finishes the activity.
 */
package com.cyvetix.cultour.main;

import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.fragment.EditableResourceReviewFragment;
import com.cyvetix.cultour.fragment.ResourceReviewFragment;
import com.cyvetix.cultour.widget.SegmentControl;

public class ResourceListActivity extends BaseSubActivity implements View.OnClickListener {

	private RelativeLayout topLayout;
	private ImageButton backButton;
	private TextView titleText,publicCommentText;
	private SegmentControl segmentControl;
	private FragmentTransaction fragmentTransaction;
	private ResourceReviewFragment myResourceFragment;
	private EditableResourceReviewFragment otherResourceFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.myresource_activity;
	}

	@Override
	protected void initViews() {
		topLayout=(RelativeLayout)findView(R.id.top);
		titleText= (TextView) findView(R.id.top_title);
		backButton=(ImageButton)findView(R.id.back);
		publicCommentText= (TextView) findView(R.id.public_comment);
		segmentControl=(SegmentControl)findView(R.id.segment_control);
	}

	@Override
	protected void initData() {
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		titleText.setText("我的众源列表");
		backButton.setOnClickListener(this);

		fragmentTransaction=getSupportFragmentManager().beginTransaction();
		myResourceFragment=new ResourceReviewFragment();
		// Adding this fragment up front means segment 0 already has content before any segment is
		// clicked.
		fragmentTransaction.add(R.id.fl_main,myResourceFragment)
		                   .commit();
		segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentClickListener() {
			@Override
			public void onSegmentClick(int index) {
				FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				// Everything is hidden first and then exactly one fragment is shown or added, so
				// only one is ever visible after a commit. Any index other than 0 selects the
				// editable fragment.
				hideAllFragments(trans);
				if (index == 0) {
					trans.show(myResourceFragment);
				} else {
					// On the first selection the fragment is added, which also makes it visible.
					// Later selections only call show, so the existing instance and its state are
					// reused.
					if (otherResourceFragment == null) {
						otherResourceFragment=new EditableResourceReviewFragment();
						trans.add(R.id.fl_main, otherResourceFragment);
					} else {
						trans.show(otherResourceFragment);
					}
				}
				trans.commit();
			}
		});
	}
	/**
	 * Each field is null-checked because the editable fragment does not exist until its segment is
	 * first chosen.
	 */
	public void hideAllFragments(FragmentTransaction ft) {
		if (myResourceFragment != null) {
			ft.hide(myResourceFragment);
		}
		if (otherResourceFragment != null) {
			ft.hide(otherResourceFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
		}
	}
}
