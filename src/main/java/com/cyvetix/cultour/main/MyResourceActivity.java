/*
 * Lists the records the signed-in user has submitted and lets the user open or delete them. Data
 * comes from a JSON endpoint through MyApplication.abHelper; parseResources turns the reply into
 * Resource objects, which replace the contents of the resources list the adapter was built with.
 * Tapping a row opens ResourceReadActivity, a long press offers deletion unless the status is "1",
 * and a successful delete reloads the list. On restart the list reloads only if the
 * canMyResourceRefresh preference is true, and that flag is cleared as it is used. Several paths
 * reassign progressDialog, and each request callback dismisses whatever dialog it holds at that
 * moment.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.ResourceAdapter;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Resource;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResourceActivity extends BaseSubActivity implements View.OnClickListener{

    private ListView resourceList;
    private ResourceAdapter resourceAdapter;
    private List<Resource> resources;

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    /**
     * Whichever dialog was opened last by startLoading, onRestart or deleteResource's b(); a
     * callback's c() dismisses the one held when it runs.
     */
    private com.ab.b.b_2 progressDialog;
    private TextView searchView;

    /**
     * True until the first successful load shows the long-press tip, then false so later reloads
     * stay quiet.
     */
    private boolean tipShown = true;

    @Override
    protected int getLayoutId() {
        return R.layout.myresource_activity;
    }

    @Override
    protected void initViews() {
        resourceList = findView(R.id.lv_resource);
        topLayout = findView(R.id.top);
        titleView = findView(R.id.tv_title);
        backButton = findView(R.id.ib_back);
        searchView = findView(R.id.tv_search);
    }

    @Override
    protected void initData() {
        titleView.setText("我的众源");
        backButton.setOnClickListener(this);
        searchView.setText("我的修改");
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(this);
        //设置状态栏为透明
        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);

        resources = new ArrayList<>();
        resourceAdapter = new ResourceAdapter(mActivity, resources, R.layout.myresource_grid_item);
        resourceAdapter.setFragmentManager(getFragmentManager());
        resourceList.setAdapter(resourceAdapter);
        // A tap passes the row's id and status to ResourceReadActivity.start.
        resourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到阅读界面
                ResourceReadActivity.start(mActivity, resources.get(position).getId(), resources.get(position).getStatus());
            }
        });
        resourceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                Resource resource = resourceAdapter.getItem(position);
                // Status "1" blocks deletion with a toast and returns false, leaving the long
                // press unconsumed.
                if ("1".equals(resource.getStatus())) {
                    DialogUtils.showToast("审核通过的众源不能删除");
                    return false;
                }
                // Only the a() override deletes; b() does nothing.
                ConfirmDialog.show(MyResourceActivity.this, "您确定要删除吗？", new com.ab.b.a_2.a_3() {
                    @Override
                    public void a() {
                        // The id is looked up by position when a() runs, not taken from the
                        // resource fetched above.
                        deleteResource(resources.get(position).getId());
                    }

                    @Override
                    public void b() {
                    }
                });
                // Returning true consumes the long press once the confirm dialog is up.
                return true;
            }
        });

        startLoading();
    }

    private void startLoading() {
        // loadResources runs from the a() override of the object passed here, and the returned
        // dialog is kept in progressDialog for the request's c() to dismiss.
        progressDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                loadResources();
            }
        });
    }

    /**
     * A reply of exactly "1" counts as success and triggers loadResources; any other reply or a
     * failed call only shows a toast.
     */
    private void deleteResource(String id) {
        h params = new h();
        params.a("action", "deleteDestinationById");
        params.a("destiId", id);
        MyApplication.abHelper.a("http://travel.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new i() {
            @Override
            public void a(int statusCode, String content) {
                if ("1".equals(content)) {
                    CommonUtils.showToastText(mActivity, "删除成功");
                    loadResources();
                } else {
                    CommonUtils.showToastText(mActivity, "删除失败");
                }
            }

            @Override
            public void b() {
                // Replaces progressDialog with a fresh loading dialog, which this callback's c()
                // dismisses.
                progressDialog = showLoading();
            }

            @Override
            public void c() {
                if (progressDialog.isResumed()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(mActivity, "删除失败");
            }
        });
    }

    /**
     * Clears and refills the list, so repeated calls after a delete or on restart never duplicate
     * rows.
     */
    private void loadResources() {
        h params = new h();
        params.a("action", "newMyDestination");
        params.a("memberId", MyApplication.userId);
        MyApplication.abHelper.a("http://travel.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new i() {
            @Override
            public void a(int statusCode, String content) {
                // A malformed body does not throw here; parseResources returns whatever it parsed,
                // so the list may shrink or become empty.
                List<Resource> newResourceList = parseResources(content);
                resources.clear();
                resources.addAll(newResourceList);
                resourceAdapter.notifyDataSetChanged();
                if (tipShown) {
                    tipShown = false;
                    CommonUtils.showToastText(mActivity, "小技巧：长按可删除一篇众源");
                }
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                if (progressDialog.isResumed()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(mActivity, error.getMessage());
            }
        });
    }

    /**
     * Expects an object with a MyDestinationDetail array; each item needs KINDNAME, STATUS, ID,
     * OPINION, LITPIC and a non-empty pics array whose first entry gives P_DATE as the time. A
     * missing key or an empty pics array throws JSONException and ends the loop, keeping only
     * earlier items: if the third of five items has an empty pics array, two resources are
     * returned.
     */
    protected List<Resource> parseResources(String content) {
        List<Resource> newResourceList = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(content);
            JSONArray listArray = result.getJSONArray("MyDestinationDetail");
            for (int i = 0; i < listArray.length(); i++) {
                Resource resource = new Resource();
                JSONObject object = listArray.getJSONObject(i);
                resource.setKindname(object.getString("KINDNAME"));
                resource.setStatus(object.getString("STATUS"));
                resource.setId(object.getString("ID"));
                resource.setOpinion(object.getString("OPINION"));
                JSONArray pics = object.getJSONArray("pics");
                resource.setLitpic(object.getString("LITPIC"));
                resource.setTime(pics.getJSONObject(0).getString("P_DATE"));
                newResourceList.add(resource);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newResourceList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(this, MyChangeListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is read with a false default, so the list reloads on restart only after
        // something has stored true.
        boolean isRefresh = PreferenceUtils.getBoolean(mActivity, "canMyResourceRefresh", false);
        if (isRefresh) {
            // Reset before reloading so one stored true triggers exactly one reload.
            PreferenceUtils.putBoolean(mActivity, "canMyResourceRefresh", false);
            progressDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    loadResources();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
