/*
 * Touch listener that returns true for every event, consuming it so the view's own touch handling
 * does not run.
 */
package cn.galvizo.ctrl;

import android.view.MotionEvent;
import android.view.View;

final class EditBoxTouchListener implements android.view.View.OnTouchListener {

	EditBoxTouchListener(ymEditBox editbox) {
		editBox = editbox;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return true;
	}

	final ymEditBox editBox;
}
