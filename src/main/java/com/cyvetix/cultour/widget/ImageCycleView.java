/*
 * A banner view that inflates ad_cycle_view, holding a ViewPager plus a circle container and a
 * title text, and can advance the pager one page every 3 seconds through a Handler.
 * startAutoScroll queues autoScrollTask, which reposts itself while paused is false, and
 * stopAutoScroll removes any queued run. Touching the pager stops the timer, and lifting the
 * finger starts it again.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;

public class ImageCycleView extends LinearLayout {
	private ViewPager adPager = null;
	private ImageView indicatorImage = null;
	private ViewGroup circlesContainer;
	private TextView titleText;
	private ImageView[] indicators = null;
	private float density;

	private int currentIndex = 0;

	private boolean paused = false;

	private Handler handler = new Handler();

	private Context context;

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private Runnable autoScrollTask = new Runnable() {
		public void run() {
			// Returns without touching the pager while indicators is null; otherwise it moves
			// forward one page.
			if(indicators==null)
				// nothing to scroll to!
				return;
			adPager.setCurrentItem(adPager.getCurrentItem() + 1);
			if(!paused)
				handler.postDelayed(autoScrollTask, 3000);
		}
	};

	private void init(Context context) {
		this.context = context;

        density = context.getResources().getDisplayMetrics().density;
		
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		adPager = (ViewPager) findViewById(R.id.adv_pager);
		adPager.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any action other than ACTION_UP, including the down and move events of a swipe,
				// stops the timer. Returning false leaves the event to the pager, so swiping still
				// works.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					ImageCycleView.this.startAutoScroll();
					break;
				case MotionEvent.ACTION_MOVE:
				default:
					ImageCycleView.this.stopAutoScroll();
					break;
				}
				
				return false;
			}
		});

		circlesContainer = (ViewGroup) findViewById(R.id.circles);
		titleText = (TextView)findViewById(R.id.viewGroup2);
		
	}


	
	public void startAutoScroll() {
		// Removing any pending run first keeps two repost chains from running at once.
		stopAutoScroll();
		handler.postDelayed(autoScrollTask, 3000);
	}

	public void stopAutoScroll() {
		paused = true;
		handler.removeCallbacks(autoScrollTask);
	}
}
