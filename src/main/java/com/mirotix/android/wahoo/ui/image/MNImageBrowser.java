/*
 * A builder that starts MNImageBrowserActivity. with creates it for a context,
 * setOnPageChangeListener stores an optional listener, and browserImages turns the images into
 * strings and puts them and the start position into the intent. The listener is handed over
 * through a static field on the activity. When the context is an activity and a view is given,
 * that view becomes the shared element of the transition; otherwise the screen starts in a new
 * task without it.
 */
package com.mirotix.android.wahoo.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.image.listeners.OnPageChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens MNImageBrowserActivity on one image or a list of them, animating from the tapped view when
 * started from an activity. Urls may be server paths, http urls or local paths.
 */
public class MNImageBrowser {
    public final Context context;
    public OnPageChangeListener onPageChangeListener;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public void browserSingleImg(String url, View view) {
        browserImages(Collections.singletonList(url), view, 0);
    }

    /** images holds the urls as strings (a UMSJSONArray of urls works too). */
    public void browserImages(List<?> images, View view, int position) {
        // Each element is converted with String.valueOf, so any object type is accepted, and a
        // null element becomes the text "null".
        ArrayList<String> urls = new ArrayList<>();
        for (Object image : images) {
            urls.add(String.valueOf(image));
        }
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        intent.putStringArrayListExtra(MNImageBrowserActivity.EXTRA_IMAGES, urls);
        intent.putExtra(MNImageBrowserActivity.EXTRA_POSITION, position);
        // a listener can't travel in the intent: the activity takes it from here when created
        MNImageBrowserActivity.onPageChangeListener = onPageChangeListener;
        if (context instanceof Activity && view != null) {
            // The view gets the shared-element name only when it has none of its own; the browser
            // gives its current page that same name.
            if (view.getTransitionName() == null) {
                view.setTransitionName(context.getString(R.string.share_element_name));
            }
            ActivityUtils.startActivity((Activity) context, intent, view);
        } else {
            // Outside an activity there is no task to join, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start from another kind of context.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
