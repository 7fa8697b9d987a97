/*
 * Lays out the item views of a BaseAdapter evenly around a circle inside this ViewGroup.
 * setAdapter throws away all children and builds a new view for each adapter position. Each view
 * gets a CircleItemClickListener that holds this layout and the view's position. onMeasure gives
 * every child at most the layout's size, and onLayout puts the child centres on one circle.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形按钮区：适配器的每个条目视图按相同角度排在一个圆上（第一个在正上方，顺时针），
 * 点击条目时把它的序号报告给 OnCircleItemSelectedListener。
 */
public class SWCircleLayout extends ViewGroup {
	private BaseAdapter adapter = null;
	/**
	 * Holds the same views as the children, in adapter order; setAdapter clears it and refills it
	 * together with the children.
	 */
	List itemViews = new ArrayList();
	OnCircleItemSelectedListener itemSelectedListener = null;

	public SWCircleLayout(Context context) {
		super(context);
	}

	public SWCircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 用适配器的条目视图重建全部子视图。
	 */
	public final void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		itemViews.clear();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// A null convertView means a new view is built for each position on every rebuild;
				// the position i is fixed into that view's click listener.
				View item = adapter.getView(i, null, this);
				item.setOnClickListener(new CircleItemClickListener(this, i));
				itemViews.add(item);
				addView(item);
			}
		}
		// Asks for a new measure and layout so the new children get sizes and positions.
		requestLayout();
	}

	public final void setOnButtonClickListener(OnCircleItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The children are measured AT_MOST the layout's size, so each one may stay smaller than
		// the whole area.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// With no children there is nothing to place.
		if (count == 0) {
			return;
		}
		int width = r - l;
		int height = b - t;
		int maxChild = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// The circle goes through the item centres and keeps every item inside the view.
		float radius = (Math.min(width, height) - maxChild) / 2f;
		// Example: a 300x200 view whose largest child side is 40 gives radius (200 - 40) / 2 = 80
		// and centre (150, 100).
		float cx = width / 2f;
		float cy = height / 2f;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// The angle starts at -π/2, which is the top because screen y grows downward, and
			// steps by 2π/count; with 4 items they fall at the top, right, bottom and left.
			double angle = -Math.PI / 2 + 2 * Math.PI * i / count;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Taking off half the child's size puts the child's centre on the circle; the position
			// is cut to int.
			int x = (int) (cx + radius * Math.cos(angle) - w / 2f);
			int y = (int) (cy + radius * Math.sin(angle) - h / 2f);
			child.layout(x, y, x + w, y + h);
		}
	}
}
