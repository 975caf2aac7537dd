/*
 * Shows a province's routes in an expandable list, where each group is one route and its children
 * are that route's entries. initContent picks the province id from DataTransfer (pager id, then
 * home id, then a fixed default) and builds the adapter over two parallel lists. It then opens the
 * loading dialog and calls loadClassicRoutes, whose callback refills both lists together. A result
 * with request code 30 switches the province, stores it back in DataTransfer, retitles the host
 * activity and reloads.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ClassicRouteAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.RecommendedRouteActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.ClassicRoute;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassicRouteFragment2 extends BaseFragment{
	private String provinceId = "";
	private ExpandableListView routeListView;
	private ClassicRouteAdapter adapter;
	/**
	 * Group data; index i here pairs with index i of eachRouteLists, and the adapter holds these
	 * same list objects, so changes show after notifyDataSetChanged.
	 */
	private List<ClassicRoute.RouteListBean> routes;
	/**
	 * Child data per group, kept the same length as routes by clearing and appending both
	 * together.
	 */
	private List<List<ClassicRoute.RouteListBean.EachRouteBean>> eachRouteLists;
	private DataTransfer dataTransfer;
	private RecommendedRouteActivity recommendedActivity;

	@Override
	protected View createContentView() {
		View view = View.inflate(activity, R.layout.classic_route, null);
		routeListView = (ExpandableListView) view.findViewById(R.id.el_listview);
		return view;
	}

	@Override
	protected void initContent() {
		// The fragment must sit in RecommendedRouteActivity; any other host makes this cast throw
		// ClassCastException.
		recommendedActivity = (RecommendedRouteActivity) activity;
		dataTransfer = DataTransfer.getInstance();
		// Fallback order: a province id set through DataTransfer wins, else the home province,
		// else the fixed id below.
		String pagerProvinceId = dataTransfer.getProvinceId();
		if (null == pagerProvinceId){
			provinceId = dataTransfer.getHomeProvinceId();
			if (null == provinceId)
				provinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
		}else{
			provinceId = pagerProvinceId;
		}
		routes = new ArrayList<>();
		eachRouteLists = new ArrayList<>();
		adapter = new ClassicRouteAdapter(activity,routes,eachRouteLists);
		routeListView.setAdapter(adapter);
		routeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(activity, TravelPlanDetailActivity.class);
				// Only the group's route id is sent, so every child of one group opens the same
				// route detail; returning false leaves the click unconsumed.
				intent.putExtra("routeId", routes.get(groupPosition).getID());
				startActivity(intent);
				return false;
			}
		});
		routeListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 展开一组时收起其他组
				for (int i = 0; i < routes.size(); i++) {
					// Collapsing every other index keeps at most one group open at a time.
					if (groupPosition != i)
						routeListView.collapseGroup(i);
				}
			}
		});

		// Shown before the request because the response callback dismisses this dialog.
		dialog = showLoadingDialog();
		loadClassicRoutes();
	}

	private void loadClassicRoutes() {
		// Both lists are emptied and the view refreshed before the request, so rows from the
		// previous province do not linger while loading.
		eachRouteLists.clear();
		routes.clear();
		adapter.notifyDataSetChanged();
		Map<String, String> params = new HashMap<>();
		params.put("action", "OfficialRoute");
		params.put("provinceId", provinceId);
		ApiClient.getInstance().getAjaxApi().getClassicRoutes(params).enqueue(new Callback<ClassicRoute>() {
			@Override
			public void onResponse(Call<ClassicRoute> call, Response<ClassicRoute> response) {
				// Dismissing only when added, with state loss allowed, avoids the exception a
				// plain dismiss throws after the state has been saved.
				if (dialog.isAdded())
					dialog.dismissAllowingStateLoss();
				ClassicRoute classicRoute = response.body();
				if (null != classicRoute){
					List<ClassicRoute.RouteListBean> routeList = classicRoute.getRouteList();
					// An empty route list leaves both lists empty and only shows a toast.
					if (routeList.size() == 0) {
						CommonUtils.showToastText(activity, "没有更多数据");
						adapter.notifyDataSetChanged();
					} else {
						routes.addAll(routeList);
						// This local list shadows the field, so the field is reached through
						// ClassicRouteFragment2.this below.
						List<List<ClassicRoute.RouteListBean.EachRouteBean>> eachRouteLists = new ArrayList<>();
						for (int i = 0;i < routeList.size();i ++){
							List<ClassicRoute.RouteListBean.EachRouteBean> eachRouteList = routeList.get(i).getEachRoute();
							eachRouteLists.add(eachRouteList);
						}
						ClassicRouteFragment2.this.eachRouteLists.addAll(eachRouteLists);
						adapter.notifyDataSetChanged();
					}
				}else{
					// Retrofit gives a null body for unsuccessful responses; the lists are cleared
					// again so the view ends up empty.
					routes.clear();
					eachRouteLists.clear();
					DialogUtils.showToast("没有更多数据");
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call<ClassicRoute> call, Throwable t) {
				CommonUtils.showToastText(activity, t.getMessage());
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			// Code 30 expects the extras provincename and provinceid; other codes and a null
			// Intent are ignored.
			case 30:
				String provincename = data.getStringExtra("provincename");
				provinceId = data.getStringExtra("provinceid");
				dialog = showLoadingDialog();
				// Storing the id lets a later initContent pick it up as the pager province.
				dataTransfer.setProvinceId(provinceId);
				recommendedActivity.setTopTitle(provincename);
				loadClassicRoutes();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		dataTransfer = null;
		super.onDestroy();
	}
}
