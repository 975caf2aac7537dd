package com.cyvetix.cultour.ab;

/**
 * The app's settings store under the name some screens use; see PreferenceUtils.
 */
public class SharedPreferencesUtil extends PreferenceUtils {
}
