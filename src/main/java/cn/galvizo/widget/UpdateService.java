/*
 * Runs the stock-quote app widget as a started service, with onStart acting on the intent's action
 * to page, refresh, switch layout or handle the repeating alarm. A refresh loads the saved
 * selection and has the block grid load quotes. applyQuotes turns those quotes into one BlockGroup
 * per row in the static items list, and updateWidgets binds the rows into RemoteViews and pushes
 * them to the EStockWidget provider. There are two layouts: an eight-row list with page arrows and
 * a page indicator, and a compact one-row form. The alarm's flag and interval are kept in the
 * "UpdateService" preferences, so scheduleAlarm sets a repeating alarm only when none is recorded.
 * items and quoteCache are static and are also read and cleared by RefreshReceiver.
 */
package cn.galvizo.widget;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CDaoActivity;
import cn.galvizo.level2.CStock;
import cn.galvizo.level2.ServiceBase;
import cn.galvizo.model.CacheHolder;
import cn.galvizo.model.Choice;
import cn.galvizo.model.DataReader;
import cn.galvizo.model.StockQuote;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.QuoteCell;
import cn.galvizo.widget.block.BlockGroup;
import cn.galvizo.widget.block.BlockItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class UpdateService extends ServiceBase
{
   /**
    * Created once in onCreate and registered there for connectivity changes; onDestroy unregisters
    * it.
    */
   private ConnectionReceiver connectivityReceiver;
   
	String refreshText = "刷新...";
	private int widgetId;	
	/**
	 * Source of quotes for refreshData; null until createBlockGrid runs, and released and nulled
	 * again in onDestroy.
	 */
	CBlockGrid blockGrid = null;
	
	/**
	 * Layout currently shown. updateWidgets compares it with the requested layout to detect a
	 * switch between list and compact forms.
	 */
	int layoutId = R.layout.app_widget_provider;
	
	/**
	 * Zero-based page of the list layout; pageCount is set by applyQuotes as the number of
	 * eight-row pages.
	 */
	protected int pageIndex = 0;
	protected int pageCount = 0;
	protected int firstIndex;
	/**
	 * First item shown by the compact layout; reset to 0 whenever that layout has just been
	 * switched to.
	 */
	protected int startIndex;
	
	/**
	 * One BlockGroup per widget row, in display order; rebuilt by applyQuotes and read by the
	 * static fillRows.
	 */
	static Vector items = new Vector<>();
	/**
	 * Maps a stock code, as a decimal string, to its latest StockQuote; pruned in applyQuotes once
	 * it exceeds 100 entries.
	 */
	static HashMap quoteCache = new HashMap<>();
	
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	private Thread styleThread;
	/**
	 * Milliseconds RefreshThread has waited on the current row of the compact layout; at 5000 it
	 * moves on to the next row.
	 */
	int rowsPerPage = 0;
	/**
	 * Set true by stopStyleThread and false just before a new RefreshThread starts.
	 */
	protected boolean stopped;
	/**
	 * While true, updateWidgets neither fills nor pushes the list layout.
	 */
	protected boolean busy;
	/**
	 * Set by refreshWidget; the next list-layout updateWidgets consumes it by starting a
	 * ProgressThread instead of drawing rows directly.
	 */
	private boolean pendingRefresh = false;

	/**
	 * Only clears the stored flag when the interval differs, so the next IMM_UPDATE_SERVICE start
	 * lets scheduleAlarm set the alarm again; e.g. stored 600000 with 180000 requested gives flag
	 * false and interval 180000.
	 */
	private void rescheduleAlarm(int time)
	{
		if (isAlarmSet(this) && getAlarmTime(this) != time)
		{
			saveAlarmState(this, false, time);			
		}
	}

	/**
	 * Keys in the "UpdateService" preferences file.
	 */
	public static String alarmFlagKey = "isUpdateAlarm";
	public static String alarmTimeKey = "UpdateAlarmTime";
	
	/**
	 * Holds the Date.getDay weekday (0-6) seen at the last start inside trading hours, not a
	 * calendar date.
	 */
	public static String lastUpdateDayKey = "UpdateDataLastDay";
	
	/**
	 * Does nothing while the flag says an alarm is set. A trigger time of 0 on the RTC clock is
	 * already past, so the first delivery comes at once and then repeats every time milliseconds.
	 */
	private static void scheduleAlarm(Context context, int time)
	{
		Log.d("UpdateService", "before updateservice time : " + getAlarmTime(context));

		if (!isAlarmSet(context))
		{
			Log.d("UpdateService", "updateservice time : " + time);

			Intent intent = new Intent("cn.galvizo.hy.main.widget.IMM_UPDATE_SERVICE").setPackage(context.getPackageName());
			// onDestroy builds an equal intent with request code 0, so its cancel matches this
			// alarm; setting again with the same PendingIntent replaces the earlier alarm.
			PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);        
	        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
	        alarmManager.setRepeating(AlarmManager.RTC, 0, time, pintent);
	        saveAlarmState(context, true, time);
		}
	}
	
	/**
	 * Eight rows of four view ids: name, then three quote values. Its row count is the page size
	 * used by the paging arithmetic and by applyQuotes.
	 */
	static final int[][] textIds = {
			{ R.id.appwidget_text_a1, R.id.appwidget_text_a2, R.id.appwidget_text_a3, R.id.appwidget_text_a4 },
			{ R.id.appwidget_text_b1, R.id.appwidget_text_b2, R.id.appwidget_text_b3, R.id.appwidget_text_b4 },
			{ R.id.appwidget_text_c1, R.id.appwidget_text_c2, R.id.appwidget_text_c3, R.id.appwidget_text_c4 },
			{ R.id.appwidget_text_d1, R.id.appwidget_text_d2, R.id.appwidget_text_d3, R.id.appwidget_text_d4 },
			{ R.id.appwidget_text_e1, R.id.appwidget_text_e2, R.id.appwidget_text_e3, R.id.appwidget_text_e4 },
			{ R.id.appwidget_text_f1, R.id.appwidget_text_f2, R.id.appwidget_text_f3, R.id.appwidget_text_f4 },
			{ R.id.appwidget_text_g1, R.id.appwidget_text_g2, R.id.appwidget_text_g3, R.id.appwidget_text_g4 },
			{ R.id.appwidget_text_h1, R.id.appwidget_text_h2, R.id.appwidget_text_h3, R.id.appwidget_text_h4 }
	};
	/**
	 * A single row; its length of 1 limits the compact layout to binding one group.
	 */
	private static final int[][] firstRowTextIds = { { R.id.appwidget_text_a1, R.id.appwidget_text_a2,
			R.id.appwidget_text_a3, R.id.appwidget_text_a4 } };

	/**
	 * Draws the widget from items in the requested layout. A layout change first pushes the
	 * current layout with its frame hidden, then starts from a fresh RemoteViews for the new one.
	 * The list form either hands off to ProgressThread or binds rows, lines, arrows, indicator and
	 * buttons; the compact form binds one group plus the style button.
	 */
	void updateWidgets(Context context, AppWidgetManager widgets, int layout)
	{
		// Cached before the null checks so refreshWidget can push to the same manager later.
		m_manager = widgets;
		if (items == null ||  context == null || widgets == null) { return; }

		RemoteViews updateViews = newRemoteViews(this);

		boolean refreshLayout = false;
		if (layoutId != layout) {
			updateViews.setViewVisibility(R.id.app_widget_provider_frame, View.GONE);
			widgets.updateAppWidget(new ComponentName(context, EStockWidget.class), updateViews);
			layoutId = layout;
			updateViews = new RemoteViews(context.getPackageName(), layoutId);
			refreshLayout = true;
		}

		if (layout == R.layout.app_widget_provider) {
			int count = items.size();
			if (count > 0)	
			{
				// The flag is cleared right after the thread starts, so only the first redraw
				// after refreshWidget takes this path.
				if (pendingRefresh) {				
					ProgressThread thread = new ProgressThread(this, updateViews, widgets, context, count);
					thread.start();
					pendingRefresh = false;
				} else {
					if (!busy) {
						// The literal 0 makes fillRows bind the groups at positions 0 to 7 of
						// items.
						fillRows(context, 0, updateViews, count);
						
						if (layoutId == R.layout.app_widget_provider) {
							setLineVisibility(updateViews);
							setPageArrows(updateViews);
						}
						
						setPageIndicator(updateViews);
						
						bindClickIntents(updateViews);

						widgets.updateAppWidget(new ComponentName(context, EStockWidget.class), updateViews);
					}
				}
	
			}
		} else {
			int count = items.size();
			if (count > 0)	{
				if (refreshLayout)	{
					// textIds.length * 0 is 0, so a fresh switch starts the compact view at the
					// first item.
					startIndex = textIds.length * 0;
				}
	
				// firstRowTextIds.length is 1, so this loop binds at most the single group at
				// startIndex.
				for (int i = startIndex; i < startIndex + firstRowTextIds.length && i < count; ++i) {
					BlockGroup group = (BlockGroup)items.get(i);
					if (group != null) {
						group.bindFixedTexts(updateViews);
						// Click intents are bound only when the group's first item exists and is
						// not equal to "".
						if (group.getItems() != null && group.getItems().get(0)!= null && !group.getItems().get(0).equals(""))	{
							group.bindFixedClickIntents(context, updateViews);
						}	
					}
				}
					
				if (layoutId == R.layout.app_widget_provider) {
					setLineVisibility(updateViews);
				}
					
				// Register an onClickListener
				Intent intent = new Intent(context, UpdateService.class);	
				intent.setAction("cn.galvizo.hy.main.widget.changestyle");
				intent.putExtra("appwidgetid", widgetId);
				
				// Same request code and flags as the list layout's style button, so both resolve
				// to one PendingIntent with this action.
				PendingIntent pen = PendingIntent.getService(context, 0, intent, 0);
				updateViews.setOnClickPendingIntent(R.id.widget_title_right, pen);
				
				widgets.updateAppWidget(new ComponentName(context, EStockWidget.class), updateViews);
			}			
		}
	}
	
	/**
	 * Rebuilds stocks from the cached record named recordName; leaves stocks untouched when nothing is cached
	 * and closes the database handle in all cases.
	 */
	private void loadData(Context context, String recordName, Vector stocks)
	{
		// Insertion direction: 0 undecided, 1 append to the end, -1 insert at the front.
		int order = 0;
		if (database == null)	{
			database = new CacheHolder(context, "emstock.db", "estock");
		}
		
		if (database != null)
		{
			try
			{
				byte[] buffer = database.reload(recordName);		
				
				if (buffer != null)
				{
					stocks.removeAllElements();
					
					DataReader dis = new DataReader(recordName, buffer);				
					// The leading string is read only to advance the reader; the loop overwrites
					// it.
					String str = dis.readString();
					
					int offset = dis.readInt();
					int code = dis.readInt();
					int named = 0;
					int n = 0;
					int idx = 0;
					// Two formats. If the first code is -1, a count follows, then entries of a
					// code plus a name. Otherwise that first value is itself a stock, stored at
					// index 0, and the rest are bare 4-byte codes.
					if (code <= 0 && code == -1)
					{
						n = dis.readInt();
						named = 1;
					}
					else
					{
						Choice choice = new Choice(code, "");
						stocks.insertElementAt(choice, 0);
						// The entry count comes from the byte length; e.g. a 48-byte buffer with
						// offset 8 gives n = 10, and idx = 1 counts the stock already inserted.
						n = (buffer.length - offset) / 4;
						named = 0;
						idx = 1;
					}
					 
					// Stops at n entries or when the reader runs out, whichever comes first.
					for (int i = idx; i < n && dis.available() > 0; i++)
					{
						code = dis.readInt();
						str = "";
						
						if (named != 0) {
							str = dis.readString();
						}
						
						// 第一个代码决定插入方向
						if (order == 0) {
							// The first code read here fixes the direction. Codes A (header), B, C
							// with B non-zero give order -1, so the list grows [A], [B, A], [C, B,
							// A].
							if (code == 0) {
								order = 1;
							} else {
								order = -1;
							}
						}
						
						// Zero codes set the direction but are never stored.
						if (code != 0) {
							if (order > 0) {
								stocks.addElement(new Choice(code, str));
							} else {
								stocks.insertElementAt(new Choice(code, str), 0);
							}
						}						
					}
					
					dis.close();
				}
			}
			catch (Exception x)	{
				// Errors are only printed; since stocks was emptied before parsing, it may hold a
				// partial list.
				x.printStackTrace();
			}
			finally	{
				// Nulling the handle makes the next call open a new CacheHolder.
				database.release();
				database = null;
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}	
	
	private static void saveAlarmState(Context context, boolean alarmSet, int interval)	{
		SharedPreferences share = context.getSharedPreferences("UpdateService", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(alarmFlagKey, alarmSet);
		editor.putInt(alarmTimeKey, interval);		
		// commit writes synchronously, so isAlarmSet and getAlarmTime see the new values as soon
		// as this returns.
		editor.commit();
	}
	
    void setPageIndicator(RemoteViews updateViews)
	{
		// Shown one-based; pageIndex 0 with pageCount 2 reads "1/2".
		int text = pageIndex + 1;
		updateViews.setTextViewText(R.id.widget_bottom_5, (String)(text + "/" + pageCount));
		updateViews.setTextColor(R.id.widget_bottom_5, StockUtil.textColor);
	}
	
	static void setStatusText(RemoteViews updateViews, String text)
	{
		updateViews.setTextViewText(R.id.widget_bottom_4, text);
		updateViews.setTextColor(R.id.widget_bottom_4, StockUtil.textColor);
	}
	
	/**
	 * Rebuilds items from quotes; quoteCount is how many quotes to use, capped at stocks.length.
	 */
	void applyQuotes(StockQuote[] stocks, int quoteCount)
	{
		if (stocks != null && items != null)
		{
			int rowCount = stocks == null ? 0 : stocks.length;
			
			// 删除旧的数据
			if (UpdateService.quoteCache != null)
			{
				// Pruning removes only numeric keys whose code is missing from the current
				// selection, and it is skipped when selectedStocks is null.
				if (quoteCache.size() > 100)
				{
					Set set = quoteCache.entrySet();
					Iterator iterator = set.iterator();
					while(iterator.hasNext()) {
					   Map.Entry mapentry = (Map.Entry)iterator.next();
					   String key = (String)mapentry.getKey();
					   if (StockUtil.isDigits(key))
					   {
						  int code = Integer.valueOf(key);
							if (StockUtil.selectedStocks != null &&
								StockUtil.indexOfStockId(StockUtil.selectedStocks, code) < 0)
							{
								iterator.remove();
							}
					   }
					}
				}
				
				// 更新HASH表
				for (int i = 0; i < rowCount; ++i)	{
					// A newer quote for the same code replaces the cached one.
					quoteCache.put(stocks[i].code + "", stocks[i]);
				}
			}
			
			items.removeAllElements();
			
			int count = (StockUtil.selectedStocks == null ? 0 : StockUtil.selectedStocks.size());
			// Rounds up to whole pages of eight; 13 selected stocks give 1 page plus a remainder
			// of 5, so pageCount is 2.
			int pageCount = count / textIds.length;
			if ((count % textIds.length) != 0) {
				pageCount++;
			}
			this.pageCount = pageCount;
				
			// Caps the count so the loop never indexes past the array.
			if (stocks.length < quoteCount)	{
				quoteCount = stocks.length;
			}
			
			int stockId = 0;
			QuoteCell params = new QuoteCell(new Paint());
			for (int i = 0; i < quoteCount; ++i)
			{
				// Each quote takes the row slot of its position within a page; quote 10 lands in
				// row 2 of page 1.
				int item = i % textIds.length;

				// 当代码有效时
				if (stocks[i] != null && stocks[i].code != 0)
				{
					params.market = stocks[i].code;					
					// A single QuoteCell is reused for every row, so market, threshold, type and
					// value are all set again before each getText and getColor call.
					params.threshold = stocks[i].lastClose;
					
					BlockGroup group = new BlockGroup();
					group.setGoodsId(stocks[i].code);
					stockId = stocks[i].code;
					
					// Fill Content
					if (stocks[i].stockName == null || stocks[i].stockName.length() == 0) {
						// With no name, the display text comes from QuoteCell type -2 using the
						// code.
						params.type = -2;
						params.value = stocks[i].code;
						group.addItem(new BlockItem(textIds[item][0], params.getText(), params.getColor()));
					} else {
						group.addItem(new BlockItem(textIds[item][0], stocks[i].stockName, StockUtil.textColor));
						StockUtil.updateNames(stocks[i].code, stocks[i].stockName, "");
					}

					// Columns 1-3 take the values QuoteCell formats for types 2, 42 and 41 of the
					// same quote.
					params.type = 2;
					params.value = stocks[i].getValue(params.type);
					group.addItem(new BlockItem(textIds[item][1], params.getText(), params.getColor()));

					params.type = 42;
					params.value = stocks[i].getValue(params.type);
					group.addItem(new BlockItem(textIds[item][2], params.getText(), params.getColor()));

					params.type = 41;
					params.value = stocks[i].getValue(params.type);
					group.addItem(new BlockItem(textIds[item][3], params.getText(), params.getColor()));
					items.add(group);
				}
				else
				{
					// A null quote or one with code 0 still takes a row, shown as four blank
					// texts, so later rows keep their positions.
					BlockGroup group = new BlockGroup();

					// Fill Content
					group.addItem(new BlockItem(textIds[item % textIds.length][0], "", StockUtil.textColor));
					group.addItem(new BlockItem(textIds[item % textIds.length][1], "", StockUtil.textColor));
					group.addItem(new BlockItem(textIds[item % textIds.length][2], "", StockUtil.textColor));
					group.addItem(new BlockItem(textIds[item % textIds.length][3], "", StockUtil.textColor));
					items.add(group);
				}
			}

			// 当值最后一组为不满的内容时
			for (int i = quoteCount; i < textIds.length; ++i)
			{
				// Runs only when fewer than eight quotes were used, filling out the first page
				// with blank rows; 3 quotes leave rows 3 to 7 blank, and those rows carry the last
				// valid stock's code.
				BlockGroup group = new BlockGroup();
				group.setGoodsId(stockId);
				// Fill Content
				group.addItem(new BlockItem(textIds[i % textIds.length][0], "", StockUtil.textColor));
				group.addItem(new BlockItem(textIds[i % textIds.length][1], "", StockUtil.textColor));
				group.addItem(new BlockItem(textIds[i % textIds.length][2], "", StockUtil.textColor));
				group.addItem(new BlockItem(textIds[i % textIds.length][3], "", StockUtil.textColor));
				items.add(group);
			}			
		}
	}		

	protected static boolean isRefreshAction(String action)	{
		// Exact match on the widget refresh action, shared by the registered receiver and onStart.
		return action.equals("cn.galvizo.hy.main.widget.refresh");
	}
	
	private void refreshLayout(int layoutId)
	{
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		// Goes through the manager for this context, so redraws also work before updateWidgets has
		// stored m_manager.
		updateWidgets(this, manager, layoutId);
	}

	public static void requestRefresh(Context context)
	{
		// Starting the service with this action reaches onStart's refresh branch, which creates
		// the grid if needed and calls refreshData.
		Intent i = new Intent(context, UpdateService.class);
		i.setAction("cn.galvizo.hy.main.widget.refresh");
		context.startService(i);
	}
	
	// Fill values for widget rows
	static void fillRows(Context context, int pageIndex, RemoteViews updateViews, int itemCount) {
		// Rows of one page; pageIndex 1 with eight rows binds positions 8 to 15, limited by
		// itemCount and by items.size().
		int topIndex = UpdateService.textIds.length * pageIndex;
		int start = topIndex;
		for (int i = start; i < (pageIndex + 1) * UpdateService.textIds.length && i < itemCount; i++) {
			if (items != null && i < items.size()) {
				BlockGroup group = (BlockGroup)items.get(i);
				if (group != null) {
					group.bindTexts(updateViews);					
					// Only groups carrying a non-zero goods id get click intents.
					if (group.getItems() != null && group.getGoodsId() != 0) {
						group.bindClickIntents(context, updateViews);
					}
				}
			}
		}		
	}
	
	void bindClickIntents(RemoteViews updateViews)
	{
		Application app = this.getApplication();
		ComponentName me = new ComponentName(app, UpdateService.class);

		// All four service PendingIntents use request code 0; their actions differ, so they stay
		// distinct and FLAG_UPDATE_CURRENT refreshes only each one's own extras.
		Intent i = new Intent("cn.galvizo.hy.main.widget.refreshdata");
		i.setComponent(me);
		i.putExtra("appwidgetid", widgetId);
		updateViews.setOnClickPendingIntent(R.id.widget_bottom_4,
				PendingIntent.getService(app, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));

		i = new Intent("cn.galvizo.hy.main.widget.prepage");
		i.setComponent(me);
		i.putExtra("appwidgetid", widgetId);
		updateViews.setOnClickPendingIntent(R.id.widget_bottom_1,
				PendingIntent.getService(app, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));

		i = new Intent("cn.galvizo.hy.main.widget.nextpage");
		i.setComponent(me);
		i.putExtra("appwidgetid", widgetId);
		updateViews.setOnClickPendingIntent(R.id.widget_bottom_2,
				PendingIntent.getService(app, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
		
		// Register an onClickListener
		i = new Intent("cn.galvizo.hy.main.widget.changestyle");
		i.setComponent(me);
		i.putExtra("appwidgetid", widgetId);
		updateViews.setOnClickPendingIntent(R.id.widget_title_right,
				PendingIntent.getService(app, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
		
		// Parameters that CDaoActivity receives under the "params" extra when the widget_bottom_3
		// button is pressed.
		Bundle params = new Bundle();
		params.putInt("blockid", R.layout.cstock_addzxg);
		params.putInt("goodsid", 0);
		params.putString("goodsname", "");
		params.putString("name", "stockwidget://goodsid=0");

		Intent intent = new Intent(app, CDaoActivity.class);
		intent.setAction("stockwidget://goodsid=0");
		intent.putExtra("params", params);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pen = PendingIntent.getActivity(app, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.widget_bottom_3, pen);
	}

	void createBlockGrid(Context context)	{
		blockGrid = new WidgetBlockGrid(this, context);				
	}
	
	
	void setPageArrows(RemoteViews updateViews)
	{
		// Both arrows are reset to the plain icons first, so an arrow whose page no longer exists
		// does not keep its highlighted image.
		updateViews.setImageViewResource(R.id.widget_bottom_1, R.drawable.ic_action_left_n);
		updateViews.setImageViewResource(R.id.widget_bottom_2, R.drawable.ic_action_right_n);
		
		if (hasPrevPage())
			updateViews.setImageViewResource(R.id.widget_bottom_1, R.drawable.ic_action_left_h);
		if (hasNextPage())
			updateViews.setImageViewResource(R.id.widget_bottom_2, R.drawable.ic_action_right_h);
	}
	
	private RemoteViews newRemoteViews(Context context)	{
		return new RemoteViews(context.getPackageName(), layoutId);
	}

	/**
	 * Reloads settings and, when CStock is not yet initialized, the cached selection. It has the
	 * grid reopen and load, rebuilds items from the grid's quotes and redraws in the current
	 * layout.
	 */
	final void refreshData()
	{
		// 加载分组数据
		loadSettings(this);
		if (!CStock.initialized) {
			loadData(this, "ZXGNAME", StockUtil.selectedStocks);
		}

		SharedPreferences share = getSharedPreferences("EStockWidget", Context.MODE_PRIVATE);
		boolean started = share.getBoolean("isStarted", false);
		// Both branches reload the grid whenever widgetId is above the -1000000 sentinel; the
		// started flag and grid presence only choose which branch runs.
		String msg = (blockGrid != null && started && widgetId > -1000000) + " block " + blockGrid + " started " + started + " m_widgetId > INVALID_WIDGET_ID " + (widgetId > -1000000);
		if (blockGrid != null && started && widgetId > -1000000) {
			blockGrid.openAt(null, (short)12, "", (short)0);
			blockGrid.onRelease();
			blockGrid.loadData();						
		} else if (widgetId > -1000000) {
			blockGrid.openAt(null, (short)12, "", (short)0);
			blockGrid.onRelease();
			blockGrid.loadData();			
		} 
				
		// Uses the grid's own count, which applyQuotes caps at the array length.
		applyQuotes(blockGrid.items, blockGrid.itemCount);
		
		redraw();
	}

	void setLineVisibility(RemoteViews updateViews) {
		for (int i = 0; i < lineIds.length; ++i) {
			// Starts with every separator shown, then hides the unused ones on the last page.
			updateViews.setViewVisibility(lineIds[i], View.VISIBLE);
		}
		
		// 后面没有下页了
		if (!hasNextPage()) {
			int size = StockUtil.selectedStocks.size() % 8;
			if (size != 0) {
				int i = 0;
				for (i = 0; i < size; ++i) {
					updateViews.setViewVisibility(lineIds[i], View.VISIBLE);
				}

				for (; i < lineIds.length; ++i) {
					updateViews.setViewVisibility(lineIds[i], View.INVISIBLE);
				}
			}
		}		
	}
	
	/**
	 * Set by updateWidgets; while it is null, refreshWidget skips the blanking push.
	 */
	private AppWidgetManager m_manager;
	final void refreshWidget() {
		if (layoutId == R.layout.app_widget_provider) {
			// Pushes an unfilled view of the list layout at once, and has the redraw that
			// refreshData ends with go through ProgressThread.
			pendingRefresh = true;
			RemoteViews updateViews = newRemoteViews(this);
			if (m_manager != null && updateViews != null) {
				m_manager.updateAppWidget(new ComponentName(this, EStockWidget.class), updateViews);
			}
		}
		refreshData();
	}
	
	final void redraw()	{	
		// Redraws in whichever layout is current, so no layout switch happens.
		refreshLayout(layoutId);		
	}
	
	private static int getAlarmTime(Context context) {
		return (context != null ? 
				context.getSharedPreferences("UpdateService", Context.MODE_PRIVATE).getInt(alarmTimeKey, 0) : 
					0);
	}

	private static boolean isAlarmSet(Context context) {
		return (context != null ? 
				context.getSharedPreferences("UpdateService", Context.MODE_PRIVATE).getBoolean(alarmFlagKey, false) 
				: false);
	}
	
	private boolean hasPrevPage()	{
		return pageIndex != 0;
	}
	
	private boolean hasNextPage()	{
		// Pages run from 0 to pageCount - 1; with pageCount 2 only page 0 has a next page, and
		// with pageCount 0 none does.
		return pageIndex < pageCount - 1;
	}
	
	private void stopStyleThread()	{
		if (styleThread != null) {
			// Only raises the flag and drops the reference; the thread object is not interrupted
			// here.
			stopped = true;						
			styleThread = null;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// 加载分组数据
		loadSettings(this);
		// Loads the saved selection unconditionally at creation, unlike refreshData, which checks
		// CStock.initialized.
		loadData(this, "ZXGNAME", StockUtil.selectedStocks);
	
		// 加载Applyquotes
		StockQuote[] stocks = null;
		// Placeholder quotes carry only each stock's id and name, so the rows show names before
		// any data is loaded.
		if (StockUtil.selectedStocks != null && StockUtil.selectedStocks.size() > 0) {
			int stockLen = StockUtil.selectedStocks.size();
			stocks = new StockQuote[stockLen];
			
			for (int i = 0; i < stockLen; ++i) {
				Choice item = (Choice)StockUtil.selectedStocks.elementAt(i);
				stocks[i] = new StockQuote(item.id, item.name);
			}
		}
		
		applyQuotes(stocks, StockUtil.selectedStocks.size());
		
		if (blockGrid == null) {
			createBlockGrid(this);
		}
	
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.galvizo.hy.main.widget.refresh");				
		// Refresh broadcasts reach RefreshReceiver; a started intent with the same action is
		// handled in onStart.
		this.registerReceiver(refreshReceiver, filter);

		// Broadcast Receiver 
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (connectivityReceiver == null) {
			connectivityReceiver  = new ConnectionReceiver(this);
		}
		this.registerReceiver(connectivityReceiver, mFilter);		   
	}
	
	@Override
	public void onDestroy() {
		stopStyleThread();		
		// Both receivers were registered in onCreate, so this pairs each registration with its
		// unregistration.
		this.unregisterReceiver(refreshReceiver);
		this.unregisterReceiver(connectivityReceiver);
		
		if (blockGrid != null)
		{
			blockGrid.onRelease();
			blockGrid = null;
		}

		PendingIntent pintent;
		Intent intent = new Intent("cn.galvizo.hy.main.widget.IMM_UPDATE_SERVICE").setPackage(getPackageName());
		// Built like the one in scheduleAlarm, so it compares equal and cancel removes that alarm.
		pintent = PendingIntent.getService(this, 0, intent, 0);        
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE); 
		alarmManager.cancel(pintent);
		// Recording the flag as false lets a later scheduleAlarm set the alarm again.
		saveAlarmState(this, false, 600000);
		if (quoteCache != null)	{
			quoteCache.clear();
		}
		super.onDestroy();
	}

	private static final int[] lineIds = {
		R.id.appwidget_line_0, R.id.appwidget_line_1, R.id.appwidget_line_2,
		R.id.appwidget_line_3, R.id.appwidget_line_4, R.id.appwidget_line_5,
		R.id.appwidget_line_6
	};
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Because this nulls styleThread on every start, the changestyle branch always builds a
		// new RefreshThread, so start is never called twice on one thread.
		stopStyleThread();

		boolean isTradingDay = false;
		Date date = Calendar.getInstance().getTime();
		int day = date.getDay();
		// kkmm gives hours 1-24 and minutes as one number; 14:35 becomes 1435, and 12:30 falls
		// outside both windows.
		int time = Integer.valueOf(new SimpleDateFormat("kkmm").format(date));
		if (((time >= 900 && time <= 1200) || (time >= 1300 && time <= 1600)))	{
			// 当更新日期变化时
			int lastDay = (this == null ? 0 : this.getSharedPreferences("UpdateService", Context.MODE_PRIVATE).getInt(lastUpdateDayKey, 0));
			if (lastDay != day) {
				if (blockGrid != null) {
					// An unloaded grid makes the next IMM_UPDATE_SERVICE start refresh even
					// outside trading days.
					blockGrid.loaded = false;
				} else {
					createBlockGrid(this);
				}
				
				SharedPreferences share = getSharedPreferences("UpdateService", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putInt(lastUpdateDayKey, day);
				editor.commit();
			}
			
			// Date.getDay(): 0 = Sunday, 6 = Saturday
			if (day == 0 || day == 6) {
				// Weekends and times outside the window poll every 10 minutes; trading hours on
				// weekdays poll every 3 minutes.
				isTradingDay = false;
				rescheduleAlarm(10 * 60 * 1000);
			} else {
				isTradingDay = true;
				rescheduleAlarm(3 * 60 * 1000);
			}
		} else {
			isTradingDay = false;
			rescheduleAlarm(10 * 60 * 1000);
		}
	
		
		String action = "";
		if (intent != null) {		
			action = intent.getAction();
			// The intent's widget id is adopted only while the field holds the -1000000 sentinel.
			if (widgetId == -1000000)
				widgetId = intent.getIntExtra("appwidgetid", -1000000);
		}
		
		String msg = " checkDateTime : " + isTradingDay + "  onStart() " + action + "  id : " + widgetId + " block : " + blockGrid + "   service : " + this;
		if (action != null && action.equals("cn.galvizo.hy.main.widget.prepage")) {
			if (hasPrevPage())
			{
				// hasPrevPage already excludes page 0, so the wrap applies only to an out-of-range
				// index; pageIndex 3 with pageCount 2 becomes 1, otherwise the index just
				// decrements.
				if (pageIndex == 0 || pageIndex >= pageCount)
					pageIndex = pageCount - 1;
				else
					--pageIndex;				
				
				if (blockGrid != null) {
					refreshWidget();
				} 			
			}						
		} else if (action != null && action.equals("cn.galvizo.hy.main.widget.nextpage")) {
			if (hasNextPage()) {
				// hasNextPage keeps the index below the last page, so the reset to 0 applies only
				// to a negative index; pageIndex 0 with pageCount 3 becomes 1.
				if (pageIndex >= pageCount -1 || pageIndex < 0)
					pageIndex = 0;
				else
					++pageIndex;				
				
				if (blockGrid != null) {
					refreshWidget();
				}
			}			
		} else if (action != null && action.equals("cn.galvizo.hy.main.widget.requestdata")) {
			refreshWidget();
		} else if (action != null && action.equals("cn.galvizo.hy.main.widget.refreshdata")) {
			refreshWidget();
		} else if (action != null && action.equals("cn.galvizo.hy.main.widget.refresh")) {
			if (blockGrid == null) { createBlockGrid(this); }			
			refreshData();
			return;
		} else if (action != null && action.equals("cn.galvizo.hy.main.widget.changestyle")) {
			int layoutId = this.layoutId;
			// Toggles between the list and compact layouts; refreshLayout draws the new one before
			// the thread starts.
			refreshLayout(this.layoutId == R.layout.app_widget_provider ? R.layout.app_widget_provider_one : R.layout.app_widget_provider);
			
			if (styleThread == null) {
				styleThread = new RefreshThread(this);
			}
			
			stopped = false;
			styleThread.start();
		} else if (action != null && action.equals("cn.galvizo.hy.main.widget.zxgset")) {
			// Nothing		
		} else if (action != null && action.equals("cn.galvizo.hy.main.widget.IMM_UPDATE_SERVICE")) {
			// Refetches during trading days or when the grid has not loaded, but always redraws;
			// scheduleAlarm then sets the alarm only if the stored flag was cleared.
			if (blockGrid != null && (isTradingDay || !blockGrid.loaded)) {				
				refreshWidget();
			}
			
			redraw();
			if (isTradingDay) {
				scheduleAlarm(this, 3 * 60 * 1000);
			} else {
				scheduleAlarm(this, 10 * 60 * 1000);
			}
		}
	}	
}
