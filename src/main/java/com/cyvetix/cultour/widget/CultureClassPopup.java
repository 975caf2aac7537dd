/*
 * Grid popup that lists the theme articles held by the DataTransfer singleton, highlights one, and
 * reports taps as a position and its Article. The constructor reads the article list once,
 * restores the highlight from the "selectPosition2" preference and configures the window, but it
 * does not show it; the caller must show it. A tap moves the adapter's highlight and passes the
 * listener the same index into the list captured at construction.
 */
package com.cyvetix.cultour.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.AttrAdapter;
import com.cyvetix.cultour.model.Article;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.ab.PreferenceUtils;

import java.util.List;

public class CultureClassPopup extends PopupWindow {

    private GridView gridView;
    private AttrAdapter adapter;
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    private List<Article> articles;
    private ArticleSelectListener listener;
    private int preSelectedPosition = -1, currentPosition = -1;
    private int currentItem = 0;


    public CultureClassPopup(Activity cxt) {
        super(cxt);
        View view = View.inflate(cxt, R.layout.culture_classification_pop, null);
        gridView = (GridView) view.findViewById(R.id.gv_gridview2);
        articles = dataTransfer.getCultourTheme();
        currentItem = dataTransfer.getCurrentItemPostion();
        adapter = new AttrAdapter(cxt, articles, R.layout.optimization_radiobutton_item);
        gridView.setAdapter(adapter);


        // 设置弹出窗口的宽高和View
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        // 设置弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景
        this.setBackgroundDrawable(dw);
        // 设置popWindow的显示和消失动画
        this.setAnimationStyle(R.style.animation);


        // This class only reads this key, so the restored highlight reflects whatever was last
        // stored there, not taps made in this popup.
        int preSelectPosition = PreferenceUtils.getInt(cxt, "selectPosition2");
        if (preSelectPosition != -1) {
            adapter.setSelectedPosition(preSelectPosition);
            // Invalidating makes the grid rebind every cell, so the restored highlight is drawn.
            adapter.notifyDataSetInvalidated();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);

                adapter.notifyDataSetInvalidated();


                // The listener is optional, and the highlight still moves when none is set; it can
                // be registered any time before a tap.
                if (listener != null)
                    listener.onArticleSelected(position, articles.get(position));
            }
        });


    }

    public void setOnPopClickListener(ArticleSelectListener onPopClickListener) {
        listener = onPopClickListener;
    }

    public interface ArticleSelectListener {
        public void onArticleSelected(int position, Article article);
    }
}
