/*
 * Sets up the category screen: it inflates the layout, applies the shared activity setup,
 * configures the top bar, and looks up the progress bar, empty view and list view. It then hands
 * itself to a CategoryLoader and starts it. The package-private fields for the data source,
 * categories and views are shared state that other classes in this package can reach through the
 * activity.
 */
package com.eldevan.lele.shop;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.util.ActivitySetup;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.service.bean.CategoryBean;

import java.util.List;

/**
 * 分类Activity
 */
public class CategoryActivity extends BaseActivity {

	List<CategoryBean> categories;
	
	CategoryDataSource dataSource;
	
	private HappyTopBarView topBar;
	
	ListView listView;
	
	ProgressBar progressBar;
	
	TextView emptyView;
	
	/**
	 * Looper.myLooper() runs during construction, so the handler is bound to the looper of the
	 * thread that creates the activity.
	 */
	ActivityHandler handler = new ActivityHandler(this, Looper.myLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.category_activity);
		
		ActivitySetup.apply(this);
		
		topBar = (HappyTopBarView)this.findViewById(R.id.category_TopbarView);
		
		topBar.setTitle(R.string.discover_gift);
		topBar.hideRightButton();
		// The left button is hidden, so this screen shows no back button in its top bar.
		topBar.setLeftButtonVisible(false);
		topBar.hideRightButton();
		topBar.setOnTopBarClickListener(new CategoryTopBarListener(this));
	
		progressBar = (ProgressBar)this.findViewById(R.id.load_category_progress);
		
		emptyView = (TextView)this.findViewById(R.id.category_empty_view);
		
		listView = (ListView)this.findViewById(R.id.category_lv);
		
		CategoryLoader loader = new CategoryLoader(this);
		
		// The loader starts last, after every view field is assigned, so anything it reaches
		// through the activity finds the views non-null.
		loader.start();
	}
}
