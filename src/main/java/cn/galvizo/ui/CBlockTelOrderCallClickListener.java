/*
 * Positive button of the broker call dialog: it places a call straight to the captured item's
 * phone number, reaching the context through the item listener's order block.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Call-button click listener that calls the phone number of the captured
 * broker item.
 */
final class CBlockTelOrderCallClickListener implements DialogInterface.OnClickListener {
	final CBlockTelOrderItemClickListener itemListener;

	private final BrokerItem item;

	CBlockTelOrderCallClickListener(CBlockTelOrderItemClickListener itemListener, BrokerItem item) {
		this.itemListener = itemListener;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// ACTION_CALL dials at once, without first showing the dialer as ACTION_DIAL does.
		Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.phone));
		itemListener.order.getContext().startActivity(it);
	}
}
