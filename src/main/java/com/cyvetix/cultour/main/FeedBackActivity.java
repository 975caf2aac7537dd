/*
 * Shows the feedback form with its content and contact fields and keeps the scroll view at its
 * bottom while the user types. Touching either field schedules a scroll to the bottom half a
 * second later, and Enter pressed in the content field scrolls at once. An editor action with id 4
 * hides the keyboard, and the back button closes the screen.
 */
package com.cyvetix.cultour.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.MyScrollView;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageButton backButton;
    private RelativeLayout topLayout;
    private TextView titleView;

    private EditText contentEdit; // 反馈内容

    private EditText contactEdit; // 联系方式

    private Button submitButton; // 提交按钮

    private MyScrollView scrollView;

    /**
     * Created on the first touch and reused for later delayed scrolls.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feed_back);
        initControlView();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // 按下时，延迟滚动到底部
            case MotionEvent.ACTION_DOWN:
                scrollToBottomDelayed();
                break;
        }
        // Returning false leaves the touch unconsumed, so the field still gets its focus and
        // cursor handling.
        return false;
    }

    private void scrollToBottomDelayed() {
        if (handler == null) {
            handler = new Handler();
        }
        // Each touch posts its own runnable and none is cancelled, so several quick taps scroll
        // several times.
        handler.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 500);
    }


    /**
     * 控件初始化
     */
    private void initControlView() {

        backButton = (ImageButton) findViewById(R.id.back);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleView = (TextView) findViewById(R.id.top_title);

        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        contactEdit = (EditText) findViewById(R.id.et_contact_way);
        submitButton = (Button) findViewById(R.id.bt_submit_feedback);

        scrollView = (MyScrollView) findViewById(R.id.sv);

        backButton.setOnClickListener(this);
        titleView.setText("意见反馈");
        contactEdit.setOnTouchListener(this);
        contentEdit.setOnKeyListener(keyListener);
        contentEdit.setOnTouchListener(this);
        contactEdit.setOnKeyListener(keyListener);

        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 隐藏软键盘
                if (actionId == 4) {
                    CommonUtils.hideKeyboard(mActivity);
                    return true;
                }
                return false;
            }
        });

    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only an Enter key-down in the content field scrolls. Every other key, including
            // Enter in the contact field, does nothing here, and returning false lets the key
            // still reach the field.
            if (!(v == contentEdit && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))
                ;
            else
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }

    };

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
