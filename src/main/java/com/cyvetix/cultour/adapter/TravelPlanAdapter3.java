/*
 * Binds a travel plan's flat list of ScenicSpot rows to a list adapter with two row layouts: day
 * header rows and spot rows, chosen per row by getItemViewType. getView reuses each layout through
 * a holder kept in the view tag, hides every optional section and then shows only what the current
 * row's data calls for. Spot rows show traffic legs, an image, a hotel, a restaurant and child
 * spots, and their click handlers open detail screens or a reservation web page. Comparing
 * MyApplication.userId with the userId passed in decides the owner-only hotel labels, the hotel
 * URL and the diary button, whose clicks are handed back to the caller's listener.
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
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.HotelReservationWebViewActivity;
import com.cyvetix.cultour.main.TravelMapActivity;
import com.cyvetix.cultour.model.RouteTraffic;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.point.FoodActivity;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter over a mixed list in which header rows and spot rows sit in one sequence, so a spot's
 * day is found by its position relative to the header rows before it.
 */
public class TravelPlanAdapter3 extends BaseAdapter {

    /**
     * When true, header rows show the row's play date; when false, they show a "DAY n" label built
     * from the row name. Only setShowPlayDate changes it, and the next getView picks up the
     * change.
     */
    private boolean showPlayDate = false;

    private Context context;
    /**
     * The caller's list reference is stored as passed, so getCount, getView and every click
     * handler read the list's contents at the moment they run.
     */
    private List<ScenicSpot> scenicSpots;
    private OnItemWriteDiaryListener writeDiaryListener;
    private OnItemReadDiaryListener readDiaryListener;
    private String routeId;
    /**
     * Owner of the plan being shown; when it equals MyApplication.userId, hotel order labels, the
     * order-aware hotel URL and the diary button are enabled.
     */
    private final String userId;
    /**
     * Directory of cached images, used only when isLocal is true; each file name is derived from a
     * digest of the image URL.
     */
    private String savePath = "";

    /**
     * True makes rows load images from savePath instead of the network and hides the diary button
     * even for the owner.
     */
    private boolean isLocal;

    /**
     * Callback for a diary button press, given the adapter position of the pressed spot row.
     */
    public interface OnItemWriteDiaryListener {
        void onWriteDiary(int position);
    }

