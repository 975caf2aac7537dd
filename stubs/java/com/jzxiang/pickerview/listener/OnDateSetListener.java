/* Stand-in for the jzxiang picker view library's OnDateSetListener: gets the time picked in a
 * TimePickerDialog, in milliseconds. */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
