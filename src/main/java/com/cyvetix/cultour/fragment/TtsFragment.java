package com.cyvetix.cultour.fragment;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.utils.DialogUtils;

import java.util.Locale;

/**
 * 文字转语音: the guide writes the explanation of a spot, can hear it read aloud by the device's
 * text-to-speech engine, and submits the words (kind "0").
 */
public class TtsFragment extends BaseFragment {

    private String routeId;
    private String spotId;
    private EditText wordsInput;
    private TextToSpeech textToSpeech;
    private boolean speechReady = false;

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
        Button listen = (Button) view.findViewById(R.id.bt_guide_action);
        listen.setText("试听");
        listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak();
            }
        });
        return view;
    }

    @Override
    protected void initContent() {
        textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINESE);
                    speechReady = true;
                }
            }
        });
    }

    private void speak() {
        String words = wordsInput.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            DialogUtils.showToast("请输入讲解词");
        } else if (!speechReady) {
            DialogUtils.showToast("语音朗读不可用");
        } else {
            textToSpeech.speak(words, TextToSpeech.QUEUE_FLUSH, null, "guide_words");
        }
    }

    /** Sends the words written here. */
    public void submit() {
        String words = wordsInput.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            DialogUtils.showToast("请输入讲解词");
            return;
        }
        GuideWordsSubmitter.submit(activity, httpClient, routeId, spotId, "0", words, "");
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
