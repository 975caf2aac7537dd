/*
 * Lets the user mark members of one group and remove them in a single request. The group comes in
 * the group extra, and loadGroupMembers fills memberList, which the adapter shares. Each row tap
 * flips that member's remove flag and redraws only that row. The header text button gathers the
 * flagged members and asks for confirmation. removeMembers then posts their ids and, on a reply of
 * "1", drops them from the list locally instead of reloading.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.GroupMemberRemoveAdapter;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.group_footprint.GroupList;
import com.cyvetix.cultour.model.group_footprint.GroupMemberList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupMemberRemoveActivity extends BaseSubActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    /**
     * Reuses the header's tv_search view as the remove button; initViews makes it visible and
     * initData gives it its label.
     */
    private TextView removeView;

    private ListView memberListView;

    private GroupList.GroupListBean group;
    private List<GroupMemberList.GroupMemberListBean> memberList;
    private GroupMemberRemoveAdapter removeAdapter;
    private LoadingDialog loadingDialog;
    private AlertDialog alertDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_remove;
    }

    @Override
    protected void initViews() {
        topLayout = findView(R.id.top);
        backButton = findView(R.id.ib_back);
        titleView = findView(R.id.tv_title);
        removeView = findView(R.id.tv_search);
        removeView.setVisibility(View.VISIBLE);
        memberListView = findView(R.id.group_member_list);
        ViewUtils.setStatusBarTransparent(this,topLayout,2,true);
    }

    @Override
    protected void initData() {
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        backButton.setOnClickListener(this);
        removeView.setOnClickListener(this);
        removeView.setText("移除");

        titleView.setText("移除群组成员");

        memberList = new ArrayList<>();
        removeAdapter = new GroupMemberRemoveAdapter(this, memberList, R.layout.item_group_member_remove);
        memberListView.setAdapter(removeAdapter);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored on the bean itself. It survives row redraws, but it is
                // lost when a reload replaces the beans.
                memberList.get(position).setRemove(!memberList.get(position).isRemove());
                // refreshItem redraws just the tapped row rather than notifying the whole list.
                removeAdapter.refreshItem(memberListView, position);
            }
        });

        // group must be read before loadGroupMembers, which uses its id. The adapter setup above
        // does not need it.
        readIntentExtras();
        loadGroupMembers();
    }

    private void readIntentExtras() {
        group = getIntent().getParcelableExtra("group");
    }

    /**
     * 获取群组成员
     */
    private void loadGroupMembers() {
        // Each load opens its own dialog and stores it in the shared field that the callbacks
        // close.
        loadingDialog = showLoadingWithMessage("正在获取成员信息...");
        Map<String, String> params = new HashMap<>();
        params.put("action", "GetGroupMemberList");
        params.put("Group_ID", group.getGROUP_ID());
        ApiClient.getInstance().getAjaxApi().getGroupMembers(params).enqueue(new Callback<GroupMemberList>() {
            @Override
            public void onResponse(Call<GroupMemberList> call, Response<GroupMemberList> response) {
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                if (response.body() == null)
                    CommonUtils.showToastText(GroupMemberRemoveActivity.this, "网络访问出错...");
                else {
                    memberList.clear();
                    memberList.addAll(response.body().getGroupMemberList());
                    // An empty result shows a toast instead of notifying the adapter.
                    if (memberList.size() > 0)
                        removeAdapter.notifyDataSetChanged();
                    else
                        CommonUtils.showToastText(GroupMemberRemoveActivity.this, "没有可移除的群成员！");
                }
            }

            @Override
            public void onFailure(Call<GroupMemberList> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                CommonUtils.showToastText(GroupMemberRemoveActivity.this, "数据出错， 请重新加载！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                // The selected members are collected before the dialog opens and captured as
                // final. The request therefore sends exactly what was flagged when the button was
                // pressed.
                final List<GroupMemberList.GroupMemberListBean> groupMemberListBeanList = getSelectedMembers();
                // This empty check matters because removeMembers reads element 0 and assumes at
                // least one member.
                if (groupMemberListBeanList.size() <= 0)
                    CommonUtils.showToastText(this, "请选择需要移除的群组成员！");
                else {
                    alertDialog = DialogUtils.showConfirmDialogWithStyle(this, "是否移除所选中的群成员？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // removeMembers opens no dialog itself, so one must be stored here for
                            // its callbacks to close.
                            loadingDialog = showLoadingWithMessage("正在上传数据...");
                            removeMembers(groupMemberListBeanList);
                        }
                    }, new DialogInterface.OnClickListener() {
                        // The cancel listener does nothing, so the selection stays as it was.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, R.style.MyDialogStyle);
                }
                break;
        }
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

    /**
     * Walks memberList in order and keeps the flagged members, so the result follows list order.
     * It is empty when nothing is flagged.
     */
    private List<GroupMemberList.GroupMemberListBean> getSelectedMembers() {
        final List<GroupMemberList.GroupMemberListBean> groupMemberListBeanList = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).isRemove())
                groupMemberListBeanList.add(memberList.get(i));
        }
        return groupMemberListBeanList;
    }

    /**
     * Sends all ids in one OutGroupMembers request, so the list passed in must not be empty. Ids
     * are joined with commas in list order; for example, ids 7, 9 and 12 become "7,9,12". The
     * group id comes from the first selected member, not from the group field.
     */
    private void removeMembers(final List<GroupMemberList.GroupMemberListBean> memberListBeanList) {
        final StringBuilder builder = new StringBuilder();
        builder.append(memberListBeanList.get(0).getUSERID());
        for (int i = 1; i < memberListBeanList.size(); i++)
            builder.append(",").append(memberListBeanList.get(i).getUSERID());
        Map<String, String> params = new HashMap<>();
        params.put("action", "OutGroupMembers");
        params.put("UserIds", builder.toString());
        params.put("Group_ID", memberListBeanList.get(0).getGROUP_ID());
        ApiClient.getInstance().getAjaxApi().getGroupMembersStatus(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                if (response.body() == null)
                    CommonUtils.showToastText(GroupMemberRemoveActivity.this, "网络访问出错...");
                else {
                    // Only the exact reply "1" counts as success. Any other body leaves memberList
                    // unchanged, with the flags still set.
                    if (response.body().equals("1")) {
                        CommonUtils.showToastText(GroupMemberRemoveActivity.this, "移除成功！");
                        // Drops each removed member from memberList by matching user id, deleting
                        // only the first match for each id. Removal goes through the iterator so
                        // the list can shrink while it is being walked.
                        for (int i = 0; i < memberListBeanList.size(); i++) {
                            String id = memberListBeanList.get(i).getUSERID();
                            Iterator<GroupMemberList.GroupMemberListBean> it = memberList.iterator();
                            while (it.hasNext()) {
                                GroupMemberList.GroupMemberListBean b = it.next();
                                if (b.getUSERID().equals(id)) {
                                    it.remove();
                                    break;
                                }
                            }
                        }
                    }
                    // Runs for any non-null body and redraws whatever the list now holds.
                    removeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                // A network failure leaves both the list and the selection untouched, so the user
                // can retry with the same members.
                CommonUtils.showToastText(GroupMemberRemoveActivity.this, "移除失败！");
            }
        });
    }
}
