/* Stand-in for the jzxiang picker view library's TimePickerDialog under the name the code calls
 * (a_2, with its builder a_3): the TimePickerDialog stand-in, reporting to a d.a_2 listener. */
package com.jzxiang.pickerview;

import com.jzxiang.pickerview.data.Type;

public class a_2 extends TimePickerDialog {

    private com.jzxiang.pickerview.d.a_2 listener;

    /** The builder. */
    public static class a_3 {
        private final a_2 dialog = new a_2();

        /** The fields to ask for. */
        public a_3 a(com.jzxiang.pickerview.c.a_2 type) {
            dialog.type = Type.valueOf(type.name());
            return this;
        }

        /** The listener. */
        public a_3 a(com.jzxiang.pickerview.d.a_2 listener) {
            dialog.listener = listener;
            return this;
        }

        /** The earliest time that can be picked. */
        public a_3 a(long minMillis) {
            dialog.minMillis = minMillis;
            return this;
        }

        /** The latest time that can be picked. */
        public a_3 b(long maxMillis) {
            dialog.maxMillis = maxMillis;
            return this;
        }

        /** The time shown first. */
        public a_3 c(long currentMillis) {
            dialog.currentMillis = currentMillis;
            return this;
        }

        /** The theme colour. */
        public a_3 a(int color) {
            dialog.themeColor = color;
            return this;
        }

        /** The title. */
        public a_3 a(String title) {
            dialog.title = title;
            return this;
        }

        /** Builds the dialog. */
        public a_2 a() {
            return dialog;
        }
    }

    @Override
    void onPicked(long millis) {
        if (listener != null) {
            listener.a(this, millis);
        }
    }
}
