/*
 * Builds the home screen's feature grid. bind looks up the views, wires the culture-channel and
 * mini-program image shortcuts, and splits the module labels and icons into pages of 8 grid cells
 * inside a ViewPager. It also moves an indicator when the page changes. One grid click listener
 * serves every page and tells the pages apart through currentPage, which the page-change listener
 * updates. Each cell either starts an activity, sends the user to login first when userId is
 * empty, or opens a choice dialog whose listener reads the dialog field. Several paths cast
 * context to MainContentActivity, so the holder must live in that activity.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ModuleGridAdapter;
import com.cyvetix.cultour.adapter.ModulePagerAdapter;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.DestinationActivity;
import com.cyvetix.cultour.main.FootMapActivity;
import com.cyvetix.cultour.main.HotelReservationWebViewActivity;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.NearByServiceActivity;
import com.cyvetix.cultour.main.NormalWebViewActivity;
import com.cyvetix.cultour.main.RecommendedRouteActivity;
import com.cyvetix.cultour.main.ResourceCollectionActivity;
import com.cyvetix.cultour.main.ShoppingMallActivity;
import com.cyvetix.cultour.main.ShowAllLocalDiaryActivity;
import com.cyvetix.cultour.main.SpotTicketWebViewActivity;
import com.cyvetix.cultour.main.TravelPlanCustomized;
import com.cyvetix.cultour.main.XYWebViewActivity;
import com.cyvetix.cultour.main.group_footprint.GroupLocationIndexActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Module;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.utils.DialogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ModuleViewHolder extends ItemViewHolder<Module> {
    /**
     * Assigned when the trip-planning choice dialog is built; customizeClickListener dismisses it,
     * so it is always set before that listener can fire.
     */
    private AlertDialog dialog;
    /**
     * 模块的ViewPager页面卡
     */
    private ViewPager moduleViewPager;
    private ImageView cultureChannelView;
    /**
     * 长征印记小程序
     */
    private ImageView longMarchView;
    /**
     * 页面卡的adapter
     */
    private ModulePagerAdapter pagerAdapter;

    /**
     * Rebuilt in bind from labelNames and iconIds, which each hold 14 entries in matching order.
     */
    private List<String> labelList;
    private List<Integer> iconList;
    private List<View> pageViews;
    /**
     * 模块名称
     */
    private String[] labelNames = {"目的地", "查周边", "排行程", "跟我走", "发游记", "参与建",
            "群迹谱", "兴业金融", "看足迹", "订酒店", "购门票", "逛商城", "查交通", "查天气"};
    /**
     * 模块图标
     */
    private Integer[] iconIds = {
            R.drawable.ic_destination,
            R.drawable.ic_round,
            R.drawable.ic_route_of_travel,
            R.drawable.ic_route,
            R.drawable.ic_travel_note,
            R.drawable.ic_resource_collection,
            R.drawable.ic_group_footprint,
            R.drawable.ic_menu_xy,
            R.drawable.ic_foot_mark,
            R.drawable.ic_hotel_reservation,
            R.drawable.ic_buy_ticket,
            R.drawable.ic_go_shopping,
            R.drawable.ic_search_traffic,
            R.drawable.ic_weather_forecast};
    /**
     * 指示器
     */
    private View indicator;
    /**
     * 指示器的背景
     */
    private View indicatorBackground;
    /**
     * 当前所在页面卡的位置
     */
    private int currentPage = 0;

    /**
     * Index 0 plans by destination and index 1 plans by culture theme; customizeClickListener
     * branches on these indices.
     */
    private String[] customizeOptions = {"按目的地定制", "按文化主题定制"};
    /**
     * A checked item of -1 makes setSingleChoiceItems show no item preselected. The value never
     * changes, so every dialog opens with nothing checked.
     */
    private int checkedOption = -1;
    /**
     * 点击排行程时弹出的定制方式选择Dialog的点击响应
     */
    private DialogInterface.OnClickListener customizeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The dialog closes before anything starts. Any index other than 0 takes the web-page
            // branch.
            dialog.dismiss();
            if (i == 0) {// 选择了“按目的地定制”
                context.startActivity(new Intent(context, TravelPlanCustomized.class));
            } else {// 选择了“按文化主题定制”
                Intent intent = new Intent(context, NormalWebViewActivity.class);
                intent.putExtra("url", "http://m.travelsite.example/Sys/CultureIndex.html");
                context.startActivity(intent);
            }

        }
    };

    /**
     * 网格中的点击事件;
     */

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        // The same listener is attached to every page's GridView, and position counts from 0 on
        // each page. currentPage therefore decides which switch runs: position 0 means the first
        // label on page 0 but the ninth label on page 1.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (currentPage == 0) {// 处于viewpager页面index的第一页
                // Cases 0 to 7 follow the first 8 entries of labelNames and iconIds.
                switch (position) {
                    case 0:
                        // The request codes 10, 20 and 30 tag the results that MainContentActivity
                        // receives in onActivityResult; the cast fails if context is any other
                        // type.
                        Intent intent1 = new Intent(context, DestinationActivity.class);
                        ((MainContentActivity) context).startActivityForResult(intent1, 10);
                        break;
                    case 1:
                        Intent intent = new Intent(context, NearByServiceActivity.class);
                        ((MainContentActivity) context).startActivityForResult(intent, 20);
                        break;
                    case 2:
                        // A new dialog is built on each tap. Choosing an item goes to
                        // customizeClickListener, which reads the dialog field set on the next
                        // line.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
                        builder.setTitle("方式选择")
                                .setSingleChoiceItems(customizeOptions, checkedOption, customizeClickListener);
                        dialog = builder.create();
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                        break;
                    case 3:
                        Intent intent2 = new Intent(context, RecommendedRouteActivity.class);
                        ((MainContentActivity) context).startActivityForResult(intent2, 30);
                        break;
                    case 4:
                        // Resets the shared scenic spot in the DataTransfer singleton to null
                        // before the diary flow starts.
                        DataTransfer.getInstance().setMScenicSpot(null);
                        // An empty userId is treated as logged out, so the user is sent to
                        // LoginActivity; cases 5 and 6 use the same gate. userId must not be null,
                        // or isEmpty throws.
                        if (MyApplication.userId.isEmpty()) {
                            Intent intent3 = new Intent(context, LoginActivity.class);
                            context.startActivity(intent3);
                        } else {
                            // 本地没有游记时先显示“发游记”须知，否则直接进入
                            List<TravelNoteTitle> travelNoteTitles = DataSupport.where("1 = 1").find(TravelNoteTitle.class);
                            // The where clause "1 = 1" matches every row, so the list holds all
                            // locally saved TravelNoteTitle records. An empty list means no diary
                            // exists yet, so the notice dialog appears first. Its positive button
                            // continues to openDiaryOrEdit and its negative button does nothing.
                            if (travelNoteTitles.size() <= 0) {
                                View noTravelNoteView = LayoutInflater.from(context).inflate(R.layout.travel_diary_attention_view, null);
                                AlertDialog noTravelNoteDialog = DialogUtils.createDialogBuilder(context)
                                        .setTitle("“发游记”须知：")
                                        .setView(noTravelNoteView)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ShowAllLocalDiaryActivity.openDiaryOrEdit(context);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).create();
                                noTravelNoteDialog.getWindow().setGravity(Gravity.CENTER);
                                noTravelNoteDialog.show();
                            } else {
                                ShowAllLocalDiaryActivity.openDiaryOrEdit(context);
                            }

                        }
                        break;
                    case 5:
                        if (MyApplication.userId.isEmpty()) {
                            Intent intent6 = new Intent(context, LoginActivity.class);
                            context.startActivity(intent6);
                        } else {
                            context.startActivity(new Intent(context, ResourceCollectionActivity.class));
                        }
                        break;
                    case 6:
                        if (MyApplication.userId.isEmpty()) {
                            Intent intent5 = new Intent(context, LoginActivity.class);
                            context.startActivity(intent5);
                        } else {
                            Intent intent4 = new Intent(context, GroupLocationIndexActivity.class);
                            context.startActivity(intent4);
                        }
                        break;
                    case 7:
                        // The page address travels in the "url" extra, the same key the other
                        // web-view screens in this listener use.
                        Intent intent8 = new Intent(context, XYWebViewActivity.class);
                        intent8.putExtra("url", "https://g.cib.com.cn/mobile?from=K2");
                        context.startActivity(intent8);
                        break;

                }
            } else {// 处于viewpager页面index的第二页
                // 点击模块列表的第二个页面的触发事件(网格)
                switch (position) {
                    // Second page: positions 0 to 5 follow labelNames entries 8 to 13, the last
                    // six of the 14.
                    case 0:
                        FootMapActivity.start(context);
                        break;
                    case 1:
                        Intent intent10 = new Intent(context, HotelReservationWebViewActivity.class);
                        context.startActivity(intent10);
                        break;
                    case 2:
                        Intent intent11 = new Intent(context, SpotTicketWebViewActivity.class);
                        context.startActivity(intent11);
                        break;
                    case 3:
                        Intent intent9 = new Intent(context, ShoppingMallActivity.class);
                        intent9.putExtra("url", "http://mall.shop-platform.example");
                        context.startActivity(intent9);
                        break;
                    case 4:
                        Intent intent12 = new Intent(context, NormalWebViewActivity.class);
                        intent12.putExtra("url", "http://m.travel-portal.example/App/Traffic");
                        context.startActivity(intent12);
                        break;
                    case 5:
                        Intent intent13 = new Intent(context, NormalWebViewActivity.class);
                        intent13.putExtra("url", "http://service.travel-portal.example");
                        context.startActivity(intent13);
                        break;
                }
            }
        }
    };

    public ModuleViewHolder(final Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
    }

    @Override
    public void bind(Module model, int position) {

        /**
         * 模块的ViewPager页面卡
         */
        moduleViewPager = (ViewPager) findView(R.id.module_viewpager);
        indicator = findView(R.id.module_indicator);
        indicatorBackground = findView(R.id.module_indicator_bg);
        currentPage = 0;

        cultureChannelView = (ImageView) findView(R.id.culture_channel);
        cultureChannelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainContentActivity) context).startLocating();
            }
        });
        // The tap builds a launch request for the release build of a mini program and sends it
        // through an API object created for appId.
        longMarchView = (ImageView) findView(R.id.iv_long_march);
        longMarchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";//小程序的用户名,原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }

        });
        labelList = Arrays.asList(labelNames);
        iconList = Arrays.asList(iconIds);
        pageViews = new ArrayList<>();
        // Integer division gives 14 / 8 + 1 = 2 pages. ModuleGridAdapter receives the page index i
        // and a page size of 8.
        for (int i = 0; i < labelList.size() / 8 + 1; i++) {
            // 页面卡的来源，里面是网格布局，存在一个list中
            GridView gridView = (GridView) View.inflate(context, R.layout.module_gridview, null);
            gridView.setAdapter(new ModuleGridAdapter(context, R.layout.module_grid_item, labelList, iconList, i, 8));
            // 模块的点击事件
            gridView.setOnItemClickListener(gridItemClickListener);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); //设置点击时背景为透明色
            pageViews.add(gridView);
        }
        pagerAdapter = new ModulePagerAdapter(pageViews);
        /*
         *图标模块的页面卡
         */
        moduleViewPager.setAdapter(pagerAdapter);

        // Moves the indicator back to its starting offset so that it matches the pager, which
        // starts on page 0.
        indicator.animate().translationX(0).setDuration(500).setInterpolator(new OvershootInterpolator()).start();
        moduleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the selected page here is what steers gridItemClickListener to the right
                // switch.
                currentPage = position;
                if (position == 0) {
                    indicator.animate().translationX(0).setDuration(500).setInterpolator(new OvershootInterpolator()).start();
                } else if (position == 1) {
                    // Moves the indicator to the right end of its track; for example, a 120 px
                    // background and a 40 px indicator give a translation of 80 px. Pages other
                    // than 0 and 1 leave the indicator where it is.
                    indicator.animate().translationX(indicatorBackground.getWidth() - indicator.getWidth()).setDuration(500).setInterpolator(new OvershootInterpolator()).start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
