/*
 * A LinearLayout menu strip that keeps its own list of added item groups, so that one of them can
 * be marked selected either by position or by identity. Items enter through addItem, which both
 * adds the view and records it. clearItems and reset empty the children and the list together.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Vector;

public class CMenuBar extends LinearLayout
{

	public CMenuBar(Context c)
	{
		super(c);
	}
	public CMenuBar(Context c, AttributeSet a)
	{
		super(c, a);
	}
	/**
	 * Insertion-ordered record of items, kept in step with the children that addItem adds. The
	 * selection methods walk this list, not the child views.
	 */
	protected Vector items = new Vector();
	
	public final void clearItems(){
		if(items!=null){
			int size = items.size();
			for(int i=0;i<size;i++){
				View v = (View)items.elementAt(i);
				// Group items are emptied of their own children rather than detached; any other
				// view is removed from whatever parent holds it.
				if(v instanceof ViewGroup){
					((ViewGroup)v).removeAllViewsInLayout();
					((ViewGroup)v).removeAllViews();
				}
				else{
					((ViewGroup)v.getParent()).removeView(v);
				}
			}
			items.removeAllElements();
		}
		this.removeAllViewsInLayout();
	}
	
	/**
	 * An index outside the list leaves every item unselected.
	 */
	public final void selectIndex(int index){
		if(items!=null){
			int size = items.size();
			for(int i=0;i<size;i++){
				View v = (View)items.elementAt(i);
				if(i == index){
					v.setSelected(true);
				}
				else{
					v.setSelected(false);
				}
			}
		}
	}
	
	public final void selectView(View selectedView){
		if(items!=null){
			int size = items.size();
			for(int i=0;i<size;i++){
				View v = (View)items.elementAt(i);
				// Items are compared with equals, so passing a view that is not in the list clears
				// every selection.
				if(v.equals(selectedView)){
					v.setSelected(true);
				}
				else{
					v.setSelected(false);
				}
			}
		}
	}
	
	public final void addItem(ViewGroup btn) {
		if(btn==null)return;
		this.addView(btn);
		items.add(btn);
		this.requestLayout();
		this.invalidate();
	}
	
	public final void reset(){
		clearItems();
		removeAllViewsInLayout();
	}
}
