/*
 * Lists the device's image folders for a grid. The constructor queries the media store once,
 * groups the images by bucket, and keeps one entry per folder with its cover, name and count.
 * getView then binds each folder into a recycled cell. Folders keep the order in which their first
 * image is met, newest image first, and the list does not change after construction.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo folders on the device (the albums of the media store), one cell each: the newest
 * photo as cover, the folder's name and how many photos it holds.
 */
public class PhotoFileAdapter extends BaseAdapter {

    private final Context context;
    private final List<PhotoFolder> folders = new ArrayList<>();

    public PhotoFileAdapter(Context context) {
        this.context = context;
        loadFolders();
    }

    /**
     * Groups the media store's images by folder (bucket), newest first, so each folder's first
     * image is its cover.
     */
    private void loadFolders() {
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        // Sorting by DATE_ADDED descending makes the first row met for each bucket its newest
        // image, which then becomes the folder's cover.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the folder list empty, so getCount returns 0 and the grid shows
        // nothing.
        if (cursor == null) {
            return;
        }
        // LinkedHashMap keeps the buckets in first-seen order; for example, rows from buckets A,
        // B, A give folder A with count 2, then folder B with count 1.
        Map<String, PhotoFolder> byId = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                PhotoFolder folder = byId.get(bucketId);
                if (folder == null) {
                    folder = new PhotoFolder();
                    folder.name = cursor.getString(1);
                    folder.coverPath = cursor.getString(2);
                    byId.put(bucketId, folder);
                }
                folder.count++;
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        folders.addAll(byId.values());
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The three views are looked up only when a new cell is inflated and are kept in a holder
        // tagged on the cell; a recycled cell reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_file_grid_item, parent, false);
            holder = new ViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.file_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
            holder.countView = (TextView) convertView.findViewById(R.id.file_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoFolder folder = folders.get(position);
        // The image load is skipped when the folder's first row had no file path; the name and
        // count are still set.
        if (folder.coverPath != null) {
            ImageLoader.getInstance().displayFile(new File(folder.coverPath), R.drawable.image_loading, holder.coverView);
        }
        holder.nameView.setText(folder.name);
        holder.countView.setText(String.valueOf(folder.count));
        return convertView;
    }

    /**
     * One bucket's display name, the path of its newest image, and its image count, which starts
     * at 0 and goes up once per row.
     */
    private static class PhotoFolder {
        String name;
        String coverPath;
        int count;
    }

    static class ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView countView;
    }
}
