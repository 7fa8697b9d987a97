package cn.galvizo.ctrl;

/**
 * 
 * Interface definition for a callback to be invoked when list should be load
 * more items.
 * 
 */
public interface OnLoadMoreListener {
	/**
	 * Called when the list should load more items.
	 */
	void onLoadMore();
}
