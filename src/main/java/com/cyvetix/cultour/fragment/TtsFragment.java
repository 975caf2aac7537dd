/*
 * Lets a guide type a spot's explanation, hear it synthesized, and send it. The synthesizer is
 * obtained in initContent and released in onDestroy; the button toggles between speak and
 * stopSpeaking through the speaking flag. The synthesizer's events go to speechHandler, and its
 * finish event resets the flag and label just as a tap on stop does. submit sends the trimmed
 * words with kind "0" and an empty voice address.
 */
package com.cyvetix.cultour.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.GuideVoiceTextActivity;
import com.cyvetix.cultour.utils.DialogUtils;

/**
 * 文字转语音: the guide writes the explanation of a spot, can hear it read aloud by the Baidu
 * speech synthesizer (the button stops it until the reading ends), and submits the words (kind "0").
 */
public class TtsFragment extends BaseFragment {

    private String routeId;
    private String spotId;
    private EditText wordsInput;
    private Button listenButton;
    private SpeechSynthesizer synthesizer;
    /**
     * True only after speak was accepted; cleared by stopSpeaking, whether a tap or the finish
     * event called it.
     */
    private boolean speaking;
    /** The synthesizer's events: 0 text, 1 playback progress (UiMessageListener), 3 playback finished. */
    private final Handler speechHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Checking speaking ignores a finish event that comes after the user already stopped,
            // so stop is not run twice.
            if (msg.what == 3 && speaking) {
                stopSpeaking();
            }
        }
    };

    public static TtsFragment newInstance(String routeId, String spotId, String text) {
        TtsFragment fragment = new TtsFragment();
        Bundle args = new Bundle();
        args.putString("routeId", routeId);
        args.putString("spotId", spotId);
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide_words, null);
        Bundle args = getArguments();
        routeId = args.getString("routeId");
        spotId = args.getString("spotId");
        ((TextView) view.findViewById(R.id.tv_guide_hint)).setText("输入讲解词，可试听朗读效果");
        wordsInput = (EditText) view.findViewById(R.id.et_guide_words);
        wordsInput.setText(args.getString("text"));
        listenButton = (Button) view.findViewById(R.id.bt_guide_action);
        listenButton.setText("试听");
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speaking) {
                    stopSpeaking();
                } else {
                    speak();
                }
            }
        });
        return view;
    }

    @Override
    protected void initContent() {
        // speak and stopSpeaking use the synthesizer without a null check, so this must have run
        // before the button is tapped.
        synthesizer = GuideVoiceTextActivity.startSynthesizer(activity, speechHandler);
    }

    private void speak() {
        String words = wordsInput.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            DialogUtils.showToast("请输入讲解词");
        } else if (synthesizer.speak(words) == 0) {
            speaking = true;
            listenButton.setText("停止");
        } else {
            DialogUtils.showToast("语音朗读不可用");
        }
    }

    private void stopSpeaking() {
        synthesizer.stop();
        speaking = false;
        listenButton.setText("试听");
    }

    /** Sends the words written here. */
    public void submit() {
        String words = wordsInput.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            DialogUtils.showToast("请输入讲解词");
            return;
        }
        // Kind "0" marks text to be read aloud; the voice address is empty because nothing is
        // recorded on this screen.
        GuideWordsSubmitter.submit(activity, httpClient, routeId, spotId, "0", words, "");
    }

    @Override
    public void onDestroy() {
        // Null if initContent never ran.
        if (synthesizer != null) {
            synthesizer.release();
        }
        super.onDestroy();
    }
}
