/*
 * Static helpers that act on Robolectric screens and dialogs; every tap or typed text is followed
 * by idling the main looper, so the UI has reacted before the caller checks it. Rows are reached
 * through row, which lays the RecyclerView out at a fixed phone size first.
 */
package com.mirotix.android.wahoo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a person does on a screen: tap a list or dialog row, tap in a dialog, type. */
public final class ScreenActions {
    private ScreenActions() {
    }

    /** The holder of the list's row at position, laid out as on a phone screen. */
    public static RecyclerView.ViewHolder row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Under Robolectric a RecyclerView that is never measured and laid out creates no holders.
        // A position outside the 1080 by 4000 area gives null, and the callers then throw a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    public static void clickRow(Activity screen, int listId, int position) {
        row(screen.getWindow().getDecorView(), listId, position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view of the dialog (XPopup popups are dialogs) that is up. */
    public static void clickInDialog(int id) {
        // Acts on the most recently shown dialog; an id that dialog lacks gives a
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps row position of the list in the dialog that is up (the bottom menus). */
    public static void clickDialogRow(int position) {
        // The dialog's list must use the id R.id.recyclerView.
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView, position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The views of the type under root, in layout order. */
    public static <V extends View> java.util.List<V> views(View root, Class<V> type) {
        java.util.List<V> found = new java.util.ArrayList<>();
        // Same depth-first order as AppTestBase.texts: root itself comes first when it matches,
        // and hidden views are included.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

}
