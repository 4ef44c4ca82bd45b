/*
 * attach must be called first, because setOnMenuSelectionListener inflates the views with the
 * stored activity. That call builds a new PopupWindow holding one row per item, and showBottom
 * opens it. showBottom does nothing before a menu has been built, while the menu is already
 * showing, or when the activity is finishing.
 */
package com.mirotix.android.wahoo.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirotix.android.wahoo.R;

/**
 * Drop-down menu of icon and text rows, opened under an anchor view and lined up with the button
 * that opens it; a tap on a row reports the row and closes the menu.
 */
public class BottomPopup {

    public interface OnMenuSelectionListener {
        void onSelection(int position, AdapterItem item);
    }

    private Activity activity;
    private PopupWindow popupWindow;

    public BottomPopup attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BottomPopup setOnMenuSelectionListener(AdapterItem[] items, OnMenuSelectionListener listener) {
        LinearLayout list = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.popup_bottom_menu, null);
        // The last argument makes the popup focusable, so it takes key input such as Back while it
        // is open.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        for (int i = 0; i < items.length; i++) {
            View row = LayoutInflater.from(activity).inflate(R.layout.item_bottom_popup_menu, list, false);
            ((ImageView) row.findViewById(R.id.menuIcon)).setImageResource(items[i].icon);
            ((TextView) row.findViewById(R.id.menuName)).setText(items[i].title);
            // Copied into a final local so that each row's click reports its own position.
            final int position = i;
            row.setOnClickListener(v -> {
                // The menu closes before the listener runs.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onSelection(position, items[position]);
                }
            });
            list.addView(row);
        }
        return this;
    }

    /** Opens the menu right under the anchor, its right edge under the button's right edge. */
    public void showBottom(View anchor, View btn) {
        if (popupWindow == null || popupWindow.isShowing() || activity.isFinishing()) {
            return;
        }
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        int[] btnLocation = new int[2];
        btn.getLocationInWindow(btnLocation);
        // With END gravity, the x offset is measured from the right edge. A root of 1080 px with
        // the button at 900 and 100 wide gives 80, so the menu's right edge lines up with the
        // button's.
        int right = anchor.getRootView().getWidth() - btnLocation[0] - btn.getWidth();
        // y is the anchor's bottom in window coordinates, which places the menu just below the
        // anchor.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, right, anchorLocation[1] + anchor.getHeight());
    }
}
