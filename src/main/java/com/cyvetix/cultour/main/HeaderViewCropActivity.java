/*
 * Reads a picture file at reduced size and shows it. On confirm it cuts the centred square, scales
 * it and compresses it for the caller. initData decodes into the picture field and closes the
 * screen at once if that fails, so cropHeader, reached from the confirm click, works on the
 * decoded bitmap.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.io.ByteArrayOutputStream;

/**
 * 头像裁剪
 * Gets the picture's file in "path_name" (the camera file or the picked gallery picture) and shows
 * the square that becomes the head picture: the largest centred square of the picture. "确定"
 * returns it as JPEG bytes in "header_image", HEADER_SIZE pixels a side, with the picture's path in
 * "image_name"; back returns nothing.
 */
public class HeaderViewCropActivity extends BaseSubActivity implements View.OnClickListener {

    /**
     * Side length in pixels of the square the caller receives, whatever the picture's size.
     */
    private static final int HEADER_SIZE = 300;
    /**
     * The picture is read at most this many pixels on its shorter side.
     */
    private static final int MAX_READ_SIDE = 1024;

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView confirmView;
    private ImageView cropView;

    private String imagePath;
    private Bitmap picture;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_header_view_crop;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        confirmView = (TextView) findView(R.id.tv_search);
        cropView = (ImageView) findView(R.id.iv_header_crop);

        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);
        backButton.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        confirmView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        titleView.setText("裁剪头像");
        confirmView.setText("确定");
        imagePath = getIntent().getStringExtra("path_name");
        picture = readPicture(imagePath);
        if (picture == null) {
            DialogUtils.showToast("图片读取失败，请重新选取");
            finish();
            return;
        }
        cropView.setImageBitmap(picture);
    }

    private static Bitmap readPicture(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size; a missing or unreadable file leaves outWidth and
        // outHeight at -1, which the check below turns into null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        if (shorter <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample size while halving again would keep the shorter side at or above
        // MAX_READ_SIDE. Example: a 4000x3000 picture has shorter side 3000; 3000/2 = 1500 passes,
        // so sample becomes 2; 3000/4 = 750 fails, so the picture decodes at about 2000x1500.
        while (shorter / (sample * 2) >= MAX_READ_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private byte[] cropHeader() {
        // Example: a 2000x1500 picture gives side 1500, left 250 and top 0, so the middle
        // 1500x1500 is cut out and then scaled to 300x300.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        int left = (picture.getWidth() - side) / 2;
        int top = (picture.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(picture, left, top, side, side);
        Bitmap header = Bitmap.createScaledBitmap(square, HEADER_SIZE, HEADER_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; these bytes are what the result intent carries.
        header.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                Intent data = new Intent();
                data.putExtra("header_image", cropHeader());
                // The source path is returned next to the bytes, so the caller knows which file
                // the picture came from.
                data.putExtra("image_name", imagePath);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }
}
