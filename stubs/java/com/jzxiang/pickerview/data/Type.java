/* Stand-in for the jzxiang picker view library's Type: which fields the TimePickerDialog
 * stand-in asks for. */
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month and day. */
    YEAR_MONTH_DAY,
    /** Date plus hour and minute. */
    MONTH_DAY_HOUR_MIN
}
