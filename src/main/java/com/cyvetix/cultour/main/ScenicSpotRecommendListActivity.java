/*
 * Lists recommended scenic spots fetched with the tag "default" and attaches the device's position
 * to the first entry. initData starts the request and a one-shot location lookup at the same time.
 * Whichever finishes second supplies the position: onResponse copies currentLatLng to item 0, and
 * the location listener copies a new fix to item 0 once the list holds rows. A tap opens a scenic
 * area or a single spot by the item's KINDTYPE, and onDestroy stops location and removes the
 * listener.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.ScenicSpotRecommendAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.ScenicSpotRecommand;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ScenicSpotRecommendListActivity extends BaseSubActivity implements
        View.OnClickListener {
    private ListView listView = null;
    private ImageButton backButton;
    private List<ScenicSpotRecommand.AdvertiseBean> advertiseList;
    private ScenicSpotRecommendAdapter adapter;
    private RelativeLayout topBar;
    private LoadingDialog loadingDialog;
    private LocationClient locationClient;
    private LatLng currentLatLng;

    @Override
    protected int getLayoutId() {
        return R.layout.scenic_spot_recommend_list;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findView(R.id.ib_back);
        listView = (ListView) findView(R.id.mListView);
        topBar = (RelativeLayout) findViewById(R.id.top);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        advertiseList = new ArrayList<>();
        // The adapter gets advertiseList itself; the field is never reassigned, and
        // loadRecommendList refills it in place.
        adapter = new ScenicSpotRecommendAdapter(mActivity, advertiseList,
                R.layout.hot_scenic_spot_item2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        loadRecommendList("default");
        startLocation();
    }

    private void startLocation() {
        locationClient = new LocationClient(getApplicationContext());

        // 注册
        locationClient.registerLocationListener(locationListener);
        locationClient.start(); // 开始定位
    }

    private void loadRecommendList(String tagName) {
        // Each call opens a new dialog and keeps it in loadingDialog for the two callbacks to
        // dismiss.
        loadingDialog = showLoadingWithMessage("加载中...");
        ApiClient.getInstance().getAjaxApi()
                .getScenicRecommend(tagName)
                .enqueue(new Callback<ScenicSpotRecommand>() {
                    @Override
                    public void onResponse(Call<ScenicSpotRecommand> call, Response<ScenicSpotRecommand> response) {
                        // On success the dialog closes only when isResumed() is true; onFailure
                        // closes it unconditionally and toasts the exception text.
                        if (loadingDialog.isResumed())
                            loadingDialog.dismiss();
                        // A null body keeps the previous rows and only shows a toast.
                        if (response.body() == null) {
                            CommonUtils.showToastText(ScenicSpotRecommendListActivity.this, "网络访问出错...");
                            return;
                        }
                        advertiseList.clear();
                        advertiseList.addAll(response.body().getAdvertise());
                        if (!advertiseList.isEmpty()) {
                            // If no fix has come yet, currentLatLng is still null here, and the
                            // location listener sets the real position later.
                            advertiseList.get(0).setLatLng(currentLatLng); // 设置当前位置
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ScenicSpotRecommand> call, Throwable t) {
                        CommonUtils.showToastText(mActivity, t.toString());
                        loadingDialog.dismiss();
                    }
                });
    }

    // 定义监听器
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping on the first callback makes this a single fix; currentLatLng is not updated
            // again for the life of the screen.
            locationClient.stop(); // 停止定位
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude()); // 当前位置
            // A list that came before the fix gets the position now.
            if (!advertiseList.isEmpty()) {
                advertiseList.get(0).setLatLng(currentLatLng);
                adapter.notifyDataSetChanged();
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // No header views are added, so position indexes advertiseList directly. KINDTYPE "4"
            // opens ScenicSpotActivity with DESTIID and ALLNAME, "5" opens JingdianActivity with
            // ID as the "id" extra, and any other type does nothing.
            if (advertiseList.get(position).getKINDTYPE()
                    .equals("4")) {
                ScenicSpotActivity.start(mActivity, advertiseList.get(position)
                                .getDESTIID(),
                        advertiseList.get(position)
                                .getALLNAME());
            } else if (advertiseList.get(position).getKINDTYPE()
                    .equals("5")) {
                // 点击特色景点
                Intent it = new Intent(mActivity,
                        JingdianActivity.class);
                // 景点id
                it.putExtra("id",
                        advertiseList.get(position).getID());
                startActivity(it);
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // 结束当前的Activity
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stop covers the case where no fix arrived before the screen closed, since otherwise
        // only the location listener stops the client.
        if ( locationClient != null ) { // 停止定位当前的位置
            locationClient.stop();
        }

        if ( locationListener != null ) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }
}
