/*
 * Acts as the home-screen provider for a stock watch-list widget, sharing its state through static
 * fields of StockUtil. loadSettings decodes the stored "Setting" record into those fields, trims
 * some of them and replaces the account name with the Wi-Fi hardware address. onEnabled rebuilds
 * the selected-stock list from the "ZXGNAME" record. The update callbacks then either show the
 * login layout or start the update service, depending on whether that list is empty. The
 * CacheHolder is opened and released inside each call that uses it.
 */
package cn.galvizo.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.CacheHolder;
import cn.galvizo.model.Choice;
import cn.galvizo.model.DataReader;

import java.util.Vector;

public class EStockWidget extends AppWidgetProvider {

	/**
	 * Eight rows of four view ids each: row r, column c holds text view letter (a + r), number (c
	 * + 1).
	 */
	protected static final int[][] textIdGrid = {
			{ R.id.appwidget_text_a1, R.id.appwidget_text_a2, R.id.appwidget_text_a3, R.id.appwidget_text_a4 },
			{ R.id.appwidget_text_b1, R.id.appwidget_text_b2, R.id.appwidget_text_b3, R.id.appwidget_text_b4 },
			{ R.id.appwidget_text_c1, R.id.appwidget_text_c2, R.id.appwidget_text_c3, R.id.appwidget_text_c4 },
			{ R.id.appwidget_text_d1, R.id.appwidget_text_d2, R.id.appwidget_text_d3, R.id.appwidget_text_d4 },
			{ R.id.appwidget_text_e1, R.id.appwidget_text_e2, R.id.appwidget_text_e3, R.id.appwidget_text_e4 },
			{ R.id.appwidget_text_f1, R.id.appwidget_text_f2, R.id.appwidget_text_f3, R.id.appwidget_text_f4 },
			{ R.id.appwidget_text_g1, R.id.appwidget_text_g2, R.id.appwidget_text_g3, R.id.appwidget_text_g4 },
			{ R.id.appwidget_text_h1, R.id.appwidget_text_h2, R.id.appwidget_text_h3, R.id.appwidget_text_h4 } };

	/**
	 * Holds only the first row of textIdGrid.
	 */
	protected static final int[][] textIdRow = { { R.id.appwidget_text_a1, R.id.appwidget_text_a2, R.id.appwidget_text_a3,
			R.id.appwidget_text_a4 } };
	/**
	 * These are static, so every provider instance in the process shares the same paging values.
	 */
	protected static int pageIndex = 0;
	protected static int pageCount = 0;

	/**
	 * Created on demand and released and nulled in a finally block, so no open helper is kept
	 * between callbacks.
	 */
	protected CacheHolder dbHelper = null;

