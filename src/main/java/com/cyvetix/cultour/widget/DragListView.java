/*
 * List view whose rows can be reordered by pressing in the right quarter of a row and dragging. On
 * touch-down there, the row is captured as a bitmap and shown in a separate floating window that
 * follows the finger vertically, while the original row is hidden; any other touch goes to the
 * normal ListView handling. On each move, the row under the finger becomes the target and the
 * adapter swaps the dragged item into it, so the data is reordered step by step during the drag,
 * not once at release. Near the top or bottom edge the list scrolls by itself. Release or cancel
 * removes the window and frees the bitmap. Only a DragListAdapter is accepted, because the swaps
 * need its swapItems.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvetix.cultour.adapter.DragListAdapter;

public class DragListView extends ListView {

    private int downX;
    private int downY;
    private int moveX;
    private int moveY;
    private int downPosition; //  按下的item的position
    private int fromPosition; // 开始拖动的item的position
    private int toPosition; // 拖拽到哪个位置的position
    private boolean isDragging; // 是否处于拖动状态

    private ImageView dragView; // 拖动的view
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private Bitmap dragBitmap; // 拖动的镜像
    private int itemHeight; // 每个item的高度
    /**
     * Largest scroll step in pixels for each auto-scroll, reached when the image is fully at an
     * edge.
     */
    private int scrollSpeed = 30; // 页面自动滚动的速度

    // 拖动Item的最大活动区域
    private int minY;
    /**
     * Both bounds are in screen coordinates and limit the y of the floating window's top edge.
     */
    private int maxY;

    /**
     * Raw minus local coordinates gives the list's origin on screen; adding it to list-local
     * positions converts them into the window's screen coordinates.
     */
    private int offsetX; // 在屏幕中的位置，和按下的位置有关
    private int offsetY; // 在屏幕中的位置，和按下的位置有关

    // 相对于拖动Item原有位置的触摸点轴向偏移量
    private int itemOffsetX;
    /**
     * Keeps the image under the finger at the same point where the row was grabbed, instead of
     * snapping its corner to the finger.
     */
    private int itemOffsetY;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        int action = ev.getAction();
        // Masking drops the pointer-index bits. Other actions, such as extra pointers, match no
        // case and are consumed, because result stays true.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 按下事件
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                downPosition = pointToPosition(downX, downY);
                // 判断是否在拖动View中按下触摸事件
                if (downPosition != AdapterView.INVALID_POSITION && downX >= getWidth() * 3 / 4) {
                    isDragging = true;
                    // Both start at the pressed row, so no swap happens until the finger reaches
                    // another row.
                    fromPosition = toPosition = downPosition;
                    offsetX = (int) (ev.getRawX() - downX);
                    offsetY = (int) (ev.getRawY() - downY);

                    startDrag();
                } else {
                    result = super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:// 松开事件
                if (isDragging) {
                    stopDrag();
                } else {
                    result = super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:// 滑动事件
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                // 更新拖动镜像的位置
                if (isDragging) {
                    updateDragView();
                    handleDragMove(); // 处理拖动的相关变化
                } else {
                    result = super.onTouchEvent(ev);
                }
                break;
        }
        return result;
    }

    /**
     * 开始拖动的准备处理
     */
    private boolean startDrag() {
        boolean result = false;
        // Row views exist only for visible positions, so this returns null for a row that has
        // scrolled off screen.
        final View itemView = getViewAtPosition(downPosition);// 获取当前位置上的View
        if (itemView != null) {
            itemView.setDrawingCacheEnabled(true);// 设置绘制Cache
            dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());// 获得Item的镜像
            itemView.setDrawingCacheEnabled(false);// 关闭绘制Cache
            // 创建镜像的透明度动画
            Animation aAnim = new AlphaAnimation(1.0f, 0.8f);
            aAnim.setDuration(50);
            aAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // 设置被拖动Item隐藏显示
                    if (isDragging && toPosition == downPosition) {
                        itemView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            itemView.startAnimation(aAnim);// 开始执行动画
            // 计算触摸点的坐标
            itemOffsetX = downX - itemView.getLeft();
            itemOffsetY = downY - itemView.getTop();
            itemHeight = itemView.getHeight();
            // 限制拖动的Y坐标在listView中坐标点范围内
            minY = offsetY;
            if (isContentShort()) { // 如果所有列表项的像素总长度小于列表高度
                // When all rows fit, the image may go no lower than the last row's top. This uses
                // the adapter count minus one as a child index, which matches only while the first
                // visible position is 0.
                maxY = offsetY + getChildAt(getAdapter().getCount() - 1).getTop();
            } else {
                // Otherwise the image's bottom stays inside the list, e.g. offsetY 200, height
                // 1000 and row height 100 give maxY 1100.
                maxY = offsetY + getHeight() - itemHeight;
            }
            showDragView();
            result = true;
        }
        return result;
    }

    /**
     * 判断所有列表项的像素总长度是否小于列表高度
     */
    private boolean isContentShort() {
        if (getChildCount() == 0) {
            return true;
        }
        View firstView = getChildAt(0);
        // Estimates total content height from the first row plus one divider, treating every row
        // as that tall, e.g. 10 rows × (90 + 2) = 920 < 1000 counts as short.
        int itemAllHeight = (firstView.getBottom() - firstView.getTop()) + getDividerHeight();
        return getAdapter().getCount() * itemAllHeight < getHeight();
    }

    /**
     * 显示拖动镜像
     */
    private void showDragView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;// 宽
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高
        // START|TOP makes x and y absolute offsets from the top-left corner. FLAG_NOT_TOUCHABLE
        // lets touches pass through the image, so the list keeps receiving the move and up events
        // of the drag.
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowParams.format = PixelFormat.TRANSLUCENT;// 透明
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.windowAnimations = 0;// 镜像动画
        windowParams.alpha = 0.8f;
        // Screen x of the touch minus the grab offset is the screen x of the row's left edge. It
        // is set only here, so the image later moves only vertically.
        windowParams.x = downX + offsetX - itemOffsetX;
        windowParams.y = clampDragY(downY + offsetY - itemOffsetY);

        // 显示镜像
        dragView = new ImageView(getContext());
        dragView.setImageBitmap(dragBitmap);
        windowManager.addView(dragView, windowParams);
    }

    /**
     * 限制拖动Y坐标坐标在listView活动区域内
     */
    private int clampDragY(int posY) {
        if (posY < minY) {
            posY = minY;
        } else if (posY > maxY) {
            posY = maxY;
        }
        return posY;
    }

    /**
     * 获取第position位置的子View的对象
     */
    private View getViewAtPosition(int position) {
        // Converts an adapter position into a child index among visible rows; an index outside the
        // children gives null from getChildAt.
        int firstPos = position - getFirstVisiblePosition();
        return position >= 0 && position < getAdapter().getCount() ? getChildAt(firstPos) : null;
    }

    /**
     * 更新拖动镜像在屏幕中位置
     */
    private void updateDragView() {
        if (dragView != null) {
            windowParams.y = clampDragY(moveY + offsetY - itemOffsetY);
            windowManager.updateViewLayout(dragView, windowParams);
        }
    }

    private void handleDragMove() {
        // Between rows or outside the list, pointToPosition gives INVALID_POSITION and the
        // previous target is kept.
        int position = pointToPosition(moveX, moveY);
        if (position != AdapterView.INVALID_POSITION) {
            toPosition = position;
        }
        if (fromPosition != toPosition) { // 当手指拖动item向上或者向下滑动的时候
            // After the swap, the dragged item sits at toPosition, so that row is hidden and the
            // row it left is shown again. Setting fromPosition to the target makes the next move
            // swap from there, so dragging over several rows moves the item one swap at a time.
            if (swapDragItems()) { // 在适配器中交换拖动的位置
                // 让fromPosition处于可见状态
                View tempView = getViewAtPosition(fromPosition);
                if (tempView != null) {
                    tempView.setVisibility(View.VISIBLE);
                }
                // 此时让显示的对应toPosition位置为不可见状态而不是fromPosition
                tempView = getViewAtPosition(toPosition);
                if (tempView != null) {
                    tempView.setVisibility(View.INVISIBLE);
                }
                fromPosition = toPosition;
            }
        }
        // 在拖动的时候自动滚动页面
        int contentDragY = moveY - itemOffsetY;
        if (contentDragY < itemHeight) { // 靠近顶部时，向上滚动
            int offsetDragY = Math.max(0, contentDragY);
            // computeFraction(itemHeight, 0, d) equals 1 − d / itemHeight, e.g. row height 100 and
            // contentDragY 25 give 0.75, a step of −22 px over 100 ms; at or above the top the
            // fraction is 1 and the step is −30.
            float fraction = computeFraction(itemHeight, 0, offsetDragY);
            int step = lerpInt(0, -scrollSpeed, fraction);
            smoothScrollBy(step, 100);
        } else if (contentDragY > getHeight() - itemHeight * 2) { // 向下滚动
            int offsetDragY = Math.max(0, getHeight() - contentDragY - itemHeight);
            float fraction = computeFraction(itemHeight, 0, offsetDragY);
            int step = lerpInt(0, scrollSpeed, fraction);
            smoothScrollBy(step, 100);
        }
    }

    /**
     * 停止拖动，清除镜像
     */
    private void stopDrag() {
        // The dragged item now sits at toPosition after the swaps, so that row is the one to show
        // again.
        View view = getViewAtPosition(toPosition);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (dragView != null) {
            // The window is removed and the drawable detached before recycling, so the bitmap is
            // no longer shown when it is freed.
            windowManager.removeView(dragView);
            dragView.setImageDrawable(null);
            dragBitmap.recycle();
            dragBitmap = null;
            dragView = null;
        }
        isDragging = false;
    }

    /**
     * 拖动的时候交换位置
     */
    private boolean swapDragItems() {
        int count = getAdapter().getCount();
        // When either position is outside the adapter, nothing is swapped and false leaves both
        // positions unchanged for the caller.
        if (fromPosition >= 0 && fromPosition < count && toPosition >= 0 && toPosition < count) {
            getAdapter().swapItems(fromPosition, toPosition);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The cast truncates toward zero, e.g. lerpInt(0, −30, 0.75) = (int) −22.5 = −22.
     */
    public static int lerpInt(int start, int end, float percent) {
        return (int) (start + percent * (end - start));
    }

    /**
     * Gives where value falls between start (0) and end (1), e.g. (100, 0, 25) → 0.75; returns −1
     * when start equals end or when value lies outside both bounds.
     */
    public static float computeFraction(float start, float end, float value) {
        return start == end || value < start && value < end || value > start && value > end ? -1
                : (value - start) / (end - start);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter also fails this check and throws.
        if (!(adapter instanceof DragListAdapter)) {
            throw new RuntimeException("请使用自带的Adapter");
        }
        super.setAdapter(adapter);
    }

    @Override
    public DragListAdapter getAdapter() {
        // The covariant return lets swapItems be called without casts at each call site.
        return (DragListAdapter) super.getAdapter();
    }
}
