package cn.galvizo.ctrl;

import android.view.View;

public interface EmptyViewSetter
{

	/**
	 * Sets the given view as the list's own empty view.
	 */
	void applyEmptyView(View view);
}
