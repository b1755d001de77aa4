/*
 * Behaves exactly as GroupAdapter; only its constructor is declared here.
 */
package com.eldevan.lele.group;

import android.content.Context;

/**
 * 全国超级群列表。
 */
public class SuperGroupAdapter extends GroupAdapter {
    public SuperGroupAdapter(Context context) {
        super(context);
    }
}
