/*
 * Checks text against Android's WEB_URL pattern and opens a link with an ACTION_VIEW intent.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

/**
 * Links in message text.
 */
public class HrefUtils {

    /**
     * Whether the text is a web address.
     */
    public static boolean verifyUrl(String text) {
        // Trimmed first. matches requires the whole text to be the address, not just to contain
        // one.
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * Opens the link in the app that handles it, e.g. the browser; an address without a scheme is
     * opened as http.
     */
    public static void load(Context context, String url) {
        Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
