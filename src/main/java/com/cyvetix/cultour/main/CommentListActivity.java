/*
 * Shows a pull-to-refresh list of comments for one fixed product, requesting pages of six rows
 * through commentClient. onCreate wires the list, the two pull view listeners and the title bar,
 * then opens a loading dialog whose callback starts the first query. refreshData and loadMoreData
 * share pageIndex: the first resets it to 1, and the second advances it and steps it back when its
 * request reports an error. Both pass the response text to parseScenicSpots, which turns a "Spot"
 * array into ScenicSpot objects.
 */
package com.cyvetix.cultour.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.f;
import com.ab.d.h;
import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CommentAdapter2;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.a_2, AbPullToRefreshView.b_2 {

    private TextView titleView;
    private ImageView backButton;
    private TextView publicCommentButton;

    private AbPullToRefreshView pullToRefreshView = null;

    //网络请求工具
    f commentClient;

    //获取列表view
    private ListView listView;
    //默认起始加载页面
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ping_lun_list);

        // Built from the application context, and it must exist before the dialog callback below
        // runs the first query.
        commentClient = f.a(getApplicationContext());

        //获取下拉刷新对象
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        // 获取ListView
        listView = (ListView) findViewById(R.id.mListView);

        //给ListView添加适配器
        listView.setAdapter(new CommentAdapter2(this, new ArrayList<>()));

        // 设置监听器
        pullToRefreshView.setOnHeaderRefreshListener(this);
        //设置加载更多
        pullToRefreshView.setOnFooterLoadListener(this);
        //设置头部进度条图片
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        //设置底部进度条图片
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("福州");

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        publicCommentButton = (TextView) findViewById(R.id.public_comment);
        publicCommentButton.setVisibility(View.VISIBLE);
        publicCommentButton.setOnClickListener(this);

        // The first query does not start here directly: refreshData runs from the a() method of
        // the callback given to showLoadingWithMessageAndCallback, and the returned dialog is kept
        // in loadingDialog, whose a() both refreshData handlers call.
        loadingDialog = showLoadingWithMessageAndCallback("查询中,请等一小会", new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                //执行查询操作
                refreshData();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the back view has a case, so a click from publicCommentButton, which is also
        // registered here, reaches default and changes nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * a forwards to loadMoreData and b forwards to refreshData; these are the two pull view
     * callbacks this activity registers for in onCreate.
     */
    @Override
    public void a(AbPullToRefreshView pullToRefreshView_one) {
        loadMoreData();
    }

    @Override
    public void b(AbPullToRefreshView pullToRefreshView_two) {
        refreshData();
    }

    /**
     * 获取刷新数据
     */
    public void refreshData() {
        //恢复查询的页面数
        pageIndex = 1;
        //得到请求表单
        h params = new h();
        // refreshData and loadMoreData send the same form fields and differ only in pageIndex,
        // which is always 1 here.
        params.a("action", "CommentList");
        params.a("productId", "0e13f330-63ac-4645-8fd8-2e9fcea89b6e");
        params.a("pageIndex", pageIndex + "");
        params.a("pageSize", "6");

        final String url = "http://portal.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx?";
        // The two-argument a receives the status code and body text. The three-argument a also
        // receives a Throwable, and its message is shown as a toast.
        commentClient.a(url, params, new i() {
            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {
                List<ScenicSpot> newSpots = parseScenicSpots(content);
                if (newSpots != null && newSpots.size() > 0) {
                }
                // 结束下拉刷新
                pullToRefreshView.b();
                // 请求网络结束后调用 用来关闭加载动画
                loadingDialog.a();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(mActivity, error.getMessage());
                // 结束下拉刷新
                pullToRefreshView.b();
                //请求网络结束后调用 用来关闭加载动画
                loadingDialog.a();
            }

            @Override
            public void c() {
            }

        });
    }

    /**
     * 加载更多的方法
     */
    public void loadMoreData() {
        //当前页面数 是上拉加载递增后的
        pageIndex += 1;
        //得到请求表单
        h params = new h();
        // pageIndex was already advanced, so right after a refresh this asks for page 2.
        params.a("action", "CommentList");
        params.a("productId", "0e13f330-63ac-4645-8fd8-2e9fcea89b6e");
        params.a("pageIndex", pageIndex + "");
        params.a("pageSize", "6");

        final String url = "http://portal.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx?";
        commentClient.a(url, params, new i() {
            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {
                List<ScenicSpot> newSpots = parseScenicSpots(content);
                if (newSpots != null && newSpots.size() > 0) {
                }
                // 结束上拉加载
                pullToRefreshView.c();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Stepping the counter back means a failed move from page 1 to 2 returns it to 1,
                // so the next load asks for page 2 again instead of skipping it.
                CommonUtils.showToastText(mActivity, error.getMessage());
                //加载失败,恢复页面数
                pageIndex -= 1;
                // 结束上拉加载
                pullToRefreshView.c();
            }

            @Override
            public void c() {
            }

        });
    }

    /**
     * Never returns null. A null input gives an empty list. If parsing throws, for example on a
     * missing key, the loop stops, the trace is printed and the spots added so far are returned;
     * if the third element lacks "comment", the result holds the first two.
     */
    public List<ScenicSpot> parseScenicSpots(String json) {
        //创建list对象接收数据
        List<ScenicSpot> spotList = new ArrayList<>();
        if (json != null) {
            JSONArray blogsJson;
            try {
                //获取json对象
                JSONObject newsJson = new JSONObject(json);
                //获取数组json对象
                blogsJson = newsJson.getJSONArray("Spot");

                for (int i = 0; i < blogsJson.length(); i++) {
                    ScenicSpot scenicSpot = new ScenicSpot();
                    //获取对象信息
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    //数据封装获取
                    scenicSpot.setId(newsInfoLeftObject.getString("ID"));
                    scenicSpot.setName(newsInfoLeftObject.getString("SPOTNAME"));
                    scenicSpot.setImageUrl(newsInfoLeftObject.getString("LITPIC"));
                    scenicSpot.setContent(newsInfoLeftObject.getString("CONTENT"));
                    //获取坐标数据
                    scenicSpot.setDistance(newsInfoLeftObject.getString("LONLAT"));
                    //景点评论信息
                    scenicSpot.setCommentNum(newsInfoLeftObject.getJSONObject("comment").getString("NUM"));
                    // NUM and SCORE1 come from the nested "comment" object, which is looked up
                    // again for each value; the LONLAT text above goes into setDistance unchanged.
                    scenicSpot.setCommentScore(newsInfoLeftObject.getJSONObject("comment").getString("SCORE1"));

                    spotList.add(scenicSpot);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spotList;
    }

}
