/* Stand-in for ShareSDK's ShareContentCustomizeCallback (one-key share): fills the share
 * parameters for the platform picked. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
