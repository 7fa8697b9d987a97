/*
 * ViewPager that will not take a mostly horizontal drag whose finger lies inside a vertical band,
 * in window coordinates, set by setLockRange, leaving it to the children. It sums horizontal and
 * vertical travel since the down event to judge the drag's direction. With either bound not
 * positive, as at the start, it acts as a plain ViewPager.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ymViewPager extends ViewPager {
	
	/**
	 * Window Y bounds of the lock band; -1 means no band.
	 */
	private float lockTop= -1, lockBottom= -1;

    public ymViewPager(Context context) {
        super(context);
    }
    public ymViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    public final void setLockRange(float top, float bottom){
    	this.lockTop = top;
    	this.lockBottom = bottom;
    }
    
    private float dx=0, dy=0, lx=0, ly=0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
           // Travel totals restart at each down; lx and ly hold the previous point.
           this.dx = this.dy = 0;
           this.lx = ev.getX(); this.ly = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
        	float x = ev.getX(), y = ev.getY();
        	this.dx += Math.abs(x-this.lx);
        	this.dy += Math.abs(y-this.ly);
        	this.lx = x; this.ly = y;
        	// a mostly horizontal move inside the locked range is not taken by the pager
        	if (this.dx > this.dy){
        		int[] pos = new int[2];
        		this.getLocationInWindow(pos);
        		// The last touch Y becomes a window Y by adding this view's window top; e.g. top
        		// 200 and y 50 give 250.
        		float py = ((float)pos[1]) + this.ly;
        		if (this.lockTop > 0 && this.lockBottom > 0 && py > this.lockTop && py < this.lockBottom)
        			return false;
        	}
        	break;
        default:
            break;
    	}
    	
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    	
    	
    }

}
