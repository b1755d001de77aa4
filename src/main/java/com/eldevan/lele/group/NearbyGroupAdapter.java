/*
 * Adds nothing to GroupAdapter beyond passing the context to its constructor.
 */
package com.eldevan.lele.group;

import android.content.Context;

/**
 * 附近的群列表。
 */
public class NearbyGroupAdapter extends GroupAdapter {
    public NearbyGroupAdapter(Context context) {
        super(context);
    }
}
