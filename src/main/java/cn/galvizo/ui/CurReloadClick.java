/*
 * Click handler that, like CurRefreshClick, toggles the test area of its CBlockPicCur and does
 * nothing else.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 即时图按钮的处理.
 * 
 */
final class CurReloadClick implements View.OnClickListener {
	final CBlockPicCur cur; // 当前CBlockPicCur块视

	/**
	 * @param blockPicCur 当前即时图块视
	 */
	CurReloadClick(CBlockPicCur blockPicCur) {
		cur = blockPicCur;
	}

	public final void onClick(View v) {
		cur.toggleTestArea();
	}
}
