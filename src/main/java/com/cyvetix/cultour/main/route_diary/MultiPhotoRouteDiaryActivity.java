/*
 * Lets the user gather up to 100 photos for one spot of a route diary and store each one as a
 * diary note record. The photo list starts from the DataTransfer singleton and then changes
 * through the picker callback and the per-cell delete listener. After every change the adapter is
 * cleared and refreshPhotoCells rebuilds the grid from photoList, so photoList is what the grid
 * shows. refreshPhotoCells uses photoAdapter, which setupGridView creates, so initViews must run
 * before initData. Saving writes one RouteDiaryNoteContent per photo from the intent extras, then
 * returns RESULT_OK and finishes.
 */
package com.cyvetix.cultour.main.route_diary;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.finalteam.galleryfinal.b.b_2;
import cn.finalteam.galleryfinal.c_2;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CellAdapter;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.item.DeletablePhotoItem;
import com.cyvetix.cultour.item.PhotoGridItem;
import com.cyvetix.cultour.item.SpanItem;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.widget.NoscrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MultiPhotoRouteDiaryActivity extends BaseSubActivity implements View.OnClickListener{

    private TextView titleView;

    private Button backButton;

    private Button saveButton;

    private NoscrollGridView contentGridView;

    //相册图片数据源
    private final List<b_2> photoList = new ArrayList<>();

    //相册图片选择对象
    private CellAdapter<SpanItem> photoAdapter;

    //相册图片选择结果回调
    private final c_2.a_2 photoSelectCallback
            = new c_2.a_2() {
        @Override
        public void a(int reqeustCode, List<b_2> resultList) {
            // Picked entries are appended to the ones already held; the adapter is cleared first
            // because refreshPhotoCells only appends cells.
            photoList.addAll(resultList);
            photoAdapter.clearCells();
            refreshPhotoCells();
        }

        @Override
        public void a(int reqeustCode, String errorMsg) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_photo_diary;
    }

    @Override
    protected void initViews() {
        //初始化控件
        backButton = (Button) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveButton = (Button) findViewById(R.id.bt_save);
        contentGridView = (NoscrollGridView) findViewById(R.id.gv_content);

        //初始化监听事件
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        //初始化列表控件
        setupGridView();
    }

    @Override
    protected void initData() {
        //读取传回的广场路线ID
        readIntentExtras();

        //拿到传回来的数据
        photoList.clear();
        photoList.addAll(DataTransfer.getInstance().getPhotoInfos());
        refreshPhotoCells();
    }

    //初始化相册图片展示控件
    private void setupGridView() {
        photoAdapter = new CellAdapter<>();
        contentGridView.setAdapter(photoAdapter);
        contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell is the only PhotoGridItem and exists only while fewer than 100
                // photos are held; the picker is asked only for the free slots, e.g. 30 photos
                // give 31 cells and a request for up to 70.
                DataItem cell = photoAdapter.getCell(position);
                if (cell instanceof PhotoGridItem) {
                    if (photoAdapter.getCount() < 100 + 1) {
                        PhotoUtils.selectPhotos(100 - photoList.size(), photoSelectCallback);
                    }
                } else if (cell instanceof DeletablePhotoItem) {
                    Log.d("MultiPhotoDiaryActivity", "显示图片展示界面");
                }
            }
        });
    }

    //图片删除回调
    private DeletablePhotoItem.OnPhotoDeleteListener photoCellListener = new DeletablePhotoItem.OnPhotoDeleteListener() {
        @Override
        public void onDeleteClick(int position, View itemView, DataItem cell, b_2 data) {
            // Removes by the position the cell reports; refreshPhotoCells adds photo cells first
            // and in photoList order, so a photo cell's index matches its entry's index in
            // photoList.
            photoList.remove(position);
            photoAdapter.clearCells();
            refreshPhotoCells();
        }
    };

    //刷新相册中数据
    private void refreshPhotoCells() {
        // Appends one deletable cell per photo and, below the limit, one trailing add cell;
        // callers must clear the adapter first or the cells would be duplicated.
        for (b_2 info : photoList) {
            photoAdapter.addCell(new DeletablePhotoItem(info, photoCellListener));
        }

        //没有达到图片上限,则展示增加图片的按钮
        if (photoList.size() < 100) {
            photoAdapter.addCell(new PhotoGridItem(null));
        }
    }

    /**
     * Values copied from the launching intent and stamped onto every saved note; datePosition
     * falls back to -1 and position to 0 when their extras are absent.
     */
    private int datePosition;
    private int position;
    private String routeId;
    private String spotId;
    private String spotName;
    private String spotLocation;
    private String contentTime;




    //读取传过来的信息
    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no extras at all, every field keeps its default: null strings and zero ints.
        if (intent.getExtras() != null) {
            routeId = intent.getStringExtra("routeId");
            spotId = intent.getStringExtra("spotId");
            spotName = intent.getStringExtra("spotName");
            spotLocation = intent.getStringExtra("spotLocation");
            datePosition = intent.getIntExtra("datePosition", -1);
            position = intent.getIntExtra("position", 0);
            contentTime = intent.getStringExtra("contentTime");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_save:
                //保存日志
                saveDiaryNotes();
                break;
        }
    }

    /**
     * Each photo becomes its own record, with the same route, spot and day values on all of them.
     */
    private void saveDiaryNotes() {
        for (int index = 0; index < photoList.size(); index++) {
            //创建一个新的对象
            RouteDiaryNoteContent content = new RouteDiaryNoteContent();
            content.setRouteId(routeId);
            // contentTime is treated as a day string and gets a midnight time appended before it
            // is stored.
            String time = contentTime + " 00:00:00";
            content.setTime(time);
            content.setScenicSpotId(spotId);
            content.setScenicSpotName(spotName);
            content.setScenicSpotLocation(spotLocation);
            content.setDatePosition(datePosition);
            content.setImageLocalPath(photoList.get(index).a());
            // Positions are consecutive from the passed-in position, e.g. position 3 with two
            // photos saves 3 and 4; the field keeps the incremented value afterwards.
            content.setPosition(position ++);
            content.save();
        }

        // RESULT_OK with an empty intent is set even when photoList is empty and nothing was
        // saved.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);

        finish();
    }
}
