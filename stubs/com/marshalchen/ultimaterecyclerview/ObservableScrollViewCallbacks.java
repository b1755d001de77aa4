// Stand-in for UltimateRecyclerView's scroll callbacks (com.marshalchen.ultimaterecyclerview), written for this app.
package com.marshalchen.ultimaterecyclerview;

public interface ObservableScrollViewCallbacks {
	/** scrollY is the distance scrolled from the top of the list, in pixels. */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent(ObservableScrollState scrollState);
}
