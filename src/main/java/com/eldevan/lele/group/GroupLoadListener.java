/*
 * Two callbacks without arguments; the data must be read elsewhere.
 */
package com.eldevan.lele.group;

/**
 * GroupManager载入群列表的进度：开始载入（没有缓存时）、有了新数据。
 */
public interface GroupLoadListener {
    void onLoadStart();

    void onLoadMore();
}
