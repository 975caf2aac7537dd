/*
 * Drives a header row that opens a culture list popup: tapping the row turns its arrow up, colours
 * its label blue and shows a CulturePopupWindow under the view with id select. onCultureSelected
 * sets the label to the chosen entry and closes the popup, and however the popup closes, its
 * dismiss listener restores the gray arrow and black label. The activity must already hold the
 * views culture, culture_rl, culture_iv and select when the selector is built.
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

public class CultureSelector implements View.OnClickListener {
    private int selectedPosition = 0;

    private List<HashMap<String, String>> cultureList;

    private CulturePopupWindow culturePopup;

    private RelativeLayout cultureLayout;

    private TextView cultureText;

    private ImageView arrowImage;

    private int normalArrowRes = R.drawable.down_gray;

    private int activeArrowRes = R.drawable.up_blue;

    private OnCultureSelectListener callback;

    private Activity activity;

    public CultureSelector(Activity mActivity,
                           List<HashMap<String, String>> cultureKeyList, OnCultureSelectListener callback) {
        activity = mActivity;
        cultureList = cultureKeyList;
        this.callback = callback;
        initViews();

    }

    private void initViews() {
        // The saved index must lie inside cultureList; if the entry at that index has no "name"
        // value, the first entry's name is shown instead.
        selectedPosition = PreferenceUtils.getInt(activity, "culturePosition");
        cultureText = (TextView) activity.findViewById(R.id.culture);
        if (cultureList.get(selectedPosition).get("name") == null)
            cultureText.setText(cultureList.get(0).get("name"));
        else
            cultureText.setText(cultureList.get(selectedPosition).get("name"));
        cultureLayout = (RelativeLayout) activity
                .findViewById(R.id.culture_rl);
        arrowImage = (ImageView) activity.findViewById(R.id.culture_iv);
        cultureLayout.setOnClickListener(this);
        // Built once and reused for every opening; the callback goes straight to the popup, not
        // through this class.
        culturePopup = new CulturePopupWindow(activity, cultureList, callback);
        culturePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // change image to down arrow
                arrowImage.setImageResource(normalArrowRes);
                cultureText.setTextColor(activity.getResources().getColor(R.color.black));

            }
        });
    }

    public void onCultureSelected(int i) {
        arrowImage.setImageResource(normalArrowRes);
        cultureText.setTextColor(activity.getResources().getColor(R.color.black));
        cultureText.setText(cultureList.get(i).get("name"));
        // Dismissing also fires the dismiss listener, which resets the same arrow and colour a
        // second time, and that is harmless.
        culturePopup.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only culture_rl is registered with this listener, so from this class's own wiring
            // the default branch is not reached.
            case R.id.culture_rl:
                arrowImage.setImageResource(activeArrowRes);
                cultureText.setTextColor(Color.parseColor("#00a9ff"));
                culturePopup.show(activity.findViewById(R.id.select),
                        2);
                break;
            default:
                break;
        }

    }
}
