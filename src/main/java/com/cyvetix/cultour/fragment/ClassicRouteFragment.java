/*
 * Shows one province's classic routes in an expandable list: each group is a route, and its
 * children are that route's getEachRoute() entries. initContent picks the province id, wires up
 * the list and starts loadRoutes. loadRoutes clears the two parallel lists the adapter reads, then
 * refills them from the Retrofit response. A result with request code 30 swaps the province,
 * stores it in DataTransfer, retitles the host activity and reloads.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经典线路的fragment
 */

public class ClassicRouteFragment extends BaseFragment {

	private ClassicRouteAdapter routeAdapter;
	private ExpandableListView routeListView;

	/**
	 * routeGroups.get(i) and routeChildren.get(i) describe the same group; loadRoutes keeps the
	 * two lists index-aligned, and the adapter holds these same list instances, so they must be
	 * changed in place rather than reassigned.
	 */
	private List<ClassicRoute.RouteListBean> routeGroups;
	private List<List<ClassicRoute.RouteListBean.EachRouteBean>> routeChildren;
	private String provinceId = "";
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
		// The host must be a RecommendedRouteActivity, otherwise this cast throws a
		// ClassCastException; onActivityResult later uses it to set the title.
		recommendedActivity = (RecommendedRouteActivity) activity;
		dataTransfer = DataTransfer.getInstance();
		String pagerProvinceId = dataTransfer.getProvinceId();
		// The province is chosen in order: the pager choice, then the home province, then a fixed
		// id; e.g. with no pager choice and a home id "A", provinceId becomes "A".
		if (pagerProvinceId == null) {
			provinceId = dataTransfer.getHomeProvinceId();
			if (provinceId == null) {
				// Fixed fallback id, used only when DataTransfer holds neither value.
				provinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
			}
		} else {
			provinceId = pagerProvinceId;
		}

		routeGroups = new ArrayList<>();
		routeChildren = new ArrayList<>();
		// The adapter receives the two empty lists created just above; later clear/addAll calls on
		// them plus notifyDataSetChanged are how the list updates.
		routeAdapter = new ClassicRouteAdapter(activity, routeGroups, routeChildren);

		routeListView.setAdapter(routeAdapter);
		routeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// 跳转到对应的详情
				Intent intent = new Intent(activity, TravelPlanDetailActivity.class);
				// The extra is the id of the group that owns the tapped child; childPosition does
				// not change which id is sent.
				intent.putExtra("routeId", routeGroups.get(groupPosition).getID());
				startActivity(intent);
				// Returning false reports the click as not consumed.
				return false;
			}
		});
		// 设置每次只能展开一个，关掉其他的
		routeListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Every other group is collapsed, so at most one group stays open; with groups
				// 0..3 and group 2 expanding, groups 0, 1 and 3 are collapsed.
				for (int i = 0; i < routeGroups.size(); i++) {
					if (groupPosition != i) {
						routeListView.collapseGroup(i);
					}
				}
			}
		});

		// The dialog must be assigned before loadRoutes, because the response callback dismisses
		// this same field.
		dialog = showLoadingDialog();
		loadRoutes();
	}

	private void loadRoutes() {
		// Emptying both lists and notifying first clears old routes from the screen while a reload
		// after a province change is in flight.
		routeChildren.clear();
		routeGroups.clear();
		routeAdapter.notifyDataSetChanged();
		Map<String, String> params = new HashMap<>();
		params.put("action", "TeSeRoute");
		params.put("provinceId", provinceId);

		ApiClient.getInstance().getAjaxApi().getClassicRoutes(params).enqueue(new Callback<ClassicRoute>() {

			@Override
			public void onResponse(Call<ClassicRoute> call, Response<ClassicRoute> response) {

				// Dismisses only while the dialog fragment is attached; the state-loss variant
				// avoids an exception if the response arrives after state was saved.
				if (dialog.isAdded()) {
					dialog.dismissAllowingStateLoss();
				}
				// 测试数据是否有数据 ，有就加载list中，没有就不加载
				ClassicRoute route = response.body();
				if (route != null) {
					List<ClassicRoute.RouteListBean> routeList = route.getRouteList();
					// 网络请求不到新数据 或新数据为空
					if (routeList.size() == 0) {
						CommonUtils.showToastText(activity, "没有更多数据了");
						routeAdapter.notifyDataSetChanged();
					} else {// 有新Group数据
						routeGroups.addAll(routeList);
						List<List<ClassicRoute.RouteListBean.EachRouteBean>> eachRouteLists = new ArrayList<>();
						// Builds the child lists in group order; e.g. routes [r0, r1] add
						// [r0.getEachRoute(), r1.getEachRoute()], so child list i matches group i.
						for (int i = 0; i < routeList.size(); i++) {
							List<ClassicRoute.RouteListBean.EachRouteBean> eachRouteList = routeList.get(i).getEachRoute();
							eachRouteLists.add(eachRouteList);
						}
						routeChildren.addAll(eachRouteLists);
						routeAdapter.notifyDataSetChanged();
					}
				} else {
					// A null body, which Retrofit returns for a non-successful response, leaves
					// the list empty.
					routeGroups.clear();
					routeChildren.clear();

					DialogUtils.showToast("没有更多数据");
					routeAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call<ClassicRoute> call, Throwable t) {
				CommonUtils.showToastText(activity, t.getMessage());
				dialog.dismiss();
			}
		});
	}

	// 切换省份后需要重新加载数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No data means nothing is picked, so the current province and list stay as they are.
		if (data == null) {
			return;
		}

		//获取省份的名字和id
		switch (requestCode) {
			// Only request code 30 is handled; it expects the "provincename" and "provinceid"
			// extras.
			case 30:
				String provinceName = data.getStringExtra("provincename");
				provinceId = data.getStringExtra("provinceid");
				dialog = showLoadingDialog();
				// Saving the id makes a later initContent take it as the pager choice.
				dataTransfer.setProvinceId(provinceId);
				recommendedActivity.setTopTitle(provinceName);
				loadRoutes();
				break;
		}
	}

	@Override
	public void onDestroy() {
		//去除对DataTransfer对象的引用
		dataTransfer = null;
		super.onDestroy();
	}
}
