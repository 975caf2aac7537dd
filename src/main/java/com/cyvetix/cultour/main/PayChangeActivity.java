/*
 * Screen with a blue title bar reading "我要打赏" whose only action is the back button closing it.
 */
package com.cyvetix.cultour.main;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;

public class PayChangeActivity extends BaseSubActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageButton backButton;
    private RelativeLayout topLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_change_activity;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findView(R.id.back);
        topLayout = (RelativeLayout) findView(R.id.top);
        titleView = (TextView) findView(R.id.top_title);
    }

    @Override
    protected void initData() {
        titleView.setText("我要打赏");
        // Parsed from a hex RGB string at runtime.
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back id is handled; other clicks do nothing.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
