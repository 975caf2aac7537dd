/*
 * Shows the current user's reward records in a pull-to-refresh list. onCreate builds the views
 * before initData, because initData opens a loading dialog and calls fetchRewardList, whose
 * callbacks use refreshView, adapter and rewardList. A header pull repeats the same request, while
 * footer loading is switched off and only ends its own state if triggered. A successful reply
 * replaces the rows; a failure leaves them.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.RewardListAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.RewardBean;
import com.cyvetix.cultour.utils.CommonUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class RewardListActivity extends BaseActivity implements android.view.View.OnClickListener {


    private LoadingDialog loadingDialog;
    private TextView footerView;
    private ListView listView;
    private RewardListAdapter adapter;
    private ArrayList<RewardBean> rewardList;
    private AbPullToRefreshView refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_list);
        initViews();
        initData();
    }

    private void initViews() {
        initTopBar();
        listView = (ListView) findViewById(R.id.lv_reward_list);
        initListView();
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        initRefresh();
    }



    private void initRefresh() {
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                fetchRewardList();
            }

        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                view.finishLoadMore();
            }

        });
        // Load-more stays off, matching the footer text that says all data is loaded.
        refreshView.setLoadMoreEnable(false);
    }

    private void initListView() {
        // rewardList is the instance given to the adapter and is never reassigned; fetchRewardList
        // clears and refills it in place before notifyDataSetChanged.
        rewardList = new ArrayList<>();
        adapter = new RewardListAdapter(rewardList);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        // The footer is added once and never removed, so it shows even while the list is empty.
        footerView = new TextView(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setTextColor(Color.GRAY);
        footerView.setText("已加载全部数据");
        footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        listView.addFooterView(footerView);
    }

    private void initTopBar() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.back);
        ibBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.top_title);
        tvTitle.setText("打赏记录");

    }

    private void initData() {
        loadingDialog = showLoading();
        fetchRewardList();
    }

    private void fetchRewardList() {
        // Every call sends the same arguments, "rewardList", MyApplication.userId, 1 and 10, so a
        // pull refresh repeats the first request rather than moving on.
        ApiClient.getInstance().getAjaxApi().getRewardBeans("rewardList", MyApplication.userId, 1, 10).enqueue(new Callback<List<RewardBean>>() {
            @Override
            public void onResponse(Call<List<RewardBean>> call, Response<List<RewardBean>> response) {
                // Loading 消失, 并设置数据
                refreshView.finishLoadMore();
                // Both indicators are ended before any other check, so they stop even when the
                // body is null.
                refreshView.finishRefresh();
                // Dismissal is skipped when getFragmentManager() is null, as with a dialog an
                // earlier response already closed, which is the case on every pull refresh.
                if (loadingDialog != null && loadingDialog.getFragmentManager() != null)
                    loadingDialog.dismiss();
                // A null body, as Retrofit gives for an error status, keeps the old rows and only
                // shows a toast.
                if (response.body() == null) {
                    CommonUtils.showToastText(RewardListActivity.this, "网络访问出错...");
                    return;
                }
                rewardList.clear();
                rewardList.addAll(response.body());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<RewardBean>> call, Throwable t) {
                // Failures show no toast; the dialog and indicators are cleared and the current
                // rows stay.
                t.printStackTrace();
                refreshView.finishLoadMore();
                refreshView.finishRefresh();
                if (loadingDialog != null && loadingDialog.getFragmentManager() != null)
                    loadingDialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish(); // 结束当前的Activity
                break;
            default:
                i.b(RewardListActivity.class, "没有处理的按钮点击事件");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The intent carries no extras or flags, so pass an Activity context; Android needs
     * FLAG_ACTIVITY_NEW_TASK to start from other contexts.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RewardListActivity.class);
        context.startActivity(intent);
    }
}
