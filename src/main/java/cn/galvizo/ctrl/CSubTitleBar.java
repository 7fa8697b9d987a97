/*
 * A paged row of title TextViews. addItem only records titles; layoutItems rebuilds the visible
 * children as a window of pageSize titles starting at firstIndex, framed by left and right arrow
 * images when there are more titles than fit. The selection methods mark a title selected by view,
 * index or text, and selectView also re-lays the row. The arrow click listeners receive this bar,
 * and updateArrows switches each arrow image between its movable and unmovable form using
 * firstIndex and the title count.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import java.util.Vector;

public class CSubTitleBar extends LinearLayout
{

	/**
	 * Page size given to each new bar at creation; changing it affects only bars created
	 * afterwards.
	 */
	public static int defaultPageSize = 3;
	public CSubTitleBar(Context c)
	{
		super(c);
	}
	public CSubTitleBar(Context c, AttributeSet a)
	{
		super(c, a);
	}
	public int pageSize = defaultPageSize;
	protected Vector items = new Vector();
	protected ImageView leftArrow = null, rightArrow = null;
	/**
	 * firstIndex is the first title shown by layoutItems; the window covers firstIndex up to
	 * firstIndex + pageSize - 1.
	 */
	protected int firstIndex = 0, selectedIndex = -1;
	
	private static void setArrowImage(ImageView iv, int resID) {
		// The width wraps to the image and the height stretches to the bar.
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		iv.setImageResource(resID);
	}
	
	// 根据当前起始位置切换左右箭头的可移动图片
	static void updateArrows(CSubTitleBar bar, int count) {
		if(bar.rightArrow != null){
			// The right arrow counts as at the end only when firstIndex equals count - pageSize
			// exactly; e.g. with 7 titles and pageSize 3, the end is firstIndex 4.
			if(bar.firstIndex == count - bar.pageSize){
				bar.rightArrow.setImageResource(R.drawable.right_unmove);
			}
			else{
				bar.rightArrow.setImageResource(R.drawable.right_move);
			}
		}
		if(bar.leftArrow != null){
			if(bar.firstIndex == 0){
				bar.leftArrow.setImageResource(R.drawable.left_unmove);
			}
			else{
				bar.leftArrow.setImageResource(R.drawable.left_move);
			}
		}
	}
	
	/**
	 * Forgets the titles and detaches all children, including any arrows. The arrow views and
	 * firstIndex are kept for the next layoutItems.
	 */
	public final void clearItems(){
		if(items!=null){
			items.removeAllElements();
		}
		this.removeAllViews();
	}
	
	public final void setPageSize(int num)
	{
		// Zero or negative sizes are ignored, so the previous size stays in force.
		if(num > 0)this.pageSize = num;
	}
	
	public final void selectView(View selectedView){
		// A selection that is not a TextView is rejected outright; null passes and simply clears
		// every selection.
		if(items == null || items.size()==0)return;
		if(selectedView!=null){
			if(!(selectedView instanceof TextView))return;
		}
		int size = items.size();
		for(int i=0;i<size;i++){
			TextView v = (TextView)items.elementAt(i);
			if(v != null){
				// Every title is deselected first, so at most the matching one ends up selected,
				// and focus moves to it.
				v.setSelected(false);
				if(v.equals(selectedView)){
					selectedView.setSelected(true);
					selectedView.requestFocus();
				}
			}
		}
		// The row is rebuilt afterwards, re-adding the same visible window.
		layoutItems();
		return;
	}
	
	public final void addItem(TextView btn) {
		if(btn==null)return;
		// Duplicates are skipped, so each view appears in the list once. Nothing is shown until
		// layoutItems runs.
		if(items == null || items.contains(btn))
			return;
		
		items.add(btn);
	}
	
	public final void setSelectedText(String text){
		if(items != null){
			int size = items.size();
			for(int i=0;i<size;i++){
				TextView tv = (TextView)items.elementAt(i);
				// Renames the first selected title; if no title is selected, nothing changes.
				if(tv.isSelected()){
					tv.setText(text);
					return;
				}
			}
		}
	}
	
	public final void layoutItems(){
		if(items != null){
			int size = items.size();
			// All children are dropped and re-added on each call, giving the order left arrow,
			// visible titles, right arrow.
			this.removeAllViewsInLayout();
			if(size > pageSize){
				// Arrows are created once and reused on later layouts; they are added only when
				// the titles exceed one page.
				if(leftArrow == null){
					leftArrow = new ImageView(getContext());
					setArrowImage(leftArrow,R.drawable.left_unmove);
					leftArrow.setPadding(10, 5, 10, 5);
					leftArrow.setOnClickListener(new PrevTitleClickListener(this));
				}
				addView(leftArrow);
			}
			// Window bound: with firstIndex 4, pageSize 3 and 6 titles, only indexes 4 and 5 are
			// added.
			for(int i=firstIndex;i<(firstIndex+pageSize) && i<size;i++){
				TextView v = (TextView)items.elementAt(i);
				this.addView(v);
			}
			if(size > pageSize){
				if(rightArrow == null){
					rightArrow = new ImageView(getContext());
					setArrowImage(rightArrow,R.drawable.right_move);
					rightArrow.setPadding(10, 5, 10, 5);
					rightArrow.setOnClickListener(new NextTitleClickListener(this));
				}
				addView(rightArrow);
			}
			this.requestLayout();
			this.invalidate();
		}
	}
	
	/**
	 * 根据索引选定标题 
	 * @param index
	 */
	public final void selectIndex(int index){
		if(items!=null){
			int size = items.size();
			for(int i=0;i<size;i++){
				// Every title is cleared and only the one at index is set, so an index outside the
				// list leaves none selected.
				TextView v = (TextView)items.elementAt(i);
				if(v != null){
					v.setSelected(false);
					if(i == index) {
						v.setSelected(true);
					}
				}
			}
		}
	}
	/**
	 * 根据文字选定标题 
	 * @param text
	 */
	public final void selectByText(String text){
		if(items!=null){
			int size = items.size();
			for(int i=0;i<size;i++){
				TextView v = (TextView)items.elementAt(i);
				if(v != null){
					v.setSelected(false);
					// Matching uses exact string equality, so several titles with the same text
					// are all selected.
					if(v.getText().toString().equals(text)) {
						v.setSelected(true);
					}
				}
			}
		}
	}
}
