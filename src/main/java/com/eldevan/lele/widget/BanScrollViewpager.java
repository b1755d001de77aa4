/*
 * A ViewPager that ignores touch swipes until setPagerIsScroll(true) is called. While scrolling is
 * off, it neither intercepts touches, so child views still receive them, nor consumes them itself.
 * Page changes made in code are unaffected.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BanScrollViewpager extends ViewPager
{
	/**
	 * Starts true, so the pager is locked from construction.
	 */
	private boolean mNoScroll = true;

	public BanScrollViewpager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0)
	{

		if (mNoScroll)
		{
			return false;
		} else
		{
			return super.onInterceptTouchEvent(arg0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0)
	{
		if (mNoScroll)
		{
			return false;
		} else
		{
			return super.onTouchEvent(arg0);
		}
	}
	
	public void setPagerIsScroll(boolean scroll)
	{
		// Stores the inverse, so passing true re-enables swiping.
		mNoScroll = !scroll;
	}
}
