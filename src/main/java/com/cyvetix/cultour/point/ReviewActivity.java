/*
 * Lets a user give a place a star rating and a written review, and posts both to the server.
 * initData fills the header from the launching Intent and hooks up a text watcher and a rating
 * listener, which keep the character counter and the score field current. Tapping the publish view
 * checks the text and then either posts at once or, when MyApplication has no user id, opens
 * LoginActivity with request code 1. onActivityResult posts the review after a login that returns
 * result code 1. A successful post sets result code 9 and closes the screen.
 */
package com.cyvetix.cultour.point;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.e_2;
import com.ab.d.h;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.InnerEditText;
import com.cyvetix.cultour.widget.MyRatingBar;

/**
 * 对本景点进行评论
 */

public class ReviewActivity extends BaseSubActivity implements View.OnClickListener {

    /**
     * photoUrl, typeId, typeName and typeTag are filled only by parseIntent and stay null when the
     * Intent carries no extras.
     */
    private String photoUrl = null;//用来保存景区图片
    private String typeId = null;
    private String typeName = null;
    private String typeTag = null;
    /**
     * Holds twice the current star count, because ratingListener doubles it; it stays 0.0 until
     * the rating changes.
     */
    private float score = 0.0f;
    private String commentContent = null;
    private ImageButton imb_back;
    private ImageView iv_scenic_spot_img;
    private TextView tv_scenic_spot_name, tv_left_word, tv_public_right;
    private MyRatingBar ratingBar;
    private InnerEditText et_comment;
    private String contentByUrl = null;
    private LoadingDialog loadingDialog;
    private int typeTagNum = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.comment;
    }

    @Override
    protected void initViews() {
        imb_back = (ImageButton) findView(R.id.back);
        tv_public_right = (TextView) findView(R.id.public_right);
        iv_scenic_spot_img = (ImageView) findView(R.id.iv_scenic_spot_img);
        tv_scenic_spot_name = (TextView) findView(R.id.tv_scenic_spot_name);
        ratingBar = (MyRatingBar) findView(R.id.rating_bar);
        et_comment = (InnerEditText) findView(R.id.et_comment);
        tv_left_word = (TextView) findView(R.id.tv_left_word);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        parseIntent(intent);
        // A photoUrl that already holds the upload base path is loaded as given; any other value
        // is taken as a bare file name and gets that base path put in front, so "a.png" loads from
        // the upload folder.
        if (!TextUtils.isEmpty(photoUrl)) {
            if (photoUrl.contains("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/")) {
                ImageLoader.getInstance().loadWithPlaceholder(photoUrl, R.drawable.default_pic, iv_scenic_spot_img);
            } else {
                ImageLoader.getInstance().loadWithPlaceholder("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + photoUrl, R.drawable.default_pic, iv_scenic_spot_img);
            }

        }

        imb_back.setOnClickListener(this);
        tv_scenic_spot_name.setText(typeName);
        et_comment.setHint("写下你对" + typeName + "的印象");
        et_comment.addTextChangedListener(commentWatcher);
        ratingBar.setOnRatingChangeListener(ratingListener);
        ratingBar.setStar(0.0f);
        tv_public_right.setOnClickListener(this);
    }

    /**
     * The tag is read from the lowercase key "typetag", unlike the camel-case keys used for the
     * other three values.
     */
    private void parseIntent(Intent intent) {
        if (intent.getExtras() != null) {
            photoUrl = intent.getStringExtra("photoUrl");
            typeId = intent.getStringExtra("typeId");
            typeTag = intent.getStringExtra("typetag");
            typeName = intent.getStringExtra("typeName");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.public_right:
                // The text is saved in a field so that a post started later from onActivityResult
                // sends the same text that was checked here.
                commentContent = et_comment.getText().toString();
                if (validateComment()) {
                    // A null user id leads to the login screen, and the post is held back until
                    // that screen returns. Request code 1 is the value that onActivityResult
                    // matches.
                    if (MyApplication.userId == null) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("id", "put");
                        startActivityForResult(intent, 1);
                    } else {
                        submitComment();
                    }
                }
                break;
        }
    }

    /**
     * Returns true only for text of 1 to 500 chars and otherwise shows a toast naming the problem;
     * 500 passes and 501 fails. String.length counts UTF-16 units, so a character outside the BMP
     * counts as 2.
     */
    private boolean validateComment() {
        boolean result = false;
        if (TextUtils.isEmpty(commentContent)) {
            CommonUtils.showToastText(mActivity, "评价不能为空！");
        } else if (commentContent.length() > 500) {
            CommonUtils.showToastText(mActivity, "评论字数不能超过500字！");
        } else {
            result = true;
        }
        return result;
    }

    private void submitComment() {
        // The dialog is kept in a field so the anonymous callback below can dismiss it.
        loadingDialog = showLoadingWithMessage("评论信息上传中...");

        h requestParams = new h();
        requestParams.a("action", "AddScoreComment");
        requestParams.a("typeId", typeId);
        requestParams.a("typetag", typeTag);
        requestParams.a("memberid", MyApplication.userId);
        requestParams.a("content", commentContent);
        //各自评价星级
        requestParams.a("score1", "" + score);
        requestParams.a("score2", "0");
        requestParams.a("score3", "0");
        requestParams.a("score4", "0");

        final String url = "http://travelsite.example/mobile.app/Sys/Ajax/MobileCommentHandler.ashx?";
        // The completion callback c() also runs after a failure. Unless the request failed, it
        // shows the success toast, dismisses the loading dialog, and sets result code 9 before
        // closing.
        MyApplication.abHelper.b(url, requestParams, new e_2() {
            // This starts false, and only a(...) sets it, so c() can tell a failed request from a
            // successful one.
            private boolean failed;

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                failed = true;
                CommonUtils.showToastText(ReviewActivity.this, "评论失败");
            }

            @Override
            public void c() {
                // After a failure the dialog closes but the screen stays open, so the typed text
                // is kept for another try.
                if (failed) {
                    loadingDialog.dismiss();
                    return;
                }
                CommonUtils.showToastText(ReviewActivity.this, "评论成功");
                loadingDialog.dismiss();
                // Result code 9 tells the calling screen that a review was posted.
                setResult(9);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据上面发送过去的请求吗来区别
        switch (requestCode) {
            case 1:
                // Only result code 1 from the login screen triggers the post; any other code
                // leaves the screen as it is.
                if (resultCode == 1) {
                    submitComment();
                }
                break;
        }

    }

    //输入文字后触发，已输入字数随之改变
    private TextWatcher commentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the whole current text rather than the edited span; three typed characters
            // display as "3字".
            int count = et_comment.getText().toString().length();
            tv_left_word.setText(String.valueOf(count) + "字");
        }
    };

    private MyRatingBar.OnRatingChangeListener ratingListener = new MyRatingBar.OnRatingChangeListener() {

        @Override
        public void onRatingChange(float count) {
            // Doubles the star value, so 4 stars store 8.0, which submitComment sends as score1.
            score = count * 2;
        }
    };
}
