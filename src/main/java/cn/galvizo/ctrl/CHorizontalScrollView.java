/*
 * A HorizontalScrollView that applies a requested scroll position on its next draw. After each
 * scroll change it marks one of two edge labels selected, depending on whether the view rests at
 * the left end, at the right end or in between. setLabels is expected to have supplied both labels
 * before scrolling starts, because onScrollChanged updates both of them.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

public class CHorizontalScrollView extends HorizontalScrollView
{

	public CHorizontalScrollView(Context c)
	{
		super(c);
	}
	
	public CHorizontalScrollView(Context c, AttributeSet a)
	{
		super(c, a);
	}

	public CHorizontalScrollView(Context c, AttributeSet a , int defStyle)
	{
		super(c, a, defStyle);
	}

	TextView lbl1 = null,lbl2 = null;
	public final void setLabels(TextView l,TextView r)
	{
		lbl1 = l;
		lbl2 = r;
	}
	private int pendingScrollX,pendingScrollY;
	private int pendingDeltaX,pendingDeltaY;
	/**
	 * Queues an absolute horizontal position, which the next onDraw applies rather than this call.
	 * A value of 0 or less is never applied, so this cannot request a scroll back to the start.
	 */
	public final void setPendingScrollX(int x){
		pendingScrollX = x;
		pendingScrollY = 0;
	}
	protected void onDraw(Canvas c){
		super.onDraw(c);
		// Only positive values trigger the move, and the fields are zeroed afterwards so the
		// position is applied once rather than on every redraw.
		if(pendingScrollX > 0 || pendingScrollY > 0){
			scrollTo(pendingScrollX, pendingScrollY);
			pendingScrollX = 0;
			pendingScrollY = 0;
		}
		if(pendingDeltaX > 0 || pendingDeltaY > 0){
			this.scrollBy(pendingDeltaX, pendingDeltaY);
			pendingDeltaX = 0;
			pendingDeltaY = 0;
		}
	}
	
	protected void onScrollChanged(int l, int t,int oldl ,int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// At the right end, the visible width plus the scroll offset reaches the full content
		// width, e.g. width 300 with l 700 against a range of 1000. In that case the right label
		// is selected; at l 0 the left one is selected, and in between neither is.
		if (this.getWidth() + l >= this.computeHorizontalScrollRange()) {
			lbl2.setSelected(true);lbl1.setSelected(false);
		} else if (l <= 0) {
			lbl2.setSelected(false); lbl1.setSelected(true);
		} else {
			lbl2.setSelected(false); lbl1.setSelected(false);
		}
	}
	
}
