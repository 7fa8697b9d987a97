package cn.galvizo.ui;

import android.view.KeyEvent;
import android.view.View;

final class KeyEventListener implements View.OnKeyListener {
	
	final CBlock owner;
	 KeyEventListener(CBlock cblock) {
		owner = cblock;
	}

	public final boolean onKey(View paramView, int paramInt,
			KeyEvent paramKeyEvent) {
		// Returning true for every key, back included, keeps the view and later handlers from
		// acting on it.
		CBlock.handleKey(owner.keyboardTarget, paramInt, paramKeyEvent);
        return true;
	}
}
