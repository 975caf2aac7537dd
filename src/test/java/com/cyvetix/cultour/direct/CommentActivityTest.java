package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.CommentActivity;
import com.cyvetix.cultour.model.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;


/** CommentActivity: the member's comments, newest first, ten a page. */
@RunWith(HostRunner.class)
public class CommentActivityTest {

    @Test
    public void theMembersCommentsShowNewestFirstUntilNoMoreAreLeft() throws Exception {
        String tag = Long.toString(System.currentTimeMillis(), 36);
        DirectA.comment("demo-member", "a-direct", "strategy", "三坊七巷的夜色 " + tag);
        DirectA.comment("demo-member", "a-direct", "strategy", "鼓山的晨雾 " + tag);
        CommentActivity screen = Host.start(CommentActivity.class, new Intent().putExtra("name", "闽行者"));
        assertTrue(Host.waitForText(screen, "鼓山的晨雾 " + tag));
        assertEquals("闽行者(评论)", Host.texts(screen).get(0));
        ListView list = (ListView) screen.findViewById(R.id.mListView);
        assertEquals("鼓山的晨雾 " + tag, ((Comment) list.getItemAtPosition(0)).getContent());
        assertEquals("三坊七巷的夜色 " + tag, ((Comment) list.getItemAtPosition(1)).getContent());

        // refreshing (as pulling down does) empties the list and tells the list so, then fills it again
        AbPullToRefreshView refresh = (AbPullToRefreshView) screen.findViewById(R.id.ab_pull_to_refresh_view);
        screen.b(refresh);
        assertEquals(0, list.getCount());
        assertTrue(Host.waitForText(screen, "鼓山的晨雾 " + tag));

        // loading more (as pulling up at the end does) past the last page tells there is no more
        for (int page = 2; page < 30 && refresh.isLoadMoreEnable(); page++) {
            int shown = list.getCount();
            screen.a(refresh);
            for (int i = 0; i < 50 && refresh.isLoadMoreEnable() && list.getCount() == shown; i++) {
                Host.run(100);
            }
        }
        assertEquals("没有更多数据了", Host.toast());
        assertTrue(!refresh.isLoadMoreEnable());
    }
}
