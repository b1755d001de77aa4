// Stand-in for UltimateRecyclerView's view holder (com.marshalchen.ultimaterecyclerview), written for this app.
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {

	public UltimateRecyclerviewViewHolder(View itemView) {
		super(itemView);
	}

	/** Called when a drag or swipe of this row starts. */
	public void onItemSelected() {
	}

	/** Called when a drag or swipe of this row ends. */
	public void onItemClear() {
	}
}
