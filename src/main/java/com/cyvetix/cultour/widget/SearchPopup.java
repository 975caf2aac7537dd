/*
 * Full-width search popup with a text field and a button. The button and the keyboard's search or
 * Enter action both call performSearch. performSearch trims the text and shows a toast when
 * nothing is left; otherwise it hands the keyword to the SearchListener and closes the window. A
 * text watcher recolours the button gray or blue as the field empties or fills. The window asks
 * for the soft keyboard and resizes with it, and the caller must show the window itself.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.CommonUtils;

public class SearchPopup extends PopupWindow {


    public EditTextSpuer searchInput;

    private Button searchButton;


    private SearchListener listener;


    public SearchPopup(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.search_scenic_spot_pop, null);
        searchInput = (EditTextSpuer) menuView.findViewById(R.id.et_search);
        // Focus is requested at construction so the field is the focus target once the window
        // appears.
        searchInput.requestFocus();

        searchButton = (Button) menuView.findViewById(R.id.bt_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch(context);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This checks the untrimmed text, so spaces alone turn the button blue even though
                // performSearch rejects them after trimming; the colour before any typing comes
                // from the layout.
                if (s.toString().isEmpty())
                    searchButton.setBackgroundColor(context.getResources().getColor(R.color.gray_light2));
                else
                    searchButton.setBackgroundColor(context.getResources().getColor(R.color.blue_light));

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // event is null for pure IME actions, hence the null check; returning true
                // consumes the action so the editor does nothing further with it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    performSearch(context);
                    handled = true;
                }
                return handled;
            }
        });


        // 设置弹出窗口的View
        setContentView(menuView);
        // 设置弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可点击
        // 设置点击外面消失
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.anim.welcome_fade_in);
        // INPUT_METHOD_NEEDED lets the soft keyboard appear for the popup's field, and
        // ADJUST_RESIZE shrinks the window so it stays above the keyboard.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        this.update();
    }

    public void performSearch(Context context) {

        // Because of trimming, an input of "  museum " searches for "museum".
        String searchKeyWord = searchInput.getText().toString().trim();

        if (TextUtils.isEmpty(searchKeyWord)) {

            CommonUtils.showToastText(context,
                    context.getResources().getString(
                            R.string.search_content_empty_tip));
        } else {
            // If no listener is set, a non-empty search does nothing and the window stays open.
            if (listener != null) {
                listener.onSearch(searchKeyWord);
                this.dismiss();
            }
        }

    }

    /**
     * The listener can be set or replaced at any time; the one set when the search runs is the one
     * called.
     */
    public void setSearchListener(SearchListener onSeachScenicSpotListener) {
        this.listener = onSeachScenicSpotListener;
    }

    public interface SearchListener {
        void onSearch(String content);

    }
}
