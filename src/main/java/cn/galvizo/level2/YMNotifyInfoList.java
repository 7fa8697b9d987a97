/*
 * An activity that lists price alerts passed in as a List of NotifyItem under the "params" extra.
 * On each resume it builds one row per alert, with name, code and alert price, then the message,
 * then an empty third field. It binds the rows to the ListView through ListAdapter, with
 * NotifyItemClickListener handling item clicks. The activity finishes as soon as it is paused.
 */
package cn.galvizo.level2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import cn.galvizo.ctrl.ListAdapter;
import cn.galvizo.hy.main.R;
import com.galvizo.crypto.NotifyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YMNotifyInfoList extends Activity
{
	List infoList;
	protected static final String TAG = YMNotifyInfoList.class.getSimpleName();
	protected ListView listView = null;
	protected ListAdapter adapter = null;
	protected ArrayList listData = null;
	
	@Override
	public void finish()
	{
		super.finish();
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cstock_notifyinfolist);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	protected void onPause()
	{
		super.onPause();
		// Finishing on pause closes this screen whenever the user leaves it.
		finish();
	}
	
	protected void onResume()
	{
		super.onResume();
		
		Intent intent = null;
		Object extraObj = null;
		
		intent = this.getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			extraObj = intent.getSerializableExtra("params");
			// If the extra is not a List, listData keeps whatever an earlier resume built.
			if (extraObj instanceof List)
			{
				infoList = (List)extraObj;
				ArrayList list = new ArrayList();
				
				HashMap item = null;
				String code = null;
				String name = null;
				String alarmPrice = null;
				int size = (infoList == null ? 0 : infoList.size());
				String msg = null;
				for (int ix = 0; ix < size; ix++)
				{
					NotifyItem ni = (NotifyItem)infoList.get(ix);
					// Null entries are skipped, so the row count can be lower than the list size.
					if (ni != null)
					{
						code = ni.code;
						name = ni.name;
						alarmPrice = ni.price;
						msg = ni.message;
						item = new HashMap();
						
						// For example, name A, code 600000 and price 10.5 give "A(600000)
						// 预警价格：10.5".
						item.put("r_row1", name + "(" + code + ")" + "  预警价格：" + alarmPrice);
						item.put("r_row2", msg);
						item.put("r_row3", "");
						
						list.add(item);
					}
				}
				listData = list;
			}
			
			Log.d(TAG, "InitListData..." + listData);
		}
		
		// 获取ListView对象
		listView = (ListView)this.findViewById(R.id.info_list_content);
		
		if (listView != null)
		{
			// Empty means null or zero rows; in that case no new adapter is built.
			boolean emptyData = (!(listData != null && listData.size() != 0));
			
			if (!emptyData)
			{
				adapter = new ListAdapter(YMNotifyInfoList.this, listData, new String[] { "r_row1", "r_row2", "r_row3" },
						new int[] { R.id.r_row1, R.id.r_row2, R.id.r_row3 });
				adapter.setGravity();					
			}
			
			// An adapter from an earlier resume is bound again even if this resume produced no
			// rows.
			if (adapter != null)
			{
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new NotifyItemClickListener(YMNotifyInfoList.this));
			}
		}

	}
	
	protected void onStart()
	{
		super.onStart();
	}

}
