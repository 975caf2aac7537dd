/*
 * Binds the type, sort and optional destination header rows of a filter bar to one shared
 * FilterPopup. Tapping a row highlights it with an up arrow and blue text, then asks the popup to
 * show that row's grid. popup.currentTab then records which row is open, and both the dismiss
 * listener and onTabItemSelected use it to decide which row to reset and relabel.
 * selectDestination lets the caller pick a destination from outside the popup, updating the label
 * before FilterPopup marks the entry and fires the callback. The row views must already exist in
 * the activity, and the type and sort lists must be non-empty, because entry 0 gives the first
 * label.
 */
package com.cyvetix.cultour.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

public class FilterBar implements View.OnClickListener {

    private TextView typeText, sortText, destinationText;

    private RelativeLayout typeLayout, sortLayout, destinationLayout;

    private ImageView typeArrow, sortArrow, destinationArrow;

    private List<HashMap<String, String>> typeList;

    private List<HashMap<String, String>> sortList;

    private List<HashMap<String, String>> destinationList;

    /**
     * Index restored from the "cityPosition" preference; FilterPopup reads the same key to
     * pre-check that destination, so label and check mark agree.
     */
    private int selectedCity = 0;

    private int downArrowRes = R.drawable.down_gray;

    private int upArrowRes = R.drawable.up_blue;

    private FilterPopup popup;

    private OnCultureSelectListener callback;

    private Activity activity;

    public FilterBar(Activity mActivity,
                     List<HashMap<String, String>> destinationList,
                     List<HashMap<String, String>> typeList, List<HashMap<String, String>> sortList,
                     OnCultureSelectListener callback) {
        activity = mActivity;
        this.destinationList = destinationList;
        this.typeList = typeList;
        this.sortList = sortList;
        this.callback = callback;
        initViews();
    }

    private void initViews() {

        // for type
        typeText = (TextView) activity.findViewById(R.id.type);
        // Entry 0 is the starting label, matching FilterPopup, which pre-checks index 0 in its
        // type and sort grids.
        typeText.setText(typeList.get(0).get("name"));
        // for sort
        sortText = (TextView) activity.findViewById(R.id.sort);
        sortText.setText(sortList.get(0).get("name"));
        // for type
        typeArrow = (ImageView) activity.findViewById(R.id.type_iv);
        // for sort
        sortArrow = (ImageView) activity.findViewById(R.id.sort_iv);

        // relative layout respond to click events
        typeLayout = (RelativeLayout) activity.findViewById(R.id.type_rl);
        typeLayout.setOnClickListener(this);

        sortLayout = (RelativeLayout) activity.findViewById(R.id.sort_rl);
        sortLayout.setOnClickListener(this);

        // initial destination
        selectedCity = PreferenceUtils.getInt(activity,
                "cityPosition");
        // With no destination list the destination views are never looked up, so destinationText,
        // destinationArrow and destinationLayout stay null and the destination row never gets this
        // click listener.
        if (destinationList != null) {
            destinationText = (TextView) activity
                    .findViewById(R.id.destination);
            // The saved index must be inside the list. If, say, a saved 3 points at a map without
            // "name", the first destination's name is shown.
            if (destinationList.get(selectedCity).get("name") == null)
                destinationText.setText(destinationList.get(0).get("name"));
            else
                destinationText.setText(destinationList.get(selectedCity)
                        .get("name"));

            destinationLayout = (RelativeLayout) activity
                    .findViewById(R.id.destination_rl);
            destinationArrow = (ImageView) activity
                    .findViewById(R.id.destination_iv);
            destinationLayout.setOnClickListener(this);
            // FilterPopup takes its lists in the order destination, sort, type, which differs from
            // this constructor's order of destination, type, sort.
            popup = new FilterPopup(activity, destinationList, sortList, typeList, callback);
        } else {
            popup = new FilterPopup(activity, null, sortList, typeList, callback);
        }

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // currentTab still holds the tab last opened by showTab, so only that row is
                // restored; while it is -1 (never opened) nothing is reset.
                if (popup.currentTab == 0) {
                    // change image to down arrow
                    typeArrow.setImageResource(downArrowRes);
                    typeText.setTextColor(activity.getResources()
                            .getColor(R.color.black));
                } else if (popup.currentTab == 1) {
                    sortArrow.setImageResource(downArrowRes);
                    sortText.setTextColor(activity.getResources().getColor(R.color.black));
                } else if (popup.currentTab == 2) {
                    destinationArrow.setImageResource(downArrowRes);
                    destinationText.setTextColor(activity.getResources()
                            .getColor(R.color.black));
                }

            }
        });

    }

    /**
     * The position is looked up in the list of whichever tab currentTab names, so it must come
     * from the grid opened last; e.g. with the sort tab open, position 2 sets the sort label to
     * sortList entry 2.
     */
    public void onTabItemSelected(int position) {
        if (popup.currentTab == 0) {
            typeArrow.setImageResource(downArrowRes);
            typeText.setTextColor(activity.getResources().getColor(R.color.black));
            typeText.setText(typeList.get(position).get("name"));
            popup.dismiss();
        } else if (popup.currentTab == 1) {
            sortArrow.setImageResource(downArrowRes);
            sortText.setTextColor(activity.getResources().getColor(R.color.black));
            sortText.setText(sortList.get(position).get("name"));
            popup.dismiss();
        } else if (popup.currentTab == 2) {
            destinationArrow.setImageResource(downArrowRes);
            destinationText.setTextColor(activity.getResources()
                    .getColor(R.color.black));
            String desName = destinationList.get(position).get("name");
            // Picking the entry labelled 更多 keeps the current label but still closes the popup.
            if (!desName.equals("更多")) {
                destinationText.setText(desName);
            }
            popup.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_rl:
                typeArrow.setImageResource(upArrowRes);
                typeText.setTextColor(Color.parseColor("#00a9ff"));
                // All three tabs drop below the same view with id select; if the popup is already
                // showing, showTab closes it instead of switching tabs.
                popup.showTab(activity.findViewById(R.id.select),
                        0);
                break;
            case R.id.sort_rl:
                sortArrow.setImageResource(upArrowRes);
                sortText.setTextColor(Color.parseColor("#00a9ff"));
                popup.showTab(activity.findViewById(R.id.select),
                        1);
                break;
            case R.id.destination_rl:
                destinationArrow.setImageResource(upArrowRes);
                destinationText.setTextColor(Color.parseColor("#00a9ff"));
                popup.showTab(activity.findViewById(R.id.select),
                        2);
                break;
            default:
                break;
        }

    }

    /**
     * Requires a non-null destination list, because it uses the destination views and list
     * directly. The label is updated here, then FilterPopup.selectDestination re-marks the check
     * and reports kind 2 to the callback without dismissing.
     */
    public void selectDestination(int position) {
        destinationArrow.setImageResource(downArrowRes);
        destinationText.setTextColor(activity.getResources().getColor(R.color.black));
        String desName = destinationList.get(position).get("name");
        if (!desName.equals("更多")) {
            destinationText.setText(desName);
        }
        popup.selectDestination(position);

    }
}
