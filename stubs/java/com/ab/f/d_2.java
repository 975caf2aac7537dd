/* Stand-in for AndBase's date utility (com.ab.f.d_2): the current date and time as text. */
package com.ab.f;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class d_2 {

    private d_2() {
    }

    /** The current time formatted with the SimpleDateFormat pattern given (e.g. "yyyyMMddHHmmss"). */
    public static String a(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
