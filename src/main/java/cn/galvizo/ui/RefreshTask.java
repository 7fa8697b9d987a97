/*
 * When run, asks the chart to show memo page 214 with an empty argument.
 */
package cn.galvizo.ui;

/**
 * 分时图没有资金流向权限时提示开通：显示备忘页 214（参数为空）。
 */
final class RefreshTask implements Runnable {
	final CBlockCurChart chart;

	RefreshTask(CBlockCurChart chart) {
		this.chart = chart;
	}

	public final void run() {
		chart.showMemo(214, "");
	}
}
