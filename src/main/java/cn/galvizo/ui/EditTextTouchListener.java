package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTextTouchListener implements View.OnTouchListener {
	
	final CBlock owner;
	private final EditText text;
	private final int position;
	 EditTextTouchListener(CBlock cblock, EditText paramEditText, int paramInt) {
		owner = cblock;
		text = paramEditText;
		position = paramInt;
	}

	/**
	 * Focuses the touched view and opens the owner's keyboard for the stored field and position;
	 * the touch is always consumed.
	 */
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        paramView.requestFocus();
        owner.showEditBox(text, 1, position);
        return true;
	}
}
