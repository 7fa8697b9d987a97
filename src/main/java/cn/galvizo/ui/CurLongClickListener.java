/*
 * Long click handler that calls the chart's onKeyDown with key code 0 and a null event, and always
 * reports the click as handled.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 监听即时图的长按事件.
 * 
 */
public final class CurLongClickListener implements View.OnLongClickListener {
	final CBlockPicCur cur; // 当前用于展示即时图的视

	protected CurLongClickListener(CBlockPicCur blockPicCur) {
		cur = blockPicCur;
	}

	public final boolean onLongClick(View v) {
		cur.onKeyDown(0, null);

		return true;
	}
}
