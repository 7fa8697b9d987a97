package cn.galvizo;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;

import cn.galvizo.ctrl.ScrollListView;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockBKDetail;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The market lists that the home screen's icons open (CBlockGrid), against the quote stand-in's market. */
@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

	/**
	 * Values of each record's `type` field that `ranked` accepts for the default ranking list;
	 * `contains` matches the exact value, so -14 here does not take in records of type 14.
	 */
	private static final List<Integer> A_SHARES = Arrays.asList(1, 3, 9, -14);

	/**
	 * Fractional change against the previous close: price 11 over lastClose 10 gives 0.1.
	 * `optDouble` gives NaN for a missing field, and NaN sorts above every number in
	 * `comparingDouble`.
	 */
	private static double change(JSONObject stock) {
		return stock.optDouble("price") / stock.optDouble("lastClose") - 1;
	}

	/** The names of the stand-in's records of these types, the highest `key` first. */
	private static List<String> ranked(List<Integer> types, ToDoubleFunction<JSONObject> key) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray stocks = StandIns.quote.stocks;
		for (int i = 0; i < stocks.length(); i++) {
			if (types.contains(stocks.getJSONObject(i).getInt("type"))) {
				rows.add(stocks.getJSONObject(i));
			}
		}
		rows.sort(Comparator.comparingDouble(key).reversed());
		List<String> names = new ArrayList<String>();
		for (JSONObject row : rows) {
			names.add(row.getString("name"));
		}
		return names;
	}

	private static List<String> first(List<String> names, int count) {
		// A view of the leading names rather than a copy; asking for 4 of 3 names returns all 3
		// instead of throwing.
		return names.subList(0, Math.min(count, names.size()));
	}

	private static List<String> reversed(List<String> names) {
		// Copies before reversing, so a list such as `byDifference` can still be used in its own
		// order afterwards.
		List<String> copy = new ArrayList<String>(names);
		Collections.reverse(copy);
		return copy;
	}

	@Test
	public void rankingsShowTheAShareColumnsAndAHeaderSortsAndReverses() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		assertTrue(Ui.current() instanceof CBlockGrid);
		Ui.waitRows(null, first(ranked(A_SHARES, MarketListsTest::change), 4));
		// Each header label must be on the screen; the column name in the assertion message tells
		// which one is missing.
		for (String column : new String[] { "最新", "涨幅↓", "涨跌", "总手", "总额", "换手", "量比", "震幅", "涨速", "5日涨", "5日换", "代码" }) {
			assertNotNull(column, Ui.find(Ui.screen(), column));
		}
		// The absolute price difference, not the ratio, so its order can differ from the 涨幅
		// ranking.
		List<String> byDifference = ranked(A_SHARES, s -> s.optDouble("price") - s.optDouble("lastClose"));
		// The first tap on a new column sorts it highest first; tapping the same column again
		// reverses the order, and the arrow then points up.
		Ui.tap("涨跌");
		Ui.waitRows(null, first(byDifference, 4));
		Ui.tap("涨跌↓");
		Ui.waitRows(null, first(reversed(byDifference), 4));
		assertNotNull(Ui.find(Ui.screen(), "涨跌↑"));
		// turned sideways and back, the header still marks the order shown
		for (String qualifiers : new String[] { "+land", "+port" }) {
			// Switches the orientation qualifier, then hands the new configuration to the activity
			// and lets posted work run for 100 ms, once sideways and once back.
			org.robolectric.RuntimeEnvironment.setQualifiers(qualifiers);
			CStock.instance.onConfigurationChanged(CStock.instance.getResources().getConfiguration());
			StandIns.runUntil(() -> false, 100);
		}
		Ui.waitRows(null, first(reversed(byDifference), 4));
		assertNotNull(Ui.find(Ui.screen(), "涨跌↑"));
		// the network coming back asks the list again at once, not at the next refresh (once the
		// turns' own requests have landed)
		StandIns.runUntil(() -> false, 500);
		// Counts requests carrying this value over a copy of `received`, as a baseline before the
		// broadcast.
		int asked = Collections.frequency(new ArrayList<Integer>(StandIns.quote.received), 21409);
		CStock.instance.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		// `runUntil` returns whether the condition held within 3000 ms, so a missing new request
		// fails the assertion.
		assertTrue(StandIns.runUntil(() -> Collections.frequency(new ArrayList<Integer>(StandIns.quote.received), 21409) > asked, 3000));
	}

	@Test
	public void aRowOpensItsOwnStockAndBackReturnsToTheListThenHome() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		List<String> names = ranked(A_SHARES, MarketListsTest::change);
		Ui.waitRows(null, first(names, 2));
		Ui.tapRow(1);
		assertTrue(Ui.current() instanceof CBlockPager);
		JSONObject second = find(names.get(1));
		// The code's last six digits padded with zeros: code 2000001 is shown as 000001.
		Ui.waitFor(() -> Ui.title().containsAll(Arrays.asList(second.optString("name"),
				String.format("%06d", second.optInt("code") % 1000000))));
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockGrid);
		Ui.waitRows(null, first(names, 2));
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockMenu);
		assertTrue(Ui.title().contains("示例证券"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the member rows show under the sector's chart
	public void sectorMonitorListsTheSectorsAndASectorOpensItsMemberStocks() throws Exception {
		Ui.home();
		Ui.tap("板块监测");
		// Sectors are ranked by their five-day rise, price over `close5DaysAgo`, matching the 5日涨↓
		// header.
		List<String> sectors = ranked(Arrays.asList(14, 15, 16), s -> s.optDouble("price") / s.optDouble("close5DaysAgo"));
		Ui.waitRows(null, first(sectors, 4));
		assertNotNull(Ui.find(Ui.screen(), "5日涨↓"));
		// the tab bar marks its 板块 tab
		assertTrue(Ui.find(Ui.screen(), "板块").isSelected());
		assertFalse(Ui.find(Ui.screen(), "排名").isSelected());
		Ui.tapRow(0);
		assertTrue(Ui.current() instanceof CBlockBKDetail);
		// the sector's own quote: its price over the chart
		String price = String.format("%.2f", find(sectors.get(0)).optDouble("price"));
		Ui.waitFor(() -> Ui.drawn(Ui.screen()).contains(price) || Ui.find(Ui.screen(), price) != null);
		// `members` holds stock codes, resolved by `find(int)` and then ordered by change, highest
		// first, as the sector's member list shows them.
		JSONArray members = find(sectors.get(0)).getJSONArray("members");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < members.length(); i++) {
			names.add(find(members.getInt(i)).getString("name"));
		}
		names.sort(Comparator.comparingDouble((String name) -> change(find(name))).reversed());
		Ui.waitRows(Ui.current(), first(names, 2));
		assertTrue(Ui.title().contains(sectors.get(0)));
		// the sector comes back with its members after the app was in the background
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		assertTrue(Ui.current() instanceof CBlockBKDetail);
		Ui.waitRows(Ui.current(), first(names, 2));
		// the title's arrows turn to the next sector and back; a member's row opens its stock
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> Ui.title().contains(sectors.get(1)));
		Ui.tap(R.id.title_left);
		Ui.waitFor(() -> Ui.title().contains(sectors.get(0)));
		Ui.waitRows(Ui.current(), first(names, 2));
		Ui.tapRow(1);
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().contains(names.get(1)));
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockBKDetail);
	}

	@Test
	public void rankingsRoundATotalUnderTenYiToTheNearestHundredth() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		Ui.waitFor(() -> Ui.rows(null).size() > 0);
		// 招商银行 traded 8.025 亿 yuan
		String total = String.format("%.2f亿", Math.round(find("招商银行").optDouble("amount") / 1e6) / 100.0);
		// Scrolls to the row's index in the ranked order, which is also the list's order, so the
		// row is laid out before its texts are read.
		Ui.list(null).setSelection(ranked(A_SHARES, MarketListsTest::change).indexOf("招商银行"));
		Ui.waitFor(() -> Ui.rows(null).contains("招商银行"));
		List<String> row = NewsTest.texts(Ui.list(null).getChildAt(Ui.rows(null).indexOf("招商银行")));
		assertTrue(row.toString(), row.contains(total));
	}

	@Test
	public void theTabsOpenFundValuesIndexFuturesAndTheIndexesThatSortOnTheScreen() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		Ui.tap("基金");
		// Type 17 records ranked by price, the value the 净值↓ column sorts by.
		Ui.waitRows(null, first(ranked(Arrays.asList(17), s -> s.optDouble("price")), 4));
		assertNotNull(Ui.find(Ui.screen(), "净值↓"));
		// a tab folds the tabs away; the title's arrow unfolds them
		Ui.tap(R.id.title_right);
		Ui.tap("期货");
		JSONObject future = find("IF1501");
		// Futures appear in contract order, not ranked, so the expected rows are written out.
		Ui.waitRows(null, Arrays.asList("IF1501", "IF1502", "IF1503", "IF1506"));
		for (String column : new String[] { "现增仓", "日增仓", "持仓量", "基差", "基差%", "前结算", "结算价" }) {
			assertNotNull(column, Ui.find(Ui.screen(), column));
		}
		ListView list = Ui.list(null);
		// The first row shows the previous settlement with one decimal.
		assertNotNull(Ui.find(list.getChildAt(0), String.format("%.1f", future.getJSONObject("futures").getDouble("prevSettle"))));
		Ui.tap(R.id.title_right);
		Ui.tap("大盘");
		List<String> indexes = ranked(Arrays.asList(11), MarketListsTest::change);
		Ui.waitRows(null, first(indexes, 4));
		// the index list sorts its own rows: the other way, by price, then the other way
		Ui.tap("涨幅↓");
		Ui.waitRows(null, first(reversed(indexes), 4));
		// and keeps that order when the app comes back to the front
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		StandIns.runUntil(() -> false, 500);
		Ui.waitRows(null, first(reversed(indexes), 4));
		// again, from the answer already had: the rows turn round at once
		Ui.tap("涨幅↑");
		StandIns.runUntil(() -> false, 500);
		assertEquals(first(indexes, 4), Ui.rows(null).subList(0, 4));
		List<String> byPrice = ranked(Arrays.asList(11), s -> s.optDouble("price"));
		Ui.tap("最新");
		Ui.waitRows(null, first(byPrice, 4));
		Ui.tap("最新↓");
		Ui.waitRows(null, first(reversed(byPrice), 4));
		Ui.tapRow(0);
		// The opened stock is the top row of the price order reversed, the lowest price.
		assertTrue(Ui.title().contains(reversed(byPrice).get(0)));
	}

	@Test
	public void aFutureOpensWithItsChangeFromThePreviousSettlementAndItsOpenInterest() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		Ui.tap("期货");
		Ui.waitRows(null, Arrays.asList("IF1501"));
		JSONObject future = find("IF1501");
		JSONObject futures = future.getJSONObject("futures");
		Ui.tapRow(0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().contains("IF1501"));
		View priceArea = ((CBlockPager) Ui.current()).getCurrentView3().findViewById(R.id.goods_pricearea);
		// `%+.1f` always writes a sign: price 3650.2 against prevSettle 3640.0 gives "+10.2".
		String change = String.format("%+.1f", future.getDouble("price") - futures.getDouble("prevSettle"));
		Ui.waitFor(() -> Ui.drawn(priceArea).contains(change));
		Ui.tap(R.id.c_showquote_parent);
		View quote = Ui.screen().findViewById(R.id.c_blockpicquote);
		List<String> openInterest = Arrays.asList("持仓", futures.getString("openInterest"));
		Ui.waitFor(() -> Ui.drawn(quote).containsAll(openInterest));
		// on 五档 the day's high, above the previous settlement, is drawn rising as the price is
		String price = String.format("%.1f", future.getDouble("price"));
		Ui.waitFor(() -> Ui.drawn(priceArea).contains(price));
		// Records the colour the price was drawn in; the day's high must be drawn in that same
		// colour.
		int rising = Ui.colours.get(price);
		Ui.press("五档");
		String high = String.format("%.1f", future.getDouble("high"));
		Ui.waitFor(() -> Ui.drawn(quote).contains(high));
		assertEquals(rising, (int) Ui.colours.get(high));
	}

	@Test
	public void futuresMarketIconAndSubTitlePagesOpenTheirMarkets() throws Exception {
		Ui.home();
		Ui.tap("期货市场");
		Ui.waitRows(null, Arrays.asList("IF1501", "IF1502"));
		Ui.back();
		Ui.tap("涨跌排名");
		Ui.tap("中小板");
		Ui.waitRows(null, ranked(Arrays.asList(9), MarketListsTest::change));
		assertEquals(3, Ui.rows(null).size());
	}

	@Test
	public void pagesTurnByTheFooterAndByPullingAtEitherEnd() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		List<String> names = ranked(A_SHARES, MarketListsTest::change);
		// Twenty-one records with 20 rows a page, so the last page holds rows 1 to 20 and ends at
		// the last record.
		assertEquals(21, names.size());
		Ui.waitRows(null, first(names, 3));
		ScrollListView grid = Ui.scrollList();
		// the last page ends at the last row: with 21 rows of 20 a page it starts at the second
		Ui.list(null).setSelection(Ui.list(null).getCount() - 1);
		Ui.tap("点击下载更多");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "下拉显示上一页(1/2页)") != null);
		Ui.list(null).setSelection(0);
		Ui.waitRows(null, first(names.subList(1, 21), 3));
		// pulling down at the top goes back to the first page
		Ui.drag(grid, 0, 300);
		Ui.waitRows(null, first(names, 3));
		// pulling up at the bottom goes forward again
		Ui.list(null).setSelection(Ui.list(null).getCount() - 1);
		StandIns.runUntil(() -> false, 200);
		Ui.drag(grid, 0, -300);
		Ui.waitRows(null, first(names.subList(1, 21), 3));
	}

	@Test
	public void theExtraColumnsScrollSideways() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		Ui.waitRows(null, first(ranked(A_SHARES, MarketListsTest::change), 2));
		ScrollListView grid = Ui.scrollList();
		// The header starts unscrolled, so any positive offset after the drag comes from the
		// gesture.
		assertEquals(0, grid.getContentLayout().getScrollX());
		Ui.drag(grid, -150, 0);
		Ui.waitFor(() -> {
			Ui.draw();
			return grid.getContentLayout().getScrollX() > 0;
		});
		// the rows on the screen move with the header
		android.view.View row = Ui.list(null).getChildAt(1);
		// A row's movable part carries the same horizontal offset as the header's content.
		assertEquals(grid.getContentLayout().getScrollX(), row.findViewById(R.id.list_movable_view).getScrollX());
	}

	@Test
	public void watchListShowsItsStocksInTheirOrder() throws Exception {
		Ui.home();
		Ui.tap("我的自选");
		Ui.waitRows(null, Arrays.asList("上证指数", "深证成指", "宏源证券"));
		assertNotNull(Ui.find(Ui.screen(), "自选管理"));
		// its header sorts its own stocks
		List<String> byChange = new ArrayList<String>(Arrays.asList("上证指数", "深证成指", "宏源证券"));
		// The watch list's own three stocks, sorted by change highest first, the order after
		// tapping 涨幅.
		byChange.sort(Comparator.comparingDouble((String name) -> change(find(name))).reversed());
		Ui.tap("涨幅");
		Ui.waitRows(null, byChange);
	}

	@Test
	public void recentlyViewedListsTheStocksOpenedLatestFirst() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		List<String> names = ranked(A_SHARES, MarketListsTest::change);
		for (int row = 0; row < 2; row++) {
			Ui.waitRows(null, first(names, 2));
			Ui.tapRow(row);
			String price = String.format("%.2f", find(names.get(row)).optDouble("price"));
			Ui.waitFor(() -> Ui.drawn(((CBlockPager) Ui.current()).getCurrentView3().findViewById(R.id.goods_pricearea))
					.contains(price));
			Ui.back();
		}
		Ui.back();
		Ui.tap("最近浏览");
		// Latest first: the second stock opened heads the list.
		List<String> recent = Arrays.asList(names.get(1), names.get(0));
		Ui.waitRows(null, recent);
		assertNotNull(Ui.find(Ui.screen(), "涨幅"));
		// the same list under 我的自选's tab, and across a restart
		Ui.back();
		Ui.tap("我的自选");
		Ui.waitRows(null, WatchListTest.DEFAULTS);
		WatchListTest.tapLast("最近浏览");
		Ui.waitRows(null, recent);
		WatchListTest.restart();
		Ui.tap("最近浏览");
		Ui.waitRows(null, recent);
		assertEquals(recent, Ui.rows(null));
	}

	private static JSONObject find(String name) {
		JSONArray stocks = StandIns.quote.stocks;
		for (int i = 0; i < stocks.length(); i++) {
			if (stocks.optJSONObject(i).optString("name").equals(name)) {
				return stocks.optJSONObject(i);
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Same search by numeric code, used to resolve a sector's member codes.
	 */
	private static JSONObject find(int code) {
		JSONArray stocks = StandIns.quote.stocks;
		for (int i = 0; i < stocks.length(); i++) {
			if (stocks.optJSONObject(i).optInt("code") == code) {
				return stocks.optJSONObject(i);
			}
		}
		throw new AssertionError(code);
	}
}
