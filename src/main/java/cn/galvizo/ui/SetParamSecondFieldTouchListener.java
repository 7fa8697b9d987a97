package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the {@code num3Edit} parameter field of
 * {@link CBlockSetParam}: focuses the touched view and opens numeric input.
 */
final class SetParamSecondFieldTouchListener implements View.OnTouchListener {
	final CBlockSetParam setParam;

	SetParamSecondFieldTouchListener(CBlockSetParam setParam) {
		this.setParam = setParam;
	}

	/**
	 * Touch on the num3Edit field; focuses the view and opens input with arguments 1 and 6,
	 * consuming the event.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		v.requestFocus();
		// Same arguments as the other field listeners; only the target edit differs.
		setParam.showEditBox(setParam.num3Edit, 1, 6);
		return true;
	}
}
