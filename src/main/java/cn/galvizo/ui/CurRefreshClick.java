/*
 * Click handler that only toggles the test area of its CBlockPicCur; it keeps no other state.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 即时图按钮的处理
 * 
 */
final class CurRefreshClick implements View.OnClickListener {
	final CBlockPicCur cur; // 当前CBlockPicCur块

	/**
	 * 即时图点击的监听器.
	 * @param blockPicCur 当前即时图块
	 */
	CurRefreshClick(CBlockPicCur blockPicCur) {
		cur = blockPicCur;
	}

	public final void onClick(View v) {
		cur.toggleTestArea();
	}
}
