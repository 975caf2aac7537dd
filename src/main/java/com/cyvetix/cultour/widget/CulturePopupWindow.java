/*
 * Shows a full-width dropdown popup whose grid lists culture entries taken from a list of string
 * maps, with one entry marked as checked. The checked marks live in a Boolean array that this
 * class shares with ScreenFilterAdapter. The constructor pre-checks the entry whose index is
 * stored under the preference key "culturePosition". A click goes through selectCulture, which
 * rewrites the shared array and reports the position with tab 2 to the listener. show toggles the
 * popup, and a null list hides the grid and leaves the array unbuilt.
 */
package com.cyvetix.cultour.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.ScreenFilterAdapter;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class CulturePopupWindow extends PopupWindow {

    private View contentView;
    private GridView gridView;
    /**
     * Written only by show; nothing here reads it back.
     */
    public int selectedIndex = -1;
    private OnCultureSelectListener callback;
    private Context context;
    private List<HashMap<String, String>> cultureList;
    private ScreenFilterAdapter adapter;
    private Boolean[] checkedStates;
    private int currentPosition = 0;

    /**
     * 构造器
     */
    public CulturePopupWindow(final Activity context, List<HashMap<String, String>> cultureList,
                              OnCultureSelectListener callback) {
        this.callback = callback;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_screenculture, null);
        this.cultureList = cultureList;
        initCheckedStates();
        gridView = (GridView) contentView.findViewById(R.id.culture);
        if (cultureList != null) {
            // The stored index is used directly as an array index, so it has to lie in 0..size-1
            // for the current list.
            int position = PreferenceUtils.getInt(context, "culturePosition");
            checkedStates[position] = true;
            // The adapter receives the same array that selectCulture later rewrites, so both read
            // one selection state.
            adapter = new ScreenFilterAdapter(context, cultureList, checkedStates);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectCulture(position);
                }
            });

        } else {
            gridView.setVisibility(View.GONE);
        }
        setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let the popup take input and react to touches outside
        // its bounds.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // 设置popWindow的显示和消失动画
        this.setAnimationStyle(R.style.animation);
    }

    /**
     * Works as a toggle: called while showing, it dismisses instead of reopening, and
     * selectedIndex is left unchanged.
     */
    public void show(View anchor, int selectedIndex) {
        if (!isShowing()) {
            this.selectedIndex = selectedIndex;
            gridView.setVisibility(View.VISIBLE);
            this.showAsDropDown(anchor, 0, 0);

        } else {
            this.dismiss();
        }

    }

    private void initCheckedStates() {
        if (cultureList != null) {

            // One flag per entry, all starting false; with a null list the array stays null.
            checkedStates = new Boolean[cultureList.size()];
            for (int j = 0; j < cultureList.size(); j++) {
                checkedStates[j] = false;
            }
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Example: with three entries and position 1, the array becomes false, true, false and the
     * listener gets (1, 2). This needs a non-null list, since otherwise checkedStates was never
     * built.
     */
    public void selectCulture(int position) {
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = false;
        }
        checkedStates[position] = true;
        currentPosition = position;
        callback.onCultureSelected(position, 2);

    }
}
