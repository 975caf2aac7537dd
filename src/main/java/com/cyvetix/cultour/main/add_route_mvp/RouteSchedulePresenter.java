/*
 * Drives the day-by-day route editor by editing two caller-owned lists in step: DayModel entries
 * (each day's spots, note and hotel) and Day entries (the day labels), which addDay, removeDay and
 * parseRouteToDays always grow, shrink or rebuild at the same index. Picker screens are started
 * for a result, and onActivityResult folds their replies back in by matching the returned Intent's
 * action. optimizeRoute asks for a first stop, then requestOptimizedRoute fetches a route and
 * parseRouteToDays replaces both lists with it. saveRoute drops empty days and chains three model
 * requests before opening the detail screen. The view is cast to Activity and Context, so it must
 * be an Activity.
 */
package com.cyvetix.cultour.main.add_route_mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.fragment.StartPlaceSelectionDialog;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.AddScenicSpotActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.main.add_route_mvp.model.ScenicSpot2;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Day;
import com.cyvetix.cultour.model.DayModel;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.model.Route;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.FlowLayout;
import com.cyvetix.cultour.widget.TagFlowLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RouteSchedulePresenter extends BasePresenter<RouteModel, TravelPlanView> {
    /**
     * onActivityResult matches these strings against the result Intent's action, so each picker
     * must set exactly one of them as its result action; any other action matches no case and
     * changes nothing.
     */
    private final String ADD_SCENIC_SPOT_ACTION = "com.cyvetix.cultour.main.AddScenicSpotActivity";
    private final String NOTES_ACTION = "com.cyvetix.cultour.main.NotesActivity";
    private final String ADD_HOTEL_ACTION = "com.cyvetix.cultour.main.AddHotelActivity";
    private final String CITY_SELECTION_ACTION = "com.cyvetix.cultour.main.CitySelectionActivity";

    /**
     * These request codes only go to startIntentForResult; results are told apart by action, not
     * by code.
     */
    private final int REQUEST_SCENIC_SPOT = 11;
    private final int REQUEST_HOTEL = 12;
    /**
     * Shared singleton through which the scenic-spot picker hands back its selection instead of
     * Intent extras.
     */
    private DataTransfer dataTransfer;

    public RouteSchedulePresenter(RouteModel model, TravelPlanView view) {
        super(model, view);
        dataTransfer = DataTransfer.getInstance();
    }

    /**
     * selectedRightPos is read only by the hotel branch, where it must be a valid index into the
     * day's spot list.
     */
    public void onActivityResult(int selectedRightPos, Intent data, DayModel mDayModel) {
        switch (data.getAction()) {
            case ADD_SCENIC_SPOT_ACTION:
                List<ScenicSpot2> scenicSpotSelectedList = dataTransfer.getScenicSpotSeletedList();
                if (scenicSpotSelectedList != null && scenicSpotSelectedList.size() > 0) {
                    mDayModel.getScenicSpotList().addAll(scenicSpotSelectedList);
                }
                // This runs even when the picker returned nothing, so the day's list goes through
                // removeDuplicatesById on every return from the spot picker.
                CommonUtils.removeDuplicatesById(mDayModel.getScenicSpotList());
                view.refreshSpotList();
                break;
            case NOTES_ACTION:
                String note = data.getStringExtra("notes");
                mDayModel.setNote(note);
                view.showNote(note);
                break;
            case ADD_HOTEL_ACTION:
                Hotel hotel = new Hotel();
                String hotelName = data.getStringExtra("hotel_name");
                hotel.setId(data.getStringExtra("hotel_id"));
                hotel.setIsBaidu(data.getBooleanExtra("is_baidu", false));
                hotel.setName(hotelName);
                // The hotel is tied to the selected spot by id; showMoveDayTags compares this id
                // to clear the hotel when that spot moves to another day.
                String scenicSpotId = mDayModel.getScenicSpotList().get(selectedRightPos).getId();
                hotel.setHotelDestId(scenicSpotId);
                mDayModel.setHotel(hotel);
                view.showHotel(hotelName);

                break;
            case CITY_SELECTION_ACTION:
                // The start city is only passed to the view; the presenter keeps no copy.
                view.showStartCity(data.getStringExtra("cityname"),data.getStringExtra("cityid"));
                break;
        }
    }

    /**
     * The picker gets the id of the selected day's first city, or, when that day has no cities,
     * the first entry of allCityList, which must then be non-empty.
     */
    public void openScenicSpotPicker(List<Day> dayList, int selectedLeftPos, List<Destination> allCityList) {

        String currentSelectCityId;
        List<City> cityList = dayList.get(selectedLeftPos).getCityList();
        if(cityList!=null&&cityList.size()>0){
            currentSelectCityId = cityList.get(0).getId();
        }else currentSelectCityId = allCityList.get(0).getId();

        Intent intent = new Intent((Activity)view, AddScenicSpotActivity.class);
        intent.putExtra("cityId", currentSelectCityId);
        view.startIntentForResult(intent, REQUEST_SCENIC_SPOT);
    }

    public void openHotelPicker(ScenicSpot2 scenicSpot) {
        // The spot travels as an Intent extra, so ScenicSpot2 must be Parcelable or Serializable.
        Intent intent = new Intent((Context)view, AddHotelActivity2.class);
        intent.putExtra("scenic_spot", scenicSpot);
        view.startIntentForResult(intent, REQUEST_HOTEL);
    }

    /**
     * Syncs the note and hotel panels to one day; a null or empty note hides the note panel, and a
     * hotel with no name counts as no hotel.
     */
    public void showDayInfo(DayModel dayModel) {
        String note = dayModel.getNote();
        Hotel mHotel = dayModel.getHotel();
        if (TextUtils.isEmpty(note)) {
            view.hideNote();
        } else {
            view.showNote(note);
        }
        // 显示酒店
        if (mHotel != null && !TextUtils.isEmpty(mHotel.getName())) {
            view.showHotel(mHotel.getName());
        } else {
            view.clearHotel();
        }
    }

    /**
     * Appends an empty day to both lists; the label uses the new size, so with 3 existing days the
     * new one is labelled day 4.
     */
    public void addDay(List<DayModel> allDataList, List<Day> dayList) {
        DayModel dayModel = new DayModel();
        dayModel.setScenicSpotList(new ArrayList<>());
        allDataList.add(allDataList.size(), dayModel);

        // 更新天数
        Day day = new Day();
        day.setDay(String.format(Locale.CHINA,"第%s天", allDataList.size()));
        dayList.add(day);

        view.refreshDayList();
    }


    public void optimizeRoute(List<DayModel> allDataList, List<Day> dayList,String originCityId) {

        List<ScenicSpot2> mAllScenicSpotList = new ArrayList<>();
        int i;
        // The inner loop adds a day's whole spot list once per spot, so a day with 3 spots
        // contributes each spot 3 times; the distinct-by-id step below collapses these and any
        // repeats across days, keeping first-seen order.
        for (i = 0; i < allDataList.size(); i++) {
            DayModel dayModel = allDataList.get(i);
            for (int j = 0; j < dayModel.getScenicSpotList().size(); j++) {
                mAllScenicSpotList.addAll(dayModel.getScenicSpotList());
            }
        }
        final List<ScenicSpot2> mData = new ArrayList<>();
        final List<String> destIdList = new ArrayList<>();
        // fromIterable with no scheduler runs synchronously, so mData and destIdList are filled
        // before the size check below.
        io.reactivex.Observable.fromIterable(mAllScenicSpotList).
                distinct(new Function<ScenicSpot2, String>() {
                    @Override
                    public String apply(ScenicSpot2 scenicSpot2) throws Exception {
                        return scenicSpot2.getId();
                    }
                }).
                subscribe(new Consumer<ScenicSpot2>() {
                    @Override
                    public void accept(ScenicSpot2 scenicSpot2) throws Exception {
                        mData.add(scenicSpot2);
                        destIdList.add(scenicSpot2.getId());
                    }
                });
        if (mData.size() == 0) {
            view.showToast("请先添加景点");
        } else {
            // Names are added in the same order as destIdList after one leading "none" entry,
            // which is what the index shift in the listener relies on.
            ArrayList<String> newScenicSpotNameList = new ArrayList<>();
            newScenicSpotNameList.add("不选择");
            for (i = 0; i < mData.size(); i++) {
                ScenicSpot2 scenicSpot2 = mData.get(i);
                String scenicSpotName = scenicSpot2.getName();
                newScenicSpotNameList.add(scenicSpotName);
            }
            // Every distinct id is joined once here and captured by the listener, so the request
            // sends all spots regardless of which first stop is picked.
            final StringBuffer desIdsBuffer = CommonUtils.joinWithComma(destIdList);
            final StartPlaceSelectionDialog fragment = StartPlaceSelectionDialog.newInstance(newScenicSpotNameList);
            fragment.setOnPlaceSelectListener(new StartPlaceSelectionDialog.OnPlaceSelectListener() {
                @Override
                public void onPlaceSelected(View view, int checkPosition) {
                    // Here view is the clicked View, shadowing the presenter's field; only the
                    // confirm button starts the request, while any click dismisses the dialog.
                    if (view.getId() == R.id.tv_confirm) {
                        // Stays empty when the "none" entry is chosen, so no first stop is sent.
                        String firstPoi = "";
                        // position 0 is the "none" entry, so the spots start at 1
                        if (checkPosition > 0) {
                            firstPoi = destIdList.get(checkPosition - 1);
                        }
                        requestOptimizedRoute(desIdsBuffer,originCityId,firstPoi,allDataList,dayList);
                    }
                    fragment.dismiss();
                }
            });
            // Shown through the Activity's fragment manager, which is why the view must be an
            // Activity.
            fragment.show(((Activity)view).getFragmentManager(), "");
        }
    }

    private void requestOptimizedRoute(StringBuffer desIdsBuffer,String originCityId,
                                       String firstPoi,List<DayModel> allDataList,List<Day> dayList) {
        // The loading message appears at subscription time through doOnSubscribe, before any
        // network result.
        model.fetchRoute(desIdsBuffer.toString(), originCityId, firstPoi, MyApplication.userId)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoadingMessage("优化中...");
                    }
                })
                .subscribe(new io.reactivex.observers.DisposableObserver<Route>() {
                    @Override
                    public void onNext(Route route) {
                        // Replaces the whole schedule with the optimized days. On error the
                        // loading is dismissed, a prompt is shown and the current days are left
                        // untouched.
                        parseRouteToDays(route, allDataList, dayList);
                        view.refreshDayList();
                        view.refreshSpotList();
                    }
                    @Override
                    public void onError(Throwable e) {
                        i.b("RouteSchedulePresenter",e.getMessage());
                        view.dismissLoading();
                        view.showToast("优化失败");
                    }

                    @Override
                    public void onComplete() {
                        // onNext does not dismiss the loading message; it goes away only when the
                        // stream completes or fails.
                        view.dismissLoading();
                    }
                });
    }

    /**
     * Each RoutesBean becomes one day labelled 1..n and marked as scheduled. Its routeId,
     * routeName and LONLAT are split on commas and read as parallel arrays indexed by the ids, so
     * names and coordinates need at least as many entries as ids. A route with no RoutesBean
     * leaves both lists empty.
     */
    private void parseRouteToDays(Route route,List<DayModel> allDataList,List<Day> dayList) {
        allDataList.clear();
        dayList.clear();
        for (int i = 0; i < route.getRoutes().size(); i++) {
            Day day = new Day();
            day.setDay(String.format(Locale.CHINA,"第%s天", i + 1));
            day.setSchedule(true);
            Route.RoutesBean bean = route.getRoutes().get(i);
            DayModel dayModel = new DayModel();
            // For ids "a,b" and names "X,Y", spot a is named X and spot b is named Y, taking
            // coordinates from the same positions.
            String[] ids = bean.getRouteId().split(",");
            String[] names = bean.getRouteName().split(",");
            String[] latLngs = bean.getLONLAT().split(",");
            List<ScenicSpot2> mScenicSpotList = new ArrayList<>();
            for (int j = 0; j < ids.length; j++) {
                ScenicSpot2 mScenicSpot = new ScenicSpot2();
                mScenicSpot.setId(ids[j]);
                mScenicSpot.setName(names[j]);
                mScenicSpot.setLatLng(latLngs[j]);
                mScenicSpotList.add(mScenicSpot);
            }
            dayModel.setScenicSpotList(mScenicSpotList);
            dayList.add(day);
            allDataList.add(i, dayModel);
        }

    }

    public void saveRoute(List<DayModel> allDataList, List<Day> dayList,String title,
                          String originCityId,String originRouteId) {
        // Days with no spots are dropped; toList emits synchronously, so doSaveRoute receives only
        // the kept days, while dayList is passed unchanged.
        io.reactivex.Observable.fromIterable(allDataList).filter(new Predicate<DayModel>() {
            @Override
            public boolean test(DayModel dayModel) throws Exception {
                return dayModel.getScenicSpotList().size() != 0;
            }
        }).toList().subscribe(new Consumer<List<DayModel>>() {
            @Override
            public void accept(List<DayModel> dayModels) throws Exception {
                doSaveRoute(dayModels,dayList,title,originCityId,originRouteId);
            }
        });
    }

    private void doSaveRoute(List<DayModel> allDataList, List<Day> dayList,String title
                             ,String originCityId,String originRouteId) {
        // allDataList here is the filtered list, so this fires when every day is empty.
        if (allDataList.size() == 0) {
            view.showToast("请至少添加一天的景点");
            return;
        }
        if (dayList.size() > allDataList.size()) {
            for (int i = 0; i < allDataList.size(); i++) {
                Day day = new Day();
                day.setDay(String.format(Locale.CHINA,"第%d天", i + 1));
                day.setSchedule(true);
                day.setCityList(new ArrayList<City>());
            }
        }
        view.refreshDayList();
        // One-element arrays let the anonymous functions below change these values: count numbers
        // the days 1, 2, 3 in posting order, and routeId holds the id returned by the first
        // request.
        final int[] count = {1};
        final String []routeId = new String[1];
        // Header for the whole route; "day" is the number of non-empty days, not the size of
        // dayList.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("name",title);
        paramsMap.put("note","");
        paramsMap.put("day",""+allDataList.size());
        paramsMap.put("userId",MyApplication.userId);
        paramsMap.put("startId",originCityId);
        paramsMap.put("routeId",originRouteId);
        // fetchAutoRoute yields the route id, then concatMap posts the days one at a time in list
        // order, so count matches order: three kept days are posted with day 1, 2 and 3.
        model.fetchAutoRoute(paramsMap).flatMap(new Function<String, io.reactivex.Observable<String>>() {
                    @Override
                    public io.reactivex.Observable<String> apply(String id) throws Exception {
                        i.b("RouteSchedulePresenter","routeId="+id);
                        routeId[0] = id;
                        return io.reactivex.Observable.fromIterable(allDataList)
                                .concatMap(new Function<DayModel, io.reactivex.Observable<String>>() {
                                    @Override
                                    public io.reactivex.Observable<String> apply(DayModel dayModel) throws Exception {
                                        return model.fetchCustomRoute(buildDayParams(dayModel, routeId[0], count[0]++));
                                    }
                                });
                    }
                }).toList().flatMapObservable(new Function<List<String>, io.reactivex.Observable<String>>() {
                    @Override
                    public io.reactivex.Observable<String> apply(List<String> strings) throws Exception {
                        List<String> cityIdList = new ArrayList<>();
                        for (int i = 0; i < strings.size(); i++) {
                            String[] split = strings.get(i).split(",");
                            for (int j = 0; j < split.length; j++) {
                                cityIdList.add(split[j]);
                            }
                        }
                        Log.i("RouteSchedulePresenter", cityIdList.toString());
                        return model.fetchDayRoute(CommonUtils.joinWithTrailingComma(CommonUtils.distinctStrings(cityIdList)),String.valueOf(allDataList.size()),routeId[0]);
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading message appears when the whole chain is subscribed, before
                        // the first request.
                        view.showLoadingMessage("保存中");
                    }
                }).subscribe(new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        Log.i("RouteSchedulePresenter", s);
                        // The detail screen opens and this Activity finishes whether or not the
                        // response is "true"; only the toast text differs.
                        view.showToast((s.equals("true") ? "保存成功":"保存失败"));
                        Intent intent = new Intent((Context)view, TravelPlanDetailActivity.class);
                        intent.putExtra("routeId",routeId[0]);
                        view.startIntent(intent);
                        ((Activity)view).finish();

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error the editor stays open with its data unchanged.
                        view.dismissLoading();
                        view.showToast("保存失败");
                    }

                    @Override
                    public void onComplete() {
                        view.dismissLoading();
                    }
                });
    }

    /**
     * Every key is always present: with no hotel the hotel fields are sent as empty strings and
     * day_isbaidu as "0", and a missing note is sent as "".
     */
    private Map<String,String> buildDayParams(DayModel dayModel,String routeId,int count) {
        Map<String,String> params = new HashMap<>();
        params.put("routeId",routeId);
        params.put("day_destId", joinDestIds(dayModel));
        params.put("day_note",(dayModel.getNote()==null?"":dayModel.getNote()));
        params.put("day",""+count);
        Hotel hotel = dayModel.getHotel();
        if(hotel!=null){
            params.put("day_hotel_id",hotel.getId());
            params.put("day_hotel_name",hotel.getName());
            params.put("day_isbaidu",hotel.getIsBaidu()?"1":"0");
            params.put("hotel_destid",hotel.getHotelDestId());
        } else {
            params.put("day_hotel_id","");
            params.put("day_hotel_name","");
            params.put("day_isbaidu","0");
            params.put("hotel_destid","");
        }
        return params;
    }

    /**
     * Ids keep their list order with repeats removed, keeping the first: spots a, b, a give [a,
     * b]; the result is then passed to joinWithComma.
     */
    private String joinDestIds(DayModel dayModel) {
        List<String> idList = new ArrayList<>();
        List<String> idListWithNoRepeat = new ArrayList<>();
        List<ScenicSpot2> scenicSpotList = dayModel.getScenicSpotList();
        for (int i = 0; i < scenicSpotList.size(); i++) {
            idList.add(scenicSpotList.get(i).getId());
        }
        // distinct and toList run synchronously here, so idListWithNoRepeat is filled before the
        // return line reads it.
        io.reactivex.Observable.fromIterable(idList).distinct().toList().subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) throws Exception {
                idListWithNoRepeat.addAll(strings);
            }
        });
        return CommonUtils.joinWithComma(idListWithNoRepeat).toString();
    }

    /**
     * The lists change only after the collapse animation ends; with one day or fewer nothing
     * happens, so the last day can never be removed.
     */
    public void removeDay(View view, final int mLeftPosition, final List<DayModel> allDataList, final List<Day> dayList) {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 更新下层天数
                if (mLeftPosition != dayList.size() - 1) {
                    for (int i = mLeftPosition + 1; i < dayList.size(); i++) {
                        Day day = dayList.get(i);
                        day.setDay(String.format(Locale.CHINA,"第%d天", i));
                    }
                }
                dayList.remove(mLeftPosition);
                allDataList.remove(mLeftPosition);
                // The parameter view shadows the field, hence the qualified access; the previous
                // day is selected, or the first when index 0 was removed.
                RouteSchedulePresenter.this.view.selectDay(mLeftPosition > 0 ? mLeftPosition - 1 : 0);
                RouteSchedulePresenter.this.view.refreshDayList();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        if (allDataList.size() > 1) {
            collapseView(view, listener);
        }
    }

    /**
     * Shrinks the row's height from its measured height to zero over 300 ms, then hides it; with a
     * measured height of 200 and interpolatedTime 0.25 the height becomes 150.
     */
    private void collapseView(final View view, Animation.AnimationListener listener) {
        final int measureHeight = view.getMeasuredHeight();
        i.b("RouteSchedulePresenter",measureHeight + "");

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the view is set GONE rather than given a zero height.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = measureHeight - (int) (measureHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * The spot is removed only after the row finishes collapsing; if the day becomes empty, its
     * note and hotel are cleared too, and the panels are updated only for parts that were set.
     */
    public void removeScenicSpot(View view, final int selectedLeftPos,
                                 final int selectedRightPos, final List<DayModel> allDataList) {

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DayModel dayModel = allDataList.get(selectedLeftPos);
                List<ScenicSpot2> scenicSpotList = dayModel.getScenicSpotList();
                scenicSpotList.remove(selectedRightPos);
                if (scenicSpotList.size() == 0) {
                    if (dayModel.getNote() != null) {
                        dayModel.setNote(null);
                        RouteSchedulePresenter.this.view.hideNote();
                    }
                    if (dayModel.getHotel() != null) {
                        dayModel.setHotel(null);
                        RouteSchedulePresenter.this.view.clearHotel();
                    }
                }
                RouteSchedulePresenter.this.view.showDeleteButtons();
                RouteSchedulePresenter.this.view.refreshSpotList();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        collapseView(view, listener);
    }

    /**
     * Builds tags for every day except the selected one, compared by reference, so the tag
     * positions no longer line up with day indexes.
     */
    public void showMoveDayTags(final int selectedLeftPos, TagFlowLayout mFlowLayout, final int selectedRightPos, final List<Day> dayList, final List<DayModel> allDataList) {
        final List<String> mData = new ArrayList<>();
        // Synchronous stream, so mData is complete before the adapter is built from it.
        io.reactivex.Observable.fromIterable(dayList).filter(new Predicate<Day>() {
            @Override
            public boolean test(Day day) throws Exception {
                return dayList.get(selectedLeftPos) != day;
            }
        }).map(new Function<Day, String>() {
            @Override
            public String apply(Day day) throws Exception {
                return day.getDay();
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                mData.add(s);
            }
        });
        mFlowLayout.setAdapter(view.createTagAdapter(mData));
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                DayModel dayModel = allDataList.get(selectedLeftPos);
                ScenicSpot2 scenicSpotForMoving = dayModel.getScenicSpotList().get(selectedRightPos);
                // 判断scenicSpot是否和dayModel的hotel是同一个点，如果是的话
                if (dayModel.getHotel() != null) {
                    String hotelDestId = dayModel.getHotel().getHotelDestId();
                    // A match means the hotel was picked while this spot was selected, so the
                    // hotel no longer belongs to this day.
                    if (hotelDestId.equals(scenicSpotForMoving.getId())) {
                        dayModel.setHotel(null);
                        RouteSchedulePresenter.this.view.clearHotel();
                    }
                }
                // The target comes from the tag's label, not its position: with 3 days and day 2
                // selected the tags are days 1 and 3, and tapping position 1 parses day 3 and
                // moves the spot to index 2. This relies on labels matching positions, which
                // addDay and removeDay keep.
                int dayIndex = CommonUtils.parseDayNumber(mData.get(position));
                allDataList.get(dayIndex - 1).getScenicSpotList().add(scenicSpotForMoving);
                // The spot is appended to the target day before being removed from the source day.
                dayModel.getScenicSpotList().remove(scenicSpotForMoving);
                RouteSchedulePresenter.this.view.refreshSpotList();
                RouteSchedulePresenter.this.view.dismissMoveDialog();
                return false;
            }
        });
    }
}
