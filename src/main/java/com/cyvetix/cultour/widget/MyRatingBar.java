package com.cyvetix.cultour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A five-star rating bar in half-star steps. setStar shows a rating; a bar that is clickable can
 * be rated by touch, and each change made by the user is reported to the OnRatingChangeListener.
 * A bar made unclickable only shows its stars.
 */
public class MyRatingBar extends RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChange(float count);
    }

    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context) {
        super(context);
        init();
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumStars(5);
        setStepSize(0.5f);
        setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser && onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(rating);
                }
            }
        });
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    /**
     * Shows count stars (e.g. 3.5).
     */
    public void setStar(float count) {
        setRating(count);
    }

    /**
     * An unclickable bar takes no touches and only shows its rating.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        setIsIndicator(!clickable);
    }
}
