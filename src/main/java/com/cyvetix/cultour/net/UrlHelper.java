package com.cyvetix.cultour.net;

import com.cyvetix.cultour.task.UrlBuilder;

/**
 * Full address of a handler on the mobile ajax host, the same one UrlBuilder gives the other
 * nearby loaders.
 */
public class UrlHelper {

    public static String getUrl(String handlerAshx) {
        return UrlBuilder.buildAjaxUrl(handlerAshx);
    }
}
