/*
 * Generic detail screen for a point of interest, with subclasses supplying the layout, the detail
 * type T, and how to parse and display it. onCreate reads the "id" and "isBaidu" extras, inflates
 * the layout, looks up the shared views, then wires listeners and starts loading behind a loading
 * dialog. For a Baidu POI, the comment and bottom areas are hidden and a Baidu PoiSearch detail
 * query fills poiDetail through parseDetailResult. Otherwise loadData runs from a callback handed
 * to the loading dialog and sends HTTP requests for the detail, the first three comments and the
 * strategies, using the URLs and params the subclass returns. Tapping the image fetches an image
 * list and opens ImagePagerActivity.
 */
package com.cyvetix.cultour.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CommentAdapter2;
import com.cyvetix.cultour.adapter.StrategyAdapter;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.model.Comment;
import com.cyvetix.cultour.model.Strategy;
import com.cyvetix.cultour.point.PingLunListActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is whatever detail model the subclass builds from either the HTTP body (parseDetail) or a
 * Baidu result (parseDetailResult); both feed showDetail.
 */
public abstract  class POIDetailActivity<T> extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener,  MyScrollView.OnScrollListener {
    private ImageButton backButton;
    protected MyScrollView scrollView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private RelativeLayout topLayout;
    protected LinearLayout introLayout;
    private LinearLayout bottomLayout;
    private ListView listView;
    private CommentAdapter2 commentAdapter;
    private List<Comment> comments = new ArrayList<Comment>();
    protected TextView titleView;
    private int commentPageIndex = 0;
    private int touchState = 0;
    private Button moreCommentButton;
    protected String poiId;
    protected  T poiDetail;
    private LinearLayout  commentLayout;
    private View bottomEmptyView,lineView;
    protected  TextView nameView ,commentNumView,addressView,naviView;
    protected ImageView imageView;
    private List<com.ab.d.h> requestParams;
    private String[] requestUrls;
    private int commentPageSize = 0;
    protected  RatingBar ratingBar;
    protected LinearLayout reviewLayout;
    /**
     * The subclass must create both the list and the adapter before strategies arrive, or
     * onStrategiesLoaded drops the result.
     */
    protected List<Strategy> strategies;
    protected StrategyAdapter strategyAdapter;


