/*
 * Lists the signed-in member's comments page by page through the shared CommentAdapter, using the
 * same scheme as the spot list: onCreate loads page 1, reaching the last row loads the next page,
 * and the flags loading and noMore stop overlapping requests and requests past the end. Each
 * answer is appended to comments, the list the adapter was built on, and is followed by
 * notifyDataSetChanged. showEmpty then shows its text only while comments is empty.
 */
package com.cyvetix.cultour.point;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CommentAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.MyComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的评论: the comments the signed-in user wrote (MemberCommentList), ten per page, more loaded
 * when the list is scrolled to its end.
 */
public class MyCommentActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 10;

    private final List<MyComment.CommentBean> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private TextView emptyView;
    /**
     * Next page to request; it is advanced after every answer, short ones included.
     */
    private int pageIndex = 1;
    /**
     * Blocks a second request while one is pending, since onScroll fires many times once the list
     * reaches its end.
     */
    private boolean loading = false;
    /**
     * Set by a short or missing page, or by a failed call; after that, scrolling loads nothing.
     */
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_list_screen);
        findViewById(R.id.ib_list_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_list_title)).setText("我的评论");
        emptyView = (TextView) findViewById(R.id.tv_list_empty);
        ListView listView = (ListView) findViewById(R.id.lv_list_content);
        // The adapter gets the comments list itself, the one loadPage appends to before calling
        // notifyDataSetChanged.
        adapter = new CommentAdapter(this, comments);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("action", "MemberCommentList");
        // The member is whoever MyApplication.userId names when the request is built.
        params.put("memberId", MyApplication.userId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        ApiClient.getInstance().getAjaxApi().getMyComments(params).enqueue(new Callback<MyComment>() {
            @Override
            public void onResponse(Call<MyComment> call, Response<MyComment> response) {
                loading = false;
                // A missing body and a body without a comment list both count as an empty page.
                List<MyComment.CommentBean> page = response.body() == null ? null : response.body().getComment();
                // Example: 10 comments keep paging open; 3, zero or null mark the last page.
                if (page == null || page.size() < PAGE_SIZE) {
                    noMore = true;
                }
                if (page != null) {
                    comments.addAll(page);
                }
                pageIndex++;
                adapter.notifyDataSetChanged();
                showEmpty("还没有评论");
            }

            @Override
            public void onFailure(Call<MyComment> call, Throwable t) {
                loading = false;
                noMore = true;
                // The error text is visible only if no comment was loaded before the failure.
                showEmpty("网络访问出错了");
            }
        });
    }

    private void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_list_back) {
            finish();
        }
    }
}
