// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: the settings a popup is shown with.
package com.lxj.xpopup.core;

import android.graphics.PointF;
import android.view.View;

import com.lxj.xpopup.enums.PopupType;

public class PopupInfo {
    public PopupType popupType = null;
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    /** The view an attach popup is placed at. */
    public View atView = null;
    /** The view whose last touch point places an attach popup. */
    public View watchView = null;
    public PointF touchPoint = null;
    public Boolean autoOpenSoftInput = false;
    public Boolean isMoveUpToKeyboard = true;
    public int offsetX;
    /** When set, a dismissed popup drops its content views and builds them again on the next show. */
    public Boolean isDestroyOnDismiss = false;
}
