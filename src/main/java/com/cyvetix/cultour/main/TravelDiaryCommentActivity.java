/*
 * Lists comments for one article with pull-down refresh and footer paging, and lets a signed-in
 * user post a comment. loadComments fetches page 1 and replaces commentList; loadMoreComments
 * fetches the next page, appends it and steps pageIndex back on failure. Both turn off both
 * gestures while a request runs and turn them on again in the callback. A successful post reloads
 * page 1 and sets commentPosted, after which both ways back return result code 1. Posting and the
 * top-right button send users without a userId to LoginActivity.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.DiaryCommentAdapter;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.DiaryComment;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelDiaryCommentActivity extends BaseSubActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private RelativeLayout topBar;
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton rightButton;
    private ListView listView;
    private EditText commentInput;
    private Button submitButton;
    private AbPullToRefreshView refreshView;

    /**
     * Used when the intent has no extras; an intent that has extras but no articleId key sets it
     * to null.
     */
    private String articleId = "aaa";
    private List<DiaryComment> commentList;
    private DiaryCommentAdapter commentAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Page last requested: loadComments resets it to 1 and loadMoreComments raises it before its
     * call.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * Set by the first successful post and never cleared; from then on, leaving reports result
     * code 1.
     */
    private boolean commentPosted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_travel_diary_comment;
    }

    @Override
    protected void initViews() {
        topBar = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleText = (TextView) findView(R.id.tv_title);
        rightButton = (ImageButton) findView(R.id.ib_public_right);
        listView = (ListView) findView(R.id.diary_comment_list);
        commentInput = (EditText) findView(R.id.et_comment);
        submitButton = (Button) findView(R.id.btn_submit);
        refreshView = (AbPullToRefreshView) findView(R.id.diary_comment_refresh);

    }

    @Override
    protected void initData() {
        ViewUtils.setStatusBarTransparent(this, topBar, 1, true);
        backButton.setOnClickListener(this);
        titleText.setText("我的评论");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        // articleId must be read before the first loadComments, which sends it as articleid.
        readArticleId();
        commentList = new ArrayList<>();
        commentAdapter = new DiaryCommentAdapter(mActivity, commentList, R.layout.message_board_list_item);
        listView.setAdapter(commentAdapter);
        // Opened before the first request; the callback closes it on success and on failure.
        loadingDialog = showLoadingWithMessage("数据加载中...");
        loadComments();

    }

    private void readArticleId() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            articleId = intent.getStringExtra("articleId");
        }

    }

    private void loadComments() {
        pageIndex = 1;
        // Both gestures stay off until the callback, so a second pull cannot start a request that
        // overlaps this one.
        refreshView.setLoadMoreEnable(false);
        refreshView.setPullRefreshEnable(false);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "articleCommentList");
        paramsMap.put("pageIndex", pageIndex + "");
        // The literal 10 matches pageSize; loadMoreComments sends the same literal.
        paramsMap.put("pageSize", "10");
        paramsMap.put("articleid", articleId);
        ApiClient.getInstance().getAjaxApi().getDiaryComments(paramsMap).enqueue(new Callback<List<DiaryComment>>() {
            @Override
            public void onResponse(Call<List<DiaryComment>> call, Response<List<DiaryComment>> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                refreshView.b();
                refreshView.setLoadMoreEnable(true);
                refreshView.setPullRefreshEnable(true);
                if (response.body() == null) {
                    CommonUtils.showToastText(TravelDiaryCommentActivity.this, "网络访问出错...");
                } else {
                    List<DiaryComment> newCommentList = response.body();
                    // Clearing before adding makes a reload replace the list instead of appending
                    // to it, so after a post page 1 shows each comment once.
                    commentList.clear();
                    commentList.addAll(newCommentList);
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<DiaryComment>> call, Throwable t) {
                t.printStackTrace();
                CommonUtils.showToastText(mActivity, "数据加载失败!");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                refreshView.b();
                refreshView.setLoadMoreEnable(true);
                refreshView.setPullRefreshEnable(true);
            }
        });
    }

    private void loadMoreComments() {
        // Raised first, so a list holding page 1 asks for page 2. A null body or a failure lowers
        // it again, and the next pull asks for the same page.
        pageIndex++;
        refreshView.setLoadMoreEnable(false);
        refreshView.setPullRefreshEnable(false);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "articleCommentList");
        paramsMap.put("pageIndex", pageIndex + "");
        paramsMap.put("pageSize", "10");
        paramsMap.put("articleid", articleId);
        ApiClient.getInstance().getAjaxApi().getDiaryComments(paramsMap).enqueue(new Callback<List<DiaryComment>>() {
            @Override
            public void onResponse(Call<List<DiaryComment>> call, Response<List<DiaryComment>> response) {
                refreshView.setLoadMoreEnable(true);
                refreshView.setPullRefreshEnable(true);
                refreshView.c();
                if (response.body() == null) {
                    pageIndex--;
                    CommonUtils.showToastText(TravelDiaryCommentActivity.this, "网络访问出错...");
                } else {
                    List<DiaryComment> newCommentList = response.body();
                    // An empty page ends paging: load-more stays off until a loadComments callback
                    // turns it on again.
                    if (newCommentList.size() > 0) {
                        commentList.addAll(newCommentList);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showToastText(mActivity, "没有更多数据!");
                        refreshView.setLoadMoreEnable(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<DiaryComment>> call, Throwable t) {
                t.printStackTrace();
                CommonUtils.showToastText(mActivity, "数据加载失败!");
                pageIndex--;
                refreshView.c();
                refreshView.setLoadMoreEnable(true);
                refreshView.setPullRefreshEnable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Result code 1 tells the caller that a comment was added.
                if (commentPosted) {
                    setResult(1);
                }
                finish();
                break;
            case R.id.btn_submit:
                String comment = commentInput.getText().toString();
                // TextUtils.isEmpty rejects only zero-length text; the comment is not trimmed
                // first.
                if (TextUtils.isEmpty(comment)) {
                    CommonUtils.showToastText(mActivity, "评论内容不能为空!");
                } else {
                    // An empty userId counts as signed out here. The typed comment stays in the
                    // box, so it can be sent after returning from LoginActivity.
                    if (MyApplication.userId.isEmpty()) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        postComment(comment);
                    }
                }
                break;
            case R.id.ib_public_right:
                // The scenic spot held in DataTransfer is cleared before leaving, so the next
                // screen starts without one.
                DataTransfer.getInstance().setMScenicSpot(null);
                if (MyApplication.userId.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ShowAllLocalDiaryActivity.openDiaryOrEdit(mActivity);
                }
                break;
        }
    }

    /**
     * Posts the comment with typetag strategy and the article id as typeId. The service answers
     * "1" on success, and any other body counts as failure.
     */
    private void postComment(String comment) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "AddComment");
        paramsMap.put("typeId", articleId);
        paramsMap.put("typetag", "strategy");
        paramsMap.put("memberid", MyApplication.userId);
        paramsMap.put("content", comment);
        ApiClient.getInstance().getAjaxApi().getCommentStatus(paramsMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(TravelDiaryCommentActivity.this, "网络访问出错...");
                } else {
                    String content = response.body();
                    if ("1".equals(content)) {
                        CommonUtils.showToastText(mActivity, "评论成功");
                        commentInput.setText("");
                        commentPosted = true;
                        // After a successful post a dialog opens and page 1 is reloaded, so the
                        // new comment shows and paging starts over.
                        loadingDialog = showLoadingWithMessage("数据加载中...");
                        loadComments();
                    } else {
                        CommonUtils.showToastText(mActivity, "评论失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                CommonUtils.showToastText(mActivity, "网络访问出错...");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Matches the back button, so both ways out report the post.
        if (commentPosted) {
            setResult(1);
        }
        super.onBackPressed();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Footer pulls append the next page, while header pulls below reload from page 1.
        loadMoreComments();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        loadComments();
    }
}
