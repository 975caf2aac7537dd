/*
 * Binds one travel-diary entry: its text, location, date, optional photo and an upload marker. It
 * runs in an edit mode or a read mode, chosen once at construction from the shared DataTransfer
 * singleton. collectDiaryImages walks every visitable to build the diary's photo list, and
 * publishes that list, a url-to-day map and a location list to DataTransfer, where
 * ImagePagerActivity reads the map. A photo tap maps the entry to its index in that list and opens
 * the pager. In read mode, image heights are cached per url in SharedPreferences so rows keep
 * their size on later binds.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.base.VisitableViewHolder;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.main.BaiduWebActivity;
import com.cyvetix.cultour.main.TravelDiaryEditActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.DayHeader;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelNoteContentViewHolder extends VisitableViewHolder<TravelNoteContent> implements View.OnClickListener {
    private TextView noteDesView, locationView, timeView;
    private ImageView diaryImageView;
    private LinearLayout contentLayout;
    /**
     * Process-wide singleton that supplies the mode flag and receives the image data handed to the
     * pager activity.
     */
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * Read only in the constructor, so a holder keeps the mode it was created in even if the flag
     * changes later.
     */
    private boolean fromDiaryEdit = false;
    /**
     * Urls of all diary photos in list order, as returned by collectDiaryImages; its indexes are
     * the pager indexes.
     */
    private ArrayList<String> diaryImageUrls;
    private TravelNoteContent currentNote;
    private int currentPosition;
    private FrameLayout imageFrame;
    private RequestOptions imageOptions;
    /**
     * Some layouts may not contain this view, which is why bind checks it for null.
     */
    private final ImageView uploadSuccessView;

    public TravelNoteContentViewHolder(Context context, int layoutId, ViewGroup root, int position, List<Visitable> mVisitables) {
        super(context, layoutId, root, position, mVisitables);
        noteDesView = (TextView) contentView.findViewById(R.id.tv_content_des);
        locationView = (TextView) contentView.findViewById(R.id.tv_location);
        timeView = (TextView) contentView.findViewById(R.id.tv_time);
        diaryImageView = (ImageView) contentView.findViewById(R.id.iv);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll);
        fromDiaryEdit = dataTransfer.isFromDiaryEdit();
        uploadSuccessView = (ImageView) contentView.findViewById(R.id.iv_upload_success);
        // The frame around the photo is looked up only in edit mode. setImageVisible toggles this
        // frame instead of the image view in that mode, so the edit layout must contain it.
        if (fromDiaryEdit)
            imageFrame = (FrameLayout) contentView.findViewById(R.id.fl);

        // Shared by the Glide loads in this class so the loading drawable shows while fetching and
        // stays if the load fails.
        imageOptions = new RequestOptions();
        imageOptions.placeholder(R.drawable.image_loading).error(R.drawable.image_loading);
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void bind(final TravelNoteContent model, int position) {
        currentPosition = position;
        currentNote = model;
        // "#nbsp" is treated as a blank-value marker: no description is shown for it, and a fixed
        // prompt text replaces a blank location.
        noteDesView.setText(model.getNoteDes().equals("#nbsp") ? null : model.getNoteDes());
        locationView.setText(model.getLocation().equals("#nbsp") ? "我在哪里?" : model.getLocation());
        // Keeps only the text before the first space, so a "date time" string shows just the date
        // part.
        timeView.setText(model.getTime().split(" ")[0]);
        // Only hides the block; nothing in bind makes it visible again for later models.
        if (model.isFirstItemUnderHeader()) {
            contentLayout.setVisibility(View.GONE);
        }

        // An empty id does nothing. When CommonUtils.isHyphenFree returns false, the scenic-spot
        // screen opens only if the entry has a location point; when it returns true, the web page
        // opens with the id.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String scenicId = model.getLocationId();
                if (!TextUtils.isEmpty(scenicId)) {
                    if (!CommonUtils.isHyphenFree(scenicId)) {
                        if (!TextUtils.isEmpty(model.getLocationPoint()))
                            ScenicSpotActivity.start(context, scenicId, model.getAllName());
                    } else
                        BaiduWebActivity.start(context, scenicId);
                }
            }
        });

        if (model.isImageVisible()) {
            // Only visible photos get the tap listener; taps go through onClick to onImageClick.
            setImageVisible(true);
            diaryImageView.setOnClickListener(this);
            if (fromDiaryEdit) {
                // Without a local path, edit mode loads the remote url directly.
                if (!TextUtils.isEmpty(model.getNoteLocalImgUrl())) {
                    // 本地图片加载失败时改用网络图片
                    Glide.with(MyApplication.appContext)
                            .load(model.getNoteLocalImgUrl())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object object, Target<Drawable> target, boolean isFirstResource) {
                                    ImageLoader.getInstance().loadWithPlaceholder(model.getNoteImageUrl(), R.drawable.image_loading, diaryImageView);
                                    // Returning true tells Glide the failure is handled, so its
                                    // error drawable is not set on top of the fallback load just
                                    // started.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // false lets Glide put the drawable into the view as usual.
                                    return false;
                                }
                            })
                            .apply(imageOptions)
                            .into(diaryImageView);
                } else
                    ImageLoader.getInstance().loadWithPlaceholder(model.getNoteImageUrl(), R.drawable.image_loading, diaryImageView);
            } else
                loadImage(model);
        } else {
            setImageVisible(false);
        }

        // Read mode rebuilds the photo list on every bind; edit mode rebuilds it at tap time in
        // onImageClick instead.
        if (!fromDiaryEdit)
            diaryImageUrls = collectDiaryImages();

        String url = model.getNoteImageUrl();

        // Reset to hidden first so a recycled holder does not keep the marker; it is shown
        // whenever the entry has an image url.
        if (uploadSuccessView != null) {
            uploadSuccessView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(url)) {
                uploadSuccessView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Edit mode shows or hides the wrapping frame, read mode the image view itself.
     */
    private void setImageVisible(boolean flag) {
        if (fromDiaryEdit)
            imageFrame.setVisibility(flag ? View.VISIBLE : View.GONE);
        else
            diaryImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * With a cached height, the view is sized before loading so the row does not jump. Otherwise
     * Glide loads the image, this listener sets the drawable itself, and the display height is
     * then computed and cached.
     */
    private void loadImage(final TravelNoteContent model) {
        final SharedPreferences sp = diaryImageView.getContext().getSharedPreferences("Sp_image", Context.MODE_PRIVATE);
        // 以图片url为键缓存图片显示高度，-1表示尚未缓存
        float height = sp.getFloat(model.getNoteImageUrl(), -1);
        if (height > 0) {
            ViewGroup.LayoutParams lp = diaryImageView.getLayoutParams();
            // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 810.6 becomes 811.
            lp.height = (int) (height + 0.5);
            ImageLoader.getInstance().display(model.getNoteImageUrl(), diaryImageView);
        } else {
            Glide.with(diaryImageView.getContext())
                    .load(model.getNoteImageUrl())
                    .apply(imageOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            diaryImageView.setImageDrawable(resource);
                            // 高度尚未缓存时，按屏幕宽度换算显示高度并缓存
                            if (!(sp.getFloat(model.getNoteImageUrl(), -1) > 0)) {
                                // Posted so it runs after the drawable is set. The height is
                                // screen width times image height over image width, e.g. an
                                // 800×600 image on a 1080 px wide screen gives 1080*600/800 = 810,
                                // stored and applied as 810 px.
                                diaryImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect rect = resource.copyBounds();
                                        float imgWid = rect.right - rect.left;
                                        float imgHeight = rect.bottom - rect.top;
                                        float realHeight =
                                                ViewUtils.getScreenWidth(TravelNoteContentViewHolder.this.context) * imgHeight / imgWid;
                                        sp.edit().putFloat(model.getNoteImageUrl(), realHeight).apply();
                                        com.ab.f.i.b("TravelNoteContentViewHolder", "realHeight=" + realHeight + "imgHeight=" + imgHeight + "diaryImage.getWidth()=" + diaryImageView.getWidth() + "imgWid=" + imgWid);
                                        diaryImageView.setMaxHeight((int) (realHeight + 0.5));
                                        diaryImageView.setMinimumHeight((int) (realHeight + 0.5));
                                        diaryImageView.getLayoutParams().height = (int) (realHeight + 0.5);
                                    }
                                });
                            }
                            // true stops Glide from setting the resource again, since it was
                            // already set above.
                            return true;
                        }
                    })
                    .into(diaryImageView);
        }
    }

    /**
     * In edit mode the pager starts for a result with request code 3, the same number
     * ImagePagerActivity uses as its result code when a cover is chosen. In that mode the context
     * must be a TravelDiaryEditActivity for the cast to succeed.
     */
    private void openImagePager(ArrayList<String> imageUrlList, int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrlList);
        intent.putExtra("image_index", position);
        intent.putExtra("is_from_diary", true);
        if (fromDiaryEdit)
            ((TravelDiaryEditActivity) context).startActivityForResult(intent, 3);
        else
            context.startActivity(intent);
    }


    /**
     * Turns the tapped entry into an index in diaryImageUrls by matching its image url against the
     * text before the first comma of each list entry, counting only entries that contain "http".
     * If nothing matches, the adapter position itself is passed on as the pager index.
     */
    private void onImageClick(int position) {
        if (fromDiaryEdit) {
            diaryImageUrls = collectDiaryImages();
        }
        // position is the adapter position, which indexes visitables directly.
        Visitable visitable = visitables.get(position);
        if (visitable instanceof TravelNoteContent) {
            TravelNoteContent noteContent = (TravelNoteContent) visitable;
            for (int i = 0; i < diaryImageUrls.size(); i++) {
                String imageUrl = noteContent.getNoteImageUrl();
                if (imageUrl != null && imageUrl.equals(diaryImageUrls.get(i).split(",")[0])) {
                    if (diaryImageUrls.get(i).contains("http")) {
                        position = i;
                        break;
                    }
                }
            }
            openImagePager(diaryImageUrls, position);
        }
    }

    /**
     * 获取日记图片的url
     */
    private ArrayList<String> collectDiaryImages() {
        // One pass over all visitables, remembering the latest DayHeader; each note is checked
        // against that header's date.
        String normalDate = null;
        DayHeader header = null;
        ArrayList<String> contentList = new ArrayList<>();
        ArrayList<String> imageList = new ArrayList<>();
        Map<String, String> imageMap = new HashMap<>();
        for (int i = 0; i < visitables.size(); i++) {
            Visitable visitable = visitables.get(i);
            if (visitable instanceof DayHeader) {
                header = (DayHeader) visitable;
                normalDate = header.getNormalDate();
            }
            // 有地点无图片的条目记入文案列表，当日有图片的条目记入图片列表
            if (visitable instanceof TravelNoteContent) {
                TravelNoteContent noteContent = (TravelNoteContent) visitable;
                String imageUrl = noteContent.getNoteImageUrl();
                String locationId = noteContent.getLocationId();
                // Entries with a real location but no image go only to contentList, tagged with
                // their 1-based position, e.g. a note at index 4 becomes "text,5".
                if ((locationId != null && !locationId.equals("#nbsp")) && TextUtils.isEmpty(imageUrl)) {
                    contentList.add(noteContent.getNoteDes() + "," + (i + 1));
                } else if (noteContent.getTime().split(" ")[0].equals(normalDate) && imageUrl != null && !imageUrl
                        .isEmpty()) {
                    // Images seen before any DayHeader are skipped, because normalDate is still
                    // null and equals(null) is false. A repeated url overwrites its map entry but
                    // appears twice in imageList.
                    imageMap.put(noteContent.getNoteImageUrl(), header.getDate().split(" ")[0]);
                    imageList.add(noteContent.getNoteImageUrl());
                    if ((locationId != null && !locationId.equals("#nbsp"))) {
                        contentList.add(noteContent.getNoteImageUrl() + "," + (i + 1));
                    }
                }
            }
        }
        // Each call replaces what the previous call stored, so the pager sees the data from the
        // most recent bind or tap.
        dataTransfer.setImageMap(imageMap);
        dataTransfer.setContentList(contentList);
        dataTransfer.setImageUrlList(imageList);
        return imageList;
    }

    /**
     * bind registers this listener on the photo view only; the location view gets its own
     * anonymous listener there.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv:
                onImageClick(currentPosition);
                break;
            case R.id.tv_location:
                intent = new Intent(context, JingdianActivity.class);
                intent.putExtra("id", currentNote.getLocationId());
                context.startActivity(intent);
                break;
        }
    }
}
