package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 听讲解: the guide's explanation of each spot of a guide trip, one spot at a time, starting at
 * the tapped one. A recorded explanation (guide type "1") plays from its voice URL; a text one
 * (type "0") would be read out by speech synthesis, which is not available here.
 */
public class GuideVoiceTextActivity extends BaseSubActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView spotNameView;
    private TextView guideTextView;
    private Button previousButton;
    private Button playButton;
    private Button nextButton;
    private ArrayList<ScenicSpot> spots;
    private int selectPosition;
    private MediaPlayer mediaPlayer;

    public static void launch(Context context, String title, ArrayList<ScenicSpot> spots, int selectPosition) {
        Intent intent = new Intent(context, GuideVoiceTextActivity.class);
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("spots", spots);
        intent.putExtra("selectPosition", selectPosition);
        context.startActivity(intent);
    }

    @Override
    protected int registerActivity() {
        return R.layout.activity_guide_voice_text;
    }

    @Override
    protected void showRedPacketDialog() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        spotNameView = (TextView) findView(R.id.tv_spot_name);
        guideTextView = (TextView) findView(R.id.tv_guide_text);
        previousButton = (Button) findView(R.id.btn_previous);
        playButton = (Button) findView(R.id.btn_play);
        nextButton = (Button) findView(R.id.btn_next);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        titleView.setText(intent.getStringExtra("title"));
        spots = intent.getParcelableArrayListExtra("spots");
        selectPosition = intent.getIntExtra("selectPosition", 0);
        showSpot();
    }

    private void showSpot() {
        stopVoice();
        ScenicSpot spot = spots.get(selectPosition);
        spotNameView.setText((selectPosition + 1) + "/" + spots.size() + "  " + spot.getName());
        guideTextView.setText(TextUtils.isEmpty(spot.getGuideText()) ? "导游暂未填写讲解词" : spot.getGuideText());
        previousButton.setEnabled(selectPosition > 0);
        nextButton.setEnabled(selectPosition < spots.size() - 1);
    }

    private void playVoice() {
        ScenicSpot spot = spots.get(selectPosition);
        if ("1".equals(spot.getGuideType()) && !TextUtils.isEmpty(spot.getGuideVoice())) {
            stopVoice();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(spot.getGuideVoice());
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.prepareAsync();
                playButton.setText("停止");
            } catch (IOException e) {
                DialogUtils.showToast("讲解音频无法播放");
                stopVoice();
            }
        } else if ("0".equals(spot.getGuideType())) {
            DialogUtils.showToast("语音合成在此不可用");
        } else {
            DialogUtils.showToast("该景点暂无语音讲解");
        }
    }

    private void stopVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playButton.setText("播放");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_previous:
                selectPosition--;
                showSpot();
                break;
            case R.id.btn_next:
                selectPosition++;
                showSpot();
                break;
            case R.id.btn_play:
                if (mediaPlayer != null) {
                    stopVoice();
                } else {
                    playVoice();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        stopVoice();
        super.onDestroy();
    }
}
