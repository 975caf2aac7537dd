/*
 * Holds three grids in one content view and shows one at a time: showTab makes only the requested
 * grid visible and drops the window below the anchor, or dismisses it if it is already open. Each
 * grid has a Boolean array of check flags handed to its ScreenFilterAdapter. In each array exactly
 * one entry is true after construction: index 0 for type and sort, and the saved "cityPosition"
 * for destination. Tapping the type or sort grid moves that flag, reports the pick and closes the
 * window. A destination tap goes through selectDestination, which reports the pick but leaves the
 * window open.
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

/**
 * Dropdown with three grids: tab 0 type, tab 1 sort, tab 2 destination. Each pick reports
 * (position, kind) to the callback, where the callers read kind 1 as type, 0 as sort and 2 as
 * destination.
 */
@SuppressLint("InflateParams")
public class FilterPopup extends PopupWindow  {
    /**
     * -1 until the first showTab, and set only when a tab opens, so after dismissal it still names
     * the last opened tab.
     */
    public int currentTab = -1;

    private View contentView;

    private List<HashMap<String, String>> typeList;

    private List<HashMap<String, String>> sortList;

    private List<HashMap<String, String>> destinationList;


    private Context context;

    private ScreenFilterAdapter  typeAdapter, destinationAdapter;

    private ScreenFilterAdapter sortAdapter;

    private GridView typeGrid, destinationGrid;

    private GridView sortGrid;

    private Boolean[] typeChecked, destinationChecked;

    private Boolean[] sortChecked;

    private int selectedDestination = 0;

    /**
     * Index of the checked sort entry, starting at 0 to match initSelections; selectedType plays
     * the same role for the type grid.
     */
    private int selectedSort = 0;

    private int selectedType = 0;

    private OnCultureSelectListener callback;

    public FilterPopup(Activity context,
                       List<HashMap<String, String>> destinationList, List<HashMap<String, String>> sortList,
                       List<HashMap<String, String>> typeList,
                       OnCultureSelectListener callback) {
        this.callback = callback;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_screen, null);

        this.sortList = sortList;
        this.typeList = typeList;
        this.destinationList = destinationList;
        // Must run before the adapters are built, because it allocates the check arrays they
        // receive; it also needs typeList and sortList to be non-empty, since it checks index 0.
        initSelections();

        destinationGrid = (GridView) contentView.findViewById(R.id.destination);

        // Without destinations the grid is hidden and gets no adapter or listener, and
        // destinationChecked stays null.
        if (destinationList != null) {
            // The saved index must lie within destinationList, or the array write below throws
            // ArrayIndexOutOfBoundsException.
            int position = PreferenceUtils.getInt(context, "cityPosition");
            destinationChecked[position] = true;
            destinationAdapter = new ScreenFilterAdapter(context,
                    destinationList, destinationChecked);
            destinationGrid.setAdapter(destinationAdapter);
            destinationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    selectDestination(position);
                }
            });
        } else
            destinationGrid.setVisibility(View.GONE);
        sortAdapter = new ScreenFilterAdapter(context, sortList,
                sortChecked);
        typeAdapter = new ScreenFilterAdapter(context, typeList,
                typeChecked);
        sortGrid = (GridView) contentView.findViewById(R.id.sort);
        sortGrid.setAdapter(sortAdapter);
        sortGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears the previous check before setting the new one so only one sort entry
                // stays checked; e.g. with selectedSort 0, a tap at 3 leaves only sortChecked[3]
                // true.
                if (selectedSort != -1)
                    sortChecked[selectedSort] = false;

                sortChecked[position] = true;
                selectedSort = position;
                // The callback runs before dismiss, so a dismiss listener such as FilterBar's sees
                // currentTab unchanged and runs after the callback has returned.
                callback.onCultureSelected(position, 0);

                dismiss();
            }
        });


        typeGrid = (GridView) contentView.findViewById(R.id.type);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (selectedType != -1)
                    typeChecked[selectedType] = false;
                typeChecked[position] = true;
                selectedType = position;
                // The second argument is the kind: the callers read 1 as type and 0 as sort. It is
                // not the tab index, which FilterBar reads from currentTab.
                callback.onCultureSelected(position, 1);

                dismiss();
            }
        });

        // 设置PopupWindow视图内容
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.animation);

    }


    /**
     * While the window is open, any call only closes it, and the requested tab applies on the next
     * call. A tab outside 0 to 2 still shows the window with whichever grids were visible before.
     * E.g. showTab(anchor, 1) leaves only sortGrid visible.
     */
    public void showTab(View parent, int tab) {
        if (!isShowing()) {
            currentTab = tab;
            if (tab == 0) {
                // click type, only type should show, others should hide
                destinationGrid.setVisibility(View.GONE);
                typeGrid.setVisibility(View.VISIBLE);
                sortGrid.setVisibility(View.GONE);
            } else if (tab == 1) {
                // click sort, only sort should show, others should hide
                destinationGrid.setVisibility(View.GONE);
                typeGrid.setVisibility(View.GONE);
                sortGrid.setVisibility(View.VISIBLE);
            } else if (tab == 2) {
                // click destination, only destination should show, others should hide
                destinationGrid.setVisibility(View.VISIBLE);
                typeGrid.setVisibility(View.GONE);
                sortGrid.setVisibility(View.GONE);
            }
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }

    }

    /**
     * Each array is filled with false before index 0 is marked, because a new Boolean[] holds
     * nulls rather than false. The destination array gets no default check here; the constructor
     * applies the saved one.
     */
    private void initSelections() {
        typeChecked = new Boolean[typeList.size()];

        for (int i = 0; i < typeList.size(); i++) {
            typeChecked[i] = false;
        }
        typeChecked[0] = true;

        sortChecked = new Boolean[sortList.size()];
        for (int i = 0; i < sortList.size(); i++) {
            sortChecked[i] = false;
        }
        sortChecked[0] = true;

        if (destinationList != null) {
            destinationChecked = new Boolean[destinationList.size()];
            for (int i = 0; i < destinationList.size(); i++) {
                destinationChecked[i] = false;
            }
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Clears every flag rather than just the previous one, then checks position and reports kind
     * 2. It does not dismiss, and it needs destinationChecked, i.e. a non-null destination list.
     */
    public void selectDestination(int position) {
        for (int i = 0; i < destinationChecked.length; i++) {
            destinationChecked[i] = false;
        }
        destinationChecked[position] = true;
        selectedDestination = position;
        callback.onCultureSelected(position, 2);
    }
}
