/*
 * A vertical layout with a likes entry above a ViewPager that holds one StrategyFragment page per
 * category. load stores the FragmentManager, shows the like count and starts a background load.
 * The result of that load replaces the category list, rebuilds the pager adapter, and is reported
 * to the listener as the category list and as refresh success or failure. Page changes and taps on
 * the likes entry are forwarded to the SubscriptionListener, and release cancels a pending load.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.TitleMode;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.strategy.StrategyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物页顶部的订阅布局：我的喜好入口，以及按攻略主题分页的攻略列表（每页一个 StrategyFragment）
 */
public class StrategySubscriptionView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private SubscriptionListener mListener;
	private TextView mLikesText;
	private ViewPager mPager;
	private FragmentManager mFragmentManager;
	private List<TitleMode> mCategories = new ArrayList<TitleMode>();
	private CategoryAdapter mAdapter;
	/**
	 * This field is non-null only while a load is running, and it also serves as the guard that
	 * stops reload from starting a second load.
	 */
	private CategoryTask mCategoryTask;
	private boolean mLoggedIn = false;
	private int mScrollOffset;

	public StrategySubscriptionView(Context context) {
		this(context, null);
	}

	public StrategySubscriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.strategy_subscription_view, this, true);
		mLikesText = (TextView) findViewById(R.id.subscription_likes);
		mLikesText.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.subscription_pager);
		// The pager height is set from TheApplication.sizeConfig before layout, overriding
		// whatever height the layout file gives.
		mPager.getLayoutParams().height = TheApplication.sizeConfig.getContentHeight();
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mListener != null) {
					mListener.selectCategory(position);
				}
			}
		});
	}

	public void setListener(SubscriptionListener listener) {
		mListener = listener;
	}

	/** 显示计数并载入攻略主题，每个主题一页 */
	public void load(FragmentManager fragmentManager, int newGiftCount, int strategyCount, int likeCount) {
		// The FragmentManager must be stored before reload runs, because onPostExecute only builds
		// an adapter when it is non-null.
		mFragmentManager = fragmentManager;
		mLikesText.setText(mContext.getString(R.string.subscription_likes, likeCount));
		reload();
	}

	public void reload() {
		// Calls made while a load is pending are dropped, not queued; the running task's result
		// serves them.
		if (mCategoryTask == null) {
			mCategoryTask = new CategoryTask();
			mCategoryTask.execute();
		}
	}

	/** 当前页的攻略列表加载下一页 */
	public void loadMore() {
		StrategyFragment fragment = currentPage();
		if (fragment != null) {
			fragment.loadStrategyData(1, true);
		}
	}

	public void refreshLikes() {
		reload();
	}

	public void setLoggedIn(boolean loggedIn) {
		mLoggedIn = loggedIn;
	}

	public void setScrollOffset(int offset) {
		mScrollOffset = offset;
	}

	public void setCurrentCategory(int position) {
		mPager.setCurrentItem(position);
	}

	public void release() {
		if (mCategoryTask != null) {
			// After cancel, AsyncTask does not call onPostExecute, so the task reference has to be
			// cleared here instead.
			mCategoryTask.cancel(true);
			mCategoryTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		// 未登录先去登录
		if (mLoggedIn) {
			mListener.openLikeMore();
		} else {
			mListener.openAccountMain();
		}
	}

	private StrategyFragment currentPage() {
		if (mAdapter == null || mCategories.isEmpty()) {
			return null;
		}
		// instantiateItem returns the fragment already held for the current position, or creates
		// one. finishUpdate must follow to commit any transaction that creation began.
		Object page = mAdapter.instantiateItem(mPager, mPager.getCurrentItem());
		mAdapter.finishUpdate(mPager);
		return page instanceof StrategyFragment ? (StrategyFragment) page : null;
	}

	private class CategoryTask extends AsyncTask<Void, Void, List<TitleMode>> {
		@Override
		protected List<TitleMode> doInBackground(Void... params) {
			return ChildendUtils.getTheOldStrategyTheam(mContext);
		}

		@Override
		protected void onPostExecute(List<TitleMode> result) {
			// The task reference is cleared first, so a reload requested from a listener callback
			// below can start a new task.
			mCategoryTask = null;
			// A null result becomes an empty list, which gives the pager zero pages and is
			// reported below as FAIL.
			mCategories = result != null ? result : new ArrayList<TitleMode>();
			if (mListener != null) {
				mListener.showCategories(mCategories);
			}
			if (mFragmentManager != null) {
				// A new adapter is built each time, so the pages are recreated from the new
				// category list.
				mAdapter = new CategoryAdapter(mFragmentManager);
				mPager.setAdapter(mAdapter);
			}
			if (mListener != null) {
				mListener.onRefreshProgress(result != null ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
			}
		}
	}

	private class CategoryAdapter extends FragmentStatePagerAdapter {
		CategoryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			StrategyFragment fragment = new StrategyFragment();
			Bundle args = new Bundle();
			// Each page receives its category name and its position as fragment arguments.
			args.putString(StrategyFragment.TAG_NAME_KEY, mCategories.get(position).name);
			args.putInt(StrategyFragment.INDEX_KEY, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return mCategories.size();
		}
	}
}
