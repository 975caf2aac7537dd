/*
 * Builds and saves a multi-day guide tour plan. A left ListView shows numbered days and a right
 * RecyclerView shows the stops of the selected day. The user adds spots, hotels and notes, moves a
 * spot to another day, deletes or appends days, drags rows, and asks the server to reorder
 * everything. Day state lives in several maps keyed by zero-based day index that must change
 * together: rightDataMap holds the displayed rows (a hotel row may sit at index 0),
 * everyDaySpotMap the spot rows used when saving, hotelMap the chosen Hotel, and dayHasSpots the
 * flags the left adapter reads. currentDayList is the list the right adapter shows, refilled from
 * rightDataMap rather than replaced. Saving runs in a fixed order: save button, optional login
 * prompt, showRouteNameDialog (which first compacts away empty days), name dialog, date picker,
 * postSaveRoute, saveDays posting one request per day in order, then submitCityIds, whose outcome
 * reaches SaveResultHandler on the main thread.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PopupDialog;
import com.cyvetix.cultour.adapter.LeftDayListAdapter;
import com.cyvetix.cultour.adapter.OptionAdapter;
import com.cyvetix.cultour.adapter.RightSpotListAdapter;
import com.cyvetix.cultour.adapter.TextTagAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.fragment.MoveDayDialogFragment;
import com.cyvetix.cultour.fragment.StartPlaceSelectionDialog;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.callback.ItemDragCallback;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.GuideTravelPlanMessage;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.task.HttpClient;
import com.cyvetix.cultour.task.TaskExecutor;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.FlowLayout;
import com.cyvetix.cultour.widget.TagFlowLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制导游行程
 */
public class AddGuideTravelPlanActivity extends BaseActivity implements View.OnClickListener,
        com.jzxiang.pickerview.d.a_2 {
    /**
     * Static, so it outlives this instance; submitCityIds creates it on a pool thread bound to the
     * main Looper, so handleMessage runs on the UI thread.
     */
    private static SaveResultHandler saveHandler;
    // 右边列表条目删除、移动监听
    private RightSpotListAdapter.OnItemActionListener itemActionListener;

    /**
     * 选中的酒店的ID
     */
    private String                       hotelDestId;

    /**
     * Start city id, read from the "startId" extra and replaced when the city selection screen
     * returns; it is sent with both the route save and the ReGetRoute optimization request.
     */
    private String                       startId;
    private PopupDialog                 unscenicDialog;
    /**
     * Day count as text from the "playdays" extra; initLeftList parses it with Integer.parseInt,
     * so it must hold a decimal integer or onCreate fails. A new plan also uses it in its title.
     */
    private String                       playDays;
    private LeftDayListAdapter           leftAdapter;
    private RightSpotListAdapter         rightAdapter;
    /**
     * Comma-joined distinct scenic ids, filled by optimizeRoute only when allSpotList is non-empty
     * and read by reoptimizeFrom as the destiId parameter; the optimize dialog is only shown when
     * at least one spot was listed, so it is set before use.
     */
    private StringBuffer                 destIdsBuffer;
    private String                       routeName;
    /**
     * True when the caller passes "is_auto"; the initial days then come from
     * DataTransfer.getRightDataMap(), and optimizeRoute leaves hotel rows in place.
     */
    private boolean                     isAuto;
    /**
     * Created by initDayListener and handed to LeftDayListAdapter, so initDayListener must run
     * before that adapter is built or the adapter receives null.
     */
    private LeftDayListAdapter.OnDayDeleteListener dayItemListener;

    /**
     * Day index from the hotel result's "leftposition" extra, -1 when the extra is absent; it keys
     * both hotelMap and rightDataMap for the chosen hotel.
     */
    private int                         hotelLeftPosition;
    private List<Destination>           cityList;
    private LinearLayout                topLayout;
    private TextView                    saveView;
    /**
     * Per-day city schedule taken from DataTransfer; the add-spot button reads a day's first entry
     * to pick the city id, and day deletion and optimization rewrite it and pass it back with
     * setEveryDayScheduleInfoMap.
     */
    private Map<Integer, List<Destination>> dayScheduleMap;
    /**
     * Maps scenic spot id to the user's note; optimizeRoute fills it just before the request so
     * applyOptimizedRoute can put notes back on the Destination objects it rebuilds from JSON,
     * which arrive without notes.
     */
    private Map<String, String>            notesMap;
    private MoveDayDialogFragment         moveDayDialog;
    /**
     * Dialog offering login or saving without login; created on save and dismissed by the tv_login
     * and tv_unlogin branches of onClick.
     */
    private com.ab.b.a_2                 loginDialog;
    private String                         routeId;
    /**
     * Route id returned by the route save request; it stays empty until the first reply, and
     * postSaveRoute sends it for a new plan so a repeated save reuses the same route, while an
     * edited plan sends routeId instead.
     */
    private String                       savedRouteId               = "";
    private String                       aliasName;
    /**
     * Zero-padded day, month and year parts of the picked start date, kept as text; saveDays
     * parses them to date every day.
     */
    private String                       pickedDay;
    private String                       pickedMonth;
    private String                       pickedYear;
    private com.jzxiang.pickerview.a_2.a_3 timePickerView;
    /**
     * Offset in milliseconds subtracted from and added to the current time when the start date
     * picker is built.
     */
    private long                        maxDateRange               = 315360000000L;
    /**
     * Formats the picked millisecond value as yyyy-MM-dd in the device's default time zone so a()
     * can split it on '-' into three parts.
     */
    private SimpleDateFormat            dateFormat                 = new SimpleDateFormat("yyyy-MM-dd");
    private final String                 playDaysKey        = "playdays";
    /*
     * 行程调整
     */
    private TextView                    optimizeView;
    private TextView                    changeScheduleView;
    /**
     * True in normal mode; the tv_change_schedule button toggles it, and false means both lists
     * show edit controls while save and optimize are hidden.
     */
    private boolean                     isScheduleAdjusting = true;
    /**
     * Mirrors isScheduleAdjusting after each toggle; when false, switching days builds the new
     * right adapter in edit mode.
     */
    private boolean                     isDragEnabled       = true;

    /**
     * Request codes for the add-spot and guide message screens; onActivityResult does not check
     * request codes and dispatches on the Intent action instead.
     */
    private final int                   addSpotRequestCode  = 11;
    private final int                   guideMessageRequestCode  = 22;
    /**
     * Displayed rows keyed by zero-based day index. Many loops read keys 0 to size-1 and call
     * get(i).size(), so keys are expected to stay contiguous with a non-null list each.
     */
    private Map<Integer, List<Destination>> rightDataMap        = new LinkedHashMap<Integer, List<Destination>>();
    // 右边列表移动监听
    private RightSpotListAdapter.ItemMoveListener moveCallback = new RightSpotListAdapter.ItemMoveListener() {
        @Override
        public void onItemMoved(int mapPosition, int fromPosition, int toPosition) {
            // The row is removed and reinserted in the same list, e.g. moving from 2 to 0 turns
            // [A, B, C] into [C, A, B]; positions count the displayed rows, hotel row included.
            List<Destination> destinations = rightDataMap.get(mapPosition);
            Destination destination = destinations.get(fromPosition);
            destinations.remove(fromPosition);
            destinations.add(toPosition, destination);
            rightDataMap.put(mapPosition, destinations);
            // The same list object is stored in everyDaySpotMap, so after a drag both maps share
            // this day's list, with its hotel row if it has one.
            everyDaySpotMap.put(mapPosition, destinations);
        }
    };
    /**
     * Action strings that returning screens set on their result Intent; onActivityResult compares
     * each with intent.getAction() to pick its branch.
     */
    private final String                scenicSpotActivityName = "com.cyvetix.cultour.main.AddScenicSpotActivity";
    private final String                guideNotesActivityName = "com.cyvetix.cultour.main.GuideNotesActivity";
    private final String                hotelAdapterName       = "com.cyvetix.cultour.adapter.HotelListAdapter";
    private final String                loginActivityName      = "com.cyvetix.cultour.login.LoginActivity";
    private final String                citySelectionActivityName = "com.cyvetix.cultour.main.CitySelectionActivity";
    private final String                guideMessageActivityName = "com.cyvetix.cultour.main.GuideTravelPlanMessageActivity";
    /**
     * Hotel name from the latest hotel result; it labels the hotel row placed at the top of that
     * day.
     */
    private String                        hotelName                 = "";

    /**
     * Per-day flag read by the left adapter; compactDays keeps only days whose flag is true. Moves
     * recompute it, adding spots sets it true, and deleting a day's last row sets it false.
     */
    private Map<Integer, Boolean>       dayHasSpots               = new LinkedHashMap<Integer, Boolean>();
    /**
     * Flat list of spots across days, rebuilt from everyDaySpotMap after deletions; optimizeRoute
     * turns it into the start place options and the id list sent for optimization.
     */
    private List<Destination>           allSpotList               = new ArrayList<Destination>();    //放所有景点
    /**
     * Hotel chosen for each day index; compactDays hands these out in order to the kept days whose
     * first row is a hotel row.
     */
    private Map<Integer, Hotel>         hotelMap                  = new LinkedHashMap<Integer, Hotel>();
    /**
     * Spot rows per day; in the add-spot path hotel rows are left out, which is why onItemDeleted
     * subtracts one from the displayed index when a hotel row is shown. saveDays takes each day's
     * scenic ids from here.
     */
    private Map<Integer, List<Destination>> everyDaySpotMap           = new LinkedHashMap<Integer, List<Destination>>();
    // 右边列表拖动开始监听
    private RightSpotListAdapter.DragStartListener dragCallback = new RightSpotListAdapter.DragStartListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Uses the ItemTouchHelper held in the field; every place that sets a new right
            // adapter also creates and attaches a new helper, so the drag goes to the helper bound
            // to the current adapter.
            itemTouchHelper.startDrag(viewHolder);
        }
    };
    /**
     * Set from the "isedit" extra; an edited plan starts from DataTransfer's edit maps, keeps its
     * route id on save and shows its stored route name as the title.
     */
    private boolean                     isEdit                    = false;
    /**
     * List instance given to each RightSpotListAdapter; it is refilled with clear and addAll from
     * rightDataMap, so removing rows from this display copy does not remove them from the stored
     * day list.
     */
    private List<Destination>           currentDayList;
    /**
     * Number of day requests submitted in saveDays; when it reaches the day count the city id
     * request follows. It is reset when a save starts and when another screen returns a result.
     */
    private int                           savedCount                = 0;
    /**
     * Day labels 1..n for the left list; rebuilt as a consecutive run after a day is appended or
     * deleted.
     */
    private List<Integer>               dayNumbers;
    /**
     * Counter for the append-day footer; deletions do not lower it, which is why the append path
     * relabels dayNumbers afterwards.
     */
    private int                           dayCount;
    
    /**
     * Zero-based index of the day shown on the right; the add-spot button sends it as "dayNum" and
     * uses it to pick the city.
     */
    private int selectedDay = 0;
    private ListView leftListView;
    private RecyclerView rightRecyclerView;
    private ItemTouchHelper itemTouchHelper;
    
    // 数据传送管理
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * Shared executor instance; saveDays and submitCityIds submit their FutureTasks to it.
     */
    private TaskExecutor taskPool = TaskExecutor.getInstance();
    private ImageButton backButton;
    private TextView guideMessageView;
    private ImageButton addButton;
	private TextView startCityView;
	private GuideTravelPlanMessage guideMessage;
    private LinearLayout completeLayout;
    private TextView titleView;

    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guide_travel_plan);

        backButton = (ImageButton) findViewById(R.id.back);
        addButton = (ImageButton) findViewById(R.id.bt_add);
        guideMessageView = (TextView)findViewById(R.id.tv_guide_message);
        optimizeView = (TextView) findViewById(R.id.tv_optimization);
        changeScheduleView = (TextView) findViewById(R.id.tv_change_schedule);
        completeLayout = (LinearLayout)findViewById(R.id.ll_complete);
        
        topLayout = (LinearLayout) findViewById(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		
		saveView = (TextView) findViewById(R.id.save);
		titleView = (TextView) findViewById(R.id.top_title);
		startCityView = (TextView) findViewById(R.id.tv_start_city);
		startCityView.setOnClickListener(this);
		
        guideMessage = new GuideTravelPlanMessage();
        // getExtras() returns null when the starting Intent carries no extras, so the caller must
        // supply the start city, day count and flags read below.
        Bundle bundle = getIntent().getExtras();
        startId = bundle.getString("startId");
        playDays = bundle.getString(playDaysKey);
        startCityView.setText(bundle.getString("startCityName"));
        routeId = bundle.getString("routeId");
        isAuto = bundle.getBoolean("is_auto", false);
        isEdit = bundle.getBoolean("isedit");
        routeName = bundle.getString("routeName");
        if(bundle.containsKey("message"))
        	guideMessage = (GuideTravelPlanMessage) bundle.getParcelable("message");
        // This new map is replaced a few steps later by the one from DataTransfer, which is the
        // map this screen then edits.
        dayScheduleMap = new LinkedHashMap<Integer, List<Destination>>();
        currentDayList = new ArrayList<Destination>();
        notesMap = new HashMap<String, String>();
        dayScheduleMap = dataTransfer.getEveryDayScheduleInfoMap();
        // Destination cities chosen earlier; their names build the default title and route name,
        // and the first one is the last fallback for the city id when adding spots.
        cityList = dataTransfer.getDesCityList();
		//如果不是修改行程
		if(!isEdit){
			StringBuffer cityNameBuffer = new StringBuffer();
			// Joins the city names with '-' and appends the day count, e.g. cities A and B with
			// playDays "3" give "A-B3日望路行程".
			for(int i = 0; i < cityList.size(); i++) {
				cityNameBuffer.append(cityList.get(i).getName());
				if(i != cityList.size() - 1)
					cityNameBuffer.append("-");
			}
			titleView.setText(cityNameBuffer.toString()+playDays+"日望路行程");
		}else{
			titleView.setText(routeName);
		}
		
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        guideMessageView.setOnClickListener(this);
        optimizeView.setOnClickListener(this);
        changeScheduleView.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        
		// Order matters: the listener fields must exist before the adapters take them, and
		// initLeftList looks up rightRecyclerView and builds leftAdapter before initRightList
		// attaches the right adapter to that view.
		initAdapterListeners();
		initLeftList();
		initRightList();
    }
    
    
	/**
	 * Builds the right list row listener: a delete keeps rightDataMap, everyDaySpotMap, hotelMap,
	 * allSpotList and dayHasSpots in step, and a move request opens the day picker when more than
	 * one day exists.
	 */
	private void initAdapterListeners() {
		itemActionListener = new RightSpotListAdapter.OnItemActionListener() {
			@Override
			public void onItemDeleted(View view, final int itemPosition, int currentDayPos ) {

				// Marks rows whose scenic id equals the hotel row's hotel destination id, so
				// deleting such a spot also removes the hotel row; indexes never put read back as
				// false.
				SparseBooleanArray isRelative = new SparseBooleanArray();
				if (itemPosition > 0)
					isRelative.put(itemPosition, false);
				
				System.out.println("seletposition="+currentDayPos);
				
				List<Destination> currentDayDestinations = rightDataMap.get(currentDayPos);
				
				// An empty day ignores the delete entirely.
				if(currentDayDestinations.size() != 0){
				// Row 0 is taken as the hotel row; its hotel destination id identifies the spot
				// linked to the hotel.
				hotelDestId = currentDayDestinations.get(0).getHotelDesId();
				System.out.println("选中的酒店名"+currentDayDestinations.get(0).getHotelNameSelected());
				
				for (int j = 1; j < currentDayDestinations.size(); j++) {
					String scenicSpotId = currentDayDestinations.get(j).getScenicSpotId();
					System.out.println("scenicSpotId = " + scenicSpotId);
					if (hotelDestId != null && scenicSpotId != null && scenicSpotId.equals(hotelDestId))
						isRelative.put(j, true);
				}

				int lastItemPosition = currentDayDestinations.size() - 1;
				String hotelName = currentDayDestinations.get(0).getHotelNameSelected();
				String lastNoteName = currentDayDestinations.get(lastItemPosition).getNotes();
				currentDayDestinations.get(itemPosition).getScenicSpotName();

				// Translates the displayed index into everyDaySpotMap, which has no hotel row:
				// with a hotel row shown, index n there is n-1 here, e.g. deleting displayed row 2
				// of [hotel, A, B, C] removes B at index 1. Deleting row 0 only removes the day's
				// entry from hotelMap, and when the last row carries notes, deleting that row
				// removes nothing from everyDaySpotMap.
				if (!TextUtils.isEmpty(hotelName) && !TextUtils.isEmpty(lastNoteName)) {
					if (itemPosition == 0) {
						hotelMap.remove(currentDayPos);
					}
					if (itemPosition > 0 && itemPosition < lastItemPosition) {
						everyDaySpotMap.get(currentDayPos).remove(itemPosition - 1);
					}

				} else if (TextUtils.isEmpty(hotelName) && TextUtils.isEmpty(lastNoteName)) {
					everyDaySpotMap.get(currentDayPos).remove(itemPosition);
				} else if (TextUtils.isEmpty(hotelName) && !TextUtils.isEmpty(lastNoteName)) {
					if (itemPosition != lastItemPosition) {
						everyDaySpotMap.get(currentDayPos).remove(itemPosition);
					}
				} else if (!TextUtils.isEmpty(hotelName) && TextUtils.isEmpty(lastNoteName)) {
					if (itemPosition == 0) {
						hotelMap.remove(currentDayPos);
					} else {
						everyDaySpotMap.get(currentDayPos).remove(itemPosition - 1);
					}

				}

				// Only now is the row removed from the displayed list; the index translation above
				// needed the list as it was.
				currentDayDestinations.remove(itemPosition);
				//如果删除的不是酒店（酒店在默认删除的时候已删除）则考虑是否包含酒店标签，有则删除
				if (itemPosition > 0) {
					System.out.println("position=" + itemPosition);
					// isRelative is read with the original index; the deleted row came after the
					// hotel row, so the hotel row is still at index 0 and is dropped together with
					// the day's hotelMap entry.
					if (isRelative.get(itemPosition)) {
						currentDayDestinations.remove(0);
						hotelMap.remove(currentDayPos);
					}
				}

				// Rebuilt from every day so optimization no longer offers the deleted spot.
				allSpotList.clear();
				for (int key : everyDaySpotMap.keySet()) {
					allSpotList.addAll(everyDaySpotMap.get(key));
				}

				// If the remaining rows start with one that carries notes, the whole day is
				// cleared.
				if (currentDayDestinations.size() > 0) {
					String hotle = currentDayDestinations.get(0).getNotes();
					if (!TextUtils.isEmpty(hotle)) {
						currentDayDestinations.clear();
					}
				}

				rightDataMap.put(currentDayPos, currentDayDestinations);
				currentDayList.clear();
				currentDayList.addAll(rightDataMap.get(currentDayPos));
				rightAdapter.setSelectedPosition(currentDayPos);
				rightAdapter.notifyDataSetChanged();

				// An emptied day is flagged false so the left list shows it as empty; a day that
				// still has rows keeps its flag.
				if (currentDayDestinations.size() == 0) {
					dayHasSpots.put(currentDayPos, false);
				}
				leftAdapter.notifyDataSetChanged();
			}
			}

			@Override
			public void onMoveRequested(final int selectedDay, final int position) {
				// With a single day there is no target day, so a toast replaces the dialog.
				if(dayNumbers.size()==1){
					CommonUtils.showToastText(mActivity, "只有一天了");
					return ;
				}
				
				showMoveDialog(selectedDay,position);
			}
		};
	}
	
	
	/**
	 * @param selectedDay
	 * @param position
	 */
	protected void showMoveDialog(final int selectedDay, final int position) {
		// The day tags can only be filled once the fragment reports its TagFlowLayout, so
		// moveDayTo runs from that callback with the day and row captured here.
		moveDayDialog = new MoveDayDialogFragment();
		moveDayDialog.setTagFlowSelectListener(new MoveDayDialogFragment.TagFlowSelectListener() {
			@Override
			public void onTagFlowLayoutReady(TagFlowLayout mFlowLayout) {
				AddGuideTravelPlanActivity.this.moveDayTo(selectedDay,mFlowLayout,position);

			}
		});
		moveDayDialog.show(getFragmentManager(),"MoveDialog");
		
		
	}

	
	

