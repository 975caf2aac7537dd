package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its whole image at the image's own width-to-height ratio: it takes the
 * width it is given and sets its height from the image. With no image it measures as usual.
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth > 0 && imageHeight > 0) {
            int width = getMeasuredWidth();
            int contentWidth = width - getPaddingLeft() - getPaddingRight();
            int height = contentWidth * imageHeight / imageWidth + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        }
    }
}
