package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the {@code num4Edit} parameter field of
 * {@link CBlockSetParam}: focuses the touched view and opens numeric input.
 */
final class SetParamThirdFieldTouchListener implements View.OnTouchListener {
	final CBlockSetParam setParam;

	SetParamThirdFieldTouchListener(CBlockSetParam setParam) {
		this.setParam = setParam;
	}

	/**
	 * Touch on the num4Edit field; focuses the view and opens input with arguments 1 and 6,
	 * consuming the event.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		v.requestFocus();
		// Same arguments as the other field listeners; only the target edit differs.
		setParam.showEditBox(setParam.num4Edit, 1, 6);
		return true;
	}
}
