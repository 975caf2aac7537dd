/*
 * Binds one entry of an editable diary list. It shows the text, place name, date part, an optional
 * image and an upload-success mark. The image loads through Glide from the local file path when
 * there is one, falling back to ImageLoader with the same path on failure; otherwise it loads from
 * the network URL. Taps on the place name open that scenic spot, and taps on the text or the
 * right-hand panel report the bound position to the SelectionCallback.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter2.LifecycleCallback;
import com.cyvetix.cultour.adapter2.SelectionCallback;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.utils.ImageLoader;

public class RouteDiaryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LifecycleCallback {

    private ImageView imageView;
    private TextView contentView;
    private TextView locationView;
    private TextView timeView;
    private LinearLayout firstItemLayout;
    /**
     * May be null, since bind checks it before use.
     */
    private final ImageView uploadSuccessIcon;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private LinearLayout rightLayout;
    private FrameLayout imageContainer;

    private DataTransfer dataTransfer = DataTransfer.getInstance();
    private Context context;
    private int position;
    private RouteDiaryNoteContent content;


    private SelectionCallback itemClickListener;

    private RouteDiaryItemViewHolder parentHolder;

    public RouteDiaryItemViewHolder(Context context, View itemView, SelectionCallback itemClickListener) {
        super(itemView);
        this.context = context;
        this.itemClickListener = itemClickListener;
        contentView = (TextView) itemView.findViewById(R.id.tv_content_des);
        locationView = (TextView) itemView.findViewById(R.id.tv_location);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        imageView = (ImageView) itemView.findViewById(R.id.iv);
        firstItemLayout = (LinearLayout) itemView.findViewById(R.id.ll);
        uploadSuccessIcon = (ImageView) itemView.findViewById(R.id.iv_upload_success);
        rightLayout = (LinearLayout) itemView.findViewById(R.id.ll_right);
        imageContainer = (FrameLayout) itemView.findViewById(R.id.fl);
        requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.placeholder(R.drawable.image_loading)
                .error(R.drawable.image_loading);
    }

    public void bind(final RouteDiaryNoteContent model, int position, RouteDiaryItemViewHolder holder) {
        this.position = position;
        this.content = model;
        this.parentHolder = holder;

        contentView.setText(model.getContent());
        locationView.setText(model.getScenicSpotName());
        timeView.setText(model.getTime().split(" ")[0]);

        // The layout is hidden for first items. Nothing here makes it visible again.
        if (model.isFirstItem()) {
            firstItemLayout.setVisibility(View.GONE);

        }
        rightLayout.setOnClickListener(this);
        locationView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        if (model.isImageVisible()) {
            setImageContainerVisible(true);
            imageView.setOnClickListener(this);
            if (!TextUtils.isEmpty(model.getImageLocalPath())) {
                // Glide is given the application context, so the request is not tied to the
                // lifecycle of the activity that owns this view.
                com.bumptech.glide.Glide.with(MyApplication.appContext)
                        .load(model.getImageLocalPath())
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object object, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                // On a Glide failure the same local path is retried through
                                // ImageLoader with the loading placeholder. Returning true stops
                                // Glide from showing its own error drawable.
                                ImageLoader.getInstance().loadWithPlaceholder(model.getImageLocalPath(), R.drawable.image_loading, imageView);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into
                                // imageView itself.
                                return false;
                            }
                        }).apply(requestOptions)
                        .into(imageView);
            } else {
                ImageLoader.getInstance().loadWithPlaceholder(model.getImageUrlInNet(), R.drawable.image_loading, imageView);
            }
        } else {
            setImageContainerVisible(false);
        }

        String url = model.getImageUrlInNet();

        if (uploadSuccessIcon != null) {
            // Reset to hidden first so a recycled holder does not keep the mark. A non-empty
            // network URL marks the entry as uploaded.
            uploadSuccessIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(url)) {
                uploadSuccessIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置图片区域是否可见
     */
    private void setImageContainerVisible(boolean flag) {
        imageContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location:
                Intent intent = new Intent(context, JingdianActivity.class);
                intent.putExtra("id", content.getScenicSpotId());
                context.startActivity(intent);
                break;
            case R.id.tv_content_des:
                // The position reported is the one stored by the most recent bind.
                itemClickListener.onSelect(position);
                break;
            case R.id.ll_right:
                // A tap on the right-hand panel is handled exactly like a tap on the text.
                onClick(contentView);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onDetach(Context context) {
    }
}
