/*
 * A LinearLayout that carries a title and a page index alongside its children and passes clicks it
 * receives on to a stored listener. Its touch handling is left entirely to LinearLayout.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CGroupScroll extends LinearLayout implements View.OnClickListener
{
	private HashMap tagMap = null;
	/**
	 * Target for forwarded clicks; while it is null, onClick does nothing.
	 */
	private OnClickListener clickListener = null;
	private Map extras = new HashMap();
	public String title = null;
	public int pageIndex = 0;

	public CGroupScroll(Context c)
	{
		super(c);
	}
	
	public CGroupScroll(Context c, AttributeSet a)
	{
		super(c, a);
	}
	
	/**
	 * Passes a non-null clicked view on to clickListener; a null view or an unset listener is
	 * ignored.
	 */
	public void onClick(View v)
	{
		if (v != null)
		{
			if (clickListener != null)
			{
				clickListener.onClick(v);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	
}
