// Stand-in for SmartRefreshLayout 2 (io.github.scwang90:refresh-layout-kernel), written for this project: a header or footer view.
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshComponent {
    @NonNull
    View getView();

    /** The layout's colours: [0] the background, [1] the text. */
    void setPrimaryColors(int... colors);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
