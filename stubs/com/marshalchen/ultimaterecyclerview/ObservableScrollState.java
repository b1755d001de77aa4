// Stand-in for UltimateRecyclerView's scroll direction (com.marshalchen.ultimaterecyclerview), written for this app.
package com.marshalchen.ultimaterecyclerview;

/** Direction of the last scroll when the finger left the list. */
public enum ObservableScrollState {
	STOP, UP, DOWN
}
