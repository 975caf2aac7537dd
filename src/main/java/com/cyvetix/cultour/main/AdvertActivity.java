/*
 * Splash advert screen. It loads an image named by an intent extra with Glide, and once the image
 * is ready it runs a 4-second skip countdown and schedules a move to MainContentActivity; a failed
 * load moves on at once. Tapping the skip label leaves early, and tapping the image opens
 * AdvertWebViewActivity for the advert link. Each exit path cancels skipTimer and clears and nulls
 * handler, so the delayed finishRunnable cannot start the main screen a second time.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.ViewUtils;

public class AdvertActivity extends BaseSubActivity implements View.OnClickListener {

    private TextView timerButton;

    private ImageView adImage;

    private ProgressBar progressBar;

    /**
     * Only updates the label text; leaving the screen is done by finishRunnable.
     */
    private CountDownTimer skipTimer;

    private String adUrl;

    /**
     * Set to null once the screen is left, which also stops onResourceReady from starting the
     * countdown afterwards.
     */
    private Handler handler=new Handler();

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            goToMain();
        }
    };

    /**
     * Run directly from onResourceReady, not posted. The 4000 ms timer and the 4000 ms delayed
     * finish start together, so the label reaches 0 as the screen moves on.
     */
    private Runnable startCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            timerButton.setText("4s 跳过");
            skipTimer=new SkipCountdownTimer(4000,1000);
            skipTimer.start();
            handler.postDelayed(finishRunnable,4000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advert;
    }

    @Override
    protected void initViews() {
        adImage=(ImageView)findViewById(R.id.ad_img);
        timerButton=(TextView)findViewById(R.id.timer_button);
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        timerButton.setOnClickListener(this);
        adImage.setOnClickListener(this);
        // Makes the status bar transparent over the advert image.
        ViewUtils.setStatusBarTransparent(this, adImage,0,false);
    }

    @Override
    protected void initData() {
        // ad_img is appended to the attachment base path to form the image address.
        String imgUrl=getIntent().getStringExtra("ad_img");
        adUrl=getIntent().getStringExtra("ad_url");

        RequestOptions options = new RequestOptions();
        // Crops to fill the view and turns off the fade-in.
        options.centerCrop().dontAnimate();

        Glide.with(adImage.getContext())
                .load("https://admin.travelsite.example/Attachment/"+imgUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(skipTimer!=null){
                            skipTimer.cancel();
                            skipTimer=null;
                        }

                        if(handler!=null){
                            handler.removeCallbacksAndMessages(null);
                            handler=null;
                        }
                        goToMain();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The progress bar is replaced by the skip label only once the image is
                        // shown.
                        progressBar.setVisibility(View.GONE);
                        timerButton.setVisibility(View.VISIBLE);
                        if(handler!=null){
                            startCountdownRunnable.run();
                        }
                        return false;
                    }
                })
                .into(adImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.timer_button:
                if(skipTimer!=null){
                    skipTimer.cancel();
                    skipTimer=null;
                }
                if(handler!=null){
                    handler.removeCallbacksAndMessages(null);
                    handler=null;
                }
                goToMain();
                break;
            case R.id.ad_img:
                if(skipTimer!=null){
                    skipTimer.cancel();
                    skipTimer=null;
                }
                if(handler!=null){
                    handler.removeCallbacksAndMessages(null);
                    handler=null;
                }
                Intent intent = new Intent(this, AdvertWebViewActivity.class);
                intent.putExtra("url","http://"+this.adUrl);
                startActivity(intent);
                // Finished so that back from the web page does not return to the advert.
                finish();
                break;
        }
    }

    /**
     * Finishes after starting the main screen so that the advert is not left on the back stack.
     */
    private void goToMain(){
        startActivity(new Intent(this, MainContentActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Also covers the screen being destroyed without any exit path running; handler may
        // already be null.
        if (skipTimer != null)
            skipTimer.cancel();
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Drives only the "Ns 跳过" label, once per interval.
     */
    class SkipCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总计时时长
         * @param countDownInterval 时间间隔(一般为1000ms)
         */
        public SkipCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            timerButton.setText("0s 跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2999 ms left shows "2s 跳过".
            timerButton.setText((millisUntilFinished/1000)+"s 跳过");
        }
    }
}
