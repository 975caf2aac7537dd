/*
 * Shows the diaries waiting for this reviewer as a single list with no paging. Each load clears
 * articles and refills it from the ArticleList array of the answer, and ArticleAdapter draws its
 * rows straight from that list. A tap starts YouJiDetailActivity for a result under REQUEST_CHECK,
 * and onActivityResult reloads the whole list only when that screen comes back with result code
 * 1001. showEmpty sets the placeholder text after each answer but makes it visible only while
 * articles is empty.
 */
package com.cyvetix.cultour.point;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.h;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reviewer's list of travel diaries waiting for review (NotCheckArticleList for the signed-in
 * reviewer). A tap opens the diary in review mode; when a verdict was given there, the list is
 * loaded again.
 */
public class NotCheckYouJiListActivity extends BaseActivity implements View.OnClickListener {

    private static final String URL = "http://articles.example/app/Sys/Ajax/MobileArticleHandler.ashx?";
    /**
     * Put, without encoding, in front of a LITPIC value that has no "http" in it.
     */
    private static final String IMAGE_PREFIX = "https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/";
    /**
     * Ties the detail screen's result back to onActivityResult.
     */
    private static final int REQUEST_CHECK = 1;

    /**
     * Replaced as a whole on every load.
     */
    private final List<JSONObject> articles = new ArrayList<>();
    private ArticleAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_list_screen);
        findViewById(R.id.ib_list_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_list_title)).setText("未审核游记");
        emptyView = (TextView) findViewById(R.id.tv_list_empty);
        ListView listView = (ListView) findViewById(R.id.lv_list_content);
        adapter = new ArticleAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NotCheckYouJiListActivity.this, YouJiDetailActivity.class);
                intent.putExtra("id", articles.get(position).optString("ID"));
                intent.putExtra("flag", true);
                startActivityForResult(intent, REQUEST_CHECK);
            }
        });
        loadArticles();
    }

    private void loadArticles() {
        h params = new h();
        params.a("action", "NotCheckArticleList");
        // AuditUserId takes MyApplication.userAlias, not userId as the comment list uses.
        params.a("AuditUserId", MyApplication.userAlias);
        MyApplication.abHelper.a(URL, params, new EmptyRequestCallback() {
            @Override
            public void a(int statusCode, String content) {
                // Cleared first, so a reload after a review replaces the old rows instead of
                // adding to them.
                articles.clear();
                try {
                    JSONArray array = new JSONObject(content).getJSONArray("ArticleList");
                    for (int i = 0; i < array.length(); i++) {
                        articles.add(array.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    articles.clear();
                    adapter.notifyDataSetChanged();
                    showEmpty("网络访问出错了");
                    return;
                }
                adapter.notifyDataSetChanged();
                showEmpty("没有待审核的游记");
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                showEmpty("网络访问出错了");
            }
        });
    }

    private void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, a back press out of the detail screen included, leaves the list as it
        // is.
        if (requestCode == REQUEST_CHECK && resultCode == 1001) {
            loadArticles();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_list_back) {
            finish();
        }
    }

    private class ArticleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field is set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(NotCheckYouJiListActivity.this).inflate(R.layout.point_list_item, parent, false);
            }
            JSONObject article = articles.get(position);
            ((TextView) convertView.findViewById(R.id.tv_list_item_name)).setText(article.optString("ARTICLENAME"));
            ((TextView) convertView.findViewById(R.id.tv_list_item_line1)).setText(article.optString("AUTHOR"));
            ((TextView) convertView.findViewById(R.id.tv_list_item_line2)).setText(article.optString("ADDTIME"));
            ImageView pic = (ImageView) convertView.findViewById(R.id.iv_list_item_pic);
            String litpic = article.optString("LITPIC");
            // A LITPIC containing "nbsp" is treated like an empty one and gets the default
            // drawable.
            if (TextUtils.isEmpty(litpic) || litpic.contains("nbsp")) {
                pic.setImageResource(R.drawable.img);
            } else {
                // Unlike the spot list, the relative name is put after IMAGE_PREFIX without URL
                // encoding.
                ImageLoader.getInstance().loadWithPlaceholder(litpic.contains("http") ? litpic : IMAGE_PREFIX + litpic,
                        R.drawable.image_loading, pic);
            }
            return convertView;
        }
    }
}
