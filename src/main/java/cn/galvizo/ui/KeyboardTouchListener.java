/*
 * Acts only on ACTION_UP: it focuses the touched view, which must be an EditText because of the
 * cast, then calls the block's showEditBox with maxLength.
 */
package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * CBlock.bindKeyboard：点击输入框时让它取得焦点并弹出数字屏幕键盘。
 */
final class KeyboardTouchListener implements View.OnTouchListener {
	final CBlock block;
	private final int maxLength;

	KeyboardTouchListener(CBlock block, int maxLength) {
		this.block = block;
		this.maxLength = maxLength;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.requestFocus();
			block.showEditBox((EditText) v, 1, maxLength);
		}
		// Returning false lets the EditText's own touch handling still run.
		return false;
	}
}
