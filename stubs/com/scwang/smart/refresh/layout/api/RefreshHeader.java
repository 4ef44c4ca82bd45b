// Stand-in for SmartRefreshLayout 2 (io.github.scwang90:refresh-layout-kernel), written for this project: the view shown while refreshing.
package com.scwang.smart.refresh.layout.api;

public interface RefreshHeader extends RefreshComponent {
}
