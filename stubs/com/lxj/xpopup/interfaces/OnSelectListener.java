// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: a list popup's pick.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
