/*
 * Turns a long press on the chart into its key handling without supplying any KeyEvent object.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 分时图（CBlockCurChart）的长按：按键码 0 交给块处理，长按事件由此消耗。
 */
final class LongPressListener implements View.OnLongClickListener {
	final CBlockCurChart chart;

	LongPressListener(CBlockCurChart chart) {
		this.chart = chart;
	}

	public final boolean onLongClick(View v) {
		chart.onKeyDown(0, null);
		return true;
	}
}
