/*
 * A tap drives a three-step selection inside one reused block. A 2405 list is reset up as 2505
 * with the tapped code, a 2505 list as 2605 with the stored name plus the tapped code, and a tap
 * on a 2605 row hands the item to the manager. The keyword is cleared on each of these three
 * steps.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.level2.CStock;

/**
 * Item click listener for the broker list (CBlockTelOrder): dispatches on order.type to offer a call, chain the broker / area / broker selection flow, add the picked broker to the manager, or open the item's address.
 */
public final class CBlockTelOrderItemClickListener implements AdapterView.OnItemClickListener {
	final CBlockTelOrder order;

	protected CBlockTelOrderItemClickListener(CBlockTelOrder order) {
		this.order = order;
	}

	/**
	 * Handles a click on broker row {@code position}.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside brokers are ignored, so a click that arrives after the list has shrunk
		// does nothing.
		if(position >= 0 && position < order.brokers.size()) {
			final BrokerItem item = (BrokerItem)order.brokers.elementAt(position);
			if(item == null)
				return;
			else {
				if(order.type == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(order.getContext());
					builder.setMessage("您可以拨打 " + item.phone.trim() + " 在该营业部进行电话委托。")
					       .setCancelable(false)
					       .setPositiveButton("拨打", new CBlockTelOrderCallClickListener(this, item))
		                   .setNegativeButton("取消", new CBlockTelOrderDismissClickListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				} else if (order.type == 2405) {
					// The tapped code goes in the third setup argument; the 2505 branch below
					// passes order.name there and the tapped code in the fourth.
					order.setup(order.parentBlock, (short) 2505, item.code, null);
					order.keyword = "";
					order.busy = false;
					order.close();
				} else if (order.type == 2505) {
					order.setup(order.parentBlock, (short) 2605, order.name, item.code);
					order.busy = false;
					order.keyword = "";
					order.close();
				} else if (order.type == 2605){
					// The item itself is changed: name "A" and code "B" give "A-B", and since the
					// item stays in brokers, tapping it again prefixes it again.
					item.code = order.name + "-" + item.code;
					order.keyword = "";
					
					if(order.parentBlock instanceof CBlockTelOrderManager) {
						int ret = ((CBlockTelOrderManager)order.parentBlock).addBroker(item);
						// 0 shows the success alert, 1 the duplicate alert, and any other value
						// shows nothing.
						if(ret == 0)
							order.parentBlock.showAlert("", "添加券商成功", "确定");
						else if(ret == 1)
							order.parentBlock.showAlert("", "不能重复添加", "确定");
					}
					if(order.dialog != null)
						order.dialog.dismiss();
				} else if (order.type == 2703){
			        // Here the phone field is opened as a URI to view; nothing happens while
			        // CStock.instance is null.
			        Intent  it = new Intent(Intent.ACTION_VIEW,Uri.parse(item.phone));
					if(CStock.instance != null)
						CStock.instance.startActivity(it);
				}
			}
		}
	}
}
