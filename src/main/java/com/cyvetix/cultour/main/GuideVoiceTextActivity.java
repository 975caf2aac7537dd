/*
 * Steps through a list of scenic spots, showing each one's position, name and explanation text,
 * and plays the explanation on request. initData reads the spots and the start index, starts the
 * synthesizer and shows the first spot. Previous and next move the index and call showSpot, which
 * stops any sound first. playVoice uses a MediaPlayer for recorded audio or the synthesizer for
 * text, and stopVoice tears down whichever is running. A non-null mediaPlayer or a true speaking
 * flag marks that something plays, and the play button toggles on that.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.baidu.speech.SpeechConfig;
import com.cyvetix.cultour.baidu.speech.UiMessageListener;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 听讲解: the guide's explanation of each spot of a guide trip, one spot at a time, starting at
 * the tapped one. A recorded explanation (guide type "1") plays from its voice URL; a text one
 * (type "0") is read out by the Baidu speech synthesizer.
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
    /**
     * Index into spots of the spot on screen; showSpot disables previous at 0 and next at the last
     * index, which keeps it within 0 .. size - 1.
     */
    private int selectPosition;
    private MediaPlayer mediaPlayer;
    private SpeechSynthesizer synthesizer;
    /**
     * True only from a speak call the synthesizer accepted until the next stopVoice; it tells
     * stopVoice whether to stop the synthesizer and the play button whether anything is playing.
     */
    private boolean speaking;
    /** The synthesizer's events: 0 text, 1 playback progress (UiMessageListener), 3 playback finished. */
    private final Handler speechHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The speaking check drops a finish event that arrives after the reading was already
            // stopped by the user or by a spot change.
            if (msg.what == 3 && speaking) {
                stopVoice();
            }
        }
    };

    /**
     * selectPosition must be a valid index into spots, because showSpot reads it directly without
     * checking.
     */
    public static void launch(Context context, String title, ArrayList<ScenicSpot> spots, int selectPosition) {
        Intent intent = new Intent(context, GuideVoiceTextActivity.class);
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("spots", spots);
        intent.putExtra("selectPosition", selectPosition);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_voice_text;
    }

    @Override
    protected void initViews() {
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
        synthesizer = startSynthesizer(this, speechHandler);
        showSpot();
    }

    /**
     * The Baidu speech synthesizer, set up to tell the handler of its events (what 3: playback
     * finished); TtsFragment reads aloud through it too.
     */
    public static SpeechSynthesizer startSynthesizer(Context context, final Handler speechHandler) {
        Map<String, String> params = new HashMap<>();
        // The listener keeps the base listener's work and adds a what-3 message when an utterance
        // finishes, which this screen's handler uses to reset the play state.
        SpeechConfig config = new SpeechConfig("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY", TtsMode.ONLINE, null,
                params, new UiMessageListener(speechHandler) {
                    @Override
                    public void onSpeechFinish(String utteranceId) {
                        super.onSpeechFinish(utteranceId);
                        speechHandler.sendEmptyMessage(3);
                    }
                });
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
        synthesizer.initTts(config.getTtsMode());
        return synthesizer;
    }

    private void showSpot() {
        stopVoice();
        ScenicSpot spot = spots.get(selectPosition);
        // Example: the third of eight spots shows as "3/8", two spaces, then the spot's name.
        spotNameView.setText((selectPosition + 1) + "/" + spots.size() + "  " + spot.getName());
        // The notice is only shown; playVoice checks the spot's own text, so the notice is never
        // read aloud.
        guideTextView.setText(TextUtils.isEmpty(spot.getGuideText()) ? "导游暂未填写讲解词" : spot.getGuideText());
        previousButton.setEnabled(selectPosition > 0);
        nextButton.setEnabled(selectPosition < spots.size() - 1);
    }

    private void playVoice() {
        ScenicSpot spot = spots.get(selectPosition);
        // Type "1" needs a non-empty voice URL and type "0" a non-empty text; any other type, or a
        // missing source, only shows a toast.
        if ("1".equals(spot.getGuideType()) && !TextUtils.isEmpty(spot.getGuideVoice())) {
            // The earlier player or reading is stopped first, so two sounds never overlap and the
            // old player is released.
            stopVoice();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(spot.getGuideVoice());
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Sound starts only once the asynchronous prepare finishes, so the button
                        // already reads "停止" while the audio is still loading.
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopVoice();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        DialogUtils.showToast("讲解音频无法播放");
                        stopVoice();
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
                mediaPlayer.prepareAsync();
                playButton.setText("停止");
            } catch (IOException e) {
                DialogUtils.showToast("讲解音频无法播放");
                stopVoice();
            }
        } else if ("0".equals(spot.getGuideType()) && !TextUtils.isEmpty(spot.getGuideText())) {
            stopVoice();
            // The code treats a return of 0 as the reading accepted; only then is speaking set, so
            // a refused reading leaves the button on "播放".
            if (synthesizer.speak(spot.getGuideText()) == 0) {
                speaking = true;
                playButton.setText("停止");
            } else {
                DialogUtils.showToast("讲解词无法朗读");
            }
        } else {
            DialogUtils.showToast("该景点暂无语音讲解");
        }
    }

    /**
     * Only resets the button text when nothing plays; it runs on every spot change, on completion
     * or error, and on destroy.
     */
    private void stopVoice() {
        if (mediaPlayer != null) {
            // release stops playback and frees the player, even one still preparing; clearing the
            // field makes the play button treat the screen as idle.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (speaking) {
            synthesizer.stop();
            speaking = false;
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
                if (mediaPlayer != null || speaking) {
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
        // Sound is stopped first, so the speaking flag and the button are reset before the
        // synthesizer is released.
        synthesizer.release();
        super.onDestroy();
    }
}
