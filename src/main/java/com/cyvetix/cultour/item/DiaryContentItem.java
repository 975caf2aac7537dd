/*
 * List row for one travel-note entry that shows the entry's text, place, time and picture. When
 * the entry has a local picture but no remote URL, onReloadClick uploads it: the image is
 * compressed, then sent as a multipart POST through ApiManager. Progress runs from 10 to 90 while
 * bytes are written and is set to 100 on success, when the returned URL is stored in the data. A
 * failed attempt restarts from compression, up to three retries; after that, progress -100 makes
 * bindView show the reload text. Each progress change goes to OnDiaryProgressListener on the UI
 * thread.
 */
package com.cyvetix.cultour.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CellAdapter2;
import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.adapter2.StringListener;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageCompressor;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.CircleProgress;

import java.io.File;

public class DiaryContentItem extends ListItem<TravelNoteContent>{
    // 1,未上传 2,正在上传 3,上传成功 -1,上传失败等待重试 -2,最终上传失败 -3,已取消
    private int uploadState = 1;

    // 显示的进度 0-100 之间, -1 不显示进度, -100 上传失败
    private int progress = 0;

    //当前图片上传重试次数
    private int retryCount = 0;
    //回调接口
    private OnDiaryProgressListener progressListener;
    /**
     * Click callbacks are read at click time, so setting them after bindView still takes effect.
     */
    private OnDiaryContentClickListener contentClickCallback;
    private OnDiaryContentClickListener imageClickCallback;

    /**
     * Kept so cancelUpload can cancel the request in flight; each attempt replaces it.
     */
    private retrofit2.Call<ImageInfo> uploadCall;


