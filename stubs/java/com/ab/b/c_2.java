/* Stand-in for AndBase's load dialog fragment (com.ab.b.c_2): the same spinning-image-and-message
   dialog as com.ab.b.b_2, with the same once-only load listener. */
package com.ab.b;

public class c_2 extends b_2 {

    public c_2() {
    }

    /** A dialog showing the drawable (resource id, 0 for a plain progress bar) spinning above the message. */
    public static c_2 a(int indeterminateDrawable, String message) {
        c_2 dialog = new c_2();
        dialog.init(indeterminateDrawable, message);
        return dialog;
    }
}
