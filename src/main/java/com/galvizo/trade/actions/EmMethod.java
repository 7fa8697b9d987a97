/*
 * Parses scripted calls of the form name(arg, arg)==expected into EmMethod objects and runs them
 * against the control tree reached through CTrade.currentCtrl, and sometimes CTrade.rootCtrl.
 * parseMethod splits the text into a name, trimmed arguments and an optional expected value;
 * doMethod then finds the nearest class control and branches on the name by comparing it with the
 * public action-name strings at the end. Most branches read or write control properties, data
 * holders and data lists, while the test branches call EmActionManager's advanceAction and then
 * runPreMethods or runPostMethods to choose a path. Most branches answer -1 when arguments or
 * controls are missing and 0 when done, and a few return 1, for example after sending a request,
 * opening a dialog or posting a task. Static helpers split money over lists of records, filter
 * records by field values, persist saved rows, and run a site speed test whose state lives in
 * static fields shared by all instances.
 */
package com.galvizo.trade.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import cn.galvizo.CStockManager;

import com.galvizo.trade.cache.ConnectManager;
import com.galvizo.trade.cache.ConnectionInfo;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.cache.TradeRequestDispatcher;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.ctrls.ui.EmClassGridMenu;
import com.galvizo.trade.ctrls.ui.EmClassPage;
import com.galvizo.trade.ctrls.ui.EmClassStackPage;
import com.galvizo.trade.ctrls.ui.EmClassTable;
import com.galvizo.trade.ctrls.ui.EmClassToolbar;
import com.galvizo.trade.ctrls.ui.EmInputCombo;
import com.galvizo.trade.ctrls.ui.EmInputCtrl;
import com.galvizo.trade.ctrls.ui.EmInputLabel;
import com.galvizo.trade.ctrls.ui.EmInputRichLabel;
import com.galvizo.trade.ctrls.ui.CtrlFactory;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.h.market.CodeEntry;
import com.galvizo.trade.h.market.MarketLabels;
import com.galvizo.trade.h.market.MessageParser;
import com.galvizo.trade.session.EntrustDialogManager;
import com.galvizo.trade.session.ResourceUpdater;
import com.galvizo.trade.cache2.ReopenableCache;
import com.galvizo.trade.cache2.CustomStore;
import com.galvizo.trade.cache2.ByteReader;
import com.galvizo.trade.cache2.ByteWriter;
import com.galvizo.trade.util.NumberUtil;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * Each instance holds one parsed call (name, arguments, expected value) plus the request id it
 * last used; all speed-test state is static and shared by every instance.
 */
public class EmMethod {
	public Hashtable customValues;
	/**
	 * The call name from parseMethod; doMethod compares it with the action strings, and a null
	 * name makes doMethod return -1 at once.
	 */
	private String methodName;
	/**
	 * Trimmed arguments from parseMethod. An empty argument list such as "onExit()" still yields
	 * one empty string, so length checks like params.length == 1 also match calls written with no
	 * arguments.
	 */
	String[] params;
	/**
	 * Starts at -1; sendRequest and the onConfirm branch store the request id here, and getPkgId
	 * reports it.
	 */
	private int pkgId;
	/**
	 * Text after "==" in the expression, kept untrimmed; only the getAttr branch compares against
	 * it.
	 */
	private String expectedValue;
	/**
	 * The exit confirmation built by showExitDialog; while it is non-null, showExitDialog returns
	 * without building another.
	 */
	AlertDialog dialog;

	/**
	 * Looks the resource up by the full "package:drawable/name" form, so the name must be a
	 * drawable in this application's own package; Resources.getIdentifier returns 0 when nothing
	 * matches, the same value given for a null context or name.
	 */
	public static int getDrawableId(Context context, String name) {
		if(context == null || name == null) return 0;
		return context.getResources().getIdentifier(context.getPackageName()+":drawable/"+name, null, null);
	}

	/**
	 * Searches only under the current page, unlike setCtrlText, which falls back to the root
	 * control; a missing control yields null, which the getAttr branch turns into -1.
	 */
	private static String getCtrlText(int ctrlId, String property) {
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		return ctrl != null ? ctrl.getPropertyString(property) : null;
	}

	/**
	 * Replaces every "$V{n}" token with the text of field n from the record, so "Qty $V{8108}"
	 * with field 8108 holding 300 becomes "Qty 300". The matcher keeps scanning the original text
	 * while format is rebuilt, and String.replace swaps every copy of a token, so a token that
	 * appears twice is resolved on its first match.
	 */
	static public String replaceVariables(String format, DataRecord data) {
		Pattern pattern = Pattern.compile("\\$V\\{[^}]*\\}");
		Matcher m = pattern.matcher(format);
		while(m.find()) {
			String s = m.group();
			if(s == null) continue;
			// The text between the first "{" and the last "}" of the token is parsed as the field
			// id; the pattern forbids "}" inside the braces, so this is exactly the token's inner
			// text.
			int fieldID = NumberUtil.parseInt(s.substring(s.indexOf("{") + 1, s.lastIndexOf("}")));
			String value = data.getString(fieldID);
			format = format.replace(s, value);
		}

		return format;
	}

	/**
	 * Splits the amount input over the records in rounds. Each record's lot is 500 shares when its
	 * code's entry is the special type and 1000 otherwise, and field 8107 is read as its per-share
	 * price. Every round raises a shared budget by the largest single-lot cost, gives each record
	 * the whole lots that budget buys, and keeps that allocation only while its total cost stays
	 * below input. The kept total and input minus it are shown in ctrl and ctrl1, and the records
	 * are rewritten in place and returned; a null or empty list returns null.
	 */
	private static Vector allocateWithCtrls(double input, EmBaseCtrl ctrl, EmBaseCtrl ctrl1, Vector data) {
		Vector result = null;
		if(data !=null && data.size() != 0) {
			int size = data.size();
			// price[i] is the cost of one lot and is used only to find the largest lot cost in
			// minPrice.
			float[] price = new float[size];
			float[] minNum = new float[size];
			long[] fixed = new long[size];
			long[] result1 = new long[size];
			long[] result2 = new long[size];
			double minPrice = 0;
			double temp = 0;
			for(int i = 0; i < size; i++) {
				DataRecord dr = (DataRecord)data.get(i);
				CodeEntry entry = TradeSession.entryTable.findEntry(dr.getString(8105));
				if(entry != null) {
					if(entry.isSpecialType()) {
						fixed[i] = 500;
					} else {
						fixed[i] = 1000;
					}
				} else {
					fixed[i] = 1000;
				}

				// Float.parseFloat throws unless field 8107 holds a number, and nothing in this
				// method catches it, so every record must carry a numeric price.
				minNum[i] = Float.parseFloat(dr.getString(8107));
				price[i] = minNum[i] * fixed[i];
				minPrice = price[i] > minPrice ? price[i] : minPrice;
			}

			// Worked case: input 10000 with prices 2.0 and 5.0 and 1000-share lots gives lot costs
			// 2000 and 5000, so the budget step is 5000. Round one (budget 5000) buys 2000 and
			// 1000 shares costing 9000, below 10000, so it is kept; round two (budget 10000) buys
			// 5000 and 2000 shares costing 20000, which ends the loop with 9000 used and 1000
			// left.
			double result3 = 0;
			double result4 = 0;
			// raise the budget step by step until the lots no longer fit into the input amount
			while(result3 < input && minPrice > 0) {
				// result3 restarts each round. The minPrice > 0 test matters because with a zero
				// step the budget would never grow and, for a positive input, the loop would never
				// end.
				result3 = 0;
				temp += minPrice;
				for(int i = 0; i < size; i++) {
					// Whole lots only: the budget divided by the price is cut to an int, then long
					// division by the lot size drops the partial lot, so budget 5000 at 2.0 gives
					// 2500 and then 2500 / 1000 * 1000 = 2000 shares.
					result1[i] = (int)(temp / minNum[i]) / fixed[i] * fixed[i];
					result3 += (double)(minNum[i] * result1[i]);
				}

				// result2 and result4 hold the last round that fit; the round that reaches or
				// passes input is discarded, so the used amount stays below input whenever any
				// round fit.
				if(result3 < input) {
					for(int i = 0; i < size; i++) {
						result2[i] = result1[i];
					}

					result4 = result3;
				}
			}

			// When no round fit, result4 stays 0 and the whole input counts as remaining.
			double result5 = input - result4;
			for(int i = 0; i < size; i++) {
				DataRecord dr = (DataRecord)data.get(i);
				String code = dr.getString(8105);
				String name = dr.getString(8106);
				String market = MarketLabels.getMarketName(code);
				// Field 8106 gets a fixed suffix appended to its current text, 8108 the share
				// count, 8112 the market name for the code and 8111 the fixed text "14"; running
				// this twice on the same records appends the suffix twice.
				dr.putValue(8106, name + "\u7533\u8d2d");
				dr.putValue(8108, result2[i]);
				dr.putValue(8112, market);
				CodeEntry entry = TradeSession.entryTable.findEntry(dr.getString(8105));
				// The login response for the entry's kind is merged into the record; codes without
				// an entry use the response for kind 48.
				if(entry != null)
					dr.putAll(TradeSession.loginInfo.findResponse(entry.kind));
				else {
					dr.putAll(TradeSession.loginInfo.findResponse((byte)48));
				}

				dr.putValue(8111, "14");
			}

			// DecimalFormat "00.000" pads to at least two integer digits and exactly three
			// decimals, so 9000 shows as "9000.000" and 5.5 as "05.500", while an exact zero is
			// shown as plain "0".
			String usedText = result4 == 0 ? "0" : (new DecimalFormat("00.000")).format(result4);
			if(ctrl != null)
				ctrl.applyVisibility(ThemeManager.text, usedText, null);
			usedText = result5 == 0 ? "0" : (new DecimalFormat("00.000")).format(result5);
			if(ctrl1 != null)
				ctrl1.applyVisibility(ThemeManager.text, usedText, null);
			result = data;
		}

		return result;
	}

	/**
	 * Gives every record the same money target: targetAmount divided by the price in field 8107,
	 * cut to whole lots of 500 (special entry) or 1000 shares. For 10000 at 3.0 with 1000-share
	 * lots, 10000 / 3.0 gives 3333 shares, cut to 3000. Besides the fields allocateWithCtrls
	 * writes, it stores the lot size in 8501, and it returns the same vector, or null when the
	 * list is null or empty.
	 */
	private static Vector allocateByShares(double targetAmount, Vector records) {
		Vector result = null;
		if(records != null && records.size() != 0) {
			int size = records.size();
			float[] prices = new float[size];
			int[] lotSizes = new int[size];
			long[] shares = new long[size];
			int i;
			for(i = 0; i < size; i++) {
				DataRecord record = (DataRecord)records.get(i);
				CodeEntry entry = TradeSession.entryTable.findEntry(record.getString(8105));
				if(entry != null) {
					if(entry.isSpecialType()) {
						lotSizes[i] = 500;
					} else {
						lotSizes[i] = 1000;
					}
				} else {
					lotSizes[i] = 1000;
				}

				prices[i] = Float.parseFloat(record.getString(8107));
				// The cast to long drops the fraction before the lot rounding; with a zero price
				// and a positive target the division is infinite and the cast saturates at
				// Long.MAX_VALUE.
				shares[i] = (long)(targetAmount / (double)prices[i]);
				shares[i] = shares[i] / lotSizes[i] * (long)lotSizes[i];
			}

			for(int j = 0; j < size; j++) {
				DataRecord record = (DataRecord)records.get(j);
				CodeEntry entry = TradeSession.entryTable.findEntry(record.getString(8105));
				String code = record.getString(8105);
				String name = record.getString(8106);
				record.putValue(8108, shares[j]);
				String market = MarketLabels.getMarketName(code);
				record.putValue(8106, name + "\u7533\u8d2d");
				record.putValue(8112, market);
				if(entry != null) {
					int lotId;
					if(entry.isSpecialType()) {
						lotId = 500;
					} else {
						lotId = 1000;
					}

					// Field 8501 repeats the lot size chosen above, 500 for special entries and
					// 1000 otherwise, including 1000 when the code has no entry.
					record.putValue(8501, lotId);
					record.putAll(TradeSession.loginInfo.findResponse(entry.kind));
				} else {
					record.putValue(8501, 1000);
					record.putAll(TradeSession.loginInfo.findResponse((byte)48));
				}

				record.putValue(8111, "14");
			}

			result = records;
		}

		return result;
	}

	/**
	 * Gives every record the same number of whole lots, shows the money used and left in ctrl and
	 * ctrl1 with the same "00.000" format, and rewrites the records in place. Lot sizes and prices
	 * come from the entry table and field 8107 as in allocateWithCtrls; a null or empty list
	 * returns null.
	 */
	private static Vector allocateByMoneyWithCtrls(double input, EmBaseCtrl ctrl, EmBaseCtrl ctrl1, Vector data) {
		Vector result = null;
		if(data != null && data.size() != 0) {
			int size = data.size();
			float[] price = new float[size];
			float[] minNum = new float[size];
			long[] fixed = new long[size];
			long[] shares = new long[size];
			for(int i = 0; i < size; i++) {
				DataRecord dr = (DataRecord)data.get(i);
				CodeEntry entry = TradeSession.entryTable.findEntry(dr.getString(8105));
				if(entry != null) {
					if(entry.isSpecialType()) {
						fixed[i] = 500;
					} else {
						fixed[i] = 1000;
					}
				} else {
					fixed[i] = 1000;
				}

				minNum[i] = Float.parseFloat(dr.getString(8107));
				price[i] = minNum[i] * fixed[i];
			}

			double total = 0;
			double used = 0;
			// add one lot of every record per round while the total stays below the input amount
			while(total < input) {
				// step is the cost of one lot of each record and is the same every round; for
				// prices 2.0 and 5.0 with 1000-share lots it is 7000, so input 10000 fits one
				// round (7000 used, 3000 left) and the second round's 14000 ends the loop.
				double step = 0;
				for(int i = 0; i < size; i++) {
					step += (double)(minNum[i] * fixed[i]);
				}
				// A step of zero or less would never raise total, so the loop breaks instead of
				// spinning when no record has a positive price.
				if(step <= 0) break;
				total += step;
				// The round that reaches or passes input is counted into total but not into shares
				// or used, so used stays below input.
				if(total < input) {
					for(int i = 0; i < size; i++) {
						shares[i] += fixed[i];
					}
					used = total;
				}
			}

			double remain = input - used;
			for(int i = 0; i < size; i++) {
				DataRecord dr = (DataRecord)data.get(i);
				String code = dr.getString(8105);
				String name = dr.getString(8106);
				String market = MarketLabels.getMarketName(code);
				dr.putValue(8106, name + "\u7533\u8d2d");
				dr.putValue(8108, shares[i]);
				dr.putValue(8112, market);
				CodeEntry entry = TradeSession.entryTable.findEntry(dr.getString(8105));
				if(entry != null)
					dr.putAll(TradeSession.loginInfo.findResponse(entry.kind));
				else
					dr.putAll(TradeSession.loginInfo.findResponse((byte)48));
				dr.putValue(8111, "14");
			}

			String usedText = used == 0 ? "0" : (new DecimalFormat("00.000")).format(used);
			if(ctrl != null)
				ctrl.applyVisibility(ThemeManager.text, usedText, null);
			String remainText = remain == 0 ? "0" : (new DecimalFormat("00.000")).format(remain);
			if(ctrl1 != null)
				ctrl1.applyVisibility(ThemeManager.text, remainText, null);
			result = data;
		}

		return result;
	}

	/**
	 * Same per-record money target as allocateByShares: targetAmount over the price in 8107, cut
	 * to whole 500- or 1000-share lots. It writes the same fields except 8501 and shows nothing in
	 * controls; a null or empty list returns null.
	 */
	private static Vector allocateByMoney(double targetAmount, Vector records) {
		Vector result = null;
		if(records != null && records.size() != 0) {
			int size = records.size();
			float[] prices = new float[size];
			int[] lotSizes = new int[size];
			long[] shares = new long[size];
			for(int i = 0; i < size; i++) {
				DataRecord record = (DataRecord)records.get(i);
				CodeEntry entry = TradeSession.entryTable.findEntry(record.getString(8105));
				if(entry != null) {
					if(entry.isSpecialType()) {
						lotSizes[i] = 500;
					} else {
						lotSizes[i] = 1000;
					}
				} else {
					lotSizes[i] = 1000;
				}

				prices[i] = Float.parseFloat(record.getString(8107));
				shares[i] = (long)(targetAmount / (double)prices[i]);
				shares[i] = shares[i] / lotSizes[i] * (long)lotSizes[i];
			}

			for(int j = 0; j < size; j++) {
				DataRecord record = (DataRecord)records.get(j);
				String code = record.getString(8105);
				String name = record.getString(8106);
				String market = MarketLabels.getMarketName(code);
				record.putValue(8106, name + "\u7533\u8d2d");
				record.putValue(8108, shares[j]);
				record.putValue(8112, market);
				CodeEntry entry = TradeSession.entryTable.findEntry(record.getString(8105));
				if(entry != null)
					record.putAll(TradeSession.loginInfo.findResponse(entry.kind));
				else
					record.putAll(TradeSession.loginInfo.findResponse((byte)48));
				record.putValue(8111, "14");
			}

			result = records;
		}

		return result;
	}

