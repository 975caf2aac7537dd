package com.cyvetix.cultour.ab;

import android.view.View;

/**
 * The app's dialogs under the name some screens use; see ConfirmDialog.
 */
public class DialogHelper extends ConfirmDialog {

    /** The view as a panel at the gravity, e.g. Gravity.BOTTOM (80). */
    public static PopupDialog showBottomPanel(View view, int gravity) {
        return show(view, gravity);
    }
}
