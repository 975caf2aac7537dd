/*
 * Shows a paged comment board for one article, loaded from a remote API, where the user can post
 * new comments and replies. initData reads the article id and type from the launching intent, sets
 * up the list adapter and calls loadComments, which fetches page 1 and replaces the list; a footer
 * pull calls loadMoreComments to append the next page. The submit button's tag holds the comment
 * being replied to: replyListener sets it, a touch on the list clears it, and submitComment reads
 * it to add reply fields. Each successful post bumps a counter and reloads page 1, and the back
 * button reports these to the caller.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.DiaryComment;
import com.cyvetix.cultour.utils.CommonUtils;
import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportCommentActivity extends BaseSubActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private RelativeLayout topBar;
    private ImageButton backButton;
    private TextView titleView;
    private ListView commentListView;
    private EditText commentEditText;
    private Button submitButton;
    private AbPullToRefreshView refreshView;

    /**
     * Backing list shared with the adapter; the load callbacks change it in place and then call
     * notifyDataSetChanged, so it must stay the same instance after initData.
     */
    private List<DiaryComment> comments;
    private DiaryCommentAdapter commentAdapter;

    private LoadingDialog commentsLoadingDialog;

    /**
     * Number of successful posts in this screen's lifetime, handed to DataTransfer when the user
     * leaves through the back button.
     */
    private int commentCount = 0;
    private String articleId = "";
    private String articleType = ""; // 文章类型
    /**
     * One-based page number sent with each request. loadComments resets it to 1, and
     * loadMoreComments raises it before sending and lowers it again on a null body or a failure,
     * so a retry asks for the same page. For example, after page 1 a footer pull sends 2; if that
     * fails it drops back to 1, and the next pull sends 2 again.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * Set only after the server accepts a post; it decides whether the back button sets a result
     * at all.
     */
    private boolean commentAdded = false;

    /**
     * Enters reply mode: opens the keyboard if it is hidden, shows the target's nickname in the
     * hint, and stores the target comment as the submit button's tag for submitComment to read.
     */
    private DiaryCommentAdapter.OnReplyClickListener replyListener = new DiaryCommentAdapter.OnReplyClickListener() {
        @Override
        public void onReplyClick(DiaryComment comment, int position) {
            if (!CommonUtils.isKeyboardShown(ReportCommentActivity.this)) {
                showKeyboard(commentEditText);
            }
            // 给文本框增加回复提示
            commentEditText.setHint("回复 " + comment.getUSERMESSAGE().getNICKNAME());
            submitButton.setTag(comment);
        }
    };

    /**
     * Cancels reply mode. With no pending target it returns false, so the list scrolls normally.
     * With a target it clears the tag, restores the default hint, hides the keyboard and consumes
     * the touch, so that gesture does not reach the list.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            DiaryComment comment = (DiaryComment) submitButton.getTag();
            if (comment == null) {
                return false;
            }
            // 清除回复信息
            submitButton.setTag(null);
            commentEditText.setHint("添加评论");
            if (CommonUtils.isKeyboardShown(ReportCommentActivity.this)) {
                hideKeyboard();
            }
            return true;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_comment;
    }

    @Override
    protected void initViews() {
        topBar = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        commentListView = (ListView) findView(R.id.comment_list);
        commentEditText = (EditText) findView(R.id.et_comment);
        submitButton = (Button) findView(R.id.btn_submit);
        refreshView = (AbPullToRefreshView) findView(R.id.comment_refresh);

        // Attached to the list so that tapping the comments area leaves reply mode.
        commentListView.setOnTouchListener(touchListener);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        titleView.setText("留言板");
        submitButton.setOnClickListener(this);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        // Must run before loadComments, because articleId goes into the request.
        readIntentExtras();

        comments = new ArrayList<>();
        commentAdapter = new DiaryCommentAdapter(mActivity, comments, R.layout.message_board_list_item);
        commentAdapter.setOnReplyClickListener(replyListener);
        commentListView.setAdapter(commentAdapter);

        // Kept in a field so the load callback can dismiss it.
        commentsLoadingDialog = showLoadingWithMessage("数据加载中...");
        loadComments();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without extras, the id and type keep their empty defaults; with extras, a missing key
        // gives null.
        if (intent.getExtras() != null) {
            articleId = intent.getStringExtra("articleId");
            articleType = intent.getStringExtra("type");
        }
    }

    /**
     * Reloads from page 1. Both pull directions are turned off while the request is in flight, so
     * a header and a footer load cannot overlap; each callback turns them back on.
     */
    private void loadComments() {
        pageIndex = 1;
        refreshView.setLoadMoreEnable(false);
        refreshView.setPullRefreshEnable(false);


        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action","articleCommentList");
        paramsMap.put("pageIndex", "" + pageIndex);
        paramsMap.put("pageSize", pageSize + "");
        paramsMap.put("articleid",articleId);
        ApiClient.getInstance().getAjaxApi().getDiaryComments(paramsMap).enqueue(new Callback<List<DiaryComment>>() {
            @Override
            public void onResponse(Call<List<DiaryComment>> call, Response<List<DiaryComment>> response) {

                if (commentsLoadingDialog != null && commentsLoadingDialog.isResumed()) {
                    commentsLoadingDialog.dismiss();
                }
                // A null d() is reported as a network error. The pull directions are re-enabled
                // and onHeaderRefreshFinish is called in both branches.
                if (response.body() == null) {
                    CommonUtils.showToastText(ReportCommentActivity.this, "网络访问出错...");
                    refreshView.onHeaderRefreshFinish();
                    refreshView.setLoadMoreEnable(true);
                    refreshView.setPullRefreshEnable(true);
                } else {
                    List<DiaryComment> newCommentList = response.body();
                    // Clearing before adding replaces the list instead of appending to it, so a
                    // reload after posting shows the new comment without repeating older ones.
                    comments.clear();
                    comments.addAll(newCommentList);
                    commentAdapter.notifyDataSetChanged();
                    refreshView.onHeaderRefreshFinish();
                    refreshView.setLoadMoreEnable(true);
                    refreshView.setPullRefreshEnable(true);
                }
            }

            @Override
            public void onFailure(Call<List<DiaryComment>> call, Throwable t) {
                t.printStackTrace();
                CommonUtils.showToastText(mActivity, "数据加载失败!");
                if (commentsLoadingDialog != null) {
                    commentsLoadingDialog.dismiss();
                }
                refreshView.onHeaderRefreshFinish();
                refreshView.setLoadMoreEnable(true);
                refreshView.setPullRefreshEnable(true);
            }
        });
    }

    /**
     * Appends the next page to the current list, using the same request as loadComments except for
     * the page number.
     */
    private void loadMoreComments() {
        pageIndex++;
        refreshView.setLoadMoreEnable(false);
        refreshView.setPullRefreshEnable(false);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action","articleCommentList");
        paramsMap.put("pageIndex", "" + pageIndex);
        paramsMap.put("pageSize", pageSize + "");
        paramsMap.put("articleid",articleId);


        ApiClient.getInstance().getAjaxApi().getDiaryComments(paramsMap).enqueue(new Callback<List<DiaryComment>>() {
            @Override
            public void onResponse(Call<List<DiaryComment>> call, Response<List<DiaryComment>> response) {

                // Both directions are turned back on before the body is checked; an empty page
                // then turns load-more off again.
                refreshView.setLoadMoreEnable(true);
                refreshView.setPullRefreshEnable(true);
                refreshView.onFooterLoadFinish();
                if (response.body() == null) {
                    pageIndex--;
                    CommonUtils.showToastText(ReportCommentActivity.this, "网络访问出错...");
                } else {
                    List<DiaryComment> newCommentList = response.body();
                    // An empty page is taken as the end of the comments. Load-more stays off until
                    // the next loadComments turns it back on, and pageIndex is not lowered in this
                    // case.
                    if (newCommentList.size() > 0) {
                        comments.addAll(newCommentList);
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
                refreshView.onFooterLoadFinish();
                refreshView.setLoadMoreEnable(true);
                refreshView.setPullRefreshEnable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // setResult(1) and the DataTransfer count are set only when at least one post
                // succeeded; otherwise the screen just finishes.
                if (commentAdded) {
                    setResult(1);
                    if (commentCount != 0)
                        // 记录新增的评论数
                        DataTransfer.getInstance().setCommentCount(commentCount);
                }
                finish();
                break;
            case R.id.btn_submit:
                String comment = commentEditText.getText().toString();
                // Empty text is checked before login. A user who is not logged in is sent to
                // LoginActivity, nothing is posted, and the typed text stays in the box.
                if (TextUtils.isEmpty(comment)) {
                    CommonUtils.showToastText(mActivity, "评论内容不能为空!");
                } else if (MyApplication.userId.isEmpty()) {
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                } else {
                    submitComment(comment);
                    // Stays disabled until the request's callback turns it back on, so repeated
                    // taps cannot send the same comment twice.
                    submitButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Posts a comment for the current article and its type. When the submit button's tag holds a
     * comment, the request also carries that comment's id as pid and its author's MID as toUid,
     * which turns it into a reply.
     */
    private void submitComment(String comment) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "AddComment");
        paramsMap.put("typeId", articleId);
        paramsMap.put("typetag",articleType);
        paramsMap.put("memberid", MyApplication.userId);
        paramsMap.put("content", comment);
        DiaryComment diaryComment = (DiaryComment) submitButton.getTag();
        if (diaryComment != null) {// 如果是回复评论
            paramsMap.put("pid", diaryComment.getID());
            paramsMap.put("toUid", diaryComment.getUSERMESSAGE().getMID());
        }
        ApiClient.getInstance().getAjaxApi().getCommentStatus(paramsMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(ReportCommentActivity.this, "网络访问出错...");
                    submitButton.setEnabled(true);
                } else {
                    String content = response.body();
                    // Only the exact body "1" counts as success; any other non-null body shows the
                    // failure toast.
                    if ("1".equals(content)) {
                        CommonUtils.showToastText(mActivity, "评论成功");
                        // The reply target stays in the button's tag after a successful post; only
                        // a touch on the list clears it.
                        commentEditText.setText("");
                        commentAdded = true;
                        commentCount++;
                        // A new loading dialog replaces the field, so the reload's callback
                        // dismisses this one.
                        commentsLoadingDialog = showLoadingWithMessage("数据加载中...");
                        submitButton.setEnabled(true);
                        loadComments();
                    } else {
                        CommonUtils.showToastText(mActivity, "评论失败");
                        submitButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request only turns the button back on; it shows no message and keeps
                // the text.
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * A footer pull always asks for the next page.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreComments();
    }

    /**
     * A header pull always restarts from page 1 and replaces the whole list.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        loadComments();
    }


}
