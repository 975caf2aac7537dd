/*
 * Base screen for the SDK's activities. onCreate initializes SdkManager with the application
 * context and removes the window title. The setContentView override then inflates a shared frame
 * (back button, title, optional menu and status-bar spacer) and places the subclass layout inside
 * it. Back clicks finish the activity unless backClickListener is set. A small permission flow
 * sends results to the onPermissionGranted and onPermissionDenied hooks, which subclasses
 * override.
 */
package com.fenbedor.sdk.guards.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.util.PermissionUtils;
import com.fenbedor.sdk.guards.util.SdkManager;
import com.fenbedor.sdk.guards.model.TypeModel;
import com.fenbedor.sdk.guards.view.ContentNullView;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{

    private RelativeLayout backButton;
    private RelativeLayout contentLayout;
    private RelativeLayout menuLayout;
    private TextView titleView;
    private View statusBarView;
    /**
     * When set, this listener replaces the default finish() on the back button; it is
     * package-private, so only classes in this package can set it.
     */
    View.OnClickListener backClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.getInstance().init(getApplicationContext());

        // requestWindowFeature must run before any content is set, and subclasses keep this order
        // by calling setContentView only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    public void setContentView(int layoutId) {
        // layoutId does not become the root view. The base frame becomes the content, and the
        // subclass layout is inflated into rel_ac_base_content, where it fills both directions.
        // The title and menu helpers depend on initViews having run here.
        super.setContentView(R.layout.fenbedor_activity_base);
        initViews();
        View childView = View.inflate(this, layoutId, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        childView.setLayoutParams(params);
        contentLayout.addView(childView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    /**
     * The menu views are looked up on each call. setMenuIcon and setMenuText share one container,
     * so the listener from the last call is the one that stays.
     */
    protected void setMenuIcon(int resId, View.OnClickListener listener) {
        menuLayout = (RelativeLayout) findViewById(R.id.rel_ac_view_title_menu);
        menuLayout.setVisibility(View.VISIBLE);
        ImageView menuImage = (ImageView) findViewById(R.id.ima_view_title_menu);
        menuImage.setVisibility(View.VISIBLE);
        menuLayout.setOnClickListener(listener);
        menuImage.setBackgroundResource(resId);
    }

    protected void setMenuText(String text, View.OnClickListener listener) {
        menuLayout = (RelativeLayout) findViewById(R.id.rel_ac_view_title_menu);
        menuLayout.setVisibility(View.VISIBLE);
        TextView menuText = (TextView) findViewById(R.id.txt_view_title_menu);
        menuText.setVisibility(View.VISIBLE);
        menuLayout.setOnClickListener(listener);
        menuText.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(getString(resId));
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.rel_ac_view_back);
        backButton.setClickable(true);
        contentLayout = (RelativeLayout) findViewById(R.id.rel_ac_base_content);
        titleView = (TextView) findViewById(R.id.txt_ac_view_title);
        statusBarView = findViewById(R.id.include_title).findViewById(R.id.view_title_status);

        backButton.setOnClickListener(this);

        // Before KitKat the spacer is hidden; from KitKat on it is sized to the status bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.GONE);
        } else {
            adjustStatusBar(statusBarView);
        }
    }

    protected void adjustStatusBar(View statusBarView) {
        // The height comes from the platform's status_bar_height dimension; when that is missing,
        // -1 is used, which equals ViewGroup.LayoutParams.MATCH_PARENT.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height;
        if (resId > 0) {
            height = getResources().getDimensionPixelSize(resId);
        } else {
            height = -1;
        }
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = height;
        statusBarView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rel_ac_view_back) {
            if (backClickListener != null) {
                backClickListener.onClick(v);
            } else {
                finish();
            }
        }
    }

    /**
     * Removes every child of the given container, adds an empty-state view built from typeModel's
     * type, makes the container visible and returns that same container.
     */
    public View showNullView(TypeModel typeModel, RelativeLayout contentView) {
        ContentNullView contentNullView = new ContentNullView(this, typeModel.getType());
        contentView.setVisibility(View.VISIBLE);
        contentView.removeAllViews();
        contentView.addView(contentNullView);
        return contentView;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true and calls onPermissionGranted at once when PermissionUtils reports the
     * permissions as held. On false nothing more happens here, and any later system answer arrives
     * through onRequestPermissionsResult.
     */
    protected boolean checkAndRequestPermissions(String[] permissions, int requestCode) {
        boolean hasPermission = PermissionUtils.checkPermissions(this, permissions, requestCode);
        if (hasPermission) {
            onPermissionGranted(requestCode);
        }
        return hasPermission;
    }

    protected void onPermissionGranted(int requestCode) {
    }

    protected void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any entry is denied, onPermissionDenied runs first and then the generic denied tip is
        // shown for the requested permissions.
        if (PermissionUtils.allGranted(grantResults)) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
            PermissionUtils.showDeniedTip(this, permissions);
        }
    }
}
