package com.eldevan.lele.cache;

/**
 * 礼物页的数据缓存（GiftFragment 只声明了它，缓存内容由 ChildSharedPreference 保存）
 */
public class DataCache {
}
