/* Stand-in for the zaaach top-right-menu library's TopRightMenu under the name the code calls
 * (c_2): a PopupWindow holding a list of menu items (a_2), dropped down from an anchor view, that
 * reports the position of the item clicked to its listener (c_2.a_2) and closes. The setters
 * chain, as in the library. */
package com.zaaach.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its PopupWindow only on the first show and keeps it afterwards, so width, height and
 * animation set after that first show are not used again. A show while the popup is already
 * showing does nothing. A row click dismisses the popup before it calls the listener with the
 * row's position. When dimming is on, the activity window's alpha goes to 0.7 on show, and the
 * dismiss listener sets it back to 1. Each getView call builds a new row view, which gets an icon
 * only when icons are on and the item's icon is non-zero.
 */
public class c_2 {

    /** The item-click listener. */
    public interface a_2 {
        void a(int position);
    }

    private static final float DIM_ALPHA = 0.7f;

    private final Activity activity;
    private final List<com.zaaach.toprightmenu.a_2> items = new ArrayList<>();
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    private int animationStyle;
    private a_2 listener;
    private PopupWindow popupWindow;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    /** The popup's height in pixels. */
    public c_2 a(int height) {
        this.height = height;
        return this;
    }

    /** The popup's width in pixels. */
    public c_2 b(int width) {
        this.width = width;
        return this;
    }

    /** Whether the rows show their icons. */
    public c_2 a(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    /** Whether the activity behind is dimmed while the menu shows. */
    public c_2 b(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    /** Whether the popup animates in and out. */
    public c_2 c(boolean needAnimationStyle) {
        this.needAnimationStyle = needAnimationStyle;
        return this;
    }

    /** The popup's animation style resource. */
    public c_2 c(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    /** Adds the rows. */
    public c_2 a(List<com.zaaach.toprightmenu.a_2> menuItems) {
        items.addAll(menuItems);
        return this;
    }

    public c_2 a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the menu below the anchor, moved by the offsets in pixels. */
    public c_2 a(View anchor, int xOffset, int yOffset) {
        if (popupWindow == null) {
            popupWindow = build();
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, xOffset, yOffset);
            if (dimBackground) {
                setBackgroundAlpha(DIM_ALPHA);
            }
        }
        return this;
    }

    private PopupWindow build() {
        ListView list = new ListView(activity);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        list.setBackground(background);
        list.setAdapter(new MenuAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.a(position);
                }
            }
        });
        PopupWindow window = new PopupWindow(list, width, height, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new GradientDrawable());
        if (needAnimationStyle && animationStyle != 0) {
            window.setAnimationStyle(animationStyle);
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimBackground) {
                    setBackgroundAlpha(1f);
                }
            }
        });
        return window;
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            com.zaaach.toprightmenu.a_2 item = items.get(position);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            if (showIcon && item.icon != 0) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(item.icon);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
                iconParams.rightMargin = dp(12);
                row.addView(icon, iconParams);
            }
            TextView text = new TextView(activity);
            text.setText(item.text);
            text.setTextColor(Color.DKGRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(text);
            return row;
        }
    }
}
