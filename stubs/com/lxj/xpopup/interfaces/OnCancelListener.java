// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: the cancel button of a confirm popup.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
