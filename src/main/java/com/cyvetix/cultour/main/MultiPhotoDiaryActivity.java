/*
 * Lets the user edit a set of photos for a diary entry and attach a scenic spot, then hands both
 * back to the caller. Photos start from the shared DataTransfer singleton. Each pick or delete
 * rebuilds the grid through refreshPhotoCells, which lists deletable photo cells followed by a
 * single add cell while there are fewer than 100 photos. Choosing a location sends the first
 * photo's coordinates to DiarySpotSelectionActivity, and its result fills the spot fields. Saving
 * writes the photo list back to DataTransfer and returns the spot fields in the result intent.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CellAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.item.DeletablePhotoItem;
import com.cyvetix.cultour.item.PhotoGridItem;
import com.cyvetix.cultour.item.SpanItem;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.widget.NoscrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MultiPhotoDiaryActivity extends BaseActivity implements View.OnClickListener {
	private Button btBack;
	private TextView tvTitle;
	private Button btSave;
	private NoscrollGridView gvContent;
	private LinearLayout addLocation;
	private TextView location;

	private CellAdapter<SpanItem> adapter;

	/**
	 * The grid is rebuilt from this list after every change instead of adapter cells being edited
	 * in place.
	 */
	private final List<PhotoInfo> photos = new ArrayList<>();

	/**
	 * These empty strings are returned if no spot is chosen; an OK result from the selection
	 * screen overwrites them with its extras, which are null when missing.
	 */
	private String scenceId = "";
	private String scenceName ="";
	private String scenceLat = "";
	private LatLng latLng = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_photo_diary);
		
		initViews();
		loadPhotos();
	}

	private void initViews() {
		btBack = (Button) findViewById(R.id.bt_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btSave = (Button) findViewById(R.id.bt_save);
		gvContent = (NoscrollGridView) findViewById(R.id.gv_content);
		addLocation = (LinearLayout)findViewById(R.id.add_location);
		location = (TextView)findViewById(R.id.location);

		btBack.setOnClickListener(this);
		btSave.setOnClickListener(this);
		addLocation.setOnClickListener(this);

		addLocation.setVisibility(View.VISIBLE);

		initGrid();
	}

	private void initGrid() {
		/** 初始化adapter */
		adapter = new CellAdapter<>();
		gvContent.setAdapter(adapter);

		gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataItem cell = adapter.getCell(position);
				if (cell instanceof PhotoGridItem) {
					// The add cell exists only below 100 photos, and the picker is limited to 100
					// - photos.size(), so the total stays at most 100; for example, 37 photos
					// allow 63 more.
					if(adapter.getCount()<101){
						PhotoUtils.pickPhotos(100 - photos.size(),photoListener);
					}
				} else if (cell instanceof DeletablePhotoItem) {
					Log.d("MultiPhotoDiaryActivity","显示图片展示界面");
				}
			}
		});
	}

	private void loadPhotos(){
		photos.clear();
		photos.addAll(DataTransfer.getInstance().getPhotoInfos());
		// refreshPhotoCells only appends, which is safe here because the adapter was just created
		// empty.
		refreshPhotoCells();
	}

	private final GalleryFinal.OnHanlderResultCallback photoListener = new GalleryFinal.OnHanlderResultCallback() {

		@Override
		public void onHanlderSuccess(int requestCode, List<PhotoInfo> photoList) {
			// New picks go after existing photos; the adapter is cleared first because
			// refreshPhotoCells only appends cells.
			photos.addAll(photoList);
			adapter.clearCells();
			refreshPhotoCells();
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
		}
	};

	private DeletablePhotoItem.OnPhotoDeleteListener itemListener = new DeletablePhotoItem.OnPhotoDeleteListener() {

		@Override
		public void onDeleteClick(int position, View itemView, DataItem cell, cn.finalteam.galleryfinal.b.b_2 data) {
			// Removes by the reported position, which matches the photos index because
			// refreshPhotoCells adds one cell per photo in list order before the add cell.
			photos.remove(position);
			adapter.clearCells();
			refreshPhotoCells();
		}
	};

	private void refreshPhotoCells() {
		for (final PhotoInfo info : photos) {
			adapter.addCell(new DeletablePhotoItem(info, itemListener));
		}
		// The add cell is appended only below the 100-photo limit, so at 100 photos the grid shows
		// photos alone.
		if (photos.size() < 100)
			adapter.addCell(new PhotoGridItem(null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_save:
			saveAndFinish();
			break;
		case R.id.add_location:
            // Without photos there are no coordinates to start from, so the location row does
            // nothing.
            if (photos.isEmpty())
                break;
            // Only the first photo's stored location seeds the spot selection.
            latLng = PhotoUtils.readLatLng(photos.get(0).getPhotoPath());
            Intent intent = new Intent(this,DiarySpotSelectionActivity.class);
            intent.putExtra("latlng",latLng);
            // onActivityResult checks only resultCode, not this request code of 0.
            startActivityForResult(intent,0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void saveAndFinish() {
		// The photos go back through the singleton, because the result intent carries only the
		// three spot fields.
		DataTransfer.getInstance().setPhotoInfos(photos);
		Intent intent = new Intent();
		intent.putExtra("scenceId",scenceId);
		intent.putExtra("scenceName",scenceName);
		intent.putExtra("scenceLat",scenceLat);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result updates the spot fields, whatever the request code, and the location label
		// then shows the spot name.
		if (resultCode == RESULT_OK) {
			scenceId = data.getStringExtra("scenceId");
			scenceName = data.getStringExtra("scenceName");
			scenceLat = data.getStringExtra("scenceLat");
			location.setText(scenceName);
		}
	}
}