    private PoiSearch poiSearch;
    /**
     * Chosen from the "isBaidu" extra; it decides whether details come from Baidu search or from
     * this app's HTTP endpoints.
     */
    protected boolean isBaiduPoi=false;
    protected String searchKeyword="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        poiId=intent.getStringExtra("id");
        isBaiduPoi=intent.getBooleanExtra("isBaidu",false);
        helper = ImageLoader.getInstance();
        // The layout must be set before bindViews, because findViewById returns null until then.
        setContentView(getLayoutId());
        bindViews();
        initListeners();
    }
    private void bindViews(){
        // The subclass's initViews runs before the shared lookups below.
        initViews();



        nameView=(TextView)findViewById(R.id.tv);
        commentNumView=(TextView)findViewById(R.id.commentNum);
        lineView=findViewById(R.id.line);
        addressView=(TextView)findViewById(R.id.address);
        naviView=(TextView)findViewById(R.id.tv_navi);
        imageView=(ImageView)findViewById(R.id.iv);
        bottomEmptyView=findViewById(R.id.bottom_empty); //可滚动底部;
        scrollView = (MyScrollView) findViewById(R.id.my_scrollview);
        introLayout = (LinearLayout) findViewById(R.id.jieshao); //景点简介
        ratingBar=(RatingBar) findViewById(R.id.score);
        listView = (ListView) findViewById(R.id.mListView);
        backButton=(ImageButton)findViewById(R.id.back);
        titleView=(TextView)findViewById(R.id.top_title);
        bottomLayout=(LinearLayout)findViewById(R.id.bottom); //底部布局
        topLayout=(RelativeLayout)findViewById(R.id.top);
        commentLayout=(LinearLayout)findViewById(R.id.ll_comment);  //评论布局
        reviewLayout=(LinearLayout)findViewById(R.id.ll_review);//行程单布局
        moreCommentButton=(Button)findViewById(R.id.more_pinglun);//更多评论

    }

    private void initListeners() {
        // initData runs before any listener is set and before loading starts, so a subclass can
        // prepare fields such as strategies there.
        initData();
        // 设置滚动监听
        scrollView.setOnScrollListener(this);
        introLayout.setOnClickListener(this);
        reviewLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        naviView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        imageView.setOnClickListener(this);
        moreCommentButton.setOnClickListener(this);
        // 设置触控监听
        introLayout.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);
        listView.setOnTouchListener(this);
        // 平移动画
        showAnimation = new TranslateAnimation(0, 0, 100, 0.1f);
        showAnimation.setDuration(300);
        showAnimation.setFillAfter(true);
        hideAnimation = new TranslateAnimation(0, 0, 0.1f, 100);
        hideAnimation.setDuration(300);
        hideAnimation.setFillAfter(true);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        commentAdapter = new CommentAdapter2(POIDetailActivity.this, comments);
        listView.setAdapter(commentAdapter);
        //加载详情数据;
        mLoadingDialog = showLoading();
        // On the Baidu path requestUrls and requestParams are never filled, which is why image
        // taps are skipped for Baidu POIs in onClick.
        if (isBaiduPoi) { //如果是百度POI点,自己直接搜索相关的内容
            bottomLayout.setVisibility(View.GONE);
            bottomEmptyView.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            moreCommentButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            searchPoiDetail(poiId,poiListener);
        }else  {
            // loadData is not called directly; it is passed to the loading dialog inside this
            // callback.
            mLoadingDialog.a(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    loadData();
                }
            });
        }

    }

    private void loadData() {
        // URLs and params are fetched once and kept, because showImages reads them again later.
        requestParams=getRequestParams();
        requestUrls=getRequestUrls();
        // The three requests are sent back to back without waiting for each other, and each one's
        // c() dismisses the same dialog.
        loadDetail();
        loadComments();
        loadStrategies();
    }

    private void loadDetail() {
        // Detail uses the first URL with the first params; a successful body goes to
        // onDetailLoaded.
        httpClient.a(requestUrls[0], requestParams.get(0), new com.ab.d.i() {
            @Override
            public void b() {

            }
            @Override
            public void c() {
                mLoadingDialog.dismiss();
            }
            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(POIDetailActivity.this, error.getMessage());
            }
            @Override
            public void a(int statusCode, String content) {
                onDetailLoaded(content);
            }
        });
    }

    private void loadComments(){
        com.ab.d.h params = new com.ab.d.h();
        // Comments use a fixed endpoint rather than the subclass URLs: page 1 with size 3 for this
        // poiId, so only the first three are shown.
        params.a("action", "CommentMemberList");
        params.a("productId", poiId);
        params.a("pageIndex", "1");
        params.a("pageSize", "3");
        httpClient.a("http://travel.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx?", params, new com.ab.d.i() {
            @Override
            public void b() {
            }
            @Override
            public void c() {
                mLoadingDialog.dismiss();
            }
            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(POIDetailActivity.this,error.getMessage());
            }
            @Override
            public void a(int statusCode, String content) {
                onCommentsLoaded(content);
            }
        });
    }
    private void loadStrategies(){
        // Strategies pair the second URL with the third params entry; the second params entry is
        // not used here.
        httpClient.a(requestUrls[1], requestParams.get(2), new com.ab.d.i() {
            @Override
            public void b() {

            }
            @Override
            public void c() {
                mLoadingDialog.dismiss();
            }
            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(POIDetailActivity.this, error.getMessage());
            }
            @Override
            public void a(int statusCode, String content) {
                onStrategiesLoaded(content);
            }
        });
    }



    @Override
    public void onScroll(int scrollY) {
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                break;
            case MotionEvent.ACTION_UP:
                touchState = 0;
                break;
        }
        // Returning false leaves the event unconsumed, so clicks and scrolling still work on the
        // touched views.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.more_pinglun:
                Intent intent = new Intent(POIDetailActivity.this, PingLunListActivity.class);
                intent.putExtra("id", poiId);
                // The displayed name is passed along with the id so the comment list can show it.
                intent.putExtra("name",nameView.getText());
                startActivity(intent);
                break;
            case  R.id.iv:
                if (!isBaiduPoi){
                    // A fresh loading dialog is shown for the image request and is dismissed in
                    // its c() callback.
                    mLoadingDialog=showLoading();
                    showImages();
                }
                break;
            case R.id.ll_review:
                openReview();
                break;
        }
    }

    private void showImages() {
        // Images use the last URL and the last params entry; with exactly two URLs, that URL is
        // the strategies one.
        httpClient.a(requestUrls[requestUrls.length-1], requestParams.get(requestParams.size()-1), new com.ab.d.i() {
            @Override
            public void b() {

            }
            @Override
            public void c() {
                mLoadingDialog.dismiss();
            }
            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(POIDetailActivity.this, error.getMessage());
            }
            @Override
            public void a(int statusCode, String content) {
                // A null or empty body is ignored and no pager opens.
                if (content!=null&&!content.isEmpty()) {
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    JSONObject newsObject;
                    try {
                        newsObject = new JSONObject(content);
                        // The array key comes from the subclass, as the image response layout
                        // differs per POI type.
                        JSONArray jsonArray = newsObject.getJSONArray(getJsonArrayKey());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject newsInfoLeftObject = jsonArray.getJSONObject(i);
                            // A P_PIC value containing "http" is used as given; any other value is
                            // URL-encoded and appended to the upload image path.
                            if(newsInfoLeftObject.getString("P_PIC").contains("http")){
                                imageUrls.add(newsInfoLeftObject.getString("P_PIC"));
                            }else{
                                imageUrls.add("https://admin.travel.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(newsInfoLeftObject.getString("P_PIC")));
                            }
                        }
                      Intent intent = new Intent(POIDetailActivity.this,
                                ImagePagerActivity.class);
                        intent.putExtra("image_urls", imageUrls);
                        // The pager always opens on the first image.
                        intent.putExtra("image_index",0);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Returns an empty list for null input; a parse error stops the loop, so the list keeps
     * whatever comments were parsed before it.
     */
    private List<Comment> parseComments(String json) {
        List<Comment> parsedComments = new ArrayList<Comment>();
        JSONArray blogsJson;
        JSONObject newsObject;
        if (json != null) {
            try {
                newsObject = new JSONObject(json);
                blogsJson = newsObject.getJSONArray("Comment");
                for (int i = 0; i < blogsJson.length(); i++) {
                    Comment comment = new Comment();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    comment.setId(newsInfoLeftObject.getString("ID"));
                    comment.setAuthor(newsInfoLeftObject.getString("NICKNAME"));
                    comment.setImageUrl(newsInfoLeftObject.getString("LITPIC"));
                    comment.setContent(newsInfoLeftObject.getString("CONTENT"));
                    comment.setTime(newsInfoLeftObject.getString("ADDTIME"));
                    comment.setScore(newsInfoLeftObject.getString("SCORE1"));
                    parsedComments.add(comment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parsedComments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the first page of comments whenever any started activity returns, whatever the
        // request or result code.
        loadComments();
    }

    private  void onCommentsLoaded(String content){
        List<Comment> newComments = parseComments(content);
        // An empty or failed result keeps the current comments; a non-empty one replaces them.
        if (newComments != null && newComments.size() > 0) {
            comments.clear();
            comments.addAll(newComments);
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void onDetailLoaded(String content){
            poiDetail=parseDetail(content);
            showDetail(poiDetail);
    }
    private void onStrategiesLoaded(String content){
        List<Strategy> newStrategies = parseStrategies(content);
        if (strategies!=null&& strategyAdapter!=null){  //如果攻略页面已经初始化
            if (newStrategies != null && newStrategies.size() > 0) {
                 strategies.clear();
                 strategies.addAll(newStrategies);
                 strategyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The default returns null, so strategy results are discarded unless a subclass overrides
     * this.
     */
    protected List<Strategy> parseStrategies(String content) {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestParams!=null){
            requestParams.clear();
        }
        requestUrls=null;
        // Detaching the listener keeps a search result that arrives after destruction from
        // reaching this activity.
        if (poiSearch!=null){
        poiSearch.setOnGetPoiSearchResultListener(null);
        }
    }

    /**
     * Builds T from a Baidu detail result; used only on the Baidu path.
     */
    public abstract T parseDetailResult(PoiDetailResult result);
    public abstract void showDetail(T detail);
    public abstract   int  getLayoutId();
    public abstract T parseDetail(String json);
    public abstract  void initViews();
    public abstract void initData();
    /**
     * Index 0 is the detail URL, index 1 the strategies URL, and the last entry the images URL.
     */
    public abstract String[] getRequestUrls();
    /**
     * Index 0 holds the detail params, index 2 the strategies params, and the last entry the
     * images params, so at least three entries are needed.
     */
    public abstract List<com.ab.d.h> getRequestParams();

    public abstract String getJsonArrayKey();

    /**
     * Empty by default, so tapping the review layout does nothing unless a subclass overrides
     * this.
     */
    public void openReview() {
        //打开Review行程单
    }


    //    ---------------------------搜索百度POI详情部分--------------------------------------------------
    private void  searchPoiDetail(String id,OnGetPoiSearchResultListener poiListener){
        // A new PoiSearch is created per call and kept in poiSearch so onDestroy can detach its
        // listener.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        PoiDetailSearchOption poi=new PoiDetailSearchOption();
        // The POI id from the intent is used as the Baidu uid.
        poi.poiUid(id);
        poiSearch.searchPoiDetail(poi);

    }
    /**
     * As a field initializer this exists before onCreate runs, so it is non-null when passed to
     * searchPoiDetail.
     */
    protected final OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
                  // Only a NO_ERROR result is shown; any other code leaves poiDetail unchanged and
                  // the dialog is not dismissed here.
                  if(result.error==SearchResult.ERRORNO.NO_ERROR){
                  poiDetail=parseDetailResult(result);
                  showDetail(poiDetail);
                  mLoadingDialog.dismiss();
                      }
       }
        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

        }


    };
}
