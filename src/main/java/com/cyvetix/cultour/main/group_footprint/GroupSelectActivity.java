/*
 * Lets the user pick which of their groups to share with. It requests the group list with action
 * GetGroupList, pre-marks the groups whose IDs MyApplication.instance already holds, and toggles a
 * row's selection on each tap. The confirm button, tv_search with new text, handles two cases.
 * With nothing picked, it clears the stored IDs and finishes with result 0. Otherwise it sends the
 * picked IDs comma-joined with action OpenShare, and only on a "1" reply stores them, sets
 * RESULT_OK and finishes. groups is the list handed to the adapter, so responses refill it in
 * place with clear and addAll instead of replacing it.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.GroupSelectAdapter;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.group_footprint.GroupList;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要共享的群组
 */
public class GroupSelectActivity extends BaseSubActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView, searchView;
    private RelativeLayout topLayout;

    private ListView groupListView;
    /**
     * Each bean carries its own selected flag; this one list feeds both the rows shown and
     * getSelectedGroups.
     */
    private List<GroupList.GroupListBean> groups;
    private GroupSelectAdapter adapter;

    private LoadingDialog loadingDialog;

    private AlertDialog alertDialog;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_group_select;
    }

    @Override
    protected void initViews() {

        topLayout = (RelativeLayout) findView(R.id.top);

        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        searchView = (TextView) findView(R.id.tv_search);
        // The search slot is reused as the confirm button; initData sets its text.
        searchView.setVisibility(View.VISIBLE);
        groupListView = (ListView) findView(R.id.group_select_list);
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
    }

    @Override
    protected void initData() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        backButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchView.setText("确认");
        titleView.setText("选择群组");
        groups = new ArrayList<>();
        adapter = new GroupSelectAdapter(this, groups, R.layout.item_group_select_list);
        groupListView.setAdapter(adapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips only the tapped bean and redraws only that row through refreshItem, not
                // the whole list.
                groups.get(position).setSelect(!groups.get(position).isSelect());
                adapter.refreshItem(groupListView, position);
            }
        });
        // Runs after the adapter and click listener are set, so the response has a list and an
        // adapter to fill.
        loadGroups();
    }

    private void loadGroups() {
        // Kept in the field so that both callbacks can close it.
        loadingDialog = showLoadingWithMessage("正在获取群组信息...");
        Map<String, String> params = new HashMap<>();
        params.put("action", "GetGroupList");
        params.put("UserId", MyApplication.userId);

        ApiClient.getInstance().getAjaxApi().getGroupList(params).enqueue(new Callback<GroupList>() {
            @Override
            public void onResponse(Call<GroupList> call, Response<GroupList> response) {
                // Dismisses only when isResumed reports true, so a dialog that is no longer active
                // is left alone.
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }

                // In Retrofit a null body covers an error HTTP status as well as an empty reply.
                if (response.body() == null) {
                    CommonUtils.showToastText(GroupSelectActivity.this, "网络访问出错...");
                } else {
                    groups.clear();
                    groups.addAll(response.body().getGroupList());
                    // An empty list only shows a hint to create a group; marking and redrawing
                    // happen only when there is at least one group.
                    if (groups.size() <= 0) {
                        CommonUtils.showToastText(GroupSelectActivity.this, "你未加入任何群组，可创建群组！");

                    } else {
                        // Marking comes before notifyDataSetChanged so that the first drawing
                        // already shows the stored selections.
                        markSelectedGroups();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<GroupList> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }

                CommonUtils.showToastText(GroupSelectActivity.this, "数据出错，请重新加载...");

            }
        });
    }

    /**
     * 群组中已经选中的群组，直接将状态标记为已选中
     */
    private void markSelectedGroups() {
        // IDs stored by an earlier confirm in onClick, or emptied there when nothing was picked.
        List<String> ids = MyApplication.instance.getSelectGroupIds();
        if (ids.size() > 0) {
            List<GroupList.GroupListBean> groupListBeanList = new ArrayList<>();
            groupListBeanList.addAll(groups);
            // Compares every stored ID with every group ID. Example: stored IDs "12" and "30"
            // checked against groups 7, 12 and 30 flag groups 12 and 30 and leave 7 as it was. A
            // stored ID with no matching group is ignored, and a duplicate ID just sets the same
            // flag twice.
            for (int i = 0; i < ids.size(); i++) {
                for (int j = 0; j < groupListBeanList.size(); j++) {
                    if (groupListBeanList.get(j).getGROUP_ID().equals(ids.get(i))) {
                        groupListBeanList.get(j).setSelect(true);
                    }
                }
            }
            // The copy holds the same bean objects in the same order, so refilling groups from it
            // keeps the flags set above.
            groups.clear();
            groups.addAll(groupListBeanList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                // 判断有没有选中的群组
                List<GroupList.GroupListBean> groupListBeanList = getSelectedGroups();
                // With nothing picked, no request is made: result 0 is RESULT_CANCELED, and the
                // stored IDs are emptied so the next visit starts with none marked.
                if (groupListBeanList.size() <= 0) {
                    setResult(0);
                    MyApplication.instance.setSelectGroupIds(new ArrayList<String>());
                    finish();
                } else {
                    List<String> ids = new ArrayList<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Builds both the ID list to store and the comma-joined string to send; the i
                    // == 0 branch avoids a leading comma, so picks 12 and 30 give "12,30".
                    for (int i = 0; i < groupListBeanList.size(); i++) {
                        ids.add(groupListBeanList.get(i).getGROUP_ID());
                        if (i == 0) {
                            stringBuilder.append(groupListBeanList.get(i).getGROUP_ID());
                        } else {
                            stringBuilder.append(",").append(groupListBeanList.get(i).getGROUP_ID());
                        }
                    }
                    shareGroups(stringBuilder.toString(), ids);
                }
                break;
            default:
                break;
        }
    }

    /**
     * id is the comma-joined string sent to the server; ids is final so the callback can store it,
     * which it does only after success.
     */
    private void shareGroups(String id, final List<String> ids) {
        loadingDialog = showLoadingWithMessage("正在创建共享信息...");
        Map<String, String> map = new HashMap<>();
        map.put("action", "OpenShare");
        map.put("memberId", MyApplication.userId);
        map.put("groupIds", id);

        ApiClient.getInstance().getAjaxApi().getGroupSettings(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }

                if (response.body() == null) {
                    CommonUtils.showToastText(GroupSelectActivity.this, "网络访问出错");
                } else {
                    // Only an exact "1" body counts as success. Any other reply shows a toast and
                    // leaves the activity open and the stored IDs unchanged, so the user can
                    // confirm again.
                    if (response.body().equals("1")) {
                        MyApplication.instance.setSelectGroupIds(ids);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.showToastText(GroupSelectActivity.this, "创建失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                CommonUtils.showToastText(GroupSelectActivity.this, "网络访问出错");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * 获取选中的群组
     */
    private List<GroupList.GroupListBean> getSelectedGroups() {
        // Returns the selected beans in list order, which sets the order of IDs in the shared
        // string.
        List<GroupList.GroupListBean> groupListBeanList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).isSelect()) {
                groupListBeanList.add(groups.get(i));
            }
        }
        return groupListBeanList;
    }
}
