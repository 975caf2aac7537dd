/*
 * Plays back a travel diary's recorded points on a Baidu map. initData copies the points from
 * DataTransfer and takes one of three paths. With no points it shows a confirm dialog. With one
 * point it draws a single marker and centres the map. With more points it appends the first point
 * to close the route, gives the route to a MarkerMover, and adds one numbered, titled marker per
 * point. The play, previous and next buttons drive the mover's MoveThread, while marker taps and
 * index callbacks open an InfoWindow that leads to TravelDiaryReadActivity. isDestroyed, together
 * with clearing mainHandler, keeps late mover callbacks from touching views.
 */
package com.cyvetix.cultour.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.MarkerMover;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TravelDiaryMapActivity extends BaseSubActivity implements View.OnClickListener{
	private MapView mapView;
	private BaiduMap baiduMap;
	private ImageButton backButton;
	private LinearLayout playLayout;
	private ImageButton previousButton;
	private ImageButton playButton;
	private ImageButton nextButton;
	
	/**
	 * A separate copy of DataTransfer's list; in the multi-point case the first point is appended
	 * again at the end.
	 */
	private List<LatLng> diaryPoints;
	/**
	 * The shared list, not copied, read by the same index as diaryPoints.
	 */
	private List<String> contentList;
	/**
	 * Entry i is the marker for point i, and moveToMarker depends on that order.
	 */
	private List<Marker> markers;
	/**
	 * Replaced by a new, not yet begun thread every time playback finishes.
	 */
	private MarkerMover.MoveThread playController;
	private MarkerMover player;
	
	/**
	 * isPaused is true whenever playback is not advancing. firstPlay means the current controller
	 * has not been begun yet, so the next play press calls begin() instead of resumeMoving().
	 */
	private boolean isPaused = true;
	private boolean firstPlay = true;
	private boolean isDestroyed = false;
	/**
	 * Set by showMarkerInfo and cleared on any map touch; onStep hides the window only while this
	 * is set.
	 */
	private boolean infoWindowShown = false;
	private boolean singlePoint = false;
	
	/**
	 * Taken from the second comma field of the tapped marker's title and sent as the "position"
	 * extra.
	 */
	private int currentIndex;
	
	private String diaryId,readCount;
	private String addTime;
	
	private boolean fromMyDiary;	
	private String diaryName;
	
	/**
	 * Bound to the main looper, so mover callbacks that post here update views on the main thread.
	 */
	private Handler mainHandler;
	
	public TravelDiaryMapActivity() {
		super();
		// Created in the constructor, so both exist before any lifecycle callback.
		markers = new ArrayList<Marker>();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.diary_map;
	}

	@Override
	protected void initViews() {
		mapView = (MapView) findView(R.id.mapView);
		backButton = (ImageButton) findView(R.id.back);
		previousButton = (ImageButton) findView(R.id.ib_back);
		playButton = (ImageButton) findView(R.id.ib_start);
		playLayout = (LinearLayout) findView(R.id.ll_play);
		nextButton = (ImageButton) findView(R.id.ib_forward);
		
		backButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		// Disabled at first because playback starts at index 0 and there is nothing to step back
		// to.
		previousButton.setEnabled(false);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		diaryId = intent.getStringExtra("id");
		diaryName = intent.getStringExtra("diaryname");
		readCount = intent.getStringExtra("read_count");
		fromMyDiary = intent.getBooleanExtra("from_my_dirary", false);
		addTime = intent.getStringExtra("add_time");
		
		baiduMap = mapView.getMap();
		contentList = DataTransfer.getInstance().getContentList();
		List<LatLng> temp = DataTransfer.getInstance().getDiaryPoints();
		// Collections.copy needs a destination at least as long as the source, so the list is
		// first filled with nulls of the same size; appending to this copy later leaves
		// DataTransfer's list unchanged.
		diaryPoints = new ArrayList<LatLng>(Arrays.asList(new LatLng[temp.size()]));
		Collections.copy(diaryPoints, temp);
		
		if(diaryPoints.size()==0){
			playLayout.setVisibility(View.GONE);
			// The first listener finishes the activity; the second only closes the dialog and
			// leaves the empty map open.
			DialogUtils.showConfirmDialog(this, this.getString(R.string.diary_map_empty_tips),
					new  DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
		}else{
		
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(singlePoint){
					//如果游记只有一个点
					View view = View.inflate(TravelDiaryMapActivity.this, R.layout.marker_click_imageview, null);
					ImageView mImageView = (ImageView) view.findViewById(R.id.image);
					// With a single point, the first comma field of contentList[0] is loaded as an
					// image, and no index is read.
					ImageLoader.getInstance().loadWithPlaceholder(contentList.get(0).split(",")[0], R.drawable.image_loading, mImageView);
					InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -22);  
					baiduMap.showInfoWindow(infoWindow);
				}else{
					// Taps are ignored while the controller thread is running, so a tap cannot
					// jump during playback.
					if(marker.getTitle() != null && !playController.isRunning()){
						String [] split = marker.getTitle().split(",");
						// Example: title "note,3,5" gives jumpTo(5), text "note" and currentIndex
						// 3; the third field is this marker's own index only when the content
						// holds exactly two comma fields.
						player.jumpTo(Integer.parseInt(split[2]));
						showMarkerInfo(marker, split);
					}
				}
				
				// Returning true consumes the click.
				return true;
			}
		});
		
		baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				infoWindowShown = false;
				baiduMap.hideInfoWindow();
			}
		});
		
		if(diaryPoints.size()>1){
			playLayout.setVisibility(View.VISIBLE);
			// Closes the loop: A,B,C becomes A,B,C,A, so the mover ends where it began and the
			// loop below can number four markers.
			diaryPoints.add(diaryPoints.get(0));
			
			TextView tv;
			player = new MarkerMover(this, mapView, diaryPoints, new MarkerMover.MoveListener() {
				@Override
				public void onIndexChanged(int index) {
					// May be called off the main thread; moveToMarker posts its work to
					// mainHandler.
					moveToMarker(index);
				}
				@Override
				public void onFinished() {
					Log.i("TravelDiaryMapActivity", "线程结束");
					if(!isDestroyed){
						nextButton.postDelayed(new Runnable(){
							public void run() {
								playButton.setImageResource(R.drawable.start_move);
								enableForwardButton();
								disableBackButton();
							}
						}, 500);
						
						// This plain post runs before the 500 ms button reset. It replaces the
						// finished thread with a fresh controller at index 0 and step 1, and it
						// sets firstPlay so the next play press calls begin().
						nextButton.post(new Runnable(){
							public void run() {
								if(isDestroyed) return;
								firstPlay = true;
								isPaused = true;
								playController = player.startMoving();
								player.setCurrentIndex(0);
								player.setStepCount(1);
							}
						});
					}
				}
				
				@Override
				public void onStep(){
					// Posted to the main handler because onStep may run on the mover thread.
					mainHandler.post(new Runnable(){
						public void run() {
							if(infoWindowShown) baiduMap.hideInfoWindow();
						}
					});
				}
			});
			// Created but not begun; the first play press calls begin() on it.
			playController = player.startMoving();
			
			// Always true here, because after the closing point the list holds at least 3 entries.
			if(diaryPoints.size()>2){
				// Stops at the shorter of the two lists, so points without a content entry get no
				// marker.
				for(int i=0;i<diaryPoints.size()&&i<contentList.size();i++){
					View view = LayoutInflater.from(MyApplication.appContext).inflate(R.layout.bitmap_line_number, null);
					ImageView iv = (ImageView)view.findViewById(R.id.bg_iv);
					iv.setImageResource(R.drawable.ic_select_num);
					tv = (TextView) view.findViewById(R.id.select_num);
					tv.setTextColor(Color.WHITE);
					tv.setText(""+(i+1));
					//当选择的地图的个数为不同位数的时候 字体要有变化
					if(i + 1 >= 10 && i + 1 < 100){
					tv.setTextSize(6.5f);
					}else if(i + 1 >= 100){
						tv.setTextSize(5f);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tv.getLayoutParams());
						lp.setMargins(0, 3, 0, 0);
						tv.setLayoutParams(lp);
					}
					MarkerOptions option = new MarkerOptions().position(diaryPoints.get(i))
							.icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.viewToBitmap(view))).zIndex(5);
					Marker marker = (Marker) baiduMap.addOverlay(option);
					// The title is the content entry plus "," plus the index, which the click
					// handler and moveToMarker split again.
					marker.setTitle(contentList.get(i) + "," + i);
					markers.add(marker);
				}
			}
		}else{
			//捕捉的游记坐标只有一个点
			playLayout.setVisibility(View.GONE);
			singlePoint = true;
			
			View view = LayoutInflater.from(MyApplication.appContext).inflate(R.layout.bitmap_line_number, null);
			ImageView  iv = (ImageView) view.findViewById(R.id.bg_iv);
			iv.setImageResource(R.drawable.ic_select_num);
			TextView tv = (TextView) view.findViewById(R.id.select_num);
			tv.setTextColor(Color.WHITE);
			tv.setText(""+1);
			//构造标记选项
			MarkerOptions options = new MarkerOptions().flat(true).anchor(0.5f, 1f)
					.position(diaryPoints.get(0)).
					icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.viewToBitmap(view)))
					.zIndex(5);
			baiduMap.addOverlay(options);
			
			//定义地图状态
			MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(diaryPoints.get(0));
			baiduMap.setMapStatus(m);
			baiduMap.animateMapStatus(m);
			
		}
	  }
	}

	/**
	 * Content that contains "http" is loaded as an image; other content is shown as text. Either
	 * view opens the diary reader through onClick. The window is placed with a y offset of minus
	 * 45 dp, converted to pixels.
	 */
	private void showMarkerInfo(Marker marker, String[] split) {
		LatLng positionLag = marker.getPosition();
		String content = split[0];
		currentIndex = Integer.parseInt(split[1]);
		View view = View.inflate(this, R.layout.marker_click_imageview, null);

		ImageView mImageView = (ImageView) view.findViewById(R.id.image);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_text);
		
		if(content.contains("http")){ //说明是http://www 走的是图片
			mTextView.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setOnClickListener(this);
			ImageLoader.getInstance().loadWithPlaceholder(content, R.drawable.image_loading, mImageView);
		}
		else{ //显示的是字符串 
			mImageView.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setOnClickListener(this);
			mTextView.setText(content);
		}
		int headWidth = CommonUtils.dipToPx(MyApplication.appContext, 45);
		InfoWindow infoWindow = new InfoWindow(view, positionLag, -1 * headWidth);
		baiduMap.showInfoWindow(infoWindow);
		infoWindowShown = true;
	}

	private void moveToMarker(final int position) {
		mainHandler.post(new Runnable(){
			public void run() {
				// Skips indexes that have no marker, such as points beyond contentList's length.
				if(position<markers.size()){
					Marker marker = markers.get(position); 
					showMarkerInfo(marker, marker.getTitle().split(","));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		isDestroyed = true;
		markers.clear();
		mapView.onDestroy();
		baiduMap.removeMarkerClickListener(null);
		DataTransfer.getInstance().setDiaryPoints(null);
		// Only a running controller is halted, resumed and interrupted in this order, and then all
		// queued mainHandler callbacks are dropped so none run after destruction.
		if(playController!=null&&playController.isRunning()){
			playController.halt();
			playController.resumeMoving();
			playController.interrupt();
			playController = null;
			mainHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image:
			openDiaryDetail();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.ib_back:
			// previousStep returns the new index; at 0 the back button is disabled.
			int backIndex = player.previousStep();
			if(playController.isRunning()){
				playController.pause();
				playButton.setImageResource(R.drawable.start_move);
				isPaused = true;
			}
			if(backIndex==0){
				previousButton.setImageResource(R.drawable.back_unclick);
				previousButton.setEnabled(false);
			}else{
				enableBackButton();
				enableForwardButton();
			}
			break;
		case R.id.ib_start:
			// The first press on a fresh controller calls begin(); later presses call resumeMoving().
			if(isPaused){
				if(firstPlay){
					playController.begin();
					enableBackButton();
					firstPlay = false;
				}else{
					// Previous may have stepped back to 0 and disabled itself, so it is re-enabled
					// on resume.
					if(!previousButton.isEnabled()) enableBackButton();
					playController.resumeMoving();
				}
				playButton.setImageResource(R.drawable.pause_move);
				isPaused = false;
			}else{
				playController.pause();
				playButton.setImageResource(R.drawable.start_move);
				isPaused = true;
			}
			break;
		case R.id.ib_forward:
			// nextStep returns -1 when there is no further step, and that disables forward.
			int moveIndex = player.nextStep();
			if(playController.isRunning()){
				// Example: 3 recorded points make 4 entries, so the thread keeps going only when
				// the current index is 3, the closing point.
				if(player.getCurrentIndex()!=diaryPoints.size()-1) playController.pause();
				playButton.setImageResource(R.drawable.start_move);
				isPaused = true;
			}
			if(moveIndex == -1){
				disableForwardButton();
			}else{
				enableForwardButton();
				enableBackButton();
			}
			break;
		case R.id.tv_text:
			openDiaryDetail();
			break;
		}
	}

	/**
	 * Passes back the diary extras read in initData, plus the map flag and currentIndex as the
	 * position.
	 */
	private void openDiaryDetail() {
		Intent intent = new Intent(mActivity, TravelDiaryReadActivity.class);
		intent.putExtra("diaryname", diaryName);
		intent.putExtra("add_time", addTime);
		intent.putExtra("from_my_dirary", fromMyDiary);
		intent.putExtra("id", diaryId);
		intent.putExtra("read_count", readCount);
		intent.putExtra("is_from_diary_map", true);
		intent.putExtra("position", currentIndex);
		startActivity(intent);
	}
	private void enableForwardButton() {
		nextButton.setImageResource(R.drawable.forwards);
		nextButton.setEnabled(true);
	}
	private void disableForwardButton() {
		nextButton.setImageResource(R.drawable.forward_unclick);
		nextButton.setEnabled(false);
	}
	private void enableBackButton() {
		previousButton.setImageResource(R.drawable.backwards);
		previousButton.setEnabled(true);
	}
	private void disableBackButton() {
		previousButton.setImageResource(R.drawable.back_unclick);
		previousButton.setEnabled(false);
	}
}
