/* Stand-in for AndBase's com.ab.dialog.ProgressDialogs: the progress dialog fragment com.ab.b.b_2 under
   its plain name, with a load listener taking a plain method name. */
package com.ab.dialog;

import com.ab.b.b_2;

public class ProgressDialogs extends b_2 {

    /** Load listener; it is a b_2.a_2, so it can be given wherever one is taken. */
    public abstract static class RefreshCallback implements b_2.a_2 {

        public abstract void onRefresh();

        @Override
        public final void a() {
            onRefresh();
        }
    }

    public ProgressDialogs() {
    }
}
