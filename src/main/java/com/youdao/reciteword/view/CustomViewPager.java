/*
 * A ViewPager whose touch paging can be turned off with setPagingEnabled. When it is off, both
 * touch methods return false without reaching ViewPager, so swipes neither change the page nor get
 * taken from child views.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{
	private boolean pagingEnabled = true;
	
	public CustomViewPager(Context context)
	{
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public boolean onTouchEvent(MotionEvent e)
	{
		return pagingEnabled && super.onTouchEvent(e);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent e)
	{
		return pagingEnabled && super.onInterceptTouchEvent(e);
	}
	
	
	public void setPagingEnabled(boolean enabled)
	{
		pagingEnabled = enabled;
	}
}