    /**
     * Callback for reading a diary, given the adapter position read from the clicked view's tag.
     */
    public  interface OnItemReadDiaryListener {
        void onReadDiary(int position);
    }
    /**
     * Reads the Integer position that getView stored as the view's tag and forwards it to
     * readDiaryListener if one is set.
     */
    private View.OnClickListener readDiaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            if(readDiaryListener != null) {
                readDiaryListener.onReadDiary(position);
            }
        }
    };

    /**
     * Attached once to each spot row's diary layout when the row is inflated; the position is read
     * from the tag that every bind overwrites, so a reused row reports the position it currently
     * shows.
     */
    private View.OnClickListener writeDiaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            if(writeDiaryListener != null) {
                writeDiaryListener.onWriteDiary(position);
            }
        }
    };

    /**
     * Returns the ScenicSpot at the position, with List.get's IndexOutOfBoundsException for
     * positions outside the list.
     */
    @Override
    public Object getItem(int position) {
        return getScenicSpot(position);
    }

    /**
     * Stores the list, image mode, cache directory, owner id and route id; routeId is only sent in
     * the hotel room URL built for the owner.
     */
    public TravelPlanAdapter3(Context mContext, List<ScenicSpot> scenicSpotList, boolean inLocal, String savePath, String userId,String routeId) {
        context = mContext;
        scenicSpots = scenicSpotList;
        this.savePath = savePath;
        this.isLocal = inLocal;
        this.routeId = routeId;
        this.userId = userId;
    }

    /**
     * Counts header rows and spot rows together, since both live in the same list.
     */
    public int getCount() {
        return scenicSpots.size();
    }

    public ScenicSpot getScenicSpot(int position) {
        return scenicSpots.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever rows are inserted or
     * removed before it.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows whose type is exactly the literal "景点" are spot rows (1); a null, empty or any other
     * type is a header row (0).
     */
    public int getItemViewType(int position) {
        String type = scenicSpots.get(position).getType();
        if (TextUtils.isEmpty(type) || !type.equals("景点")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Must cover both values getItemViewType returns, so a reused convertView always has the
     * layout of the row being bound.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Binds one row by first picking its layout from getItemViewType and then resetting and
     * filling that layout's holder; getItemViewType returns only 0 or 1, so one of the two cases
     * always runs.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            default:
                break;
            /**
             *
             *  day标题行
             */
            case 0: {
                // Header layout is inflated only when no reusable view is supplied; otherwise the
                // holder saved in its tag skips the findViewById lookups.
                TitleHolder titleHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.travel_plan_detail_tem1, null);
                    titleHolder = new TitleHolder();
                    titleHolder.dayCountText = (TextView) convertView.findViewById(R.id.tv_day_count);
                    titleHolder.cityNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_cityName_detail);
                    titleHolder.noteTitle = (TextView) convertView.findViewById(R.id.tv_note);
                    titleHolder.noteText = (TextView) convertView.findViewById(R.id.note);
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (TitleHolder) convertView.getTag();
                }
                // City names for this day; a null list skips both the city labels and the note.
                List<String> cityNameList = scenicSpots.get(position).getKindNameList();
                if (showPlayDate) {
                    titleHolder.dayCountText.setText(scenicSpots.get(position).getPlayDate());
                } else {
                    // E.g. a name of "[3]" becomes "DAY 3" through formatDayLabel.
                    titleHolder.dayCountText.setText(formatDayLabel(scenicSpots.get(position).getName()));
                }

                // A reused header still holds the last row's city labels and note, so they are
                // cleared and hidden before binding.
                titleHolder.cityNameLayout.removeAllViews();
                titleHolder.noteTitle.setVisibility(View.GONE);
                titleHolder.noteText.setVisibility(View.GONE);
                if (cityNameList != null) {
                    // Builds one 20dip TextView per city in the layout; the first is plain and
                    // later ones get a leading "、", so ["A", "B"] renders as "A" then "、B".
                    int cityNameSize = scenicSpots.get(position).getKindNameList().size();
                    titleHolder.cityNameLayout.removeAllViews();
                    for (int i = 0; i < cityNameSize; i++) {
                        TextView tv = new TextView(context);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv.setTextColor(context.getResources().getColor(R.color.new_blue_title));
                        if (i == 0) {
                            tv.setText(scenicSpots.get(position).getKindNameList().get(i));
                            titleHolder.cityNameLayout.addView(tv);
                        } else {
                            tv.setText("、" + scenicSpots.get(position).getKindNameList().get(i));
                            titleHolder.cityNameLayout.addView(tv);
                        }
                    }

                    // A non-empty note shows both note views with the note text placed in
                    // noteTitle; a null note leaves them hidden from the reset above.
                    if(scenicSpots.get(position).getNote() != null) {
                        if(!scenicSpots.get(position).getNote().isEmpty()) {
                            System.out.println("备注: " + scenicSpots.get(position).getNote());
                            titleHolder.noteTitle.setVisibility(View.VISIBLE);
                            titleHolder.noteText.setVisibility(View.VISIBLE);
                            titleHolder.noteTitle.setText(scenicSpots.get(position).getNote());
                        } else {
                            titleHolder.noteTitle.setVisibility(View.GONE);
                            titleHolder.noteText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }

            /**
             *
             *  普通item 行
             */
            case 1: {
                ScenicHolder scenicHolder;
                if (convertView == null) {
                    // Spot layout is inflated once per new view and every child is cached in the
                    // holder; the diary click listener is attached here, not on each bind.
                    convertView = View.inflate(context, R.layout.travel_plan_detail_item2, null);
                    scenicHolder = new ScenicHolder();
                    scenicHolder.name = (TextView) convertView.findViewById(R.id.tv_spot_name);
                    scenicHolder.address = (TextView) convertView.findViewById(R.id.tv_spot_address);
                    scenicHolder.textDescription = (TextView) convertView.findViewById(R.id.tv_spot_text_des);
                    scenicHolder.image = (ImageView) convertView.findViewById(R.id.iv_spot_image);
                    scenicHolder.joinLayout = (LinearLayout) convertView.findViewById(R.id.ll_join);
                    scenicHolder.hotelLayout = (LinearLayout) convertView.findViewById(R.id.ll_hotel);
                    scenicHolder.hotelName = (TextView) convertView.findViewById(R.id.tv_hotel);
                    scenicHolder.hotelTag = (TextView) convertView.findViewById(R.id.tv_hotel_tag);
                    scenicHolder.writeDiaryLayout = (LinearLayout) convertView.findViewById(R.id.ll_write_route_diary);
                    scenicHolder.writeDiaryButton = (TextView) convertView.findViewById(R.id.bt_write_route_diary);
                    scenicHolder.writeDiaryLayout.setOnClickListener(writeDiaryClickListener);
                    scenicHolder.childSpotLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_spot);
                    scenicHolder.restaurantLayout = (LinearLayout) convertView.findViewById(R.id.ll_restaurant);
                    scenicHolder.restaurantName = (TextView) convertView.findViewById(R.id.tv_restaurant);
                    scenicHolder.startTrafficLayout = convertView.findViewById(R.id.ll_start_traffic);
                    scenicHolder.endTrafficLayout = convertView.findViewById(R.id.ll_end_traffic);
                    scenicHolder.startTrafficIcon = convertView.findViewById(R.id.iv_start_traffic);
                    scenicHolder.endTrafficIcon = convertView.findViewById(R.id.iv_end_traffic);
                    scenicHolder.startTrafficProcess = convertView.findViewById(R.id.tv_start_traffic_process);
                    scenicHolder.startTrafficTime = convertView.findViewById(R.id.tv_start_traffic_time);
                    scenicHolder.endTrafficProcess = convertView.findViewById(R.id.tv_end_traffic_process);
                    scenicHolder.endTrafficTime = convertView.findViewById(R.id.tv_end_traffic_time);
                    scenicHolder.middleStartTrafficProcess = convertView.findViewById(R.id.tv_middle_start_traffic_process);
                    scenicHolder.middleStartTrafficTime = convertView.findViewById(R.id.tv_middle_start_traffic_time);
                    scenicHolder.middleEndTrafficProcess = convertView.findViewById(R.id.tv_middle_end_traffic_process);
                    scenicHolder.middleEndTrafficTime = convertView.findViewById(R.id.tv_middle_end_traffic_time);

                    convertView.setTag(scenicHolder);
                } else {
                    scenicHolder = (ScenicHolder) convertView.getTag();
                }
                // 设置起始交通信息
                scenicHolder.startTrafficLayout.setVisibility(View.GONE);
                // Hides all traffic sections first, because a reused row may still show legs from
                // the spot it displayed before.
                scenicHolder.endTrafficLayout.setVisibility(View.GONE);
                scenicHolder.middleStartTrafficProcess.setVisibility(View.GONE);
                scenicHolder.middleStartTrafficTime.setVisibility(View.GONE);
                scenicHolder.middleEndTrafficProcess.setVisibility(View.GONE);
                scenicHolder.middleEndTrafficTime.setVisibility(View.GONE);
                // Start leg is shown only when the spot says it has one; getStartTraffic is read
                // only in that case.
                if (scenicSpots.get(position).isHaveStartTraffic()) {
                    RouteTraffic trafficInfo = scenicSpots.get(position).getStartTraffic();
                    scenicHolder.startTrafficLayout.setVisibility(View.VISIBLE);
                    // Type 0 picks the train icon; every other type value picks the flight icon.
                    if (trafficInfo.getType() == 0) {
                        scenicHolder.startTrafficIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_train));
                    } else {
                        scenicHolder.startTrafficIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_flight));
                    }
                    // Leg text has the form "number：start→end", e.g. number G1, stations A and B
                    // give "G1：A→B".
                    scenicHolder.startTrafficProcess.setText(trafficInfo.getNo() + "：" + trafficInfo.getStartStation() + "→"
                            + trafficInfo.getEndStation());
                    scenicHolder.startTrafficTime.setText("出发时间：" + trafficInfo.getStartTime() + "→到达时间：" + trafficInfo.getEndTime());

                    // A non-empty middle number marks a second leg for a transfer, shown with the
                    // same number, stations and times format in the middle views.
                    if (!TextUtils.isEmpty(trafficInfo.getMNo())) {
                        scenicHolder.middleStartTrafficProcess.setVisibility(View.VISIBLE);
                        scenicHolder.middleStartTrafficTime.setVisibility(View.VISIBLE);
                        scenicHolder.middleStartTrafficProcess.setText(trafficInfo.getMNo() + "：" + trafficInfo.getMStartStation()
                                + "→" + trafficInfo.getMEndStation());
                        scenicHolder.middleStartTrafficTime.setText("出发时间：" + trafficInfo.getMStartTime() + "→到达时间："
                                + trafficInfo.getMEndTime());
                    }
                }

                // 设置结束交通信息
                if (scenicSpots.get(position).isHaveEndTraffic()) {
                    // End leg is bound the same way as the start leg, into its own layout and
                    // middle views.
                    RouteTraffic trafficInfo = scenicSpots.get(position).getEndTraffic();
                    scenicHolder.endTrafficLayout.setVisibility(View.VISIBLE);
                    if (trafficInfo.getType() == 0) {
                        scenicHolder.endTrafficIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_train));
                    } else {
                        scenicHolder.endTrafficIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_flight));
                    }
                    scenicHolder.endTrafficProcess.setText(trafficInfo.getNo() + "：" + trafficInfo.getStartStation() + "→"
                            + trafficInfo.getEndStation());
                    scenicHolder.endTrafficTime.setText("出发时间：" + trafficInfo.getStartTime() + "→到达时间：" + trafficInfo.getEndTime());
                    if (!TextUtils.isEmpty(trafficInfo.getMNo())) {
                        scenicHolder.middleEndTrafficProcess.setVisibility(View.VISIBLE);
                        scenicHolder.middleEndTrafficTime.setVisibility(View.VISIBLE);
                        scenicHolder.middleEndTrafficProcess.setText(trafficInfo.getMNo() + "：" + trafficInfo.getMStartStation()
                                + "→" + trafficInfo.getMEndStation());
                        scenicHolder.middleEndTrafficTime.setText("出发时间：" + trafficInfo.getMStartTime() + "→到达时间："
                                + trafficInfo.getMEndTime());
                    }
                }


                // Connector section is hidden for the last row in the list and shown for every
                // other row.
                scenicHolder.joinLayout.setVisibility(position == scenicSpots.size() - 1 ? View.GONE : View.VISIBLE);


                // Name, address, description, image, hotel, restaurant, child spots and the diary
                // button are bound only when the spot has a name; with a null name these views
                // keep whatever a reused row last showed.
                String scenicSpotName = scenicSpots.get(position).getName();
                if (scenicSpotName != null) {
                    scenicHolder.name.setText(scenicSpots.get(position).getName());
                    // Opens the spot detail screen with the id and full name read from the list at
                    // click time.
                    scenicHolder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScenicSpotActivity.start(context, scenicSpots.get(position).getId(), scenicSpots.get(position).getAllname());
                        }
                    });
                    scenicHolder.address.setText("   地址: " + scenicSpots.get(position).getAddress());
                    scenicHolder.textDescription.setText("        " + scenicSpots.get(position).getContent());
                    // Local mode maps the image URL to a cached file in savePath instead of
                    // fetching it.
                    if (isLocal) {
                        com.ab.f.i.c("获取方式", "---从本地取图片");
                        // The cache file name is the digest string with its first ten characters
                        // dropped, joined to savePath with "/".
                        String markStr = CommonUtils.md5(scenicSpots.get(position).getImageUrl());
                        String temp = markStr.substring(10);
                        com.ab.f.i.c("图片", temp);
                        File markFile = new File(savePath + "/" + temp);
                        // 显示图文信息
                        ImageLoader.getInstance().displayFile(markFile, R.drawable.image_loading, scenicHolder.image);
                    } else {
                        com.ab.f.i.c("获取方式", "---从网络取图片");
                        String imgPath;
                        // URLs containing "http" are used as they are; any other value is treated
                        // as a file name under a fixed upload base URL.
                        if (scenicSpots.get(position).getImageUrl().contains("http")){
                            imgPath = scenicSpots.get(position).getImageUrl();
                        }else {
                            imgPath = "https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/"+scenicSpots.get(position).getImageUrl();
                        }
                        ImageLoader.getInstance().loadWithPlaceholder(imgPath, R.drawable.image_loading, scenicHolder.image);
                    }
                    // The hotel section appears only for a non-empty hotel name and is hidden
                    // otherwise.
                    if (!scenicSpots.get(position).getHotelName().isEmpty()) {
                        scenicHolder.hotelLayout.setVisibility(View.VISIBLE);

                        // Only the owner sees the order state: a source state of 2 with an order
                        // id appends an ordered mark, and state 2 without one shows the name in
                        // red with a not-ordered mark.
                        if(MyApplication.userId.equals(userId)) {
                            if(scenicSpots.get(position).getHotelSourceState() == 2) {
                                if(!TextUtils.isEmpty(scenicSpots.get(position).getOrderId())) {
                                    scenicHolder.hotelName.setTextColor(Color.parseColor("#252728"));
                                    scenicHolder.hotelName.setText(scenicSpots.get(position).getHotelName() + "（已下单)");

                                } else {

                                    scenicHolder.hotelName.setTextColor(Color.RED);
                                    scenicHolder.hotelName.setText(scenicSpots.get(position).getHotelName() + "（未下单）");

                                }
                            } else {
                                scenicHolder.hotelName.setTextColor(Color.parseColor("#252728"));
                                scenicHolder.hotelName.setText(scenicSpots.get(position).getHotelName());
                            }
                        } else {
                            scenicHolder.hotelName.setTextColor(Color.parseColor("#252728"));
                            scenicHolder.hotelName.setText(scenicSpots.get(position).getHotelName());
                        }

                        // The target depends on the source state at click time: 2 opens the
                        // reservation web page, 1 opens HotelActivity with the "isBaidu" extra
                        // true, and any other value opens it with the extra false.
                        scenicHolder.hotelName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(scenicSpots.get(position).getHotelSourceState() == 2) {
                                    Intent intent = new Intent(context, HotelReservationWebViewActivity.class);
                                    String url;
                                    // For the owner, an existing order id opens the order detail
                                    // page; otherwise a room booking page is built carrying the
                                    // route and day.
                                    if(userId.equals(MyApplication.userId)) {
                                        if(!TextUtils.isEmpty(scenicSpots.get(position).getOrderId())) {
                                            url = "http://m.tourism.example/Order/OrderDetail?OrderIdField=" + scenicSpots.get(position).getOrderId();
                                        } else {
                                            // 向前查找该项所属的天（地名行）
                                            String dayname = "";
                                            // Walks back from this row to index 0 and takes the
                                            // first row typed "地名" as the day this hotel belongs
                                            // to, URL-encoding its name as UTF-8; if none is
                                            // found, or encoding fails, dayname stays empty.
                                            for(int j = position; j >= 0; j--) {
                                                if(scenicSpots.get(j).getType().equals("地名")) {
                                                    try {
                                                        dayname = URLEncoder.encode(scenicSpots.get(j).getName(), "UTF-8");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                }
                                            }
                                            // Arrival is today's device date and departure is the
                                            // next day, both as yyyy-MM-dd; Calendar.add rolls
                                            // month and year, so the 31st of a month is followed
                                            // by the 1st of the next.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            Calendar cal = Calendar.getInstance();
                                            String str = sdf.format(cal.getTime());
                                            cal.add(Calendar.DATE,1);
                                            String arrivalDateField = sdf.format(cal.getTime());
                                            // HotelName and Address go through
                                            // TravelMapActivity.encodeQueryValue, while routeId
                                            // and dayname are appended after the fixed result-type
                                            // list.
                                            url = "http://m.tourism.example/Home/RoomInfo?HotelId=" + scenicSpots.get(position).getHotelId()+
                                                    "&HotelName=" + TravelMapActivity.encodeQueryValue(scenicSpots.get(position).getHotelName()) + "&Address=" + TravelMapActivity.encodeQueryValue(scenicSpots.get(position).getHotelAddress())+
                                                    "&arrivalDateField=" + str + "&departureDateField=" + arrivalDateField + "&ResultTypeField=1,2,3,4,8" +
                                                    "&routesId=" + routeId + "&dayname=" + dayname;
                                            // Asks the web view screen to refresh on return, so a
                                            // booking made there can be reflected.
                                            intent.putExtra("need_refresh", true);
                                        }
                                    } else {

                                        // Other users get the same room page with the same today
                                        // and tomorrow dates, but without the route id or day
                                        // name.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Calendar cal = Calendar.getInstance();
                                        String str = sdf.format(cal.getTime());
                                        cal.add(Calendar.DATE,1);
                                        String arrivalDateField = sdf.format(cal.getTime());
                                        url = "http://m.tourism.example/Home/RoomInfo?HotelId=" + scenicSpots.get(position).getHotelId()+
                                                "&HotelName=" + TravelMapActivity.encodeQueryValue(scenicSpots.get(position).getHotelName()) + "&Address=" + TravelMapActivity.encodeQueryValue(scenicSpots.get(position).getHotelAddress())+
                                                "&arrivalDateField=" + str + "&departureDateField=" + arrivalDateField + "&ResultTypeField=1,2,3,4,8";
                                        intent.putExtra("need_refresh", true);
                                    }
                                    // Every state-2 branch sets url before this point, so the web
                                    // view always receives a page address.
                                    intent.putExtra("url", url);
                                    context.startActivity(intent);
                                } else if(scenicSpots.get(position).getHotelSourceState() == 1) {
                                    // Source state 1 opens the hotel screen with the "isBaidu"
                                    // extra set to true.
                                    Intent intent = new Intent(context, HotelActivity.class);
                                    intent.putExtra("id", scenicSpots.get(position).getHotelId());
                                    intent.putExtra("isBaidu", true);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, HotelActivity.class);
                                    intent.putExtra("id", scenicSpots.get(position).getHotelId());
                                    intent.putExtra("isBaidu", false);
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        scenicHolder.hotelLayout.setVisibility(View.GONE);
                    }



                    // Restaurant section appears only for a non-empty restaurant name.
                    if (!TextUtils.isEmpty(scenicSpots.get(position).getRestaurantName())) {
                        scenicHolder.restaurantLayout.setVisibility(View.VISIBLE);
                        scenicHolder.restaurantName.setText(scenicSpots.get(position).getRestaurantName());
                        scenicHolder.restaurantName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, FoodActivity.class);
                                intent.putExtra("id", scenicSpots.get(position).getRestaurantId());
                                // Only the string "1" sets the "isBaidu" extra to true; null or
                                // any other value sets it to false.
                                if ("1".equals(scenicSpots.get(position).getRestaurantIsBaidu())) {
                                    intent.putExtra("isBaidu", true);
                                } else {
                                    intent.putExtra("isBaidu", false);
                                }
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        scenicHolder.restaurantLayout.setVisibility(View.GONE);
                    }



                    // Child spots are rebuilt on every bind as separate clickable TextViews, after
                    // clearing the views left by the previous row.
                    final List<ScenicSpot.ChildSpot> childSpots = scenicSpots.get(position).getChildSpots();
                    scenicHolder.childSpotLayout.removeAllViews();
                    if (childSpots.size() != 0) {
                        // A single child spot is wrapped alone, e.g. "(A)".
                        if (childSpots.size() == 1) {
                            TextView tv = new TextView(context);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            tv.setLayoutParams(lp);
                            tv.setTextColor(Color.parseColor("#252728"));
                            tv.setTextSize(16);
                            tv.setText("(" + childSpots.get(0).getSpotName() + ")");
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, JingdianActivity.class);
                                    intent.putExtra("id", childSpots.get(0).getSpotId());
                                    intent.putExtra("isBaidu", false);
                                    context.startActivity(intent);
                                }
                            });
                            scenicHolder.childSpotLayout.addView(tv);
                        } else {
                            // Several child spots are split across views so each opens its own
                            // screen; for A, B and C the texts are "(A、", "B、" and "C)".
                            for (int i = 0; i < childSpots.size(); i++) {
                                TextView tv = new TextView(context);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                tv.setLayoutParams(lp);
                                tv.setTextColor(Color.parseColor("#252728"));
                                tv.setTextSize(16);
                                if (i == 0) {
                                    tv.setText("(" + childSpots.get(i).getSpotName() + "、");
                                } else if (i == childSpots.size() - 1) {
                                    tv.setText(childSpots.get(i).getSpotName() + ")");
                                } else {
                                    tv.setText(childSpots.get(i).getSpotName() + "、");
                                }
                                // Copies the loop index into a final local so each click handler
                                // opens its own child spot.
                                final int pos = i;
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, JingdianActivity.class);
                                        intent.putExtra("id", childSpots.get(pos).getSpotId());
                                        intent.putExtra("isBaidu", false);
                                        context.startActivity(intent);
                                    }
                                });
                                scenicHolder.childSpotLayout.addView(tv);
                            }
                        }
                    }

                    // Stores the current position for writeDiaryClickListener, which reads it back
                    // when pressed.
                    scenicHolder.writeDiaryLayout.setTag(position);
                    // Non-owners get INVISIBLE rather than GONE, so the diary area keeps its space
                    // and the row height matches the owner's layout.
                    if(!MyApplication.userId.equals(userId)) {
                        scenicHolder.writeDiaryLayout.setVisibility(View.INVISIBLE);
                    } else {
                        if(!isLocal) {
                            scenicHolder.writeDiaryLayout.setVisibility(View.VISIBLE);
                            scenicHolder.writeDiaryButton.setVisibility(View.VISIBLE);
                            // Statuses 1 to 4 map to write, check, edit and view labels; any other
                            // status leaves the text set on this view by an earlier bind.
                            if (scenicSpots.get(position).getRouteDiaryStatus() == 1) {
                                scenicHolder.writeDiaryButton.setText("写游记");
                            } else if (scenicSpots.get(position).getRouteDiaryStatus() == 2) {
                                scenicHolder.writeDiaryButton.setText("查游记");
                            } else if (scenicSpots.get(position).getRouteDiaryStatus() == 3) {
                                scenicHolder.writeDiaryButton.setText("改游记");
                            } else if (scenicSpots.get(position).getRouteDiaryStatus() == 4) {
                                scenicHolder.writeDiaryButton.setText("看游记");
                            }
                        } else {
                            // Local mode hides the diary button even for the owner.
                            scenicHolder.writeDiaryLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }


                break;
            }
        }

        // Returns the inflated or reused view; both cases bind it before returning.
        return convertView;
    }

    // 返回DAY+数字样式
    private String formatDayLabel(String rawlabel) {
        // Drops the first and last characters of the name, so "[3]" gives "3" and "DAY 3"; the
        // name must have at least two characters, and exactly two gives "DAY ".
        String label = rawlabel.substring(1, rawlabel.length() - 1);
        com.ab.f.i.c("aaaaaaaaaaaaa",label);
        return "DAY " +label;
    }

    /**
     * Switches header rows between the play date and the "DAY n" label; rows already on screen
     * change only when bound again.
     */
    public void setShowPlayDate(boolean isShowPlayDate) {
        this.showPlayDate = isShowPlayDate;
    }

    /**
     * Listener called by writeDiaryClickListener with the tagged position; null leaves diary
     * presses ignored.
     */
    public void setWriteDiaryListener(OnItemWriteDiaryListener onItemWriteDiaryListener) {
        writeDiaryListener = onItemWriteDiaryListener;
    }

    /**
     * Listener called by readDiaryClickListener with the tagged position; null leaves read clicks
     * ignored.
     */
    public void setReadDiaryListener(OnItemReadDiaryListener onItemReadDiaryListener) {
        readDiaryListener = onItemReadDiaryListener;
    }

    /**
     * View cache for header rows, stored as the convertView tag so a reused header skips the
     * findViewById calls.
     */
    class TitleHolder {
        TextView dayCountText;
        LinearLayout cityNameLayout;
        TextView noteTitle;
        TextView noteText;
    }

    /**
     * View cache for spot rows, stored as the convertView tag; every field is filled once at
     * inflation and rebound on each getView.
     */
    class ScenicHolder {
        TextView name;
        TextView address;
        TextView textDescription;
        ImageView image;
        // 换乘
        LinearLayout joinLayout;
        // 酒店
        LinearLayout hotelLayout;
        TextView hotelName;
        TextView hotelTag;
        // 写游记
        LinearLayout writeDiaryLayout;
        TextView writeDiaryButton;
        /**
         * Container rebuilt on each bind with one TextView per child spot.
         */
        LinearLayout childSpotLayout;
        LinearLayout restaurantLayout;
        TextView restaurantName;
        // 交通
        LinearLayout startTrafficLayout;
        LinearLayout endTrafficLayout;
        ImageView startTrafficIcon;
        ImageView endTrafficIcon;
        TextView startTrafficProcess;
        TextView startTrafficTime;
        TextView endTrafficProcess;
        TextView endTrafficTime;
        /**
         * Second-leg views for a transfer on the start and end legs, shown only when that leg's
         * middle number is non-empty.
         */
        TextView middleStartTrafficProcess;
        TextView middleStartTrafficTime;
        TextView middleEndTrafficProcess;
        TextView middleEndTrafficTime;


    }

}
