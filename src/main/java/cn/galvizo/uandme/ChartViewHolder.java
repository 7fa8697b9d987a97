/*
 * Holds one chat row's views and texts so a reused row view can be refilled without looking its
 * children up again.
 */
package cn.galvizo.uandme;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 聊天记录一行的视图和内容（ChartListAdapter 放在行视图的 tag 中）
 */
final class ChartViewHolder {

	// 自己和对方的聊天气泡
	LinearLayout meChart;
	LinearLayout otherChart;

	String chart;
	String chartOther;
	String dateTimeOther;
	String chartOtherText;
	String dateTime;
	String chartText;

	ImageView serviceIcon;
	TextView dateTimeOtherView;
	TextView chartOtherView;
	TextView dateTimeView;
	TextView chartView;
}
