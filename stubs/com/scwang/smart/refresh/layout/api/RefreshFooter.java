// Stand-in for SmartRefreshLayout 2 (io.github.scwang90:refresh-layout-kernel), written for this project: the view shown while loading more.
package com.scwang.smart.refresh.layout.api;

public interface RefreshFooter extends RefreshComponent {
    /** Shows whether everything is loaded; returns whether the footer can show it. */
    boolean setNoMoreData(boolean noMoreData);
}
