package com.mirotix.android.wahoo.bean.its;

import com.mirotix.android.wahoo.event.ConnectionStatusChangeEvent;

public interface OnConnectionStatusChangeListener {
    void onStateChange(ConnectionStatusChangeEvent e);
}
