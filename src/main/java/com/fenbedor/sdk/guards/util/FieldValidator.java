/*
 * Validates one input by type: each case rejects a blank value first, then checks format or
 * length, and the first rule broken picks a message from resources. Checking blank first means the
 * later checks never run on null.
 */
package com.fenbedor.sdk.guards.util;

import android.content.Context;

import com.fenbedor.sdk.guards.R;

/**
 * Checks one input field and returns the message to show, or "" when the value is fine.
 */
public class FieldValidator {

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_VERIFY_CODE = 2;
    public static final int TYPE_NAME = 3;

    private static final int NAME_MAX_LENGTH = 16;

    /**
     * Unknown types pass. Example: "12345" as TYPE_PHONE is not blank but fails the 11-digit
     * check, giving the format message.
     */
    public static String validate(Context context, String value, int type) {
        switch (type) {
            case TYPE_PHONE:
                if (RegexChecker.isBlank(value)) {
                    return context.getString(R.string.fenbedor_num_could_not_empty);
                }
                if (!EmojiChecker.isPhoneNumber(value)) {
                    return context.getString(R.string.fenbedor_num_format_error_tip);
                }
                return "";
            case TYPE_VERIFY_CODE:
                if (RegexChecker.isBlank(value)) {
                    return context.getString(R.string.fenbedor_verify_code_empty);
                }
                // matches covers the whole string, so "1234" passes and "12a4" or "1234567" fail.
                if (!value.matches("\\d{4,6}")) {
                    return context.getString(R.string.fenbedor_verify_code_format_error);
                }
                return "";
            case TYPE_NAME:
                if (RegexChecker.isBlank(value)) {
                    return context.getString(R.string.fenbedor_name_empty);
                }
                // Counts UTF-16 chars, so a 17-char name fails; the limit also fills the message's
                // format argument.
                if (value.length() > NAME_MAX_LENGTH) {
                    return context.getString(R.string.fenbedor_name_too_long, NAME_MAX_LENGTH);
                }
                return "";
            default:
                return "";
        }
    }

    public static String checkField(Context context, String value, int type) {
        return validate(context, value, type);
    }
}
