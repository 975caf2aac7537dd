/*
 * Binds one diary entry in a read-only list: its text, place name, date part and an optional
 * image. The first time an image loads, its height scaled to screen width is stored in
 * SharedPreferences under its network URL. Later binds reuse that height to size the view before
 * loading, through ImageLoader. A tap on the image gathers every non-empty image URL from the
 * shared contents list, finds this entry's place among them and opens ImagePagerActivity at that
 * index.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Diary entry shown in RouteDiaryReadActivity. Tapping the image opens a pager over all images of
 * the diary, starting at this entry's image.
 */
public class RouteDiaryContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageView;
    private TextView contentView;
    private TextView locationView;
    private TextView timeView;
    private LinearLayout firstItemLayout;
    /**
     * Shows the same loading drawable both while a Glide request is pending and when it fails.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions;

    private DataTransfer dataTransfer = DataTransfer.getInstance();
    private Context context;
    private int position;
    private RouteDiaryNoteContent content;
    /**
     * The full entry list from the adapter; showImageAt reads it to collect all image URLs, so it
     * must match the positions passed to bind.
     */
    private List<RouteDiaryNoteContent> contents;

    private ArrayList<String> imageUrls;

    public RouteDiaryContentViewHolder(Context context, View itemView, List<RouteDiaryNoteContent> contents) {
        super(itemView);
        this.context = context;
        this.contents = contents;
        contentView = (TextView) itemView.findViewById(R.id.tv_content_des);
        locationView = (TextView) itemView.findViewById(R.id.tv_location);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        imageView = (ImageView) itemView.findViewById(R.id.iv);
        firstItemLayout = (LinearLayout) itemView.findViewById(R.id.ll);
        requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.placeholder(R.drawable.image_loading)
                .error(R.drawable.image_loading);
    }

    public void bind(final RouteDiaryNoteContent model, int position) {
        this.position = position;
        this.content = model;

        contentView.setText(model.getContent());
        locationView.setText(model.getScenicSpotName());
        // Keeps only the text before the first space of the time value; getTime must not be null.
        timeView.setText(model.getTime().split(" ")[0]);

        // 第一个Item
        if (model.isFirstItem()) {
            firstItemLayout.setVisibility(View.GONE);
        } else {
            firstItemLayout.setVisibility(View.VISIBLE);
        }
        contentView.setOnClickListener(this);
        // The image click handler and the image load are set only for entries whose image is
        // visible; a recycled holder hides the image of an entry without one.
        if (model.isImageVisible()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
            loadImage(model);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The "Sp_image" preferences map each network URL to a stored display height in pixels, and -1
     * means no height is stored yet. A stored height is applied before loading, so the view
     * already has its final size.
     */
    private void loadImage(final RouteDiaryNoteContent model) {
        final SharedPreferences sp = imageView.getContext().getSharedPreferences("Sp_image", Context.MODE_PRIVATE);
        float value = sp.getFloat(model.getImageUrlInNet(), -1);
        if (value > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Adding 0.5 before the int cast rounds to the nearest pixel: 810.6 becomes 811.
            layoutParams.height = (int) (value + 0.5);
            ImageLoader.getInstance().display(model.getImageUrlInNet(), imageView);
        } else {
            com.bumptech.glide.Glide.with(imageView.getContext())
                    .load(model.getImageUrlInNet())
                    .apply(requestOptions)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable from
                            // requestOptions.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object model1, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            imageView.setImageDrawable(resource);
                            // Checked again because another bind of the same URL may have stored
                            // the height while this request was loading.
                            float value = sp.getFloat(model.getImageUrlInNet(), -1);
                            if (value > 0) {
                            } else {
                                // Posted so the measurement runs on the UI thread after the
                                // drawable is set.
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect rect = resource.copyBounds();
                                        float imgWid = rect.right - rect.left;
                                        float imgHeight = rect.bottom - rect.top;

                                        //根据屏幕的宽等比例设置图片高度
                                        float realHeight = ViewUtils.getScreenWidth(context) * imgHeight
                                                / imgWid;
                                        sp.edit().putFloat(model.getImageUrlInNet(), realHeight).apply();
                                        com.ab.f.i.b("RouteDiaryNoteContentViewHolder", "realHeight="
                                                + realHeight + "imgHeight=" + imgHeight + "diaryImage.getWidth()=" + imageView.getWidth()
                                                + "imgWid=" + imgWid);
                                        imageView.setMaxHeight((int) (realHeight + 0.5));
                                        imageView.setMinimumHeight((int) (realHeight + 0.5));
                                        imageView.getLayoutParams().height = (int) (realHeight + 0.5);

                                    }
                                });
                            }
                            // Returning true tells Glide that the listener has already set the
                            // drawable, so Glide does not apply it to the target again.
                            return true;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * context is the RouteDiaryReadActivity showing the entries; the pager only shows the pictures.
     */
    private void openImagePager(ArrayList<String> imageUrls, int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        intent.putExtra("is_from_diary", true);
        context.startActivity(intent);
    }

    /**
     * Example: entries A (image a), B (no image) and C (image c) give imageUrls [a, c]; tapping C
     * at index 2 matches at 1, so the pager opens on c. If nothing matches, the entry index itself
     * is used.
     */
    private void showImageAt(int index) {
        imageUrls = new ArrayList<>();

        for (RouteDiaryNoteContent routeDiaryNoteContent : contents) {
            String imageUrl = routeDiaryNoteContent.getImageUrlInNet();
            if (!TextUtils.isEmpty(imageUrl)) {

                imageUrls.add(imageUrl);
            }
        }

        RouteDiaryNoteContent content = contents.get(index);
        int currentSelect = index;
        for (int i = 0; i < imageUrls.size(); i++) {
            String imageUrlInNet = content.getImageUrlInNet();
            // A stored URL may hold several comma-separated parts, so only the first part is
            // compared; it must also contain "http".
            if (imageUrlInNet != null && imageUrlInNet.equals(imageUrls.get(i).split(",")[0]) && imageUrls.get(i).contains("http")) {
                currentSelect = i;
                break;
            }
        }

        openImagePager(imageUrls, currentSelect);
    }


    @Override
    public void onClick(View v) {
        // Only the image id opens the pager; other views registered with this listener cause no
        // action.
        switch (v.getId()) {
            case R.id.iv:
                showImageAt(position);
                break;
        }
    }
}
