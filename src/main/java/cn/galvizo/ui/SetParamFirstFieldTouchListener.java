package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the {@code num2Edit} parameter field of
 * {@link CBlockSetParam}: focuses the touched view and opens numeric input.
 */
final class SetParamFirstFieldTouchListener implements View.OnTouchListener {
	final CBlockSetParam setParam;

	SetParamFirstFieldTouchListener(CBlockSetParam setParam) {
		this.setParam = setParam;
	}

	/**
	 * Touch on the num2Edit field; focuses the view and opens input with arguments 1 and 6.
	 * Returning true consumes the event.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		v.requestFocus();
		// The view is focused before setupInput runs, so input opens on the touched field.
		setParam.showEditBox(setParam.num2Edit, 1, 6);
		return true;
	}
}