    //监听器
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onReloadClick();
        }
    };

    private final View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contentClickCallback != null )
                contentClickCallback.onClick(v, DiaryContentItem.this);
        }
    };

    private final View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (imageClickCallback != null)
                imageClickCallback.onClick(v, DiaryContentItem.this);
        }
    };


    /**
     * Receives the file path from the compression step, or the original path for .nophoto entries.
     * It reports 10% for that stage, then starts the HTTP upload.
     */
    private StringListener uploadCallback = new StringListener() {
        @Override
        public void onValue(String compressedLocation) {
            progress = 10;
            notifyProgress();

            uploadFile(compressedLocation);
        }
    };

    /**
     * 上传进度回调
     */
    private ProgressCallback progressCallback  =   new ProgressCallback() {
        // Maps bytes written into the 10 to 90 range. For example, 512 of 1024 bytes rounds to 50,
        // is scaled to 40, and ends at 50 after adding 10. The full body gives 100 × 0.8 + 10 =
        // 90, which leaves 100 for the server response.
        @Override
        public void onProgress(long writtenBytes, long contentLength, boolean done) {
            //回调上传进度, 80%
            progress = (int) ((float) writtenBytes / (float) contentLength * 100 + 0.5);
            progress = (int) (progress * 0.8f);
            //数据写好代表压缩完成,所以进度最小为10%
            progress += 10;
            notifyProgress();
        }
    };

    public DiaryContentItem(TravelNoteContent data) {
        super(data);
    }

    @Override
    public void onItemAttached(int position) {
        super.onItemAttached(position);
    }

    @Override
    public void onItemDetached(int position) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_diary_content;
    }

    /**
     * Binds the text and picture, then draws the upload state from progress. The success icon
     * depends only on whether a remote URL exists.
     */
    @Override
    public void bindView(int position, CellAdapter2.CellHolder holder) {
        ImageView ivImg = (ImageView)holder.findView(R.id.iv);
        TextView tvContentDes = (TextView)holder.findView(R.id.tv_content_des);
        TextView tvLocation = (TextView)holder.findView(R.id.tv_location);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        LinearLayout llDivider = (LinearLayout) holder.findView(R.id.ll);
        final CircleProgress circleProgress = (CircleProgress) holder.findView(R.id.progress);
        TextView tvReload = (TextView) holder.findView(R.id.tv_reload);
        ImageView ivUploadSuccess = (ImageView) holder.findView(R.id.iv_upload_success);

        // The listeners are per-item fields, so rebinding reuses them instead of creating new
        // ones.
        tvReload.setOnClickListener(reloadClickListener);
        ivImg.setOnClickListener(imageClickListener);
        holder.itemView.setOnClickListener(contentClickListener);

        //配图
        String url = data.getNoteImageUrl();
        String localUrl = data.getNoteLocalImgUrl();
        // A remote URL takes priority over the local path; with neither, the picture view is
        // hidden.
        if (!TextUtils.isEmpty(url)) {
            ivImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayWithPlaceholder(url, R.drawable.image_loading, ivImg);
        }else {
            //如果本地地址也为空
            if (TextUtils.isEmpty(localUrl)) {
                ivImg.setVisibility(View.GONE);
            }else {
                ivImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayWithPlaceholder(data.getNoteLocalImgUrl(),R.drawable.image_loading,ivImg);
            }
        }
        //内容描述
        String content = data.getNoteDes();
        tvContentDes.setText(content);
        //地点
        String location = data.getLocation();
        tvLocation.setText(location);
        //时间
        String time = data.getTime();
        tvTime.setText(time);
        // 标题下的第一项隐藏分割线
        if (data.isFirstItemUnderHeader()) {
            llDivider.setVisibility(View.GONE);
        } else {
            llDivider.setVisibility(View.VISIBLE);
        }

        //图片上传进度
        if (!needsUpload()) {
            // 不显示进度条
            progress = -1;
        }
        // For rows with nothing to upload, progress has just been forced to -1. The circle is
        // shown and then hidden only for -1, so -100 leaves it visible at its last drawn value.
        circleProgress.setVisibility(View.VISIBLE);
        if (progress == -1) {
            circleProgress.setVisibility(View.GONE);
            circleProgress.setProgress(0);
        }
        if(progress >= 0) {
            // 正在显示进度条
            circleProgress.setVisibility(View.VISIBLE);
            // Animates only forward; a value that is equal or lower, such as 10 after a restart,
            // is set directly.
            if (progress > circleProgress.getProgress()) {
                // 平滑过渡到新进度
                circleProgress.animateProgress(progress, true, interpolator);
            } else {
                // 不进行过渡，直接显示新进度
                circleProgress.setProgress(progress);
            }
        }
        // At 100 the circle animates to full with stronger deceleration. It is then hidden and
        // progress set to -1, so later binds skip it.
        if (progress == 100) {
            // 平滑过渡到新进度
            circleProgress.animateProgress(progress, true, new DecelerateInterpolator(2), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 隐藏进度视图
                    circleProgress.setVisibility(View.GONE);
                    circleProgress.setProgress(0);
                    progress = -1;
                }
            });
        }

        //重发图标
        tvReload.setVisibility(View.GONE);
        // -100 comes from markUploadFailed, either after the retries run out or on cancelUpload.
        if (progress == -100) {
            tvReload.setVisibility(View.VISIBLE);
        }
        //上传完成图标
        ivUploadSuccess.setVisibility(View.INVISIBLE);
        // The success icon reflects only the stored remote URL, not uploadState.
        if (!TextUtils.isEmpty(data.getNoteImageUrl())) {
            ivUploadSuccess.setVisibility(View.VISIBLE);
        }
    }


    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public TravelNoteContent getContent() {
        return data;
    }

    /**
     * Uses a fixed height instead of the ListItem measurement. The first row under a header, which
     * hides its divider, gets 124.1 dp; other rows get 144.1 dp. Adding 0.5 before truncating
     * rounds the pixel value to the nearest whole number.
     */
    @Override
    public int measureHeight() {
        float ret;
        if (data.isFirstItemUnderHeader()) {
            ret = 124.1f;
        } else {
            ret = 144.1f;
        }

        return (int) (CommonUtils.dipToPx(MyApplication.appContext, ret) + 0.5);
    }

    /**
     * The only public way to start an upload. With nothing to upload it just reports 100.
     * Otherwise it marks the state as uploading and clears retryCount so this attempt gets all
     * three retries again.
     */
    public void onReloadClick() {
        if (!needsUpload()) {
            progress = 100;
            notifyProgress();
        } else {
            uploadState = 2;
            retryCount = 0;

            startUpload();
        }
    }

    private void startUpload() {
        if (!needsUpload()) {
            progress = 100;
            notifyProgress();
        } else {
            // needsUpload has returned true, so the local path is non-empty here.
            final String localImageUrl = data.getNoteLocalImgUrl();
            //如果图片文件存在,压缩图片并上传
            if (!localImageUrl.contains(".nophoto")) {
                // The path goes to ImageCompressor together with uploadCallback, whose onValue
                // takes the path to upload.
                new ImageCompressor(localImageUrl, uploadCallback);
            }else {
                //如果图片文件不存在

                uploadCallback.onValue(localImageUrl);
            }
        }
    }

    /**
     * Builds a multipart form with a fixed Filedata value, a datetime value from the pattern call,
     * and the file itself under fileName. It posts the form with progressCallback attached and
     * keeps the returned call.
     */
    private void uploadFile(String localImageUrl) {
        String datetimeString = com.ab.f.d_2.a("yyyyMMddHHmmss");
        File file = new File(localImageUrl);
        okhttp3.RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", "0")
                .addFormDataPart("datetime", datetimeString)
                .addFormDataPart("fileName", file.getName(), okhttp3.RequestBody.create(MediaType.parse("image/*"), file))
                .build();

        uploadCall = ApiManager.getInstance().postImage(body, new retrofit2.Callback<ImageInfo>() {
            @Override
            public void onResponse(retrofit2.Call<ImageInfo> call, retrofit2.Response<ImageInfo> response) {
                // An HTTP error code or an empty body takes the same retry path as a network
                // failure.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new RuntimeException("HTTP " + response.code()));
                    return;
                }
                com.ab.f.i.a(DiaryContentItem.class,"上传状态改变了 : " + "之前 " + uploadState + "现在改为上传成功状态");
                // 上传成功
                uploadState = 3;
                // Storing the returned URL makes needsUpload false from now on. The content
                // listener is told before the progress update.
                ImageInfo imgInfo = response.body();
                data.setNoteImageUrl(imgInfo.getImgurl());
                progress = 100;
                if(progressListener != null) progressListener.onContentChanged(data);
                notifyProgress();
            }

            @Override
            public void onFailure(retrofit2.Call<ImageInfo> call, Throwable t) {
                t.printStackTrace();
                // A call cancelled by cancelUpload stops here, without a retry or any state
                // change.
                if (call.isCanceled()) return;
                // 上传失败，根据情况进行重试或者放弃
                // 最多重试3次
                if (retryCount >= 3) {
                    // retryCount counts restarts. Failures at counts 0, 1 and 2 restart the
                    // upload, so the fourth failed attempt ends in state -2 with the reload text.
                    uploadState = -2;

                    // 最终失败
                    markUploadFailed();
                } else {
                    uploadState = -1; // 上传失败，重试之前
                    retryCount = retryCount < 0 ? 0 : retryCount;
                    retryCount += 1;

                    //重新开始上传
                    startUpload();
                }
            }

        }, progressCallback);
    }

    /**
     * Progress -100 is the value bindView turns into the reload text.
     */
    private void markUploadFailed() {
        progress = -100;
        notifyProgress();
    }

    /**
     * True only when the entry has a local picture path and no remote URL yet; an entry that is
     * already uploaded, or has no picture, needs nothing.
     */
    private boolean needsUpload() {
        if (!TextUtils.isEmpty(data.getNoteImageUrl())) {
            return false;
        }
        if (!TextUtils.isEmpty(data.getNoteLocalImgUrl())
                && TextUtils.isEmpty(data.getNoteImageUrl())) {
            return true;
        }
        return false;
    }

    public void setProgressListener(DiaryContentItem.OnDiaryProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setContentClickListener(DiaryContentItem.OnDiaryContentClickListener contentClickListener) {
        this.contentClickCallback = contentClickListener;
    }

    public void setImageClickListener(DiaryContentItem.OnDiaryContentClickListener imageClickListener) {
        this.imageClickCallback = imageClickListener;
    }

    public interface OnDiaryContentClickListener {
        void onClick(View view, DiaryContentItem item);
    }

    /**
     * Posts to the UI thread so the listener can update views when called from upload callbacks;
     * without a listener nothing happens.
     */
    private void notifyProgress(){
        if(this.progressListener != null) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressListener.onItemProgressChanged(DiaryContentItem.this);
                }
            });
        }
    }

    public interface OnDiaryProgressListener {
        void onItemProgressChanged(DiaryContentItem item);
        void onContentChanged(TravelNoteContent data);
    }

    public synchronized int getUploadState(){
        return uploadState;
    }

    /**
     * Sets the cancelled state and the failure progress before cancelling the call. The failure
     * callback that follows then sees isCanceled and returns without retrying.
     */
    public synchronized void cancelUpload(){
        this.uploadState = -3; // 数据废弃
        markUploadFailed();
        // 终止 http 任务
        if (this.uploadCall != null) this.uploadCall.cancel();
    }

}
