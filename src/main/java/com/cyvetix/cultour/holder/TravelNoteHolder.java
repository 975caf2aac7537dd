/*
 * Binds one travel-note entry in a mixed list of Visitable items: its text, place name, day,
 * optional picture and upload marker. Its behaviour depends on the DataTransfer flag
 * fromDiaryEdit, which the constructor reads once. When the flag is set the picture sits in a
 * frame, is tried first from a local path and opens the pager for a result; when it is not,
 * pictures are sized to the screen width with heights cached in SharedPreferences. Tapping a
 * picture calls collectImages, which walks the whole shared visitables list and stores an image
 * map, a content list and a URL list in DataTransfer. It then opens ImagePagerActivity at the
 * tapped picture's index.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TravelNoteAdapter2;
import com.cyvetix.cultour.adapter2.LifecycleCallback;
import com.cyvetix.cultour.adapter2.Visitable;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item of travel note,include text,image and location name.
 *
 */
public class TravelNoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LifecycleCallback {
    private TextView contentText;
    private TextView locationText;
    private TextView timeText;
    private ImageView noteImage;
    /**
     * May be null when the inflated layout has no iv_upload_success view, so bind checks it before
     * use.
     */
    private final ImageView uploadSuccessIcon;
    private LinearLayout rightLayout;
    /**
     * Looked up only when fromDiaryEdit is set; setImageVisible uses it only in that mode.
     */
    private FrameLayout frameLayout;
    /**
     * Image URLs passed to the pager. Outside edit mode they are rebuilt on every bind; in edit
     * mode they are rebuilt at click time.
     */
    private ArrayList<String> imageUrls;
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * Read once per holder in the constructor, so later changes to the DataTransfer flag do not
     * affect holders that already exist.
     */
    private boolean fromDiaryEdit = false;
    private Context context;
    private List<Visitable> visitables;
    private NoteClickListener itemClickListener;
    private TravelNoteAdapter2 adapter;
    /**
     * Adapter position from the last bind; click handling looks up visitables with it.
     */
    private int position;
    /**
     * Note most recently bound; image callbacks compare against it to drop results that arrive
     * after the holder was rebound.
     */
    private TravelNoteContent note;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private TravelNoteHolder holder;

    public TravelNoteHolder(Context context, View itemView, List<Visitable> visitables, NoteClickListener listener, TravelNoteAdapter2 adapter) {
        super(itemView);
        this.context = context;
        this.visitables = visitables;
        itemClickListener = listener;
        this.adapter = adapter;
        contentText = (TextView) itemView.findViewById(R.id.tv_content_des);
        locationText = (TextView) itemView.findViewById(R.id.tv_location);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        noteImage = (ImageView) itemView.findViewById(R.id.iv);
        uploadSuccessIcon = (ImageView) itemView.findViewById(R.id.iv_upload_success);
        rightLayout = (LinearLayout) itemView.findViewById(R.id.ll_right);
        fromDiaryEdit = dataTransfer.isFromDiaryEdit();
        if (fromDiaryEdit) {//游记编辑页面
            frameLayout = (FrameLayout) itemView.findViewById(R.id.fl);
        }
        requestOptions = new com.bumptech.glide.request.RequestOptions();
        // The loading drawable serves as both placeholder and error image for Glide loads that
        // apply these options.
        requestOptions.placeholder(R.drawable.image_loading).error(R.drawable.image_loading);
    }

