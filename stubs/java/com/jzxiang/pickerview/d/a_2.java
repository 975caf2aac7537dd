/* Stand-in for the jzxiang picker view library's OnDateSetListener under the name the code calls
 * (d.a_2): gets the time picked in the obfuscated dialog, in milliseconds. */
package com.jzxiang.pickerview.d;

public interface a_2 {
    void a(com.jzxiang.pickerview.a_2 timePickerView, long millseconds);
}
