/*
 * Checks TravelDiaryCommentActivity for three diaries picked by the articleId extra. Comments of
 * a-01 must not show under a-03. A signed-in member's new comment on a-10 must show up in the list
 * and clear the input field. Submitting an empty field is refused with a toast.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelDiaryCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** TravelDiaryCommentActivity: a diary's comments (articleCommentList), and a new one added to them. */
@RunWith(HostRunner.class)
public class TravelDiaryCommentActivityTest {

    private static TravelDiaryCommentActivity open(String articleId) throws Exception {
        // The articleId extra picks which diary's comments are loaded.
        return Host.start(TravelDiaryCommentActivity.class, new Intent().putExtra("articleId", articleId));
    }

    @Test
    public void aDiarysCommentsShowAndANewOneJoinsThem() throws Exception {
        TravelDiaryCommentActivity first = open("a-01");
        assertTrue(Host.waitForText(first, "写得真好，收藏了。"));
        assertTrue(Host.texts(first).contains("下次也去。"));
        assertTrue(Host.texts(first).contains("我的评论"));
        TravelDiaryCommentActivity other = open("a-03");
        assertTrue(Host.waitForText(other, "照片很美。"));
        // Each diary shows only its own comments, so a comment of a-01 may not appear under a-03.
        assertFalse(Host.texts(other).contains("下次也去。"));

        DirectA.signIn("u-1001", "13800000001");
        // The current time in base 36 makes the text unique, so it can't match a comment left by
        // an earlier run.
        String text = "日出很美 " + Long.toString(System.currentTimeMillis(), 36);
        TravelDiaryCommentActivity post = open("a-10");
        ((EditText) post.findViewById(R.id.et_comment)).setText(text);
        Host.tap(post, "提交");
        assertTrue(Host.waitForText(post, text));
        assertEquals("评论成功", Host.toast());
        // After a successful post the input field is cleared.
        assertEquals("", ((EditText) post.findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        DirectA.signIn("u-1001", "13800000001");
        TravelDiaryCommentActivity screen = open("a-01");
        // Submitting with the field left empty is refused before anything is sent.
        Host.tap(screen, "提交");
        assertEquals("评论内容不能为空!", Host.toast());
    }
}
