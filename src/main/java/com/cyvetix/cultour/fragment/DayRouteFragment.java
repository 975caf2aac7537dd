/*
 * Shows one tab of recommended classic routes for a fixed number of days as an expandable list,
 * where each group is a route and its children come from that route's getEachRoute list.
 * newInstance stores the day count in the arguments, and initContent reads it and picks the
 * province from the shared DataTransfer instance. initContent then wires the adapter and listeners
 * and calls loadRoutes. loadRoutes fills the two parallel lists routes and eachRoutes that the
 * adapter was built over, so group index i in one matches index i in the other.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ClassicRouteAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.ClassicRoute;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多热门路线
 */
public class DayRouteFragment extends BaseFragment {
    /**
     * Handed to the adapter in initContent and afterwards only cleared and refilled in place,
     * never reassigned, with notifyDataSetChanged after each change.
     */
    private List<ClassicRoute.RouteListBean> routes;//分享的路线数据列表
    /**
     * Parallel to routes: entry i holds the children of group i, taken from
     * routes.get(i).getEachRoute().
     */
    private List<List<ClassicRoute.RouteListBean.EachRouteBean>> eachRoutes;//分享的每条路线的数据
    private ClassicRouteAdapter routeAdapter;
    private ExpandableListView expandableListView;
    private DataTransfer dataTransfer;
    private String provinceId = "";//当前所选省份的ID
    /**
     * Overwritten from the "day" argument in initContent and sent to the server as a string, e.g.
     * 2 becomes "2".
     */
    private int day = 1;//第几日游

    /**
     * The day count goes into the arguments so it is available again if the fragment is
     * re-created; RecommendedRouteFragment creates one instance each for 1, 2 and 3.
     */
    public static DayRouteFragment newInstance(int day){
        DayRouteFragment fragment = new DayRouteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("day", day);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View createContentView() {
        View view = View.inflate(activity, R.layout.hot_each_route, null);
        expandableListView = (ExpandableListView) view.findViewById(R.id.el_listview);

        return view;
    }

    @Override
    protected void initContent() {
        dataTransfer = DataTransfer.getInstance();
        // If the arguments lack "day", getInt returns 0, not the field's default of 1.
        day = getArguments().getInt("day");
        // Province precedence is the one chosen on the route page, then the home page's, then a
        // fixed fallback id when both are null.
        String pagerProvinceId = dataTransfer.getProvinceId();
        if (pagerProvinceId == null) {
            provinceId = dataTransfer.getHomeProvinceId();
            if(provinceId == null){
                provinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
            }
        } else {
            provinceId = pagerProvinceId;
        }

        routes = new ArrayList<>();
        eachRoutes = new ArrayList<>();
        routeAdapter = new ClassicRouteAdapter(activity, routes, eachRoutes);
        expandableListView.setAdapter(routeAdapter);
        // Any child tap opens the plan detail for its group's route; childPosition is not used, so
        // every child of a group leads to the same routeId.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(activity, TravelPlanDetailActivity.class);
                intent.putExtra("routeId", routes.get(groupPosition).getID());
                startActivity(intent);
                return false;
            }
        });
        //实现expandlistview只打开一个group的功能
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing every other index leaves only groupPosition open; e.g. expanding
                // group 2 of 4 collapses groups 0, 1 and 3.
                for (int i = 0; i < routes.size(); i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        // The dialog is stored before the request starts so both onResponse and onFailure can
        // dismiss it.
        dialog = showLoadingDialog();
        loadRoutes();
    }

    private void loadRoutes() {
        // Both parallel lists are emptied together so their indices stay aligned when the new page
        // is added.
        eachRoutes.clear();
        routes.clear();
        Map<String, String> params = new HashMap<>();
        params.put("action", "ClassicRoute2");
        params.put("day", day+"");
        params.put("provinceId", provinceId);
        ApiClient.getInstance().getAjaxApi().getClassicRoutes(params).enqueue(new retrofit2.Callback<ClassicRoute>() {
            @Override
            public void onResponse(retrofit2.Call<ClassicRoute> call, retrofit2.Response<ClassicRoute> response) {
                // isAdded skips dismissing a dialog that is not attached, and the state-loss
                // variant does not throw if the callback arrives after the fragment state was
                // saved.
                if (dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
                ClassicRoute route = response.body();
                if (route != null) {
                    List<ClassicRoute.RouteListBean> routeList = route.getRouteList();
                    if (routeList.size() == 0) {
                        CommonUtils.showToastText(activity, "没有更多数据了");
                        dialog.dismiss();
                        routeAdapter.notifyDataSetChanged();
                    } else {
                        // routes and eachRoutes each grow by routeList.size() entries in the same
                        // order, keeping the group and child indices paired.
                        routes.addAll(routeList);
                        List<List<ClassicRoute.RouteListBean.EachRouteBean>> eachRouteLists = new ArrayList<List<ClassicRoute.RouteListBean.EachRouteBean>>();
                        for (int i = 0; i < routeList.size(); i++) {
                            List<ClassicRoute.RouteListBean.EachRouteBean> eachRouteList = routeList.get(i).getEachRoute();
                            eachRouteLists.add(eachRouteList);
                        }
                        eachRoutes.addAll(eachRouteLists);

                        routeAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null body leaves both lists empty and notifies the adapter so the list
                    // shows no groups.
                    routes.clear();
                    eachRoutes.clear();
                    DialogUtils.showToast("没有更多数据");
                    routeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ClassicRoute> call, Throwable t) {
                CommonUtils.showToastText(activity, t.getMessage());
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Drops only this fragment's reference to the shared DataTransfer before the base class
        // teardown.
        dataTransfer = null;
        super.onDestroy();
    }
}
