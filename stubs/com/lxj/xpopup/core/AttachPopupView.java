// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: a popup placed at a view or at the last touch point.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }
}
