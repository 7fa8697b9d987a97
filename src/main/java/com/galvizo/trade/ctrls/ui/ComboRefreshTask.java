/*
 * Runnable that advances the combo with selectNext when it is run.
 */
package com.galvizo.trade.ctrls.ui;

final class ComboRefreshTask implements Runnable {
	final EmInputCombo combo;

	ComboRefreshTask(EmInputCombo eminputcombo) {
		this.combo = eminputcombo;
	}

	
	public final void run() {
		this.combo.selectNext();
	}
}
