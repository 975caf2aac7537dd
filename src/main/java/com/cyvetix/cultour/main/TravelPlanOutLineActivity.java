/*
 * Lists the routes cached in the local SaveRoute table, opens a route's detail on tap, and deletes
 * cached rows on confirmed long press. The routes list is the same instance handed to the adapter.
 * Every change therefore goes through clear and addAll, followed by notifyDataSetChanged, instead
 * of assigning a new list.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.adapter.TravelPlanOutlineAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.SaveRoute;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class TravelPlanOutLineActivity extends BaseActivity implements View.OnClickListener{

    private static String TAG = "TravelPlanOutLineActivity";
    private RelativeLayout topBar;
    private ImageButton backButton;
    private TextView titleView;
    private ListView listView;
    private List<SaveRoute> routes;
    private TravelPlanOutlineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_plan_list);
        listView = (ListView) findViewById(R.id.lv_travel_plan);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("缓存行程");

        topBar = (RelativeLayout) findViewById(R.id.top);
        ViewUtils.setStatusBarTransparent(this, topBar, 1, true);
        // Loaded once when the screen is created, in the table's default order.
        routes = DataSupport.findAll(SaveRoute.class);
        adapter = new TravelPlanOutlineAdapter(this, routes , R.layout.travel_plan_list_outline_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TravelPlanOutLineActivity.this, TravelPlanDetailActivity.class);
                intent.putExtra("routeId", routes.get(position).getRouteId());
                // Passes the route id with inLocal set to true, unlike the server-backed list
                // screen.
                intent.putExtra("inLocal",true);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                ConfirmDialog.showConfirmDialog(TravelPlanOutLineActivity.this, "您确定要删除吗？", new com.ab.b.a_2.a_3() {
                    @Override
                    public void a() {
                        //确定
                        DataSupport.deleteAll(SaveRoute.class, "RouteId = ?", routes.get(position).getRouteId());
                        List<SaveRoute> newRourte = DataSupport.findAll(SaveRoute.class);
                        routes.clear();
                        routes.addAll(newRourte);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void b() {
                        //取消
                        // 保留适配器持有的同一个列表，只刷新其内容
                        List<SaveRoute> savedRoutes = DataSupport.findAll(SaveRoute.class);
                        routes.clear();
                        routes.addAll(savedRoutes);
                        adapter.notifyDataSetChanged();
                    }
                });

                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so it is the only id handled.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
