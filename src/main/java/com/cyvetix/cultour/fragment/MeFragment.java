/*
 * Builds the profile screen: a header with avatar and name, a login area, and a grid of thirteen
 * menu entries. refreshUserInfo runs from onResume and from the loading dialog's listener. It
 * clears the scenic-spot share state, then requests the member's details. applyMemberJson fills
 * the name, avatar and stored preferences from the reply, marks the user logged in when the member
 * array is not empty, and appends a fourteenth share entry when a member carries spot data. Grid
 * taps with an empty user id go to login, except for entries 2 and 7. Other taps open the matching
 * screen, check guide status, or open the share menu built from the spot fields.
 */
package com.cyvetix.cultour.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.MenuItemAdapter;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.BecomeGuideActivity;
import com.cyvetix.cultour.main.FootMapActivity;
import com.cyvetix.cultour.main.GuideTravelPlanListActivity;
import com.cyvetix.cultour.main.MemberDataActivity;
import com.cyvetix.cultour.main.MyMessageActivity;
import com.cyvetix.cultour.main.MyOrderWebViewActivity;
import com.cyvetix.cultour.main.MyResourceActivity;
import com.cyvetix.cultour.main.PersonPreferenceActivity;
import com.cyvetix.cultour.main.PreferenceActivity;
import com.cyvetix.cultour.main.RedPackageActivity;
import com.cyvetix.cultour.main.TravelPlanCustomized;
import com.cyvetix.cultour.main.TravelPlanListActivity;
import com.cyvetix.cultour.main.TravelPlanOutLineActivity;
import com.cyvetix.cultour.point.ArticleListActivity;
import com.cyvetix.cultour.point.MyCommentActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ScreenUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.NoscrollGridView;
import com.cyvetix.cultour.widget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = "MainActivity";
    private TextView titleView, nameView, settingView, changeAccountView;
    private RoundImageView headImage;
    private RelativeLayout topLayout;

    private NoscrollGridView menuGrid;
    private List<String> menuItems;
    private MenuItemAdapter menuAdapter;
    private LinearLayout loginLayout;
    /**
     * Set only by applyMemberJson. It decides whether tapping the avatar opens member data and
     * whether tapping the login area opens login.
     */
    private boolean loggedIn = false;
    /**
     * Spot fields from the latest member reply. refreshUserInfo empties them before each request,
     * so they hold data only when the current reply had spot info.
     */
    private String spotId = "", spotKind = "", spotImage = "", spotAddress = "";
    private OnekeyShare oneKeyShare;


    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(), R.layout.me_fragment, null);
        settingView = (TextView) view.findViewById(R.id.tv_setting);
        settingView.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.top_title);


        changeAccountView = (TextView) view.findViewById(R.id.tv_change_account);
        changeAccountView.setOnClickListener(this);
        menuGrid = (NoscrollGridView) view.findViewById(R.id.grid_view);
        loginLayout = (LinearLayout) view.findViewById(R.id.ll);

        ViewGroup.LayoutParams lp = loginLayout.getLayoutParams();
        // The login area is 32% of the screen height, truncated. For example, 576 px on a 1800 px
        // screen.
        lp.height = (int) (ScreenUtils.getInstance().getScreenHeight(activity) * 0.32);
        loginLayout.setLayoutParams(lp);

        topLayout = (RelativeLayout) view.findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));

        // Order matters: onItemClick maps grid positions 0 to 12 to these entries by index, and
        // the share entry appended later takes position 13.
        List<String> list = Arrays.asList("我的偏好", "我的行程", "行程定制", "我的游记", "我的足迹",
                "我的评论", "我的众源", "缓存行程", "我的消息", "导游服务","我的红包","我的打赏","我的订单");
        // The entries are copied into an ArrayList because Arrays.asList returns a fixed-size
        // list, and the share entry is later added and removed.
        menuItems = new ArrayList<>(list);
        headImage = (RoundImageView) view.findViewById(R.id.head);
        nameView = (TextView) view.findViewById(R.id.name);
        // 设置透明度
        nameView.getBackground().setAlpha(77);
        menuAdapter = new MenuItemAdapter(activity, menuItems, R.layout.me_listview_item);
        menuGrid.setAdapter(menuAdapter);

        // 设置沉浸状态栏
        ViewUtils.setStatusBarTransparent(activity, topLayout, 1,true);


        // 设置监听器
        menuGrid.setOnItemClickListener(this);
        // 顶部头像设置监听事件
        headImage.setOnClickListener(this);
        // 设置登录框的单击监听事件
        loginLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 条目特殊处理
        if (position != 2 && position != 7) {
            // 如果没有登录
            if (MyApplication.userId.isEmpty()) {
                // Positions 2 and 7 skip this check and open without a user id. Any other tap with
                // an empty id opens login and stops here, including the share entry at 13.
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                return;
            }
        }

        // Position 13 can only be tapped after applyMemberJson has appended the share entry.
        switch (position) {
            case 0:
                // 我的偏好
                Intent intent = new Intent(activity, PersonPreferenceActivity.class);
                startActivity(intent);
                break;
            case 1:

                // 我的行程
                intent = new Intent(activity, TravelPlanListActivity.class);
                activity.startActivity(intent);
                break;

            case 2:
                // 行程定制
                intent = new Intent(activity, TravelPlanCustomized.class);
                activity.startActivity(intent);
                break;

            case 3:
                // 我的游记
                intent = new Intent(activity, ArticleListActivity.class);
                activity.startActivity(intent);


                break;
            case 4:
                // 我的足迹
                intent = new Intent(activity, FootMapActivity.class);
                startActivity(intent);


                break;
            case 5:
                // 我的评论
                intent = new Intent(activity, MyCommentActivity.class);
                activity.startActivity(intent);


                break;
            case 6:
                // 我的众源
                intent = new Intent(activity, MyResourceActivity.class);
                startActivity(intent);


                break;
            case 7:
                // 缓存行程
                intent = new Intent(activity, TravelPlanOutLineActivity.class);
                startActivity(intent);


                break;
            case 8:
                // 我的消息
                intent = new Intent(activity, MyMessageActivity.class);
                startActivity(intent);


                break;
            // This entry opens no screen directly; checkGuideStatus picks one from the server's
            // answer.
            case 9:
                // 导游服务
                checkGuideStatus();

                break;

            case 10:
                // 我的红包
                intent = new Intent(activity, RedPackageActivity.class);
                startActivity(intent);


                break;
            case 11:
                // 我的打赏
                PayAmountSelectActivity.start(activity);

                break;
            case 12:
                // 我的订单
                intent =new Intent(activity, MyOrderWebViewActivity.class);
                startActivity(intent);

                break;
            //景区分享
            case 13:
                showShareMenu();

                break;
        }
    }

    @Override
    protected void initContent() {
        // The listener runs refreshUserInfo, and the request's c callback dismisses this dialog.
        dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                refreshUserInfo();
            }
        });


    }

    @SuppressLint("NewApi")
    private void refreshUserInfo() {

        // 取消景区分享
        menuItems.remove("景区分享");
        // The share entry and spot fields are cleared before each request, so a member without
        // spot data does not keep a previous share entry. applyMemberJson adds the entry back when
        // the reply has spot info.
        spotId = "";
        spotKind = "";
        spotImage= "";
        spotAddress = "";
        menuAdapter.notifyDataSetChanged();

        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "MemberDetail1");
        params.a("memberId", MyApplication.userId);
        // The two-argument a callback passes the response text to applyMemberJson, c dismisses the
        // loading dialog, and the three-argument a only logs the error.
        MyApplication.abHelper.a("http://travel-host.example/app/Sys/Ajax/MobileMemberHandler.ashx?", params, new com.ab.d.i() {
            @Override
            public void b() {

            }

            @Override
            public void c() {
                dialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                Log.e(TAG, error.toString());
            }

            @Override
            @SuppressLint("NewApi")
            public void a(int statusCode, String content) {
                Log.i(TAG, content);
                applyMemberJson(content);
            }
        });
    }

    private void applyMemberJson(String json) {
        // An empty reply is treated as logged out: the name shows the login/register prompt and
        // the avatar shows the default picture.
        if (TextUtils.isEmpty(json)) {
            loggedIn = false;
            nameView.setText("登录/注册");
            headImage.setImageResource(R.drawable.head_default);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getJSONArray throws when "Member" is missing. The catch below then only prints
                // the stack trace, leaving loggedIn and the views as they were.
                JSONArray memberArray = jsonObject.getJSONArray("Member");

                if (memberArray.length() == 0) {
                    loggedIn = false;
                    nameView.setText("登录/注册");
                    headImage.setImageResource(R.drawable.head_default);

                } else {
                    // 请求成功返回数据后，登录成功
                    loggedIn = true;
                }

                // Each member in the array is applied in turn, so with several entries the last
                // one's name, avatar and preferences win.
                for (int i = 0; i < memberArray.length(); i++) {
                    JSONObject member = memberArray.getJSONObject(i);
                    // getString throws if any of these keys is absent, which ends the loop through
                    // the catch.
                    String name = member.getString("NICKNAME");
                    MyApplication.userName = name;
                    nameView.setText(name);
                    String imgUrl = member.getString("LITPIC");
                    PreferenceUtils.putString(activity, "headimage", imgUrl);

                    String phone = member.getString("MOBILE");
                    PreferenceUtils.putString(activity, "mobile", phone);

                    String sex = member.getString("SEX");
                    PreferenceUtils.putString(activity, "sex", sex);

                    JSONObject spotObject = member.getJSONObject("SPOTID");
                    // 是否有景区认证信息
                    boolean isSpot = spotObject.has("ID:");
                    if (isSpot) {

                        // The contains check stops the share entry from being appended twice when
                        // several members carry spot data.
                        if(!menuItems.contains("景区分享") ){
                            menuItems.add("景区分享");
                        }

                        // 添加景区分享
                        spotId = spotObject.getString("ID:");
                        spotKind = spotObject.getString("KINDNAME:");
                        spotImage = spotObject.getString("LITPIC:");
                        spotAddress = spotObject.getString("ADDRESS:");
                    }

                    // Saved even when there is no spot data, in which case the value cleared in
                    // refreshUserInfo is stored.
                    PreferenceUtils.putString(activity, "spotId", spotId);
                    // 刷新数据
                    menuAdapter.notifyDataSetChanged();

                    // 加载头像，设置约定
                    if (imgUrl.contains("http")) {
                        // A picture value containing "http" is used as is. Any other value is
                        // treated as a path and prefixed with the server base, e.g. "pic/a.jpg"
                        // becomes the base plus "pic/a.jpg". The full URL is also kept in
                        // MyApplication.headImageUrl.
                        imageLoader.displayWithDefault(imgUrl, headImage);
                        MyApplication.headImageUrl = imgUrl;

                    } else {
                        imageLoader.displayWithDefault("http://travel-host.example/" + imgUrl, headImage);
                        MyApplication.headImageUrl = "http://travel-host.example/" + imgUrl;
                    }

                    notifyUserName(MyApplication.userId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    private void notifyUserName(String username) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.tv_setting:
                intent = new Intent(activity, PreferenceActivity.class);
                startActivity(intent);

                break;


            case R.id.tv_change_account:
                intent = new Intent(activity, LoginActivity.class);
                // Request code 31 goes to the host activity's startActivityForResult, so any
                // result is delivered to the activity, not to this fragment.
                activity.startActivityForResult(intent, 31);
                // 切换账号时删除userid缓存
                PreferenceUtils.remove(activity, "userid");

                break;


            case R.id.head:
                //判断是否登录后，进入个人信息
                if (loggedIn) {
                    intent = new Intent(activity, MemberDataActivity.class);
                    // is_spot is set only when the latest member reply carried spot data.
                    if (!TextUtils.isEmpty(spotId)) {
                        intent.putExtra("is_spot", true);
                    }
                    startActivity(intent);
                }
                break;

            case R.id.ll:
                //未登录时进入登录页面
                if (!loggedIn) {
                    // The login area reacts only while logged out and the avatar only while logged
                    // in, so one of the two responds at any time.
                    intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent, 31);
                }
                break;

        }

    }


    /**
     * Asks the server for the current user's guide status and picks a screen from the body text.
     * The matches use equals, so a body such as "1 " with a trailing space falls to the last
     * branch and opens the application screen.
     */
    private void checkGuideStatus() {
        ApiClient.getInstance().getAjaxApi().getGuideStatus(MyApplication.userId)
                .enqueue(new retrofit2.Callback<String>() {

                    @Override
                    public void onResponse(retrofit2.Call<String> call,
                                  retrofit2.Response<String> response) {
                        // A missing body and a network failure both only show a toast; no screen
                        // opens.
                        if (response.body() == null) {
                            CommonUtils.showToastText(getActivity(),
                                    "网络访问出错...");
                        } else {
                            // login_status = 1 同意成为导游 OK
                            // login_status = 2 拒绝成为导游 再次申请
                            // login_status = 0 正在申请 正在审核中
                            // login_status = null 其他 申请
                            com.ab.f.i.c("guider", response.body());
                            String loginStatus = response.body();
                            if (loginStatus.equals("1")) {
                                // 导游服务
                                Intent intent = new Intent(activity,
                                        GuideTravelPlanListActivity.class);
                                startActivity(intent);
                            } else if (loginStatus.equals("2")) {
                                // 拒绝成为导游 再次申请
                                DialogUtils.showToast("您申请导游资格未通过审核！请重新申请");

                                Intent intent = new Intent(activity,
                                        BecomeGuideActivity.class);
                                startActivity(intent);
                            } else if (loginStatus.equals("0")) {
                                // 正在申请 正在审核中
                                DialogUtils.showToast("您申请导游资格还在审核中，请耐心等待");
                            } else {
                                // 申请
                                Intent intent = new Intent(activity,
                                        BecomeGuideActivity.class);
                                startActivity(intent);
                            }

                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                        CommonUtils.showToastText(getActivity(),
                                "网络访问出错...");
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes the header and menu reflect changes made while another
        // screen was in front.
        refreshUserInfo();
    }


    /**
     * 景区分享
     */
    private void showShareMenu() {
        // A new share builder is made on each call. The callback reads the spot fields when it
        // runs, so they reflect the latest member reply.
        oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();
        oneKeyShare
                .setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform,
                                        Platform.ShareParams paramsToShare) {

                        String platformName = platform.getName();
                        // The link points at the spot's detail page for spotId, and the text is
                        // the spot address behind a fixed prefix.
                        String url = "http://m.travel-host.example/Sys/scenceDetail.htm?scenceID=" + spotId;
                        String text = "地址:" + spotAddress;

                        paramsToShare.setShareType(4);
                        paramsToShare.setTitle(spotKind);


                        String shareImage = spotImage;
                        try {
                            // Keeps only the last path segment of the image and URL-encodes it
                            // onto the upload base. "a/b 1.jpg" gives "b+1.jpg". The result
                            // is the shared image URL.
                            String[] split = spotImage.split("/");
                            String imageUrl = split[split.length - 1];
                            shareImage = "https://admin.travel-host.example/Themes/Scripts/utf8-net/net/upload/image/" + URLEncoder.encode(imageUrl, "UTF-8");


                        } catch (UnsupportedEncodingException e) {
                            // On this exception shareImage keeps the raw spotImage value set
                            // before the try.
                            e.printStackTrace();
                        }

                        paramsToShare.setImageUrl(shareImage);

                        // QQ gets the link as the title URL. Every other platform, WeChat
                        // included, gets it as the plain URL, and all receive the same address
                        // text.
                        if (platformName.equals(QQ.NAME)) {
                            paramsToShare.setText(text);
                            paramsToShare.setTitleUrl(url);
                        } else if (platformName.equals(Wechat.NAME)){
                            paramsToShare.setText(text);
                            paramsToShare.setUrl(url);
                        } else {
                            paramsToShare.setText(text);
                            paramsToShare.setUrl(url);
                        }

                    }
                });
        // 打开一键分享菜单
        oneKeyShare.show(getActivity());
    }
}
