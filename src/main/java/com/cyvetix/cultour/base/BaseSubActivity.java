/*
 * Template base activity whose onCreate sets a window with no title, inflates getLayoutId(), then
 * calls initViews and initData, in that order.
 */
package com.cyvetix.cultour.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

public abstract class BaseSubActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initViews();
        initData();
    }
    protected abstract int getLayoutId();
    protected abstract void initViews();
    protected abstract void initData();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = findViewById(id);
        return (T) view;
    }
}
