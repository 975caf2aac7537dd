/* Stand-in for AndBase's progress dialog fragment (com.ab.b.b_2): a DialogFragment showing a spinning
   image (or a progress bar) and a message, built in code. Its load listener a_2 is called once, on
   the main thread, when the dialog first starts, so the caller runs its work while the dialog shows.
   b() stops the spinning when the work has succeeded; a() ends the loading and closes the dialog. */
package com.ab.b;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class b_2 extends DialogFragment {

    /** Called when the dialog has come up: the work to do while it shows. */
    public interface a_2 {
        void a();
    }

    private int indeterminateDrawable;
    private String message;
    private a_2 loadListener;
    private boolean loadStarted;
    private View spinner;

    public b_2() {
    }

    /** A dialog showing the drawable (resource id, 0 for a plain progress bar) spinning above the message. */
    public static b_2 a(int indeterminateDrawable, String message) {
        b_2 dialog = new b_2();
        dialog.init(indeterminateDrawable, message);
        return dialog;
    }

    protected void init(int indeterminateDrawable, String message) {
        this.indeterminateDrawable = indeterminateDrawable;
        this.message = message;
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /** Sets the load listener, called once when the dialog starts (at once if it already has). */
    public void a(a_2 listener) {
        this.loadListener = listener;
        if (listener != null && !loadStarted && isResumed()) {
            loadStarted = true;
            listener.a();
        }
    }

    /** The work has ended: stops the spinning and closes the dialog. */
    public void a() {
        b();
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    /** The work has succeeded: stops the spinning. */
    public void b() {
        if (spinner != null) {
            spinner.clearAnimation();
            if (spinner instanceof ProgressBar) {
                spinner.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        if (indeterminateDrawable != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(indeterminateDrawable);
            root.addView(image, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            com.ab.f.a_2.a(image, 1000L, -1, 1);
            spinner = image;
        } else {
            spinner = new ProgressBar(context);
            root.addView(spinner, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (message != null && !message.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, padding / 2, 0, 0);
            root.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loadStarted && loadListener != null) {
            loadStarted = true;
            loadListener.a();
        }
    }
}
