/*
 * Shows the current user's travel plans fetched from the travel server, opens a plan's detail on
 * tap, and deletes a plan on long press after confirmation. requestTravelList posts the query, and
 * its response goes to parseTravelList. parseTravelList rebuilds three lists in the same order:
 * travelPlans (shown by the adapter), routeIds and readCounts. The item handlers index all three
 * lists by list position, so the lists must stay the same length and order. After the server
 * confirms a delete, deleteRoute removes the route's local diary records and then removes the same
 * position from all three lists.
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

import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.adapter.TravelPlanAdapter4;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.TravelPlanList;
import com.cyvetix.cultour.model.route_diary_model.architecture.RouteDiaryDateSpot;
import com.cyvetix.cultour.model.route_diary_model.architecture.RouteDiaryDay;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryHeader;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiarySpot;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryTitle;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class TravelPlanListActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "MainActivity";
    private RelativeLayout topBar;
    /**
     * Only assigned here in this class, so every request asks for page 1.
     */
    private int pageIndex = 1;
    private String pageSize = "10";
    /**
     * Overwritten for each row in parseTravelList, so after a load it holds the last row's read
     * count.
     */
    private String readCount = "";
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton addButton;
    private List<TravelPlanList> travelPlans;
    private TravelPlanAdapter4 travelPlanAdapter;
    private ListView travelPlanListView;
    private List<String> routeIds;
    private List<String> readCounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_plan_list);
        travelPlanListView = (ListView) findViewById(R.id.lv_travel_plan);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的行程");
        // With no signed-in user id, the generic title is replaced by the passing-visitor title.
        if (MyApplication.userId.isEmpty()) {
            titleView.setText("临时过客的行程");
        }

        addButton = (ImageButton) findViewById(R.id.ib_public_right);
        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.drawable.ic_schedule_make);
        addButton.setOnClickListener(this);

        topBar = (RelativeLayout) findViewById(R.id.top);
        ViewUtils.setStatusBarTransparent(this, topBar, 1, true);
        loadTravelList();

        travelPlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty list means the last response produced no plans; routeIds and readCounts
                // are filled in the same order as travelPlans, so position selects the matching id
                // and read count.
                if (routeIds.size() == 0) {
                    return;
                }
                Intent intent = new Intent(TravelPlanListActivity.this, TravelPlanDetailActivity.class);
                intent.putExtra("routeId", routeIds.get(position));
                intent.putExtra("readcount", readCounts.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.unchange);
            }
        });

        travelPlanListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String message = "您确定要删除吗?";
                // ISCHECK "1" keeps the delete but shows a stronger warning about attached
                // diaries. ISCHECK "2" shows a toast and returns false, so the long click is
                // reported as not handled and no dialog opens. Any other value gets the plain
                // confirmation.
                if (travelPlans.get(position).getIsCheck().equals("1")) {
                    message = "该行程下已有附属的游记，如果删除该行程，所属游记也将被删除，您确定要删除吗？";
                } else if (travelPlans.get(position).getIsCheck().equals("2")) {
                    CommonUtils.showToastText(mActivity, "该行程下所属游记已通过审核，该行程暂时无法删除");
                    return false;
                }

                // deleteRoute runs from the a() override with the id and position captured here;
                // b() does nothing.
                ConfirmDialog.showConfirmDialog(TravelPlanListActivity.this, message, new com.ab.b.a_2.a_3() {
                    @Override
                    public void a() {
                        //确定
                        deleteRoute(routeIds.get(position), position);

                    }

                    @Override
                    public void b() {
                        //取消
                    }
                });
                return true;
            }
        });
    }


    /**
     * 通知服务器删除此行程，成功后删除本地数据库里此行程的游记
     *
     * @param routeId 行程id
     */
    private void deleteRoute(String routeId, final int position) {
        // Sends action DeleteRoute with the route id through the inherited httpClient, not
        // MyApplication.abHelper. Local diary data is removed only after the server reports
        // success.
        h params = new h();
        params.a("action", "DeleteRoute");
        params.a("id", routeId);
        final String requestUrl = "http://travel.example/mobile.app/Sys/Ajax/MobileTravelHandler.ashx?";
        httpClient.a(requestUrl, params, new i() {
            @Override
            public void a(int statusCode, String content, Throwable error) {
            }

            @Override
            public void b() {
                // loadingDialog is created here and dismissed in c().
                loadingDialog = showLoading();
            }

            @Override
            public void c() {
                loadingDialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content) {
                // The response body must be a plain integer, or parseInt throws
                // NumberFormatException. Zero or a negative value changes nothing and shows no
                // message.
                int value = Integer.parseInt(content);
                if (value > 0) {
                    if(travelPlans.size() > 0){
                        CommonUtils.showToastText(TravelPlanListActivity.this ,"删除成功");
                        // The where clause is the lowercased literal, so it matches on "routeid".
                        // The title lookup is repeated below, so the query runs twice when a title
                        // exists.
                        if((DataSupport.where("routeId = ?".toLowerCase(), routeIds.get(position)).find(RouteDiaryTitle.class)).size() != 0){
                            //删除本地行程
                            RouteDiaryTitle mTitle = DataSupport.where("routeId = ?".toLowerCase(), routeIds.get(position)).find(RouteDiaryTitle.class).get(0);
                            // The diary tree is deleted bottom-up: note contents, then each spot,
                            // then each header. Day spots and days for the route follow, and the
                            // title is deleted last.
                            List<RouteDiaryHeader> mHeaderList = mTitle.getAllHeader();
                            for(RouteDiaryHeader header : mHeaderList){
                                List<RouteDiarySpot> mSpotList = header.getAllSpots();
                                for(RouteDiarySpot spot : mSpotList){
                                    List<RouteDiaryNoteContent> mContentList = spot.getContents();
                                    for(RouteDiaryNoteContent noteContent : mContentList){
                                        noteContent.delete();
                                    }
                                    spot.delete();
                                }
                                header.delete();
                            }

                            List<RouteDiaryDay> dayList = (DataSupport.where("routeId = ?".toLowerCase(), routeIds.get(position)).find(RouteDiaryDay.class));
                            for(RouteDiaryDay day : dayList){
                                List<RouteDiaryDateSpot> dateSpotList = day.getSpots();
                                for(RouteDiaryDateSpot spot : dateSpotList){
                                    spot.delete();
                                }

                                day.delete();
                            }
                            mTitle.delete();
                        }


                        // The same index is removed from all three lists so they stay aligned. The
                        // adapter was built over travelPlans, so notifyDataSetChanged redraws
                        // without the row.
                        travelPlans.remove(position);
                        routeIds.remove(position);
                        readCounts.remove(position);
                        travelPlanAdapter.notifyDataSetChanged();
                    }else{
                        CommonUtils.showToastText(TravelPlanListActivity.this ,"该行程不存在");
                    }
                }
            }
        });
    }


    /**
     * Only delegates to requestTravelList.
     */
    private void loadTravelList() {
        requestTravelList();
    }

    @SuppressLint("NewApi")
    private void requestTravelList() {
        // Requests one page using memberId, pageIndex and pageSize. With the field values, that is
        // page 1 of 10 plans for MyApplication.userId.
        h params = new h();
        params.a("action", "MyTravelList");
        params.a("memberId", MyApplication.userId);
        params.a("pageIndex", pageIndex + "");
        params.a("pageSize", pageSize);

        final String requestUrl = "http://travel.example/mobile.app/Sys/Ajax/MobileTravelHandler.ashx?";
        MyApplication.abHelper.a(requestUrl, params, new i() {
            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Failures are only logged; no message is shown and the list is left as it was.
                Log.e(TAG, error.toString());
            }

            @Override
            public void b() {
                loadingDialog = showLoading();
            }

            @Override
            public void c() {
                loadingDialog.dismiss();
            }

            @SuppressLint("NewApi")
            @Override
            public void a(int statusCode, String content) {
                // The raw response is logged before parsing.
                Log.i(TAG, content);
                parseTravelList(content);
            }
        });
    }

    private void parseTravelList(String content) {
        // All three lists are replaced, not appended to, so each load discards earlier entries.
        travelPlans = new ArrayList<TravelPlanList>();
        routeIds = new ArrayList<>();
        readCounts = new ArrayList<>();
        try {
            // Expects an object with a "TravelList" array. Every getString key other than
            // ALIASNAME must be present, or a JSONException jumps to the catch. In that case the
            // adapter is not set or replaced and no tip is shown.
            JSONObject jsonObject = new JSONObject(content);
            JSONArray data = jsonObject.getJSONArray("TravelList");
            for (int i = 0; i < data.length(); i++) {
                TravelPlanList travelList = new TravelPlanList();
                JSONObject planObject = data.getJSONObject(i);
                String description = planObject.getString("DESCRIPTION");
                travelList.setDescription(description);
                //此行程的阅读量
                readCount = planObject.getString("READCOUNT");
                travelList.setReadCount(readCount);
                String addTime = planObject.getString("ADDTIME");
                travelList.setAddTime(addTime);
                travelList.setIsShow(planObject.getString("ISSHOW"));
                String planName = planObject.getString("NAME");
                travelList.setTravelPlanName(planName);
                travelList.setUserid(planObject.getString("USERID"));
                travelList.setCommentNum(planObject.getString("COMMENTNUM"));
                travelList.setZanNum(planObject.getString("ZANNUM"));
                travelList.setIsCheck(planObject.getString("ISCHECK"));
                // ALIASNAME is optional. It replaces the display name only when it is non-empty
                // and the plan's USERID equals the current user. For example, NAME "A" with
                // ALIASNAME "B" shows "B" for the owner and "A" for anyone else.
                if (planObject.has("ALIASNAME")) {
                    String aliasname = planObject.getString("ALIASNAME");
                    if (!TextUtils.isEmpty(aliasname) && MyApplication.userId
                            .equals(travelList.getUserid())) {
                        travelList.setTravelPlanName(aliasname);
                    }
                }
                travelList.setDay(planObject.getString("DAY"));
                travelList.setCoverPic(planObject.getString("COVERPIC"));
                // The route id is kept only in routeIds, not in the TravelPlanList object.
                String routeId = planObject.getString("ID");
                routeIds.add(routeId);
                readCounts.add(readCount);
                travelPlans.add(travelList);
            }
            // A new adapter is built over the freshly filled travelPlans each time the list loads.
            travelPlanAdapter = new TravelPlanAdapter4(TravelPlanListActivity.this, travelPlans);

            travelPlanListView.setAdapter(travelPlanAdapter);
            // The long-press-to-delete tip is shown only after a successful parse.
            CommonUtils.showToastText(this, "小技巧：长按删除一条行程");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_public_right:
                // Opens the plan-making screen and finishes this one, so going back from it does
                // not return here.
                Intent intent = new Intent(TravelPlanListActivity.this, TravelPlanCustomized.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling.
        super.onBackPressed();
        finish();
    }
}
