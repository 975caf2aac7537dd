/*
 * Lets the user search members by keyword and invite a chosen one into the group whose id arrives
 * as the "group_id" extra. A search shows a loading dialog, sends the key and on reply replaces
 * the contents of memberList, the same list the adapter was given, then refreshes the adapter.
 * Tapping a row opens a confirm dialog whose positive button sends the invitation for that member,
 * and the server's string reply picks the toast shown.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.GroupFriendAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.group_footprint.GroupFriendList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInvitationActivity extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private EditText searchKeyEdit;
    private Button searchButton;

    private ListView friendListView;
    private List<GroupFriendList.MemberListBean> memberList;
    private GroupFriendAdapter memberAdapter;
    /**
     * Dismissed by either search callback only when it is non-null and isResumed() returns true.
     */
    private LoadingDialog searchLoadingDialog;
    /**
     * Kept so the lifecycle methods can close the confirm dialog if it is still showing.
     */
    private AlertDialog inviteDialog;

    private String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_invitation;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        searchKeyEdit = (EditText) findView(R.id.friend_search_key);
        searchButton = (Button) findView(R.id.friend_search);
        friendListView = (ListView) findView(R.id.friend_list);
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("group_id");
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        titleView.setText("邀请好友");
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Created once and afterwards only cleared and refilled, so the adapter keeps seeing the
        // same list object.
        memberList = new ArrayList<>();
        memberAdapter = new GroupFriendAdapter(this, memberList, R.layout.item_group_member);
        friendListView.setAdapter(memberAdapter);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                inviteDialog = DialogUtils.showConfirmDialogWithStyle(GroupInvitationActivity.this, "是否邀请此人入群？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The member is read from memberList when the dialog button is pressed,
                        // using the row index captured at the tap. Inviting yourself is skipped
                        // without any message.
                        GroupFriendList.MemberListBean memberListBean = memberList.get(position);
                        if (!memberListBean.getMID().equals(MyApplication.userId))
                            inviteMember(memberListBean.getMID());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, R.style.MyDialogStyle);
            }
        });

    }

    /**
     * Results replace the whole list instead of being appended; a null body keeps the previous
     * results and shows a toast.
     */
    private void searchMembers(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "SearchMember");
        params.put("key", key);
        ApiClient.getInstance().getAjaxApi().getGroupFriends(params)
                .enqueue(new Callback<GroupFriendList>() {
                    @Override
                    public void onResponse(Call<GroupFriendList> call, Response<GroupFriendList> response) {
                        if (searchLoadingDialog != null && searchLoadingDialog.isResumed())
                            searchLoadingDialog.dismiss();
                        if (response.body() == null) {
                            CommonUtils.showToastText(GroupInvitationActivity.this, "网络访问出错...");
                        } else {
                            memberList.clear();
                            memberList.addAll(response.body().getMemberList());
                            memberAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onFailure(Call<GroupFriendList> call, Throwable t) {
                        CommonUtils.showToastText(GroupInvitationActivity.this, "数据出错，请重新搜索...");
                        if (searchLoadingDialog != null && searchLoadingDialog.isResumed())
                            searchLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Sends the group, the current user as inviter and the chosen member. Reply "0" means sent,
     * "1" means already a member, and any other string gets a generic failure toast.
     */
    private void inviteMember(String invitationUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "InviteGroupMember");
        params.put("Group_ID", groupId);
        params.put("InviteUserId", MyApplication.userId);
        params.put("UserId", invitationUserId);
        ApiClient.getInstance().getAjaxApi().postGroupRequest(params)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.body() == null) {
                            CommonUtils.showToastText(GroupInvitationActivity.this, "网络访问出错...");
                        } else {
                            String resp = response.body();
                            if (resp.equals("0")) {
                                CommonUtils.showToastText(GroupInvitationActivity.this, "邀请信息已发出！");
                            } else if (resp.equals("1")) {
                                CommonUtils.showToastText(GroupInvitationActivity.this, "该好友已在群里，无需重复邀请！");
                            } else {
                                CommonUtils.showToastText(GroupInvitationActivity.this, "邀请失败， 请勿重复邀请或者重新邀请！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        CommonUtils.showToastText(GroupInvitationActivity.this, "邀请失败， 请重新邀请！");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any invite dialog still open when the screen comes back is closed.
        if (inviteDialog != null && inviteDialog.isShowing())
            inviteDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A showing invite dialog is closed on pause too, so leaving and returning ends with no
        // dialog open.
        if (inviteDialog != null && inviteDialog.isShowing())
            inviteDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.friend_search:
                // An empty key only toasts and sends nothing; spaces count as a key, since isEmpty
                // checks length only. The loading dialog is stored before the request starts so
                // the callback can find it.
                if (TextUtils.isEmpty(searchKeyEdit.getText().toString())) {
                    CommonUtils.showToastText(this, "请输入关键词");
                } else {
                    searchLoadingDialog = showLoading();
                    searchMembers(searchKeyEdit.getText().toString());
                }
                break;
        }
    }
}
