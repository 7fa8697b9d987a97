/*
 * Touch handler that focuses the touched view and opens the owner's edit box for the captured
 * EditText, passing 1 and the captured position.
 */
package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTextTouchListener implements View.OnTouchListener {
	
	final CBlock owner;
	private final EditText text;
	private final int position;
	 EditTextTouchListener(CBlock cblock, EditText editText, int editPosition) {
		owner = cblock;
		text = editText;
		position = editPosition;
	}

	public final boolean onTouch(View view, MotionEvent event) {
        view.requestFocus();
        owner.showEditBox(text, 1, position);
        // Returning true consumes the event, so the view's own onTouchEvent never runs.
        // showEditBox is called for every event of a gesture: down, each move and up.
        return true;
	}
}
