package cn.galvizo.ctrl;

/**
 * 
 * Interface definition for a callback to be invoked when list should be
 * refreshed.
 * 
 */
public interface OnRefreshListener {
	/**
	 * Called when the list should be refreshed.
	 */
	void onRefresh();
}
