package cn.galvizo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;

/**
 * Per-row click listener for the broker manager: the first click marks the row for deletion, the second removes the broker.
 */
final class BrokerItemClickListener implements View.OnClickListener {
	final CBlockTelOrderManager manager;

	public boolean checked = false;
	public BrokerItem item = null;
	public ImageView icon = null;
	protected LinearLayout layout = null;

	BrokerCheckListener detail = null;
	/**
	 * Creates a click listener for one manager row and resolves its icon view.
	 */
	public BrokerItemClickListener(CBlockTelOrderManager manager, LinearLayout layout, BrokerItem item) {
		this.manager = manager;
		this.layout = layout;
		if(layout != null)
			this.icon = (ImageView)layout.findViewById(R.id.e_broker_img_view);
		this.item = item;
	}
	/**
	 * Sets the listener whose selected flag is raised on the first click.
	 */
	public final void setDetail(BrokerCheckListener listener) {
		this.detail = listener;
	}
	
	/**
	 * First click marks the item for deletion; second click removes it from the manager list and refreshes the parent block.
	 */
	@Override
	public final void onClick(View v) {
		// The first click only marks the row; the second deletes it.
		if(!checked) {
			checked = true;
			if(icon != null) {
				icon.setBackgroundDrawable(manager.getResources().getDrawable(R.drawable.btn_circle));
				icon.setImageResource(R.drawable.delete_jian);
			}
			if(detail != null)
				detail.selected = true;
			(((ImageView)v)).setBackgroundDrawable(manager.getResources().getDrawable(R.drawable.delete_zxg));
			(((ImageView)v)).setImageDrawable(null);
			if(item != null)
				manager.attributes.put(item.code, true);
		}
		else {
			// brokers is the list shared with the parent CBlockTelOrder, so the parent is reloaded
			// and saved after removal.
			manager.brokers.remove(item);
			if(manager.parentBlock != null)
				if(manager.parentBlock instanceof CBlockTelOrder) {
					((CBlockTelOrder)manager.parentBlock).refreshViews();
					((CBlockTelOrder)manager.parentBlock).saveBrokers();
				}
			manager.refreshViews();
			manager.showAlert("", "删除券商成功", "确定");
			// item is dereferenced here without the null check used on the first click.
			manager.attributes.remove(item.code);
		}
	}
}
