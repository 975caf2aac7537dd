/* Stand-in for the king photo-picker library's open-screens list under the name the code calls
 * (f): the picker activities open now, so that cancelling can finish them all. */
package com.king.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class f {

    /** The picker activities that registered themselves. */
    public static final List<Activity> a = new ArrayList<>();
}