/**
* 移动地点到选中的天数
* @param mFlowLayout
  * @param position 
 */
private void moveDayTo(final int selectedDay, TagFlowLayout mFlowLayout, final int position) {
	// Fills the dialog with one tag per other day and, on a tag click, moves the chosen row from
	// the source day to that day, merging with an existing copy of the same spot.
	final int currentPosition = position;
	final int selectedPosition = selectedDay;
	// Captured when the tags are built, before any removal, so it still refers to the chosen row
	// after the source list changes below.
	final Destination  moveSpot= rightDataMap.get(selectedDay).get(position);
	final List<String> datas=new ArrayList<String>();
	// Offers every day except the source; dayNumbers is one-based and selectedDay zero-based, so
	// with days [1, 2, 3] and selectedDay 1 the tags are 第1天 and 第3天.
	for(int i=0;i<dayNumbers.size();i++){
		if(selectedDay!=(dayNumbers.get(i)-1)){
			datas.add("第"+String.valueOf(dayNumbers.get(i))+"天");
		}
	}
	
	
	
	final TextTagAdapter mAdapter = new TextTagAdapter(AddGuideTravelPlanActivity.this,datas);
	mFlowLayout.setAdapter(mAdapter);
	mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
		
		@Override
		public boolean onTagClick(View view, int itemPosition, FlowLayout parent) {
			System.out.println("currentPosition="+currentPosition);
			List<Destination> chooseDayDestinations = rightDataMap.get(selectedPosition);
			
			// Reads the one-based day back from the tag text; moveDay-1 is the target key in
			// rightDataMap.
			int moveDay = CommonUtils.parseDayNumber(datas.get(itemPosition));
			
			// A non-empty hotel id means this spot is linked to the hotel row at index 0, so the
			// hotel leaves the source day along with it.
			String hotelId = chooseDayDestinations.get(currentPosition).getHotelId();
			if(hotelId==null){
				hotelId="";
			}
				//移动酒店
				if(!hotelId.isEmpty()){
					
					// Removing the hotel row first shifts the spot to currentPosition-1; clearing
					// its hotel id also clears it on moveSpot, the same object, so the spot
					// arrives at the target with an empty hotel id.
					chooseDayDestinations.remove(0);
					chooseDayDestinations.get(currentPosition-1).setHotelId("");
					chooseDayDestinations.remove(currentPosition-1);
					
					hotelMap.remove(selectedDay);

				}else{
						chooseDayDestinations.remove(currentPosition);
				}
				rightDataMap.put(selectedDay, chooseDayDestinations);

				

			
			// When the target day already has a list, a spot with the same scenic id is not added
			// a second time and its sub-spots are merged into the existing entry instead.
			if(rightDataMap.get(moveDay-1)!=null){
				List<Destination> canMoveDestinations  = rightDataMap.get(moveDay-1);
				boolean isAdd=true;
				for(int en=0;en<canMoveDestinations.size();en++)
				{
					if(canMoveDestinations.get(en).getScenicSpotId()!=null&&canMoveDestinations.get(en).getScenicSpotId().equals(moveSpot.getScenicSpotId())){
						isAdd=false;	
						//考虑多城市合并后子景点去重
						if(moveSpot.getSpotList().size()!=0){
							
							//已存在的子景点数据
							List<Destination> containList=canMoveDestinations.get(en).getSpotList();
							//要移动过去的子景点数据
							List<Destination> moveList= moveSpot.getSpotList();
							// The existing entry takes the incoming sub-spots when it has none;
							// otherwise each incoming sub-spot not yet present is appended on a
							// fresh copy, e.g. existing [x, y] and incoming [y, z] give [x, y, z].
							if(containList.size()==0){
								canMoveDestinations.get(en).setSpotList(moveList); 
								
							}else{
								for(int m=0;m<moveList.size();m++){
									boolean isHave=true;
									Destination moveCell=moveList.get(m);
									for(int i=0;i<containList.size();i++){
										if(moveCell.getScenicSpotId().equals(containList.get(i).getScenicSpotId())){
											isHave=false;
											break ;
										}
									}
									if(isHave){
										List<Destination> newDestinationList=new ArrayList<Destination>(canMoveDestinations.get(en).getSpotList());
										newDestinationList.add(moveCell);
										canMoveDestinations.get(en).setSpotList(newDestinationList);
									}
								}
							}
						}
						break;
					}
				}
				
				if(isAdd){
				rightDataMap.get(moveDay-1).add(moveSpot);
				}
				
				// A source day left with just one row that has notes is emptied.
				if(rightDataMap.get(selectedDay).size()==1&& rightDataMap.get(selectedDay).get(0).getNotes()!=null){
					rightDataMap.get(selectedDay).clear();
				}
			}else{
				// A target day without a list is created holding only the moved spot.
				List<Destination> newDestination = new ArrayList<Destination>();
				newDestination.add(moveSpot);
				rightDataMap.put(moveDay-1, newDestination);
			}
			
			// The right list keeps showing the source day after the move.
			currentDayList.clear();
			currentDayList.addAll(rightDataMap.get(selectedDay));
			rightAdapter.setSelectedPosition(selectedDay);
			rightAdapter.notifyDataSetChanged();
			leftAdapter.notifyDataSetChanged();
			// everyDaySpotMap is rebuilt as copies of rightDataMap's lists, so after a move it
			// holds the displayed rows, hotel rows included; dayHasSpots is recomputed for each
			// key from 0 to size-1 that has a list.
			everyDaySpotMap.clear();
			
			for(int i=0;i<rightDataMap.size();i++){
				List<Destination> dataList= new ArrayList<Destination>();
				if(rightDataMap.get(i)!=null){
					dataList.addAll(rightDataMap.get(i));
					everyDaySpotMap.put(i, dataList);
					if(rightDataMap.get(i).size()>0){
						dayHasSpots.put(i, true);
					}else{
						dayHasSpots.put(i, false);
						
					}
				}
				
			}
			moveDayDialog.dismiss();
			return false;
		}
	});
	
	
	
}


