package com.cyvetix.cultour.ab;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;

import com.ab.b.a_2;
import com.ab.b.b_2;
import com.ab.b.c_2;
import com.ab.dialog.ActionDialog;

/**
 * Shows the app's dialogs on an activity's fragment manager: confirm/alert dialogs (AndBase's
 * alert fragment, with confirm and cancel calling the listener), loading dialogs, and dialogs
 * around a view the caller built. Methods taking only a view find the activity from the view's
 * context. Every method shows its dialog and returns it.
 */
public class ConfirmDialog {

    private static final String DIALOG_TAG = "dialog";

    protected ConfirmDialog() {
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("a dialog needs an activity context");
    }

    private static <T extends DialogFragment> T show(Context context, T dialog) {
        FragmentTransaction ft = activityOf(context).getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        dialog.show(ft, DIALOG_TAG);
        return dialog;
    }

    // ---- confirm / alert

    /** A confirm dialog with the message; confirm calls listener.a(), cancel listener.b(). */
    public static a_2 show(Context context, String message, a_2.a_3 listener) {
        return show(context, a_2.a(0, null, message, null, listener));
    }

    public static a_2 showConfirmDialog(Context context, String message, a_2.a_3 listener) {
        return show(context, message, listener);
    }

    public static a_2 showConfirmDialog(Context context, String title, String message, a_2.a_3 listener) {
        return show(context, a_2.a(0, title, message, null, listener));
    }

    public static a_2 showAlertDialog(Context context, int icon, String title, String message, a_2.a_3 listener) {
        return show(context, a_2.a(icon, title, message, null, listener));
    }

    public static a_2 showAlert(Context context, int icon, String title, String message, a_2.a_3 listener) {
        return showAlertDialog(context, icon, title, message, listener);
    }

    // ---- loading

    /** A loading dialog (spinning drawable and message); set its load listener to start the work. */
    public static c_2 showLoadDialog(Context context, int indeterminateDrawable, String message) {
        return show(context, c_2.a(indeterminateDrawable, message));
    }

    public static b_2 showLoading(Context context, int indeterminateDrawable, String message) {
        return show(context, b_2.a(indeterminateDrawable, message));
    }

    public static b_2 showProgress(Context context, int indeterminateDrawable, String message) {
        return showLoading(context, indeterminateDrawable, message);
    }

    // ---- a view of the caller's, with no buttons of its own

    /** The view in a dialog at the gravity (Gravity.BOTTOM: a panel across the bottom). */
    public static PopupDialog show(View view, int gravity) {
        return show(view.getContext(), PopupDialog.newInstance(view, gravity));
    }

    public static PopupDialog show(View view) {
        return show(view, Gravity.CENTER);
    }

    public static PopupDialog showViewDialog(View view) {
        return show(view);
    }

    public static PopupDialog showPopup(View view) {
        return show(view);
    }

    public static PopupDialog showPopupDialog(View view) {
        return show(view);
    }

    public static PopupDialog createPopupDialog(View view) {
        return show(view);
    }

    /** The view inside an alert dialog frame; the view's own buttons close it. */
    public static ActionDialog showActionDialog(View view) {
        return show(view.getContext(), ActionDialog.newInstance(null, null, view, null));
    }

    public static ActionDialog createActionDialog(View view) {
        return showActionDialog(view);
    }

    public static ActionDialog showDialog(View view) {
        return showActionDialog(view);
    }
}
