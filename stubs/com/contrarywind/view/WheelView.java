// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview 4.1.0), written for this project: a plain scrolling list in place
// of the drawn 3D wheel; the current item is shown dark, the others grey, and a tap selects an item.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends ScrollView {
    private final LinearLayout rows;
    private WheelAdapter adapter;
    private int selectedItem;
    /** Kept for the API: in options mode the real wheel draws its label beside the centre item only. */
    private boolean isOptions;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        rows.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            row.setText(getContentText(adapter.getItem(i)));
            final int index = i;
            // A tap selects and reports at once here, while the library's wheel reports a
            // selection only once a scroll has settled.
            row.setOnClickListener(v -> {
                setCurrentItem(index);
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(index);
            });
            rows.addView(row);
        }
        setCurrentItem(selectedItem);
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    /** Moves to the item without calling the listener, as the real wheel does. */
    public final void setCurrentItem(int currentItem) {
        selectedItem = currentItem;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == currentItem ? 0xFF2A2A2A : 0xFFA8A8A8);
        }
        post(() -> {
            if (currentItem >= 0 && currentItem < rows.getChildCount()) {
                smoothScrollTo(0, rows.getChildAt(currentItem).getTop() - getHeight() / 2);
            }
        });
    }

    public final int getCurrentItem() {
        if (adapter == null) return 0;
        return Math.max(0, Math.min(selectedItem, adapter.getItemsCount() - 1));
    }

    public void setIsOptions(boolean options) {
        isOptions = options;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private String getContentText(Object item) {
        if (item == null) return "";
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        if (item instanceof Integer) return String.format("%02d", (int) (Integer) item);
        return item.toString();
    }
}
