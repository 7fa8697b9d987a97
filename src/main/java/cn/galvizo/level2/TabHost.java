/*
 * A FrameLayout that hosts tab content alongside a TabWidget and manages focus between them. A
 * D-pad up press that the content cannot use moves focus to the current tab. Window focus changes
 * are passed on to the current content view. While the host is attached, it listens for touch-mode
 * changes, and on leaving touch mode it sends focus to the current tab.
 */
package cn.galvizo.level2;

import android.app.LocalActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TabHost extends FrameLayout implements ViewTreeObserver.OnTouchModeChangeListener
{
	
	private TabWidget tabWidget;
	private List tabSpecs = new ArrayList(2);
	/**
	 * -1 means no tab is selected.
	 */
	protected int currentTab = -1;
	private View currentView = null;
	protected LocalActivityManager activityManager = null;
	
	public TabHost(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusableInTouchMode(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		currentTab = -1;
		currentView = null;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = super.dispatchKeyEvent(event);
		// Tab 0 and the -1 "none" state are excluded, so focus is handed to the tab strip only
		// from tabs with index 1 or higher.
		boolean sendToTabWidget = currentTab > 0 ? true : false;
		
		if (!handled && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && sendToTabWidget)
		{
			// A null focusSearch(FOCUS_UP) means nothing inside the content lies above the focused
			// view, so focus moves up to the tab instead.
			if (currentView.hasFocus()
					&& currentView.findFocus().focusSearch(FOCUS_UP) == null)
			{
				tabWidget.getTab(currentTab).requestFocus();
				playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
				return true;
			}
		}
		return handled;
	}
	
	public void dispatchWindowFocusChanged(boolean hasFocus)
	{
		super.dispatchWindowFocusChanged(hasFocus);
		if (currentView != null)
		{
			currentView.dispatchWindowFocusChanged(hasFocus);
		}
	}
	
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		ViewTreeObserver treeObserver = getViewTreeObserver();
		if (treeObserver != null)
		{
			// The listener is added on attach and removed on detach, so a detached host gets no
			// touch-mode callbacks.
			treeObserver.addOnTouchModeChangeListener(this);
		}
	}
	
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		ViewTreeObserver treeObserver = getViewTreeObserver();
		if (treeObserver != null)
		{
			treeObserver.removeOnTouchModeChangeListener(this);
		}
	}
	
	/** 当点击模式的接收,自动调整tabWidget的按子缩放焦点 */
	public void onTouchModeChanged(boolean isInTouchMode)
	{
		if (isInTouchMode || tabWidget == null)
		{
		}
		else
		{
			// Focus moves to the tab when the content has no focus, or when the content view
			// itself, not one of its children, holds focus.
			if (!currentView.hasFocus() || currentView.isFocused())
			{
				tabWidget.getTab(currentTab).requestFocus();
			}
		}
	}
}
