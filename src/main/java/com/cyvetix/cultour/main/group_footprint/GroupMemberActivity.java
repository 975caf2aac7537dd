/*
 * Lists the members of one group in a pull-to-refresh list. Tapping a member who shares a location
 * opens a web map page for that member in GroupNewWebActivity. The group, the viewer's own point
 * and the city arrive as Intent extras; readIntentExtras must run before the adapter is built and
 * before the first load, because both use them. loadGroupMembers fetches the members for the group
 * id and refills memberList in place, which the adapter shares. A header pull reruns the same
 * load; resuming does not reload.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.GroupMemberDistanceAdapter;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.group_footprint.GroupList;
import com.cyvetix.cultour.model.group_footprint.GroupMemberList;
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

public class GroupMemberActivity extends BaseSubActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;//群组标题
    private ImageButton rightButton;
    private ListView memberListView;//群组成员列表
    private AbPullToRefreshView refreshView;
    private String city;//所在城市
    /**
     * The viewer's position, read from the member_point extra. It is handed to the adapter and
     * also written into the map URL as x and y.
     */
    private LatLng memberPoint;//位置
    private List<GroupMemberList.GroupMemberListBean> memberList;//群组成员列表
    private GroupMemberDistanceAdapter memberAdapter;//适配器

    /**
     * Supplies the group id for both the member request and the map URL. It is read from the
     * group_list_bean extra and must be present before loadGroupMembers runs.
     */
    private GroupList.GroupListBean group;//具体群组

    private LoadingDialog loadingDialog;
    private AlertDialog alertDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member;
    }

    @Override
    protected void initViews() {
        topLayout = findView(R.id.top);
        backButton = findView(R.id.ib_back);
        titleView = findView(R.id.tv_title);
        rightButton = findView(R.id.ib_public_right);
        memberListView = findView(R.id.group_member_list);
        refreshView = findView(R.id.ab_pull_to_refresh_view);
        ViewUtils.setStatusBarTransparent(this,topLayout,2,true);
    }

    @Override
    protected void initData() {
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        backButton.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setLoadMoreEnable(false);

        // Must come before the adapter is built, since the adapter takes memberPoint when it is
        // constructed and loadGroupMembers needs group.
        readIntentExtras();
        loadingDialog = showLoading();
        titleView.setText("群组成员");
        memberList = new ArrayList<GroupMemberList.GroupMemberListBean>();
        memberAdapter = new GroupMemberDistanceAdapter(this, memberList, memberPoint, R.layout.item_group_member);
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A member with an empty GEOGRAPHYTEXT gets only a toast. Tapping your own entry
                // does nothing, because only another user's id leads to the map.
                if (TextUtils.isEmpty(memberList.get(position).getGEOGRAPHYTEXT())) {
                    CommonUtils.showToastText(GroupMemberActivity.this, "你所选择的用户尚未共享位置");
                } else if (!MyApplication.userId.equals(memberList.get(position).getUSERID())) {
                    // The query carries the tapped friend, the viewer, the city, the viewer's
                    // point and the group id. The point goes in as x = longitude and y = latitude;
                    // for example, latitude 30.5 and longitude 114.3 give x=114.3&y=30.5.
                    String url = "http://m.tourism.example/GroupMap/v2/NearPeopleMap?friendId=" + memberList.get(position).getUSERID() + "&memberId=" + MyApplication.userId + "&cityname=" + city
                            + "&x=" + memberPoint.longitude + "&y=" + memberPoint.latitude + "&groupId=" + group.getGROUP_ID() + "&judgeType=distance&maxDistance=100000000&prePage=nativeGroupList&isNavigation=true";
                    Intent intent = new Intent(GroupMemberActivity.this, GroupNewWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        loadGroupMembers();
    }

    /**
     * Precondition: whoever starts this screen supplies member_point and group_list_bean, because
     * later code dereferences both.
     */
    private void readIntentExtras() {
        memberPoint = getIntent().getParcelableExtra("member_point");
        city = getIntent().getStringExtra("city");
        group = getIntent().getParcelableExtra("group_list_bean");
    }

    /**
     * 获取群组成员
     */
    private void loadGroupMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "GetGroupMemberList");
        params.put("Group_ID", group.getGROUP_ID());
        // The request is asynchronous. Each callback ends the header refresh before closing the
        // dialog, so the pull indicator stops whether the load succeeds or fails.
        ApiClient.getInstance().getAjaxApi().getGroupMembers(params).enqueue(new Callback<GroupMemberList>() {
            @Override
            public void onResponse(Call<GroupMemberList> call, Response<GroupMemberList> response) {
                refreshView.onHeaderRefreshFinish();
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                // A null body keeps the members already shown. Otherwise the list is replaced in
                // full, which drops stale entries and keeps the adapter's reference.
                if (response.body() == null)
                    CommonUtils.showToastText(GroupMemberActivity.this, "网络访问出错...");
                else {
                    memberList.clear();
                    memberList.addAll(response.body().getGroupMemberList());
                    memberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GroupMemberList> call, Throwable t) {
                refreshView.onHeaderRefreshFinish();
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                CommonUtils.showToastText(GroupMemberActivity.this, "数据出错， 请重新加载！");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull reloads the whole member list. Load-more is disabled, so this and the startup
        // load are the only ways the list gets fetched.
        loadGroupMembers();
    }
}