	/**
	 * Turns "name=value" items into BasicNameValuePair objects. The separator is placed inside a
	 * regex character class, so each of its characters splits on its own and "*" needs no
	 * escaping; "8105=1*8106=" gives (8105, "1") and (8106, ""). Only the first "=" divides an
	 * item, so "a=b=c" gives (a, "b=c"), and an item with no "=" becomes a name with an empty
	 * value. Null input yields null.
	 */
	private static Vector parseNameValues(String seperator, String source) {
		Vector result = null;
		if(source == null || seperator == null) return result;
		// Without any separator the source counts as a single pair, and a source with no "=" at
		// all yields null rather than an empty vector.
		if(source.indexOf(seperator) == -1) {
			if(source.indexOf("=") != -1) {
				int pos = source.indexOf("=");
				result = new Vector();
				String name = source.substring(0, pos);
				String value = source.substring(pos + 1);
				result.add(new BasicNameValuePair(name,value));
			}
		} else {
			result = new Vector();
			String[] items = source.split("[" + seperator + "]");
			for(int i = 0; i < items.length; i++) {
				String name, value;
				BasicNameValuePair pair;
				if(items[i].indexOf("=") == -1) {
					pair = new BasicNameValuePair(items[i],"");
				} else {
					if(items[i].indexOf("=") == items[i].length() - 1) {
						int pos = items[i].indexOf("=");
						name = items[i].substring(0, pos);
						pair = new BasicNameValuePair(name, "");
					} else {
						int pos = items[i].indexOf("=");
						name = items[i].substring(0, pos);
						value = items[i].substring(pos + 1);
						pair = new BasicNameValuePair(name, value);
					}
				}
				result.add(pair);
			}
		}
		return result;
	}

