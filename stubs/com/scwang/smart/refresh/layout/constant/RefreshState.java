// Stand-in for SmartRefreshLayout 2 (io.github.scwang90:refresh-layout-kernel), written for this project: the layout's state.
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    /**
     * Only three states exist here, while the library also has pull, release and finish states.
     */
    None, Refreshing, Loading
}