	/**
	 * Returns true only when a non-empty record is parsed without an exception. Fields assigned
	 * before a failure keep their new values.
	 */
	private boolean loadSettings(Context context) {
		boolean ret = false;
		if (dbHelper == null)
			dbHelper = new CacheHolder(context, "emstock.db", "estock");
		if (dbHelper != null) {
			byte[] v = this.dbHelper.getStore().load("Setting");
			try {
				if (v != null && v.length > 0) {
					DataReader dr = new DataReader("", v);
					// The leading string and int are read only to move past them.
					dr.readString();
					dr.readInt();
					String tmp = dr.readString();
					// The record comes in two layouts. If the third field is "x", the fields
					// follow in this order; otherwise that field is itself the server index and
					// the fields follow in the reverse order. Each guarded field is optional, so a
					// shorter record leaves the remaining settings at their current values.
					if (tmp.equals("x")) {
						if (dr.available() > 0)
							StockUtil.quoteMode = dr.readInt();
						if (dr.available() > 0)
							StockUtil.homeLayout = dr.readInt();
						if (dr.available() > 0)
							StockUtil.phoneNumber = dr.readString();
						if (dr.available() > 0)
							StockUtil.shortName = dr.readString();
						if (dr.available() > 0)
							StockUtil.accountLevel = dr.readInt();
						if (dr.available() > 0)
							StockUtil.serverIndex = dr.readInt();
						if (dr.available() > 0)
							StockUtil.accountType = dr.readShort();
						if (dr.available() > 0)
							StockUtil.accountName = dr.readString();
						if (dr.available() > 0)
							StockUtil.lastMode = dr.readInt();
						if (dr.available() > 0)
							StockUtil.tradeMode = dr.readInt();
						if (dr.available() > 0)
							StockUtil.tradeSubMode = dr.readInt();
						if (dr.available() > 0)
							if (dr.readInt() == 1)
								StockUtil.showHint = true;
							else
								StockUtil.showHint = false;
						// The stock count is followed by that many code strings. For example, k =
						// 3 clears the list and appends the next three strings in record order.
						int k = dr.readInt();
						if (StockUtil.stockCodes != null && k > 0)
							StockUtil.stockCodes.clear();
						for (int i = 0; i < k; i++)
							StockUtil.stockCodes.add(dr.readString());
						if (dr.available() > 0)
							StockUtil.updateCounter = dr.readInt();
						if (dr.available() > 0)
							StockUtil.shortcutCount = dr.readInt();
					} else {
						// A third field that is neither "x" nor a number throws here; the
						// exception is caught below and the method returns false.
						StockUtil.serverIndex = Integer.parseInt(tmp);
						StockUtil.updateCounter = dr.readInt();
						int k = dr.readInt();
						// As in the other layout, a count of zero keeps the existing list and a
						// positive count replaces it.
						if (StockUtil.stockCodes != null && k > 0)
							StockUtil.stockCodes.clear();
						for (int i = 0; i < k; i++)
							StockUtil.stockCodes.add(dr.readString());
						if (dr.available() > 0)
							StockUtil.tradeSubMode = dr.readInt();
						if (dr.available() > 0)
							StockUtil.tradeMode = dr.readInt();
						if (dr.available() > 0)
							StockUtil.lastMode = dr.readInt();
						if (dr.available() > 0)
							StockUtil.accountName = dr.readString();
						if (dr.available() > 0)
							StockUtil.accountType = dr.readShort();
						// A trailing server index, when present, overrides the one just parsed
						// from the third field.
						if (dr.available() > 0)
							StockUtil.serverIndex = dr.readInt();
						if (dr.available() > 0)
							StockUtil.accountLevel = dr.readInt();
						if (dr.available() > 0)
							StockUtil.shortName = dr.readString();
						if (dr.available() > 0)
							StockUtil.phoneNumber = dr.readString();
						if (dr.available() > 0)
							StockUtil.homeLayout = dr.readInt();
						if (dr.available() > 0)
							StockUtil.quoteMode = dr.readInt();
					}
					// Null becomes empty and long values are truncated. For example, a
					// 13-character phone number keeps its first 11 characters, and a name is cut
					// to 6.
					if (StockUtil.phoneNumber == null)
						StockUtil.phoneNumber = "";
					else if (StockUtil.phoneNumber.length() > 11)
						StockUtil.phoneNumber = StockUtil.phoneNumber.substring(0, 11);
					if (StockUtil.shortName == null)
						StockUtil.shortName = "";
					else if (StockUtil.shortName.length() > 6)
						StockUtil.shortName = StockUtil.shortName.substring(0, 6);

					// Any non-empty hardware address replaces the stored account name, so the
					// stored name only survives when no address is available.
					tmp = getMacAddress2(context);
					if (tmp != null && tmp.length() > 0)
						StockUtil.accountName = tmp;
					// With a phone number present, a non-empty name keeps type 0 if it was 0 and
					// otherwise gets type 1. An empty name leaves the type as it was.
					if (StockUtil.phoneNumber.length() > 0) {
						if (StockUtil.accountName.length() > 0 && StockUtil.accountType == 0)
							StockUtil.accountType = 0;
						else {
							if (StockUtil.accountName.length() > 0)
								StockUtil.accountType = 1;
						}
					}
					dr.close();
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null) {
					dbHelper.release();
					dbHelper = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Strips colon and hyphen separators; for example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
	 * A null address or any exception yields "".
	 */
	private static String getMacAddress2(Context context) {
		String macAddr = "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(android.content.Context.WIFI_SERVICE);
			android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String rawAddr = wifiInfo.getMacAddress();
			if (rawAddr != null) {
				rawAddr = rawAddr.replace(":", "");
				rawAddr = rawAddr.replace("-", "");
				macAddr = rawAddr;
			}
		} catch (Exception e) {
		}
		return macAddr;
	}

	/**
	 * This test chooses the path in both onReceive and onUpdate.
	 */
	private static boolean isWatchListEmpty() {
		return (StockUtil.selectedStocks == null || StockUtil.selectedStocks.size() == 0);
	}

	/**
	 * The login layout shown while the watch list is empty.
	 */
	private int layoutId = R.layout.app_widget_provider_login;

	@Override
	public void onReceive(Context context, Intent intent) {
		// super dispatches update broadcasts to onUpdate, so onUpdate runs before the settings are
		// reloaded below.
		super.onReceive(context, intent);

		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
			// enabling is handled by onEnabled
		} else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			// Its result is ignored, so the service is started even when no settings could be
			// read.
			loadSettings(context);
			if (!isWatchListEmpty()) {
				Intent i = new Intent(context, UpdateService.class);
				i.setAction("cn.galvizo.hy.main.widget.IMM_UPDATE_SERVICE");
				context.startService(i);
			} else {
				Intent i = new Intent(context, UpdateService.class);
				i.setAction("cn.galvizo.hy.main.widget.init");
				context.startService(i);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if (isWatchListEmpty()) { // 自选股列表为空
			int lid = layoutId;
			if (context != null && appWidgetManager != null) {
				RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
				// Pushes the layout to the given ids, or to every instance of this provider when
				// no ids are passed.
				AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
				if (appWidgetIds != null)
					appWidgetMgr.updateAppWidget(appWidgetIds, views);
				else
					appWidgetMgr.updateAppWidget(new ComponentName(context, EStockWidget.class), views);
			}
		} else { // 自选股列表不为空
			// Each widget id gets its own start request carrying it as "appwidgetid". Without ids,
			// a single request is sent with no extra.
			if (appWidgetIds != null && appWidgetIds.length > 0) {
				for (int i : appWidgetIds) {
					Intent intent = new Intent("cn.galvizo.hy.main.widget.IMM_UPDATE_SERVICE").setPackage(context.getPackageName());
					intent.putExtra("appwidgetid", i);
					context.startService(intent);
				}
			} else
				context.startService(new Intent("cn.galvizo.hy.main.widget.IMM_UPDATE_SERVICE").setPackage(context.getPackageName()));
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// loadSettings releases the helper it opened, so a fresh one is created just below.
		loadSettings(context);
		Vector<Choice> choices = StockUtil.selectedStocks;
		if (dbHelper == null)
			dbHelper = new CacheHolder(context, "emstock.db", "estock");
		if (dbHelper != null) {
			try {
				int k = 0;
				boolean bHasName = false;
				int s = 0, e = 0, s1 = 0, s2 = 0, top = 1;
				// Record layout: a skipped string, then an int e, then an int top. When top is -1,
				// a count follows and then (code, name) pairs.
				byte[] temp = dbHelper.reload("ZXGNAME");
				if (temp != null) {
					s = 0;
					choices.removeAllElements();
					DataReader dr = new DataReader("ZXGNAME", temp);
					dr.readString();
					e = dr.readInt();
					top = dr.readInt();
					// Otherwise top is itself the first code and gets an empty name. The entry
					// count is then (length − e) / 4. For example, length 40 and e = 8 give 8
					// entries, so the loop reads codes 1 to 7.
					if (top <= 0 && top == -1) {
						bHasName = true;
						s2 = dr.readInt();
					} else {
						choices.insertElementAt(new Choice(top, ""), s1);
						s++;
						s2 = (temp.length - e) / 4;
					}
					// the first non-empty entry decides whether entries are appended or prepended
					int order = 0;
					// Zero codes are skipped. s1 is always 0, so prepending reverses record order.
					// Trace with top = 3 and codes 5, 7, 9: the list ends as [9, 7, 5, 3]. If the
					// first code read is 0, the order becomes append, giving [3, 5, 7, 9].
					for (int i = s; i < s2; i++) {
						if (dr.available() <= 0)
							break;
						k = dr.readInt();
						String data = "";
						if (bHasName)
							data = dr.readString();
						if (order == 0)
							if (k == 0)
								order = 1;
							else
								order = -1;
						if (k != 0)
							if (order > 0)
								choices.addElement(new Choice(k, data));
							else
								choices.insertElementAt(new Choice(k, data), s1);
					}
					dr.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbHelper.release();
				dbHelper = null;
			}
		}
		// Mode 0 is private. The flag is set true even when reading the record failed. commit
		// writes synchronously.
		SharedPreferences sp = context.getSharedPreferences("EStockWidget", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isStarted", true);
		editor.commit();
	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed. onDeleted may already have made the same stop
		// and flag write.
		context.stopService(new Intent("cn.galvizo.hy.main.widget.IMM_UPDATE_SERVICE").setPackage(context.getPackageName()));
		super.onDisabled(context);
		SharedPreferences sp = context.getSharedPreferences("EStockWidget", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isStarted", false);
		editor.commit();
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// This runs for any instance removed; the service is stopped and the flag cleared only
		// when no instances remain.
		int[] remainingIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(new ComponentName(context, EStockWidget.class));
		// Checked before super runs, using the ids the manager still reports.
		if (remainingIds == null || remainingIds.length == 0) {
			context.stopService(new Intent("cn.galvizo.hy.main.widget.IMM_UPDATE_SERVICE").setPackage(context.getPackageName()));
			SharedPreferences sp = context.getSharedPreferences("EStockWidget", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isStarted", false);
			editor.commit();
		}
		super.onDeleted(context, appWidgetIds);
	}

}
