/*
 * Paged bar of items shown in a ymViewPager with left and right arrow buttons, tracking one
 * selected item by a flat index. setData binds the adapter, page-change listener and arrow clicks,
 * and must run before selectItem or updateArrows, which read the views it finds. The flat index
 * splits into a page and a slot on that page by pageSize, four per page. Selection moves by
 * clearing the old slot's selected state and setting the new one.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import java.util.List;

public class ymScrollPageBar extends RelativeLayout {
	public ymScrollPageBar(Context context) {
		super(context);
	}

	public ymScrollPageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected ymViewPager viewPager = null;

	protected TextView leftButton = null;

	protected TextView rightButton = null;

	protected ListPagerAdapter pageAdapter = new ListPagerAdapter(null);

	protected int currentPosition=0;
	
	private int pageSize = 4;

	/**
	 * Marks only the group's first child, so a slot built as a group shows selection through its
	 * first view; null or empty groups are ignored.
	 */
	private static void setGroupSelected(ViewGroup group, boolean yes) {
		if (group == null || group.getChildCount() <= 0)
			return;
		group.getChildAt(0).setSelected(yes);
	}

	/**
	 * Both arrows are first set to the clickable look. The left one then greys out on the first
	 * page and the right one on the last, so a single page greys both.
	 */
	final void updateArrows(int pageIndex) {
		this.leftButton.setCompoundDrawablesWithIntrinsicBounds(this
				.getResources().getDrawable(R.drawable.left_arrow_clickable),
				null, null, null);
		this.rightButton
				.setCompoundDrawablesWithIntrinsicBounds(null, null, this
						.getResources()
						.getDrawable(R.drawable.right_arrow_clickable), null);

		if (pageIndex == 0) {
			this.leftButton.setCompoundDrawablesWithIntrinsicBounds(
					this.getResources().getDrawable(
							R.drawable.left_arrow_unclickable), null, null,
					null);
		}
		if (pageIndex >= this.viewPager.getAdapter().getCount() - 1) {
			this.rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					this.getResources().getDrawable(
							R.drawable.right_arrow_unclickable), null);
		}
	}

	/**
	 * Any exception from the adapter lookup gives null.
	 */
	private View getPageView(int viewPageIndex) {
		if (this.pageAdapter == null || this.viewPager == null)
			return null;
		
		try {
			return ((View) this.pageAdapter.getPageView(viewPageIndex));
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Splits currentPosition into slot, flat index and page: with pageSize 4, position 9 gives
	 * slot 1 on page 2. The slot is read back as start and the page as end.
	 */
	public final PagePosition getPagePosition() {
		return new PagePosition(this.currentPosition % this.pageSize,
				this.currentPosition, this.currentPosition / this.pageSize);
	}

	public final void setCurrentPage(int pageIndex) {
		if (this.viewPager != null)
			this.viewPager.setCurrentItem(pageIndex);
	}

	public final void setData(List pageitems) {
		this.pageAdapter = new ListPagerAdapter(pageitems);
		this.viewPager = (ymViewPager) this
				.findViewById(R.id.group_scroll_pager);
		this.leftButton = (TextView) this.findViewById(R.id.group_left);
		this.rightButton = (TextView) this.findViewById(R.id.group_right);
		if (this.viewPager != null) {
			this.viewPager.setAdapter(this.pageAdapter);
			this.viewPager.setOnPageChangeListener(new PageBarChangeListener(this));
		}
		if (this.leftButton != null)
			this.leftButton.setOnClickListener(new PrevPageClickListener(this));
		if (this.rightButton != null)
			this.rightButton
					.setOnClickListener(new NextPageClickListener(this));

	}

	/**
	 * Clears the current slot's mark, stores pageIndex as the new flat position, marks its slot
	 * and refreshes the arrows for that page. Any exception other than an index error is printed,
	 * and the method returns.
	 */
	public final void selectItem(int pageIndex) {
		while (true) {
			try {
				PagePosition p = this.getPagePosition();
				ViewGroup pageView = (ViewGroup) this.getPageView(p.end);
				View v = pageView.getChildAt(p.start);
				if (v != null){
					if(v instanceof ViewGroup)
						setGroupSelected((ViewGroup)v,false);
					else
						v.setSelected(false);
				}
				// currentPosition changes before the new slot is looked up, so getPagePosition now
				// gives the target.
				this.currentPosition = pageIndex;
				p = this.getPagePosition();
				pageView = (ViewGroup) this.getPageView(p.end);
				v = pageView.getChildAt(p.start);
				if (v != null){
					if(v instanceof ViewGroup)
						setGroupSelected((ViewGroup)v,true);
					else
						v.setSelected(true);
				}
				this.updateArrows(p.end);
			} catch (IndexOutOfBoundsException exc) {
				// retry with the first item
				pageIndex = 0;
				continue;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}
}
