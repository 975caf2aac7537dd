/* Stand-in for AndBase's alert dialog fragment (com.ab.b.a_2): a DialogFragment built in code with an
   optional icon and title, a message or a custom view, and, when a listener is given, a confirm and a
   cancel button. A button calls the listener (a() confirm, b() cancel) and then closes the dialog. */
package com.ab.b;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out the dialog in code from the fields that init stores. A title row is added only for a
 * nonzero icon or a non-empty title. A custom view takes the message's place, and the fixed cancel
 * and confirm buttons appear only when a listener is given.
 */
public class a_2 extends DialogFragment {

    /** Button listener: a() for confirm, b() for cancel. */
    public interface a_3 {
        void a();

        void b();
    }

    private int icon;
    private String title;
    private String message;
    private View contentView;
    private a_3 listener;

    public a_2() {
    }

    /** A dialog with the icon (resource id or 0), title, message, custom view (or null) and listener (or null). */
    public static a_2 a(int icon, String title, String message, View view, a_3 listener) {
        a_2 dialog = new a_2();
        dialog.init(icon, title, message, view, listener);
        return dialog;
    }

    protected void init(int icon, String title, String message, View view, a_3 listener) {
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.contentView = view;
        this.listener = listener;
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    private int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        if (icon != 0 || (title != null && !title.isEmpty())) {
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setOrientation(LinearLayout.HORIZONTAL);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            if (icon != 0) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(icon);
                iconView.setPadding(0, 0, padding / 2, 0);
                titleRow.addView(iconView);
            }
            if (title != null && !title.isEmpty()) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleRow.addView(titleView);
            }
            root.addView(titleRow);
        }

        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            root.addView(contentView);
        } else if (message != null && !message.isEmpty()) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(messageView);
        }

        if (listener != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            Button cancel = new Button(context);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.b();
                    dismissAllowingStateLoss();
                }
            });
            Button confirm = new Button(context);
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.a();
                    dismissAllowingStateLoss();
                }
            });
            buttons.addView(cancel);
            buttons.addView(confirm);
            root.addView(buttons);
        }
        return root;
    }
}
