/*
 * Shows a small dropdown list of two fixed choices below an anchor view as soon as it is
 * constructed, and reports the tapped row index to a PositionListener. The constructor does all
 * the work: it inflates the list layout, binds the labels through OptionRadioAdapter, sizes and
 * configures the window, and calls showAsDropDown.
 */
package com.cyvetix.cultour.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.OptionRadioAdapter;

import java.util.Arrays;
import java.util.List;

public class AddSpotPopup extends PopupWindow {

    private ListView listView;

    /**
     * The listener must be non-null, because item clicks call it without a check; view is the
     * anchor the popup drops below.
     */
    public AddSpotPopup(Activity context, View view, PositionListener clickPopwindowItem) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.list_popwindow, null);
        listView = (ListView) menuView.findViewById(R.id.mListView);
        //适配器
        List<String> mDatas = Arrays.asList("添加景点", "添加非景点");
        OptionRadioAdapter myAdapter = new OptionRadioAdapter(context,mDatas,R.layout.optimization_radiobutton_item);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position is 0 for the first label and 1 for the second; nothing here dismisses
                // the window after a pick.
                clickPopwindowItem.onPositionSelected(position);
            }
        });


        // 设置PopupWindow视图内容
        int width = context.getWindowManager().getDefaultDisplay()
                .getWidth();// 用于获取屏幕的宽度
        setContentView(menuView);
        // One third of the screen width in pixels, e.g. 360 on a display 1080 pixels wide.
        setWidth(width / 3);

        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the window or Back close it; the
        // transparent background set below keeps outside-touch dismissal working on older platform
        // levels.
        this.setOutsideTouchable(true);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景
        this.setBackgroundDrawable(dw);
        // 设置popWindow的显示和消失动画
        this.setAnimationStyle(R.style.animation);
        // Shown right away at zero offset below the anchor, so the popup is already visible when
        // the constructor returns.
        showAsDropDown(view, 0, 0,Gravity.CENTER_HORIZONTAL);
        update();

    }

    public interface PositionListener {
        public void onPositionSelected(int position);
    }
}
