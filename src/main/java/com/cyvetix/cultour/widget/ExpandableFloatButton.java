/*
 * A floating action button that toggles a menu: each tap rotates it by 45 degrees, fades a black
 * overlay over its whole parent up to 0.8 alpha, and slides one labelled icon view per registered
 * item upward from the button, and the next tap plays all three back. Items are registered with
 * addItem. On the first global layout the overlay is added to the parent and the item views are
 * built inside it, and then the layout listener removes itself, so only items added before that
 * first layout pass get views. The state field sets the direction of every animation, and onClick
 * reads it before flipping it.
 */
package com.cyvetix.cultour.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可展开的浮动Action Button 类。
 */
public class ExpandableFloatButton extends FloatingActionButton implements
        View.OnClickListener {

    // state for button rotation.
    private int state = CONTRACTED_STATE;

    // duration for animation
    private final int animationDuration = 400;

    // container for button items
    private FrameLayout overlay;

    // parent view that holds button items and overlay
    private ViewGroup parentView;

    /**
     * Each item is a map under imgSrcKey, listenerKey and textKey, filled by addItem; the image
     * value must be an int drawable resource id, because it is cast to int and passed to getDrawable.
     */
    private List<Map<String, Object>> items = new ArrayList<>();

    /**
     * Kept so the overlay and item views can be created later in the layout callback instead of in
     * the constructor.
     */
    private Context context;

    private final String imgSrcKey = "imgSrc";
    private final String listenerKey = "listener";
    private final String textKey = "text";
    private final String colorKey = "color";

    // space for button items
    private final int itemMargin = 20;

    /**
     * The parent and the button's own position are unknown at construction time, so building the
     * overlay and items waits for the first global layout.
     */
    public ExpandableFloatButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // need to wrap in onGlobalLayoutListen to cause view to be drawn so we
        // can get proper dimensions.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The overlay must exist before addItemViews runs, because each item view
                        // is added into it.
                        addOverlay();
                        addItemViews();
                        // Removing the listener after its first run keeps a new overlay and new
                        // item views from being added on every later layout pass.
                        getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }

                });

        setOnClickListener(this);
    }

    // create overlay
    private void addOverlay() {
        overlay = new FrameLayout(context);
        // The button's parent must be a ViewGroup; the overlay takes the parent's size in pixels
        // as it was at the first layout, and later changes to the parent's size are not followed.
        parentView = ((ViewGroup) getParent());
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                parentView.getWidth(), parentView.getHeight());
        overlay.setLayoutParams(lp);
        overlay.setBackgroundColor(Color.parseColor("#000000"));
        // Fully transparent and hidden until animateOverlay fades it in.
        overlay.setAlpha(0);
        overlay.setVisibility(INVISIBLE);
        parentView.addView(overlay);
    }

    private void addItemViews() {
        for (final Map<String, Object> map : items) {
            // item's TextView
            final TextView textView = new TextView(context);
            // The item view uses its drawable resource id as its view id, so two items with the
            // same image get the same id.
            textView.setId((int)map.get(imgSrcKey));

            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each item starts at the button's left and top edges inside the overlay, so collapsed
            // items lie on the button and translateItem only has to move them up.
            llp.leftMargin = getLeft();
            llp.topMargin = getTop();
            textView.setLayoutParams(llp);

            // set style
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(Color.WHITE);
            // A null text throws NullPointerException here, since toString is called on the stored
            // value.
            textView.setText(map.get(textKey).toString());
            textView.setGravity(Gravity.CENTER);
            final Drawable icon = getResources().getDrawable((int)map.get(imgSrcKey));
            // 解决图标不显示问题
            icon.setBounds(0, 0, icon.getMinimumWidth(),icon.getMinimumHeight());
            textView.setCompoundDrawablePadding(CommonUtils.dipToPx(context,5f));
            textView.setCompoundDrawables(icon,null,null,null);
            textView.setLayoutParams(llp);

            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time; a null listener makes the tap do
                    // nothing, and a set one receives the item's TextView.
                    OnClickListener listener = (OnClickListener) map
                            .get(listenerKey);
                    if (listener != null)
                        listener.onClick(textView);
                }
            });

            // Items stay hidden until expandItems makes them visible.
            textView.setVisibility(INVISIBLE);
            overlay.addView(textView);
        }
    }

    /**
     * Lists an item: its drawable resource id (also the item view's id), its callback and its
     * text.
     */
    public void addItem(int imgSrc, OnClickListener listener, String text) {
        // Call this before the button's first layout, because item views are built only then.
        Map<String, Object> map = new HashMap<>();
        map.put(imgSrcKey, imgSrc);
        map.put(listenerKey, listener);
        map.put(textKey, text);
        items.add(map);
    }

    @Override
    public void onClick(View v) {
        // rotateButton and animateOverlay take their direction from the current state, so they
        // must run before the state is flipped below.
        rotateButton();
        animateOverlay();
        if (state == EXPANDED_STATE) {
            collapseItems();
            state = CONTRACTED_STATE;
        } else {
            expandItems();
            state = EXPANDED_STATE;
        }
    }

    private void animateOverlay() {
        // 创建浅入浅出效果
        ObjectAnimator anim;
        // When opening, the overlay is made visible before the fade from 0 to 0.8 starts, so the
        // fade can be seen. When closing, it fades from 0.8 to 0 and is hidden only after that
        // ends, so it stays on screen during the fade.
        if (state == CONTRACTED_STATE) {
            anim = ObjectAnimator.ofFloat(overlay, "alpha", 0, 0.8f);
            overlay.setVisibility(View.VISIBLE);
        } else {
            anim = ObjectAnimator.ofFloat(overlay, "alpha", 0.8f, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    overlay.setVisibility(View.INVISIBLE);
                }
            });
        }

        // 动画持续时间/周期
        anim.setDuration(animationDuration);
        anim.start();
    }

    // state types
    private final static int EXPANDED_STATE = 1;
    private final static int CONTRACTED_STATE = 2;

    public void collapseItems() {
        // The overlay's children are the item views added in addItemViews, so this walks every
        // item.
        int childCount = overlay.getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View view = overlay.getChildAt(index);
            setTranslationReverse(view);
        }
    }

    private void setTranslationReverse(final View view) {
        // With a single value, the animator runs from the view's current translationY back to 0,
        // its place on the button.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0);
        anim.setDuration(animationDuration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
        // The end listener is attached after start but still fires, because the animation ends on
        // a later frame; it hides the item once it has slid back.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(INVISIBLE);
            }
        });
    }

    private void expandItems() {
        // how many items
        int childCount = overlay.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View view = overlay.getChildAt(index);

            // The item is made visible first so its upward slide can be seen.
            view.setVisibility(View.VISIBLE);

            translateItem(view, index);
        }
    }

    private void translateItem(View view, int order) {
        // 属性动画第一参数对象、动画属性名（View的x,y,alpha 等属性 ）、可变参数
        // each item moves up by the margin plus half the button height, times its position
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
                -((CommonUtils.dipToPx(context, itemMargin) + getMeasuredHeight() / 2) * (order + 1)));
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(animationDuration);
        anim.start();
    }

    private void rotateButton() {
        ObjectAnimator rotate;
        if (state == CONTRACTED_STATE) {
            // Single-value animators start from the current rotation, so the button turns to 45
            // degrees when opening and back to 0 when closing.
            rotate = ObjectAnimator.ofFloat(this, "rotation", 45);
        } else {
            rotate = ObjectAnimator.ofFloat(this, "rotation", 0);
        }
        rotate.setDuration(animationDuration);
        rotate.start();
    }
}
