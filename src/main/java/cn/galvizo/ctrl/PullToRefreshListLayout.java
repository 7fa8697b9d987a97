package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh list: the refreshable view is an InternalListView with the id android.R.id.list,
 * so the list can be looked up by that id and its empty view goes through this layout.
 */
public class PullToRefreshListLayout extends PullToRefreshAdapterViewBase {

	public PullToRefreshListLayout(Context context) {
		super(context);
	}

	public PullToRefreshListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final View createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(this, context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	/**
	 * One text colour for both the header and the footer label.
	 */
	public final void setLabelColor(int color) {
		setLoadingLayoutOffsets(color, color);
	}
}
