package com.eldevan.lele.gift.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器的基类: 子类自己保存 T 类型的数据并实现 getCount/getItem/getView.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
}
