/*
 * ListView used inside PullToRefreshListLayout that forwards setEmptyView calls to that owner,
 * while applyEmptyView reaches ListView's own empty-view handling directly; getContextMenuInfo is
 * exposed publicly.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

final class InternalListView extends ListView implements EmptyViewSetter {
	final PullToRefreshListLayout owner;

	public InternalListView(PullToRefreshListLayout pullToRefreshListView,
			Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.owner = pullToRefreshListView;
	}

	@Override
	public final void applyEmptyView(View view) {
		super.setEmptyView(view);
	}

	@Override
	public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}

	/**
	 * Callers setting an empty view on the list reach the owning layout instead.
	 */
	@Override
	public final void setEmptyView(View view) {
		this.owner.setEmptyView(view);
	}
}
