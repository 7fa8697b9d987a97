package cn.galvizo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galvizo.ctrl.ymListView;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlockAddZXG;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The watch list: its management (CBlockAddZXG) with the search (CBlockSearch, request 25001), the
 * cloud copy (3003 and 2901), the recent list, and both lists kept across restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest {

	static final List<String> DEFAULTS = Arrays.asList("上证指数", "深证成指", "宏源证券");

	@After
	public void logOut() {
		AccountTest.noAccount();
	}

	private static List<String> plus(List<String> names, String... more) {
		List<String> all = new ArrayList<String>(names);
		all.addAll(Arrays.asList(more));
		return all;
	}

	/** The quote stand-in's record of the stock. */
	private static JSONObject stock(String name) {
		JSONArray stocks = StandIns.quote.stocks;
		for (int i = 0; i < stocks.length(); i++) {
			if (stocks.optJSONObject(i).optString("name").equals(name)) {
				return stocks.optJSONObject(i);
			}
		}
		throw new AssertionError(name);
	}

	private static int code(String name) {
		return stock(name).optInt("code");
	}

	private static List<Integer> codes(List<String> names) {
		List<Integer> codes = new ArrayList<Integer>();
		for (String name : names) {
			codes.add(code(name));
		}
		return codes;
	}

	/** The management screen's list. */
	private static ListView managedList() {
		return Ui.first(Ui.current(), ymListView.class);
	}

	/** The names in the management screen's list, top to bottom. */
	private static List<String> managed() {
		List<String> names = new ArrayList<String>();
		ListView list = managedList();
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.zxg_name)).getText().toString());
		}
		return names;
	}

	private static View managedRow(String name) {
		ListView list = managedList();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.zxg_name)).getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	/** Touches the management screen's input box and types on the keyboard that shows. */
	static void type(String... keys) throws InterruptedException {
		View input = Ui.screen().findViewById(R.id.addzxg_inputedt);
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (String key : keys) {
			Ui.find(Ui.current().editBox, key).performClick();
		}
		StandIns.runUntil(() -> false, 100);
	}

	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Waits for a dialog showing `text`, and closes it with its button. */
	static void confirm(String text) throws InterruptedException {
		Ui.waitFor(() -> dialog() != null && Ui.find(dialog().getWindow().getDecorView(), text) != null);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIns.runUntil(() -> false, 100);
	}

	/** The search dialog's result names, and a tap on the result's radio button. */
	static List<String> results() {
		List<String> names = new ArrayList<String>();
		ListView list = Ui.first(dialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; list != null && i < list.getCount(); i++) {
			names.add(String.valueOf(((java.util.Map) list.getItemAtPosition(i)).get("csearch_column0")));
		}
		return names;
	}

	static void tick(String name) throws InterruptedException {
		ListView list = Ui.first(dialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.csearch_column0)).getText().toString().equals(name)) {
				list.getChildAt(i).findViewById(R.id.csearch_selectedimg).performClick();
				return;
			}
		}
		throw new AssertionError(name);
	}

	/** Taps the last shown text `text` (a tab under a title of the same text). */
	static void tapLast(String text) throws InterruptedException {
		List<TextView> found = new ArrayList<TextView>();
		collect(Ui.screen(), text, found);
		found.get(found.size() - 1).performClick();
		StandIns.runUntil(() -> false, 100);
	}

	private static void collect(View view, String text, List<TextView> out) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
			out.add((TextView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), text, out);
		}
	}

	/** Puts a finger on the row's drag handle and moves it by `rows` rows. */
	private static void drag(String name, float rows) throws InterruptedException {
		ListView list = managedList();
		View row = managedRow(name);
		View handle = row.findViewById(R.id.zxg_drag);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		float dy = rows * row.getHeight();
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
			StandIns.runUntil(() -> false, 20);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, y + dy, 0));
		StandIns.runUntil(() -> false, 100);
	}

	/** Ticks the row's check box. */
	private static void check(String name) throws InterruptedException {
		managedRow(name).findViewById(R.id.addzxg_radio).performClick();
		StandIns.runUntil(() -> false, 100);
	}

	private static void openManagement(List<String> names) throws Exception {
		Ui.tap("我的自选");
		Ui.waitRows(null, names);
		Ui.tap("自选管理");
		assertTrue(Ui.current() instanceof CBlockAddZXG);
		Ui.waitFor(() -> managed().equals(names));
	}

	/** Leaves the app by Back on the home screen and its exit question, and starts it again. */
	static void restart() throws Exception {
		exit();
		Ui.home();
	}

	/** Leaves the app by Back on the home screen and its exit question (the app saves what it keeps). */
	static void exit() throws Exception {
		while (!(Ui.current() instanceof CBlockMenu)) {
			Ui.back();
		}
		Ui.back();
		confirm("您确认要退出系统？");
	}

	@Test
	public void aCodeTypedInTheBoxAddsItsStockWhichShowsWithItsQuoteAndOpens() throws Exception {
		Ui.home();
		openManagement(DEFAULTS);
		type("600", "0", "3", "6");
		Ui.waitFor(() -> managed().equals(plus(DEFAULTS, "招商银行")));
		// a row of the management opens its stock
		managedRow("招商银行").performClick();
		StandIns.runUntil(() -> false, 100);
		assertTrue(Ui.current() instanceof CBlockPager);
		Ui.waitFor(() -> String.join(" ", Ui.title()).matches(".*招商银行.*600036.*"));
		// with its intraday chart, drawn about its last close
		String lastClose = String.format("%.2f", stock("招商银行").optDouble("lastClose"));
		Ui.waitFor(() -> Ui.drawn(((CBlockPager) Ui.current()).getCurrentView3()).contains(lastClose));
		Ui.back();
		Ui.tap("完成");
		Ui.waitRows(null, plus(DEFAULTS, "招商银行"));
		assertNotNull(Ui.find(Ui.list(null).getChildAt(3), String.format("%.2f", stock("招商银行").optDouble("price"))));
	}

	@Test
	public void partOfANameFromTheHomeButtonListsItsStocksAndTheTickedOnesAreAdded() throws Exception {
		Ui.home();
		Ui.tap("添加自选股");
		assertTrue(Ui.current() instanceof CBlockAddZXG);
		Ui.waitFor(() -> managed().equals(DEFAULTS));
		type("ABC", "Y", "H");
		Ui.tap("添加");
		Ui.waitFor(() -> dialog() != null && results().size() > 0);
		assertEquals(Arrays.asList("浦发银行", "平安银行", "招商银行", "工商银行", "洋河股份", "银行"), results());
		tick("招商银行");
		ListView found = Ui.first(dialog().getWindow().getDecorView(), ListView.class);
		found.performItemClick(found.getChildAt(3), 3, 3);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		confirm("添加自选成功");
		assertEquals(plus(DEFAULTS, "招商银行", "工商银行"), managed());
		// a later search with fewer results than the tapped row's place adds its own ticked stock
		type("Z", "Q");
		Ui.tap("添加");
		Ui.waitFor(() -> dialog() != null && results().contains("中信证券"));
		tick("中信证券");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		confirm("添加自选成功");
		managedList().setSelection(managedList().getCount() - 1);
		Ui.waitFor(() -> managed().contains("中信证券"));
		Ui.tap("完成");
		assertTrue(Ui.current() instanceof CBlockMenu);
		Ui.tap("我的自选");
		Ui.waitRows(null, plus(DEFAULTS, "招商银行"));
		Ui.list(null).setSelection(Ui.list(null).getCount() - 1);
		Ui.waitFor(() -> Ui.rows(null).contains("工商银行"));
	}

	@Test
	public void aStockAlreadyInTheListIsNotAddedAgain() throws Exception {
		Ui.home();
		openManagement(DEFAULTS);
		TextView input = (TextView) Ui.screen().findViewById(R.id.addzxg_inputedt);
		type("000", "5", "6", "2");
		Ui.waitFor(() -> input.getText().length() == 0);
		StandIns.runUntil(() -> false, 300);
		assertEquals(DEFAULTS, managed());
		// in the search's list it can't be ticked
		type("ABC", "Z", "Q");
		Ui.tap("添加");
		Ui.waitFor(() -> dialog() != null && results().size() > 0);
		assertEquals(Arrays.asList("宏源证券", "中信证券", "证券"), results());
		tick("宏源证券");
		// a tap on a row ticks it as its radio button does
		ListView list = Ui.first(dialog().getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getChildAt(1), 1, 1);
		StandIns.runUntil(() -> false, 100);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		confirm("添加自选成功");
		assertEquals(plus(DEFAULTS, "中信证券"), managed());
		// a Shenzhen code that is also a listed index's (000001, 上证指数) is searched all the same
		type("123", "000", "0", "0", "1");
		Ui.waitFor(() -> dialog() != null && results().contains("平安银行"));
		tick("平安银行");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		confirm("添加自选成功");
		assertEquals(plus(DEFAULTS, "中信证券", "平安银行"), managed());
	}

	@Test
	public void aSearchWithNoHitOrTooManySaysSoAndAddsNothing() throws Exception {
		Ui.home();
		openManagement(DEFAULTS);
		type("600");
		Ui.tap("添加");
		confirm("600匹配股票较多，请重新输入。");
		type("9", "9", "9", "9", "9", "9");
		Ui.waitFor(() -> dialog() != null && Ui.find(dialog().getWindow().getDecorView(), "999999匹配不成功，请重新输入。") != null);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIns.runUntil(() -> false, 100);
		assertEquals(DEFAULTS, managed());
	}

	@Test
	public void removingStocksUpToTheLastLeavesAnEmptyListAndARestartBringsTheDefaultsBack() throws Exception {
		Ui.home();
		openManagement(DEFAULTS);
		check("深证成指");
		Ui.tap("删除");
		confirm("删除自选成功");
		assertEquals(Arrays.asList("上证指数", "宏源证券"), managed());
		Ui.tap("全选");
		Ui.tap("删除");
		confirm("删除自选成功");
		assertEquals(Arrays.asList(), managed());
		Ui.tap("完成");
		assertTrue(Ui.current() instanceof CBlockGrid);
		StandIns.runUntil(() -> false, 500);
		assertEquals(Arrays.asList(), Ui.rows(null));
		assertTrue(dialog() == null);
		Ui.back();
		Ui.tap("我的自选");
		StandIns.runUntil(() -> false, 500);
		assertEquals(Arrays.asList(), Ui.rows(null));
		assertTrue(dialog() == null);
		restart();
		Ui.tap("我的自选");
		Ui.waitRows(null, DEFAULTS);
	}

	@Test
	public void aDraggedStockKeepsItsPlaceInTheListAndAcrossARestart() throws Exception {
		Ui.home();
		openManagement(DEFAULTS);
		drag("上证指数", 2);
		List<String> dragged = Arrays.asList("深证成指", "宏源证券", "上证指数");
		assertEquals(dragged, managed());
		Ui.tap("完成");
		Ui.waitRows(null, dragged);
		assertEquals(dragged, Ui.rows(null));
		// a stock added next goes after the dragged order
		Ui.tap("自选管理");
		Ui.waitFor(() -> managed().equals(dragged));
		type("600", "0", "3", "6");
		Ui.waitFor(() -> managed().size() == 4);
		List<String> moved = Arrays.asList("深证成指", "宏源证券", "上证指数", "招商银行");
		assertEquals(moved, managed());
		Ui.tap("完成");
		Ui.waitRows(null, moved);
		restart();
		Ui.tap("我的自选");
		Ui.waitRows(null, moved);
	}

	@Test
	public void theCloudCopyFollowsAnAddARemovalAndTheNewOrder() throws Exception {
		String user = "13900000003";
		Ui.home();
		AccountTest.loginInSettings(user, "112233");
		openManagement(DEFAULTS);
		type("600", "0", "3", "6");
		confirm("自选添加成功");
		assertEquals(plus(DEFAULTS, "招商银行"), managed());
		assertEquals(codes(plus(DEFAULTS, "招商银行")), StandIns.quote.watchLists.of(user));
		// a second add, ticked in the search's list, goes to the cloud as well
		type("ABC", "Y", "H");
		Ui.tap("添加");
		Ui.waitFor(() -> dialog() != null && results().size() > 0);
		tick("工商银行");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		confirm("自选添加成功");
		assertEquals(codes(plus(DEFAULTS, "招商银行", "工商银行")), StandIns.quote.watchLists.of(user));
		check("深证成指");
		Ui.tap("删除");
		confirm("自选删除成功");
		List<String> left = Arrays.asList("上证指数", "宏源证券", "招商银行", "工商银行");
		assertEquals(left, managed());
		assertEquals(codes(left), StandIns.quote.watchLists.of(user));
		drag("招商银行", -2.6f);
		List<String> moved = Arrays.asList("招商银行", "上证指数", "宏源证券", "工商银行");
		assertEquals(moved, managed());
		Ui.tap("完成");
		confirm("自选更新成功");
		assertTrue(Ui.current() instanceof CBlockGrid);
		Ui.waitRows(null, moved.subList(0, 3));
		assertEquals(codes(moved), StandIns.quote.watchLists.of(user));
	}

	@Test
	public void aRefusedLoginLeavesTheCloudAloneAndAfterARestartTheTabFetchesTheCloudList() throws Exception {
		String user = "13900000002";
		Ui.home();
		AccountTest.loginInSettings(user, "246802");
		Ui.tap("我的自选");
		Ui.waitRows(null, DEFAULTS);
		// no list in the cloud yet: the phone's stays
		tapLast("我的自选");
		confirm("云端还没有您的自选股");
		Ui.waitRows(null, DEFAULTS);
		Ui.tap("自选管理");
		Ui.waitFor(() -> managed().equals(DEFAULTS));
		type("600", "0", "3", "6");
		confirm("自选添加成功");
		// a wrong password ends the login: the phone's list changes alone
		Ui.back();
		Ui.back();
		AccountTest.loginInSettings(user, "000000");
		assertEquals(0, StockUtil.userId);
		assertEquals("", StockUtil.accountId);
		Ui.tap("我的自选");
		Ui.tap("自选管理");
		Ui.waitFor(() -> managed().equals(plus(DEFAULTS, "招商银行")));
		check("招商银行");
		check("上证指数");
		Ui.tap("删除");
		confirm("删除自选成功");
		Ui.tap("完成");
		Ui.waitRows(null, DEFAULTS.subList(1, 3));
		assertEquals(codes(plus(DEFAULTS, "招商银行")), StandIns.quote.watchLists.of(user));
		// logged in again, the next start fetches the cloud's list on the tab
		Ui.back();
		AccountTest.loginInSettings(user, "246802");
		exit();
		AccountTest.restart();
		Ui.waitFor(() -> StockUtil.userId > 0);
		Ui.tap("我的自选");
		Ui.waitRows(null, DEFAULTS.subList(1, 3));
		tapLast("我的自选");
		Ui.waitRows(null, plus(DEFAULTS, "招商银行"));
		// a read that breaks off says so and keeps the list
		StandIns.quote.watchLists.cutShort = true;
		tapLast("我的自选");
		confirm("同步自选股失败，请稍候重试！");
		Ui.waitRows(null, plus(DEFAULTS, "招商银行"));
	}

	@Test
	public void thePagersButtonAddsItsStockWhichTheNextStartLists() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		Ui.waitFor(() -> Ui.rows(null).contains("中信证券"));
		Ui.tapRow(Ui.rows(null).indexOf("中信证券"));
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().contains("中信证券"));
		Ui.tap(R.id.goods_addLayout);
		// kept at once: the process ends without the exit question, and the next start lists it
		AccountTest.restart();
		Ui.tap("我的自选");
		Ui.waitRows(null, plus(DEFAULTS, "中信证券"));
		assertEquals(plus(DEFAULTS, "中信证券"), Ui.rows(null));
	}
}
