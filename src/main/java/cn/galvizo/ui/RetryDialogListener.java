/*
 * Dialog button handler that, for a stored position above zero, clears StockUtil state before
 * calling the owner's retry with that position.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;

final class RetryDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	private final int position;
	 RetryDialogListener(CBlock cblock, int paramInt) {
		owner = cblock;
		this.position = paramInt;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The test uses the position captured at construction, not the clicked button index; zero
        // or negative positions do nothing.
        if (this.position > 0) {
            StockUtil.clearState();
            owner.retry(position);
        }
	}
}
