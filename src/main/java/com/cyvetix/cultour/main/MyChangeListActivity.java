/*
 * Shows the signed-in member's submitted changes to scenic spots as a paged list with
 * pull-to-refresh, and lets an item be opened for editing or, unless adopted, deleted. Paging
 * state lives in pageIndex: loadNextPage increments it before loadChangeList requests that page,
 * and failed loads step it back so the same page is asked for again. Header refresh, a list
 * emptied by deletion and an OK result from the edit screen each reset to zero, clear the list and
 * load page one again. The adapter wraps the same spotChanges list, so each change to that list is
 * followed by notifyDataSetChanged.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.a_2;
import com.ab.b.b_2;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.adapter.SpotChangeAdapter;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Resource;
import com.cyvetix.cultour.model.SpotChange;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChangeListActivity extends BaseSubActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,View.OnClickListener {

    private ListView listView;
    private List<SpotChange> spotChanges;

    private SpotChangeAdapter spotChangeAdapter;
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private AbPullToRefreshView refreshView;

    /**
     * Number of the last page requested; it starts at 0 and is incremented before each request, so
     * the first request sends pageIndex=1.
     */
    private int pageIndex = 0;
    /**
     * Items per page sent to the server; paging never compares the response size with it, and only
     * an empty page triggers the no-more-data toast.
     */
    private final int pageSize = 10;
    /**
     * Holds what showLoading returns for the first load; the list callbacks dismiss it only while
     * isResumed() is true.
     */
    private b_2 listLoadingDialog;
    private b_2 deleteDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_spotchange;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.lv_resource);
        topLayout = (RelativeLayout) findView(R.id.top);
        titleView = (TextView) findView(R.id.tv_title);
        backButton = (ImageButton) findView(R.id.ib_back);
        refreshView = (AbPullToRefreshView) findView(R.id.ab_pull_to_refresh);

    }

    @Override
    protected void initData() {
        titleView.setText("我的修改");
        backButton.setOnClickListener(this);
        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);

        spotChanges = new ArrayList<>();
        refreshView.setOnFooterLoadListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        // The adapter is given spotChanges itself, so adding to or clearing that list and then
        // notifying is how the list view updates.
        spotChangeAdapter = new SpotChangeAdapter(mActivity, spotChanges, R.layout.myresource_grid_item);
        listView.setAdapter(spotChangeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the change into a Resource so ScenicSpotSuggestActivity can show the
                // submitted values for editing.
                SpotChange spotChange = spotChanges.get(position);
                Resource resource = new Resource();
                resource.setId(spotChange.getDESTDETAIL().getID());
                resource.setKindname(spotChange.getDESTDETAIL().getKINDNAME());
                resource.setChangeName(spotChange.getNEW_KINDNAME());
                resource.setKindtype(spotChange.getDESTDETAIL().getKINDTYPE());
                resource.setDescription(spotChange.getDESCRIPTION());
                resource.setFirstDesc(spotChange.getDESC1());
                resource.setSecondDesc(spotChange.getDESC2());
                resource.setThirdDesc(spotChange.getDESC3());
                resource.setAddress(spotChange.getADDRESS());
                // X goes in as the first LatLng argument and Y as the second; Double.parseDouble
                // throws NumberFormatException on text that is not numeric.
                resource.setGeography(CommonUtils.formatPointWkt(new LatLng(Double.parseDouble(spotChange.getX()), Double.parseDouble(spotChange.getY()))));
                StringBuilder buffer = new StringBuilder();
                List<SpotChange.PicListBean> picList = spotChange.getPicList();
                ArrayList<String> photoUrls = new ArrayList<>();
                for (int i = 0; i < picList.size(); i++) {
                    // Picture names that already contain the upload prefix are kept, and bare
                    // names get it prepended, so both forms end up as the same full address form.
                    if (picList.get(i).getP_PIC().contains("https://admin.cms.example/Themes/Scripts/utf8-net/net/upload/image/")) {
                        photoUrls.add(picList.get(i).getP_PIC());
                    } else {
                        photoUrls.add("https://admin.cms.example/Themes/Scripts/utf8-net/net/upload/image/" + picList.get(i).getP_PIC());
                    }
                }
                resource.setPhotoUrls(photoUrls);
                Intent starter = new Intent(mActivity, ScenicSpotSuggestActivity.class);
                starter.putExtra("resource", resource);
                starter.putExtra("contentId", spotChange.getID());
                starter.putExtra("spotChange", true);
                // Request code 123 is matched in onActivityResult, and the extras identify which
                // change the edit screen is working on.
                startActivityForResult(starter, 123);
            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                SpotChange adapterItem = spotChangeAdapter.getItem(position);

                // Status "1" blocks deletion: the toast shows and returning false leaves the long
                // press unconsumed, while the other path returns true after opening the dialog.
                if ("1".equals(adapterItem.getSTATUS())){
                    DialogUtils.showToast("已采纳的建议不能删除");
                    return false;
                }
                // The a() callback deletes the item at the long-pressed position; b() does
                // nothing.
                ConfirmDialog.showConfirmDialog(MyChangeListActivity.this, "您确定要删除吗？", new a_2.a_3() {
                    @Override
                    public void a() {
                        deleteChange(spotChanges.get(position).getID(),position);
                    }

                    @Override
                    public void b() {

                    }
                });
                return true;
            }
        });

        // Only the first load shows this indicator; later refreshes and page loads rely on the
        // pull view's own indicators.
        listLoadingDialog = showLoading();
        loadNextPage();
    }

    private void loadNextPage() {
        // The increment happens before the request, and failures decrement it; a failed request
        // for page 3 leaves pageIndex at 2, so the next footer load asks for page 3 again.
        pageIndex++;
        loadChangeList();
    }

    private void deleteChange(String id, final int position) {
        deleteDialog = showLoadingWithMessage("正在删除...");
        Map<String, String> params = new HashMap<>();
        // The delete goes through the shared ajax API, and the server operation is chosen by the
        // action parameter.
        params.put("action","deleteChangeById");
        params.put("id",id);
        ApiClient.getInstance().getAjaxApi().getDestinationInfo(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (deleteDialog.isResumed()) {
                    deleteDialog.dismiss();
                }
                if (response.body() == null) {
                    CommonUtils.showToastText(MyChangeListActivity.this, "网络访问出错...");
                    return;
                }

                // The body is parsed as an integer, and a positive value counts as success;
                // Integer.parseInt throws NumberFormatException on a body that is not numeric.
                int result = Integer.parseInt(response.body());
                if (result > 0) {
                    DialogUtils.showToast("删除成功");
                    // Removes the row locally by the position captured at the long press instead
                    // of reloading the page.
                    spotChanges.remove(position);
                    spotChangeAdapter.notifyDataSetChanged();
                    // When the last loaded row is removed, paging resets and page one is fetched
                    // again, so remaining server items can refill the list.
                    if (spotChanges.size() == 0) {
                        pageIndex = 0;
                        loadNextPage();
                    }
                } else {
                    DialogUtils.showToast("删除失败");
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DialogUtils.showToast("删除失败");
                if (deleteDialog.isResumed()) {
                    deleteDialog.dismiss();
                }
            }
        });
    }

    private void loadChangeList() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "memberChangeList");
        paramsMap.put("mid", MyApplication.userId);
        paramsMap.put("pageIndex", pageIndex + "");
        paramsMap.put("pageSize", pageSize + "");

        ApiClient.getInstance().getAjaxApi().getSpotChanges(paramsMap).enqueue(new Callback<List<SpotChange>>() {
            @Override
            public void onResponse(Call<List<SpotChange>> call, Response<List<SpotChange>> response) {
                if (listLoadingDialog.isResumed()) {
                    listLoadingDialog.dismiss();
                }
                // Retrofit gives a null body for error responses, so this path shows a toast,
                // stops both indicators and stops.
                if (response.body() == null) {
                    // Rolls back the increment made in loadNextPage so the next load asks for the
                    // same page.
                    pageIndex--;
                    CommonUtils.showToastText(MyChangeListActivity.this, "网络访问出错...");
                    refreshView.onHeaderRefreshFinish();
                    refreshView.onFooterLoadFinish();
                    return;
                }
                // An empty page leaves the list unchanged but keeps pageIndex advanced; after an
                // empty page 4, the next footer load asks for page 5.
                if (response.body().size() == 0) {
                    DialogUtils.showToast("没有更多数据了~");
                } else {
                    spotChanges.addAll(response.body());
                    spotChangeAdapter.notifyDataSetChanged();
                }
                // Both indicators are finished whichever one started the load.
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
            }

            @Override
            public void onFailure(Call<List<SpotChange>> call, Throwable t) {
                // A transport failure rolls back the page number like a null body does, but shows
                // no toast.
                pageIndex--;
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
                if (listLoadingDialog.isResumed()) {
                    listLoadingDialog.dismiss();
                }
            }
        });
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
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadNextPage();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to 0 before loadNextPage makes the refresh request page one, and clearing
        // first keeps old rows from repeating.
        pageIndex = 0;
        spotChanges.clear();
        spotChangeAdapter.notifyDataSetChanged();
        loadNextPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                if (resultCode == RESULT_OK) {
                    // An OK result from the edit screen reloads from page one so the edited change
                    // shows its new values.
                    pageIndex = 0;
                    spotChanges.clear();
                    spotChangeAdapter.notifyDataSetChanged();
                    loadNextPage();
                }
                break;
            default:
                break;
        }
    }

}
