/*
 * Draws a circular progress indicator: a translucent full-circle track, a round-capped arc that
 * sweeps clockwise from the top in proportion to a 0–100 value, and that value as a whole-number
 * percentage centred in the view. The constructors read optional XML attributes first and then
 * build the three paints from the resulting colours and sizes, so the paints carry whatever values
 * were set at construction. The arc's bounds are worked out lazily on the first draw from the
 * measured size and radius. Progress changes go through setProgress, which redraws, either
 * directly or through an ObjectAnimator that drives the "progress" property via getProgress and
 * setProgress.
 */
package com.cyvetix.cultour.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.CommonUtils;

public class CircleProgress extends View {
    private int trackColor = Color.BLACK;
    private int progressColor = Color.WHITE;
    private float strokeWidth = 20.600002F;
    private float radius = 82.40001F;
    private float progress = 0;
    private float textSize = 28.0F;
    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF arcRect;

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With no attribute set, the field defaults stay. Indexes 0 to 5 are positions within
     * R.styleable.CircleProgress, so these reads depend on the attribute order declared there.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyleAttr, 0);
            textSize = ta.getDimension(0, textSize);
            radius = ta.getDimension(1, radius);
            strokeWidth = ta.getDimension(2, strokeWidth);
            trackColor = ta.getColor(3, trackColor);
            progressColor = ta.getColor(4, progressColor);
            // Read as an int, so a fractional value given in XML cannot be kept here.
            progress = ta.getInt(5, (int)progress);
            ta.recycle();
        }
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(trackColor);
        // setColor replaces all four ARGB channels, so the alpha must be applied after it; in the
        // other order the track colour's own alpha would win.
        bgPaint.setAlpha(100);//设置透明度。
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // The percentage text takes the progress colour, not the track colour.
        textPaint.setColor(progressColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Adding 0.5 before the int cast rounds to the nearest degree for non-negative progress,
        // e.g. 37.5 → 135.0 + 0.5 → 135, and 100 → 360, a full ring.
        int sweepAngle = (int) (((progress / 100f) * 360) + 0.5);
        // The arc bounds are built once on the first draw and then reused, while the track circle
        // below is centred on the measured size at each draw.
        if(arcRect == null) {
            initArcRect();
        }
        
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        canvas.drawCircle(width / 2.0F, height / 2.0F, this.radius, this.bgPaint);
        canvas.drawArc(arcRect, -90.0F, (sweepAngle), false, this.progressPaint);
        // The cast truncates, so 99.9 shows as "99", not "100".
        String progressStr = String.format("%d", (int)progress);
        // Adding half the text size to the vertical centre puts the baseline just below the
        // middle, e.g. height 200 and size 28 give a baseline at 114, so the digits sit roughly
        // centred.
        canvas.drawText(progressStr + "%", width / 2.0F, height / 2.0F + textSize / 2.0F, textPaint);
    }

    private void initArcRect() {
        if(arcRect == null) {
            arcRect = new RectF();
            float width = getMeasuredWidth();
            float height = getMeasuredHeight();
            Log.d("CircleProgress", String.format("width = %d, height = %d",
                    CommonUtils.pxToDip(getContext(), width),
                    CommonUtils.pxToDip(getContext(), height)));
            // Centres a square of side 2 × radius in the view, e.g. width 300 and radius 82.4 give
            // left 67.6 and right 232.4, the same circle the track is drawn on.
            float left = (width - this.radius * 2.0F) / 2.0F;
            float top = (height - this.radius * 2.0F) / 2.0F;
            float right = left + this.radius * 2.0F;
            float bottom = top + this.radius * 2.0F;
            arcRect.set(left, top, right, bottom);
        }
    }

    /**
     * Animates from the current value to the target; no duration is set, so the animator's default
     * applies. The listener receives the animator's start, end, cancel and repeat callbacks.
     */
    public void animateProgress(float progress, boolean animate, Interpolator interpolator, Animator.AnimatorListener listener) {
        if (animate) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", new float[]{getProgress(), progress});
            objectAnimator.setInterpolator(interpolator);
            objectAnimator.addListener(listener);
            objectAnimator.start();
        } else {
            setProgress(progress);
        }
    }

    /**
     * Same as the overload above, but without attaching a listener.
     */
    public void animateProgress(float progress, boolean animate, Interpolator interpolator) {
        if (animate) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", new float[]{getProgress(), progress});
            objectAnimator.setInterpolator(interpolator);
            objectAnimator.start();
        } else {
            setProgress(progress);
        }
    }

    /**
     * The animators find this setter through the property name "progress", so renaming it stops
     * the animation from updating the view. The value is not clamped to 0–100.
     */
    public void setProgress(float f) {
        progress = f;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }
}
