package com.galnera.helper;

import android.net.Uri;

/**
 * URLs of the list server. Both lists take their host from the system property
 * "galnera.server", so a run can point the app at another server.
 */
public class ClassifyUrl {

    /**
     * Scheme and host of the list server, without a trailing "/".
     */
    public static String baseUrl() {
        // With the property unset, the default host is used. A value must not end with "/", since
        // the paths start with one.
        return System.getProperty("galnera.server", "https://caller.app.example");
    }

    /**
     * The list of one category, e.g. "FILM & TV" gives ".../v1/classify?category=FILM%20%26%20TV".
     */
    public static String buildClassifyUrl(String category) {
        // Encoding keeps spaces and "&" in a category from splitting the query.
        return baseUrl() + "/v1/classify?category=" + Uri.encode(category);
    }
}
