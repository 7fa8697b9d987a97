/*
 * Binds chat rows in which each item can fill two bubbles, the other party's (chartother) and the
 * user's own (chart), plus a service icon. getView reuses a row when one is passed in and keeps
 * its views and the item's texts in a ChartViewHolder stored as the view tag. It hides a bubble
 * whose text is empty and fills the bubbles that are shown.
 */
package cn.galvizo.uandme;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import java.util.List;
import java.util.Map;

final class ChartListAdapter  extends SimpleAdapter{

	
	/**
	 * Must be an Activity, because getView casts it to get a layout inflater.
	 */
	protected Context context =null;
	protected int layoutRes = 0;
	/**
	 * The same list handed to SimpleAdapter, read directly in getView.
	 */
	protected List items = null;
	
	public ChartListAdapter(Context context, List<? extends Map<String, ?>> data,
			String[] from, int[] to) {
		super(context, data , R.layout.item_mechart, from, to);
		 this.context = context;
		 layoutRes = R.layout.item_mechart;		
		 items = data;
	}

	
	
	public final  View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = null;
		
		if ( convertView == null) {
			// Inflated against parent without attaching it, as adapter rows must be.
			view = (LinearLayout)((Activity)context).getLayoutInflater().inflate(layoutRes, parent, false);
		} else {
			view =  (LinearLayout)convertView;
		} 		
		
		// A position past the end of the list returns the row unfilled.
		if (items != null && items.size() > position ) {
			Map item = (Map)items.get(position);
			if ( item != null) {				

				String chartother = item.get("chartother") + "";
				String chart =  item.get("chart") + "";
				String datetimeother = item.get("datetimeother") + "";
                // These read the same keys as chartother and chart, so the text shown is the same
                // string that was tested for emptiness.
                String  chartother_value = item.get("chartother") + "";				
				String  datetime_value =  item.get("datetime") + "";
				String  chart_value = item.get("chart") + "";
				String  servicename = item.get("service_name").toString();
				// service_name carries an image resource id as text; an empty value leaves -1,
				// which clears the icon below.
				int  service_name = -1;
				if( !servicename.equals(""))
				{
					 service_name = Integer.parseInt(servicename);
				}
				
				ChartViewHolder holder = (ChartViewHolder)view.getTag();
				
				// A new row looks up its views once, and later calls reuse them from the tag.
				if( holder == null ) {
					
					LinearLayout me_chart = (LinearLayout)view.findViewById(R.id.me_chart);
					LinearLayout other_chart = (LinearLayout)view.findViewById(R.id.other_chart);
					
					// 显示数据为空时不显示聊天对话框
					if ( chart.equals("") ) {
						me_chart.setVisibility(View.GONE);
					}
					
					if ( chartother.equals("") ) {
						other_chart.setVisibility(View.GONE);
					}
					
					holder = new ChartViewHolder();
					holder.meChart = me_chart;
					holder.otherChart = other_chart;
					holder.chart =chart;
					holder.chartOther =chartother;
					
					holder.dateTimeOther =datetimeother;
					holder.chartOtherText =chartother_value;
					holder.dateTime =datetime_value;
					holder.chartText =chart_value;
					
					holder.serviceIcon = (ImageView)view.findViewById(R.id.service_name);
					holder.dateTimeOtherView = (TextView)view.findViewById(R.id.show_date_time_other);
					holder.chartOtherView = (TextView)view.findViewById(R.id.show_chart_other);
					holder.dateTimeView = (TextView)view.findViewById(R.id.show_date_time);
					holder.chartView = (TextView)view.findViewById(R.id.show_chart);

					view.setTag(holder);
				} else {
					
					// A reused row may have had either bubble hidden for an earlier item, so each
					// call sets both bubbles to GONE or VISIBLE.
					if ( chart.equals("") ) {
						holder.meChart.setVisibility(View.GONE);
					} else {
						holder.meChart.setVisibility(View.VISIBLE);
					}
					
					if ( chartother.equals("") ) {
						holder.otherChart.setVisibility(View.GONE);
					}else
					{
						holder.otherChart.setVisibility(View.VISIBLE);
					}
					holder.chart =chart;
					holder.chartOther =chartother;

					holder.dateTimeOther =datetimeother;
					holder.chartOtherText =chartother_value;
					holder.dateTime =datetime_value;
					holder.chartText =chart_value;

				}				
				
				// A row whose item has no icon shows no image.
				if(  holder.serviceIcon != null && service_name != -1){
					holder.serviceIcon.setImageResource(service_name);
				} else if ( holder.serviceIcon != null ) {
					holder.serviceIcon.setImageDrawable(null);
				}
				
				/* 处理其他人的聊天内容 */
				if ( !holder.chartOther.equals("") ) {
					holder.dateTimeOtherView.setText(holder.dateTimeOther);// 时间
					holder.chartOtherView.setText(holder.chartOtherText);// 内容
				}
				
				/* 处理自己的聊天内容 */
				if( !holder.chart.equals("") ) {
					holder.dateTimeView.setText(holder.dateTime);// 时间
					holder.chartView.setText(holder.chartText);// 内容
				}
			}
		}
		return view;
	}
	
	
}
