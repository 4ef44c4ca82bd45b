/*
 * Wraps ContextCompat.getDrawable so callers get a drawable without checking the API level.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups that work on every API level.
 */
public class ResUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
