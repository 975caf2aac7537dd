/*
 * Draws an on/off switch as a thumb bitmap sliding over a track bitmap, and lets the user either
 * drag the thumb or tap to toggle. onTouchEvent moves thumbX during a drag and, on release, snaps
 * it to one side by comparing it against half the travel. A tap with almost no movement is handled
 * by onClick instead, which flips the state. Both paths end in updateState, which places the
 * thumb, swaps the track bitmap and notifies the listener. refresh clamps thumbX to 0..maxThumbX
 * before each redraw.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvetix.cultour.R;

public class SwitchButton extends View implements
		View.OnClickListener {
	private Paint paint;
	private Bitmap thumbBitmap;
	private Bitmap thumbDisabledBitmap;
	private Bitmap thumbPressedBitmap;
	private Bitmap trackBitmap;
	private Bitmap trackActivatedBitmap;
	private Bitmap trackOffBitmap;
	/**
	 * Horizontal thumb offset in pixels, kept within 0..maxThumbX by refresh.
	 */
	private float thumbX;
	private boolean checked = false;

	/**
	 * Track width minus thumb width, the farthest right the thumb can go.
	 */
	private int maxThumbX;

	/**
	 * Reset to true on each press and cleared once the finger strays more than one pixel, so
	 * onClick toggles only on taps.
	 */
	private boolean clickable = true;
	/**
	 * Set on each press by isValidTouch, so a drag moves the thumb only if the press began on it.
	 */
	private boolean canSlide = true;

	private int downX;
	private int lastX;

	private OnStateChangeListener listener;

	/**
	 * 开关状态改变监听
	 */
	public interface OnStateChangeListener {
		public void onStateChanged(boolean enabled);
	}

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both bitmaps are drawn 10 pixels down, which is why onMeasure adds 10 to the height.
		canvas.drawBitmap(trackBitmap, 0, 10,paint);
		canvas.drawBitmap(thumbBitmap, thumbX, 10,paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(trackBitmap.getWidth(), trackBitmap.getHeight() + 10);
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true); // 锯齿不显示
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_thumb_disabled);
		thumbDisabledBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.switch_thumb_disabled);
		thumbPressedBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.switch_thumb_disabled_pressed);
		trackBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.switch_track);
		trackActivatedBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.switch_track_activited);
		trackOffBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.switch_track);
		maxThumbX = trackBitmap.getWidth() - thumbBitmap.getWidth();
		this.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calling super keeps View's own click handling, which is what reaches onClick on a tap.
		super.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = (int)event.getX();
				clickable = true;
				thumbBitmap = thumbPressedBitmap;
				canSlide = isValidTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// Delta since the previous event, not since the press, so thumbX moves
				// incrementally.
				int distance = (int)(event.getX() - lastX);
				lastX = (int) event.getX();
				if(canSlide) {
					thumbX += distance;
				}
				if (Math.abs(event.getX() - downX) > 1.0f) {
					clickable = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(!clickable && canSlide) {
					// Example: with maxThumbX 40, a release at thumbX 20 or more turns the switch
					// on, and anything below 20 turns it off.
					if(thumbX >= maxThumbX / 2) {
						checked = true;
					} else {
						checked = false;
					}
					updateState();
				}
				thumbBitmap = thumbDisabledBitmap;
				break;
			default:
				break;
		}
		refresh();
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	// 根据checked的值更新开关状态
	private void updateState() {
		// The listener is called on every update, even when a drag ends on the side the switch was
		// already on.
		if (checked) {
			thumbX = maxThumbX;
			trackBitmap = trackActivatedBitmap;
			if (listener != null) {
				listener.onStateChanged(true);
			}
		} else {
			trackBitmap = trackOffBitmap;
			thumbX = 0;
			if (listener != null) {
				listener.onStateChanged(false);
			}
		}
		refresh();
	}

	private void refresh() {
		if (thumbX < 0) {
			thumbX = 0;
		}
		if (thumbX > maxThumbX) {
			thumbX = maxThumbX;
		}
		invalidate();
	}

	/**
	 * thumbBitmap is the pressed bitmap here because ACTION_DOWN swaps it first. When off, the
	 * thumb sits at the left, so x beyond its width misses it. When on, x must exceed width minus
	 * thumb width.
	 */
	private boolean isValidTouch(MotionEvent event) {
		boolean result = true;
		//获取滑块的宽度
		int slideWidth = thumbBitmap.getWidth();
		//获取开关的宽度
		int width = getWidth();
		//获取滑动位置到左边的距离
		int x = (int) event.getX();
		if(checked) {
			if (width - slideWidth >= x) {
				result = false;
			}
		} else {
			if(x > slideWidth) {
				result = false;
			}
		}
		return result;
	}

	//点击切换开关状态
	@Override
	public void onClick(View v) {
		if (clickable) {
			checked = !checked;
			updateState();
		}
	}

	//设置开关状态改变监听
	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}
}
