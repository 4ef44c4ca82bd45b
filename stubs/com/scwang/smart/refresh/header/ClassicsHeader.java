// Stand-in for SmartRefreshLayout 2 (io.github.scwang90:refresh-header-classics), written for this project: the
// classic refresh header.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class ClassicsHeader extends ClassicsAbstract<ClassicsHeader> implements RefreshHeader {
    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Non-refreshing states all show the done text here; the real header prompts a pull when
        // idle.
        mTitleText.setText(newState == RefreshState.Refreshing ? "Refreshing..." : "Refresh complete");
    }
}
