/*
 * Shows a member's comments in a pull-to-refresh list, filled from a paged request whose JSON
 * reply parseComments turns into Comment objects. The first load starts from the callback given
 * with the loading dialog in onCreate. After that, the refresh view's b callback reloads from page
 * 1 and its a callback fetches the next page. Both loads share pageIndex, the comments list that
 * backs the adapter and the load-more switch on refreshView. Every response path of both loads
 * calls loadingDialog.a() and then a method on refreshView.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.f;
import com.ab.d.h;
import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CommentAdapter2;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.Comment;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a member's comments ten at a time. reloadComments reloads from page 1, and
 * loadNextPage appends the next page.
 */
@SuppressLint("ResourceAsColor")
public class CommentActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.a_2,
        AbPullToRefreshView.b_2 {
    f httpUtil = null;
    private ImageButton backButton;
    private TextView titleView;
    //刷新
    private AbPullToRefreshView refreshView = null;

    //Listview
    private ListView listView = null;
    // count
    private int pageIndex = 1;
    //数据
    private CommentAdapter2 commentAdapter = null;
    //数据源
    List<Comment> comments=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        getIntent();
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_title);
        // String concatenation turns a missing name extra into the text null ahead of the suffix.
        titleView.setText(getIntent().getStringExtra("name")+"(评论)");

        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);

        listView = (ListView) findViewById(R.id.mListView);

        //设置监听器
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
         refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        //使用自定义的Adapter
        comments=   new ArrayList<>();
        commentAdapter = new CommentAdapter2(this, comments);
        listView.setAdapter(commentAdapter);

        httpUtil = f.a(getApplicationContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
            }
        });

        // The callback passed here runs reloadComments, which makes the first request; nothing
        // else in onCreate starts a load.
        this.loadingDialog = showLoadingWithMessageAndCallback("查询中,请等一小会", new com.ab.b.b_2.a_2() {

            @Override
            public void a() {
                reloadComments();
            }
        });
    }
    /**
     * Calls to a from the refresh view go to loadNextPage, and calls to b go to reloadComments.
     */
    @Override
    public void a(AbPullToRefreshView view) {
        loadNextPage();
    }

    @Override
    public void b(AbPullToRefreshView view) {
        reloadComments();
    }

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
            //返回
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    public void reloadComments(){
        pageIndex = 1;
        // This re-enables loading more, which loadNextPage turns off after an empty page.
        refreshView.setLoadMoreEnable(true);
        // The list is emptied before any reply arrives, so a failed or empty reload leaves it
        // empty.
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        h params = new h();
        params.a("action", "MemberCommentList");
        params.a("memberId", "demo-member");
        params.a("pageIndex", pageIndex+"");
        params.a("pageSize", "10");
        String url = "http://app-server.example/mobile/Sys/Ajax/MobileMemberHandler.ashx?";

        // 异步加载获取jOSN
        httpUtil.a(url, params, new i() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void a(int statusCode, String content) {

                        List<Comment> newComments = parseComments(content);
                        // An empty or unparsable reply leaves the list as cleared above, and a
                        // reply with comments replaces it.
                        if (newComments != null
                                && newComments.size() > 0) {
                            comments.clear();
                            comments.addAll(newComments);
                            commentAdapter.notifyDataSetChanged();
                        }
                        // The success and failure paths both call loadingDialog.a() and
                        // refreshView.b(), so these calls happen whatever the outcome.
                        loadingDialog.a();
                        refreshView.b();

                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        CommonUtils.showToastText(mActivity, error.getMessage());
                        loadingDialog.a();
                        refreshView.b();
                    }

                    @Override
                    public void c() {

                    }

                });
    }

    public void loadNextPage() {
        // The index is advanced before the request, stepped back when it fails, and reset by
        // reloadComments. After a reload at 1, the first load-more asks for page 2 and the next for
        // page 3.
        pageIndex++;
        h params = new h();
        params.a("action", "MemberCommentList");
        params.a("memberId", "demo-member");
        params.a("pageIndex", pageIndex+"");
        params.a("pageSize", "10");
        String url = "http://app-server.example/mobile/Sys/Ajax/MobileMemberHandler.ashx?";

        // 异步加载获取jOSN
        httpUtil.a(url, params, new i() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void a(int statusCode, String content) {

                        List<Comment> newComments = parseComments(content);
                        if (newComments != null
                                && newComments.size() > 0) {
                            comments.addAll(newComments);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            //提示已加载全部
                            CommonUtils.showToastText(getApplicationContext(),
                                    getResources().getString(R.string.no_more_data));

                            refreshView.setLoadMoreEnable(false);
                        }
                        loadingDialog.a();
                        // The success and failure paths of a load-more both end with
                        // refreshView.c(), as a reload ends with b().
                        refreshView.c();
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {

                        CommonUtils.showToastText(mActivity, error.getMessage());
                        loadingDialog.a();
                        // The failed page is asked for again on the next load-more.
                        pageIndex--;
                        refreshView.c();
                    }

                    @Override
                    public void c() {

                    }

                });
    }
    //解析
    public List<Comment> parseComments(String json) {

        // Reads the Comment array and copies the ID, NICKNAME, LITPIC, CONTENT, ADDTIME and SCORE1
        // strings of each entry. A null reply gives an empty list. Any JSON error, such as text
        // that is not an object or a missing key, is caught, and entries parsed before it are
        // kept: a reply whose third entry lacks CONTENT yields two comments. The result is never
        // null.
        List<Comment> commentList = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject newsObject = new JSONObject(json);
                JSONArray newsArray = newsObject.getJSONArray("Comment");

                for (int i = 0; i < newsArray.length(); i++) {
                    Comment comment = new Comment();
                    JSONObject newsInfoLeftObject = newsArray.getJSONObject(i);

                    comment.setId(newsInfoLeftObject.getString("ID"));
                    comment.setAuthor(newsInfoLeftObject.getString("NICKNAME"));
                    comment.setImageUrl(newsInfoLeftObject.getString("LITPIC"));
                    comment.setContent(newsInfoLeftObject.getString("CONTENT"));
                    comment.setTime(newsInfoLeftObject.getString("ADDTIME"));
                    comment.setScore(newsInfoLeftObject.getString("SCORE1"));

                    commentList.add(comment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return commentList;
    }
}
