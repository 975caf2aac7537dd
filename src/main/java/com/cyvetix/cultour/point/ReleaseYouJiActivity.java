/*
 * Lets the user collect up to nine photos, shown in a grid whose last tile adds more. The
 * selection is kept in the static PhotoSelection.selectedImages list rather than in this activity,
 * and this screen appends camera shots to it. Tapping the add tile opens a bottom popup with
 * camera, album and cancel; the camera path returns through onActivityResult with request code 1.
 * PhotoGridAdapter redraws from the shared list whenever refresh runs, which happens in initViews
 * and again in onRestart when the user comes back from another screen.
 */
package com.cyvetix.cultour.point;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.king.photo.util.FileUtils;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PhotoResources;
import com.king.photo.util.PhotoSelection;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.photo.AlbumActivity;
import com.cyvetix.cultour.photo.GalleryActivity;

public class ReleaseYouJiActivity extends BaseActivity implements View.OnClickListener {

    private PopupWindow popupWindow = null;
    public static Bitmap addPicBitmap;
    private GridView gridView;
    private PhotoGridAdapter imageAdapter;
    private LinearLayout popupLayout;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoResources.init(this);
        addPicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        // The inflated root is kept in a field because the popup is anchored to it in
        // showAtLocation.
        rootView = getLayoutInflater().inflate(R.layout.activity_release_you_ji, null);
        setContentView(rootView);
        initViews();
    }

    public void initViews() {
        // The popup is built once and reused. Its view holds the camera, album and cancel buttons
        // plus a parent layout, and a tap on that parent area closes it the same way cancel does.
        popupWindow = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable, has a background drawable and accepts outside touches, so it
        // takes key input and a touch outside it can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);        // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true);                // 设置PopupWindow外部可触摸
        popupWindow.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(this);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);


        gridView = (GridView) findViewById(R.id.noScrollgridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new PhotoGridAdapter(this);
        imageAdapter.refresh();
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The tile whose index equals the selection size is the add tile. With 3 photos,
                // indexes 0 to 2 are photos and index 3 adds; with 9 photos there is no add tile,
                // because getCount stops at 9.
                if (arg2 == PhotoSelection.selectedImages.size()) {
                    Log.i("ddddddd", "----------");
                    hideKeyboard();
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);// 在窗口底部显示PopupWindow
                } else {
                    Intent intent = new Intent(ReleaseYouJiActivity.this,
                            GalleryActivity.class);
                    // Any other tile opens GalleryActivity with the tapped index passed as ID.
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        // Runs before super.onRestart, so the grid rereads the static selection after the user
        // returns from the album, the gallery or the camera.
        imageAdapter.refresh();
        super.onRestart();
    }

    public void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an output URI, the camera returns only a small thumbnail bitmap in the data
        // extra, which onActivityResult reads.
        startActivityForResult(openCameraIntent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A cancelled capture, or a set already holding nine, adds nothing.
                if (PhotoSelection.selectedImages.size() < 9 && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    // The bitmap is written to storage through FileUtils under the timestamp name
                    // and also kept in memory on the new ImageItem added to the shared selection.
                    FileUtils.saveBitmap(bm, fileName);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    PhotoSelection.selectedImages.add(takePhoto);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every branch closes the popup and clears its panel's animation. The camera and album
            // branches start their screen first.
            case R.id.parent:
                popupWindow.dismiss();
                popupLayout.clearAnimation();
                break;
            case R.id.item_popupwindows_camera:
                openCamera();
                popupWindow.dismiss();
                popupLayout.clearAnimation();
                break;
            case R.id.item_popupwindows_Photo:
                Intent intent = new Intent(this, AlbumActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                popupLayout.clearAnimation();
                break;
            case R.id.item_popupwindows_cancel:
                popupWindow.dismiss();
                popupLayout.clearAnimation();
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    public class PhotoGridAdapter extends BaseAdapter {

        private int selectedIndex = -1;
        private LayoutInflater inflater;

        public PhotoGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void refresh() {
            startLoadingThread();
        }

        /**
         * The count is the selection size plus one for the add tile, capped at 9. For example, 4
         * photos give 5 tiles, and 9 photos give 9 tiles with no add tile.
         */
        public int getCount() {
            if (PhotoSelection.selectedImages.size() == 9) {
                return 9;
            }
            return (PhotoSelection.selectedImages.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * GridView Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its GridItemHolder in its tag, so findViewById runs only when
            // a new item view is inflated.
            GridItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new GridItemHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // The tile at the selection-size index shows the add icon, decoded from resources on
            // every bind. Earlier tiles show the stored bitmap of their ImageItem.
            if (position == PhotoSelection.selectedImages.size()) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 9) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.imageView.setImageBitmap(PhotoSelection.selectedImages.get(position).getBitmap());
            }

            return convertView;
        }

        public class GridItemHolder {
            public ImageView imageView;
        }

        /**
         * Built with the no-argument constructor while the adapter is created on the UI thread, so
         * handleMessage runs there and can touch the adapter. Message code 1 means redraw the
         * grid.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        imageAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * A background thread raises PhotoSelection.loadedCount until it equals the selection
         * size, posting one redraw message per step plus a final one. Starting from loadedCount 2
         * with 5 photos selected, it posts 3 + 1 = 4 messages and leaves loadedCount at 5. Sending
         * through the handler keeps notifyDataSetChanged on the UI thread.
         */
        public void startLoadingThread() {
            new Thread(new Runnable() {
                public void run() {
                    while (PhotoSelection.loadedCount != PhotoSelection.selectedImages.size()) {
                        PhotoSelection.loadedCount++;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }
}
