// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: where a popup is placed.
package com.lxj.xpopup.enums;

public enum PopupType {
    Center, Bottom, AttachView
}
