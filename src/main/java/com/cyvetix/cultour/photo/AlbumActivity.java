/*
 * A grid picker over the device's image library. loadPhotoPaths fills photoPaths once from
 * MediaStore. The adapter draws each path with Glide and ticks it when the path is in
 * checkedPaths. A tap toggles a path under a cap that also counts the photos already in the static
 * PhotoSelection.selectedImages list. The finish button decodes the ticked photos into that shared
 * list, so screens opened later see them. The activity adds itself to f.a when its views are set
 * up and removes itself in onDestroy.
 */
package com.cyvetix.cultour.photo;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PhotoSelection;
import com.king.photo.util.f;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the device's photos, newest first, in a grid. Tapped photos are ticked, up to nine
 * together with those already chosen; "完成" adds them to PhotoSelection.selectedImages and closes.
 */
public class AlbumActivity extends BaseSubActivity implements View.OnClickListener {
    /**
     * The cap covers photos chosen earlier and those ticked on this screen together.
     */
    private static final int MAX_PHOTOS = 9;
    /** Longest side, in pixels, of a picked photo's bitmap. */
    private static final int MAX_SIDE = 1024;
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView finishView;
    private GridView gridView;
    /**
     * Filled once in initData; an index here is also the grid position.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Keeps tap order; contains and remove compare paths by string equality.
     */
    private List<String> checkedPaths = new ArrayList<>();
    private AlbumAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_album;
    }

    @Override
    protected void initViews() {
        // Added here and removed in onDestroy, so this activity stays in f.a only while it exists.
        f.a.add(this);
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        // The layout's tv_search view serves as the finish button on this screen.
        finishView = (TextView) findView(R.id.tv_search);
        gridView = (GridView) findView(R.id.gv_album);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        finishView.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
    }

    @Override
    protected void initData() {
        titleView.setText("相册");
        // Needs only finishView, so it can run before the adapter exists; it shows the count
        // carried in from PhotoSelection.
        updateFinishText();
        loadPhotoPaths();
        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photoPaths.get(position);
                // Unticking is checked first, so it works even at the cap; the cap only blocks
                // adding. Example: with 6 chosen earlier and 3 ticked, 6 + 3 >= 9, so a fourth new
                // tap shows the toast.
                if (checkedPaths.contains(path)) {
                    checkedPaths.remove(path);
                } else if (PhotoSelection.selectedImages.size() + checkedPaths.size() >= MAX_PHOTOS) {
                    DialogUtils.showToast("最多选择" + MAX_PHOTOS + "张图片");
                } else {
                    checkedPaths.add(path);
                }
                // Runs after every outcome so that the counter and the checkboxes match
                // checkedPaths.
                updateFinishText();
                adapter.notifyDataSetChanged();
            }
        });
        // A null cursor also leaves photoPaths empty, so this toast covers that case too.
        if (photoPaths.isEmpty()) {
            DialogUtils.showToast("相册中没有图片");
        }
    }

    private void loadPhotoPaths() {
        // The projection asks only for DATA, so column 0 is the file path. DATE_ADDED DESC lists
        // the newest photos first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                photoPaths.add(cursor.getString(0));
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
    }

    private void updateFinishText() {
        // Example: 2 chosen earlier and 3 ticked here give "完成(5/9)".
        finishView.setText("完成(" + (PhotoSelection.selectedImages.size() + checkedPaths.size()) + "/" + MAX_PHOTOS + ")");
    }

    /**
     * Decodes each ticked photo scaled down towards MAX_SIDE on its longest side; a file that
     * cannot be decoded is left out.
     */
    private void addCheckedPhotos() {
        // Decodes the photos in tap order and appends them after any chosen earlier.
        for (String path : checkedPaths) {
            Bitmap bitmap = ImageUtils.loadBitmap(path, MAX_SIDE);
            if (bitmap != null) {
                ImageItem item = new ImageItem();
                item.setBitmap(bitmap);
                PhotoSelection.selectedImages.add(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Back closes the screen without adding anything, so ticks made here are dropped.
                finish();
                break;
            case R.id.tv_search:
                // Decoding happens on the click, before the screen closes, so the next screen
                // finds the bitmaps already in the list.
                addCheckedPhotos();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        f.a.remove(this);
        super.onDestroy();
    }

    /**
     * Reads the activity's lists directly; after any change, call notifyDataSetChanged to redraw
     * the grid.
     */
    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return photoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Passing the parent with false uses its layout params without attaching the view;
                // the grid attaches it.
                convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.photo_album_grid_item, parent, false);
            }
            ImageView photoView = (ImageView) convertView.findViewById(R.id.iv_album_photo);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_album_photo);
            String path = photoPaths.get(position);
            // Glide cancels the previous load on a reused ImageView, so a recycled cell does not
            // show an older photo.
            Glide.with(AlbumActivity.this).load(new File(path)).into(photoView);
            // Set on every bind because a recycled cell keeps the checkbox state of the path it
            // showed before.
            checkBox.setChecked(checkedPaths.contains(path));
            return convertView;
        }
    }
}
