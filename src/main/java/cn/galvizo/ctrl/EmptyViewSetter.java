package cn.galvizo.ctrl;

import android.view.View;

public interface EmptyViewSetter
{

	/**
	 * Receives the view that was clicked.
	 */
	void onViewClick(View view);
}