/**
	 * 右边列表初始化
	 */
	private void initRightList() {
		// In auto and edit mode the rows come from DataTransfer and each day's flag follows
		// whether its list has rows; these loops need a non-null list for every key from 0 to
		// size-1.
		if(isAuto){
			rightDataMap = dataTransfer.getRightDataMap();
			for (int i = 0; i < rightDataMap.size(); i++) {
				if (rightDataMap.get(i).size() != 0) {
					dayHasSpots.put(i, true);
				} else {
					dayHasSpots.put(i, false);
				}
			}
		}
		if(isEdit){
			rightDataMap = dataTransfer.getEditRightDataMap();

			for (int i = 0; i < rightDataMap.size(); i++) {
				if (rightDataMap.get(i).size() != 0) {
					dayHasSpots.put(i, true);
				} else {
					dayHasSpots.put(i, false);
				}
			}

		}
		// Day 0 is shown first; if it has no list yet an empty one is stored so later reads of key
		// 0 find a list.
		currentDayList.clear();
		if(rightDataMap.get(0)!=null){
		currentDayList.addAll(rightDataMap.get(0));
		}else{
			List<Destination> currentDayDestinations = new ArrayList<Destination>();
			rightDataMap.put(0, currentDayDestinations);
		}
		
		
		// The adapter gets currentDayList plus the drag, row action and move listeners created
		// before this method runs.
		rightAdapter = new RightSpotListAdapter(this, currentDayList, dragCallback, itemActionListener,
				moveCallback);
		rightAdapter.setSelectedPosition(0);
		rightRecyclerView.setAdapter(rightAdapter);
		/**
		 * 当移动项到指定位置时，执行的回调方法
		 */
		ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter,this);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(rightRecyclerView);

	}
    
    
    
    private void initLeftList() {
            leftListView = ( ListView ) findViewById(R.id.lv_left_list);
            rightRecyclerView = ( RecyclerView ) findViewById(R.id.lv_right_list);
            rightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
           
            // e.g. playDays "3" gives dayNumbers [1, 2, 3] and false flags for keys 0 to 2;
            // initRightList later recomputes the flags in auto and edit mode.
            dayCount = Integer.parseInt(playDays);
            dayNumbers = new ArrayList<Integer>();
            for(int i = 1; i <= dayCount; i++){
                dayNumbers.add(i);
                dayHasSpots.put(i-1, false);
            }
            // Must run before the adapter is built so dayItemListener is not null when the adapter
            // receives it.
            initDayListener();
            leftAdapter = new LeftDayListAdapter(this, dayNumbers, dayHasSpots, dayItemListener, dayScheduleMap);
            leftAdapter.setSelectedPosition(0);
            leftListView.setAdapter(leftAdapter);
            
            // Auto mode: everyDaySpotMap gets its own list per day holding the same Destination
            // objects, and allSpotList collects every row of every day.
            if(isAuto){
	            rightDataMap = dataTransfer.getRightDataMap();
	            for(int key:rightDataMap.keySet()){
	                List<Destination> everyDayDestinationList = new ArrayList<Destination>();
	                everyDayDestinationList.addAll(rightDataMap.get(key));
	                everyDaySpotMap.put(key,everyDayDestinationList);
	                
	            }
	            allSpotList.clear();
	            for(int k:rightDataMap.keySet()){
	                allSpotList.addAll(rightDataMap.get(k));
	            }
            }
            
            // Edit mode takes the maps from DataTransfer as they are; a missing hotel map becomes
            // an empty one so later hotelMap calls need no null check.
            if(isEdit){
            	rightDataMap = dataTransfer.getEditRightDataMap();
            	everyDaySpotMap = dataTransfer.getEveryScenicSpotMap();
            	hotelMap = dataTransfer.getHotelMap();
            	
            	if(hotelMap ==null){
            		hotelMap = new HashMap<Integer, Hotel>();
            	}
            	
            	allSpotList.clear();
            	for(int k:everyDaySpotMap.keySet()){
            		allSpotList.addAll(everyDaySpotMap.get(k));
            	}
            }

            
            // The footer row appends a day; clicks are told apart from day rows by comparing the
            // clicked view with it.
            final View contentView = View.inflate(this, R.layout.route_add_button, null);
            leftListView.addFooterView(contentView);

            leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView< ? > parent, View view, int position, long id){
                    if (view != contentView) {
                    	selectedDay = position;
                    	leftAdapter.setSelectedPosition(selectedDay);
                    	leftAdapter.notifyDataSetInvalidated();
                        
                        // Switching days shows a copy of that day's rows in a fresh adapter and
                        // ItemTouchHelper; a day without a list gets an empty one and a false
                        // flag.
                        if (position < dayNumbers.size()) {
                            currentDayList.clear();
                            if (rightDataMap.containsKey(position)) {
                                currentDayList.addAll(rightDataMap.get(position));
                            } else {
                                List<Destination> currentDayDestinations = new ArrayList<Destination>();
                                dayHasSpots.put(position, false);
                                rightDataMap.put(position, currentDayDestinations);
                            }
                            rightAdapter = new RightSpotListAdapter(AddGuideTravelPlanActivity.this, currentDayList, dragCallback, itemActionListener,
                                    moveCallback);

                            rightAdapter.setSelectedPosition(position);
                            rightRecyclerView.setAdapter(rightAdapter);

							/**
							 * 当移动项到指定位置时，执行的回调方法
							 */

							ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, AddGuideTravelPlanActivity.this);
							itemTouchHelper = new ItemTouchHelper(callback);
							itemTouchHelper.attachToRecyclerView(rightRecyclerView);
							
							// Edit controls follow the adjust toggle: isDragEnabled false means
							// the lists are in edit mode.
							if (!isDragEnabled) {
								rightAdapter.setEditMode(true);
								rightAdapter.notifyDataSetChanged();
							} else {
								rightAdapter.setEditMode(false);
								rightAdapter.notifyDataSetChanged();
							}
							
                        }
                    }else{
                        // Appending a day: deletions do not lower dayCount, so the labels are
                        // rebuilt as 1..size; e.g. after deleting one of 3 days, dayNumbers is [1,
                        // 2] with dayCount 3, the add makes it [1, 2, 4] and the rebuild turns it
                        // into [1, 2, 3].
                        dayCount++;
                        System.out.println("playDay="+dayCount);
                        dayNumbers.add(dayCount);
                        int size=dayNumbers.size();
                        dayNumbers.clear();
                        for(int index=1;index<=size;index++){
                            dayNumbers.add(index);
                        }
                        // Drops any entry left at the new day's index so the new day starts
                        // without spots.
                        everyDaySpotMap.remove(dayNumbers.size()-1);
                        
                        
                        // The new day's schedule gets one blank Destination, and its right list
                        // starts empty with a false flag.
                        List<Destination> destinationHaveFlyList=new ArrayList<Destination>();
						Destination destination=new Destination();
						destinationHaveFlyList.add(destination);
                        dayScheduleMap.put(size-1, destinationHaveFlyList);
                        dayHasSpots.put(size-1, false);
                        rightDataMap.put(size-1,new ArrayList<Destination>());
                        leftAdapter.notifyDataSetChanged();
                    }
                }
            });


        }

    
    
    
    /**
     * 删除某日的事件监听
     */
    private void initDayListener(){
        // A delete request from the left list plays the collapse animation first; the map changes
        // run in onAnimationEnd, so they happen only when animateCollapse actually starts an
        // animation.
        dayItemListener = new LeftDayListAdapter.OnDayDeleteListener(){
            @Override
            public void onDayDelete(final View view, final int position){
            	Animation.AnimationListener listener = new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
                            // Removes the label, then renumbers the remaining days 1..size.
                            dayNumbers.remove(position);
                            int size = dayNumbers.size();
                            dayNumbers.clear();
                            for (int i = 1; i <= size; i++) {
                                dayNumbers.add(i);
                            }
                            // Deleting the last day only drops its own entries; its hotel is
                            // removed only when its first row names a hotel.
                            if(position ==dayNumbers.size()){
                            	
                            	if(rightDataMap.get(position)!=null&&rightDataMap.get(position).size()>0&&rightDataMap.get(position).get(0).getHotelNameSelected()!=null){
	                            	hotelMap.remove(position);
	                            }
                            	
                            	rightDataMap.remove(position);
                            	everyDaySpotMap.remove(position);
                            	dayHasSpots.remove(position);
                            }else{
                               // Deleting an earlier day shifts every later day down one key in
                               // each map and then removes the duplicated last key, e.g. with keys
                               // 0..3 and position 1, keys 1 and 2 take the old 2 and 3 and key 3
                               // is removed.
                               for(int i=position;i<=dayNumbers.size();i++){
                            	   if(i+1<=dayNumbers.size()){
                            	   // A later day never opened has no list yet: it moves down as an empty one.
                            	   rightDataMap.put(i, rightDataMap.get(i+1) != null ? rightDataMap.get(i+1) : new ArrayList<Destination>());
                            	   }
                               }
                               rightDataMap.remove(dayNumbers.size());
                               for(int i=position;i<=dayNumbers.size();i++){
                            	   if(i+1<=dayNumbers.size()){
                            	   everyDaySpotMap.put(i, everyDaySpotMap.get(i+1) != null ? everyDaySpotMap.get(i+1) : new ArrayList<Destination>());
                            	   }
                               }
                               everyDaySpotMap.remove(dayNumbers.size());
                               
                               for(int i=position;i<=dayNumbers.size();i++){
                            	   // A null hotel at the current key is removed before the shift,
                            	   // and a later day without a hotel moves down as a null value,
                            	   // which the final removal and later null checks tolerate.
                            	   if(hotelMap.get(i)==null){
                            		   hotelMap.remove(i);
                            	   }
                            	   if(i+1<=dayNumbers.size()){
                            	   hotelMap.put(i, hotelMap.get(i+1));
                            	   }
                               }
                               hotelMap.remove(dayNumbers.size());
                               
                               for(int i=position;i<=dayNumbers.size();i++){
                            	   // The flags shift the same way, so the left list keeps each
                            	   // remaining day's empty or filled state.
                            	   if(dayHasSpots.get(i)==null){
                            		 
                            		   dayHasSpots.remove(i);
                            	   }
                            	   if(i+1<=dayNumbers.size()){
                            		   dayHasSpots.put(i, dayHasSpots.get(i+1));
                            	   }
                               }
                               dayHasSpots.remove(dayNumbers.size());
                            }

                            
                            // Rebuilt from everyDaySpotMap, skipping days that have no list.
                            allSpotList.clear();
                            for (int key:everyDaySpotMap.keySet()) {
                            	if(everyDaySpotMap.get(key)==null){
                                	continue;
                                }
                                allSpotList.addAll(everyDaySpotMap.get(key));
                            }
                            
                            /**
                             *  更新dayScheduleMap
                             */
    						dayScheduleMap.remove(position);
    						// After the deleted day's schedule is removed, the rest are renumbered
    						// 0..n-1 in the map's iteration order, e.g. keys {0, 1, 2} minus 1
    						// leave the old 0 and 2 as 0 and 1.
    						List<List<Destination>> olddestinationList = new ArrayList<List<Destination>>();
    						for(int key:dayScheduleMap.keySet()){
    							olddestinationList.add(dayScheduleMap.get(key));
    						}
    						dayScheduleMap.clear();
    						
    						for(int i=0;i<olddestinationList.size();i++){
    							dayScheduleMap.put(i, olddestinationList.get(i));
    						}
    						// The renumbered schedule is handed back so other screens see the same
    						// day numbering.
    						dataTransfer.setEveryDayScheduleInfoMap(dayScheduleMap);
                            /**
                             *  删除选中的天数，若剩余还有天数，则将剩余天数的第0天设为选中天数
                             */
                            if (dayNumbers.size() > 0) {
                                // When days remain, day 0 is selected and both lists are put into
                                // edit mode.
                                selectedDay = 0;
                                leftAdapter.setSelectedPosition(0);
                                leftAdapter.setEditMode(Boolean.valueOf(true));
                                leftAdapter.notifyDataSetInvalidated();
                                
                                currentDayList.clear();
                                // rightDataMap must hold a list for key 0 at this point.
                                currentDayList.addAll(rightDataMap.get(0));
                               
                                rightAdapter = new RightSpotListAdapter(AddGuideTravelPlanActivity.this, currentDayList, dragCallback, itemActionListener,
                                        moveCallback);
                                rightAdapter.setSelectedPosition(0);
                                rightRecyclerView.setAdapter(rightAdapter);
								/**
								 * 当移动项到指定位置时，执行的回调方法
								 */
								ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter,AddGuideTravelPlanActivity.this);
								itemTouchHelper = new ItemTouchHelper(callback);
								itemTouchHelper.attachToRecyclerView(rightRecyclerView);
								
                                rightAdapter.setEditMode(true);
                                rightAdapter.notifyDataSetChanged();
                               
                            }
					}
				};
				
            	animateCollapse(view,listener);
                
            }
        };
    }

    
    
    
    
    /**
     * Shrinks the row's height to zero over 200 ms, hides it, and lets the listener perform the
     * deletion at the end.
     */
    private void animateCollapse(final View view,Animation.AnimationListener listener){

        /*
         *  仅剩一天且该天没有景点时不执行删除
         */
        if (rightDataMap.get(0) == null || !(dayNumbers.size() == 1 && rightDataMap.get(0).size() == 0)){
        
            // Height is read before animating so each frame shrinks from the full size, e.g. 120
            // px at interpolatedTime 0.25 gives 120 - 30 = 90.
            final int measureHeight = view.getMeasuredHeight();
            Animation anim = new Animation(){
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t){
                    // On the last frame the row is hidden instead of being sized to zero.
                    if (interpolatedTime == 1){
                        view.setVisibility(View.GONE);
                    }else{
                        view.getLayoutParams().height = measureHeight - ( int ) (measureHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds(){
                    return true;
                }
              };
              if(listener!=null){
              anim.setAnimationListener(listener);
              }
              // The listener's onAnimationEnd fires after these 200 ms, so the maps change only
              // after the row has collapsed.
              anim.setDuration(200);
              view.startAnimation(anim);
            }
    }
    
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
       
        case R.id.back:
            finish();

            break;
        case R.id.tv_optimization: {
        	optimizeRoute();
        }
            break;
        case R.id.save:
        	// Saving needs at least one day with rows; otherwise a toast asks for spots.
        	if(hasSpots()){
                // An empty userId means no login; both choices in the dialog come back to this
                // onClick through tv_login and tv_unlogin.
                if (MyApplication.userId.isEmpty()) {
                    View mView = View.inflate(this, R.layout.for_unlogin_dialog, null);
                    TextView tvLogin = (TextView) mView.findViewById(R.id.tv_login);
                    TextView tvUnLogin = (TextView) mView.findViewById(R.id.tv_unlogin);
                    tvLogin.setOnClickListener(this);
                    tvUnLogin.setOnClickListener(this);
                    
                    loginDialog = ConfirmDialog.createActionDialog(mView);
                    
                }else{
                    // A detail screen kept in DataTransfer is closed and a refresh is flagged
                    // before the name dialog opens.
                    Activity guideActivity = dataTransfer.getGuideTravelPlanDetailActivity();
                    if(guideActivity!=null){
                    	guideActivity.finish();
                    	dataTransfer.setGuideTravelPlanDetailActivity(null);
                    	dataTransfer.setRefreshPlan(true);
                    }
                    showRouteNameDialog();
                }
            }else {
                DialogUtils.showToast("请添加景点");
            }
        	
        	
            break;
        case R.id.tv_start_city: {
            // Request code 20; the result is recognized by its action in onActivityResult, which
            // updates the start city name and id.
            Intent intent = new Intent(this, CitySelectionActivity2.class);
            startActivityForResult(intent, 20);
        }
            break;
        case R.id.tv_guide_message: {
            // Passes the current message so that screen edits it; the edited one returns through
            // the guide message action.
            Intent intentMessage = new Intent(this, GuideTravelPlanMessageActivity.class);
            intentMessage.putExtra("message",guideMessage);
            startActivityForResult(intentMessage,guideMessageRequestCode);
        }
            break;
        // 添加景点
        case R.id.bt_add:{
            if (dayNumbers.size() == 0) {
                CommonUtils.showToastText(getApplicationContext(), "请先安排天数");
            } else {
                // City for the add-spot screen: the first schedule entry of the selected day; if
                // that day has no schedule, the first destination city; if its entry has no id,
                // day 0's first entry, then the first destination city.
                String currentSelectCityId;
                if (dayScheduleMap.get(selectedDay) == null) {
                    currentSelectCityId = cityList.get(0).getId();
                } else {
                    List<Destination> daySchedule = dayScheduleMap.get(selectedDay);
                    currentSelectCityId = daySchedule.get(0).getId();
                    if (currentSelectCityId == null) {
                        currentSelectCityId = dayScheduleMap.get(0).get(0).getId();
                        if (currentSelectCityId == null) {
                            currentSelectCityId = cityList.get(0).getId();
                        }
                    }
                }
                Intent intent = new Intent(this, AddScenicSpotActivity.class);
                intent.putExtra("dayNum", selectedDay);
                intent.putExtra("cityId", currentSelectCityId);
                startActivityForResult(intent, addSpotRequestCode);
            }
        }
            break;
        case R.id.tv_change_schedule:
            // Entering edit mode shows edit controls in both lists, hides save and optimize and
            // shows the start city; the else branch reverses each change.
            if (isScheduleAdjusting) {
                changeScheduleView.setText("完成编辑");
                leftAdapter.setEditMode(Boolean.valueOf(true));
                rightAdapter.setEditMode(true);
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                isScheduleAdjusting = false;
                isDragEnabled = isScheduleAdjusting;
                saveView.setVisibility(View.GONE);
                optimizeView.setVisibility(View.GONE);
                optimizeView.setVisibility(View.GONE);
                startCityView.setVisibility(View.VISIBLE);
            } else {
                changeScheduleView.setText("调整行程");
                leftAdapter.setEditMode(Boolean.valueOf(false));
                leftAdapter.notifyDataSetChanged();
                rightAdapter.setEditMode(false);
                rightAdapter.notifyDataSetChanged();
                isScheduleAdjusting = true;
                isDragEnabled = isScheduleAdjusting;
                saveView.setVisibility(View.VISIBLE);
                optimizeView.setVisibility(View.VISIBLE);
                startCityView.setVisibility(View.GONE);
            }
            break;
        case R.id.tv_login: {
            // Request code 25 with "fromtravelplan"; the login action branch of onActivityResult
            // does nothing.
            loginDialog.dismiss();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("fromtravelplan", true);
            startActivityForResult(intent, 25);
        }
            break;
        case R.id.tv_unlogin: {
            // Saving without login continues straight to the name dialog.
            loginDialog.dismiss();
           showRouteNameDialog();
        }
            break;
        case R.id.ib_undo:
            // Close button of the dialog built by showUnscenicDialog.
            unscenicDialog.dismiss();
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Returns true as soon as a day key from 0 to size-1 has a row, e.g. {0: [], 1: [A]} gives
     * true; an absent day 0 or an empty map gives false.
     */
    private boolean hasSpots(){
        if(rightDataMap.get(0)!=null&&rightDataMap.size()!=0){
            for(int i=0;i<rightDataMap.size();i++){
                if(rightDataMap.get(i).size()!=0){
                    return true;
                 }
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * 压缩天数后弹出修改行程名称的对话框
     */
    public void showRouteNameDialog(){
            if(taskPool.executor!=null){
            	taskPool.executor = null;
            }
            // Empty days are removed first, so the default name counts only days with spots:
            // cities A and B over four days, one of them empty, give "A-B3日望路行程".
            compactDays();
            

            if(rightDataMap.size()==0){
                CommonUtils.showToastText(MyApplication.appContext, "请添加景点");
            }else{
            	
            	StringBuffer cityNameBuffer = new StringBuffer();
                for(int i = 0; i < cityList.size(); i++) {
                	cityNameBuffer.append(cityList.get(i).getName());
                    if(i != cityList.size() - 1)
                    	cityNameBuffer.append("-");
                }
                
              
                    final String defaultName = cityNameBuffer.toString() + rightDataMap.size() + "日望路行程";
                    
                    // 定义文本输入框
                    View textInputView = ViewUtils.inflateLayoutWithParent(R.layout.dialog_edit_text, null);
                    final EditText etUserInput = (EditText) textInputView.findViewById(R.id.et_user_input);
                    etUserInput.setText(defaultName);

                    // The first tap selects the whole name, then the listener removes itself so
                    // later taps only move the cursor.
                    etUserInput.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							etUserInput.setSelection(0, etUserInput.getText().toString().length());
							etUserInput.setOnClickListener(null);
						}
					});
                DialogUtils.createDialogBuilder(this)
                .setTitle("您可修改行程名称").setView(textInputView)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A name equal to the title sends an empty alias; otherwise the trimmed
						// input is used, e.g. My "trip" becomes My 'trip' after the encode,
						// replace and decode.
						if(etUserInput.getText().toString().trim().equals(titleView.getText().toString().trim())){
							aliasName = "";
						}else{
							String userInput = etUserInput.getText().toString().trim();
							
							try {
								// 将双引号替换为单引号
								String m = URLEncoder.encode(userInput,"UTF-8");
								m = m.replace("%22","%27");
								userInput = URLDecoder.decode(m,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							aliasName = userInput;
						}
						// Accepting the name moves on to the start date, which in turn starts the
						// save.
						showStartDatePicker();
					}
				}).show();
        }
    }


    public void showStartDatePicker() {
          // The picker is given now minus maxDateRange, now plus maxDateRange and now; the chosen
          // date comes back through the a(a_2, long) override below, which continues the save.
          timePickerView = new com.jzxiang.pickerview.a_2.a_3();
          timePickerView.a(com.jzxiang.pickerview.c.a_2.YEAR_MONTH_DAY).a(this).a(System.currentTimeMillis()-maxDateRange)
                  .b(System.currentTimeMillis()+maxDateRange).c(System.currentTimeMillis()).a(getResources().getColor(R.color.new_blue_title)).a("选择出发日期").a().show(getSupportFragmentManager(),"year_month_day");
    }

    // 日期选择
    @Override
    public void a(com.jzxiang.pickerview.a_2 timePickerView, long millseconds) {// 选择日期时间的回调
        // Splitting the yyyy-MM-dd text yields exactly three parts, year, month and day, kept as
        // text until saveDays parses them.
        Date date = new Date(millseconds);
        String[] pickedDate = dateFormat.format(date).split("-");
        pickedYear = pickedDate[0];
        pickedMonth = pickedDate[1];
        pickedDay = pickedDate[2];
        startSaveRoute();
    }

    private void startSaveRoute() {
        // postSaveRoute starts from the callback passed with the loading dialog, after savedCount
        // is reset.
        loadingDialog = showLoadingWithMessageAndCallback("保存中...", new com.ab.b.b_2.a_2() {
            @Override
            public void a(){
                savedCount=0;
                postSaveRoute();
            }
        });
    }
    
    private void postSaveRoute() {
    	// The name sent is the title text; a name edited in the dialog travels separately as
    	// aliasName.
    	String travelPlanName = titleView.getText().toString().trim();
    	
        h params = new h();
        params.a("action", "guideSaveRoute");
        params.a("name", travelPlanName);
        params.a("note", "");
        params.a("day", "" + dayNumbers.size());
        params.a("userId",MyApplication.userId);
        // The guide message's fields fill the specialty, fee, address, switeHeart, ffbz and yqts
        // parameters; without a returned message these are the empty message built in onCreate.
        params.a("specialty", guideMessage.getCharacteristic());
        params.a("fee", guideMessage.getCost());
        params.a("address", guideMessage.getAggregate());
        params.a("switeHeart", guideMessage.getGuardians());
        params.a("ffbz", guideMessage.getStandards());
        params.a("yqts", guideMessage.getFriendship());
        // An edited plan keeps its original routeId; a new plan sends savedRouteId, which is empty
        // before the first successful save.
        if(isEdit){
        	params.a("routeId", routeId);
        }else if(savedRouteId.isEmpty()){
        	params.a("routeId", "");
        }else if(!savedRouteId.isEmpty()){
        	params.a("routeId", savedRouteId);
        }
        params.a("startId",startId);
        params.a("aliasName", aliasName);
        // The success reply goes to saveDays, which uses it as the route id; a failure dismisses
        // the loading dialog and shows the failure toast.
        MyApplication.abHelper.b("http://route-api.example/app/Sys/Ajax/guide.ashx?", params, new i() {
            @Override
            public void b() {
            }
            @Override
            public void c() {
            }
            @Override
            public void a(int statusCode, String content, Throwable error) {
                loadingDialog.dismiss();
                CommonUtils.showToastText(AddGuideTravelPlanActivity.this, "行程保存失败");
            }
            @Override
            public void a(int statusCode, String content) {
                saveDays(content);
            }
        });
}

	/**
	 * Keeps only days flagged true, in order, and renumbers them from 0, e.g. flags {0: true, 1:
	 * false, 2: true} keep old days 0 and 2 as days 0 and 1.
	 */
	private void compactDays() {
		List<Boolean> newHasSpots = new ArrayList<Boolean>();
		List<List<Destination>> newRightData = new ArrayList<List<Destination>>();
		List<List<Destination>> eachDaySpotList = new ArrayList<List<Destination>>();
		List<Hotel> newHotelList = new ArrayList<Hotel>();
		// Reads every key from 0 to size-1; a null flag would fail when unboxed to boolean.
		for (int i = 0; i < dayHasSpots.size(); i++) {
			if (dayHasSpots.get(i)) {
				newHasSpots.add(true);
				newRightData.add(rightDataMap.get(i));
				eachDaySpotList.add(everyDaySpotMap.get(i));
				// Hotels are collected in day order; a kept day without a hotel adds nothing, so
				// the list can be shorter than the kept days.
				if (hotelMap != null && hotelMap.get(i) != null)
					newHotelList.add(hotelMap.get(i));
			}
		}

		everyDaySpotMap.clear();
		rightDataMap.clear();
		dayHasSpots.clear();
		dayNumbers.clear();
		hotelMap.clear();

		// hotelCount walks the collected hotels and gives the next one to each kept day whose
		// first row names a hotel, which relies on hotel rows and hotelMap entries matching one
		// for one.
		int hotelCount = 0;
		for (int i = 0; i < newHasSpots.size(); i++) {
			// 按照顺序压缩天数
			dayNumbers.add(i + 1);
			rightDataMap.put(i, newRightData.get(i));
			everyDaySpotMap.put(i, eachDaySpotList.get(i));
			dayHasSpots.put(i, newHasSpots.get(i));
			// Each kept day needs at least one row, since get(0) is called on it.
			if (rightDataMap.get(i).get(0) == null)
				continue;
			if (newRightData.get(i).get(0).getHotelNameSelected() != null) {
				hotelMap.put(i, newHotelList.get(hotelCount));
				hotelCount++;
			}
		}
		currentDayList.clear();
		// At least one day must survive, because day 0 is shown afterwards.
		currentDayList.addAll(newRightData.get(0));
		selectedDay = 0;
		leftAdapter.setSelectedPosition(0);
		leftAdapter.notifyDataSetChanged();

		rightAdapter.setSelectedPosition((0));
		rightAdapter.notifyDataSetChanged();
	}
    
    /**
     * 逐日提交行程
     */
    protected void saveDays(String result) {

        savedCount = 0;
        // The route save reply is used as the route id for every day request and for the final
        // city id request.
        this.savedRouteId = result;
        // 目的地ID保存一个Map <Integer,List<String>> 保存每一天经过的ID(经过的是 景点的ID)
        Map<Integer, List<String>> dayDestIdMap = new LinkedHashMap<Integer, List<String>>();
        List<String> allCityIdList = new ArrayList<String>();
        String day_note = null;
        com.ab.f.i.b("AddGuideTravelPlanActivity", "每日景点集合大小=" + everyDaySpotMap.size() + "全部数据集合大小=" + rightDataMap.size());
        // Collects distinct scenic ids per day from everyDaySpotMap, skipping rows without one; a
        // day whose list is empty maps to null, which later sends an empty day_destId.
        for (Integer day : everyDaySpotMap.keySet()) {
            List<String> destIdList = new ArrayList<String>();
            List<Destination> oneDayDestinations = everyDaySpotMap.get(day);
            List<String> realdestIdList = null;
            if (oneDayDestinations != null) {
                for (Destination spot : oneDayDestinations) {
                    //列表经过的 景点ID
                    if (spot.getScenicSpotId() != null) {
                        destIdList.add(spot.getScenicSpotId());
                    }
                    realdestIdList = CommonUtils.distinctStrings(destIdList);

                }
                dayDestIdMap.put(day, realdestIdList);
            }
        }
        // 计算每天的时间
        List<String> eachDayTimeList = new ArrayList<String>();

        // Day i is dated start plus i days; Calendar months are zero-based, so a picked month "03"
        // is set as 2.
        int mYear = Integer.parseInt(pickedYear);
        int mMonth = Integer.parseInt(pickedMonth);
        int mDay  = Integer.parseInt(pickedDay);
        Calendar c = Calendar.getInstance();
        c.set(mYear,mMonth-1,mDay);
        SimpleDateFormat sdfff = new SimpleDateFormat("yyyy-MM-dd");
        eachDayTimeList.add(sdfff.format(c.getTime()));

        for(int j=1;j<dayNumbers.size();j++){
            c.add(Calendar.DATE, 1);
            eachDayTimeList.add(sdfff.format(c.getTime()));
        }

        for (int i = 0; i < dayNumbers.size(); i++) {
            if (rightDataMap.size() > 0) {
                List<Destination> oneDayDestinations = rightDataMap.get(i);
                // The hotel for day i comes from hotelMap, which compactDays has renumbered to
                // match.
                Hotel hotel = hotelMap.get(i);
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "guideSaveRouteDay_IOS");
                params.put("routeId", result);
                System.out.println("routeId=" + savedRouteId);
                // One id is sent as is and several are joined with commas.
                if (dayDestIdMap.get(i) != null) {
                    System.out.println("第" + (i + 1) + "日景点:" + dayDestIdMap.get(i).toString());
                    if (dayDestIdMap.get(i).size() == 1) {
                        params.put("day_destId", dayDestIdMap.get(i).get(0).toString());
                    } else if (dayDestIdMap.get(i).size() > 1) {
                        params.put("day_destId", CommonUtils.joinWithComma(dayDestIdMap.get(i)).toString());
                    }
                }else{
                	 params.put("day_destId", "");
                }
                
                // 去掉首尾没有景点ID的项
                if(TextUtils.isEmpty(oneDayDestinations.get(0).getScenicSpotId())){
                	// Rows without a scenic id, such as a hotel row, are dropped from the start
                	// and, on the next test, from the end; each test needs the list to hold at
                	// least one row.
                	oneDayDestinations.remove(0);
                }
                if(TextUtils.isEmpty(oneDayDestinations.get(oneDayDestinations.size()-1).getScenicSpotId())){
                	oneDayDestinations.remove(oneDayDestinations.size()-1);
                }
                


                // Each row contributes its sub-spot ids joined by '$', and rows are separated by
                // ','; e.g. A with sub-spots x and y, then B with none, then C with z give
                // "x$y,,z".
                StringBuilder daySpotBuilder = new StringBuilder();
                // Notes are joined with "$*$" and the first has no prefix, e.g. notes n1, none, n3
                // give "n1$*$$*$n3".
                StringBuilder day_Scence_tip = new StringBuilder();
                for (int j = 0; j < oneDayDestinations.size(); j++) {
                    //遍历每一天的景点
                    Destination spot = oneDayDestinations.get(j);
                    if(spot.getSpotList().size()==0){
                    	daySpotBuilder.append("");
                    }else{
	                    List<Destination>  subDestList =spot.getSpotList();
	                    daySpotBuilder.append(subDestList.get(0).getScenicSpotId());
	                    for(int k=1;k<subDestList.size();k++){
	                    daySpotBuilder.append("$").append(subDestList.get(k).getScenicSpotId());
	                 }
                    }
                	 if(j!=oneDayDestinations.size()-1){
	                 	daySpotBuilder.append(",");
	                 	
	                 }
                    if (j == 0) {
                        day_Scence_tip.append(TextUtils.isEmpty(spot.getNotes()) ? "" : spot.getNotes());
                    } else {
                    	if(TextUtils.isEmpty(spot.getNotes()))
    	                    day_Scence_tip.append("$*$");
                    	else
                    		day_Scence_tip.append("$*$").append(spot.getNotes());
                    }
                }
                params.put("day_containScence", daySpotBuilder.toString());
                params.put("day_dayDate", eachDayTimeList.get(i));
                // A day without an id list is sent without a hotel.
                if (dayDestIdMap.get(i) == null) {
                    hotel = null;
                }
                // day_note is null at this point; RouteDayCallable sends a null note as an empty
                // value.
                params.put("day_note", day_note);
                System.out.println("day_note=" + day_note);
                params.put("day", "" + (i + 1));
                // The notes text gets the same double-to-single quote replacement as the alias
                // before it is sent as scenceTip.
                String url = day_Scence_tip.toString();
                try {
					// 将双引号替换为单引号
					String m = URLEncoder.encode(url,"UTF-8");
					m = m.replace("%22","%27");
					url = URLDecoder.decode(m,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
                params.put("scenceTip",url);
                params.put("mid", MyApplication.userId);
                // Hotel fields go out as stored; day_isbaidu is "1" or "0" from getIsBaidu, and a
                // day without a hotel sends empty ids and "0".
                if (hotel != null) {
                    //选择酒店
                    params.put("day_hotel_id", hotel.getId());
                    params.put("day_hotel_name", hotel.getName());
                    if (hotel.getIsBaidu()) {
                        params.put("day_isbaidu", "1");
                    } else {
                        params.put("day_isbaidu", "0");
                    }
                    params.put("hotel_destid", hotel.getHotelDestId());
                } else {
                    //未选酒店
                    params.put("day_hotel_id", "");
                    params.put("day_hotel_name", "");
                    params.put("day_isbaidu", "0");
                    params.put("hotel_destid", "");
                }

                savedCount++;
                FutureTask<String> ft = new FutureTask<String>(new RouteDayCallable(params));
                taskPool.submit(ft);
                
                // ft.get() waits for each reply, so days are posted one at a time in order and an
                // interrupted or failed request stops the remaining days.
                try {
                	System.out.println("第"+ savedCount+"天行程提交返回结果"+ft.get());
                    // The reply must contain ':'; the part between the first and second colon is
                    // kept as the day's comma-separated city ids.
                    allCityIdList.add(ft.get().split(":")[1]);
                    // After the last day the collected ids are sent in one request.
                    if(savedCount == dayNumbers.size()){
                        submitCityIds(allCityIdList);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    CommonUtils.showToastText(this, "行程保存失败");
                    return;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    CommonUtils.showToastText(this, "行程保存失败");
                    return;
                }
             }
        }
    }


    
    /**
     * Sends the distinct city ids from the day replies, together with the day count and
     * savedRouteId. This runs on a pool thread; SaveResultHandler handles its messages on the
     * main thread, so the pool thread ends its task instead of looping on.
     */
    protected void submitCityIds(final List<String> allCityIdList) {
        // Splits each day's ids on ',' and flattens them, e.g. ["1,2", "2,3"] become [1, 2, 2, 3],
        // before distinctStrings removes repeats.
        List<String> allCityIdsList = new ArrayList<String>();
        for(int i=0;i<allCityIdList.size();i++){
            String[] strings = allCityIdList.get(i).split(",");
            for(int j=0;j<strings.length;j++){
                allCityIdsList.add(strings[j]);
            }
        }
        String destinations = CommonUtils.joinWithTrailingComma(CommonUtils.distinctStrings(allCityIdsList));
        // The body is a plain form string holding the joined ids, the day count and savedRouteId.
        final String params = "action=guideAllCityId" +
                "&allDestId=" +destinations+
                "&day=" +dayNumbers.size()+
                "&routeId="+savedRouteId;
        FutureTask<String> futureTask = new FutureTask<String>(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
							String result = HttpClient.getInstance(AddGuideTravelPlanActivity.this).post("http://route-api.example/app/Sys/Ajax/guide.ashx?", params);
							 saveHandler = new SaveResultHandler(Looper.getMainLooper());
							 // Only the exact reply "True" counts as success; the success message
							 // is posted after a two second pause, then the detail screen opens
							 // with savedRouteId and this one finishes.
							 if(result.equals("True")){
								 System.out.println("保存成功");
								 try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								 saveHandler.sendEmptyMessage(0);
								 Intent intent = new Intent(AddGuideTravelPlanActivity.this,GuideTravelPlanDetailActivity.class);
								 intent.putExtra("routeId", savedRouteId);
								 startActivity(intent);
								 finish();
							 }else{
								 saveHandler.sendEmptyMessage(1);
							 }
							 // The loading dialog is dismissed after a success, a failure reply
							 // and an IOException alike.
							 loadingDialog.dismiss();
                        } catch (IOException e) {
							e.printStackTrace();
							new SaveResultHandler(Looper.getMainLooper()).sendEmptyMessage(1);
							loadingDialog.dismiss();
						}
                    }
                }
                , null);

        // The task runs on the shared executor; its null result value is never read.
        taskPool.submit(futureTask);
    }
    
    
    // 优化路线
    private void optimizeRoute() {
        // Outside auto mode the hotel row is removed from each day that shows one, so only spots
        // reach the optimization.
        if(!isAuto){
            for(int i=0;i<dayNumbers.size();i++){
                if(rightDataMap.get(i)!=null&&rightDataMap.get(i).size()>0
                        &&rightDataMap.get(i).get(0).getHotelNameSelected()!=null){
                    rightDataMap.get(i).remove(0);
                }
            }
        }
    	savedCount = 0;
		List<String> startPlaceList = new ArrayList<String>();// 开始景点的选择列表
		List<String> destIds = new ArrayList<String>();
		// Index 0 is the 不选择 entry, so startPlaceList index n maps to allSpotList[n - 1] in
		// reoptimizeFrom. A list of size 1 means there are no spots.
		startPlaceList.add("不选择");
		// Each spot adds an option name and an id; the ids are deduplicated and joined for the
		// request.
		if (allSpotList.size() > 0) {
			for (int i = 0; i < allSpotList.size(); i++) {
				Destination spot = allSpotList.get(i);
				startPlaceList.add(spot.getScenicSpotName());
				destIds.add(spot.getScenicSpotId());
			}
			List<String> realdestIdList = CommonUtils.distinctStrings(destIds);
			destIdsBuffer = CommonUtils.joinWithComma(realdestIdList);
		}
		
		// Notes are saved by scenic id before the days are replaced by the optimized ones.
		notesMap.clear();
		for(int key = 0; key<rightDataMap.size();key++){
			List<Destination> currentDestList = rightDataMap.get(key);
			for(int i=0;i<currentDestList.size();i++){
				if(!TextUtils.isEmpty(currentDestList.get(i).getNotes())){
				notesMap.put(currentDestList.get(i).getScenicSpotId(),currentDestList.get(i).getNotes());
			}
		}
		}

		if (startPlaceList.size() == 1)
			CommonUtils.showToastText(this, "请先添加景点");
		else if (startPlaceList.size() > 0) {
			// Duplicate names appear once; the chosen entry is mapped back with indexOf, so it
			// resolves to the first spot with that name, e.g. with startPlaceList [不选择, A, B, A],
			// picking B gives index 2, which is allSpotList[1].
			final List<String> places = CommonUtils.distinctStrings(startPlaceList);
			final StartPlaceSelectionDialog fragment = StartPlaceSelectionDialog.newInstance((ArrayList<String>) places);
			fragment.setOnPlaceSelectListener(new StartPlaceSelectionDialog.OnPlaceSelectListener() {
				@Override
				public void onPlaceSelected(View view, final int checkPosition) {
					// Only the confirm button starts optimization; any click closes the dialog.
					if (view.getId() == R.id.tv_confirm) {
						loadingDialog = showLoadingWithMessageAndCallback("优化中...", new com.ab.b.b_2.a_2() {
							@Override
							public void a() {
								reoptimizeFrom(startPlaceList.indexOf(places.get(checkPosition)));
							}
						});
					} 
					fragment.dismiss();
				}
			});
			fragment.show(getFragmentManager(), "");
		}
    }
    

    /**
     * @param checkPosition
     */
    protected void reoptimizeFrom(int checkPosition) {
        // firstPOI stays empty for the 不选择 entry and is otherwise the scenic id of the chosen
        // spot.
        String firstPOI = "";
        if (checkPosition > 0) {
            firstPOI = allSpotList.get(checkPosition - 1).getScenicSpotId();
        }
        h params = new h();
        params.a("action", "ReGetRoute");
        params.a("destiId", destIdsBuffer.toString());
        params.a("startId", startId);
        params.a("user_id", MyApplication.userId);
        if (firstPOI.equals("")) {
            params.a("firstPOI", "");
        } else {
            params.a("firstPOI", firstPOI);
        }
        System.out.println("http://route-api.example/app/Sys/Ajax/MobileTravelHandler.ashx?" + "destiId="
                + destIdsBuffer.toString() + "&startId=" + startId + "&user_id=00000000-0000-0000-0000-000000000000&firstPOI="
                + firstPOI);
        // A successful reply goes to applyOptimizedRoute; the loading dialog is dismissed in the
        // c() override, and the failure override does nothing.
        MyApplication.abHelper.b("http://route-api.example/app/Sys/Ajax/MobileTravelHandler.ashx?", params, new i() {
            @Override
            public void b() {
            }
            @Override
            public void c() {
                loadingDialog.dismiss();
            }
            @Override
            public void a(int statusCode, String content, Throwable error) {
            }
            @Override
            public void a(int statusCode, String content) {
                applyOptimizedRoute(content);
            }
        });
    }
    
    
    // 应用优化结果
    protected void applyOptimizedRoute(String content) {
        // 一、保存子景点
        List<Destination> destinationHaveFlyList=new ArrayList<Destination>();
    	// Step one keeps, per scenic id, the first Destination that has sub-spots and merges into
    	// it the sub-spots of later duplicates not already present, e.g. two days holding spot S
    	// with [x] and [x, y] leave S with [x, y].
    	for(int i=0;i<rightDataMap.size();i++){
    		List<Destination> list=rightDataMap.get(i);
    		for(int k=0;k<list.size();k++){
    			if(list.get(k).getSpotList().size()==0){
    				continue;
    			}
                if(destinationHaveFlyList.size()==0){
                	destinationHaveFlyList.add(list.get(k));
                }else{
                	boolean isAdd=true;
                	for(int m=0;m<destinationHaveFlyList.size();m++){
                		if(destinationHaveFlyList.get(m).getScenicSpotId().equals(list.get(k).getScenicSpotId())){
                			isAdd=false;
                			List<Destination> containList=destinationHaveFlyList.get(m).getSpotList();
                			List<Destination> moveList= list.get(k).getSpotList();
                			
                			for(int n=0;n<moveList.size();n++){
                				boolean iExist=true;
                				Destination moveCell=moveList.get(n);
                				for(int j=0;j<containList.size();j++){
                					if(moveCell.getScenicSpotId().equals(containList.get(j).getScenicSpotId())){
                						iExist=false;
                						break ;
                					}
                				}
                				if(iExist){
                					List<Destination> newDestinationList=new ArrayList<Destination>(destinationHaveFlyList.get(m).getSpotList());
                					newDestinationList.add(moveCell);
                					destinationHaveFlyList.get(m).setSpotList(newDestinationList);
                				}
                			}
                			break;
                		}
                	}
                	
                	if(isAdd){
                		destinationHaveFlyList.add(list.get(k));
                	}
                }
    		}
    	}

        //动态加载行程
        try {
        	// The reply must hold a "Routes" array.
        	JSONObject jsonObject=new JSONObject(content);
        	JSONArray routes= jsonObject.getJSONArray("Routes");
            // All day state, including hotel choices, is cleared once the reply has parsed. If it
            // is not valid JSON, the days stay as they were.
            this.dayNumbers.clear();
            rightDataMap.clear();
            dayHasSpots.clear();
            everyDaySpotMap.clear();
            hotelMap.clear();
            
        	
            // Each element of Routes becomes one day; RouteId, RouteName and LONLAT are parallel
            // comma lists read by the same index, e.g. "a,b", "X,Y" and "p,q" give spot a named X
            // at p and spot b named Y at q, so names and coordinates need at least as many entries
            // as ids.
            for (int i = 0; i < routes.length(); i++) {
                this.dayNumbers.add(i+1);
                List<Destination> list = new ArrayList<Destination>();
                // Every returned day is flagged as having spots, so compactDays keeps all of them.
                dayHasSpots.put(i, true);
                JSONObject route = routes.getJSONObject(i);
                String routeIds = route.getString("RouteId");
                String[] ids = routeIds.split(",");
                String routeNames = route.getString("RouteName");
                String[] names = routeNames.split(",");
                String latLng = route.getString("LONLAT");
                String[] coordinates = latLng.split(",");
                
                for (int j = 0; j < ids.length; j++) {
                    Destination spot = new Destination();
                    spot.setScenicSpotId(ids[j]);
                    spot.setScenicSpotName(names[j]);
                    spot.setLa(CommonUtils.parsePoint(coordinates[j]));
                    list.add(spot);
                }
                
                // everyDaySpotMap gets its own list holding the same Destination objects.
                List<Destination> everyDayDestinations = new ArrayList<Destination>();
                for(int k=0;k<list.size();k++){
            		everyDayDestinations.add(list.get(k));
            	}
                
                rightDataMap.put(i, list);
                everyDaySpotMap.put(i, everyDayDestinations);
            }
            //二、添加每日景点的子景点信息  结合第一步  第二步没有子景点的 也有了子景点
            for(int i=0;i<rightDataMap.size();i++){
            	// Rebuilt spots take the merged sub-spot lists from step one by matching scenic
            	// id.
            	List<Destination> everySpotlist = rightDataMap.get(i);
            	for(int j=0;j<everySpotlist.size();j++){
            		Destination everySpot = everySpotlist.get(j);
            		for(int k=0;k<destinationHaveFlyList.size();k++){
            			if(destinationHaveFlyList.get(k).getScenicSpotId().equals(everySpot.getScenicSpotId())){
            				everySpot.setSpotList(destinationHaveFlyList.get(k).getSpotList());
            			}
            		}
            	}
            }


            // Notes saved in notesMap are restored by scenic id.
            for(int i=0;i<rightDataMap.size();i++){
            	List<Destination> destinations = rightDataMap.get(i);
            	for(int j=0;j<destinations.size();j++){
            		if(notesMap.containsKey(destinations.get(j).getScenicSpotId())){
            			destinations.get(j).setNotes(notesMap.get(destinations.get(j).getScenicSpotId()));
            		}
            	}
           }
            
            
            // 优化完成刷新界面
            selectedDay = 0;
            // The view returns to day 0, which needs at least one returned route.
            leftAdapter.setSelectedPosition(0);
            currentDayList.clear();
            currentDayList.addAll(rightDataMap.get(0));
            rightAdapter.setSelectedPosition(0);
            rightAdapter.notifyDataSetChanged();
            leftAdapter.notifyDataSetChanged();
            
            /**
             *  重置dayScheduleMap
             */

            for(int key:dayScheduleMap.keySet()){
				// Every schedule entry has its name set to null, and the map is handed back to
				// DataTransfer.
				List<Destination> destinations =dayScheduleMap.get(key);
				for(int j=0;j<destinations.size();j++){
					destinations.get(j).setName(null);
				}
			}
            leftAdapter.notifyDataSetChanged();
			dataTransfer.setEveryDayScheduleInfoMap(dayScheduleMap);
		

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Posts one day of the route as a form body built from the parameter map and returns the reply
     * text, which saveDays splits on ':'.
     */
    class RouteDayCallable implements Callable {
        private Map<String, String> params;
        @Override
        public Object call() throws Exception {
            return buildRequestBody();
        }
        public RouteDayCallable(final Map<String, String> params) {
            this.params = params;
        }
        
        public String buildRequestBody() throws Exception {
            String day_note=null,day_hotel_id=null;
            if( params.get("day_note")!=null ){
                day_note = URLEncoder.encode(params.get("day_note"), "UTF-8");
            }else{
                day_note ="";
            }
            
            if(params.get("day_hotel_id")!=null){
                day_hotel_id = params.get("day_hotel_id");
            }else{
                day_hotel_id = "";
            }
            // Only day_note and day_hotel_name are URL-encoded here; the other values, scenceTip
            // included, go in as saveDays built them.
            String data = "action=" + params.get("action") +  
                    "&routeId=" + params.get("routeId")
                    + "&day_destId=" + params.get("day_destId") + 
                    "&day_containScence=" + params.get("day_containScence") +
                    "&day_note=" + day_note + 
                    "&day=" + params.get("day") +
                    "&day_hotel_id=" + day_hotel_id +
                    "&day_hotel_name=" + URLEncoder.encode(String.valueOf(params.get("day_hotel_name")), "UTF-8") + 
                    "&day_isbaidu=" + params.get("day_isbaidu") + 
                    "&hotel_destid=" + params.get("hotel_destid") +
                    "&mid=" + params.get("mid") +
                    "&scenceTip=" + params.get("scenceTip") +
                    "&day_dayDate=" + params.get("day_dayDate"); 
            String result = HttpClient.getInstance(AddGuideTravelPlanActivity.this).post("http://route-api.example/app/Sys/Ajax/guide.ashx?", data);
            return result;
        }
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this screen's reference to the TaskExecutor instance after the base class
        // teardown.
        taskPool = null;
    }
    
    
    // 处理游览景点交互
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        
        // This local shadows the field, so the field is reached as this.currentDayList below.
        List<Destination> currentDayList;
        List<Destination> everyScenicSpotList = new ArrayList<Destination>();
        // Results without an Intent are ignored; request and result codes are not checked, and the
        // branch is chosen by the Intent's action.
        if (intent != null){
        	savedCount = 0;
        	// 添加景点页面返回
            if (intent.getAction().equals(scenicSpotActivityName)){
            	
            	// Spots listed by DataTransfer as not added are shown first, when there are any.
            	showUnscenicSpots();

            	if (dataTransfer.getOneDayDestinationList() != null && dataTransfer.getOneDayDestinationList().size() > 0) {
                    
                    // Day index from the "position" extra; the day is flagged as having spots
                    // before its rows are merged.
                    int position = intent.getExtras().getInt("position");
                    dayHasSpots.put(position, true);
                    leftAdapter.notifyDataSetChanged();
                    if(rightDataMap.get(position)!=null){
                        currentDayList = rightDataMap.get(position);
                    }else{
                        currentDayList = new ArrayList<Destination>();
                    }
                    
                    //整个这个方法是加入对 考虑添加多城市获取子景点去重
                    mergeSpotsInto( currentDayList, dataTransfer.getOneDayDestinationList(),position );
                   
                    // Each row's count is set to its current index; the hotel branch gives its row
                    // -1, so sorting by count there puts the hotel first and keeps the spots in
                    // this order.
                    for (int i = 0; i < currentDayList.size(); i++) {
                        Destination destination = currentDayList.get(i);
                        destination.setCount(i);
                    }
                    CommonUtils.sortByCount(currentDayList);
                    // Rows without a hotel name go to everyDaySpotMap as a new list.
                    for(Destination destination:currentDayList){
                        if(destination.getHotelNameSelected()==null){
                            everyScenicSpotList.add(destination);
                        }
                    }
                    
                    
                    everyDaySpotMap.put(position, everyScenicSpotList);
                    
                    rightDataMap.put(position, currentDayList);
                    allSpotList.addAll(dataTransfer.getOneDayDestinationList());
                    this.currentDayList.clear();
                    this.currentDayList.addAll(rightDataMap.get(position));
                    rightAdapter = new RightSpotListAdapter(this, this.currentDayList, dragCallback, itemActionListener, moveCallback);
                    rightAdapter.setSelectedPosition(position);
                    // Spots added while editing keep the edit controls on the new adapter.
                    if (!isScheduleAdjusting) {
                        System.out.println("显示删除按钮");
                        rightAdapter.setEditMode(true);
                    }
                    rightRecyclerView.setAdapter(rightAdapter);
                    ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter,this);
                    itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(rightRecyclerView);
                }
                
                
                
            } else if (intent.getAction().equals(guideNotesActivityName)) {
                // Missing extras default to day 0 and row 0; the note is set on the stored row and
                // the display copy is refilled.
                int dayPosition = intent.getIntExtra("dayPosition", 0);
                int spotPosition = intent.getIntExtra("spotPosition", 0);
                String notes = intent.getStringExtra("notes");
                currentDayList = rightDataMap.get(dayPosition);
                if (currentDayList != null) {
                    currentDayList.get(spotPosition).setNotes(notes);
                }
                rightDataMap.put(dayPosition, currentDayList);
                this.currentDayList.clear();
                this.currentDayList.addAll(rightDataMap.get(dayPosition));
                rightAdapter.setSelectedPosition(dayPosition);
                rightAdapter.notifyDataSetChanged();
                
            } else if (intent.getAction().equals(loginActivityName)) {
            	
           } else if (intent.getAction().equals(hotelAdapterName)) {
               hotelLeftPosition = intent.getIntExtra("leftposition", -1);
               int rightPosition = intent.getIntExtra("rightPosition", -1);
               String hotelDest = intent.getStringExtra("hotel_destid");
               hotelName = intent.getStringExtra("hotelNAME");
               Hotel hotel = dataTransfer.getHotel();
               hotel.setHotelDestId(hotelDest);
               hotelMap.put(hotelLeftPosition, hotel);
               // Only one row per day keeps a hotel id: every row is cleared and the row at
               // rightPosition takes the hotel's id, which the delete and move code use to find
               // the spot linked to the hotel.
               for(int i =0;i<rightDataMap.get(hotelLeftPosition).size();i++){
                   if(rightDataMap.get(hotelLeftPosition).get(i).getHotelId()!=null){
                       rightDataMap.get(hotelLeftPosition).get(i).setHotelId(null);
                   }
               }
               rightDataMap.get(hotelLeftPosition).get(rightPosition).setHotelId(hotel.getId());
               
               
               
               // The hotel row has no scenic id and count -1, so it sorts ahead of spot rows whose
               // counts start at 0.
               Destination destination = new Destination();
               destination.setHotelNameSelected(hotelName);
               destination.setHotelDesId(hotelDest);
               destination.setCount(-1);

               if(rightDataMap.get(hotelLeftPosition)!=null){
            	   // An existing hotel row is replaced rather than added a second time.
            	   if(rightDataMap.get(hotelLeftPosition).get(0).getHotelNameSelected()!=null){
            		   rightDataMap.get(hotelLeftPosition).remove(0);
            	   }
                   currentDayList = rightDataMap.get(hotelLeftPosition);
               }else{
                   currentDayList = new ArrayList<Destination>();

               }
               currentDayList.add(destination);
               Collections.sort(currentDayList, new Comparator  (){
                   @Override
                   public int compare(Object lhs, Object rhs){
                       return compareByCount( ( Destination ) lhs, ( Destination ) rhs);
                   }

                   public int compareByCount(Destination lhs, Destination rhs){
                       // Returns -1 when lhs has the lower count and 1 otherwise, e.g. counts [0,
                       // 1, -1] sort to [-1, 0, 1].
                       return ( ( lhs.getCount() < rhs.getCount() ) ? - 1 : 1 );
                   }
               } );
               rightDataMap.put(hotelLeftPosition, currentDayList);
               this.currentDayList.clear();
               this.currentDayList.addAll(rightDataMap.get(hotelLeftPosition));
               rightAdapter = new RightSpotListAdapter(this, this.currentDayList, dragCallback, itemActionListener,
                       moveCallback);
               rightAdapter.setSelectedPosition(hotelLeftPosition);
               rightRecyclerView.setAdapter(rightAdapter);
				/**
				 * 当移动项到指定位置时，执行的回调方法
				 */

				ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter,this);
				itemTouchHelper = new ItemTouchHelper(callback);
				itemTouchHelper.attachToRecyclerView(rightRecyclerView);
				
           } else if (intent.getAction().equals(citySelectionActivityName)) {
               // Updates the shown start city and the startId sent with later requests.
               startCityView.setText(intent.getStringExtra("cityname"));
               startId = intent.getStringExtra("cityid");
           } else if (intent.getAction().equals(guideMessageActivityName)) {
        	   // Replaces the guide message used by postSaveRoute with the edited one.
        	   guideMessage = (GuideTravelPlanMessage) intent.getExtras().getParcelable("message");
           }
            
       }

    }
    
    
    
    
    /**
     * 显示列表弹出框
     */
    private void showUnscenicSpots(){
        // The dialog opens only when DataTransfer holds at least one such spot.
        List<Destination> desList = dataTransfer.getUnscenicspotList();
        if (desList != null && desList.size() > 0){
            showUnscenicDialog(desList);
        }

    }

    private void showUnscenicDialog(List<Destination> unscenicspotList){
        // Lists the spot names; ib_undo routes to onClick, which closes unscenicDialog.
        List<String> scenicspotNameList = new ArrayList<String>();
        int i;
        String name;
        for (i = 0; i < unscenicspotList.size(); i++){
            name = unscenicspotList.get(i).getScenicSpotName();
            scenicspotNameList.add(name);
        }

        View customView = View.inflate(AddGuideTravelPlanActivity.this, R.layout.unscenicsoot_dialog, null);
        ListView lv = ( ListView ) customView.findViewById(R.id.lv_listview);
        ImageButton ibUndo = (ImageButton) customView.findViewById(R.id.ib_undo);
        ibUndo.setOnClickListener(this);

        OptionAdapter adapter = new OptionAdapter(AddGuideTravelPlanActivity.this, scenicspotNameList);
        lv.setAdapter(adapter);
        unscenicDialog = ConfirmDialog.createPopupDialog(customView);
        
    }

	/**
	 * 合并景点
	 * 
	 * @param currentDayList   先前总的景点集合  某天的数据
	 * @param childList          要合并的数据
	 * @param currentPosition    当前天数
	 */
	private void mergeSpotsInto(List<Destination> currentDayList ,
			List<Destination> childList, int currentPosition) {
		// An incoming spot whose scenic id exists on any other day is dropped. If it already
		// exists on this day, it is not added again. If the existing spot has no sub-spots, it
		// takes the incoming ones. Otherwise only incoming sub-spots not already present are kept
		// and, when there are any, set on the existing spot. Rows without a scenic id (hotel and
		// note rows) are skipped on every day. A single toast is shown if anything was filtered.
		boolean isConflict = false ;
		for (int i = 0; i < childList.size(); i++) {
			Destination destination = childList.get(i);
			boolean hasContain= true;
			
	        // Other days are scanned by key from 0 to size-1, skipping the target day.
	        for(int k=0;k<rightDataMap.size();k++){
	        	if(k==currentPosition){
					continue;
				}
	            List<Destination> scenicspotList = rightDataMap.get(k);
	            
	            //判断当前景点在其他天数中，如果其他天已存在，则认为当前天的该景点多余
	            for(int j=0;j<scenicspotList.size();j++){
	            	if(scenicspotList.get(j).getScenicSpotId()==null)
	            		continue;
	            	if(scenicspotList.get(j).getScenicSpotId().equals(destination.getScenicSpotId())){
						hasContain=false;
						isConflict= true;
					}
	            }
	            
	            //将所有天的数据遍历完都不包含当前景点时才考虑添加到 currentDayList中
	        }
        
	        if (hasContain) {
	        	//再判断currentDayList 中是否包含，若包含，则判断CurrentDayList中景点的子景点是否包含当前景点，若包含则认为当前景点多余
				boolean isAdd = true;
				for (int a = 0; a < currentDayList.size(); a++) {
					
					if (currentDayList.get(a).getScenicSpotId() == null)
						continue;
					
					if (currentDayList.get(a).getScenicSpotId().equals(destination.getScenicSpotId())) {
						isAdd = false;

						List<Destination> exitSubSpotList = currentDayList.get(a).getSpotList();
						
						
						List<Destination> spotList = destination.getSpotList();
						
							
						if(exitSubSpotList.size()==0){
							currentDayList.get(a).setSpotList(spotList);
							break;
						}
						
						// e.g. existing sub-spots [x, y] and incoming [y, z] leave the existing
						// spot with [z].
						if(spotList.size()!=0){
							List<Destination> noRepeatList = new ArrayList<Destination>();
							for(int i1=0;i1<spotList.size();i1++){
								boolean iIsAdd=true;
								Destination spotObj =spotList.get(i1);
								for(int j=0;j<exitSubSpotList.size();j++){
									if(spotObj.getScenicSpotId().equals(exitSubSpotList.get(j).getScenicSpotId())){
										iIsAdd=false;
										isConflict= true;
										break;
									}
								}
								if(iIsAdd){
									noRepeatList.add(spotObj);
								}
							}
							if(noRepeatList.size()!=0)
								currentDayList.get(a).setSpotList(noRepeatList);
						}
						
						break;
					} 
				}
				if (isAdd){
					currentDayList.add(destination);
				}
				
			}
		}
		
		if (isConflict)
			DialogUtils.showToast("已自动帮您过滤重复的景区景点");
	}

    
    
    
    /**
     * what 0 means the route was saved and clears the route data cached in DataTransfer; what 1
     * shows the failure toast. It runs on the Looper it is built with, which here is the main
     * Looper.
     */
    class SaveResultHandler extends Handler {

        /**
         * Private, so only code inside this activity can create it.
         */
        private SaveResultHandler(Looper myLooper) {
            super(myLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
            	//清理数据缓存工作
            	dataTransfer.setHotelMap(null);
            	dataTransfer.setDesCityList(null);
            	dataTransfer.setEveryScenicSpotMap(null);
            	dataTransfer.setEditRightDataMap(null);
            	dataTransfer.setHotel(null);
            	
            	dataTransfer.setDestination(null);
            	dataTransfer.setOneDayDestinationList(null);	
            	dataTransfer.setRightDataMap(null);
                CommonUtils.showToastText(AddGuideTravelPlanActivity.this, "行程保存成功");
            } else if (msg.what == 1) {
                CommonUtils.showToastText(AddGuideTravelPlanActivity.this, "行程保存失败");
            }
        }
    }
    
}
