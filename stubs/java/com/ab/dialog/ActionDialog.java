/* Stand-in for AndBase's com.ab.dialog.ActionDialog: the alert dialog fragment com.ab.b.a_2 under its
   plain name, with a confirm/cancel listener taking plain method names. */
package com.ab.dialog;

import android.view.View;

import com.ab.b.a_2;

public class ActionDialog extends a_2 {

    /** Confirm/cancel listener; it is an a_2.a_3, so it can be given wherever one is taken. */
    public abstract static class DialogListener implements a_2.a_3 {

        public abstract void onConfirm();

        public abstract void onCancel();

        @Override
        public final void a() {
            onConfirm();
        }

        @Override
        public final void b() {
            onCancel();
        }
    }

    public ActionDialog() {
    }

    /** A dialog with the title, message, custom view (or null) and listener (or null: no buttons). */
    public static ActionDialog newInstance(String title, String message, View view, a_2.a_3 listener) {
        ActionDialog dialog = new ActionDialog();
        dialog.init(0, title, message, view, listener);
        return dialog;
    }
}
