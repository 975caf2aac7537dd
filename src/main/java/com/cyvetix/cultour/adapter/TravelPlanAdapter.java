/*
 * Renders a travel plan as one list built from three row kinds drawn from a single ScenicSpot
 * list: day headers, tip messages and scenic spots, chosen per item by its type text. Each kind
 * has its own layout and holder class, cached in the row's tag so recycled rows skip the view
 * lookups. Spot rows lead to other screens: spot details, child-spot details, hotel details, and a
 * voice-guide player built from every spot item. Their write-guide button reports to the
 * PageCallback and is shown only when the plan's user id matches the signed-in user.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter2.PageCallback;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.GuideVoiceTextActivity;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TravelPlanAdapter extends BaseAdapter {

    private Context context;
    private List<ScenicSpot> scenicSpots;
    private String savePath = "";
    /**
     * Owner of the plan; compared with MyApplication.userId to decide whether spot rows offer the
     * write-guide button.
     */
    private final String userId;
    /**
     * Receives the list position of a spot whose write-guide button is tapped.
     */
    private PageCallback listener;
    /**
     * Passed unchanged to the voice-guide screen together with the filtered spot list.
     */
    private String title;


    public TravelPlanAdapter(Context mContext, List<ScenicSpot> scenicSpotList, String savePath, String userId, String title, PageCallback onItemClickListener) {
        context = mContext;
        scenicSpots = scenicSpotList;
        this.savePath = savePath;
        this.userId = userId;
        this.title = title;
        this.listener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return scenicSpots.size();
    }

    @Override
    public Object getItem(int position) {
        return getScenicSpot(position);
    }

    public ScenicSpot getScenicSpot(int position) {
        return scenicSpots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // The type text 景点 maps to 2 (spot row) and 信息 maps to 1 (message row). Anything else,
        // including null or empty, maps to 0 (day header).
        String type = scenicSpots.get(position).getType();

        return !TextUtils.isEmpty(type) && type.equals("景点") ? 2 : !TextUtils.isEmpty(type) && type.equals("信息") ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must stay at 3 so each value getItemViewType returns, 0 through 2, has its own
        // recycling pool.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //初始化顶部标题
        TitleHolder titleHolder;

        //消息内容
        MessageHolder messageHolder;

        //景点内容
        ScenicSpotHolder scenicHolder;


        //根据position获得ListView子项的类型数值
        int layoutPosition = getItemViewType(position);

        // The list recycles rows only within one view type, so each case can safely cast the tag
        // to its own holder class.
        switch (layoutPosition) {

            case 0:

                // With a null root, the inflated layout's own root layout params are not applied,
                // and the list supplies defaults.
                if (convertView == null) {

                    convertView = View.inflate(context, R.layout.travel_plan_detail_tem1, null);
                    titleHolder = new TitleHolder();
                    //天数
                    titleHolder.dayCount = (TextView) convertView.findViewById(R.id.tv_day_count);
                    //一日游,当天出行省市
                    titleHolder.cityNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_cityName_detail);
                    //route plan note title
                    titleHolder.noteTitle = (TextView) convertView.findViewById(R.id.tv_note);
                    //route plan note
                    titleHolder.noteContent = (TextView) convertView.findViewById(R.id.note);
                    // The holder is kept in the tag so a recycled header skips all findViewById
                    // calls.
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (TitleHolder) convertView.getTag();
                }

                //添加一日游天数,地市
                List<String> cityNameList = scenicSpots.get(position).getKindNameList();

                // The header's day label shows the item's play date string as given.
                titleHolder.dayCount.setText(scenicSpots.get(position).getPlayDate());

                // Cleared first because a recycled header still holds the previous day's generated
                // city labels.
                titleHolder.cityNameLayout.removeAllViews();

                // A null city list leaves the strip empty after the clear above.
                if (cityNameList != null) {
                    int cityNameSize = scenicSpots.get(position).getKindNameList().size();

                    for (int index = 0; index < cityNameSize; index++) {

                        TextView tv = new TextView(context);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv.setTextColor(context.getResources().getColor(R.color.new_blue_title));

                        // Cities after the first get an arrow prefix, so the list A, B, C reads
                        // A→B→C across the strip in 20 dip text.
                        if (index == 0) {
                            tv.setText(scenicSpots.get(position).getKindNameList().get(index));
                            titleHolder.cityNameLayout.addView(tv);
                        } else {
                            tv.setText("→"+scenicSpots.get(position).getKindNameList().get(index));
                            titleHolder.cityNameLayout.addView(tv);
                        }
                    }
                }

                // Header rows always hide the note title and body.
                titleHolder.noteTitle.setVisibility(View.GONE);
                titleHolder.noteContent.setVisibility(View.GONE);

                break;

            case 1:

                if (convertView == null) {

                    convertView = View.inflate(context, R.layout.guide_route_plan_message_item, null);

                    messageHolder = new MessageHolder();

                    messageHolder.characteristicTip = (LinearLayout) convertView.findViewById(R.id.characteristic_tip);
                    messageHolder.costTip = (LinearLayout) convertView.findViewById(R.id.cost_tip);
                    messageHolder.aggregateTip = (LinearLayout) convertView.findViewById(R.id.aggregate_tip);
                    messageHolder.guardiansTip = (LinearLayout) convertView.findViewById(R.id.guardians_tip);
                    messageHolder.standardsTip = (LinearLayout) convertView.findViewById(R.id.standards_tip);
                    messageHolder.friendshipTip = (LinearLayout) convertView.findViewById(R.id.friendship_tip);

                    messageHolder.messageContent = (TextView) convertView.findViewById(R.id.tv_route_plan_message_content);
                    messageHolder.messageLine = convertView.findViewById(R.id.message_line);

                    convertView.setTag(messageHolder);

                } else {
                    messageHolder = (MessageHolder) convertView.getTag();
                }

                // The divider is reset to shown and all six badges to hidden, because a recycled
                // row may still show another type's badge or a hidden last-row divider.
                messageHolder.messageLine.setVisibility(View.VISIBLE);
                messageHolder.characteristicTip.setVisibility(View.GONE);
                messageHolder.costTip.setVisibility(View.GONE);
                messageHolder.aggregateTip.setVisibility(View.GONE);
                messageHolder.guardiansTip.setVisibility(View.GONE);
                messageHolder.standardsTip.setVisibility(View.GONE);
                messageHolder.friendshipTip.setVisibility(View.GONE);

                //characteristic	cost	aggregate		guardians	standards	friendship

                String messageType = scenicSpots.get(position).getMessageType();

                // A String switch needs a non-null messageType. A value that matches no case shows
                // no badge and sets no text.
                switch (messageType) {

                    case "characteristic":
                        messageHolder.characteristicTip.setVisibility(View.VISIBLE);
                        // Every case shows its own badge, plus the item's note or the placeholder
                        // 暂无描述 when the note is empty.
                        messageHolder.messageContent.setText(TextUtils.isEmpty(scenicSpots.get(position).getNote()) ? "暂无描述" : scenicSpots.get(position).getNote());
                        break;

                    case "cost":
                        messageHolder.costTip.setVisibility(View.VISIBLE);
                        messageHolder.messageContent.setText(TextUtils.isEmpty(scenicSpots.get(position).getNote()) ? "暂无描述" : scenicSpots.get(position).getNote());
                        break;

                    case "aggregate":
                        messageHolder.aggregateTip.setVisibility(View.VISIBLE);
                        messageHolder.messageContent.setText(TextUtils.isEmpty(scenicSpots.get(position).getNote()) ? "暂无描述" : scenicSpots.get(position).getNote());
                        break;

                    case "guardians":
                        messageHolder.guardiansTip.setVisibility(View.VISIBLE);
                        messageHolder.messageContent.setText(TextUtils.isEmpty(scenicSpots.get(position).getNote()) ? "暂无描述" : scenicSpots.get(position).getNote());
                        break;

                    case "standards":
                        messageHolder.standardsTip.setVisibility(View.VISIBLE);
                        messageHolder.messageContent.setText(TextUtils.isEmpty(scenicSpots.get(position).getNote()) ? "暂无描述" : scenicSpots.get(position).getNote());
                        break;

                    case "friendship":
                        messageHolder.friendshipTip.setVisibility(View.VISIBLE);
                        messageHolder.messageContent.setText(TextUtils.isEmpty(scenicSpots.get(position).getNote()) ? "暂无描述" : scenicSpots.get(position).getNote());
                        break;
                }

                // Only the last item of the whole list hides its bottom divider, whatever its
                // neighbours are.
                if (position == scenicSpots.size() - 1) {
                    messageHolder.messageLine.setVisibility(View.GONE);
                }

                break;

            case 2:


                if (convertView == null) {

                    // Spot rows use the detail layout, and its holder collects the text, image,
                    // hotel and child-spot views.
                    convertView = View.inflate(context, R.layout.guide_travel_plan_detail_item, null);

                    scenicHolder = new ScenicSpotHolder();


                    //景点的名字
                    scenicHolder.spotName = (TextView) convertView.findViewById(R.id.tv_spot_name);
                    //景点的地址
                    scenicHolder.spotAddress = (TextView) convertView.findViewById(R.id.tv_spot_address);
                    //景点的介绍
                    scenicHolder.spotDescription = (TextView) convertView.findViewById(R.id.tv_spot_text_des);
                    //景点的默认图片
                    scenicHolder.spotImage = (ImageView) convertView.findViewById(R.id.iv_spot_image);
                    scenicHolder.joinLayout = (LinearLayout) convertView.findViewById(R.id.ll_join);

                    scenicHolder.hotelLayout = (LinearLayout) convertView.findViewById(R.id.ll_hotel);
                    scenicHolder.hotelName = (TextView) convertView.findViewById(R.id.tv_hotel);
                    scenicHolder.hotelTag = (TextView) convertView.findViewById(R.id.tv_hotel_tag);

                    //景点的小贴士
                    scenicHolder.spotTip = (TextView) convertView.findViewById(R.id.tv_spot_tip_des);

                    //撰写语音攻略
                    scenicHolder.writeGuide = (TextView) convertView.findViewById(R.id.write_guide);

                    //收听语言攻略
                    scenicHolder.listenGuide = (TextView) convertView.findViewById(R.id.listen_guide);

                    //子景点
                    scenicHolder.childSpotLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_spot);

                    // The holder is stored once per inflated view and reused on each later bind of
                    // a recycled spot row.
                    convertView.setTag(scenicHolder);
                } else {
                    scenicHolder = (ScenicSpotHolder) convertView.getTag();
                }

                // The join connector is hidden only on the final item of the whole list and shown
                // on every other spot row.
                if (position == scenicSpots.size() - 1) {
                    scenicHolder.joinLayout.setVisibility(View.GONE);
                } else {
                    scenicHolder.joinLayout.setVisibility(View.VISIBLE);
                }

                // Reset to visible first, because a recycled row may have hidden it during an
                // earlier bind.
                scenicHolder.writeGuide.setVisibility(View.VISIBLE);

                // userId must be non-null here. The button stays visible only when the plan's
                // owner is the signed-in user.
                if (!userId.equals(MyApplication.userId)) {
                    scenicHolder.writeGuide.setVisibility(View.GONE);
                }


                // Listeners are set again on every bind and capture this call's position, so a
                // recycled row never acts on its previous item.
                scenicHolder.listenGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The whole list is filtered down to spot items, and the tapped row's
                        // index is mapped into that filtered list. With types [header, spot,
                        // message, spot] and position 3, spots holds two items and selectPosition
                        // is 1.
                        int selectPosition = 0;

                        ArrayList<ScenicSpot> spots = new ArrayList<>();

                        for (int i = 0; i < scenicSpots.size(); i++) {

                            if ("景点".equals(scenicSpots.get(i).getType())) {

                                spots.add(scenicSpots.get(i));

                                if (i == position) {
                                    selectPosition = spots.size() - 1;
                                }
                            }
                        }
                        GuideVoiceTextActivity.launch(context, title, spots, selectPosition);

                    }
                });

                scenicHolder.writeGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The host decides what happens with the position; the listener must be
                        // non-null by the time of a tap.
                        listener.onPage(position);

                    }
                });

                //取区域名
                String scenicSpotName = scenicSpots.get(position).getName();
                // A null name sends the row to the branch at the end, which blanks every field
                // instead of leaving data from a recycled view.
                if (scenicSpotName != null) {
                    scenicHolder.spotName.setText(scenicSpots.get(position).getName());

                    scenicHolder.spotName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is read again at click time, so the list's contents at that
                            // moment decide which spot opens.
                            ScenicSpotActivity.start(context, scenicSpots.get(position).getId(), scenicSpots.get(position).getAllname());
                        }
                    });

                    // 景点地址
                    scenicHolder.spotAddress.setText("   地址: " + scenicSpots.get(position).getAddress());

                    //景点介绍
                    scenicHolder.spotDescription.setText("        " + scenicSpots.get(position).getContent());

                    // The tip line appears only when the item has a non-empty note.
                    if (TextUtils.isEmpty(scenicSpots.get(position).getNote())) {
                        scenicHolder.spotTip.setVisibility(View.GONE);
                    } else {
                        scenicHolder.spotTip.setVisibility(View.VISIBLE);
                        scenicHolder.spotTip.setText("        小贴士：" + scenicSpots.get(position).getNote());
                    }

                    //设置图片
                    String imageUrlPrefix = "https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/";

                    com.ab.f.i.c("获取方式", "---从网络取图片");

                    String url;

                    // An image value containing http is used as is; anything else is treated as a
                    // file name under the upload folder. getImageUrl must not be null.
                    if (scenicSpots.get(position).getImageUrl().contains("http")) {
                        url = scenicSpots.get(position).getImageUrl();
                    } else {
                        url = imageUrlPrefix + scenicSpots.get(position).getImageUrl();
                    }

                    // A loading drawable is shown until the image arrives.
                    ImageLoader.getInstance().loadWithPlaceholder(url, R.drawable.image_loading, scenicHolder.spotImage);

                    // getHotelName must not be null. A non-empty name shows the hotel block with a
                    // tappable name, and an empty one hides the block.
                    if (!scenicSpots.get(position).getHotelName().isEmpty()) {
                        scenicHolder.hotelTag.setVisibility(View.VISIBLE);
                        scenicHolder.hotelName.setVisibility(View.VISIBLE);
                        scenicHolder.hotelLayout.setVisibility(View.VISIBLE);
                        scenicHolder.hotelName.setText(scenicSpots.get(position).getHotelName());

                        scenicHolder.hotelName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The hotel id and source flag reach HotelActivity as the id and
                                // isBaidu extras.
                                Intent intent = new Intent(context, HotelActivity.class);
                                intent.putExtra("id", scenicSpots.get(position).getHotelId());
                                intent.putExtra("isBaidu", scenicSpots.get(position).getIsBaidu());
                                context.startActivity(intent);
                            }
                        });

                    } else {
                        scenicHolder.hotelLayout.setVisibility(View.GONE);
                        scenicHolder.hotelTag.setVisibility(View.GONE);
                        scenicHolder.hotelName.setVisibility(View.GONE);
                    }

                    // getChildSpots must not be null. The strip is emptied before refilling
                    // because rows are recycled.
                    final List<ScenicSpot.ChildSpot> childSpots = scenicSpots.get(position).getChildSpots();

                    scenicHolder.childSpotLayout.removeAllViews();

                    // A single child is shown as (name). Several children are split over tappable
                    // labels, so A, B, C becomes "(A、", "B、" and "C)", which together read
                    // (A、B、C).
                    if (childSpots.size() == 1) {

                        TextView subScenicSpotName = new TextView(context);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        subScenicSpotName.setLayoutParams(params1);
                        subScenicSpotName.setTextColor(Color.parseColor("#252728"));
                        subScenicSpotName.setTextSize(16);
                        subScenicSpotName.setText("(" + childSpots.get(0).getSpotName() + ")");

                        subScenicSpotName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent i = new Intent(context, JingdianActivity.class);
                                i.putExtra("id", childSpots.get(0).getSpotId());
                                // Child spots always open with isBaidu set to false, unlike the
                                // hotel link, which passes the item's flag.
                                i.putExtra("isBaidu", false);
                                context.startActivity(i);

                            }
                        });
                        scenicHolder.childSpotLayout.addView(subScenicSpotName);

                    } else if (childSpots.size() != 0) {


                        for (int index = 0; index < childSpots.size(); index++) {

                            TextView subScenicSpotName = new TextView(context);
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            subScenicSpotName.setLayoutParams(params1);
                            subScenicSpotName.setTextColor(Color.parseColor("#252728"));
                            subScenicSpotName.setTextSize(16);

                            if (index == 0) {
                                subScenicSpotName.setText("(" + childSpots.get(index).getSpotName() + "、");

                            } else if (index == childSpots.size() - 1) {
                                subScenicSpotName.setText(childSpots.get(index).getSpotName() + ")");

                            } else {
                                subScenicSpotName.setText(childSpots.get(index).getSpotName() + "、");

                            }

                            // Copied to a final local so each label's listener keeps its own
                            // index, not the loop's last value.
                            final int pos = index;
                            subScenicSpotName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent i = new Intent(context, JingdianActivity.class);
                                    i.putExtra("id", childSpots.get(pos).getSpotId());
                                    i.putExtra("isBaidu", false);
                                    context.startActivity(i);

                                }
                            });
                            scenicHolder.childSpotLayout.addView(subScenicSpotName);

                        }

                    }

                } else {
                    // Every field is blanked and the listeners are dropped, so a recycled row
                    // shows nothing from its previous item.
                    scenicHolder.spotName.setText("");
                    scenicHolder.spotName.setOnClickListener(null);
                    scenicHolder.spotAddress.setText("");
                    scenicHolder.spotDescription.setText("");
                    scenicHolder.spotTip.setVisibility(View.GONE);
                    scenicHolder.spotImage.setImageDrawable(null);
                    scenicHolder.hotelLayout.setVisibility(View.GONE);
                    scenicHolder.hotelTag.setVisibility(View.GONE);
                    scenicHolder.hotelName.setVisibility(View.GONE);
                    scenicHolder.hotelName.setOnClickListener(null);
                    scenicHolder.childSpotLayout.removeAllViews();
                }
                break;
        }
        return convertView;
    }

    /**
     * View references for a day header row, filled once at inflation.
     */
    class TitleHolder {
        LinearLayout cityNameLayout;
        TextView dayCount;
        TextView noteTitle;
        TextView noteContent;
    }

    /**
     * View references for a message row. At most one tip badge is visible after a bind.
     */
    class MessageHolder {
        //characteristic	cost	aggregate		guardians	standards	friendship

        //特色
        LinearLayout characteristicTip;
        //费用
        LinearLayout costTip;
        //集合
        LinearLayout aggregateTip;
        //守护
        LinearLayout guardiansTip;
        //标准
        LinearLayout standardsTip;
        //友好
        LinearLayout friendshipTip;

        TextView messageContent;
        View messageLine;
    }

    /**
     * View references for a scenic spot row, including the containers that receive generated child
     * labels.
     */
    class ScenicSpotHolder {
        //景点名称
        TextView spotName;
        //景点地址
        TextView spotAddress;
        //景点描述
        TextView spotDescription;
        //景点的小贴士
        TextView spotTip;
        //景点的默认图片
        ImageView spotImage;
        /**
         * Connector shown below every spot row except the last item of the list.
         */
        LinearLayout joinLayout;
        TextView listenGuide;
        TextView writeGuide;
        LinearLayout hotelLayout;
        //酒店名称
        TextView hotelName;
        TextView hotelTag;
        //子景点
        LinearLayout childSpotLayout;

    }
}
