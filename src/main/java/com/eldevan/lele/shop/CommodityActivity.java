/*
 * Sets up the commodity screen. It reuses the category layout and view IDs, reads the position
 * extra from the intent, configures the top bar, then starts a CommodityLoader given this
 * activity. Unlike the category screen, it looks up no empty view.
 */
package com.eldevan.lele.shop;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.util.ActivitySetup;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;

import java.util.List;

/**
 * 商品Activity
 */
public class CommodityActivity extends BaseActivity {
	
	private HappyTopBarView topBar;
	
	CommodityDataSource dataSource;
	
	int position;
	
	List<CommodityBean> commodities;
	
	ListView listView;
	
	ProgressBar progressBar;
	
	/**
	 * The handler binds to the looper of the constructing thread, because myLooper() runs when the
	 * field is initialised.
	 */
	CommodityHandler handler = new CommodityHandler(this,Looper.myLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		// The category layout is reused, so the findViewById calls below use the category_* IDs.
		setContentView(R.layout.category_activity);
		
		ActivitySetup.apply(this);
		
		// If the intent has no position extra, the position defaults to 0.
		position = getIntent().getIntExtra("position", 0);
		
		topBar = (HappyTopBarView)this.findViewById(R.id.category_TopbarView);
		
		topBar.setTitle(R.string.discover_gift);
		topBar.hideRightButton();
		topBar.setLeftButtonVisible(false);
		topBar.hideRightButton();
		topBar.setOnTopBarClickListener(new CommodityTopBarListener(this));
		
		progressBar = (ProgressBar)this.findViewById(R.id.load_category_progress);
		
		listView = (ListView)this.findViewById(R.id.category_lv);
		
		CommodityLoader loader = new CommodityLoader(this);
		
		loader.start();
	}
}
