/* Stand-in for the jzxiang picker view library's TimePickerDialog: a support DialogFragment that
 * shows android's DatePicker (and TimePicker for types with hour and minute) and reports the
 * picked time in milliseconds to its listener when confirmed. */
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public class TimePickerDialog extends DialogFragment {

    Type type = Type.MONTH_DAY_HOUR_MIN;
    /** 0: no bound. */
    long minMillis;
    long maxMillis;
    /** 0: now. */
    long currentMillis;
    /** 0: the default colour. */
    int themeColor;
    String title;
    private OnDateSetListener callBack;

    /**
     * Unlike the library's Builder, this one has no setters for the minimum, maximum or current
     * time, so dialogs built with it have no bounds and open at now.
     */
    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }

    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    @SuppressWarnings("deprecation") // the hour and minute accessors that API 19 has
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar start = Calendar.getInstance();
        if (currentMillis != 0) {
            start.setTimeInMillis(currentMillis);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The library draws its own wheel columns; this uses Android's DatePicker, plus a 24-hour
        // TimePicker only for MONTH_DAY_HOUR_MIN.
        datePicker = new DatePicker(context);
        if (minMillis != 0) {
            datePicker.setMinDate(minMillis);
        }
        if (maxMillis != 0) {
            datePicker.setMaxDate(maxMillis);
        }
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH));
        content.addView(datePicker);
        if (type == Type.MONTH_DAY_HOUR_MIN) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPicked(pickedMillis());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (themeColor != 0 && getDialog() instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) getDialog();
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (positive != null) {
                positive.setTextColor(themeColor);
            }
            if (negative != null) {
                negative.setTextColor(themeColor);
            }
        }
    }

    @SuppressWarnings("deprecation") // the hour and minute accessors that API 19 has
    private long pickedMillis() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        // With no TimePicker the hour and minute are 0, giving midnight of the chosen date, though
        // the library's ALL and HOURS_MINS types also ask for them.
        int hour = timePicker != null ? timePicker.getCurrentHour() : 0;
        int minute = timePicker != null ? timePicker.getCurrentMinute() : 0;
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, 0);
        return picked.getTimeInMillis();
    }

    /** Reports the confirmed time; the obfuscated variant of this dialog reports to its own listener. */
    void onPicked(long millis) {
        if (callBack != null) {
            callBack.onDateSet(this, millis);
        }
    }
}
