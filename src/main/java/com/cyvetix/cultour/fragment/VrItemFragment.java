/*
 * Shows a paged grid of VR items for one category id. createContentView requires the "id" argument
 * and sets up the grid and pull listeners, then initContent loads page one. A header pull resets
 * pageIndex to 1 and replaces the data through firstPageCallback. A footer pull increments
 * pageIndex and appends through nextPageCallback, which rolls the page back on failure or an empty
 * result. Tapping an item opens either a panorama web page or a video player, and items that offer
 * both get a dialog to choose. clickedPosition carries the tapped item from the grid to that
 * dialog's listener.
 */
package com.cyvetix.cultour.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.VrItemAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.MyWebActivity;
import com.cyvetix.cultour.main.PlayerFragmentAcivity;
import com.cyvetix.cultour.model.VrItemBean;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @描述 虚拟游(VR)页面内容Fragment
 */
public class VrItemFragment extends BaseFragment {

    private View rootView;
    private AbPullToRefreshView pullRefreshView;
    private GridView gridView;

    private String vrId;
    private VrItemAdapter adapter;

    private int pageIndex =1;
    /**
     * Set by the grid click before the type dialog opens, and read by typeClickListener to find
     * the same item.
     */
    private int clickedPosition;

    private AlertDialog typeDialog;
    /**
     * -1 leaves both options unchecked, and since it is never changed, each dialog opens with
     * nothing checked.
     */
    private int checkedTypeIndex=-1;
    /**
     * Index 0 is the panorama and index 1 is the video, matching the i==0 branch in
     * typeClickListener.
     */
    private String[] typeNames = {"360全景", "VR视频"};
    private DialogInterface.OnClickListener typeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            VrItemBean it= adapter.getVrItem(clickedPosition);
            if(i==0){
                String url;
                // A SCENE360 value containing "http" is used as the full address. Any other value
                // is taken as a folder under the scene360 upload path. ISSAME_SCENE360 "1" points
                // at that folder's index.html, and any other flag points at its _html5/index.html,
                // so "abc" with flag "0" gives abc/_html5/index.html.
                if (it.getSCENE360().contains("http")){
                    url=it.getSCENE360();
                }else{
                    if (it.getISSAME_SCENE360().equals("1")){
                         url="https://admin.travel-portal.example/upload/scene360/"+ it.getSCENE360() +"/index.html";
                    }else{
                         url="https://admin.travel-portal.example/upload/scene360/"+ it.getSCENE360() +"/_html5/index.html";
                    }
                }
                Intent intent=new Intent(activity, MyWebActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title",it.getKINDNAME());
                startActivity(intent);
            }else{
                // Uses the item's parallel path and type lists as they are, the same as a direct
                // tap on a video-only item.
                Intent intent=new Intent(activity,PlayerFragmentAcivity.class);
                intent.putStringArrayListExtra("path", it.getUrlList());
                intent.putStringArrayListExtra("type", it.getTypeList());
                startActivity(intent);
            }
            // A single-choice list does not close its dialog on a pick, so it is dismissed here
            // after the activity starts.
            typeDialog.dismiss();
        }
    };

    /**
     *
     * @param id 分类Id
     */
    public static VrItemFragment newInstance2(String id) {
        // Stored under "id", the key that readArgs requires.
        Bundle args = new Bundle();
        args.putString("id",id);
        VrItemFragment fragment = new VrItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView() {
        rootView = ViewUtils.inflateLayout(R.layout.fragment_vr_item);
        // Reset whenever the view is rebuilt, so the first load after recreation asks for page
        // one.
        pageIndex = 1;
        readArgs();
        initViews();
        return rootView;
    }
    private void readArgs(){
        Bundle bundle = getArguments();
        // Creating the view without an "id" argument fails at once instead of querying with no
        // category.
        if ((bundle==null)||(!bundle.containsKey("id"))){
            throw new IllegalStateException("必须传入 id 参数, 使用 newInstance(String id) 来实例化 Fragment");
        }
        vrId=bundle.getString("id");
    }
    private void initViews(){
        pullRefreshView = (AbPullToRefreshView) rootView.findViewById(R.id.ab_pull_to_refresh_view);
        gridView= (GridView) rootView.findViewById(R.id.gv_content);
        setupGrid();
        setListeners();
    }
    private void setListeners() {
        pullRefreshView.setOnHeaderRefreshListener(headerListener);
        pullRefreshView.setOnFooterLoadListener(footerListener);
    }
    private void setupGrid(){
        adapter=new VrItemAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickedPosition=i;
                VrItemBean it=adapter.getVrItem(i);
                // An empty URL list means panorama only. A non-empty list with an empty SCENE360
                // means video only. Having both opens the type dialog.
                if (it.getUrlList().size()==0){
                    //全景
                    String url;
                    if (it.getSCENE360().contains("http")){
                        url=it.getSCENE360();
                    }else{
                        if (it.getISSAME_SCENE360().equals("1")){
                            url="https://admin.travel-portal.example/upload/scene360/"+ it.getSCENE360() +"/index.html";
                        }else{
                            url="https://admin.travel-portal.example/upload/scene360/"+ it.getSCENE360() +"/_html5/index.html";
                        }
                    }
                    Intent intent=new Intent(activity,MyWebActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title",it.getKINDNAME());
                    startActivity(intent);
                }else{
                    if (TextUtils.isEmpty(it.getSCENE360())){
                        Intent intent=new Intent(activity,PlayerFragmentAcivity.class);
                        intent.putStringArrayListExtra("path", it.getUrlList());
                        intent.putStringArrayListExtra("type", it.getTypeList());
                        startActivity(intent);
                    }else{
                        //既有全景又有视频，弹框选择类型
                        AlertDialog.Builder typeBuilder = new AlertDialog.Builder
                                (activity, R.style.Theme_AppCompat_Light_Dialog);
                        typeBuilder.setTitle("类型选择")
                                .setSingleChoiceItems(typeNames,checkedTypeIndex,typeClickListener);
                        typeDialog = typeBuilder.create();
                        // The window exists after create(), so centring is applied before show().
                        typeDialog.getWindow().setGravity(Gravity.CENTER);
                        typeDialog.show();
                    }
                }

            }
        });
    }

    @Override
    protected void initContent() {
        loadVrItems(firstPageCallback);
    }
    private void loadVrItems(Callback<List<VrItemBean>> callback){
        // Reads pageIndex at call time, so callers must set the page before calling.
        Call<List<VrItemBean>> call = ApiClient.getInstance().getAjaxApi().getSpotVrItems(pageIndex, vrId);
        call.enqueue(callback);
    }
    Callback<List<VrItemBean>> firstPageCallback =new Callback<List<VrItemBean>>() {
        @Override
        public void onResponse(Call<List<VrItemBean>> call, Response<List<VrItemBean>> response) {
            try {
                List<VrItemBean> body = response.body();
                // Replaces the grid data. A null body from an unsuccessful response is passed to
                // the adapter as it is.
                adapter.setData(body);
            } finally {
                finishRefresh();
            }
        }

        @Override
        public void onFailure(Call<List<VrItemBean>> call, Throwable t) {
            try{
                handleError(call,t);
            }finally {
                finishRefresh();
            }
        }
    };
    Callback<List<VrItemBean>> nextPageCallback =new Callback<List<VrItemBean>>() {
        @Override
        public void onResponse(Call<List<VrItemBean>> call, Response<List<VrItemBean>> response) {
            try{
                List<VrItemBean> body = response.body();
                // A null body and an empty list both roll the page back so the next footer pull
                // asks for the same page. The early returns still run the finally block.
                if (body==null){
                    DialogUtils.showToast("网络加载失败");
                    rollbackPage();
                    return;
                }
                if (body.size()==0){
                    DialogUtils.showToast("没有更多数据了");
                    rollbackPage();
                    return;
                }
                adapter.addData(body);
            }finally {
                finishRefresh();
            }
        }

        @Override
        public void onFailure(Call<List<VrItemBean>> call, Throwable t) {
            try{
                // Rolls back before reporting so the page number is correct even if the toast
                // throws.
                rollbackPage();
                handleError(call,t);
            }finally {
                finishRefresh();
            }
        }
    };
    private void rollbackPage() {
        // Keeps pageIndex at 1 or above, so a failure on page 1 leaves it unchanged.
        if (pageIndex>1){
            pageIndex--;
        }
    }
    private void handleError(Call<List<VrItemBean>> call, Throwable t) {
        DialogUtils.showToast("网络加载失败");
        t.printStackTrace();
    }

    private void finishRefresh() {
        // Both callbacks end here whichever pull started the request, so both calls are made every
        // time.
        pullRefreshView.b();
        pullRefreshView.c();
    }

    private AbPullToRefreshView.OnHeaderRefreshListener headerListener = new AbPullToRefreshView
            .OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            // Starting over from page one lets firstPageCallback replace the grid instead of
            // appending to it.
            pageIndex=1;
            loadVrItems(firstPageCallback);
        }
    };
    private AbPullToRefreshView.OnFooterLoadListener footerListener = new AbPullToRefreshView
            .OnFooterLoadListener() {
        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            pageIndex++;
            // If pageIndex ever drops to zero or below, for example after int overflow, paging
            // restarts at 1.
            if (pageIndex<=0){
                pageIndex=1;
            }
            loadVrItems(nextPageCallback);
        }
    };
}
