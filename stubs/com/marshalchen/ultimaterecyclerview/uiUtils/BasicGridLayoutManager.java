// Stand-in for UltimateRecyclerView's grid layout manager (com.marshalchen.ultimaterecyclerview.uiUtils),
// written for this app: the header and load-more rows span the whole width.
package com.marshalchen.ultimaterecyclerview.uiUtils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

public class BasicGridLayoutManager extends GridLayoutManager {

	public BasicGridLayoutManager(Context context, final int spanCount, final UltimateViewAdapter adapter) {
		super(context, spanCount);
		setSpanSizeLookup(new SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return adapter.getRowKind(position) == UltimateViewAdapter.VIEW_TYPE_NORMAL ? 1 : spanCount;
			}
		});
	}
}
