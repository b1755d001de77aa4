/*
 * Adds refresh and network-change callbacks to the two GroupLoadListener ones.
 */
package com.eldevan.lele.group;

/**
 * 群列表页：GroupManager的载入回调，加上刷新和网络变化。
 */
public interface GroupRefreshListener extends GroupLoadListener {
    void onRefresh();

    void onNetworkStatusChanged();
}
