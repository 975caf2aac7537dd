package com.cyvetix.cultour.ab;

import android.app.DialogFragment;

import com.ab.b.b_2;

/**
 * The app's loading dialog: AndBase's loading dialog fragment (spinning drawable above a message,
 * a load listener run once when it comes up) made with a chosen style and theme. BaseActivity sets
 * it up through the short a(...) forms, BaseFragment through the named ones.
 */
public class LoadingDialog extends b_2 {

    private int style = DialogFragment.STYLE_NO_TITLE;
    private int theme;
    private int loadingDrawable;
    private String message;

    public LoadingDialog() {
    }

    public static LoadingDialog a(int style, int theme) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.style = style;
        dialog.theme = theme;
        dialog.apply();
        return dialog;
    }

    public static LoadingDialog newInstance(int style, int theme) {
        return a(style, theme);
    }

    private void apply() {
        init(loadingDrawable, message);
        setStyle(style, theme);
    }

    /** The drawable that spins while loading. */
    public void a(int drawableId) {
        loadingDrawable = drawableId;
        apply();
    }

    /** The text under the drawable. */
    public void a(String text) {
        message = text;
        apply();
    }

    public void setLoadingDrawable(int drawableId) {
        a(drawableId);
    }

    public void setMessage(String text) {
        a(text);
    }

    public void setLoadListener(b_2.a_2 listener) {
        a(listener);
    }
}
