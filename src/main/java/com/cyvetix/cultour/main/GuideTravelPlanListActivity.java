/*
 * Lists the current user's guide itineraries and lets the user open, delete or create one.
 * onCreate wires the views and calls requestPlanList, whose success callback hands the response to
 * parsePlanList. That method rebuilds travelPlans and routeIds and sets a fresh
 * TravelPlanAdapter4. A tap opens GuideTravelPlanDetailActivity for the tapped route id. A long
 * press asks for confirmation, then deleteRoute removes the route on the server and, on success,
 * from both lists.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.a_2;
import com.ab.b.b_2;
import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.adapter.TravelPlanAdapter4;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.TravelPlanList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导游行程列表
 */
public class GuideTravelPlanListActivity extends BaseActivity implements View.OnClickListener {
	private static String logTag = "MainActivity";

	/**
	 * Parallel to travelPlans: index i holds the id of the plan shown at row i. Both lists are
	 * filled together in parsePlanList and shrunk together in deleteRoute, so a row position
	 * serves as an index into each.
	 */
	private List<String> routeIds;

	/** 行程数据 */
	private List<TravelPlanList> travelPlans;
	private TravelPlanAdapter4 planAdapter;
	private ListView listView;
	private ImageButton backButton;
	private TextView titleView;
	private ImageButton addButton;
	private RelativeLayout topLayout;
	private String readCountValue = "";

