/*
 * Turns a guide's speech into explanation words for a spot and sends them. The button toggles
 * between startListening and stopListening, and the listening flag decides which one a tap runs.
 * Results arrive on the inner Listener, which appends the best match to the edit box and resets
 * the flag and label, so a finished or failed recognition leaves the button ready to start again.
 * submit sends the trimmed words with kind "1" and the voice address from the arguments.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 语音讲解: the guide speaks the explanation of a spot and the device's speech recognizer writes
 * it down (appended to the words, which can be edited), then submits the words with the voice
 * address the spot already had (kind "1").
 */
public class AsrFragment extends BaseFragment {

    private String routeId;
    private String spotId;
    /**
     * Kept only to be passed back unchanged on submit; nothing in this screen records or changes
     * audio.
     */
    private String voiceUrl;
    private EditText wordsInput;
    private Button speakButton;
    private SpeechRecognizer recognizer;
    /**
     * True from startListening until stopListening, a result or an error; it picks what the button
     * does and says.
     */
    private boolean listening = false;

    public static AsrFragment newInstance(String routeId, String spotId, String text, String voiceUrl) {
        AsrFragment fragment = new AsrFragment();
        Bundle args = new Bundle();
        args.putString("routeId", routeId);
        args.putString("spotId", spotId);
        args.putString("text", text);
        args.putString("voiceUrl", voiceUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide_words, null);
        Bundle args = getArguments();
        // Arguments are read while the view is built, so newInstance must have set them first; a
        // null Bundle here would throw.
        routeId = args.getString("routeId");
        spotId = args.getString("spotId");
        voiceUrl = args.getString("voiceUrl");
        ((TextView) view.findViewById(R.id.tv_guide_hint)).setText("点击下方按钮开始说话，识别的文字会加到讲解词中");
        wordsInput = (EditText) view.findViewById(R.id.et_guide_words);
        // The existing words go in first, so recognized speech is appended to them rather than
        // replacing them.
        wordsInput.setText(args.getString("text"));
        speakButton = (Button) view.findViewById(R.id.bt_guide_action);
        speakButton.setText("开始说话");
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listening) {
                    stopListening();
                } else {
                    startListening();
                }
            }
        });
        return view;
    }

    @Override
    protected void initContent() {
    }

    private void startListening() {
        // Checked before anything is created, so without a recognition service the user only gets
        // a toast and listening stays false.
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            DialogUtils.showToast("语音识别不可用");
            return;
        }
        // Created on the first tap and reused; the same Listener receives every result until
        // onDestroy destroys it.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(new Listener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
        // Set as soon as listening is requested, not when the recognizer reports it is ready, so
        // an early second tap already stops.
        listening = true;
        speakButton.setText("停止");
    }

    private void stopListening() {
        if (recognizer != null) {
            // Speech captured so far is still recognized, so onResults may still append text after
            // the label has been reset.
            recognizer.stopListening();
        }
        listening = false;
        speakButton.setText("开始说话");
    }

    /** Sends the words written here. */
    public void submit() {
        // Trimmed so whitespace-only input counts as empty; the trimmed text is what gets sent.
        String words = wordsInput.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            DialogUtils.showToast("请先说出或输入讲解词");
            return;
        }
        GuideWordsSubmitter.submit(activity, httpClient, routeId, spotId, "1", words, voiceUrl);
    }

    @Override
    public void onDestroy() {
        // Null when the button was never tapped, since the recognizer is only created in
        // startListening.
        if (recognizer != null) {
            recognizer.destroy();
        }
        super.onDestroy();
    }

    private class Listener implements RecognitionListener {

        @Override
        public void onResults(Bundle results) {
            listening = false;
            speakButton.setText("开始说话");
            // Matches come best first, so index 0 is the most likely transcription; the other
            // candidates are dropped.
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts != null && !texts.isEmpty()) {
                // append adds no separator, so two recognitions in a row run straight together.
                wordsInput.append(texts.get(0));
            }
        }

        @Override
        public void onError(int error) {
            // Every error code, from no match to a timeout, is handled the same way.
            listening = false;
            speakButton.setText("开始说话");
            DialogUtils.showToast("没有听清，请再说一次");
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
