package com.cyvetix.cultour.ab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;

/**
 * A letter index beside a list: the layout puts the ListView inside this view, and a bar of the
 * letters A-Z and # is drawn along its right edge. Touching or sliding over the bar reports the
 * letter to the listener and, when the list's adapter is a SectionIndexer (sections = letter
 * codes), scrolls the list to the first row of that letter. Lifting the finger reports the stop.
 */
public class AbLetterFilterListView extends RelativeLayout {

    /**
     * What the screens hear while the bar is touched. The screens name the "touch stopped"
     * callback differently; each of those names hands on to the next, so a screen overrides one.
     */
    public interface OnLetterTouchListener {

        void onTouchingLetterChanged(char letter);

        default void onTouchingStopped(boolean isStopMove) {
            onMoveStopped(isStopMove);
        }

        default void onMoveStopped(boolean isStopMove) {
            onTouchStateChanged(isStopMove);
        }

        default void onTouchStateChanged(boolean isStopMove) {
            onLetterTouchEnded(isStopMove);
        }

        default void onLetterTouchEnded(boolean isStopMove) {
        }
    }

    private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

    private ListView listView;
    private LetterBar letterBar;
    private OnLetterTouchListener listener;

    public AbLetterFilterListView(Context context) {
        super(context);
        init(context);
    }

    public AbLetterFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        letterBar = new LetterBar(context);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(letterBar, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                listView = (ListView) child;
                break;
            }
        }
        letterBar.bringToFront();
    }

    public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    private void onLetter(char letter) {
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            int headers = 0;
            if (adapter instanceof HeaderViewListAdapter) {
                headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof SectionIndexer) {
                int position = ((SectionIndexer) adapter).getPositionForSection(letter);
                if (position >= 0) {
                    listView.setSelection(position + headers);
                }
            }
        }
        if (listener != null) {
            listener.onTouchingLetterChanged(letter);
        }
    }

    private void onStop() {
        if (listener != null) {
            listener.onTouchingStopped(true);
        }
    }

    /** The index bar itself. */
    private class LetterBar extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int touched = -1;

        LetterBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                    context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cell = getHeight() / (float) LETTERS.length;
            for (int i = 0; i < LETTERS.length; i++) {
                paint.setColor(i == touched ? Color.parseColor("#00a9ff") : Color.parseColor("#666666"));
                canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, cell * i + cell * 0.75f, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (index >= 0 && index < LETTERS.length && index != touched) {
                        touched = index;
                        onLetter(LETTERS[index]);
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touched = -1;
                    invalidate();
                    onStop();
                    return true;
                default:
                    return true;
            }
        }
    }
}
