/*
 * A horizontal tab strip whose children are tabs, optionally separated by divider image views.
 * Tabs get equal widths by default and are selected when they gain focus. The strip draws two
 * indicator drawables along the bottom of the selected tab. Indicator bounds are recomputed
 * lazily, through boundsDirty, after a selection or size change.
 */
package cn.galvizo.level2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;

public class TabWidget extends LinearLayout implements View.OnFocusChangeListener
{
	private int selectedIndex = 0;
	private Drawable indicatorLeft;
	private Drawable indicatorRight;
	private boolean showIndicator = true;
	/**
	 * Set when the selection or the size changes; dispatchDraw recomputes the indicator bounds
	 * only while this is true.
	 */
	private boolean boundsDirty;
	private Drawable divider;
	TabMarker marker;
	private Context context;
	
	public TabWidget(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.tabWidgetStyle);
	}
	
	public TabWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		this.context = context;
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.tabWidget, defStyle, 0);
		setOrientation(LinearLayout.HORIZONTAL);
		// Indicator drawables are read from styled attribute indices 2 and 3; the array is
		// recycled once both are read.
		indicatorLeft = arr.getDrawable(2);
		indicatorRight = arr.getDrawable(3);
		setFocusable(true);
		setOnFocusChangeListener(this);
		arr.recycle();
	}
	
	private int getTabCount()
	{
		int res = 0;
		// With dividers, children alternate tab, divider, tab, …, so n tabs give 2n-1 children;
		// for example, 5 children give (5+1)/2 = 3 tabs.
		res = getChildCount();
		if (divider != null)
		{
			res++;
			res /= 2;
		}
		
		return res;
	}
	
	public final View getTab(int index)
	{
		// With dividers, tab i sits at child 2i; for example, tab 2 is child 4.
		return getChildAt((divider == null) ? index : (index * 2));
	}
	
	public void addView(View v)
	{
		if (v.getLayoutParams() == null)
		{
			// Zero width with weight 1 splits the strip equally among tabs without their own
			// layout params.
			final LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
			lp.setMargins(0, 0, 0, 0);
			v.setLayoutParams(lp);
		}
		
		v.setFocusable(true);
		v.setClickable(true);
		
		// A divider goes before every tab except the first.
		if (divider != null && getTabCount() > 0)
		{
			ImageView iv = new ImageView(context);
			LayoutParams params = new LayoutParams(divider.getIntrinsicWidth(), ViewGroup.LayoutParams.FILL_PARENT);
			params.setMargins(0, 0, 0, 0);
			iv.setLayoutParams(params);
			iv.setBackgroundDrawable(divider);
			super.addView(iv);
		}
		
		super.addView(v);
		// getTabCount is taken after the tab is added, so it minus one is the new tab's index.
		v.setOnClickListener(new TabClickListener(this, getTabCount() - 1, (byte)0));
		v.setOnFocusChangeListener(this);
	}
	
	@Override
	public void childDrawableStateChanged(View child)
	{
		// Redraws when the selected tab's state changes, so the indicators pick up its new
		// drawable state.
		if (child == getTab(selectedIndex))
		{
			invalidate();
		}
		
		super.childDrawableStateChanged(child);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (showIndicator)
		{
			final View selectedChild = getTab(selectedIndex);
			if (indicatorLeft == null || indicatorRight == null)
			{
				return;
			}
			
			// Both indicators mirror the selected tab's drawable state, for example pressed or
			// focused.
			indicatorLeft.setState(selectedChild.getDrawableState());
			indicatorRight.setState(selectedChild.getDrawableState());
			
			if (boundsDirty)
			{
				Rect bounds = new Rect();
				bounds.left = selectedChild.getLeft();
				bounds.right = selectedChild.getRight();
				final int myHeight = getHeight();
				// Each indicator spans the selected tab's width and sits at the strip's bottom
				// edge, with its own intrinsic height.
				indicatorLeft.setBounds(bounds.left, myHeight - indicatorLeft.getIntrinsicHeight(), bounds.right, myHeight);
				indicatorRight.setBounds(bounds.left, myHeight - indicatorRight.getIntrinsicHeight(), bounds.right, myHeight);
				
				boundsDirty = false;
			}
			
			indicatorLeft.draw(canvas);
			indicatorRight.draw(canvas);
		}
	}
	
	public void onFocusChange(View v, boolean hasFocus)
	{
		// When the strip itself gains focus, focus is passed to the selected tab.
		if (v == this && hasFocus)
		{
			getTab(selectedIndex).requestFocus();
			return;
		}
		
		if (hasFocus)
		{
			int i = 0;
			int tabCount = getTabCount();
			// A tab gaining focus becomes the selected tab; its index is found by a linear scan.
			while (i < tabCount)
			{
				if (getTab(i) == v)
				{
					setCurrentTab(i);
					TabMarker tabMarker = marker;
					break;
				}
				i++;
			}
		}
	}
	
	private void setCurrentTab(int index)
	{
		// Out-of-range indexes are ignored and the selection stays unchanged.
		if (index < 0 || index >= getTabCount())
		{
			return;
		}
		
		// The old tab is deselected before selectedIndex changes, so exactly one tab stays marked
		// as selected.
		getTab(selectedIndex).setSelected(false);
		
		selectedIndex = index;
		getTab(selectedIndex).setSelected(true);
		
		boundsDirty = true;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		boundsDirty = true;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		final int tabCount = getTabCount();
		
		// Enabling or disabling the strip applies the same state to every tab.
		for (int i = 0; i < tabCount; i++)
		{
			getTab(i).setEnabled(enabled);
		}
	}
}
