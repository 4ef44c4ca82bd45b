// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: a popup shown along the bottom edge.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }
}
