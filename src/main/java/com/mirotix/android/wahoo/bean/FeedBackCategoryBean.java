/*
 * Wraps a FeedbackCategory as a bottom-menu item, taking the id and label from the wrapped copy;
 * getMenu returns null when there is no copy.
 */
package com.mirotix.android.wahoo.bean;

import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;

import app.model2.FeedbackCategory;

public class FeedBackCategoryBean extends FeedbackCategory implements BottomMenuPopupDialog.MenuItem {
    public FeedbackCategory copy;

    public FeedBackCategoryBean(FeedbackCategory copy) {
        this.copy = copy;
    }

    @Override
    public String getId() {
        return copy.getId();
    }

    @Override
    public String getMenu() {
        return copy == null ? null : copy.getCategoryName();
    }
}