    /**
     * Kept from showLoadingWithMessage so that both delete callbacks can dismiss it; each checks
     * isResumed() first.
     */
    private b_2 deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_plan_list);
		listView = (ListView) findViewById(R.id.lv_travel_plan);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("导游行程");

		//右边新增按钮
		addButton = (ImageButton) findViewById(R.id.ib_public_right);
		addButton.setVisibility(View.VISIBLE);
		addButton.setImageResource(R.drawable.ic_schedule_make);
		addButton.setOnClickListener(this);
		//状态栏布局
		topLayout = (RelativeLayout) findViewById(R.id.top);
		ViewUtils.setStatusBarTransparent(this, topLayout, 1,true);


		showPlanList();


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击行程
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// When the parsed list is empty, no detail screen opens; otherwise the row
				// position selects the route id.
				if (routeIds.size() != 0) {
					Intent intent = new Intent(
							GuideTravelPlanListActivity.this, GuideTravelPlanDetailActivity.class);
					intent.putExtra("routeId",routeIds.get(position));
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.unchange);
				}

			}
		});
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                String tipMessage = "您确定要删除吗?";
                // The listener's a() starts the delete with the row's id and with the position
                // captured at the long press; b() does nothing.
                ConfirmDialog.showConfirmDialog(GuideTravelPlanListActivity.this, tipMessage, new a_2.a_3() {
                    @Override
                    public void a() {
                        //删除
                        deleteRoute(routeIds.get(position),position);
                    }

                    @Override
                    public void b() {

                    }
                });
                // Returning true consumes the long press, so the row's normal click does not also
                // fire after it.
                return true;
            }
        });
	}


    /**
     * 删除导游路线
     * @param id  路线ID
     */
	private void deleteRoute(String id, final int position) {
        deleteDialog = showLoadingWithMessage("正在删除...");
        Map<String, String> params = new HashMap<>();
        params.put("action","DeleteGuideRoute");
        params.put("id", id);
        ApiClient.getInstance().getAjaxApi().getGuide(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (deleteDialog.isResumed()) {
                    deleteDialog.dismiss();
                }
                if (response.body() == null) {
                    CommonUtils.showToastText(GuideTravelPlanListActivity.this, "网络访问出错...");
                }else {
                    // The body is read as an integer. Any value above 0 counts as success; 0 or a
                    // negative value shows the failure toast and leaves the list untouched.
                    int result = Integer.parseInt(response.body());
                    if (result > 0) {
                        DialogUtils.showToast("删除成功");
                        // The same position is removed from travelPlans and routeIds so the two
                        // lists stay aligned before the adapter redraws.
                        travelPlans.remove(position);
                        routeIds.remove(position);
                        planAdapter.notifyDataSetChanged();
                    }else {
                        DialogUtils.showToast("删除失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure only shows a toast; the row stays in the list.
                DialogUtils.showToast("删除失败");
                if (deleteDialog.isResumed()) {
                    deleteDialog.dismiss();
                }
            }
        });
    }

	/**
	 * 显示数据列表
	 */
	private void showPlanList() {
		// 请求网络数据
		requestPlanList();
	}

	@SuppressLint("NewApi")
	private void requestPlanList() {
		h params = new h();
		params.a("action", "myTravelGuideList");
		params.a("memberId", MyApplication.userId);
		MyApplication.abHelper.a("http://travel-service.example/app/Sys/Ajax/MobileTravelHandler.ashx?", params,
				new i() {
					@Override
					public void b() {
                        // The dialog is stored in the inherited loadingDialog field so that c()
                        // can dismiss it.
                        loadingDialog = showLoading();
					}

					@Override
					public void c() {
						loadingDialog.dismiss();
					}

					@Override
					public void a(int statusCode,
							String content, Throwable error) {
						Log.e(logTag,error.toString());
					}

					@SuppressLint("NewApi")
					@Override
					public void a(int statusCode, String content) {
						Log.i(logTag, content);
						// 解析json
						parsePlanList(content);
					}
				});
	}

	/**
	 * 解析行程列表
	 * 
	 * @param content
	 */
	private void parsePlanList(String content) {
		// Both lists are replaced on every parse, so a reload discards earlier rows instead of
		// appending to them.
		travelPlans = new ArrayList<>();
		routeIds = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray travelPlanList = jsonObject.getJSONArray("TravelList");
			// 遍历数据
			for (int i = 0; i < travelPlanList.length(); i++) {
				TravelPlanList list = new TravelPlanList();
				JSONObject planObject = travelPlanList.getJSONObject(i);
				// 解析单个行程
				list.setDescription(planObject.getString("DESCRIPTION"));
				// readCount, commentNum and zanNum are all set to 0 rather than read from the
				// response.
				readCountValue = "0";
				list.setReadCount(readCountValue);
				list.setAddTime(planObject
						.getString("ADDTIME"));
				list.setTravelPlanName(planObject
						.getString("NAME"));
				list.setUserid(planObject.getString("USERID"));
				list.setCommentNum("0");
				list.setZanNum("0");
				list.setIsCheck(planObject.getString("ISCHECK"));
				//别名
                if (planObject.has("ALIASNAME")) {
                    String aliasname = planObject.getString("ALIASNAME");
					//如果是自己的行程
                    if (!TextUtils.isEmpty(aliasname) && MyApplication.userId.equals(list.getUserid())) {
						list.setTravelPlanName(aliasname);
                    }
                }
				//天数
				list.setDay(planObject.getString("DAY"));
				//封面图片
				list.setCoverPic(planObject.getString("COVERPIC"));
                //行程ID
				String routeId = planObject.getString("ID");
				// 将解析好的放到数据中
                routeIds.add(routeId);
				travelPlans.add(list);
			}

			// An empty array still reaches the adapter below, so the list shows no rows and a
			// toast explains why.
			if (travelPlans.size() == 0) {
				DialogUtils.showToast("暂无导游行程");
			}
			//显示导游行程列表
            planAdapter = new TravelPlanAdapter4(this, travelPlans);
            listView.setAdapter(planAdapter);

		} catch (Exception e) {
			// Any JSON error, such as a missing TravelList array or a missing key in one entry,
			// stops parsing here. The adapter is not set, and the network-error toast is shown.
			e.printStackTrace();
			DialogUtils.showToast("网络访问出错...");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.ib_back:
			finish();
			break;
		//制定行程
		case R.id.ib_public_right:
			// Opens the itinerary builder in guide mode through the isGuide extra and finishes
			// this list, so the list is fetched again from the server when it is next opened.
			Intent intent = new Intent(this, TravelPlanCustomized.class);
			intent.putExtra("isGuide", true);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
