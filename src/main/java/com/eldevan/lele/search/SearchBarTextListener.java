/*
 * After each edit, stores the raw text as the search keyword, echoes it into infoText, and shows
 * the search-by-number row only when the trimmed text is not blank.
 */
package com.eldevan.lele.search;

import android.text.Editable;
import android.view.View;

import com.eldevan.common.widget.SearchEditText;

/**
 * 输入关键字时记下它，并显示“按群号搜索”一行。
 */
class SearchBarTextListener implements SearchEditText.OnTextChangedListener {
	private final SearchNearbyGroup activity;

	SearchBarTextListener(SearchNearbyGroup activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString();
		// Whitespace-only text counts as empty and hides the row.
		boolean empty = activity.keyword.trim().length() == 0;
		activity.byNumberLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
		activity.infoText.setText(activity.keyword);
	}
}
