/*
 * Shows the signed-in user's groups in a pull-to-refresh list and hands the tapped group back to
 * the calling screen as an activity result. initData wires the listeners, binds the adapter to
 * groupList and starts the first load. loadGroupList asks the server for the groups of
 * MyApplication.userId; on reply it replaces groupList's contents in place and notifies the
 * adapter. The same load runs again on every resume and on each header pull. The create button
 * opens GroupCreateActivity in create mode.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.GroupListAdapter;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.group_footprint.GroupInvitationMessage;
import com.cyvetix.cultour.model.group_footprint.GroupList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListActivity extends BaseSubActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {
    private RelativeLayout topLayout;
    private TextView titleView;
    private ImageButton backButton;
    private ListView groupListView;
    private TextView createGroupView;//新建群组
    private AbPullToRefreshView refreshView;

    /**
     * The adapter holds this list, so each load must change it in place rather than assign a new
     * list; a new list would leave the adapter drawing the old one.
     */
    private List<GroupList.GroupListBean> groupList;
    private GroupListAdapter groupListAdapter;
    private List<GroupInvitationMessage.MyInvitationListBean> invitationList;
    private AlertDialog alertDialog;

    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initViews() {
        topLayout = findView(R.id.top);
        titleView = findView(R.id.tv_title);
        backButton = findView(R.id.ib_back);
        refreshView = findView(R.id.ab_pull_to_refresh_view);
        groupListView = findView(R.id.group_list);
        createGroupView = findView(R.id.create_group);
        titleView.setText("我的群组列表");
        ViewUtils.setStatusBarTransparent(this,topLayout,2,true);
    }

    @Override
    protected void initData() {
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();

        backButton.setOnClickListener(this);
        createGroupView.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Only the header pull is used. Paging is off because the request carries no page
        // parameters and returns the whole list at once.
        refreshView.setLoadMoreEnable(false);

        invitationList = new ArrayList<GroupInvitationMessage.MyInvitationListBean>();
        groupList = new ArrayList<>();
        groupListAdapter = new GroupListAdapter(this, groupList, R.layout.item_group_list);
        groupListView.setAdapter(groupListAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The bean travels in the result Intent as a Parcelable. The caller reads it back
                // under the key "group".
                intent.putExtra("group",groupList.get(position));
                // RESULT_OK plus finish returns control at once. The back button finishes without
                // setting a result, so in that case the caller gets the default RESULT_CANCELED.
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        // Kept in a field so that both callbacks of loadGroupList can close it.
        loadingDialog = showLoading();
        loadGroupList();
    }

    /**
     * Posts action GetGroupList with the current user id as an asynchronous Retrofit call. On
     * Android, Retrofit delivers the callbacks on the main thread, so they can touch views
     * directly.
     */
    private void loadGroupList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "GetGroupList");
        params.put("UserId", MyApplication.userId);
        ApiClient.getInstance().getAjaxApi().getGroupList(params).enqueue(new Callback<GroupList>() {
            @Override
            public void onResponse(Call<GroupList> call, Response<GroupList> response) {
                // Both callbacks close the dialog and end the pull animation before anything else,
                // so neither outcome leaves the screen stuck in a loading state.
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                refreshView.onHeaderRefreshFinish();
                // Retrofit gives a null body for an unsuccessful HTTP status. The previous list
                // then stays on screen and only a toast is shown.
                if (response.body() == null)
                    CommonUtils.showToastText(GroupListActivity.this, "网络访问出错...");
                else {
                    groupList.clear();
                    groupList.addAll(response.body().getGroupList());
                    groupListAdapter.notifyDataSetChanged();
                    // An empty result still clears the list, then prompts the user to create a
                    // group.
                    if (groupList.size() <= 0)
                        CommonUtils.showToastText(GroupListActivity.this, "你未加入任何群组，可创建群组！");
                }
            }

            @Override
            public void onFailure(Call<GroupList> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                refreshView.onHeaderRefreshFinish();
                CommonUtils.showToastText(GroupListActivity.this, "数据出错，请重新加载...");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.create_group:
                Intent intent = new Intent(GroupListActivity.this, GroupCreateActivity.class);
                // Started without asking for a result. The new group still appears because
                // onResume reloads the list when this screen comes back.
                intent.putExtra("for_create", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        // Reloading on each resume keeps the list current after returning from other screens. On
        // first start this runs in addition to initData's own load, so two requests may be in
        // flight at once.
        loadGroupList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        loadGroupList();
    }
}
