/*
 * A Gallery that fills itself from a MenuAdapter when it is constructed, and damps fling speed so
 * that a swipe travels a shorter distance.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CMenuGallery extends Gallery
{

	public CMenuGallery(Context c, AttributeSet att)
	{
		super(c, att);
		this.setUpGallery();
	}

	public CMenuGallery(Context c, AttributeSet attr, int defStyle)
	{
		super(c, attr, defStyle);
		this.setUpGallery();
	}

	private void setUpGallery()
	{
		adapter = new MenuAdapter(this.getContext());
		this.setAdapter(adapter);
		// The division happens first in integer arithmetic: a count of 120 gives 120/12*6 = 60,
		// and a count of 13 gives 6. This start position is skipped while MenuAdapter.icons is
		// null.
		if(MenuAdapter.icons != null)this.setSelection(adapter.getCount()/12*6,true);
		this.setPadding(0, 0, 0, 0);
		this.setSpacing( 5);
	}
	private MenuAdapter adapter = null;
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Horizontal velocity is cut to a quarter and vertical velocity to a third before the
		// Gallery handles the fling.
		return super.onFling(e1, e2, velocityX / 4, velocityY / 3);
	}

	
	
}
