/*
 * Shows a paged list of articles for one destination, whose id comes from the intent's "id" extra,
 * and lets the user open an article or start writing a diary. refreshData fetches page one of ten
 * items and replaces the contents of the shared strategies list. loadMoreData asks for the next
 * page and appends it. Both pass responses through parseStrategies, and because the adapter reads
 * that same list, every change is followed by notifyDataSetChanged. pageIndex is the only paging
 * state. Writing a diary requires a login, then opens the local diary list for the scenic spot
 * held in DataTransfer.
 */
package com.cyvetix.cultour.point;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.StrategyAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.ShowAllLocalDiaryActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.TravelDiaryWebActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.model.Strategy;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class YouJiListActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.a_2,
        AbPullToRefreshView.b_2 {

    private ImageButton backButton;
    private TextView titleView;
    private TextView writeDiaryView;
    private AbPullToRefreshView refreshView = null;
    private ListView listView = null;
    /**
     * Number of the last page requested. With a page size of 10, page n covers items (n-1)*10+1 to
     * n*10, so page 3 holds items 21 to 30.
     */
    private int pageIndex = 1;
    private StrategyAdapter adapter = null;
    /**
     * The adapter is given this same list object, so it is changed in place and never reassigned;
     * a new list would leave the adapter showing the old one.
     */
    List<Strategy> strategies = null;
    /**
     * Sent as destid with every request and forwarded as the "desti" extra when the web diary
     * screen opens.
     */
    String destId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scenic_spot_youji_list);

        destId = getIntent().getStringExtra("id");

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("游记");

        writeDiaryView = (TextView) findViewById(R.id.tv_write_diary);
        writeDiaryView.setVisibility(View.VISIBLE);
        writeDiaryView.setText("写游记");
        writeDiaryView.setOnClickListener(this);

        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        listView = (ListView) findViewById(R.id.mListView);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        strategies = new ArrayList<Strategy>();
        adapter = new StrategyAdapter(YouJiListActivity.this, strategies, R.layout.strategy_listview_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Strategy article = strategies.get(position);

                Intent intent;
                // Only the exact string "0" picks the reader screen, which also gets the article
                // name. Any other value, such as "1", opens YouJiDetailActivity. Both screens
                // receive the article id below.
                if(article.getIsClasscal().equals("0")){ //非经典游记
                    intent = new Intent(mActivity,
                            TravelDiaryReadActivity.class);
                    intent.putExtra("diaryname",article.getName());
                    intent.putExtra("from_my_dirary",false);

                }else { //经典游记
                    intent = new Intent(mActivity,
                            YouJiDetailActivity.class);
                }

                intent.putExtra("id", article.getId());
                startActivity(intent);
            }
        });

        // The dialog is kept in loadingDialog because refreshData's c() callback dismisses it; the
        // callback given here starts the first page load.
        loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                refreshData();
            }
        });


    }

    /**
     * Listener method from AbPullToRefreshView.a_2: asks for the next page.
     */
    @Override
    public void a(AbPullToRefreshView view) {
        loadMoreData();
    }


    /**
     * Listener method from AbPullToRefreshView.b_2: reloads from page one.
     */
    @Override
    public void b(AbPullToRefreshView view) {
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back: {
                finish();
            }
            break;

            case R.id.tv_write_diary:
               writeDiary();
                break;

            default:
                break;

        }
    }

    private void writeDiary(){
        // An empty userId means nobody is logged in, so the login screen opens with request code 3
        // instead of the diary flow.
        if(MyApplication.userId.isEmpty()){ //没有登录进先登录
            Intent intent=new Intent(this,LoginActivity.class);
            startActivityForResult(intent,3);
        }
        else {

            // The spot comes from the DataTransfer singleton, not from destId, so it must have
            // been set before this screen opened.
            ScenicSpot sc = DataTransfer.dataTransfer.getMScenicSpot();
            final String id = sc.getId();
            final String name = sc.getName();
            final String location = CommonUtils.formatPointWkt(sc.getLa());
            final String allName = sc.getAllname();
            // The condition 1 = 1 matches every row, so this loads all stored TravelNoteTitle
            // records; only whether any exist is used.
            List<TravelNoteTitle> allTitles = DataSupport.where("1 = 1").find(TravelNoteTitle.class);

            // The notice dialog appears only when no title is stored locally. Confirming opens the
            // local diary list for this spot; cancelling does nothing. With titles stored, the
            // list opens at once.
            if (allTitles.size() <= 0) {

                View attentionView = LayoutInflater.from(this).inflate(R.layout.travel_diary_attention_view, null);
                AlertDialog dialog = DialogUtils.createDialogBuilder(this).setTitle("“发游记”须知：").setView(attentionView).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                //可以写游记
                                ShowAllLocalDiaryActivity.openForScenic(
                                        YouJiListActivity.this, id, name, location, allName);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                // Gravity is set on the window after create() and before show(), which centres the
                // dialog on screen.
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();

            } else {
                //可以写游记
                ShowAllLocalDiaryActivity.openForScenic(
                        YouJiListActivity.this, id, name, location, allName);
            }

        }
    }

    public void refreshData() {


        // Resetting to 1 and re-enabling load-more undoes an earlier end of list, so after a
        // refresh, loading more fetches page 2 again.
        pageIndex = 1;
        refreshView.setLoadMoreEnable(true);
        h params = new h();

        params.a("action", "ArticleList");
        params.a("destid", destId);
        params.a("pageIndex", "1");
        params.a("pageSize", "10");

        String url = "http://travel.example/app/Sys/Ajax/MobileArticleHandler.ashx?";
        httpClient.a(url, params, new i() {

            @Override
            public void c() {
                // Dismisses the dialog held in loadingDialog, so that field must be set before any
                // refresh runs.
                loadingDialog.dismiss();
            }

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {

                // A non-empty page replaces the whole list. An empty or unparsable response keeps
                // the previous items on screen instead of clearing them.
                List<Strategy> newStrategies = parseStrategies(content);
                if (newStrategies != null && newStrategies.size() > 0) {
                    strategies.clear();
                    strategies.addAll(newStrategies);
                    adapter.notifyDataSetChanged();
                }
                refreshView.b();

            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

                // Shows the error's message as a toast and leaves the list as it was.
                CommonUtils.showToastText(YouJiListActivity.this, error.getMessage());
                refreshView.b();

            }
        });
    }

    public void loadMoreData() {
        // Incremented before the request so the pageIndex parameter names the new page; the error
        // callback undoes this.
        pageIndex++;
        h params = new h();

        params.a("action", "ArticleList");
        params.a("destid", destId);
        params.a("pageIndex", pageIndex + "");
        params.a("pageSize", "10");

        String url = "http://travel.example/app/Sys/Ajax/MobileArticleHandler.ashx?";

        httpClient.a(url, params, new i() {

            @Override
            public void c() {
                refreshView.c();
            }

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {

                List<Strategy> newStrategies = parseStrategies(content);
                // A non-empty page is appended. An empty page shows the no-more-data toast and
                // turns off load-more until the next refreshData resets it.
                if (newStrategies != null && newStrategies.size() > 0) {
                    strategies.addAll(newStrategies);
                    adapter.notifyDataSetChanged();
                } else {
                    CommonUtils.showToastText(getApplicationContext(), getResources().getString(R.string.no_more_data));
                    refreshView.setLoadMoreEnable(false);
                }

            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

                CommonUtils.showToastText(YouJiListActivity.this, error.getMessage());
                // Rolls back the increment so the next attempt asks for the same page; for
                // example, a failed page 4 leaves pageIndex at 3.
                pageIndex--;

            }
        });
    }

    /**
     * Always returns a new, non-null list. It is empty for null or unparsable JSON, and if an item
     * fails partway through, it holds only the items parsed before it.
     */
    public List<Strategy> parseStrategies(String json) {
        List<Strategy> parsedStrategies = new ArrayList<Strategy>();
        if (json != null) {

            try {

                // The response must be an object with an ArticleList array; if that key is
                // missing, an exception is thrown and the list comes back empty.
                JSONArray blogsJson = new JSONObject(json).getJSONArray("ArticleList");

                for (int i = 0; i < blogsJson.length(); i++) {
                    Strategy strategy = new Strategy();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);

                    strategy.setId(newsInfoLeftObject.getString("ID"));
                    strategy.setName(newsInfoLeftObject.getString("ARTICLENAME"));
                    // Keeps only the text before the first space, so a value with a date part and
                    // a time part keeps just the date part.
                    strategy.setTime(newsInfoLeftObject.getString("ADDTIME").split(" ")[0]);
                    strategy.setIsClasscal(newsInfoLeftObject.getString("ISCLASSICAL"));

                    // AUTHORID must be an array. When it has entries, its first entry supplies the
                    // author name and head image; otherwise the flat AUTHOR field and a fixed
                    // default head path are used. LITPIC is read the same way in both branches.
                    if(newsInfoLeftObject.getJSONArray("AUTHORID").length()!= 0){
                        strategy.setImage(newsInfoLeftObject.getString("LITPIC"));
                        strategy.setAuthor(newsInfoLeftObject.getJSONArray("AUTHORID").getJSONObject(0).getString("NAME"));
                        strategy.setAuthorHead(newsInfoLeftObject.getJSONArray("AUTHORID").getJSONObject(0).getString("LITPIC"));
                    }else {
                        strategy.setImage(newsInfoLeftObject.getString("LITPIC"));
                        strategy.setAuthor(newsInfoLeftObject.getString("AUTHOR"));
                        strategy.setAuthorHead("/XiuXiuUpload/header.jpg");
                    }

                    parsedStrategies.add(strategy);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return parsedStrategies;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 from request 1, the web diary screen opened below, reloads the list from page
        // one behind a new loading dialog.
        if(requestCode == 1 && resultCode == 1){
            loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    refreshData();
                }
            });
        }else if(requestCode == 2 && resultCode == 1){

            // Opens the web diary screen with request code 1, so its result 1 leads to the refresh
            // above.
            Intent intent = new Intent(this, TravelDiaryWebActivity.class);
            intent.putExtra("desti",destId);
            startActivityForResult(intent, 1);

        }
    }
}
