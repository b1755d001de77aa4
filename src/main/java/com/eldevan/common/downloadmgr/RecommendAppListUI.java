/*
 * Reuses the category list screen for recommended apps by filling in its intent extras.
 */
package com.eldevan.common.downloadmgr;

import android.os.Bundle;

import com.eldevan.common.R;
import com.eldevan.lele.service.app.ActivityRecommend;

/**
 * 推荐应用列表：即分类id为-1的应用列表
 */
public class RecommendAppListUI extends ActivityRecommend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so the values are in place for the parent's setup. The
		// id is passed as a string.
		getIntent().putExtra("id", "-1");
		getIntent().putExtra("name", getString(R.string.recommendApps));
		super.onCreate(savedInstanceState);
	}
}
