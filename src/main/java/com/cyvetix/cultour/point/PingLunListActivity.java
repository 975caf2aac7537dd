/*
 * Shows a paged list of comments for one item, whose id and name arrive as Intent extras, and lets
 * the user post a new comment. onCreate wires the views and opens a loading dialog whose callback
 * calls loadFirstPage. Pulling the header calls loadFirstPage again, and pulling the footer calls
 * loadNextPage. Both send the same CommentMemberList parameters through commentClient with
 * pageSize 10 and pass the response text to parseComments, which fills the comments list that
 * CommentListAdapter displays. Coming back from the login or review screen reloads page one.
 */
package com.cyvetix.cultour.point;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.f;
import com.ab.d.h;
import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CommentListAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.Comment;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingLunListActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.a_2, AbPullToRefreshView.b_2 {
    private ImageButton backButton;
    private TextView titleView;
    private TextView publicCommentButton;

    private AbPullToRefreshView pullToRefreshView = null;
    private ListView listView = null;
    /**
     * The 1-based page number last requested. loadFirstPage resets it to 1, and loadNextPage
     * raises it by one for each footer pull.
     */
    private int pageIndex = 1;
    private CommentListAdapter commentAdapter;
    private RelativeLayout topLayout;
    f commentClient;
    /**
     * onCreate hands this same list instance to CommentListAdapter, so the loaders must change it
     * in place with clear and addAll and then call notifyDataSetChanged. Assigning a new list here
     * would leave the adapter showing the old one.
     */
    List<Comment> comments = null;
    String itemid;
    String itemName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_lun_list);
        Intent intent = getIntent();
        itemid = intent.getStringExtra("id");
        itemName = intent.getStringExtra("name");

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);


        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("评论");

        publicCommentButton = (TextView) findViewById(R.id.public_comment);
        publicCommentButton.setVisibility(View.VISIBLE);
        publicCommentButton.setText("发表评论");
        publicCommentButton.setOnClickListener(this);

        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));

        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        listView = (ListView) findViewById(R.id.mListView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        comments = new ArrayList<>();
        commentAdapter = new CommentListAdapter(this, comments);
        listView.setAdapter(commentAdapter);
        commentClient = f.a(getApplicationContext());

        // loadFirstPage's c() callback is what dismisses this dialog, so the first load has to go
        // through loadFirstPage.
        loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                loadFirstPage();
            }
        });


    }

    // 加载下一页
    @Override
    public void a(AbPullToRefreshView view) {
        loadNextPage();
    }

    // 重新加载第一页
    @Override
    public void b(AbPullToRefreshView view) {
        loadFirstPage();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;


            case R.id.public_comment:
                // An empty userId sends the user to LoginActivity instead of the review form. Both
                // branches use request code 2, and onActivityResult reloads page one for any code
                // or result, including a cancelled login.
                if (MyApplication.userId.isEmpty()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(this, ReviewActivity.class);
                    // ReviewActivity receives this screen's own id and name extras, tagged with
                    // the type strategy.
                    intent.putExtra("typetag", "strategy");
                    intent.putExtra("typeId", itemid);
                    intent.putExtra("typeName", itemName);
                    startActivityForResult(intent, 2);
                }
                break;
        }

    }


    public void loadFirstPage() {

        // Resetting pageIndex here means the next footer pull asks for page 2, even if later pages
        // had been loaded before the refresh.
        pageIndex = 1;
        h params = new h();
        params.a("action", "CommentMemberList");
        params.a("productId", itemid);
        params.a("pageIndex", "1");
        params.a("pageSize", "10");
        String url = "http://portal.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx?";

        commentClient.a(url, params, new i() {
            @Override
            public void a(int statusCode, String content) {
                List<Comment> newComments = parseComments(content);
                // An empty or unparsable response leaves the current list untouched. A refresh
                // whose content cannot be parsed therefore keeps showing the old comments instead
                // of clearing them.
                if (newComments != null && newComments.size() > 0) {
                    comments.clear();
                    comments.addAll(newComments);
                    commentAdapter.notifyDataSetChanged();
                }
                // The header path calls b() on the pull view both here and in the Throwable
                // overload. loadNextPage calls c() in the same places.
                pullToRefreshView.b();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(PingLunListActivity.this, error.getMessage());
                pullToRefreshView.b();
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {
                // Only the first-page request dismisses the loading dialog here. loadNextPage
                // leaves its c() empty because a footer pull opens no dialog.
                loadingDialog.dismiss();
            }
        });
    }

    public void loadNextPage() {
        // pageIndex advances before the request and is not rolled back when the page is empty, so
        // the next pull asks for the page after it; a failed request rolls it back.
        pageIndex++;
        h params = new h();
        params.a("action", "CommentMemberList");
        params.a("productId", itemid);
        params.a("pageIndex", pageIndex + "");
        params.a("pageSize", "10");
        String url = "http://portal.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx?";

        commentClient.a(url, params, new i() {
            @Override
            public void b() {


            }

            @Override
            public void a(int statusCode, String content) {
                List<Comment> newComments = parseComments(content);
                if (newComments != null && newComments.size() > 0) {
                    // Rows are appended after the existing ones. Nothing removes duplicates if the
                    // server returns rows that are already loaded.
                    comments.addAll(newComments);
                    commentAdapter.notifyDataSetChanged();
                }
                pullToRefreshView.c();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(PingLunListActivity.this, error.getMessage());
                pageIndex--;
                pullToRefreshView.c();
            }

            @Override
            public void c() {

            }
        });
    }

    /**
     * Reads the Comment array of the response object and copies each element's TYPEID, CONTENT,
     * ADDTIME, NICKNAME, SCORE1 and LITPIC strings into a Comment. A null input returns an empty
     * list. Any exception, such as a missing key in the third element, stops parsing and returns
     * the elements already built (in that case the first two), so the result is never null.
     */
    public List<Comment> parseComments(String json) {
        List<Comment> parsedComments = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject data = new JSONObject(json);
                JSONArray blogsJson = data.getJSONArray("Comment");

                for (int i = 0; i < blogsJson.length(); i++) {
                    Comment cm = new Comment();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);

                    cm.setId(newsInfoLeftObject.getString("TYPEID"));
                    cm.setContent(newsInfoLeftObject.getString("CONTENT"));
                    cm.setTime(newsInfoLeftObject.getString("ADDTIME"));
                    cm.setAuthor(newsInfoLeftObject.getString("NICKNAME"));
                    cm.setScore(newsInfoLeftObject.getString("SCORE1"));
                    cm.setImageUrl(newsInfoLeftObject.getString("LITPIC"));

                    parsedComments.add(cm);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedComments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Whatever the requestCode or resultCode, a return reopens the loading dialog and reloads
        // from page one, so a comment just posted in ReviewActivity can show up in the refreshed
        // list.
        loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                loadFirstPage();
            }
        });
    }
}
