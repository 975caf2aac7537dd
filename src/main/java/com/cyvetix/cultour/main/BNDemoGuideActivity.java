/*
 * Shows a planned navigation's start node with the Baidu navigation guide view below it. The node
 * comes from the "routePlanNode" extra; without it the guide view is still added, only with a
 * notice instead of the node. The guide manager follows the activity's lifecycle: resumed after
 * super.onResume, paused and destroyed before the super calls.
 */
package com.cyvetix.cultour.main;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.Locale;

/**
 * 导航: opened once a navigation route is planned, with the route's start node in the
 * "routePlanNode" extra. The screen shows the node, and under it the navigation's guide view.
 */
public class BNDemoGuideActivity extends BaseSubActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView nodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bn_demo_guide;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        nodeView = (TextView) findView(R.id.tv_route_node);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
    }

    /**
     * The guide view is added to the node text's parent, so it appears in the same container after
     * the text.
     */
    @Override
    protected void initData() {
        titleView.setText("导航");
        // Null when the caller sent no such extra, handled just below.
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
        if (node == null) {
            nodeView.setText("没有路线信息");
        } else {
            // Locale.CHINA keeps a dot as the decimal mark; six places round, e.g. a longitude of
            // 116.4038745 shows as 116.403875.
            nodeView.setText(String.format(Locale.CHINA, "%s\n经度：%.6f\n纬度：%.6f",
                    node.getName(), node.getLongitude(), node.getLatitude()));
        }
        ((ViewGroup) nodeView.getParent()).addView(BNRouteGuideManager.getInstance().onCreate(this, null));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BNRouteGuideManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Paused before super, so the guide stops before the activity finishes pausing.
        BNRouteGuideManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super, while the activity is still intact.
        BNRouteGuideManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
