/*
 * Adapter that draws the info list's tab strip from owner.gridItems, a list of maps keyed item_id,
 * item_name and item_listener. Each getView call builds a new TextView and labels it with
 * item_name. The tab is highlighted when that name equals the current request's name, and the
 * stored click listener is attached.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.HashMap;

public final class ItemTabAdapter  extends BaseAdapter {
	final CBlockListInfo owner;
	
	Context context = null;

	public ItemTabAdapter(CBlockListInfo parent, Context context) {
		super();
		owner = parent;
		this.context = context;
	}

	public final int getCount() {
		int i = owner.gridItems.size();
		return i;
	}

	public final Object getItem(int position) {
		// Returns the boxed item_id as the item; a missing key would unbox null and throw.
		return ((Integer) ((HashMap) owner.gridItems.get(position))
				.get("item_id")).intValue();
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		TextView view1 = null;

		if(position < (owner.gridItems.size())) {
			view1 =  new TextView( owner.getContext());
			view1.setGravity(Gravity.CENTER);
			view1.setTextSize(StockUtil.textSize);
			view1.setMaxLines(1);
			view1.setBackgroundResource(R.drawable.shape81);
			view1.setPadding(2, 2, 2, 2);
			view1.setTextColor(StockUtil.textColor);
			
			HashMap map = (HashMap)owner.gridItems.get(position);

			if (map != null && map.size() > 0) {
				// Without a request, the tab stays blank: the text and listener are set only while
				// owner.request is non-null.
				if(owner.request != null) {
					view1.setText((String) map.get("item_name"));
					if (owner.request.getName().equals((String)map.get("item_name"))) {
						view1.setTextColor(StockUtil.selectedTextColor);
					}
					
					Object obj = map.get("item_listener");
					if (obj != null) {
						// A stored object that is not a View.OnClickListener throws
						// ClassCastException here, which is swallowed, leaving the tab without a
						// listener.
						try {
							view1.setOnClickListener((View.OnClickListener)obj);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		
		return view1;
	}
}
