/* Stand-in for ShareSDK's OnekeyShare (the share menu): holds what the app sets; sharing services
 * are not rebuilt here, so show() opens no menu and nothing is shared. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

    private boolean ssoDisabled;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        Log.i("OnekeyShare", "sharing is not available here");
    }
}
