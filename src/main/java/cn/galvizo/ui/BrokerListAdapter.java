package cn.galvizo.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.List;
import java.util.Map;

/**
 * Custom adapter controlling broker list appearance, including per-type text size and row icons.
 */
public final class BrokerListAdapter extends SimpleAdapter {
	final CBlockTelOrder order;
	/**
	 * Starts centered; setLeftAlign switches it permanently for this adapter.
	 */
	protected int gravity = Gravity.CENTER;
	/**
	 * Creates an adapter for the broker list bound to order.
	 */
	public BrokerListAdapter(CBlockTelOrder order, Context context, List<? extends Map<String, ?>> data,
			String[] from, int[] to) {
		super(context, data, R.layout.cbroker_list, from, to);
		this.order = order;
	}

	/**
	 * Switches broker row text to left alignment.
	 */
	public final void setLeftAlign(){
		gravity = Gravity.LEFT;
	}

	/**
	 * Returns a row view styled for the current order type; the call icon is shown only for type 0, other types drop the row's icons.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup vg = (ViewGroup) super.getView(position, convertView, parent);

		TextView  t = (TextView)vg.findViewById(R.id.r_row1);
		t.setGravity(gravity);
		t.setTextColor(StockUtil.textColor);
		t.setTextSize(StockUtil.textSize);

		t = (TextView)vg.findViewById(R.id.r_row2);
		t.setGravity(gravity);
		t.setTextColor(StockUtil.secondaryTextColor);
		// Second-row text is 3 smaller than the base size for types 2703, 2605 and 0; every other
		// type uses size 3, which nearly hides the row.
		if(order.type == 2703 || order.type == 2605 || order.type == 0)
			t.setTextSize(StockUtil.textSize - 3);
		else
			t.setTextSize(3);

		ViewGroup lyt = (ViewGroup)vg.findViewById(R.id.broker_linecontent);
		ImageView iv;
		// Type 0 removes the image button and shows the call icon; lyt is assumed non-null here,
		// though the other branch checks it.
		if(order.type == 0){
			lyt.removeView(vg.findViewById(R.id.e_broker_img_button));
			iv = (ImageView)vg.findViewById(R.id.e_broker_img_view);
			iv.setBackgroundDrawable(null);
			iv.setImageResource(R.drawable.tel_call);
			return vg;
		}
		else {
			// Other types remove both icons. With recycled views both may already be gone, and
			// removeView then finds nothing.
			if (lyt != null) {
				lyt.removeView(vg.findViewById(R.id.e_broker_img_view));
				lyt.removeView(vg.findViewById(R.id.e_broker_img_button));
			}
		}
	return vg;
	}

}
