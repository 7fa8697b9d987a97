/*
 * Shows a customer-service screen made of a title bar and a list with two fixed entries, drawn in
 * centred black text through BlackTextSimpleAdapter. Each onShow sets the title text and calls
 * bindViews, which builds a new adapter and attaches a ServiceItemClickListener that gets one
 * short code per entry.
 */
package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.BlackTextSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerFuWuExtendsSWGuiBase extends SWGuiBase {
	protected ListView listView=null;
	protected AdapterView.OnItemClickListener itemClickListener = null;
	protected int gravity = Gravity.CENTER;
	
	public CustomerFuWuExtendsSWGuiBase(Context context) {
		super(context);
	}
	
	public CustomerFuWuExtendsSWGuiBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	@Override
	public final void initView() {
		super.initView();
	}

	@Override
	public final void loadData() {
	}
	/**
	 * 设置列表内容.
	 */
	
	@Override
	public final void bindViews() {
		// Looked up only once; later bindViews calls reuse the stored list view.
		if (listView == null) {
			listView = (ListView) findViewById(R.id.customer_fuwu);
		}
		String[] names = {"客服热线", "营业部信息"};

		gravity = Gravity.CENTER;
		// Paired with names by position, so the first entry gets 0 and the second gets 2; both
		// arrays must keep the same length and order.
		short[] value = {0, (short) 2};

		// These locals shadow the fields; the adapter reads the local gravity, which was just
		// reset to centre.
		ListView listView = this.listView;
		int gravity = this.gravity;
		if (listView != null) {
			int count = names.length;
			List<Map<String, Object> > list = new ArrayList<Map<String, Object> >();
			for (int i = 0; i < count; ++i) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("r_column1", names[i]);
				list.add(map);
			}

			// A new adapter is built on every call, so the list is rebuilt each time the screen is
			// shown.
			BlackTextSimpleAdapter adapter = new BlackTextSimpleAdapter(this, getContext(), list,
					R.layout.clist_view,
					new String[] { "r_column1" },
					new int[] { R.id.r_column1 }
			);
			adapter.useBlackText();
			adapter.setGravity(gravity);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
		
		this.itemClickListener = new ServiceItemClickListener(this, value);
		this.listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public final void onShow() {
		super.onShow();
		if (titleBar != null) {
			TextView tv = (TextView) titleBar.findViewById(R.id.title_text);
			tv.setText("客户服务");
		}
		// Called after the title is set, so each show rebinds the list and its click listener.
		bindViews();
	}
}
