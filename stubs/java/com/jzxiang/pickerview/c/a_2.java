/* Stand-in for the jzxiang picker view library's Type under the name the code calls (c.a_2):
 * which fields the obfuscated dialog (com.jzxiang.pickerview.a_2) asks for. */
package com.jzxiang.pickerview.c;

public enum a_2 {
    /** Year, month and day. */
    YEAR_MONTH_DAY,
    /** Date plus hour and minute. */
    MONTH_DAY_HOUR_MIN
}
