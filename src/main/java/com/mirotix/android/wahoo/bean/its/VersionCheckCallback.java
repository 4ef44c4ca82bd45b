package com.mirotix.android.wahoo.bean.its;

import com.mirotix.android.wahoo.bean.Version;

public interface VersionCheckCallback {
    void available(Version version);

    void unavailable();

    void onError(Throwable e);
}