	/**
	 * Works only on an EmInputLabel under the current page; a missing control or any other type is
	 * ignored.
	 */
	private static void updateDoneCount(int ctrlId) {
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl != null && ctrl instanceof EmInputLabel) {
			if(ctrl != null && ctrl instanceof EmInputLabel) {
				EmInputLabel lab = (EmInputLabel)ctrl;
				// the count left replaces the one that an earlier miss put after the label's text
				lab.applyVisibility(ThemeManager.text, String.valueOf(lab.getProperty(ThemeManager.text)).replaceAll("\\(\u8fd8\u6709\\d+\u6b21\u673a\u4f1a\\)$", ""), null);
				// The note appended here wraps the current CTrade.initStep in the same fixed
				// wording the regex above removes, so repeated calls keep a single note with the
				// latest count.
				String inputText = lab.getProperty(ThemeManager.text) + "(\u8fd8\u6709" + CTrade.initStep + "\u6b21\u673a\u4f1a)";
				lab.applyVisibility(ThemeManager.text, inputText, null);
			}
		}
	}

	/**
	 * Finds the first row of TradeSession.loginInfo.responses whose field 8350, read as a byte,
	 * equals kind and selects that row's position in the control. No login info, no control or no
	 * matching row leaves the selection as it was.
	 */
	private static void selectMatchingRow(int ctrlId, byte kind) {
		if(TradeSession.loginInfo == null) return;
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl == null) return;
		Vector records = TradeSession.loginInfo.responses;
		if(records == null || records.size() <= 0) return;
		for(int i = 0; i < records.size(); i++) {
			DataRecord item = (DataRecord)records.get(i);
			if(item.containsKey(8350) && kind == item.parseByte(8350)) {
				ctrl.applyVisibility(ThemeManager.selectedindex, String.valueOf(i), null);
				return;
			}
		}
		return;
	}

	/**
	 * Copies the text of ctrlId, or of fallbackId when ctrlId is not under the current page, into
	 * property of targetId. Both sources are searched only in the current page, while the target
	 * is searched there first and then from the root control.
	 */
	private static void copyCtrlTextBetween(int ctrlId, int fallbackId, int targetId, String property) {
		EmBaseCtrl source = CTrade.currentCtrl.findChildById(ctrlId);
		if(source == null)
			source = CTrade.currentCtrl.findChildById(fallbackId);
		if(source != null) {
			EmBaseCtrl target = CTrade.currentCtrl.findChildById(targetId);
			if(target == null)
				target = CTrade.rootCtrl.findChildById(targetId);
			if(target != null)
				target.applyVisibility(property, source.getPropertyString(ThemeManager.text), null);
		}
	}

	/**
	 * Reads property from a control under the current page and writes it as the "text" of a
	 * control found from the root control only.
	 */
	private static void copyCtrlTextTo(int sourceId, int targetId, String property) {
		EmBaseCtrl source = CTrade.currentCtrl.findChildById(sourceId);
		if(source != null) {
			EmBaseCtrl target = CTrade.rootCtrl.findChildById(targetId);
			if(target != null)
				target.applyVisibility("text", source.getPropertyString(property), null);
		}
	}

	/**
	 * Puts records into the control ctrlId under the current page. With records, a combo or any
	 * class control receives the whole list and other input controls receive only the first
	 * record. With no records, the target gets a copy of row tag from the current table's or
	 * combo's own data holders, so tag must then be below that holder count.
	 */
	public static void fillCtrl(int tag, EmBaseCtrl current, int ctrlId, Vector records) {
		EmBaseCtrl target = CTrade.currentCtrl.findChildById(ctrlId);
		if(target == null) return;
		if(records != null && records.size() > 0) {
			if(target instanceof EmInputCtrl) {
				if(target instanceof EmInputCombo)
					target.setDataList(records);
				else
					target.setDataHolder((DataRecord)records.get(0));
			} else if(target instanceof EmClassCtrl) {
				target.setDataList(records);
			}
		} else {
			// tag arrives from the caller of doMethod; values below zero fall back to the first
			// row.
			if(tag < 0) tag = 0;
			if(current instanceof EmClassTable) {
				Vector holders = ((EmClassTable)current).getDataHolders();
				if(holders != null && holders.size() > 0)
					target.setDataHolder(((DataRecord)holders.get(tag)).copy());
			} else if(current instanceof EmInputCombo) {
				Vector holders = ((EmInputCombo)current).getDataHolders();
				if(holders != null && holders.size() > 0)
					target.setDataHolder(((DataRecord)holders.get(tag)).copy());
			}
		}
	}

	/**
	 * Selects the responses row whose field 8350 equals the kind of code's entry. When no row
	 * matches, the entry's kind is overwritten with the given kind and the search repeats, so the
	 * change stays in the shared TradeSession.entryTable and every later lookup of that code sees
	 * the new kind. A code without an entry changes nothing.
	 */
	private static void selectByExchange(int ctrlId, String code, byte kind) {
		if(code == null) return;
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl == null) return;
		if(TradeSession.loginInfo == null) return;
		Vector records = TradeSession.loginInfo.responses;
		if(code == null || records == null || records.size() <= 0) return;
		CodeEntry entry = TradeSession.entryTable.findEntry(code);
		if(entry != null) {
			byte marketKind = entry.kind;
			boolean found = false;
			for(int i = 0; i < records.size(); i++) {
				DataRecord item = (DataRecord)records.get(i);
				if(item.containsKey(8350) && marketKind == item.parseByte(8350)) {
					ctrl.applyVisibility(ThemeManager.selectedindex, String.valueOf(i), null);
					found = true;
					break;
				}
			}
			if(!found) {
				entry.kind = kind;
				marketKind = entry.kind;
				for(int i = 0; i < records.size(); i++) {
					DataRecord item = (DataRecord)records.get(i);
					if(item.containsKey(8350) && marketKind == item.parseByte(8350)) {
						ctrl.applyVisibility(ThemeManager.selectedindex, String.valueOf(i), null);
						return;
					}
				}
			}
		}
	}

	/**
	 * Copies in the opposite order to the parameter names: targetId's targetProp is read and
	 * written into sourceId's sourceProp, so setAttr(10,text,20,hint) gives control 10 the hint of
	 * control 20.
	 */
	private static void copyTextFromCtrl(int sourceId, String sourceProp, int targetId, String targetProp) {
		EmBaseCtrl source = CTrade.currentCtrl.findChildById(sourceId);
		EmBaseCtrl target = CTrade.currentCtrl.findChildById(targetId);
		if(source != null && target != null) source.applyVisibility(sourceProp, target.getPropertyString(targetProp), null);
	}
	/**
	 * The value of targetId2's targetProp2 is written into both sourceId's sourceProp and
	 * targetId's targetProp1; nothing happens unless all three controls are under the current
	 * page.
	 */
	private static void copyTextToTwoCtrls(int sourceId, String sourceProp, int targetId, String targetProp1, int targetId2, String targetProp2) {
		EmBaseCtrl source = CTrade.currentCtrl.findChildById(sourceId);
		EmBaseCtrl target = CTrade.currentCtrl.findChildById(targetId);
		EmBaseCtrl target2 = CTrade.currentCtrl.findChildById(targetId2);
		if(source != null && target != null && target2 != null) {
			source.applyVisibility(sourceProp, target2.getPropertyString(targetProp2), null);
			target.applyVisibility(targetProp1, target2.getPropertyString(targetProp2), null);
		}
	}
	/**
	 * Looks in the current page first and falls back to the root control, so ids outside the page
	 * still resolve; an id found nowhere is ignored.
	 */
	public static void setCtrlText(int ctrlId, String property, String text) {
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl == null)
			ctrl = CTrade.rootCtrl.findChildById(ctrlId);
		if(ctrl != null)
			ctrl.applyVisibility(property, text, null);
	}

	/**
	 * Java string concatenation turns a null text into "null" followed by the appendix.
	 */
	private static void setCtrlTextAppend(int ctrlId, String property, String text, String appendix) {
		text += appendix;
		setCtrlText(ctrlId, property, text);
	}

	/**
	 * Treats every argument as a control id to fill through fillCtrl, except a lone argument of
	 * 9905 or 9902. 9905 on an EmClassPage with a web view loads "?token*" plus the page's control
	 * id; 9902 stores field 9902 of the first record in CTrade.orderPrice when the class control
	 * is an EmClassPage with id 4 and records exist. Any other case for those two ids does
	 * nothing.
	 */
	private static void applyParams(int tag, String[] args, EmBaseCtrl current, EmClassCtrl classCtrl, Vector records) {
		for(int i = 0; i < args.length; i++) {
			int fieldId = NumberUtil.parseInt(args[i]);
			if(args.length == 1 && (fieldId == 9905 || fieldId == 9902)) {
				if(current != null && current instanceof EmClassPage) {
					if(fieldId == 9905 && ((EmClassPage)current).webViewPage != null)
						((EmClassPage)current).webViewPage.loadUrl("?token*" + current.getCtrlId());
				} else if(classCtrl != null && classCtrl instanceof EmClassPage && classCtrl.getCtrlId() == 4 && fieldId == 9902
						&& records != null && records.size() > 0) {
					CTrade.orderPrice = ((DataRecord)records.get(0)).getString(9902);
				}
			} else {
				fillCtrl(tag, current, fieldId, records);
			}
		}
	}

	// lets the dialog close again after it was held open
	static void releaseDialog(DialogInterface dialogInterface) {
		// mShowing is looked up on the dialog's direct superclass; setting it back to true undoes
		// the false written by showNetTest, and any reflection failure is only printed.
		try {
			Field showingField = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialogInterface, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads three ids from params: a combo and two alternative controls. Selected code "2" shows
	 * the second and hides the first with View.GONE, so it takes no space; any other code does the
	 * reverse. Nothing changes if a control is missing or the first is not an EmInputCombo.
	 */
	private void toggleVisibility(EmClassCtrl ctrl) {
		int comboId = NumberUtil.parseInt(params[0]);
		int firstId = NumberUtil.parseInt(params[1]);
		int secondId = NumberUtil.parseInt(params[2]);
		EmBaseCtrl combo = ctrl.findChildById(comboId);
		EmBaseCtrl first = ctrl.findChildById(firstId);
		EmBaseCtrl second = ctrl.findChildById(secondId);
		if(combo != null && first != null && second != null && combo instanceof EmInputCombo) {
			if(((EmInputCombo)combo).getSelectedCode().equals("2")) {
				second.setVisibility(View.VISIBLE);
				first.setVisibility(View.GONE);
			} else {
				first.setVisibility(View.VISIBLE);
				second.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds page pageId from the factory's definition and adds it to parent with full width,
	 * wrapped height and weight 1, then binds, attaches, lays out, registers, styles and shows it
	 * in the same order showPageCtrl uses. Unlike showPageCtrl it always builds a new page and
	 * opens no popup.
	 */
	private static void showLoginPage(EmClassCtrl parent, int pageId) {
		CtrlInfo info = CTrade.ctrlFactory.findItem(pageId);
		EmBaseCtrl page = CTrade.ctrlFactory.createCtrl(parent.getContext(), info.getSource());
		if(page != null) {
			page.bindData(info);
			page.setParentId(parent.getCtrlId());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1.0F;
			page.applyLayoutParams(layoutParams);
			parent.addChild(page);
			page.applyLayoutInfo(parent.getLayoutInfo().getChildLayout(pageId));
			page.register();
			page.applyStyle();
			page.onShow();
		}
	}

	/**
	 * Stores the id before dispatching, so getPkgId reports the id of the most recent request sent
	 * by this instance.
	 */
	private void sendRequest(EmClassCtrl ctrl, int pkgId, Vector data) {
		this.pkgId = pkgId;
		Log.d("EmMethod", "gc--------------->request----pkgid:" + pkgId);
		TradeRequestDispatcher.getInstance().sendRequest(this.pkgId, ctrl, data);
	}

	/**
	 * Advances the action chain, then runs the pre methods when combo params[0] has selected code
	 * "2" and the post methods otherwise; when the control is not a combo, neither happens. Any
	 * exception, such as a missing argument, is printed and swallowed, and doMethod still returns
	 * 0.
	 */
	private void checkTokenState(EmClassCtrl ctrl, EmBaseCtrl current) {
		Log.e("EmMethod", "---checkToken---");
		try {
			EmBaseCtrl combo = ctrl.findChildById(NumberUtil.parseInt(params[0]));
			if(combo instanceof EmInputCombo) {
				String value = ((EmInputCombo)combo).getSelectedCode();
				EmActionManager.getInstance().advanceAction(current);
				if(value.equals("2"))
					EmActionManager.getInstance().runPreMethods(current);
				else
					EmActionManager.getInstance().runPostMethods(current);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * When the first record's field 8107 equals one fixed text, that value is replaced with the
	 * text of the EmInputLabel with id 8500 on the current page. Any other value, a missing field,
	 * an empty list or a null argument leaves the data unchanged; only the first record is
	 * examined.
	 */
	public static void fillMarketPrice(EmClassCtrl collector, Vector data) {
		if(data == null) return;
		if(CTrade.currentCtrl == null) return;
		if(collector == null) return;

		if(data.size() > 0) {
			if(!((DataRecord)data.get(0)).containsKey(8107)) return;
			if(((DataRecord)data.get(0)).getString(8107).equals("\u5e02\u4ef7\u59d4\u6258")) {
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(8500);
				if(ctrl == null || !(ctrl instanceof EmInputLabel)) return;
				EmInputLabel priceLabel = (EmInputLabel)ctrl;
				((DataRecord)data.get(0)).putValue(8107, priceLabel.getProperty(ThemeManager.text));
				return;
			}
			else {
				return;
			}
		}
	}

	/**
	 * Loads both combos from the same list; an empty list leaves their previous contents.
	 */
	private static void fillCombos(EmInputCombo combo1, EmInputCombo combo2, Vector data) {
		if(data.size() > 0) {
			combo1.loadFromRecords(data);
			combo2.loadFromRecords(data);
		}
	}

	/**
	 * Rewrites the text only when upper-casing changes it, so text already in capitals is not set
	 * again; empty text is left alone.
	 */
	private static void toUpperText(EmInputCtrl ctrl) {
		String text = (String)ctrl.getProperty(ThemeManager.text);
		if(text.length() == 0) return;
		if(!text.equals(text.toUpperCase()))
			ctrl.applyVisibility(ThemeManager.text, text.toUpperCase(), null);
	}

	/**
	 * Only parseMethod creates instances; pkgId starts at -1 and no expected value is set.
	 */
	private EmMethod(String methodName, String[] args) {
		customValues = new Hashtable();
		pkgId = -1;
		dialog = null;
		this.methodName = methodName;
		params = args;
		expectedValue = null;
	}

	/**
	 * Adapter for the speed-test dialog; set only when showNetTest builds the dialog, and
	 * updateSpeedTime does nothing while it is null.
	 */
	protected static SimpleAdapter speedAdapter = null;
	/**
	 * One map per site with keys "address" and "time"; row i belongs to site i and to the thread
	 * started for it.
	 */
	protected static List speedList = null;
	/**
	 * Reset to 0 by showNetTest before each test starts.
	 */
	protected static int speedIndex = 0;
	/**
	 * Set when a test starts; updateSpeedTime ignores results while it is false.
	 */
	public static boolean speedTesting = false;
	public static boolean speedTestDone = false;
	/**
	 * Addresses from the tested combo; each is split by parseHostPort before a thread is started
	 * for it.
	 */
	protected static String[] sites = null;
	/**
	 * The class control passed to the most recent showNetTest.
	 */
	protected static EmClassCtrl netTestCtrl = null;
	/**
	 * Cleared at the start of each call_request branch.
	 */
	public static Object lastResult = null;
	/**
	 * A Handler built without a Looper argument binds to the thread that first loads this class,
	 * so posts through it, such as toMainThread's, run on that thread.
	 */
	protected static Handler mainHandler = new Handler();
	/**
	 * The combo of the most recent speed test.
	 */
	private static EmInputCombo netTestCombo = null;
	/**
	 * Cleared each time a request action runs.
	 */
	public static boolean requestSent = false;
	/** 测速列表对话框显示中 */
	public static boolean actionBusy = false;
	/**
	 * Writes the measured time into row index and refreshes the dialog list. Updates are dropped
	 * when no test is running, no sites or adapter exist, or index is -1; any other index must lie
	 * within speedList.
	 */
	public static void updateSpeedTime(String speed, int index) {
		if(!speedTesting || sites == null || index == -1 || speedAdapter == null) return;
		Map lastMap = (Map)speedList.get(index);
		lastMap.put("time", speed);
		speedAdapter.notifyDataSetChanged();
		speedAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Prepares one row per combo name with a placeholder time, or one placeholder row when the
	 * combo has no names, then unless hideDialog is true shows them in a list dialog whose item
	 * clicks and neutral button get listeners holding this method, the combo and the names. When
	 * the combo has sites, every site is probed at once and a ResetLoadingFlagTask is posted to
	 * run after 1000 ms. startSpeedTest writes row i for each site, so the combo needs at least as
	 * many names as sites.
	 */
	private void showNetTest(String title, EmInputCombo combo, EmClassCtrl ctrl, boolean hideDialog) {
		if(combo == null) return;
		netTestCombo = combo;
		String[] names = combo.getNames();
		netTestCtrl = ctrl;
		sites = combo.getSites();
		speedList = new ArrayList();
		if(names != null && names.length != 0) {
			for(int i = 0; i < names.length; i++) {
				Map item = new HashMap();
				item.put("address", names[i]);
				item.put("time", "\u8fde\u63a5\u4e2d...");
				speedList.add(item);
			}
		} else {
			Map item = new HashMap();
			item.put("address", "\u6ca1\u6709\u53ef\u7528\u7ad9\u70b9");
			item.put("time", "");
			speedList.add(item);
		}
		if(!hideDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctrl.getContext());
			builder.setTitle(title);
			speedAdapter = new SimpleAdapter(ctrl.getContext(), speedList, cn.galvizo.hy.main.R.layout.ctrade_nettest_item,
					new String[]{"address", "time"},
					new int[]{cn.galvizo.hy.main.R.id.text1, cn.galvizo.hy.main.R.id.text2});
			builder.setAdapter(speedAdapter, new AddressSelectListener(this, combo, names))
			.setNeutralButton("\u5173\u95ed", new FastestAddressListener(this, names, combo));
			AlertDialog testDialog = builder.create();
			testDialog.show();
			// keeps the dialog open when an item is tapped
			try {
				// The flag is cleared through AlertDialog's superclass field; Dialog.dismiss
				// returns early while it is false, and releaseDialog sets it back to true. When
				// reflection fails the exception is printed and the dialog closes on a tap as
				// usual.
				Field showingField = testDialog.getClass().getSuperclass().getDeclaredField("mShowing");
				showingField.setAccessible(true);
				showingField.set(testDialog, false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if(sites != null && sites.length > 0) {
			speedIndex = 0;
			speedTesting = true;
			// actionBusy is true only when the dialog is showing, so startSpeedTest refreshes the
			// adapter only then.
			actionBusy = !hideDialog;
			startSpeedTest();
			mainHandler.postDelayed(new ResetLoadingFlagTask(this), 1000L);
		}
	}

	/**
	 * Shows page pageId as a popup of current. If current's popup already is that page it is
	 * reused and, with clearOld, emptied; otherwise a new page is built, attached to parent and
	 * prepared, with onShow called only when clearOld is false. An unknown page id does nothing;
	 * cancelable and clearOld pass on to showPopup together with the page's href.
	 */
	private static void showPageCtrl(boolean cancelable, EmClassCtrl parent, EmBaseCtrl current, int pageId, boolean clearOld) {
		CtrlInfo info = CTrade.ctrlFactory.findItem(pageId);
		if(info == null) return;
		EmBaseCtrl shown = current.getPopupCtrl();
		EmBaseCtrl page;
		if(shown != null && shown.getCtrlId() == pageId) {
			page = current.getPopupCtrl();
			if(clearOld) page.clearData();
		} else {
			page = CTrade.ctrlFactory.createCtrl(current.getContext(), info.getSource());
			if(page != null) {
				page.bindData(info);
				page.setParentId(parent.getCtrlId());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1.0F;
				page.applyLayoutParams(layoutParams);
				parent.addChild(page);
				page.applyLayoutInfo(parent.getLayoutInfo().getChildLayout(pageId));
				page.register();
				page.applyStyle();
				if(!clearOld) page.onShow();
			}
		}
		if(page != null)
			current.showPopup(cancelable, clearOld, info.getHref(), page);
	}

	/**
	 * Writes list under key name in the "trade_info"/"trade_custom_info" store as a row count,
	 * then for each row its field count and each field's int key and string value, the layout
	 * loadCustomInfo reads back. The old entry is removed first, and String.valueOf turns a null
	 * value into "null". Saving also sets CTrade.marginLogin, true only for the name "RZRQlogin",
	 * and sets CTrade.inTrade and EntrustDialogManager.customSaved.
	 */
	private static boolean saveCustomInfo(String name, Vector list) {
		if(name == null || list == null) return false;
		CustomStore store = null;
		try {
			store = CustomStore.open(CTrade.instance.getContext(), "trade_info", "trade_custom_info");
			store.remove(name);
			int size = list.size();
			ByteWriter out = new ByteWriter();
			out.writeInt(size);
			for(int i = 0; i < size; i++) {
				Vector row = (Vector)list.get(i);
				out.writeInt(row.size());
				for(int j = 0; j < row.size(); j++) {
					FieldEntry fe = (FieldEntry)row.get(j);
					out.writeInt(fe.key);
					out.writeString(String.valueOf(fe.value));
				}
			}
			// store.put gets the byte array only after every row is written, so a failure while
			// writing leaves the key removed and nothing new stored.
			store.put(name, out.buffer.toByteArray());
			out.close();
			if(name.equals("RZRQlogin"))
				CTrade.marginLogin = true;
			else
				CTrade.marginLogin = false;
			CTrade.inTrade = true;
			EntrustDialogManager.customSaved = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(store != null) store.close();
		}
		return true;
	}

	/**
	 * Splits "host:port" at the first colon and trims both parts, so "host : 9000" gives ["host",
	 * "9000"]; with no colon the port is "80", and null or blank input gives two empty strings.
	 * The result always has two elements.
	 */
	private static String[] parseHostPort(String address) {
		String[] result;
		if(address != null && address.trim().length() != 0) {
			int pos = address.indexOf(":");
			if(pos == -1) {
				result = new String[]{address.trim(), "80"};
			} else {
				String host = address.substring(0, pos).trim();
				result = new String[]{host, address.substring(pos + 1).trim()};
			}
		} else {
			result = new String[]{"", ""};
		}
		return result;
	}

	/**
	 * Reads old, new and confirmation passwords from the controls in params[0..2] and checks, in
	 * order: each is non-empty, new differs from old, and confirmation equals new. The first
	 * failed check shows a message dialog and returns -1; the last two also attach dismiss
	 * listeners that receive the affected controls. All checks passing returns 0, and a missing
	 * control returns -1 without a message.
	 */
	private int checkPasswordChange(EmClassCtrl ctrl) {
		int rc = -1;
		EmBaseCtrl oldCtrl = ctrl.findChildById(NumberUtil.parseInt(params[0]));
		EmBaseCtrl newCtrl = ctrl.findChildById(NumberUtil.parseInt(params[1]));
		EmBaseCtrl confirmCtrl = ctrl.findChildById(NumberUtil.parseInt(params[2]));
		if(oldCtrl != null && newCtrl != null && confirmCtrl != null) {
			String oldPwd = oldCtrl.getPropertyString(ThemeManager.text);
			String newPwd = newCtrl.getPropertyString(ThemeManager.text);
			String confirmPwd = confirmCtrl.getPropertyString(ThemeManager.text);
			if(oldPwd == null || oldPwd.length() == 0) {
				CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
						"\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
						"\u786e\u5b9a");
			} else if(newPwd == null || newPwd.length() == 0) {
				CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
						"\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
						"\u786e\u5b9a");
			} else if(confirmPwd == null || confirmPwd.length() == 0) {
				CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
						"\u5bc6\u7801\u786e\u8ba4\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
						"\u786e\u5b9a");
			} else if(oldPwd.equals(newPwd)) {
				CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
						"\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e0e\u65e7\u5bc6\u7801\u76f8\u540c\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
						"\u786e\u5b9a").setOnDismissListener(new RefreshCtrlsOnDismiss(this, newCtrl, confirmCtrl));
			} else if(!newPwd.equals(confirmPwd)) {
				CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
						"\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
						"\u786e\u5b9a").setOnDismissListener(new RefreshCtrlOnDismiss(this, confirmCtrl));
			} else {
				rc = 0;
			}
		}
		return rc;
	}

	/**
	 * Like getCtrlText, but tries fallbackId when ctrlId is not under the current page.
	 */
	private static String getCtrlTextOr(int ctrlId, int fallbackId, String property) {
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl == null)
			ctrl = CTrade.currentCtrl.findChildById(fallbackId);
		return ctrl != null ? ctrl.getPropertyString(property) : null;
	}

	/**
	 * Reads back the layout saveCustomInfo writes: a row count, then per row a field count and int
	 * key and string value pairs, each rebuilt as a FieldEntry. Returns null for a null name or
	 * when nothing is stored; an error while reading is printed and leaves whatever complete rows
	 * were built, or null if it happened before the count.
	 */
	private static Vector loadCustomInfo(String name) {
		Vector result = null;
		if(name != null) {
			ReopenableCache reader = new ReopenableCache(CTrade.instance.getContext(), "trade_info", "trade_custom_info");
			try {
				byte[] bytes = reader.get(name);
				if(bytes != null) {
					ByteReader in = new ByteReader(name, bytes);
					int rows = in.readInt();
					result = new Vector();
					for(int i = 0; i < rows; i++) {
						Vector row = new Vector();
						int count = in.readInt();
						for(int j = 0; j < count; j++) {
							int key = in.readInt();
							String value = in.readString();
							row.add(new FieldEntry(key, value));
						}
						result.add(row);
					}
					in.close();
				} else {
					result = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The reader is closed in finally, on success or failure.
				reader.close();
			}
		}
		return result;
	}

	// "a=1*b=2" keeps rows matching all pairs, "a=1^b=2" rows matching any pair, "a=1" rows matching the pair
	private static Vector filterRows(String condition, Vector records) {
		// Returns null for a null condition or list, or when no usable pair is found, and an empty
		// vector when pairs exist but no row matches. "*" is checked before "^", so a condition
		// holding both is treated as all-of, with "^" left inside a value. Each pair needs text on
		// both sides of "=", and values are compared as strings with equals.
		if(condition == null || records == null) return null;
		if(condition.indexOf("*") != -1) {
			String[] items = condition.split("\\*");
			if(items.length <= 0) return null;
			Vector pairs = new Vector();
			for(int i = 0; i < items.length; i++) {
				String item = items[i];
				if(item != null && item.indexOf("=") >= 0) {
					String[] parts = item.split("=");
					String name = parts[0];
					String value = parts[1];
					if(name != null && name.length() != 0 && value != null && value.length() != 0)
						pairs.add(new BasicNameValuePair(name, value));
				}
			}
			if(pairs.size() == 0) return null;
			Vector result = new Vector();
			// For rows {8105: "1", 8112: "A"} and {8105: "2"}, "8105=1*8112=A" keeps the first
			// row, "8105=2^8112=A" keeps both, and the plain "8105=2" keeps the second.
			for(int i = 0; i < records.size(); i++) {
				DataRecord dr = (DataRecord)records.get(i);
				for(int j = 0; j < pairs.size(); j++) {
					BasicNameValuePair pair = (BasicNameValuePair)pairs.get(j);
					int fieldId = NumberUtil.parseInt(pair.getName());
					String value = pair.getValue();
					// A row is added only when the last pair is reached without a break, so rows
					// missing any listed field are dropped.
					if(!dr.containsKey(fieldId) || !value.equals(dr.getString(fieldId))) break;
					if(j == pairs.size() - 1) result.add(dr);
				}
			}
			return result;
		}
		if(condition.indexOf("^") != -1) {
			String[] items = condition.split("\\^");
			Vector pairs = new Vector();
			for(int i = 0; i < items.length; i++) {
				String item = items[i];
				if(item != null && item.indexOf("=") >= 0) {
					String[] parts = item.split("=");
					String name = parts[0];
					String value = parts[1];
					if(name != null && name.length() != 0 && value != null && value.length() != 0)
						pairs.add(new BasicNameValuePair(name, value));
				}
			}
			if(pairs.size() == 0) return null;
			Vector result = new Vector();
			for(int i = 0; i < records.size(); i++) {
				DataRecord dr = (DataRecord)records.get(i);
				for(int j = 0; j < pairs.size(); j++) {
					BasicNameValuePair pair = (BasicNameValuePair)pairs.get(j);
					int fieldId = NumberUtil.parseInt(pair.getName());
					String value = pair.getValue();
					// The break after adding keeps a row from being added once per matching pair.
					if(dr.containsKey(fieldId) && value.equals(dr.getString(fieldId))) {
						result.add(dr);
						break;
					}
				}
			}
			return result;
		}
		// Without "*" or "^" the whole condition is one pair; the field id is parsed again for
		// every row.
		String[] parts = condition.split("=");
		String name = parts[0];
		String value = parts[1];
		if(name != null && name.length() != 0 && value != null && value.length() != 0) {
			Vector result = new Vector();
			for(int i = 0; i < records.size(); i++) {
				DataRecord dr = (DataRecord)records.get(i);
				int fieldId = NumberUtil.parseInt(name);
				if(dr.containsKey(fieldId) && value.equals(dr.getString(fieldId)))
					result.add(dr);
			}
			return result;
		}
		return null;
	}

	/**
	 * Dismisses the control's dialog when it has one, otherwise its popup; a missing control or
	 * one with neither is ignored.
	 */
	private static void dismissCtrlDialog(int ctrlId) {
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl != null) {
			if(ctrl.getDialog() != null)
				ctrl.getDialog().dismiss();
			else if(ctrl.getPopup() != null)
				ctrl.getPopup().dismiss();
		}
	}

	/**
	 * Selects the responses row whose field 8350 equals the kind of code's entry; unlike
	 * selectByExchange it never changes the entry, and an unknown code leaves the selection alone.
	 */
	private static void setAccountRow(int ctrlId, String code) {
		if(code == null) return;
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl == null || TradeSession.loginInfo == null) return;
		Vector records = TradeSession.loginInfo.responses;
		if(code == null || records == null || records.size() <= 0) return;
		CodeEntry entry = TradeSession.entryTable.findEntry(code);
		if(entry == null) return;
		byte kind = entry.kind;
		for(int i = 0; i < records.size(); i++) {
			DataRecord item = (DataRecord)records.get(i);
			if(item.containsKey(8350) && kind == item.parseByte(8350)) {
				ctrl.applyVisibility(ThemeManager.selectedindex, String.valueOf(i), null);
				return;
			}
		}
	}

	/**
	 * Looks at the first "toolbar" child of the current page and reports its canClose; false when
	 * there is no current page or no toolbar.
	 */
	private static boolean toolbarGoBack() {
		boolean result;
		if(CTrade.currentCtrl != null) {
			Vector toolbars = CTrade.currentCtrl.findChildrenByType("toolbar");
			result = toolbars.size() > 0 ? ((EmClassGridMenu)toolbars.get(0)).canClose() : false;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Removes row index from CTrade.instance.customList and rewrites the whole list under name
	 * through saveCustomInfo; a null name, empty list or out-of-range index returns false and
	 * changes nothing.
	 */
	private static boolean removeCustomRow(String name, int index) {
		boolean result = false;
		if(name != null) {
			Vector list = CTrade.instance.customList;
			if(list != null && list.size() > 0 && index >= 0 && index < list.size()) {
				list.remove(index);
				result = saveCustomInfo(name, list);
			}
		}
		return result;
	}

	/**
	 * Returns true without showing anything when the page's first toolbar can close; otherwise,
	 * including when the page has no toolbar, shows the exit dialog and returns false.
	 */
	private boolean showToolbarDialog(String title, String confirmText, String cancelText, EmBaseCtrl ctrl) {
		Vector toolbars = CTrade.currentCtrl.findChildrenByType("toolbar");
		boolean handled;
		if(toolbars.size() > 0) {
			if(!((EmClassToolbar)toolbars.get(0)).canClose()) {
				showExitDialog(title, confirmText, cancelText, ctrl);
				handled = false;
			} else {
				handled = true;
			}
		} else {
			showExitDialog(title, confirmText, cancelText, ctrl);
			handled = false;
		}
		return handled;
	}

	/**
	 * Sends the first saved row as a one-record request, using params[0] as the package id. Needs
	 * login info, a non-empty customList and exactly one argument; returns 1 when sent and -1
	 * otherwise. The save branch inserts the newest row at index 0, so the most recently saved row
	 * is the one sent.
	 */
	private int requestWithSavedLogin(EmClassCtrl ctrl) {
		if(TradeSession.loginInfo != null && CTrade.instance.customList != null && CTrade.instance.customList.size() != 0
				&& params.length == 1) {
			Vector saved = (Vector)CTrade.instance.customList.get(0);
			DataRecord dr = new DataRecord();
			for(int i = 0; i < saved.size(); i++) {
				dr.putEntry((FieldEntry)saved.get(i));
			}
			Vector request = new Vector();
			request.add(dr);
			sendRequest(ctrl, NumberUtil.parseInt(params[0]), request);
			return 1;
		}
		return -1;
	}

	/**
	 * Restyles the control and calls onShow on it; the reset action uses it for each listed id.
	 */
	private static void refreshCtrl(int ctrlId) {
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl != null) {
			ctrl.applyStyle();
			ctrl.onShow();
		}
	}

	/**
	 * Shows icon "sz" for codes whose entry is the special type and "sh" for every other code,
	 * including unknown ones. The control's tag remembers which icon is set, so the icon is
	 * applied only when it changes.
	 */
	private static void setExchangeRow(int ctrlId, String code) {
		if(code == null) return;
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl == null) return;
		CodeEntry entry = TradeSession.entryTable.findEntry(code);
		Object tag = ctrl.getTag();
		String current = tag != null ? tag.toString() : null;
		if(entry != null && entry.isSpecialType()) {
			if(!"sz".equals(current)) {
				ctrl.applyVisibility(ThemeManager.icon, null, "sz");
				ctrl.setTag("sz");
			}
		} else if(!"sh".equals(current)) {
			ctrl.applyVisibility(ThemeManager.icon, null, "sh");
			ctrl.setTag("sh");
		}
	}

	/**
	 * Returns true when no page is current, false when the page has no toolbar, and otherwise the
	 * first toolbar's isReady.
	 */
	private static boolean isToolbarAllowed() {
		boolean result = false;
		if(CTrade.currentCtrl != null) {
			Vector toolbars = CTrade.currentCtrl.findChildrenByType("toolbar");
			if(toolbars.size() > 0)
				result = ((EmClassGridMenu)toolbars.get(0)).isReady();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Only clears the control's data; its visibility is not touched.
	 */
	private static void hideCtrl(int ctrlId) {
		EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
		if(ctrl != null)
			ctrl.clearData();
	}

	/**
	 * True only for current page ids 0, 101, 102, 411 and 412; onBackStock uses it to choose its
	 * path. Needs CTrade.currentCtrl to be non-null, which doMethod checks before dispatching.
	 */
	private static boolean isSupportedPage() {
		return CTrade.currentCtrl.getCtrlId() == 0 || CTrade.currentCtrl.getCtrlId() == 101 || CTrade.currentCtrl.getCtrlId() == 102
				|| CTrade.currentCtrl.getCtrlId() == 411 || CTrade.currentCtrl.getCtrlId() == 412;
	}

	/**
	 * Starts one SpeedTestThread per site with the host and port from parseHostPort and the site's
	 * index, after putting the placeholder time back into each row. The adapter is refreshed only
	 * while actionBusy is set, which is while the dialog is shown. Always returns 0.
	 */
	private int startSpeedTest() {
		System.out.println("lmn>>>>\u5f00\u59cb\u4f18\u9009\u4e3b\u7ad9\u6d4b\u901f\u4ea4\u6613\u7ad9\u70b9");
		for(int i = 0; i < sites.length; i++) {
			((Map)speedList.get(i)).put("time", "\u8fde\u63a5\u4e2d...");
			String[] hostPort = parseHostPort(sites[i]);
			new SpeedTestThread(this, hostPort[0], hostPort[1], i).start();
		}
		if(actionBusy && speedAdapter != null) {
			speedAdapter.notifyDataSetChanged();
			speedAdapter.notifyDataSetInvalidated();
		}
		return 0;
	}

	/**
	 * Parses "name(a, b)==value". The text is first cut at the first "==", the left side parsed
	 * again and the right side stored untrimmed as the expected value. The name is everything
	 * before the first "(" and the arguments are the text between it and the last ")", split on
	 * every comma and trimmed, so "getAttr(8101, checked)==true" gives name getAttr, arguments
	 * "8101" and "checked", and expected value "true". An expression without "(" or ")" makes
	 * substring throw.
	 */
	public static EmMethod parseMethod(String methodExpr) {
		if(methodExpr == null || methodExpr.trim().length() == 0) return null; else {
			EmMethod method;
			int pos = methodExpr.indexOf("==");
			if(pos != -1) {
				String leftExpr = methodExpr.substring(0, pos);
				String rightExpr = methodExpr.substring(pos + 2);
				EmMethod leftMethod = leftExpr != null ? parseMethod(leftExpr) : null;
				if(leftMethod != null && rightExpr != null) leftMethod.expectedValue = rightExpr;
				return leftMethod;
			}
			else {
				int leftBrace = methodExpr.indexOf("(");
				int rightBrace = methodExpr.lastIndexOf(")");
				String name = methodExpr.substring(0, leftBrace);
				String params = methodExpr.substring(leftBrace + 1, rightBrace);
				String[] args;
				// String.split drops trailing empty strings, so "f(a,)" yields the single argument
				// "a".
				if(params != null)
					args = params.split(",");
				else
					args = null;
				if(args != null && name != null)
					if(args.length != 0) {
						for(int i = 0; i < args.length; i++) args[i] = args[i].trim();
						method = new EmMethod(name, args);
					} else {
						method = new EmMethod(name, null);
					}
				else
					method = null;
				return method;
			}
		}
	}

	public final int getPkgId() {
		return pkgId;
	}

	/**
	 * Lists the child names of info as dialog items; the click listener gets this method, the
	 * child methods and data. The dialog is held in a local variable, so the dialog field and
	 * showExitDialog's guard are unaffected. No child names means no dialog.
	 */
	private void showMenuDialog(final String title, final DataRecord data, final CtrlInfo info) {
		final Vector methods = info.getChildren();
		final String items[] = info.getChildNames();
		if(items == null) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(CTrade.instance.getContext());
		builder.setTitle(title);
		builder.setItems(items, new ToolbarItemClickListener(this, methods, data));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Fills in fixed default title and button texts for null arguments. The positive button goes
	 * to ExitTradeClickListener, while the negative button and cancelling get listeners that
	 * receive ctrl; the dialog is kept in the field, so a second call does nothing while it is
	 * set.
	 */
	private void showExitDialog(String title, String confirmText, String cancelText, EmBaseCtrl ctrl) {
		if(dialog != null) return;
		if(confirmText == null) confirmText = "\u786e\u5b9a";
		if(cancelText == null) cancelText = "\u53d6\u6d88";
		if(title == null) title = "\u60a8\u786e\u8ba4\u8981\u9000\u51fa\u5728\u7ebf\u4ea4\u6613\uff1f";
		AlertDialog.Builder builder = new AlertDialog.Builder(CTrade.instance.getContext());
		builder.setTitle(title)
		.setPositiveButton(confirmText, new ExitTradeClickListener(this))
		.setNegativeButton(cancelText, new ClearActionClickListener(this, ctrl));

		dialog = builder.create();
		dialog.setOnCancelListener(new CancelActionListener(this, ctrl));
		dialog.show();
	}

	/**
	 * Runs the method with no event data and no records.
	 */
	public int doMethod(int tag, EmBaseCtrl current) {
		return doMethod(tag, current, null, null);
	}

	/**
	 * Runs the parsed call for control current. tag is a row index used by fillCtrl, eventData is
	 * only passed on to listeners and tasks, and methodParts carries the records for the set,
	 * filter, allocation and alert branches. Before dispatch it finds grandPForCurrent: the class
	 * control itself when current is one named "class", otherwise the class control above it,
	 * stepping up once more when that one is not named "class", and CTrade.currentCtrl when none
	 * is found.
	 */
	public int doMethod(int tag, EmBaseCtrl current, DataRecord eventData, Vector methodParts) {
		int rc = -1;
		if(params != null && params.length > 0) Log.d("EmMethod", "gc------doMethod:  "+methodName+"   ::\u53c2\u6570: "+params[0]);
		if(methodName == null) return rc;
		// Once CTrade.loaded is set, every "request" call is refused with -1 before anything else
		// runs.
		if(CTrade.loaded && requestAction.equals(methodName)) return rc;
		// No current page means -1 before any branch runs, so the branches may use
		// CTrade.currentCtrl directly.
		if(CTrade.currentCtrl == null) return rc;
		EmClassCtrl grandPForCurrent;
		if(current instanceof EmClassCtrl) {
			if(!current.getCtrlName().equals("class"))
				grandPForCurrent = current.getClassCtrl();
			else
				grandPForCurrent = (EmClassCtrl)current;
		} else {
			grandPForCurrent = current.getClassCtrl();
			if(grandPForCurrent != null) {
				if(!grandPForCurrent.getCtrlName().equals("class"))
					grandPForCurrent = grandPForCurrent.getClassCtrl();
			} else {
				grandPForCurrent = CTrade.currentCtrl;
			}
		}
		// Covers a class control whose getClassCtrl returned null.
		if(grandPForCurrent == null) grandPForCurrent = CTrade.currentCtrl;
		// Three forms by argument count: one argument sends the class control's data list under
		// that package id, seven first rewrite one field of the first record, and two first gather
		// an extra record from several controls. Any other count returns -1 without sending.
		if(requestAction.equals(methodName)) {
			requestSent = false;
			if(params.length == 1) {
				Vector data = grandPForCurrent.getDataList();
				sendRequest(grandPForCurrent, NumberUtil.parseInt(params[0]), data);
				rc = 1;
			} else if(params.length == 7) {
				try {
					Vector data = grandPForCurrent.getDataList();
					String expected = params[0];
					int minLength = NumberUtil.parseInt(params[1]);
					int cutLength = NumberUtil.parseInt(params[2]);
					int checkId = NumberUtil.parseInt(params[3]);
					int sourceId = NumberUtil.parseInt(params[4]);
					int targetId = NumberUtil.parseInt(params[5]);
					DataRecord dr = (DataRecord)data.get(0);
					String checkValue = dr.getString(checkId);
					String source = dr.getString(sourceId);
					if(checkValue.equals(expected) && source.length() >= minLength) {
						dr.putValue(targetId, source.substring(0, cutLength));
						data.remove(0);
						data.add(dr);
					}
					sendRequest(grandPForCurrent, NumberUtil.parseInt(params[6]), data);
					rc = 1;
				} catch (Exception ex) {
					ex.printStackTrace();
					rc = -1;
				}
			} else if(params.length == 2) {
				DataRecord dr = new DataRecord();
				String[] ids = params[0].split("\\*");
				if(ids.length > 0) {
					for(int idx = 0; idx < ids.length; idx++) {
						EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(ids[idx]));
						if(ctrl != null) {
							if(ctrl instanceof EmClassCtrl) {
								dr.putAll(((EmClassCtrl)ctrl).getDataHolder());
							} else if(ctrl instanceof EmInputCtrl) {
								if(((EmInputCtrl)ctrl).getSubInfoModel() != null)
									dr.putEntry(ctrl.getSubInfoModel());
								else
									dr.putEntry(ctrl.getInfoModel());
							}
						}
					}
				}
				// a date range that starts and ends today is sent as zero
				if(dr.containsKey(8219) && dr.containsKey(8220)) {
					// Today is compared as an eight-digit yyyyMMdd integer, so only a range whose
					// both ends equal that value is replaced.
					int today = NumberUtil.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
					int begin = dr.getInt(8219);
					int end = dr.getInt(8220);
					if(today == begin && today == end) {
						dr.putValue(8219, Integer.valueOf(0));
						dr.putValue(8220, Integer.valueOf(0));
					}
				}
				grandPForCurrent.setExtraData(dr);
				Vector data = grandPForCurrent.getDataList();
				sendRequest(grandPForCurrent, NumberUtil.parseInt(params[1]), data);
				rc = 1;
			} else {
				rc = -1;
			}
		}
		else if(parameterRequestAction.equals(methodName)) {
			// Sends an empty record list under params[0]; any other count leaves -1.
			if(params.length == 1) {
				Vector data = new Vector();
				sendRequest(grandPForCurrent, NumberUtil.parseInt(params[0]), data);
				rc = 1;
			}
		}
		else if(setBuffIndexAction.equals(methodName)) {
			// Loads the list of the third combo into the first two; the result is 0 whatever the
			// controls are.
			if(params.length == 3) {
				EmBaseCtrl ctrl0 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				EmBaseCtrl ctrl2 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[2]));
				if(ctrl1 instanceof EmInputCombo && ctrl0 instanceof EmInputCombo && ctrl2 instanceof EmInputCombo)
					fillCombos((EmInputCombo)ctrl0, (EmInputCombo)ctrl1, ((EmInputCombo)ctrl2).getDataList());
			}
			rc = 0;
		}
		else if(loginAction.equals(methodName)) {
			rc = requestWithSavedLogin(grandPForCurrent);
		}
		else if(setAction.equals(methodName)) {
			applyParams(tag, params, current, grandPForCurrent, methodParts);
			rc = 0;
		}
		else if(callRequestAction.equals(methodName)) {
			// With two arguments and a table as current, the table shows its loading state and a
			// MethodLoadTask for this method is posted to the table's handler, so the work runs
			// later on that handler. Other cases still return 0.
			lastResult = null;
			if(params.length == 2 && current instanceof EmClassTable) {
				EmClassTable tbl = (EmClassTable)current;
				tbl.showLoading();
				tbl.getHandler().post(new MethodLoadTask(this, current));
			}
			rc = 0;
		} else if(setBranchAction.equals(methodName)) {
			// Fills each listed control from methodParts through fillCtrl and returns 0 at once.
			for(int idx = 0; idx < params.length; idx++) {
				fillCtrl(tag, current, NumberUtil.parseInt(params[idx]), methodParts);
			}

			return 0;
		} else if(addInitAction.equals(methodName)) {
			// Builds one record from the "*"-joined pairs in params[1], so "8105=1*8106=" sets
			// field 8105 to "1" and 8106 to "", and appends it to the data holders of control
			// params[0].
			if(params.length == 2) {
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(NumberUtil.parseInt(params[0]));
				if(ctrl != null) {
					Vector nameValues = parseNameValues("*", params[1]);
					if(nameValues != null) {
						DataRecord dr = new DataRecord();
						for(int idx = 0; idx < nameValues.size(); idx++) {
							dr.putValue(NumberUtil.parseInt(((BasicNameValuePair)nameValues.get(idx)).getName()), ((BasicNameValuePair)nameValues.get(idx)).getValue());
						}
						ctrl.addDataHolder(dr);
					}
				}
			}
			rc = 0;
		} else if(setIfZeroAction.equals(methodName)) {
			// One argument fills that control from the records. With more, control params[0] gets
			// the first field among params[1..] whose value in the single record is non-zero; a
			// missing field is skipped unless it is the last, whose text is then written anyway.
			// For {8107: 0, 8108: 12} and fields 8107, 8108 the control shows "12"; this form
			// needs exactly one record.
			if(params.length == 1) {
				fillCtrl(tag, current, NumberUtil.parseInt(params[0]), methodParts);
			} else if(params.length >= 2) {
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(NumberUtil.parseInt(params[0]));
				if(ctrl != null && methodParts != null && methodParts.size() == 1) {
					DataRecord record = (DataRecord)methodParts.get(0);
					for(int idx = 1; idx < params.length; idx++) {
						int fieldId = NumberUtil.parseInt(params[idx]);
						if(record.containsKey(fieldId)) {
							if(record.getDouble(fieldId) != 0) {
								String newText = record.getString(fieldId);
								ctrl.applyVisibility(ThemeManager.text, newText, null);
								break;
							}
						} else if(idx == (params.length - 1)) {
							String newText = record.getString(fieldId);
							ctrl.applyVisibility(ThemeManager.text, newText, null);
						}
					}
				}
			}
			rc = 0;
		} else if(setIfZeroCtrlAction.equals(methodName)) {
			// Scans the EmInputRichLabel controls params[1..] in order and writes the first
			// non-zero second text into control params[0], skipping empty texts and "--". The
			// value goes through Double.toString, so "12" is shown as "12.0".
			if(params.length >= 2) {
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(NumberUtil.parseInt(params[0]));
				if(ctrl != null) {
					for(int idx = 1; idx < params.length; idx++) {
						int ctrlId = NumberUtil.parseInt(params[idx]);
						EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(ctrlId);
						if(ctrl1 != null && ctrl1 instanceof EmInputRichLabel) {
							String text1 = ((EmInputRichLabel)ctrl1).getText2();
							if(text1.length() > 0 && !text1.equals("--")) {
								double value1 = NumberUtil.parseDouble(text1);
								if(value1 != 0.0d) {
									String newText = Double.toString(value1);
									ctrl.applyVisibility(ThemeManager.text, newText, null);
									break;
								}
							}
						}
					}
				}
			}
			rc = 0;
		} else if(avgMoneySetIfAction.equals(methodName)) {
			// Arguments: list control, amount control, used and remaining controls, and a filter
			// condition. Rows of methodParts that pass the condition are split over the amount by
			// allocateWithCtrls and set as the list; a missing list or amount control or a null
			// filter result gives -1.
			if(params.length == 5) {
				EmBaseCtrl ctrl0 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				EmBaseCtrl ctrl2 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[2]));
				EmBaseCtrl ctrl3 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[3]));
				Vector holders = filterRows(params[4], methodParts);
				if(ctrl0 != null && ctrl1 != null && holders != null) {
					double value0 = NumberUtil.parseDouble(ctrl1.getPropertyString(ThemeManager.text));
					Vector dataVec0 = allocateWithCtrls(value0, ctrl2, ctrl3, holders);
					ctrl0.setDataList(dataVec0);
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(avgShareSetIfAction.equals(methodName)) {
			// Same arguments as avgMoneySetIf, but every row gets the same number of lots through
			// allocateByMoneyWithCtrls.
			if(params.length == 5) {
				EmBaseCtrl ctrl0 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				EmBaseCtrl ctrl2 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[2]));
				EmBaseCtrl ctrl3 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[3]));
				Vector holders = filterRows(params[4], methodParts);
				if(ctrl0 != null && ctrl1 != null && holders != null) {
					double value0 = NumberUtil.parseDouble(ctrl1.getPropertyString(ThemeManager.text));
					Vector dataVec0 = allocateByMoneyWithCtrls(value0, ctrl2, ctrl3, holders);
					ctrl0.setDataList(dataVec0);
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(diySetIfAction.equals(methodName)) {
			// Gives every filtered row the same money target through allocateByShares; only the
			// list control, the amount control and the condition are read.
			if(params.length == 5) {
				EmBaseCtrl ctrl0 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				Vector holders = filterRows(params[4], methodParts);
				if(ctrl0 != null && ctrl1 != null && holders != null) {
					double value0 = NumberUtil.parseDouble(ctrl1.getPropertyString(ThemeManager.text));
					Vector dataVec0 = allocateByShares(value0, holders);
					ctrl0.setDataList(dataVec0);
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(conMoneySetIfAction.equals(methodName)) {
			// Three arguments: list control, amount control and condition. The filtered rows get
			// equal money targets through allocateByMoney; when the filter yields null or nothing,
			// allocateByMoney returns null and the list control receives that null.
			if(params.length == 3) {
				EmBaseCtrl ctrl0 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				Vector holders = filterRows(params[2], methodParts);
				if(ctrl0 != null && ctrl1 != null) {
					double value0 = NumberUtil.parseDouble(ctrl1.getPropertyString(ThemeManager.text));
					Vector dataVec0 = allocateByMoney(value0, holders);
					ctrl0.setDataList(dataVec0);
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(diySetIfAction.equals(methodName)) {
			if(params.length == 5) {
				EmBaseCtrl ctrl0 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				EmBaseCtrl ctrl2 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[2]));
				EmBaseCtrl ctrl3 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[3]));
				Vector holders = filterRows(params[4], methodParts);
				if(ctrl0 != null && ctrl1 != null && holders != null) {
					double value0 = NumberUtil.parseDouble(ctrl1.getPropertyString(ThemeManager.text));
					Vector dataVec0 = allocateByMoneyWithCtrls(value0, ctrl2, ctrl3, holders);
					ctrl0.setDataList(dataVec0);
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(setConMoneyAction.equals(methodName)) {
			// Takes the selected row of the current table: used money is its price (field 8107)
			// times quantity (8108), and remaining is the amount in control params[0] minus that.
			// With 10000, price 5.0 and 1000 shares both controls show "5000.000". Needs current
			// to be an EmClassTable with a data holder.
			if(params.length == 3) {
				EmBaseCtrl ctrl0 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				EmBaseCtrl ctrl2 = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[2]));
				if(current instanceof EmClassTable && ctrl0 != null) {
					DataRecord dr = ((EmClassTable)current).getDataHolder();
					if(dr != null) {
						double value0 = NumberUtil.parseDouble(ctrl0.getPropertyString(ThemeManager.text));
						double value1 = dr.getDouble(8107) * dr.getLong(8108);
						double value2 = value0 - value1;
						if(ctrl1 != null) {
							String converted1 = value1 == 0 ? "0" : (new DecimalFormat("00.000")).format(value1);
							ctrl1.applyVisibility(ThemeManager.text, converted1, null);
						}
						if(ctrl2 != null) {
							String converted2 = value2 == 0 ? "0" : (new DecimalFormat("00.000")).format(value2);
							ctrl2.applyVisibility(ThemeManager.text, converted2, null);
						}
						rc = 0;
					} else {
						rc = -1;
					}
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(setDiyMoneyAction.equals(methodName)) {
			// Arguments: price, quantity, total, used and remaining controls. Used is price times
			// quantity and remaining is total minus used; when that would go negative, used shows
			// 0 and remaining the full total, so price 5, quantity 3000 and total 10000 give "0"
			// and "10000.000". Missing controls return 0 without writing.
			if(params.length == 5) {
				EmBaseCtrl orderCtrl = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl volumeCtrl = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				EmBaseCtrl totalCtrl = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[2]));
				EmBaseCtrl usedCtrl = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[3]));
				EmBaseCtrl remainCtrl = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[4]));
				if(orderCtrl != null && volumeCtrl != null && totalCtrl != null && usedCtrl != null && remainCtrl != null) {
					double price = NumberUtil.parseDouble(orderCtrl.getPropertyString(ThemeManager.text));
					long qty = NumberUtil.parseInt(volumeCtrl.getPropertyString(ThemeManager.text));
					double total = NumberUtil.parseDouble(totalCtrl.getPropertyString(ThemeManager.text));
					double used = price * qty;
					double remain = total - used;
					if(remain < 0) {
						remain = total;
						used = 0;
					}
					if(usedCtrl != null) {
						String converted1 = used == 0 ? "0" : (new DecimalFormat("00.000")).format(used);
						usedCtrl.applyVisibility(ThemeManager.text, converted1, null);
					}
					if(remainCtrl != null) {
						String converted2 = remain == 0 ? "0" : (new DecimalFormat("00.000")).format(remain);
						remainCtrl.applyVisibility(ThemeManager.text, converted2, null);
					}
					rc = 0;
				} else {
					rc = 0;
				}
			} else {
				rc = -1;
			}
		} else if(setIfAction.equals(methodName)) {
			// One argument fills that control from the records and returns; two arguments set the
			// rows passing condition params[1] as the control's list, and a missing control or
			// null filter result still returns 0.
			if(params.length == 1) {
				fillCtrl(tag, current, NumberUtil.parseInt(params[0]), methodParts);
				rc = 0;
				return rc;
			} else if(params.length == 2) {
				int ctrlId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
				Vector holders = filterRows(params[1], methodParts);
				if(ctrl != null && holders != null) {
					ctrl.setDataList(holders);
					rc = 0;
				} else {
					rc = 0;
				}
			} else {
				rc = -1;
			}
		} else if(setValueByIdAction.equals(methodName)) {
			// Writes the value of field params[1] from the first record in methodParts that has it
			// into control params[0], using the value's toString. Map keys are cast to Integer,
			// and any exception, including one from a null methodParts, is printed; the result is
			// 0 either way.
			try {
				int ctrlId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
				boolean stop = false;
				if(ctrl != null && params.length == 2) {
					for(DataRecord dr : (Vector<DataRecord>)methodParts) {
						for(Map.Entry item : (Set<Map.Entry>)dr.getMap().entrySet()) {
							if(((Integer)item.getKey()).intValue() == NumberUtil.parseInt(params[1])) {
								ctrl.applyVisibility(ThemeManager.text, item.getValue().toString(), null);
								stop = true;
								break;
							}
						}
						if(stop) break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			rc = 0;
		} else if(setAttrAction.equals(methodName)) {
			// Forms by argument count: three set a literal value, two copy current's own value of
			// that property, four and six copy between controls through copyTextFromCtrl and
			// copyTextToTwoCtrls, and five copy a text through copyCtrlTextBetween. Every form
			// returns 0.
			if(params.length == 3)
				setCtrlText(NumberUtil.parseInt(params[0]), params[1], params[2]);
			else if(params.length == 2) {
				setCtrlText(NumberUtil.parseInt(params[0]), params[1], current.getPropertyString(params[1]));
			} else if(params.length == 4)
				copyTextFromCtrl(NumberUtil.parseInt(params[0]), params[1], NumberUtil.parseInt(params[2]), params[3]);
			else if(params.length == 6)
				copyTextToTwoCtrls(NumberUtil.parseInt(params[0]), params[1], NumberUtil.parseInt(params[2]), params[3], NumberUtil.parseInt(params[4]), params[5]);
			else if(params.length == 5) {
				int toCtrlId = NumberUtil.parseInt(params[0]);
				int fromCtrlId = NumberUtil.parseInt(params[1]);
				int targetCtrlId = NumberUtil.parseInt(params[2]);
				String toCtrlProp = params[3];
				copyCtrlTextBetween(toCtrlId, fromCtrlId, targetCtrlId, toCtrlProp);
			}
			rc = 0;
		} else if(setTitleAction.equals(methodName)) {
			// Copies property params[2] of a control on the page into the text of a control found
			// from the root.
			if(params.length == 3) {
				copyCtrlTextTo(NumberUtil.parseInt(params[0]), NumberUtil.parseInt(params[1]), params[2]);
			}
			rc = 0;
		} else if(notEqualsAction.equals(methodName)) {
			// Runs the pre methods when the two controls' texts differ and the post methods when
			// they are equal; a missing control or null text returns -1 without advancing the
			// chain.
			if(params.length == 2) {
				int id1 = NumberUtil.parseInt(params[0]);
				int id2 = NumberUtil.parseInt(params[1]);
				EmBaseCtrl ctrl1 = grandPForCurrent.findChildById(id1);
				EmBaseCtrl ctrl2 = grandPForCurrent.findChildById(id2);
				if(ctrl1 != null && ctrl2 != null) {
					String text1 = ctrl1.getPropertyString(ThemeManager.text);
					String text2 = ctrl2.getPropertyString(ThemeManager.text);
					if(text1 != null && text2 != null) {
						EmActionManager.getInstance().advanceAction(current);
						if(!text1.equals(text2))
							EmActionManager.getInstance().runPreMethods(current);
						else
							EmActionManager.getInstance().runPostMethods(current);
						rc = 0;
					} else {
						rc = -1;
					}
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(greaterThanAction.equals(methodName)) {
			// an optional leading "true" also accepts equal values
			boolean orEqual = false;
			int first = 0;
			// greaterThan(true, 10, 20) runs the pre methods when control 10's number is at least
			// control 20's; without the leading argument the test is strictly greater. Any count
			// other than two or three returns -1.
			if(params.length == 3) {
				if(params[0].equals("true")) orEqual = true;
				first = 1;
			} else if(params.length != 2) {
				return -1;
			}
			int id1 = NumberUtil.parseInt(params[first]);
			int id2 = NumberUtil.parseInt(params[first + 1]);
			EmBaseCtrl ctrl1 = grandPForCurrent.findChildById(id1);
			EmBaseCtrl ctrl2 = grandPForCurrent.findChildById(id2);
			if(ctrl1 == null || ctrl2 == null) return -1;
			String text1 = ctrl1.getPropertyString(ThemeManager.text);
			String text2 = ctrl2.getPropertyString(ThemeManager.text);
			if(text1 == null || text2 == null) return -1;
			double value1 = NumberUtil.parseDouble(text1);
			double value2 = NumberUtil.parseDouble(text2);
			EmActionManager.getInstance().advanceAction(current);
			if(orEqual ? value1 >= value2 : value1 > value2)
				EmActionManager.getInstance().runPreMethods(current);
			else
				EmActionManager.getInstance().runPostMethods(current);
			rc = 0;
		} else if(lessThanAction.equals(methodName)) {
			// an optional leading "true" also accepts equal values
			boolean orEqual = false;
			int first = 0;
			// Mirrors greaterThan: lessThan(true, 10, 20) accepts control 10 at or below control
			// 20, and two arguments need strictly less.
			if(params.length == 3) {
				if(params[0].equals("true")) orEqual = true;
				first = 1;
			} else if(params.length != 2) {
				return -1;
			}
			int id1 = NumberUtil.parseInt(params[first]);
			int id2 = NumberUtil.parseInt(params[first + 1]);
			EmBaseCtrl ctrl1 = grandPForCurrent.findChildById(id1);
			EmBaseCtrl ctrl2 = grandPForCurrent.findChildById(id2);
			if(ctrl1 == null || ctrl2 == null) return -1;
			String text1 = ctrl1.getPropertyString(ThemeManager.text);
			String text2 = ctrl2.getPropertyString(ThemeManager.text);
			if(text1 == null || text2 == null) return -1;
			double value1 = NumberUtil.parseDouble(text1);
			double value2 = NumberUtil.parseDouble(text2);
			EmActionManager.getInstance().advanceAction(current);
			if(orEqual ? value1 <= value2 : value1 < value2)
				EmActionManager.getInstance().runPreMethods(current);
			else
				EmActionManager.getInstance().runPostMethods(current);
			rc = 0;
		} else if(isMoreThanAction.equals(methodName)) {
			// Sums the numbers in the "*"-joined controls of params[0] and runs the pre methods
			// when the sum is greater than the literal in params[1]; missing controls add nothing.
			// "ismorethan(10*11, 100)" with 60 and 50 gives 110 and takes the pre path. With any
			// count other than two both values stay 0 and the post path is taken.
			double value1 = 0;
			double value2 = 0;
			int[] controlIds1 = null;
			if(params.length == 2) {
				if(params[0].indexOf("*") != -1) {
					String params0[] = params[0].split("\\*");
					if(params0.length > 0) {
						controlIds1 = new int[params0.length];
						for(int i = 0; i < params0.length; i++) {
							controlIds1[i] = NumberUtil.parseInt(params0[i]);
						}
					}
				}
				else {
					controlIds1 = new int[1];
					controlIds1[0] = NumberUtil.parseInt(params[0]);
				}
				if(controlIds1 != null) {
					for(int i = 0; i < controlIds1.length; i++) {
						EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(controlIds1[i]);
						if(ctrl != null) {
							value1 += NumberUtil.parseDouble(ctrl.getPropertyString(ThemeManager.text));
						}
					}
				}
				value2 = NumberUtil.parseDouble(params[1]);
			}
			EmActionManager.getInstance().advanceAction(current);
			if(controlIds1 != null) {
				if(value2 < value1)
					EmActionManager.getInstance().runPreMethods(current);
				else
					EmActionManager.getInstance().runPostMethods(current);
			}
			else {
				if(value2 < value1)
					EmActionManager.getInstance().runPreMethods(current);
				else
					EmActionManager.getInstance().runPostMethods(current);
			}
			rc = 0;
		} else if(isAuthPasswordAction.equals(methodName)) {
			// Runs the pre methods when the login's authMode equals the argument after parsing it
			// as a number and back to text; without login info or exactly one argument nothing
			// runs.
			if(TradeSession.loginInfo != null) {
				if(params.length == 1) {
					int id = NumberUtil.parseInt(params[0]);
					EmActionManager.getInstance().advanceAction(current);
					if(TradeSession.loginInfo.authMode.equals(String.valueOf(id)))
						EmActionManager.getInstance().runPreMethods(current);
					else
						EmActionManager.getInstance().runPostMethods(current);
				}
			}
		} else if(isZqAction.equals(methodName)) {
			// Sums the controls in params[0] and compares with the literal params[2]: above it,
			// the params[0] controls are made visible and the params[1] controls hidden, otherwise
			// the reverse. "isZQ(10, 20*21, 0)" with control 10 at 5 shows 10 and hides 20 and 21.
			// With any count other than three both id lists stay null and nothing changes.
			double value1 = 0;
			double value2 = 0;
			int[] controlIds1 = null;
			int[] controlIds2 = null;
			if(params.length == 3) {
				if(params[0].indexOf("*") != -1) {
					String params0[] = params[0].split("\\*");
					if(params0.length > 0) {
						controlIds1 = new int[params0.length];
						for(int i = 0; i < params0.length; i++) {
							controlIds1[i] = NumberUtil.parseInt(params0[i]);
						}
					}
				}
				else {
					controlIds1 = new int[1];
					controlIds1[0] = NumberUtil.parseInt(params[0]);
				}
				if(controlIds1 != null) {
					for(int i = 0; i < controlIds1.length; i++) {
						EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(controlIds1[i]);
						if(ctrl != null) {
							value1 += NumberUtil.parseDouble(ctrl.getPropertyString(ThemeManager.text));
						}
					}
				}
				if(params[1].indexOf("*") != -1) {
					String params0[] = params[1].split("\\*");
					if(params0.length > 0) {
						controlIds2 = new int[params0.length];
						for(int i = 0; i < params0.length; i++) {
							controlIds2[i] = NumberUtil.parseInt(params0[i]);
						}
					}
				}
				else {
					controlIds2 = new int[1];
					controlIds2[0] = NumberUtil.parseInt(params[1]);
				}
				value2 = NumberUtil.parseDouble(params[2]);
			}
			if(value2 < value1) {
				if(controlIds1 != null) {
					for(int i = 0; i < controlIds1.length; i++) {
						EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(controlIds1[i]);
						if(ctrl != null) {
							ctrl.applyVisibility(ThemeManager.visiable, "true", null);
						}
					}
				}
				if(controlIds2 != null) {
					for(int i = 0; i < controlIds2.length; i++) {
						EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(controlIds2[i]);
						if(ctrl != null) {
							ctrl.applyVisibility(ThemeManager.visiable, "false", null);
						}
					}
				}
			}
			else {
				if(controlIds1 != null) {
					for(int i = 0; i < controlIds1.length; i++) {
						EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(controlIds1[i]);
						if(ctrl != null) {
							ctrl.applyVisibility(ThemeManager.visiable, "false", null);
						}
					}
				}
				if(controlIds2 != null) {
					for(int i = 0; i < controlIds2.length; i++) {
						EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(controlIds2[i]);
						if(ctrl != null) {
							ctrl.applyVisibility(ThemeManager.visiable, "true", null);
						}
					}
				}
			}

			rc = 0;
		} else if(equalsAction.equals(methodName)) {
			// Same as notEquals with the paths swapped: equal texts take the pre path.
			if(params.length == 2) {
				int id1 = NumberUtil.parseInt(params[0]);
				int id2 = NumberUtil.parseInt(params[1]);
				EmBaseCtrl ctrl1 = grandPForCurrent.findChildById(id1);
				EmBaseCtrl ctrl2 = grandPForCurrent.findChildById(id2);
				if(ctrl1 != null && ctrl2 != null) {
					String text1 = ctrl1.getPropertyString(ThemeManager.text);
					String text2 = ctrl2.getPropertyString(ThemeManager.text);
					if(text1 != null && text2 != null) {
						EmActionManager.getInstance().advanceAction(current);
						if(text1.equals(text2))
							EmActionManager.getInstance().runPreMethods(current);
						else
							EmActionManager.getInstance().runPostMethods(current);
						rc = 0;
					} else {
						rc = -1;
					}
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(upcaseAction.equals(methodName)) {
			// Upper-cases the text of input control params[0]; other control types return -1.
			if(params.length == 1) {
				int controlId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(controlId);
				if(ctrl != null && ctrl instanceof EmInputCtrl) {
					toUpperText((EmInputCtrl)ctrl);
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(changeUiAction.equals(methodName)) {
			toggleVisibility(grandPForCurrent);
			rc = 0;
		} else if(checkTokenAction.equals(methodName)) {
			checkTokenState(grandPForCurrent, current);
			rc = 0;
		} else if(getAttrAction.equals(methodName)) {
			String text;
			if(params.length == 2) {
				int ctrlId = NumberUtil.parseInt(params[0]);
				String property = params[1];
				text = getCtrlText(ctrlId, property);
			} else if(params.length == 3) {
				int ctrlId1 = NumberUtil.parseInt(params[0]);
				int ctrlId2 = NumberUtil.parseInt(params[1]);
				String property = params[2];
				text = getCtrlTextOr(ctrlId1, ctrlId2, property);
			}
			else
				text = null;
			if(text != null) {
				EmActionManager.getInstance().advanceAction(current);
				if(expectedValue == null) {
					if(text.equals("true"))
						EmActionManager.getInstance().runPreMethods(current);
					else
						EmActionManager.getInstance().runPostMethods(current);
				} else if(text.equals(expectedValue))
					EmActionManager.getInstance().runPreMethods(current);
				else
					EmActionManager.getInstance().runPostMethods(current);
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(setAttrFromFlagAction.equals(methodName)) {
			// Copies current's flag property into property params[1] of control params[0].
			if(params.length == 2) {
				String flag = current.getPropertyString(ThemeManager.flag);
				setCtrlText(NumberUtil.parseInt(params[0]), params[1], flag);
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(setAttAccountAction.equals(methodName)) {
			// A pending account from EntrustDialogManager wins once and is then cleared to "", so
			// the next call falls back to current's flag property.
			if(params.length == 2) {
				if(EntrustDialogManager.pendingAccount.length() > 0) {
					setCtrlText(NumberUtil.parseInt(params[0]), params[1], EntrustDialogManager.pendingAccount);
					EntrustDialogManager.pendingAccount = "";
				} else {
					String flag = current.getPropertyString(ThemeManager.flag);
					setCtrlText(NumberUtil.parseInt(params[0]), params[1], flag);
				}
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(setAttrWithExtAction.equals(methodName)) {
			// Writes current's property params[2] followed by the literal params[3].
			if(params.length == 4) {
				String flag = current.getPropertyString(params[2]);
				setCtrlTextAppend(NumberUtil.parseInt(params[0]), params[1], flag, params[3]);
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(gotoPageAction.equals(methodName)) {
			// Shows page params[0] through CTrade.instance.
			int targetPageId = NumberUtil.parseInt(params[0]);
			CTrade.instance.showPage(targetPageId);
			rc = 0;
		} else if(gotoPageExtAction.equals(methodName)) {
			// With pending action 1114 it requests that action when a trade session and dialog
			// manager exist and then goes back in the stock manager; otherwise a set back target
			// is shown and refreshed; with neither, a SelectTabTask is posted on a new Handler.
			if(EntrustDialogManager.pendingAction != -1 && 1114 == EntrustDialogManager.pendingAction) {
				if(CTrade.inTrade && EntrustDialogManager.instance != null) {
					EntrustDialogManager.requestAction(EntrustDialogManager.pendingAction);
				}
				CStockManager.instance.goBack();
			} else if(CTrade.instance.backTarget != -1) {
				CTrade.instance.showPage(CTrade.instance.backTarget);
				CTrade.instance.refresh();
			}
			else {
				Handler h = new Handler();
				h.post(new SelectTabTask(this));
			}
			rc = 0;
		} else if(runGridAction.equals(methodName)) {
			// Shows page params[0] only while a back target is set and CTrade.inTrade is true.
			if(params.length == 1 && CTrade.instance.backTarget != -1 && CTrade.inTrade) {
				int targetPageId = NumberUtil.parseInt(params[0]);
				CTrade.instance.showPage(targetPageId);
			}
			rc = 0;
		} else if(resetAction.equals(methodName)) {
			for(int i = 0; i < params.length; i++) {
				refreshCtrl(NumberUtil.parseInt(params[i]));
			}
			rc = 0;
		} else if(resetExceptAction.equals(methodName)) {
			// Restyles and reshows every direct child of the class control whose id is not listed
			// and that has no open dialog or popup. The inner loop reaches its last index only
			// when no listed id matched, which is when the child is treated.
			if(grandPForCurrent != null) {
				Vector children = grandPForCurrent.getChildren();
				for(int i = 0; i < children.size(); i++) {
					for(int j = 0; j < params.length; j++) {
						int id = NumberUtil.parseInt(params[j]);
						if(((EmBaseCtrl)children.get(i)).getCtrlId() == id) {
							break;
						}
						if(j == params.length - 1) {
							if(((EmBaseCtrl)children.get(i)).getDialog() == null && ((EmBaseCtrl)children.get(i)).getPopup() == null) {
								((EmBaseCtrl)children.get(i)).applyStyle();
								((EmBaseCtrl)children.get(i)).onShow();
							}
						}
					}
				}
			}
			rc = 0;
		} else if(clearAction.equals(methodName)) {
			for(int i = 0; i < params.length; i++) {
				hideCtrl(NumberUtil.parseInt(params[i]));
			}
			rc = 0;
		} else if(clearExceptAction.equals(methodName)) {
			// Same selection as resetExcept, but the chosen children are cleared instead of
			// reshown.
			if(grandPForCurrent != null) {
				Vector children = grandPForCurrent.getChildren();
				for(int i = 0; i < children.size(); i++) {
					for(int j = 0; j < params.length; j++) {
						int id = NumberUtil.parseInt(params[j]);
						if(((EmBaseCtrl)children.get(i)).getCtrlId() == id) {
							break;
						}
						if(j == params.length - 1) {
							if(((EmBaseCtrl)children.get(i)).getDialog() == null && ((EmBaseCtrl)children.get(i)).getPopup() == null) {
								((EmBaseCtrl)children.get(i)).clearData();
							}
						}
					}
				}
			}
			rc = 0;
		} else if(setAccountAction.equals(methodName)) {
			// Three forms. One argument uses current's text as a code and selects the matching
			// account row. Two arguments take the first byte of control params[1]'s text as the
			// kind to match. Three arguments act only when the third is "true" in any case and
			// select by current's code, with the first byte of params[1] as the fallback kind that
			// selectByExchange then stores in the code's entry.
			if(params.length == 1) {
				String code = current.getPropertyString(ThemeManager.text);
				setAccountRow(NumberUtil.parseInt(params[0]), code);
			} else if(params.length == 2) {
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(NumberUtil.parseInt(params[1]));
				if(ctrl != null) {
					String text = ctrl.getPropertyString(ThemeManager.text);
					if(text != null && text.length() > 0) {
						// getBytes uses the platform default charset; only the first byte is taken
						// as the kind.
						byte bExchange = text.getBytes()[0];
						selectMatchingRow(NumberUtil.parseInt(params[0]), bExchange);
					}
				}
			} else if(params.length == 3) {
				boolean needSync = params[2] != null && params[2].trim().toLowerCase().equals("true");
				if(needSync) {
					String targetCode = current.getPropertyString(ThemeManager.text);
					if(targetCode != null && targetCode.length() > 0)
						selectByExchange(NumberUtil.parseInt(params[0]), targetCode, params[1].getBytes()[0]);
				}
			}
			rc = 0;
		} else if(setMoneyTypeAction.equals(methodName)) {
			// Maps the kind of the current text's entry to "0" (kinds 48, 49, 53), "1" (55, 51) or
			// "2" (50) in control params[0]; other kinds leave its text unchanged and an unknown
			// code writes "0". A missing control returns 0 at once.
			if(params.length == 1) {
				EmBaseCtrl tradeCtrl = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				String text = current.getPropertyString(ThemeManager.text);
				CodeEntry entry = TradeSession.entryTable.findEntry(text);
				if(tradeCtrl == null) return 0;
				if(entry != null) {
					if(entry.kind == 48 ||
							entry.kind == 49 ||
							entry.kind == 53) {
						tradeCtrl.applyVisibility(ThemeManager.text, "0", null);
					} else if(entry.kind == 55 ||
							entry.kind == 51) {
						tradeCtrl.applyVisibility(ThemeManager.text, "1", null);
					} else if(entry.kind == 50) {
						tradeCtrl.applyVisibility(ThemeManager.text, "2", null);
					}
				} else
					tradeCtrl.applyVisibility(ThemeManager.text, "0", null);
			}
			rc = 0;
		} else if(setHideCtrlAction.equals(methodName)) {
			// Shows control params[1] when the code in control params[0] belongs to a special-type
			// entry and hides it otherwise; an unknown code returns -1 and leaves it as it was.
			// Both ids must name input controls.
			if(params.length == 2) {
				EmInputCtrl ctrl1 = (EmInputCtrl)CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				EmInputCtrl ctrl2 = (EmInputCtrl)CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[1]));
				CodeEntry entry = TradeSession.entryTable.findEntry(ctrl1.getText2());
				if(entry != null) {
					if(entry.isSpecialType())
						ctrl2.applyVisibility(ThemeManager.visiable, "true", null);
					else
						ctrl2.applyVisibility(ThemeManager.visiable, "false", null);
					rc = 0;
				} else
					rc = -1;
			} else
				rc = 0;
		} else if(setMarketTypeAction.equals(methodName)) {
			// Writes the entry's kind byte as a one-character string, or "0" when the code is
			// unknown.
			if(params.length == 1) {
				EmBaseCtrl tradeCtrl = CTrade.currentCtrl.findChildById(NumberUtil.parseInt(params[0]));
				String text = current.getPropertyString(ThemeManager.text);
				CodeEntry entry = TradeSession.entryTable.findEntry(text);
				if(tradeCtrl != null) {
					if(entry != null)
						tradeCtrl.applyVisibility(ThemeManager.text, String.valueOf((char)entry.kind), null);
					else
						tradeCtrl.applyVisibility(ThemeManager.text, "0", null);
				}
			}
			rc = 0;
		} else if(setEntrustTypeAction.equals(methodName)) {
			// Sets the sz or sh icon of control params[0] from current's code through
			// setExchangeRow.
			if(params.length == 1) {
				String code = current.getPropertyString(ThemeManager.text);
				setExchangeRow(NumberUtil.parseInt(params[0]), code);
			}
			rc = 0;
		} else if(okAction.equals(methodName)) {
			// Returns 0 only when control params[0] exists and its checkInput passes.
			int ctrlId = NumberUtil.parseInt(params[0]);
			EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
			if(ctrl != null && ctrl.checkInput()) {
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(checkAction.equals(methodName)) {
			// Two arguments: a unit control and a quantity control. A zero quantity shows a
			// message and returns -1, a unit of 1 accepts any quantity, and otherwise the quantity
			// must be a multiple of the unit, so unit 100 with quantity 250 leaves 50 and is
			// refused. Any exception, such as a unit of 0 in the modulo, ends with 0.
			if(params.length == 2) {
				rc = 0;
				try {
					int ctrl0 = NumberUtil.parseInt(params[0]);
					int ctrl1 = NumberUtil.parseInt(params[1]);
					EmInputCtrl ctrl00 = (EmInputCtrl)CTrade.currentCtrl.findChildById(ctrl0);
					EmInputCtrl ctrl10 = (EmInputCtrl)CTrade.currentCtrl.findChildById(ctrl1);
					if(ctrl00 != null && ctrl10 != null) {
						int vol = NumberUtil.parseInt(ctrl10.getText2());
						if(vol == 0) {
							CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
									"\u4e70\u5165\u6570\u91cf\u4e0d\u80fd\u4e3a0!", "\u786e\u5b9a");
							rc = -1;
							return rc;
						}
						vol = NumberUtil.parseInt(ctrl00.getText2());
						if(vol == 1) {
							rc = 0;
						} else {
							if(NumberUtil.parseInt(ctrl10.getText2())%NumberUtil.parseInt(ctrl00.getText2())==0) {
								rc = 0;
							} else {
								int quan = NumberUtil.parseInt(ctrl00.getText2());
								String msg = "\u4e70\u5165\u6570\u91cf\u4e0d\u662f" + quan + "\u7684\u6574\u6570\u500d";
								CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a", msg, "\u786e\u5b9a");
								rc = -1;
							}
						}
					} else {
						rc = -1;
					}
				} catch (Exception ex) {
					rc = 0;
				}
			} else if(params.length == 1) {
				int ctrl0 = NumberUtil.parseInt(params[0]);
				EmInputCtrl ctrl00 = (EmInputCtrl)CTrade.currentCtrl.findChildById(ctrl0);
				if(ctrl00 != null) {
					if(ctrl00.getText2().length() != 6)
						rc = -1;
					else
						rc = 0;
				}
			}
		} else if(confirmAction.equals(methodName)) {
			// Forms: (class control, request id), (ids joined by "*", class control, request id)
			// and (source control, ids, class control, request id), where the source's data holder
			// or info entry is merged into the outgoing record. When the class control passes
			// checkInput, the info entries of its direct input children are gathered, the source
			// record is merged after them, and the record becomes the class control's extra data
			// before onDataChanged receives the ids, current's text and the request id. Returns 1
			// and stores the request id, or -1.
			EmClassCtrl ctrl1;
			DataRecord dr;
			int[] controlIds = null;
			int requestId;
			if(params.length == 2) {
				int ctrl0 = NumberUtil.parseInt(params[0]);
				ctrl1 = (EmClassCtrl)CTrade.currentCtrl.findChildById(ctrl0);
				requestId = NumberUtil.parseInt(params[1]);
				dr = null;
			} else if(params.length == 3) {
				String params0[] = params[0].split("\\*");
				if(params0.length > 0) {
					controlIds = new int[params0.length];
					for(int i = 0; i < params0.length; i++) {
						controlIds[i] = NumberUtil.parseInt(params0[i]);
					}
				}
				int ctrl0 = NumberUtil.parseInt(params[1]);
				ctrl1 = (EmClassCtrl)CTrade.currentCtrl.findChildById(ctrl0);
				requestId = NumberUtil.parseInt(params[2]);
				dr = null;
			} else if(params.length == 4) {
				dr = new DataRecord();
				int ctrl0 = NumberUtil.parseInt(params[0]);
				EmBaseCtrl tmp = CTrade.currentCtrl.findChildById(ctrl0);
				if(tmp instanceof EmClassCtrl) {
					dr.putAll(((EmClassCtrl)tmp).getDataHolder());
				} else if(tmp instanceof EmInputCtrl) {
					if (((EmInputCtrl)tmp).getSubInfoModel() != null) {
						dr.putEntry(tmp.getSubInfoModel());
					} else {
						dr.putEntry(tmp.getInfoModel());
					}
				}
				String params0[] = params[1].split("\\*");
				if(params0.length > 0) {
					controlIds = new int[params0.length];
					for(int i = 0; i < params0.length; i++) {
						controlIds[i] = NumberUtil.parseInt(params0[i]);
					}
				}
				int ctrl1id = NumberUtil.parseInt(params[2]);
				ctrl1 = (EmClassCtrl)CTrade.currentCtrl.findChildById(ctrl1id);
				requestId = NumberUtil.parseInt(params[3]);
			} else {
				requestId = -1;
				ctrl1 = null;
				dr = null;
			}
			if(ctrl1 != null && ctrl1.checkInput()) {
				DataRecord mainRec = new DataRecord();
				Vector children = ctrl1.getChildren();
				for(int i = 0; i < children.size(); i++) {
					EmBaseCtrl ctrl2 = (EmBaseCtrl)children.get(i);
					if(ctrl2 instanceof EmInputCtrl) {
						EmInputCtrl ctrl3 = (EmInputCtrl)ctrl2;
						if(ctrl3.getInfoModel() != null) {
							mainRec.putEntry(ctrl3.getInfoModel());
						}
					}
				}
				String ok = current.getPropertyString(ThemeManager.text);
				if(dr != null)
					mainRec.putAll(dr);
				ctrl1.setExtraData(mainRec);
				ctrl1.onDataChanged(controlIds, ok, requestId);
				pkgId = requestId;
				rc = 1;
			} else {
				rc = -1;
			}
		} else if(showErrorAction.equals(methodName)) {
			// Shows text params[1] as the message of input control params[0]; other controls are
			// ignored but 0 is still returned.
			String text;
			if(params == null) return -1;
			if(params.length == 2) {
				int ctrlId = NumberUtil.parseInt(params[0]);
				text = params[1];
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(ctrlId);
				if(ctrl instanceof EmInputCtrl)
					((EmInputCtrl)ctrl).showMessage(text);
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(showAlertAction.equals(methodName)) {
			// Shows params[0] in a message dialog; with records, each "$V{n}" in it is first
			// replaced from the first record. The dismiss listener receives this method, current,
			// eventData and methodParts, and the branch returns 1.
			if(params == null) return -1;
			if(params.length == 1) {
				String msg = params[0];
				if(methodParts != null && methodParts.size() > 0) {
					DataRecord dr = (DataRecord)methodParts.get(0);
					msg = replaceVariables(msg, dr);
					MessageParser parser = new MessageParser();
					parser.parseFields(msg);
					CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
							msg, "\u786e\u5b9a")
							.setOnDismissListener(new ResumeActionOnDismiss(this, current, eventData, methodParts));
				} else {
					CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
							msg, "\u786e\u5b9a")
							.setOnDismissListener(new ResumeActionOnDismissAlt(this, current, eventData, methodParts));
				}
				rc = 1;
			} else {
				rc = -1;
			}
		} else if(lockPageAction.equals(methodName)) {
			// Shows page params[0] as a popup that cannot be cancelled and whose reused copy is
			// cleared.
			if(params.length == 1) {
				int targetId = NumberUtil.parseInt(params[0]);
				showPageCtrl(false, grandPForCurrent, current, targetId, true);
				rc = 0;
			} else {
				rc = -1;
			}
		}
		else if(showLoginAction.equals(methodName)) {
			// Builds login page params[0] inside the class control.
			if(params.length == 1) {
				int targetId = NumberUtil.parseInt(params[0]);
				showLoginPage(grandPForCurrent, targetId);
			}
		}
		else if(showPageAction.equals(methodName)) {
			// One argument shows a cancellable popup that keeps its data; a second argument "true"
			// clears a reused copy and skips onShow for a new one.
			if(params.length == 1) {
				int targetId = NumberUtil.parseInt(params[0]);
				showPageCtrl(true, grandPForCurrent, current, targetId, false);
				rc = 0;
			} else if(params.length == 2) {
				int targetId = NumberUtil.parseInt(params[0]);
				String flag = params[1];
				boolean clearOld = false;
				if(flag != null && flag.equals("true")) {
					clearOld = true;
				}
				showPageCtrl(true, grandPForCurrent, current, targetId, clearOld);
				rc = 0;
			} else {
				rc = -1;
			}
		}
		else if(closePageAction.equals(methodName)) {
			// Dismisses the dialog or popup of control params[0]; unlike closePage_Extension it
			// returns 0 even when the control is missing.
			if(params.length == 1) {
				int targetId = NumberUtil.parseInt(params[0]);
				dismissCtrlDialog(targetId);
				rc = 0;
			} else {
				rc = -1;
			}
		}
		else if(closePageExtAction.equals(methodName)) {
			if(params.length == 1) {
				int targetId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(targetId);
				if(ctrl != null) {
					if(ctrl.getDialog() != null) ctrl.getDialog().dismiss();
					else if(ctrl.getPopup() != null) ctrl.getPopup().dismiss();
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		}
		else if(showListAction.equals(methodName)) {
			// Asks the current input control to open list params[0]; its boolean result becomes 0
			// or -1.
			if(params.length == 1) {
				int targetId = NumberUtil.parseInt(params[0]);
				if(current instanceof EmInputCtrl)
					rc = ((EmInputCtrl)current).showList(targetId) ? 0 : -1;
				else
					rc = -1;
			} else {
				rc = -1;
			}
		} else if(checkValueAction.equals(methodName)) {
			// Stops at the first listed input control whose isValid fails and returns -1; ids that
			// are missing or not input controls are skipped.
			for(int idx = 0; idx < params.length; idx++) {
				int id = NumberUtil.parseInt(params[idx]);
				EmBaseCtrl item = grandPForCurrent.findChildById(id);
				if((item != null) && (item instanceof EmInputCtrl)) {
					EmInputCtrl inputItem = (EmInputCtrl)item;
					if(!inputItem.isValid()) {
						return -1;
					}
				}
			}
			rc = 0;
		} else if(callAction.equals(methodName)) {
			// Fires event params[1] on control params[0], looked up in the page and then from the
			// root.
			if(params.length == 2) {
				int targetId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(targetId);
				if(ctrl == null) {
					ctrl = CTrade.rootCtrl.findChildById(targetId);
				}
				String eventName = params[1];
				if(ctrl != null)
					ctrl.fireAction(ctrl, eventName);
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(selectAllAction.equals(methodName)) {
			// For a table, resets the selection when nothing is selected and reloads its rows
			// otherwise; other controls are ignored.
			int targetId = NumberUtil.parseInt(params[0]);
			EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(targetId);
			if(ctrl instanceof EmClassTable) {
				EmClassTable tbl = (EmClassTable)ctrl;
				if(!tbl.hasSelection()) tbl.resetSelection(); else tbl.reloadRows();
			}
			rc = 0;
		} else if(showNextAction.equals(methodName)) {
			// Returns 0 when the stack page moved forward and -1 when it could not or the control
			// is not a stack page.
			int targetId = NumberUtil.parseInt(params[0]);
			EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(targetId);
			if(ctrl instanceof EmClassStackPage) {
				EmClassStackPage stack = (EmClassStackPage)ctrl;
				rc = stack.nextPage() ? 0 : -1;
			}
		} else if(hasNextAction.equals(methodName)) {
			// Pre path when the stack page has a next page, post path otherwise; -1 without
			// advancing when the control is not a stack page.
			int targetId = NumberUtil.parseInt(params[0]);
			EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(targetId);
			if(ctrl instanceof EmClassStackPage) {
				EmClassStackPage stack = (EmClassStackPage)ctrl;
				EmActionManager.getInstance().advanceAction(current);
				if(stack.hasNextPage()) {
					EmActionManager.getInstance().runPreMethods(current);
				} else {
					EmActionManager.getInstance().runPostMethods(current);
				}
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(showPrevAction.equals(methodName)) {
			// Moves the stack page back; 0 on success, -1 when it cannot or the control is not a
			// stack page.
			int targetId = NumberUtil.parseInt(params[0]);
			EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(targetId);
			if(ctrl instanceof EmClassStackPage) {
				EmClassStackPage stack = (EmClassStackPage)ctrl;
				rc = stack.prevPage() ? 0 : -1;
			} else {
				rc = -1;
			}
		} else if(hasPrevAction.equals(methodName)) {
			// Pre path when the stack page has a previous page, post path otherwise; -1 without
			// advancing for other controls.
			int targetId = NumberUtil.parseInt(params[0]);
			EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(targetId);
			if(ctrl instanceof EmClassStackPage) {
				EmClassStackPage stack = (EmClassStackPage)ctrl;
				EmActionManager.getInstance().advanceAction(current);
				if(stack.hasPrevPage()) {
					EmActionManager.getInstance().runPreMethods(current);
				} else {
					EmActionManager.getInstance().runPostMethods(current);
				}
				rc = 0;
			} else {
				rc = -1;
			}
		} else if(loadAction.equals(methodName)) {
			// Replaces CTrade.instance.customList with the rows stored under params[0], null when
			// nothing is stored, and puts the first row into the class control's data holder.
			String name;
			EmClassCtrl ctrl0;
			if(params.length == 1) {
				name = params[0];
				CTrade.instance.customList = loadCustomInfo(name);
				Vector valueList = CTrade.instance.customList;
				if(valueList != null && valueList.size() > 0) {
					ctrl0 = grandPForCurrent;
					DataRecord dataRec = new DataRecord();
					for(int i = 0; i < ((Vector)valueList.get(0)).size(); i++)
						dataRec.putEntry((FieldEntry)((Vector)valueList.get(0)).get(i));
					ctrl0.setDataHolder(dataRec);
				}
				rc = 0;
			}
		} else if(saveAction.equals(methodName)) {
			// Arguments: storage name followed by control ids. An existing saved row holding an
			// entry that matches params[1]'s info entry is removed, a new row is built from the
			// info entries of all listed controls and inserted at index 0, and the whole list is
			// written back; save(acct, 101, 102) therefore puts [entry 101, entry 102] at the
			// front. Returns 0 when saveCustomInfo reports true, else -1.
			if(params.length >= 2) {
				if(CTrade.instance.customList == null) CTrade.instance.customList = new Vector();
				String name = params[0];
				int ctrlId = NumberUtil.parseInt(params[1]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
				EmBaseCtrl item;
				int idx = -1;
				FieldEntry fe;
				boolean found = false;
				if(ctrl != null) {
					fe = ctrl.getInfoModel();
					for(int j = 0; j < CTrade.instance.customList.size(); j++) {
						Vector temp = (Vector)CTrade.instance.customList.get(j);
						for(int i = 0; i < temp.size(); i++) {
							if(fe.matches((FieldEntry)temp.get(i))) {
								idx = j;
								found = true;
								break;
							}
						}
						// found stays false until a row matches, so idx is reset for each
						// non-matching row and holds the matching row's index when the loop
						// breaks.
						if(!found) {
							idx = -1;
							continue;
						} else {
							break;
						}
					}
				}
				if(found)
					CTrade.instance.customList.remove(idx);
				Vector newList = new Vector();
				for(int i = 1; i < params.length; i++) {
					ctrlId = NumberUtil.parseInt(params[i]);
					item = CTrade.currentCtrl.findChildById(ctrlId);
					if(item != null) {
						newList.add(item.getInfoModel());
					}
				}
				CTrade.instance.customList.add(0, newList);
				if(saveCustomInfo(name, CTrade.instance.customList))
					return 0;
				else
					return -1;
			} else {
				return -1;
			}
		} else if(unsaveAction.equals(methodName)) {
			// current's tag is the row index; the row is removed from customList, the list is
			// saved under params[0], and only then is the same index removed from control
			// params[1]'s holders, so both lists must be in the same order, as localSet builds
			// them.
			if(params.length == 2) {
				String name = params[0];
				int ctrlId = NumberUtil.parseInt(params[1]);
				if(current.getTag() instanceof Integer) {
					EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
					Integer idx = (Integer)current.getTag();
					if(ctrl != null && idx.intValue() >= 0) {
						if(removeCustomRow(name, idx.intValue())) {
							ctrl.getDataHolders().removeElementAt(idx);
							return 0;
						}
					}
				}
			}
			return -1;
		} else if(isGlobalAction.equals(methodName)) {
			// Filters the login responses by the condition and takes the pre path when any row
			// matches. With two arguments control params[0] must exist but is not read otherwise;
			// the one-argument form returns 1 rather than 0.
			if(TradeSession.loginInfo == null) return -1;
			if(params.length == 2) {
				int id = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(id);
				if(ctrl != null) {
					Vector data = TradeSession.loginInfo.responses;
					data = filterRows(params[1], data);
					EmActionManager.getInstance().advanceAction(current);
					if(data.size() > 0)
						EmActionManager.getInstance().runPreMethods(current);
					else
						EmActionManager.getInstance().runPostMethods(current);
					rc = 0;
				} else {
					rc = -1;
				}
			} else if(this.params.length == 1) {
				Vector data = TradeSession.loginInfo.responses;
				data = filterRows(params[0], data);
				EmActionManager.getInstance().advanceAction(current);
				if(data.size() > 0)
					EmActionManager.getInstance().runPreMethods(current);
				else
					EmActionManager.getInstance().runPostMethods(current);
				rc = 1;
			} else {
				rc = -1;
			}
		} else if(setGlobalAction.equals(methodName)) {
			// Stores control params[1]'s text in the login info: id 8103 sets accountCode, 8174
			// accountName and 8361 userId; other ids change nothing.
			if(TradeSession.loginInfo == null) return -1;
			if(params.length == 2) {
				int id = NumberUtil.parseInt(params[0]);
				int ctrlId = NumberUtil.parseInt(params[1]);
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(ctrlId);
				if(ctrl != null) {
					if(id == 8103) {
						TradeSession.loginInfo.accountCode = ctrl.getPropertyString(ThemeManager.text);
					} else if(id == 8174) {
						TradeSession.loginInfo.accountName = ctrl.getPropertyString(ThemeManager.text);
					} else if(id == 8361) {
						TradeSession.loginInfo.userId = ctrl.getPropertyString(ThemeManager.text);
					}
				}
			}
			rc = 0;
		} else if(globalSetAction.equals(methodName)) {
			// The reverse of setGlobal, but the control's own id picks the field: controls 8103,
			// 8174 and 8361 receive accountCode, accountName and userId, and any other control
			// receives all responses as its list. With a condition, combos and class controls get
			// the matching rows and other controls a copy of the first. No responses returns 0
			// before anything.
			if(TradeSession.loginInfo == null) return -1;
			if(TradeSession.loginInfo.responses == null || TradeSession.loginInfo.responses.size() == 0) return 0;
			Vector data = TradeSession.loginInfo.responses;
			if(this.params.length == 1) {
				int ctrlId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(ctrlId);
				if(ctrl != null) {
					if(ctrlId == 8103) {
						ctrl.applyVisibility(ThemeManager.text, TradeSession.loginInfo.accountCode, null);
					} else if(ctrlId == 8174) {
						ctrl.applyVisibility(ThemeManager.text, TradeSession.loginInfo.accountName, null);
					} else if(ctrlId == 8361) {
						ctrl.applyVisibility(ThemeManager.text, TradeSession.loginInfo.userId, null);
					} else {
						ctrl.setDataList(data);
					}
				}
			} else if(this.params.length == 2) {
				int ctrlId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
				if(ctrl != null) {
					Vector holders = filterRows(params[1], data);
					if(holders != null) {
						if(ctrl instanceof EmInputCombo || ctrl instanceof EmClassCtrl)
							ctrl.setDataList(holders);
						else if(holders.size() > 0) {
							ctrl.setDataHolder(((DataRecord)holders.get(0)).copy());
						}
					}
				}
			}
			rc = 0;
		} else if(localSetAction.equals(methodName)) {
			// Turns every saved row in customList into a record, keeping their order, and sets
			// them as the list of control params[0].
			if(params.length == 1) {
				int ctrlId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
				if(ctrl != null && CTrade.instance.customList != null) {
					Vector agg = new Vector();
					DataRecord rec;
					for(int i = 0; i < CTrade.instance.customList.size(); i++) {
						Vector temp = (Vector)CTrade.instance.customList.get(i);
						rec = new DataRecord();
						for(int j = 0; j < temp.size(); j++) {
							rec.putEntry((FieldEntry)temp.get(j));
						}
						agg.add(rec);
					}
					ctrl.setDataList(agg);
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(loadSiteAction.equals(methodName)) {
			// Arguments: combo id, value field and whether to query. params[0] is both the combo's
			// id and the field key for each entry's first column. With querying on, resultRows is
			// cleared, ResourceUpdater.parseUpdateXml runs on the site list URL joined with the
			// version name, and every result row with more than one entry then becomes {key: field
			// 0, value: field 1}. The combo is cleared whenever results exist and gets a new list
			// only when some row qualified.
			if(params.length == 3) {
				Vector temp = new Vector();
				DataRecord rec;
				int keyCol = NumberUtil.parseInt(params[0]);
				int valueCol = NumberUtil.parseInt(params[1]);
				boolean queryNet = Boolean.parseBoolean(params[2]);
				EmInputCombo targetCombo = (EmInputCombo)CTrade.currentCtrl.findChildById(keyCol);
				if(queryNet) {
					if(CTrade.instance.resultRows.size() > 0)
						CTrade.instance.resultRows.clear();
					ResourceUpdater updater = new ResourceUpdater();
					{
						String updateUrl = CTrade.siteListUrl + CTrade.versionName;
						Context ctx = CTrade.instance.getContext();
						int height = CTrade.screenHeight;
						int width = CTrade.screenWidth;
						updater.parseUpdateXml(updateUrl, false);
					}
				}
				if(queryNet && targetCombo != null) {
					if(CTrade.instance.resultRows.size() > 0) {
						targetCombo.clearData();
						for(int i = 0; i < CTrade.instance.resultRows.size(); i++) {
							rec = (DataRecord)CTrade.instance.resultRows.get(i);
							DataRecord rec0 = new DataRecord();
							if(rec.size() > 0 && rec.getMap().size() > 1) {
								rec0.putValue(keyCol, rec.getString(0));
								rec0.putValue(valueCol, rec.getString(1));
								temp.add(rec0);
							}
						}
						if(temp.size() > 0)
							targetCombo.setDataList(temp);
					}
				}
			}
			rc = 0;
		} else if(dynamicSelectionAction.equals(methodName)) {
			// Selects the stored CTrade.instance.selectIndex when it is within the combo's sites,
			// otherwise a random position; Math.random() is below 1, so the index stays below the
			// site count.
			int ctrl = NumberUtil.parseInt(params[0]);
			EmInputCombo nodeCombo = (EmInputCombo)CTrade.currentCtrl.findChildById(ctrl);
			if(CTrade.instance.selectIndex >= 0 && CTrade.instance.selectIndex <= nodeCombo.getSites().length - 1)
				nodeCombo.selectPosition(CTrade.instance.selectIndex);
			else {
				double factor = Math.random();
				int idx = (int)(factor * (double)nodeCombo.getSites().length);
				nodeCombo.selectPosition(idx);
			}
			rc = 0;
		} else if(nextSelectionAction.equals(methodName)) {
			// Asks combo params[0] to post its next selection.
			int ctrl = NumberUtil.parseInt(params[0]);
			EmInputCombo temp = (EmInputCombo)CTrade.currentCtrl.findChildById(ctrl);
			temp.postSelection();
			rc = 0;
		} else if(toMainThreadAction.equals(methodName)) {
			// Posts an ActionDispatchTask holding this call's arguments to mainHandler and returns
			// 1; the task runs later on that handler's thread.
			mainHandler.post(new ActionDispatchTask(this, current, eventData, methodParts));
			rc = 1;
		} else if(clearRepeatNumAction.equals(methodName)) {
			// Resets the retry count of combo params[0].
			int ctrlId = NumberUtil.parseInt(params[0]);
			EmInputCombo nodeCombo = (EmInputCombo)CTrade.currentCtrl.findChildById(ctrlId);
			nodeCombo.resetRetry();
			rc = 0;
		} else if(checkPwdAction.equals(methodName)) {
			// Returns checkPasswordChange's 0 or -1.
			rc = checkPasswordChange(grandPForCurrent);
		} else if(checkEntrustAction.equals(methodName)) {
			// Arguments: quantity control and unit control. A zero unit returns -1 silently, a
			// zero quantity shows a message, and a quantity that is not a multiple of the unit
			// shows another; both dismiss listeners receive the quantity control. Unit 100 with
			// quantity 150 is refused and 300 accepted.
			if(params.length == 2) {
				EmBaseCtrl ctrl0 = grandPForCurrent.findChildById(NumberUtil.parseInt(params[0]));
				EmBaseCtrl ctrl1 = grandPForCurrent.findChildById(NumberUtil.parseInt(params[1]));
				if(ctrl0 != null && ctrl1 != null) {
					int num1 = NumberUtil.parseInt(ctrl0.getPropertyString(ThemeManager.text));
					int num2 = NumberUtil.parseInt(ctrl1.getPropertyString(ThemeManager.text));
					if(num2 != 0) {
						if(num1 == 0) {
							CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
									"\u59d4\u6258\u6570\u91cf\u4e0d\u80fd\u4e3a0\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01", "\u786e\u5b9a").setOnDismissListener(
											new RefreshOnDismissListener(this, ctrl0));
							rc = -1;
							return rc;
						}
						if(num1 % num2 != 0) {
							CTrade.errorManager.showMessageDialog("\u7cfb\u7edf\u63d0\u793a",
									"\u59d4\u6258\u6570\u91cf\u5fc5\u987b\u4e3a" + num2 + "\u7684\u6574\u6570\u500d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01", "\u786e\u5b9a").setOnDismissListener(
											new ResetOnDismissListener(this, ctrl0));
							rc = -1;
							return rc;
						}
						rc = 0;
					} else {
						rc = -1;
						return rc;
					}
				} else {
					rc = -1;
					return rc;
				}
			} else {
				rc = -1;
				return rc;
			}
		} else if(setRulesAction.equals(methodName)) {
			// Applies ThemeManager rules for every "*"-joined id in params[0], passing params[1]
			// as the id to ignore; every argument count returns 0.
			if(params.length == 2) {
				int[] ctrlIds = null;
				if(params[0].indexOf("*") != -1) {
					String params0[] = params[0].split("\\*");
					if(params0.length > 0) {
						ctrlIds = new int[params0.length];
						for(int i = 0; i < params0.length; i++) {
							ctrlIds[i] = NumberUtil.parseInt(params0[i]);
						}
					}
				}
				else {
					ctrlIds = new int[1];
					ctrlIds[0] = NumberUtil.parseInt(params[0]);
				}
				int ignoreCtrlId = -1;
				if(params.length == 1) ignoreCtrlId = grandPForCurrent.getCtrlId();
				else if(params.length == 2) ignoreCtrlId = NumberUtil.parseInt(params[1]);
				if(ctrlIds != null) {
					for(int i = 0; i < ctrlIds.length; i++) {
						ThemeManager.getInstance().applyRules(ctrlIds[i], ignoreCtrlId);
					}
				}
				rc = 0;
			} else {
				rc = 0;
			}
		} else if(setRulesExtAction.equals(methodName)) {
			// Passes the display text of input control params[1] to control params[0]'s
			// isNonEmpty; the branch returns 0 for any outcome.
			if(params.length == 2) {
				int id1 = NumberUtil.parseInt(params[0]);
				int id2 = NumberUtil.parseInt(params[1]);
				EmBaseCtrl ctrl1 = CTrade.currentCtrl.findChildById(id1);
				EmBaseCtrl ctrl2 = CTrade.currentCtrl.findChildById(id2);
				if(ctrl1 != null && ctrl2 != null) {
					EmInputCtrl input = (EmInputCtrl)ctrl2;
					if(input != null) {
						ctrl1.isNonEmpty(input.getDisplayText());
					}
				}
				rc = 0;
			} else {
				rc = 0;
			}
		} else if(runModuleAction.equals(methodName)) {
			rc = 0;
		} else if(exitAction.equals(methodName)) {
			// Clears the stored order price and quantity before leaving the trade and going back.
			CTrade.orderPrice = "";
			CTrade.orderQty = "";

			CTrade.instance.leaveTrade();
			CStockManager.instance.goBack();
			rc = 0;
		} else if(finishAction.equals(methodName)) {
			// Resets navigation and closes the application through CTrade.instance.
			CTrade.resetNavigation();
			CTrade.instance.closeApp();
			rc = 0;
		} else if(backAction.equals(methodName)) {
			// Resets navigation and asks the first toolbar whether it can close.
			CTrade.resetNavigation();
			toolbarGoBack();
			rc = 0;
		} else if(canBackAction.equals(methodName)) {
			// Pre path when the toolbar is ready or no page is current, post path otherwise.
			EmActionManager.getInstance().advanceAction(current);
			if(isToolbarAllowed()) {
				EmActionManager.getInstance().runPreMethods(current);
			} else {
				EmActionManager.getInstance().runPostMethods(current);
			}
			rc = 0;
		} else if(backStockAction.equals(methodName)) {
			// Pre path on the page ids isSupportedPage lists, post path elsewhere.
			EmActionManager.getInstance().advanceAction(current);
			if(isSupportedPage())
				EmActionManager.getInstance().runPreMethods(current);
			else
				EmActionManager.getInstance().runPostMethods(current);
		} else if(exitAlertAction.equals(methodName)) {
			// One argument is the title with the same button texts showExitDialog uses as
			// defaults; three arguments give title and both texts, and the dialog then appears
			// only when the toolbar cannot close. resetFirst runs in both forms and the result is
			// 1.
			if(params.length == 1) {
				showExitDialog(params[0], "\u786e\u5b9a", "\u53d6\u6d88", current);
				EmActionManager.getInstance().resetFirst();
				rc = 1;
			} else if(params.length == 3) {
				showToolbarDialog(params[0], params[1], params[2], current);
				EmActionManager.getInstance().resetFirst();
				rc = 1;
			} else {
				rc = -1;
			}
		} else if(searchAction.equals(methodName)) {
			// With three arguments, the "*"-joined "key=value" pairs in params[2] are put into a
			// Bundle, items without "=" are skipped, and 0 is returned.
			if(params != null) {
				if(params.length == 3) {
					String querys[] = params[2].split("\\*");
					if(querys != null && querys.length > 0) {
						Bundle b = new Bundle();
						for(int i = 0; i < querys.length; i++) {
							int idx = querys[i].indexOf("=");
							if(idx != -1) {
								String key = querys[i].substring(0, idx);
								String value = querys[i].substring(idx + 1);
								b.putString(key, value);
							}
						}
					}
					rc = 0;
				} else {
					rc = -1;
				}
			} else {
				rc = -1;
			}
		} else if(connectAction.equals(methodName)) {
			// Reads "host:port" from the info entry of control params[0], stores the port in
			// CTrade.subCode and the host in CTrade.pendingData, and replaces all connections with
			// one entry under key 1; a missing port becomes "80".
			FieldEntry fe = grandPForCurrent.findChildById(NumberUtil.parseInt(params[0])).getInfoModel();
			if(fe == null) return -1;
			String[] hostConfig = parseHostPort(String.valueOf(fe.value));
			ConnectManager manager = ConnectManager.getInstance();
			if(manager != null) {
				CTrade.subCode = hostConfig[1];
				CTrade.pendingData = hostConfig[0];
				Hashtable newConfig = new Hashtable();
				newConfig.put(new Integer(1), new ConnectionInfo(hostConfig[0], hostConfig[1]));
				manager.replaceConnections(newConfig);
			}
			rc = 0;
		} else if(connectTestAction.equals(methodName)) {
			// Argument forms: (combo), (title, combo) and (title, combo, flag). The flag reaches
			// showNetTest as hideDialog, so "true" runs the speed test without the dialog. Returns
			// 0 when the combo exists, else -1.
			int ctrlId = -1;
			boolean showTip = false;
			String title = "\u4f18\u9009\u4e3b\u7ad9";
			if(params.length == 1) {
				ctrlId = NumberUtil.parseInt(params[0]);
			} else if(params.length == 2) {
				title = params[0];
				ctrlId = NumberUtil.parseInt(params[1]);
			}
			else if(params.length == 3) {
				title = params[0];
				ctrlId = NumberUtil.parseInt(params[1]);
				showTip = Boolean.parseBoolean(params[2]);
			}
			if(ctrlId != -1) {
				EmBaseCtrl ctrl = grandPForCurrent.findChildById(ctrlId);
				if(ctrl instanceof EmInputCombo) {
					showNetTest(title, (EmInputCombo)ctrl, grandPForCurrent, showTip);
					return 0;
				}
			}
			return -1;
		} else if(showPopMenuAction.equals(methodName)) {
			// Arguments: dialog title, field id and menu definition id. Works only when the class
			// control is a table with no open dialog or popup and its selected row has the field;
			// the menu is then shown with a record holding only that field, and 0 is returned.
			String iconData;
			int targetId;
			if(params.length == 3) {
				iconData = params[0];
				targetId = NumberUtil.parseInt(params[1]);
				if(grandPForCurrent instanceof EmClassTable) {
					EmClassTable tbl = (EmClassTable)grandPForCurrent;
					if(tbl.getDialog() != null || tbl.getPopup() != null)
						return -1;
					int pageCtrlId = NumberUtil.parseInt(params[2]);
					CtrlInfo info = CtrlFactory.getInstance().findItem(pageCtrlId);
					if(tbl != null && info != null) {
						DataRecord dr = tbl.getDataHolder();
						if(dr != null && dr.containsKey(targetId)) {
							DataRecord toolbarData = new DataRecord();
							toolbarData.putValue(targetId, dr.getValue(targetId));
							showMenuDialog(iconData, toolbarData, info);
							return 0;
						}
					}
				}
			}
			return -1;
		} else if(updateListAction.equals(methodName)) {
			// Calls onInit on the control when it has a controller; otherwise -1.
			if(params.length == 1) {
				int targetId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl target = CTrade.currentCtrl.findChildById(targetId);
				if(target != null && target.getController() != null) {
					target.onInit();
					return 0;
				}
			}
			return -1;
		} else if(closeListAction.equals(methodName)) {
			// Returns 0 only when an input control's dropdown was dismissed.
			if(params.length == 1) {
				int ctrlId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
				if(ctrl instanceof EmInputCtrl) {
					if(((EmInputCtrl)ctrl).dismissDropdown())
						return 0;
				}
			}
			rc = -1;
		} else if(startLockerAction.equals(methodName)) {
			// Resets CTrade.initStep to 3, then schedules a delay from control params[0]'s text,
			// or from its lastlabelTextSize property when the text parses to 0; a value of 0 or
			// less schedules nothing.
			if(params.length == 1) {
				CTrade.initStep = 3;
				int ctrlId = NumberUtil.parseInt(params[0]);
				EmBaseCtrl ctrl = CTrade.currentCtrl.findChildById(ctrlId);
				if(ctrl != null) {
					int timeout = NumberUtil.parseInt(ctrl.getPropertyString(ThemeManager.text));
					if(timeout == 0) timeout = NumberUtil.parseInt(ctrl.getPropertyString(ThemeManager.lastlabelTextSize));
					if(timeout > 0) CTrade.instance.scheduleDelay(timeout);
				}
			}
			rc = 0;
		} else if(restartLockerAction.equals(methodName)) {
			// Resets CTrade.initStep to 3 and resumes the scheduled delay.
			CTrade.initStep = 3;
			CTrade.instance.resumeDelay();
			rc = 0;
		} else if(cancelLockerAction.equals(methodName)) {
			// Resets CTrade.initStep to 3 and leaves the trade.
			CTrade.initStep = 3;
			CTrade.instance.leaveTrade();
			rc = 0;
		} else if(errorNumberLockerAction.equals(methodName)) {
			// Arguments: label id and a flag. A "true" flag only refreshes the label with the
			// current count. Otherwise each call lowers CTrade.initStep and refreshes the label,
			// until a call finds it at 1 or below, which closes control 1111's dialog or popup and
			// reloads the login; after startLocker, 3 becomes 2, then 1, and the third call
			// reloads.
			if(params.length == 2) {
				int ctrlId = NumberUtil.parseInt(params[0]);
				boolean shouldExit = Boolean.parseBoolean(params[1]);
				if(shouldExit) {
					updateDoneCount(ctrlId);
				} else if(CTrade.initStep <= 1) {
					dismissCtrlDialog(1111);
					CTrade.instance.reloadLogin();
				} else {
					CTrade.initStep--;
					updateDoneCount(ctrlId);
				}
				rc = 0;
			}
		}
		return rc;
	}

	/**
	 * The string values, not the field names, are what method expressions must use; they are
	 * case-sensitive and several differ in spelling from their fields, such as "parameteRequest"
	 * and "clearReapetNum". The fields are public and not final, and doMethod reads them on every
	 * call, so reassigning one renames that action.
	 */
	public static String requestAction = "request";
	public static String parameterRequestAction = "parameteRequest";
	public static String loginAction = "requestLogin";
	public static String confirmAction = "onConfirm";
	public static String timeMillisInnerAction = "TimeMillisInner";
	public static String resetTimeMillisInnerAction = "ResetTimeMillisInner";
	public static String setAction = "set";
	public static String setIfAction = "setIf";
	public static String setIfZeroAction = "setIfZero";
	public static String setIfZeroCtrlAction = "setIfZeroCtrl";
	public static String addInitAction = "addInit";
	public static String setBranchAction = "setBranch";
	public static String setMoneyTypeAction = "setMoneyType";
	public static String setHideCtrlAction = "setHideCtrl";
	public static String setMarketTypeAction = "setMarketType";
	public static String avgMoneySetIfAction = "avgMoneySetIf";
	public static String avgShareSetIfAction = "avgShareSetIf";
	public static String conMoneySetIfAction = "conMoneySetIf";
	public static String diySetIfAction = "DIYSetIf";
	public static String setConMoneyAction = "setConMoney";
	public static String setDiyMoneyAction = "setDIYMoney";
	public static String setAttrAction = "setAttr";
	public static String getAttrAction = "getAttr";
	public static String setAttrFromFlagAction = "setAttrFromFlag";
	public static String setAttrWithExtAction = "setAttrWithExt";
	public static String setAttAccountAction = "setAttAtockAccount";
	public static String gotoPageAction = "gotoPage";
	public static String gotoPageExtAction = "gotoPage_Extension";
	public static String setTitleAction = "setTitle";
	public static String resetAction = "reset";
	public static String resetExceptAction = "resetExcept";
	public static String clearAction = "clear";
	public static String clearExceptAction = "clearExcept";
	public static String setAccountAction = "setAccount";
	public static String setEntrustTypeAction = "setEntrustType";
	public static String okAction = "onOk";
	public static String checkAction = "onCheck";
	public static String showAlertAction = "showAlert";
	public static String checkValueAction = "check";
	public static String showPageAction = "showPage";
	public static String closePageAction = "closePage";
	public static String closePageExtAction = "closePage_Extension";
	public static String lockPageAction = "lockPage";
	public static String showListAction = "showList";
	public static String selectAllAction = "selectAll";
	public static String callAction = "call";
	public static String callRequestAction = "call_request";
	public static String dynamicSelectionAction = "dynamicSelection";
	public static String nextSelectionAction = "nextSelection";
	public static String toMainThreadAction = "toMainThread";
	public static String clearRepeatNumAction = "clearReapetNum";
	public static String setValueByIdAction = "setValueById";
	public static String showNextAction = "showNext";
	public static String showPrevAction = "showPrev";
	public static String hasNextAction = "hasNext";
	public static String hasPrevAction = "hasPrev";
	public static String loadAction = "load";
	public static String saveAction = "save";
	public static String unsaveAction = "unsave";
	public static String globalSetAction = "globalSet";
	public static String setGlobalAction = "setGlobal";
	public static String isGlobalAction = "isGlobal";
	public static String localSetAction = "localSet";
	public static String loadSiteAction = "loadSite";
	public static String checkPwdAction = "checkPwd";
	public static String checkEntrustAction = "checkEntrust";
	public static String setRulesAction = "setRules";
	public static String setRulesExtAction = "setRules_Extension";
	public static String runModuleAction = "runModule";
	public static String runGridAction = "runGrid";
	public static String backStockAction = "onBackStock";
	public static String exitAction = "onExit";
	public static String backAction = "onBack";
	public static String canBackAction = "canBack";
	public static String exitAlertAction = "onExitAlert";
	public static String searchAction = "onSearch";
	public static String finishAction = "onfinish";
	public static String upcaseAction = "upcase";
	public static String connectAction = "connect";
	public static String connectTestAction = "connectTest";
	public static String showPopMenuAction = "showPopMenu";
	public static String showErrorAction = "showError";
	public static String updateListAction = "updateList";
	public static String closeListAction = "closeList";
	public static String startLockerAction = "startLocker";
	public static String restartLockerAction = "restartLocker";
	public static String cancelLockerAction = "cancelLocker";
	public static String errorNumberLockerAction = "errorNumberLocker";
	public static String equalsAction = "equals";
	public static String notEqualsAction = "notEquals";
	public static String lessThanAction = "lessThan";
	public static String greaterThanAction = "greaterThan";
	public static String showLoginAction = "showLogin";
	public static String isMoreThanAction = "ismorethan";
	public static String isZqAction = "isZQ";
	public static String isAuthPasswordAction = "isAuthenticationPassword";
	public static String setBuffIndexAction = "setBuffIndex";
	public static String changeUiAction = "changeUI";
	public static String checkTokenAction = "checkToken";
}
