package com.cyvetix.cultour.culture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.Host;

import org.robolectric.RuntimeEnvironment;

/** What the virtual-tour, culture-hub and web-screen tests share. */
final class Culture {

    private Culture() {
    }

    /** The app has been running a moment: the permissions the manifest asks for are granted. */
    static void appStarted() throws Exception {
        com.cyvetix.cultour.model.DataTransfer.dataTransfer = new com.cyvetix.cultour.model.DataTransfer();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Host.run(300);
    }

    /** The page view of the screen (the one the X5 web view wraps), or null. */
    static android.webkit.WebView page(Activity activity) {
        return page(activity.getWindow().getDecorView());
    }

    static android.webkit.WebView page(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = page(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The address the page view was last told to load. */
    static String loaded(Activity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    /** The page view has loaded the address: its client hears the page start and finish, as on a device. */
    static void pageLoads(Activity activity, String url) throws InterruptedException {
        android.webkit.WebView page = page(activity);
        page.loadUrl(url);
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        Host.run(200);
        client.onPageFinished(page, url);
        Host.run(200);
    }

    /** The user follows a link in the page: the page's client decides; true when the app took it over. */
    static boolean follow(Activity activity, String url) throws InterruptedException {
        android.webkit.WebView page = page(activity);
        boolean taken = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        Host.run(300);
        return taken;
    }
}
