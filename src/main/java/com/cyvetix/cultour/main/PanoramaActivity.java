/*
 * Shows a grid of panorama entries loaded in pages of 10, where pulling down reloads page 1 and
 * pulling up appends the next page. refreshData and loadMoreData share pageNumber and
 * panoramaList, which also backs the adapter. Each response string is parsed by parsePanoramas
 * from its "list" array. The first load is the callback passed to showLoadingWithCallback, and
 * tapping an entry opens MyWebActivity on its scene360 page titled with its name.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.f;
import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.PanoramaAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Panorama;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 720全景
 * 
 * 
 */
public class PanoramaActivity extends BaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {
	private RelativeLayout topLayout;
	private TextView titleTextv; // 标题
	private ImageButton backIbtn;// 返回
	private GridView gridView;

	/**
	 * The action, pageIndex and pageSize parameters from buildParams are passed with this URL.
	 */
	private String apiUrl = "http://travelsite.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";

	private f httpClient;
	private List<Panorama> panoramaList;
	private PanoramaAdapter adapter;
	/**
	 * 1-based index of the last page asked for. It is reset to 1 by refreshData, advanced by
	 * loadMoreData and rolled back when that request fails.
	 */
	private int pageNumber = 1;
	private AbPullToRefreshView refreshView;
	/**
	 * Dismissed in the c() override of both request callbacks.
	 */
	private com.ab.b.b_2 loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panorama_activity);
		httpClient = MyApplication.abHelper;

		gridView = (GridView) findView(R.id.gv_content);
		refreshView = (AbPullToRefreshView) findView(R.id.ab_pull_to_refresh_view);
		backIbtn = (ImageButton) findView(R.id.back);
		topLayout = (RelativeLayout) findView(R.id.top);
		titleTextv = (TextView) findView(R.id.top_title);

		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		backIbtn.setOnClickListener(this);
		titleTextv.setText("720全景");
		panoramaList = new ArrayList<>();
		ViewUtils.setRefreshDrawables(refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(PanoramaActivity.this);
		adapter = new PanoramaAdapter(mActivity, panoramaList,
				R.layout.panorama_grid_item);
		gridView.setAdapter(adapter);

		// The first page load is the callback handed to showLoadingWithCallback.
		loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
			@Override
			public void a() {
				refreshData();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes panoramaList directly because the adapter was built over
				// this same list.
				Panorama panorama = panoramaList.get(position);
				// The viewer URL is built from the entry's scene360 value.
				String photoUrl = "https://admin.travelsite.example/upload/scene360/" + panorama.getScene360() + "/_html5/index.html";
				if (panorama.getName().equals("永定客家土楼")) {
					System.out.println(panorama.getImageName());
				}
				Intent intent = new Intent(PanoramaActivity.this, MyWebActivity.class);
				intent.putExtra("url", photoUrl);
				intent.putExtra("title", panorama.getName());
				startActivity(intent);
			}
		});

	}


	protected void refreshData() {
		// Load-more is switched back on because loadMoreData turns it off after an empty page.
		if (!refreshView.isLoadMoreEnable()) {
			refreshView.setLoadMoreEnable(true);
		}
		pageNumber = 1;
		httpClient.a(apiUrl, buildParams(pageNumber), new i() {
			@Override
			public void c() {
				loadingDialog.dismiss();
			}

			@Override
			public void a(int i, String content) {
                List<Panorama> newpanoramaList= parsePanoramas(content);

                // An empty or unparsable response keeps the current grid instead of clearing it.
                if(newpanoramaList.size()>0){
					panoramaList.clear();
					panoramaList.addAll(newpanoramaList);
                    adapter.notifyDataSetChanged();
                }

                //结束下拉刷新
                refreshView.onHeaderRefreshFinish();
			}

			@Override
			public void a(int i, String s, Throwable throwable) {
				refreshView.onHeaderRefreshFinish();
				CommonUtils.showToastText(mActivity, "加载失败");
			}

			@Override
			public void b() {

			}
		});
	}

	/**
	 * 构建一个http参数对象
	 *
	 * @param pageNumber 页码
	 * @return 请求参数
	 */
	private h buildParams(int pageNumber) {
		// The page size is fixed at 10, and the page index is sent as a decimal string.
		h params = new h();
		params.a("action", "getScene360");
		params.a("pageIndex", pageNumber + "");
		params.a("pageSize", "10");
		return params;
	}

	/**
	 * json转换对象
	 *
	 * @param content
	 */
	protected List<Panorama> parsePanoramas(String content) {
		// Each record needs ID, LITPIC, SCENE360 and KINDNAME; a missing key throws and ends the
		// loop. If the third record is bad, the two parsed before it are still returned, and
		// malformed content gives an empty list.
		List<Panorama> newPanoramaList = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray recordArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < recordArray.length(); i++) {
				Panorama panorama = new Panorama();
				JSONObject recordJo = recordArray.getJSONObject(i);
				panorama.setId(recordJo.getString("ID"));
				panorama.setImageName(recordJo.getString("LITPIC"));
				panorama.setScene360(recordJo.getString("SCENE360"));
				panorama.setName(recordJo.getString("KINDNAME"));
				newPanoramaList.add(panorama);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return newPanoramaList;
	}

	protected void loadMoreData() {
		// The counter moves forward before the request and is restored if the request fails.
		pageNumber += 1;
		httpClient.a(apiUrl, buildParams(pageNumber),
				new i() {

					@Override
					public void c() {
						loadingDialog.dismiss();
					}

					@Override
					public void a(int i, String content) {
						List<Panorama> newpanoramaList= parsePanoramas(content);
						// An empty page means the end: load-more is disabled until the next
						// refresh re-enables it.
						if(newpanoramaList.size()>0){
							panoramaList.addAll(newpanoramaList);
							adapter.notifyDataSetChanged();
						}else{
							//控制显示方式
							refreshView.setLoadMoreEnable(false);
							CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
						}
						//结束上拉加载
						refreshView.onFooterLoadFinish();
					}

					@Override
					public void a(int i, String s, Throwable throwable) {
						// Rolling back keeps the next pull on the same page. For example, a failed
						// page 3 sets the counter back to 2, so the next load asks for 3 again.
						pageNumber -= 1;
						refreshView.onFooterLoadFinish();
						CommonUtils.showToastText(mActivity, "加载失败");
					}

					@Override
					public void b() {

					}
				});
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshData();
	}


	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回按钮点击事件
			finish();
			break;
		default:
			break;
		}
	}

}
