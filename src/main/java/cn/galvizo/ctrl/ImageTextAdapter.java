/*
 * Adapts a list of ImageItem objects to rows inflated from sywg_forward_img_items. Each row gets
 * the item's drawable resource as the background of its image view and the item's text in its text
 * view. Row views are reused through convertView, with their two child views cached in a
 * TextPairHolder tag.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图像和文本信息的adapter，用来绑定图像和文本信息
 */
public final class ImageTextAdapter extends BaseAdapter {
	public Context context;
	public List items = new ArrayList();
	public int layoutRes = 0;

	public ImageTextAdapter(Context context,List imageItems) {
		this.context = context;
		this.items = imageItems;
		this.layoutRes = R.layout.sywg_forward_img_items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
	    // Every row reports id 0, so item ids carry no meaning for this adapter.
	    return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ViewGroup itemView;
		// Inflation uses an Activity's layout inflater; parent supplies layout params only, with
		// attach false so the list adds the row itself.
		if (convertView == null) {
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				itemView = (ViewGroup) activity.getLayoutInflater().inflate(
						R.layout.sywg_forward_img_items, parent, false);
			} else {
				itemView = null;
			}
		} else {
			itemView = (ViewGroup) convertView;
		}

		TextPairHolder holder = (TextPairHolder) itemView.getTag();
		if (holder == null) {
			holder = new TextPairHolder();
			holder.firstView = ((TextView) itemView
					.findViewById(R.id.sywg_forward_item_imgview));
			holder.secondView = ((TextView) itemView
					.findViewById(R.id.sywg_forward_item_textview));
			itemView.setTag(holder);
		}

		ImageItem item = (ImageItem) getItem(position);
		// item.number is passed as a drawable resource id.
		Drawable drawable = context.getResources().getDrawable(
				item.number);
		holder.firstView.setBackgroundDrawable(drawable);
		holder.secondView.setText(item.text);
		return itemView;
	}
}
