/*
 * Shows one culture item read from the "culture" intent extra: its name, cover image and indented
 * description, a three-entry menu grid, and short lists of related destinations and articles.
 * initViews binds the views and click listeners. initData reads the fields that initViews set,
 * fills the header, builds adapters over two lists, and starts two Retrofit requests whose
 * callbacks append results to those lists. Menu entries and the two "more" links open
 * CultureRelevantActivity on tab 0, 1 or 2, and list rows open a destination page or one of two
 * article pages.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CulturalArticleAdapter;
import com.cyvetix.cultour.adapter.CulturalDestinationAdapter;
import com.cyvetix.cultour.adapter.ScenicSpotGridAdapter2;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.CulturalArticle;
import com.cyvetix.cultour.model.CulturalDestination;
import com.cyvetix.cultour.model.Culture;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.NoscrollGridView;
import com.cyvetix.cultour.widget.NoscrollListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CultureGatherActivity extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topLayout;

    private ImageButton backButton;
    private TextView titleView;

    private ImageView coverImage;
    private TextView nameView;
    private TextView descriptionView;

    private NoscrollGridView menuGrid;
    private LinearLayout moreSpotLayout;
    private LinearLayout moreDiaryLayout;
    private NoscrollListView spotListView;
    private NoscrollListView diaryListView;

    //文化数据
    private Culture.CulturalListBean culture;
    private final String firstTypeId = "1";
    private final String secondTypeId = "3";
    //菜单数据
    private ScenicSpotGridAdapter2 menuAdapter;
    /**
     * Order matters: grid positions 0, 1 and 2 map to the same tab index in
     * CultureRelevantActivity, whose tabs carry these three labels in this order.
     */
    private List<ScenicSpotGridAdapter2.GridItem> menuItems = Arrays.asList(
            new ScenicSpotGridAdapter2.GridItem(R.drawable.ic_route, "特色线路"),
            new ScenicSpotGridAdapter2.GridItem(R.drawable.ic_foot_mark, "相关游记"),
            new ScenicSpotGridAdapter2.GridItem(R.drawable.ic_destination, "特色景区")
    );
    //文章数据
    private CulturalArticleAdapter articleAdapter;
    /**
     * The list created in initData is both the one articleAdapter shows and the one loadArticles
     * appends to, so it must not be replaced after the adapter is built.
     */
    private List<CulturalArticle.CulturelArticleListBean> articles;
    //景区数据
    private CulturalDestinationAdapter destinationAdapter;
    /**
     * Shared with destinationAdapter and loadDestinations in the same way as articles.
     */
    private List<CulturalDestination.CulturelDestListBean> destinations;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_culture_gather;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);

        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);

        coverImage = (ImageView) findView(R.id.cultural_img);
        nameView = (TextView) findView(R.id.tv_cultural_name);
        descriptionView = (TextView) findView(R.id.tv_cultural_description);

        menuGrid = (NoscrollGridView) findView(R.id.no_scroll_grid_view);
        moreSpotLayout = (LinearLayout) findView(R.id.ll_more_spot);
        moreDiaryLayout = (LinearLayout) findView(R.id.ll_more_diary);
        spotListView = (NoscrollListView) findView(R.id.lv_scenic_spot);
        diaryListView = (NoscrollListView) findView(R.id.lv_diary_content);

        backButton.setOnClickListener(this);
        moreSpotLayout.setOnClickListener(this);
        moreDiaryLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Uses topLayout, so initViews must have run first.
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        //读取文化信息
        loadCultureFromIntent();
        // getSerializableExtra gives null when the extra is absent, and this call would then
        // throw, so callers must put a Culture.CulturalListBean under "culture".
        titleView.setText(culture.getATTRNAME());
        //加载封面图

        if(culture.getLITPIC().contains("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/")){
            // A LITPIC that already contains the upload path is used as is; otherwise the path is
            // put in front, so "a.jpg" becomes the upload path followed by "a.jpg". The check is a
            // substring test, not a prefix test.
            ImageLoader.getInstance().loadWithPlaceholder(culture.getLITPIC(), R.drawable.image_loading, coverImage);
        }else {
            ImageLoader.getInstance().loadWithPlaceholder("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/" + culture.getLITPIC(), R.drawable.image_loading, coverImage);
        }

        nameView.setText(culture.getATTRNAME());
        // Six tab characters are added in front as a first-line indent.
        descriptionView.setText("\t\t\t\t\t\t" + culture.getDESCRIPTION());

        //设置二级菜单
        setupMenu();

        //获取文章
        articles = new ArrayList<>();
        //获取景区
        destinations = new ArrayList<>();

        articleAdapter = new CulturalArticleAdapter(this, articles, R.layout.cultural_article_list_item);
        destinationAdapter = new CulturalDestinationAdapter(this, destinations, R.layout.cultural_destination_list_item);
        diaryListView.setAdapter(articleAdapter);
        spotListView.setAdapter(destinationAdapter);

        //加载“游记”的点击事件
        diaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // ISCLASSICAL picks the target. Exactly "0" opens TravelDiaryReadActivity with the
                // name, add time, read count, a false from_my_dirary flag and the id. Any other
                // value, null included, opens YouJiDetailActivity with the id only.
                if("0".equals(articles.get(position).getISCLASSICAL())){
                    intent = new Intent(CultureGatherActivity.this, TravelDiaryReadActivity.class);
                    intent.putExtra("diaryname", articles.get(position).getARTICLENAME());
                    intent.putExtra("add_time", articles.get(position).getADDTIME());
                    intent.putExtra("read_count", articles.get(position).getSHOWNUM());
                    intent.putExtra("from_my_dirary", false);
                    intent.putExtra("id", articles.get(position).getID());
                }else {
                    intent = new Intent(CultureGatherActivity.this, YouJiDetailActivity.class);
                    intent.putExtra("id", articles.get(position).getID());
                }
                startActivity(intent);
            }
        });

        spotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes destinations directly, which works because the adapter shows
                // that same list in the same order.
                ScenicSpotActivity.start(mActivity, destinations.get(position).getID(),destinations.get(position).getKINDNAME());
            }
        });

        // The two requests run independently, and each one updates only its own list and adapter,
        // so the order in which they finish does not matter.
        loadDestinations();
        loadArticles();
    }

    /**
     * 加载数据
     */
    private void loadCultureFromIntent() {
        culture = (Culture.CulturalListBean) getIntent().getSerializableExtra("culture");
    }

    /**
     * 设置二级菜单
     */
    private void setupMenu() {
        // Each case passes its own grid position as the tab index, and positions outside 0 to 2 do
        // nothing. The culture's id and name are read at click time.
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String culturalId = culture.getID();
                String name = culture.getATTRNAME();

                switch (position) {
                    case 0:     //特色线路
                        CultureRelevantActivity.start(mActivity, culturalId, name, 0);
                        break;
                    case 1:     //相关游记
                        CultureRelevantActivity.start(mActivity, culturalId, name, 1);
                        break;
                    case 2:     //特色景区
                        CultureRelevantActivity.start(mActivity, culturalId, name, 2);
                        break;
                }
            }
        });

        menuAdapter = new ScenicSpotGridAdapter2(menuItems);
        menuGrid.setAdapter(menuAdapter);
    }

    /**
     * Asks for page 1 with size 3 for this culture's id. Retrofit calls back on the main thread,
     * so the adapter is notified directly. A null body shows an error toast and an empty list
     * leaves the section as it is. Otherwise the rows are appended, so a second call would add to
     * the rows already shown.
     */
    private void loadDestinations() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "getDestByCultural");
        paramMap.put("pageIndex", "1");
        paramMap.put("pageSize", "3");
        paramMap.put("culturalId", culture.getID());

        ApiClient.getInstance().getAjaxApi().getCulturalDestination(paramMap).enqueue(new Callback<CulturalDestination>() {
            @Override
            public void onResponse(Call<CulturalDestination> call, Response<CulturalDestination> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(CultureGatherActivity.this, "网络访问出错...");
                } else if (response.body().getCulturelDestList().size() != 0) {
                    destinations.addAll(response.body().getCulturelDestList());
                    destinationAdapter.notifyDataSetChanged();
                }
            }

            // Transport failures show the same toast and leave the section empty.
            @Override
            public void onFailure(Call<CulturalDestination> call, Throwable t) {
                CommonUtils.showToastText(CultureGatherActivity.this, "网络访问出错...");
            }
        });
    }

    /**
     * Same pattern as loadDestinations, but for articles: a null body shows a toast, an empty list
     * is ignored, and rows are appended to articles.
     */
    private void loadArticles() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "getArticleByCultural");
        paramMap.put("pageIndex", "1");
        paramMap.put("pageSize", "3");
        paramMap.put("culturalId", culture.getID());

        ApiClient.getInstance().getAjaxApi().getCulturalArticle(paramMap).enqueue(new Callback<CulturalArticle>() {
            @Override
            public void onResponse(Call<CulturalArticle> call, Response<CulturalArticle> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(CultureGatherActivity.this, "网络访问出错...");
                } else if (response.body().getCulturelArticleList().size() != 0) {
                    articles.addAll(response.body().getCulturelArticleList());
                    articleAdapter.notifyDataSetChanged();
                }
            }

            // As with destinations, a transport failure only shows a toast.
            @Override
            public void onFailure(Call<CulturalArticle> call, Throwable t) {
                CommonUtils.showToastText(CultureGatherActivity.this, "网络访问出错...");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // The "more" links bypass the grid and open the related page on tab 2 for destinations
            // or tab 1 for articles, matching the grid positions.
            case R.id.ll_more_spot: //查看更多景区
                CultureRelevantActivity.start(mActivity, culture.getID(), culture.getATTRNAME(), 2);
                break;
            case R.id.ll_more_diary:    //查看更多游记
                CultureRelevantActivity.start(mActivity, culture.getID(), culture.getATTRNAME(), 1);
                break;
        }

    }

}
