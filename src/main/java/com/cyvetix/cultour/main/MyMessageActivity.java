/*
 * Shows the signed-in user's messages and sends each one to its detail screen. initData backs the
 * list view with an empty messages list, then starts loadMessages from the callback handed to
 * showLoadingWithCallback. The reply for MyApplication.userId is appended to that list and the
 * adapter redraws. Tapping a row sends a mark-as-read request for that message and, without
 * waiting for the reply, opens the diary, route or scenic spot screen picked by the message's
 * product type. The adapter, the click handler and both network callbacks all read or change the
 * same messages list.
 */
package com.cyvetix.cultour.main;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.PersonalMessageAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.PersonalMessage;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;

    private ListView messageList;
    private PersonalMessageAdapter messageAdapter;
    /**
     * Same list instance the adapter was built with; the code only adds to it or edits its items
     * and then calls notifyDataSetChanged, so reassigning the field would leave the adapter
     * showing the old list.
     */
    private List<PersonalMessage> messages;

    /**
     * Dialog returned by showLoadingWithCallback; either callback of loadMessages dismisses it.
     */
    private DialogFragment progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initViews() {
        topLayout = findView(R.id.top);
        backButton = findView(R.id.ib_back);
        titleView = findView(R.id.tv_title);
        messageList = findView(R.id.message_list);

        //设置状态栏为透明
        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);

        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("我的消息");
        messages = new ArrayList<>();
        messageAdapter = new PersonalMessageAdapter(mActivity, messages, R.layout.item_my_message);
        messageList.setAdapter(messageAdapter);
        // loadMessages runs from the a() override of the object passed here rather than being
        // called directly, and the returned dialog is kept so the request callbacks can close it.
        progressDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                loadMessages();
            }
        });

        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The read request is fired first and not awaited; its reply later updates the row
                // at this same index.
                markAsRead(position);
                // Stays null for any product type other than the three below, so such a row is
                // only marked as read.
                Intent intent = null;

                //文章 "strategy"，路线 "route"，景点 "spot"
                if ("strategy".equals(messages.get(position).getPRODUCTTYPE())) {
                    intent = new Intent(MyMessageActivity.this, TravelDiaryReadActivity.class);
                    intent.putExtra("from_my_dirary", false);
                    intent.putExtra("id", messages.get(position).getPRODUCTID());
                } else if ("route".equals(messages.get(position).getPRODUCTTYPE())){
                    intent = new Intent(MyMessageActivity.this, TravelPlanDetailActivity.class);
                    intent.putExtra("routeId", messages.get(position).getPRODUCTID());
                } else if ("spot".equals(messages.get(position).getPRODUCTTYPE())) {
                    intent = new Intent(MyMessageActivity.this, ScenicSpotActivity.class);
                    intent.putExtra("scenicId", messages.get(position).getPRODUCTID());
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends the fetched messages without clearing the list first; its one caller is the loading
     * callback set up in initData.
     */
    private void loadMessages() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getUserMessage");
        params.put("mid", MyApplication.userId);
        ApiClient.getInstance().getAjaxApi().getPersonalMessages(params).enqueue(new Callback<List<PersonalMessage>>() {
            @Override
            public void onResponse(retrofit2.Call<List<PersonalMessage>> call, Response<List<PersonalMessage>> response) {
                // The dialog is dismissed only while its fragment is resumed; otherwise it is left
                // as it is.
                if (progressDialog.isResumed()) {
                    progressDialog.dismiss();
                }

                // Retrofit gives a null body for non-success responses, so that case shows the
                // error toast and leaves the list untouched.
                if (response.body() == null) {
                    CommonUtils.showToastText(MyMessageActivity.this, "网络访问出错...");
                } else {
                    messages.addAll(response.body());
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<PersonalMessage>> call, Throwable t) {
                t.printStackTrace();
                if (progressDialog.isResumed()) {
                    progressDialog.dismiss();
                }
                CommonUtils.showToastText(MyMessageActivity.this, "网络访问出错...");
            }
        });
    }

    // 把该条消息设置为已读
    private void markAsRead(final int position) {
        // Only a reply body of exactly "1" sets ISREAD to "1" and redraws; any other reply or a
        // failed call changes nothing on screen.
        Map<String, String> params = new HashMap<>();
        params.put("action", "updateMessage");
        params.put("msgId", messages.get(position).getID());
        ApiClient.getInstance().getAjaxApi().getNotifyMessage(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.body() != null)
                    if ("1".equals(response.body())) {
                        messages.get(position).setISREAD("1");
                        messageAdapter.notifyDataSetChanged();
                    }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so R.id.ib_back is the one case
        // handled.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