    public void bind(TravelNoteContent model, int position, TravelNoteHolder holder) {
        this.position = position;
        note = model;
        this.holder = holder;
        // The "#nbsp" marker counts as no value: the description becomes null and the location
        // falls back to a fixed prompt text.
        contentText.setText(model.getNoteDes().equals("#nbsp") ? null : model.getNoteDes());
        locationText.setText(model.getLocation().equals("#nbsp") ? "我在哪里?" : model.getLocation());
        // Keeps only the text before the first space of the time value, so a value of the form
        // "day time" shows just its day part.
        timeText.setText(model.getTime().split(" ")[0]);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scenicId = model.getLocationId();
                // An empty location id makes the tap do nothing. The CommonUtils.isHyphenFree
                // result chooses between the scenic-spot screen and the web-page activity.
                if(!TextUtils.isEmpty(scenicId)) {
                    if (!CommonUtils.isHyphenFree(scenicId)) {
                        ScenicSpotActivity.start(context, scenicId, model.getAllName());
                    } else {
                        BaiduWebActivity.start(context,scenicId);
                    }
                }
            }
        });
        rightLayout.setOnClickListener(this);
        contentText.setOnClickListener(this);
        // Each bind sets visibility in both branches, so a recycled holder never keeps the image
        // state of its previous note.
        if (model.isImageVisible()) { //有图片显示的状态
            setImageVisible(true);
            noteImage.setOnClickListener(this);
            if (fromDiaryEdit) { //游记编辑时从本地加载图片，失败时加载网络图片
                if(!TextUtils.isEmpty(model.getNoteLocalImgUrl())) {
                    // Loads the local file with Glide first. On failure the listener loads the
                    // remote URL through ImageLoader and returns true, so Glide does not also
                    // apply its error drawable. On success it returns false, so Glide sets the
                    // drawable itself.
                    com.bumptech.glide.Glide.with(MyApplication.appContext).load(model.getNoteLocalImgUrl()).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object object, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            ImageLoader.getInstance().loadWithPlaceholder(model.getNoteImageUrl(), R.drawable.image_loading, noteImage);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object obj, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(requestOptions).into(noteImage);
                }else{
                    ImageLoader.getInstance().loadWithPlaceholder(model.getNoteImageUrl(), R.drawable.image_loading, noteImage);

                }
            } else {
                loadImage(model);
            }
        } else {
            setImageVisible(false);
        }
        if (!fromDiaryEdit) {
            imageUrls = collectImages();
        }
        String url = model.getNoteImageUrl();
        // The marker is hidden first and shown only when the note has a non-empty remote image
        // URL, so a recycled holder does not keep the previous note's state.
        if (uploadSuccessIcon != null) {
            uploadSuccessIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(url)) {
                uploadSuccessIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setImageVisible(boolean flag) {
        if (fromDiaryEdit) {
            frameLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        } else {
            noteImage.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 加载图片，并缓存按屏幕宽度换算的图片高度
     */
    private void loadImage(final TravelNoteContent model) {
        SharedPreferences sp = noteImage.getContext().getSharedPreferences("Sp_image", Context.MODE_PRIVATE);
        // Cached height is keyed by the image URL; -1 means none is stored, and any value that is
        // not positive counts as missing.
        float height = sp.getFloat(model.getNoteImageUrl(), -1.0f);
        if (height > 0) {
            ViewGroup.LayoutParams lp = noteImage.getLayoutParams();
            // Adding 0.5 before the int cast rounds to the nearest pixel: 810.4 becomes 810 and
            // 810.5 becomes 811.
            lp.height = (int) (height + 0.5);
            ImageLoader.getInstance().display(model.getNoteImageUrl(),noteImage);
        } else {
            // Without a cached height, the image is loaded with a listener that measures it and
            // stores its screen-width height for later binds.
            com.bumptech.glide.Glide.with(noteImage.getContext())
                    .load(model.getNoteImageUrl())
                    .apply(requestOptions)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object object, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable from
                            // requestOptions.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object obj, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // If the holder has been rebound to another note since the request
                            // started, the result is dropped. Returning true stops Glide from
                            // putting it into the view.
                            if (note != model) {
                                return true;
                            }
                            // The drawable is set by hand, and the final return of true tells
                            // Glide not to set it again.
                            noteImage.setImageDrawable(resource);
                            // The cache is checked again because another bind of the same URL may
                            // already have stored a height.
                            float height = sp.getFloat(model.getNoteImageUrl(), -1.0f);
                            if (height > 0) {
                            } else {
                                // The measuring runs in a posted Runnable, and the note is checked
                                // again inside it because the holder can be rebound before the
                                // Runnable runs.
                                noteImage.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (note != model) {
                                            return;
                                        }
                                        Rect rect = resource.copyBounds();
                                        float imgWid = (float) rect.right - rect.left;
                                        float imgHeight = (float) rect.bottom - rect.top;
                                        // Scales the image to the full screen width while keeping
                                        // its aspect ratio. With a 1080 px wide screen and a 800 x
                                        // 600 image, realHeight = 1080 * 600 / 800 = 810.
                                        float realHeight = (ViewUtils.getScreenWidth(context) * imgHeight) / imgWid;
                                        sp.edit().putFloat(model.getNoteImageUrl(), realHeight).apply();
                                        com.ab.f.i.b("TravelNoteContentViewHolder", "realHeight=" + realHeight + "imgHeight="
                                                + imgHeight + "diaryImage.getWidth()=" + noteImage.getWidth() + "imgWid=" + imgWid);
                                        // Max, min and layout height are all set to the rounded
                                        // value so the view takes exactly that height.
                                        noteImage.setMaxHeight((int) (realHeight + 0.5));
                                        noteImage.setMinimumHeight((int) (realHeight + 0.5));
                                        noteImage.getLayoutParams().height = (int) (realHeight + 0.5);
                                    }
                                });
                            }
                            return true;
                        }
                    }).into(noteImage);
        }
    }

    /**
     * 打开全屏图片显示
     */
    private void openImagePager(ArrayList<String> imageUrlList, int position) {
        // The extras carry the URL list, the start index and a flag marking the pager as opened
        // from a diary.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrlList);
        intent.putExtra("image_index", position);
        intent.putExtra("is_from_diary", true);
        // In edit mode the context must be a TravelDiaryEditActivity. It starts the pager with
        // request code 3, so that activity receives the result.
        if (fromDiaryEdit) {
            ((TravelDiaryEditActivity) context).startActivityForResult(intent, 3);
        } else {
            context.startActivity(intent);
        }
    }

    private void onImageClick(int position) {
        if (fromDiaryEdit) {
            // In edit mode the list is rebuilt here because bind does not fill it in that mode.
            imageUrls = collectImages();
        }
        Visitable visitable = visitables.get(position);
        if (visitable instanceof TravelNoteContent) {
            TravelNoteContent noteContent = (TravelNoteContent) visitable;
            // Finds the first URL entry whose text before the first comma equals this note's image
            // URL and that contains "http"; its index becomes the pager's start index. If nothing
            // matches, the list position itself is passed on.
            for (int i = 0; i < imageUrls.size(); i++) {
                String imageUrl = noteContent.getNoteImageUrl();
                if (imageUrl != null && imageUrl.equals(imageUrls.get(i).split(",")[0]) && imageUrls.get(i).contains("http")) {
                    position = i;
                    break;
                }
            }
            openImagePager(imageUrls, position);
        }
    }

    /**
     * 获取所有图片
     */
    private ArrayList<String> collectImages() {
        // Walks visitables in order and tracks the latest DayHeader. For [header, note with image,
        // note with location and no image] it returns that one image URL, and the content list
        // gets the second note's description plus ",3". Positions are stored 1-based.
        String normalDate = null;
        DayHeader header = null;
        ArrayList<String> contentList = new ArrayList<>();
        ArrayList<String> imageList = new ArrayList<>();
        Map<String, String> imageMap = new HashMap<>();
        for (int i = 0; i < visitables.size(); i++) {
            Visitable visitable = visitables.get(i);
            //遇到日期头部
            if (visitable instanceof DayHeader) {
                //记录其对应的日期
                header = (DayHeader) visitable;
                normalDate = header.getNormalDate();
            }
            if (visitable instanceof TravelNoteContent) {
                TravelNoteContent noteContent = (TravelNoteContent) visitable;
                String imageUrl = noteContent.getNoteImageUrl();
                String locationId = noteContent.getLocationId();
                //没有图片但是有景区的文字内容
                if (locationId != null && !locationId.equals("#nbsp") && TextUtils.isEmpty(imageUrl)) {
                    contentList.add(noteContent.getNoteDes() + "," + (i + 1));
                } else {
                    // Only images whose day matches the current header are kept. A note before any
                    // header meets a null normalDate, so equals fails and the note is skipped;
                    // header is therefore never null when it is read on the next line.
                    if ((noteContent.getTime().split(" ")[0]).equals(normalDate) && imageUrl != null && !imageUrl.isEmpty()) {
                        // For a URL that appears twice, the map keeps the later header's date
                        // while the list keeps both entries.
                        imageMap.put(noteContent.getNoteImageUrl(), header.getDate().split(" ")[0]);
                        //把所有的图片加入到要暂存的集合中去
                        imageList.add(noteContent.getNoteImageUrl());
                        //获取location集合
                        if (locationId != null && !locationId.equals("#nbsp")) {
                            //当前日期的所有晒图
                            contentList.add(noteContent.getNoteImageUrl() + "," + (i + 1));
                        }
                    }
                }
            }
        }
        // All three collections are stored in the DataTransfer singleton on every call and replace
        // what was stored before.
        dataTransfer.setImageMap(imageMap);
        dataTransfer.setContentList(contentList);
        dataTransfer.setImageUrlList(imageList);
        return imageList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                onImageClick(position);
                break;
            case R.id.tv_location:
                Intent intent = new Intent(context, JingdianActivity.class);
                intent.putExtra("id", note.getLocationId());
                context.startActivity(intent);
                break;
            case R.id.tv_content_des:
                itemClickListener.onNoteClick(position);
                break;
            case R.id.ll_right:
                // A tap on the right-hand area is handled exactly like a tap on the description
                // text.
                onClick(contentText);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the holder's last bound position when the description or the right-hand area is
     * tapped.
     */
    public interface NoteClickListener {
        void onNoteClick(int position);
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onDetach(Context context) {

    }
}
