package cn.galvizo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.galvizo.bitstream.BitstreamDecoder;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockBKDetail;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.CBlockMenu3;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.ui.CBlockPagerLand;
import cn.galvizo.ui.CBlockPicHis;
import cn.galvizo.ui.CBlockPiccurGroup;
import standin.Level2Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A stock's screens (CBlockPager and its pages), opened from a market list's row, against the stand-ins' market. */
@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {

	@After
	public void unpaid() {
		Level2Book.setPaid(StockUtil.sessionId, false);
		AccountTest.noAccount();
		StockUtil.homeLayout = 1;
		StockUtil.firstView = 0;
		StockUtil.savedPeriod = 1;
	}

	@Test
	public void customisingTheFirstViewOpensTheNextStockOnItsKLine() throws Exception {
		open("中信证券");
		Ui.press("更多");
		Ui.press("自定义");
		Ui.press("首看K线");
		Ui.press("关闭");
		Ui.back();
		Ui.tapRow(0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && pager().getCurrentView3() instanceof cn.galvizo.ui.CBlockPicHis);
	}

	@Test
	public void aRowOpensThePagerWithTheStocksQuoteAndTheMenuBarTurnsItsPages() throws Exception {
		JSONObject stock = open("中信证券");
		assertEquals(Arrays.asList("中信证券", "600030"), Ui.title().subList(0, 2));
		View priceArea = page().findViewById(R.id.goods_pricearea);
		Ui.waitFor(() -> Ui.drawn(priceArea).contains(price(stock, "price")));
		long change = Math.round((stock.optDouble("price") - stock.optDouble("lastClose")) * 100);
		assertTrue(Ui.drawn(priceArea).toString(), Ui.drawn(priceArea).containsAll(Arrays.asList("+" + change / 100 + "." + String.format("%02d", change % 100),
				percent(stock.optDouble("price"), stock.optDouble("lastClose")))));
		assertTrue(Ui.drawn(page().findViewById(R.id.goods_pricediffarea)).containsAll(Arrays.asList(
				"高:", price(stock, "high"), "开:", price(stock, "open"), "低:", price(stock, "low"))));

		String[] buttons = { "k线", "信息", "研究", "分时" };
		int[] pages = { 1, 2, 3, 0 };
		for (int i = 0; i < buttons.length; i++) {
			Ui.press(buttons[i]);
			int index = pages[i];
			Ui.waitFor(() -> pager().findViewById(R.id.pager) != null
					&& ((android.support.v4.view.ViewPager) pager().findViewById(R.id.pager)).getCurrentItem() == index);
		}
		assertTrue(page() instanceof CBlockPiccurGroup);
	}

	@Test
	public void turnedSidewaysTheStockShowsOnTheLandscapePagerAndTurnsBack() throws Exception {
		JSONObject stock = open("中信证券");
		Ui.press("k线");
		turn("+land");
		Ui.waitFor(() -> page() instanceof CBlockPagerLand && Ui.screen().findViewById(R.id.titleGoodName) != null);
		assertEquals("中信证券", ((TextView) Ui.screen().findViewById(R.id.titleGoodName)).getText().toString());
		assertEquals("600030", ((TextView) Ui.screen().findViewById(R.id.titleGoodID)).getText().toString());
		ViewFlipper charts = (ViewFlipper) page().findViewById(R.id.e_flipper);
		// the page of the period the upright K-line showed (周线), under the stock's price
		assertEquals(R.id.c_flipperpichis1, charts.getCurrentView().getId());
		Ui.waitFor(() -> Ui.drawn(page().findViewById(R.id.goods_pricearea)).contains(price(stock, "price")));
		Ui.press("分时");
		Ui.waitFor(() -> Ui.drawn(charts.getCurrentView()).contains(price(stock, "price")));
		// the day's volume, which the intraday answer brings here
		List<String> drawn = Ui.drawn(charts.getCurrentView());
		assertEquals(drawn.toString(), "182.2万", drawn.get(drawn.indexOf("总手:") + 1));
		// the title's arrow: the next stock's 分时 centres on its own 昨收
		JSONObject next = find(listed.get(listed.indexOf("中信证券") + 1));
		Ui.tap(R.id.rightTitle);
		Ui.waitFor(() -> Ui.drawn(charts.getCurrentView()).contains(price(next, "lastClose")));
		Ui.tap(R.id.leftTitle);
		Ui.waitFor(() -> "中信证券".equals(((TextView) Ui.screen().findViewById(R.id.titleGoodName)).getText().toString()));
		int asked = count(21215);
		Ui.press("周线");
		Ui.waitFor(() -> charts.getCurrentView().getId() == R.id.c_flipperpichis1 && count(21215) > asked
				&& Ui.drawn(charts.getCurrentView()).stream().anyMatch(text -> text.startsWith("VOL=")));
		// each period's page has its own bars: the day's page ends on two days in a row
		Ui.press("日线");
		Ui.waitFor(() -> {
			java.util.Vector<cn.galvizo.ui.HisRecord> bars = ChartsTest.bars((cn.galvizo.ui.CBlockPicHis) charts.getCurrentView());
			return charts.getCurrentView().getId() == R.id.c_flipperpichis0 && bars.size() > 1
					&& bars.lastElement().count - bars.get(bars.size() - 2).count == 1;
		});
		// an indicator's tab asks for its series once its page settles
		int indicators = count(21215);
		Ui.tap("MACD");
		Ui.waitFor(() -> {
			Ui.draw();
			return count(21215) > indicators;
		});

		turn("+port");
		Ui.waitFor(() -> page() instanceof CBlockPicHis && Ui.title().contains("中信证券"));
		Ui.waitFor(() -> Ui.drawn(page().findViewById(R.id.goods_pricearea)).contains(price(stock, "price")));
		// the period chosen sideways stays for the next stock
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> Ui.title().contains(next.optString("name")));
		assertEquals(0, ((CBlockPicHis) page()).period);
		assertTrue(Ui.find(Ui.screen(), "日线").isSelected());
	}

	@Test
	public void theTitleArrowsStepThroughTheListsStocks() throws Exception {
		open("中信证券");
		List<String> rows = listed;
		int at = rows.indexOf("中信证券");
		// the arrows are there again after the app was in the background
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> Ui.title().contains(rows.get(at + 1)));
		JSONObject next = find(rows.get(at + 1));
		Ui.waitFor(() -> Ui.drawn(page().findViewById(R.id.goods_pricearea)).contains(price(next, "price")));
		// the title's share names the stock shown
		Ui.tap(R.id.title_share);
		assertEquals(rows.get(at + 1) + "-" + String.format("%06d", next.getInt("code") % 1000000),
				org.robolectric.Shadows.shadowOf(CStock.instance).getNextStartedActivity().getStringExtra("content"));
		Ui.tap(R.id.title_left);
		Ui.tap(R.id.title_left);
		Ui.waitFor(() -> Ui.title().contains(rows.get(at - 1)));
		assertTrue(Ui.current() instanceof CBlockPager);
		// the D-pad's right key, as the device delivers it, steps one stock as the arrow does
		key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
		StandIns.runUntil(() -> false, 500);
		assertTrue(Ui.title().toString(), Ui.title().contains(rows.get(at)));
		// and the MENU key opens the 更多 menu
		key(android.view.KeyEvent.KEYCODE_MENU);
		StandIns.runUntil(() -> false, 200);
		assertTrue(windows().contains("板块联想"));
		// the SEARCH key presses 更多 too: it closes the menu
		key(android.view.KeyEvent.KEYCODE_SEARCH);
		StandIns.runUntil(() -> false, 200);
		assertFalse(windows().contains("板块联想"));
	}

	@Test
	public void theQuotePanelShowsTheDaysFiguresAndItsFiveLevels() throws Exception {
		JSONObject stock = open("中信证券");
		Ui.tap(R.id.c_showquote_parent);
		View quote = Ui.screen().findViewById(R.id.c_blockpicquote);
		Ui.waitFor(() -> Ui.drawn(quote).containsAll(Arrays.asList("开盘", price(stock, "open"), "昨收", price(stock, "lastClose"))));
		assertTrue(Ui.drawn(quote).containsAll(Arrays.asList("最高", price(stock, "high"), "最低", price(stock, "low"))));
		// 量比: today's volume against the mean of the last five days, rounded
		String ratio = String.format("%.2f", stock.optDouble("volume") * 5 / stock.optDouble("volume5Days"));
		assertTrue(Ui.drawn(quote).toString(), Ui.drawn(quote).containsAll(Arrays.asList("量比", ratio)));
		Ui.press("五档");
		Ui.waitFor(() -> Ui.drawn(quote).containsAll(Arrays.asList("买一", price(stock, "price"), "卖一",
				String.format("%.2f", stock.optDouble("price") + 0.01))));
		assertFalse(Ui.drawn(quote).contains("开盘"));
		Ui.press("盘口");
		Ui.waitFor(() -> Ui.drawn(quote).contains("开盘"));
	}

	@Test
	public void theQuotePanelsBidsLessOffersAreTheFiveLevelsDifference() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		// 格力电器, further down the list
		Ui.waitFor(() -> Ui.rows(null).size() > 0);
		Ui.list(null).setSelection(10);
		Ui.waitFor(() -> Ui.rows(null).contains("格力电器"));
		Ui.tapRow(Ui.list(null).getFirstVisiblePosition() + Ui.rows(null).indexOf("格力电器"));
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().contains("格力电器"));
		Ui.tap(R.id.c_showquote_parent);
		View quote = Ui.screen().findViewById(R.id.c_blockpicquote);
		Ui.waitFor(() -> Ui.drawn(quote).containsAll(Arrays.asList("委差", price(find("格力电器"), "open"))));
		List<String> panel = Ui.drawn(quote);
		// 委差: the lots bid less the lots offered on 五档
		Ui.press("五档");
		Ui.waitFor(() -> Ui.drawn(quote).contains("买五"));
		List<String> book = Ui.drawn(quote);
		long lots = 0;
		for (int i = 0; i < book.size(); i++) {
			lots += book.get(i).startsWith("买") ? Long.parseLong(book.get(i + 3)) : book.get(i).startsWith("卖") ? -Long.parseLong(book.get(i + 3)) : 0;
		}
		assertEquals(String.valueOf(lots), panel.get(panel.indexOf("委差") + 1));
	}

	@Test
	public void theIntradayTabsShowTheirPages() throws Exception {
		JSONObject stock = open("中信证券");
		int ticks = count(21505);
		int book = count(21803);
		String[] tabs = { "分笔", "资金", "十档", "走势" };
		int[] ids = { R.id.c_blockBargain, R.id.c_flipperpiccurmoney, R.id.c_flipperquotel2, R.id.c_flippercursets };
		// each page draws the stock: its last tick, its day's high on the charts, the book's rows
		String high = String.format("%.2f", stock.optDouble("high"));
		String[] shows = { String.format("%.2f", stock.optDouble("price")), high, "卖十", high };
		for (int i = 0; i < tabs.length; i++) {
			Ui.press(tabs[i]);
			int id = ids[i];
			String shown = shows[i];
			Ui.waitFor(() -> ((CBlockPiccurGroup) page()).getCurrentView2().getId() == id
					&& Ui.drawn(((CBlockPiccurGroup) page()).getCurrentView2()).contains(shown));
		}
		assertTrue(count(21505) > ticks && count(21803) > book);
	}

	@Test
	public void theTicksShowTheLatestFirstAndPageBackAndForth() throws Exception {
		JSONObject stock = open("中信证券");
		Ui.press("分笔");
		CBlock ticks = (CBlock) Ui.screen().findViewById(R.id.c_blockBargain);
		Ui.waitFor(() -> times(ticks).size() >= 2);
		assertEquals(Arrays.asList("15:00", "14:59"), times(ticks).subList(0, 2));
		assertEquals(price(stock, "price"), ((Map<?, ?>) Ui.list(ticks).getAdapter().getItem(first(ticks))).get("m_lValue"));
		// a row's arrow: its price against the tick before, the row below
		android.widget.ListAdapter rows = Ui.list(ticks).getAdapter();
		for (int i = first(ticks); i + 1 < rows.getCount() && rows.getItem(i + 1) instanceof Map; i++) {
			double now = Double.parseDouble((String) ((Map<?, ?>) rows.getItem(i)).get("m_lValue"));
			double before = Double.parseDouble((String) ((Map<?, ?>) rows.getItem(i + 1)).get("m_lValue"));
			assertEquals(now > before ? "1" : now < before ? "-1" : null, ((Map<?, ?>) rows.getItem(i)).get("ZD1"));
		}
		// the first 点击加载更多 brings the page before
		ListView list = Ui.list(ticks);
		list.setSelection(list.getCount() - 1);
		Ui.press("点击加载更多");
		Ui.waitFor(() -> times(ticks).size() > 0 && times(ticks).get(0).equals("14:40"));
		// a row's side: 14:30, down from the tick before, was a sell, and its volume shows in the down colour
		View sell = Ui.list(ticks).getAdapter().getView(first(ticks) + times(ticks).indexOf("14:30"), null, Ui.list(ticks));
		assertEquals(StockUtil.colorLess, ((TextView) sell.findViewById(R.id.text2)).getCurrentTextColor());
		Ui.list(ticks).setSelection(0);
		StandIns.runUntil(() -> false, 200);
		Ui.drag((View) Ui.list(ticks).getParent().getParent(), 0, 400);
		Ui.waitFor(() -> times(ticks).size() > 0 && times(ticks).get(0).equals("15:00"));
		// a future's ticks carry 开, 平 and 性质, and its header names them
		Ui.back();
		if (Ui.find(Ui.screen(), "期货") == null) {
			Ui.tap(R.id.title_right);
		}
		Ui.tap("期货");
		Ui.waitFor(() -> Ui.rows(null).contains("IF1501"));
		Ui.tapRow(Ui.rows(null).indexOf("IF1501"));
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().contains("IF1501"));
		Ui.press("分笔");
		View header = ((android.view.ViewGroup) Ui.screen().findViewById(R.id.c_blockBargain)).getChildAt(0);
		assertEquals(Arrays.asList("时间", "价格", "量", "开", "平", "性质"), Ui.drawn(header));
	}

	@Test
	public void aLoggedInUnpaidAccountIsToldToSubscribeAndGetsNoLevel2Book() throws Exception {
		Ui.home();
		AccountTest.login("13900000001", "135790");
		Ui.waitFor(() -> StockUtil.loggedIn);
		open("中信证券", false);
		int asked = count(21803);
		Ui.press("十档");
		Ui.waitFor(() -> count(21803) > asked && windows().contains("确定"));
		assertTrue(windows().contains("您的账户尚未开通Level-2十档行情。开通后可查看买卖十档及买一、卖一的委托队列。"));
		View book = Ui.screen().findViewById(R.id.c_flipperquotel2);
		assertTrue(Ui.drawn(book).contains("--"));
		assertFalse(Ui.drawn(book).contains("卖① "));
	}

	@Test
	public void aPaidAccountGetsTheTenLevelBook() throws Exception {
		JSONObject stock = open("中信证券");
		Level2Book.setPaid(StockUtil.sessionId, true);
		Ui.press("十档");
		View book = Ui.screen().findViewById(R.id.c_flipperquotel2);
		Ui.waitFor(() -> Ui.drawn(book).containsAll(Arrays.asList("卖① ", "买① ", price(stock, "price") + " ",
				String.format("%.2f ", stock.optDouble("price") + 0.01))));
		assertTrue(Ui.drawn(book).contains(String.format("%.2f", stock.optDouble("price") + 0.10)));
		assertTrue(Ui.drawn(book).contains(String.format("%.2f", stock.optDouble("price") - 0.09)));
	}

	@Test
	public void theFundamentalsAndF10ShowTheStocksLastReport() throws Exception {
		JSONObject stock = open("中信证券");
		JSONObject report = find(new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "data", "stock.json")),
				StandardCharsets.UTF_8)), stock.optInt("code"));
		Ui.press("研究");
		View figures = Ui.screen().findViewById(R.id.c_blockjbm);
		String pe = String.format("%.2f④", Math.round(stock.optDouble("price") / report.optDouble("eps") * 100) / 100.0);
		Ui.waitFor(() -> Ui.drawn(figures).containsAll(Arrays.asList("2014-12-31", pe, String.valueOf(report.optDouble("eps")),
				String.valueOf(report.optDouble("bookValue")), String.valueOf(report.optLong("holders")))));
		// the dividend wraps to the page's width, read before the page is laid out
		List<String> lines = Ui.drawn(figures);
		int at = lines.indexOf(lines.stream().filter(text -> text.startsWith("【分红】 ")).findFirst().get());
		String dividend = String.join("", lines.subList(at, lines.size())).replace(" ", "");
		assertTrue(dividend, dividend.startsWith(("【分红】" + report.optString("dividend")).replace(" ", "")));
		Ui.press("F10");
		Ui.waitFor(() -> texts(Ui.screen().findViewById(R.id.c_blockf10)).stream()
				.anyMatch(text -> text.contains("公司名称：中信证券") && text.contains("所属板块：")));
		// the next stock from the 分时 page (研究 off the screen) has its own F10
		Ui.press("分时");
		StandIns.runUntil(() -> false, 500);
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> !"中信证券".equals(Ui.title().get(0)));
		String next = Ui.title().get(0);
		Ui.press("研究");
		Ui.waitFor(() -> texts(Ui.screen().findViewById(R.id.c_blockf10)).stream().anyMatch(text -> text.contains("公司名称：" + next)));
	}

	@Test
	public void relatedSectorsListTheStocksSectorsAndOneOpensItsMembers() throws Exception {
		JSONObject stock = open("中信证券");
		Ui.press("更多");
		Ui.press("板块联想");
		List<String> sectors = new ArrayList<String>();
		JSONObject industry = null;
		for (int i = 0; i < StandIns.quote.stocks.length(); i++) {
			JSONObject sector = StandIns.quote.stocks.getJSONObject(i);
			JSONArray members = sector.optJSONArray("members");
			for (int m = 0; members != null && m < members.length(); m++) {
				if (members.getInt(m) == stock.getInt("code")) {
					sectors.add("■" + sector.getString("name"));
					industry = sector.getInt("type") == 15 ? sector : industry;
				}
			}
		}
		assertNotNull(industry);
		Ui.waitFor(() -> windows().containsAll(sectors) && windows().contains("板块联想-中信证券"));
		assertTrue(windows().containsAll(Arrays.asList("行业板块", "概念板块")));
		Ui.press("■" + industry.getString("name"));
		Ui.waitFor(() -> Ui.current() instanceof CBlockGrid);
		List<String> members = new ArrayList<String>();
		for (int m = 0; m < industry.getJSONArray("members").length(); m++) {
			members.add(find(industry.getJSONArray("members").getInt(m)).getString("name"));
		}
		Ui.waitFor(() -> new HashSet<String>(Ui.rows(null)).equals(new HashSet<String>(members)));
		// Back returns to the stock, and the next Back to the ranking it was opened from
		Ui.back();
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		Ui.back();
		Ui.waitFor(() -> Ui.current() instanceof CBlockGrid && Ui.rows(null).equals(listed));
	}

	@Test
	public void theMenuSwitchesTheKLinesAdjustmentAndOffersQuickTradesOnlyForStocks() throws Exception {
		open("中信证券");
		Ui.press("更多");
		assertTrue(windows().containsAll(Arrays.asList("快速买入", "快速卖出", "板块联想")));
		assertFalse(windows().contains("不复权") || windows().contains("前复权"));
		Ui.press("更多");
		Ui.press("k线");
		Ui.press("更多");
		int asked = count(21215);
		Ui.press("不复权");
		Ui.waitFor(() -> count(21215) > asked);
		Ui.press("更多");
		assertTrue(windows().toString(), windows().contains("前复权"));

		Ui.press("更多");
		Ui.press("首页");
		Ui.tap("涨跌排名");
		Ui.tap("大盘");
		Ui.waitFor(() -> Ui.rows(null).size() > 0);
		Ui.tapRow(0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		Ui.press("更多");
		assertFalse(windows().contains("快速买入"));
		// 自选股 opens the watch list and 系统 the settings; Back returns to the pager
		String index = Ui.title().get(0);
		Ui.press("自选股");
		Ui.waitFor(() -> Ui.current() instanceof CBlockGrid && Ui.title().contains("我的自选") && !Ui.rows(null).isEmpty());
		Ui.back();
		Ui.press("更多");
		Ui.press("系统");
		assertTrue(Ui.current() instanceof cn.galvizo.ui.system.CBlockSystemGroup);
		Ui.back();
		assertTrue(Ui.title().contains(index));
		Ui.press("更多");
		// 资管产品 opens the page the home screen's icon of that name opens
		Ui.press("资管产品");
		WebPagesTest.waitLoaded(StandIns.web.base() + "/Info/finance/index.htm");
	}

	@Test
	public void theActionKeyOnTheHomeChartAndOnASectorsDetailOpensItsPagerAndBackReturns() throws Exception {
		// the third home screen (a home style of the settings) charts 上证指数
		StockUtil.homeLayout = 2;
		Ui.home();
		actionKey("上证指数", CBlockMenu3.class);
		Ui.tap("板块监测");
		Ui.waitFor(() -> !Ui.rows(null).isEmpty());
		String sector = Ui.rows(null).get(0);
		Ui.tapRow(0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockBKDetail);
		actionKey(sector, CBlockBKDetail.class);
		// on the sector's pager, 更多 → 板块细节 lists the sector's own stocks
		CStock.instance.onKeyDown(StockUtil.idxE, new KeyEvent(KeyEvent.ACTION_DOWN, StockUtil.idxE));
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		Ui.press("更多");
		Ui.press("板块细节");
		JSONArray members = find(sector).getJSONArray("members");
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (int i = 0; i < members.length(); i++) {
			names.add(find(members.getInt(i)).getString("name"));
		}
		Ui.waitFor(() -> Ui.current() instanceof cn.galvizo.ui.CBlockGrid && names.equals(new java.util.HashSet<String>(Ui.rows(null))));
	}

	@Test
	public void theQuoteIntentOpensTheStocksQuoteKLineAndIntradayTheInfoCentreAndTheMarket() throws Exception {
		// on the home screen, which has no stock, the stock is 上证指数 (the home chart's)
		Ui.home();
		quoteIntents("上证指数");
		open("中信证券", false);
		quoteIntents("中信证券");
	}

	// ---- helpers ----

	/** The quote intent's ids, as Android delivers them: 90 and 92 the stock's 分时, 91 its K线, 93 the info centre, 9901 the market's 大盘分析; Back returns each time. */
	private static void quoteIntents(String name) throws InterruptedException {
		CBlock from = Ui.current();
		JSONObject stock = find(name);
		for (String id : new String[] { "90", "91", "92", "93", "9901" }) {
			Ui.app.newIntent(new android.content.Intent("cn.galvizo.hy.main.quote").putExtra("id", id));
			if (id.equals("93")) {
				WebPagesTest.waitLoaded(StockUtil.messageCenterUrl);
				assertTrue(Ui.title().contains("消息中心"));
			} else if (id.equals("9901")) {
				Ui.waitFor(() -> Ui.current() instanceof CBlockGrid && Ui.title().contains("大盘分析") && Ui.rows(null).contains("深证成指"));
			} else {
				Class<?> chart = id.equals("91") ? CBlockPicHis.class : CBlockPiccurGroup.class;
				Ui.waitFor(() -> Ui.current() != from && Ui.current() instanceof CBlockPager && chart.isInstance(page())
						&& Ui.title().toString().contains(name) && Ui.drawn(page()).contains(price(stock, "price")));
			}
			Ui.back();
			Ui.waitFor(() -> Ui.current() == from);
		}
	}

	/** The action key (DPAD centre) pressed on `from`: the stock's pager shows its price, and Back returns. */
	private static void actionKey(String name, Class<?> from) throws InterruptedException {
		assertTrue(from.isInstance(Ui.current()));
		CStock.instance.onKeyDown(StockUtil.idxE, new KeyEvent(KeyEvent.ACTION_DOWN, StockUtil.idxE));
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().contains(name));
		JSONObject stock = find(name);
		Ui.waitFor(() -> Ui.drawn(page().findViewById(R.id.goods_pricearea)).contains(price(stock, "price")));
		Ui.back();
		Ui.waitFor(() -> from.isInstance(Ui.current()));
	}

	/** The screen turned as Android turns it for CStock (configChanges orientation): new qualifiers, then onConfigurationChanged. */
	private static void turn(String qualifiers) throws InterruptedException {
		RuntimeEnvironment.setQualifiers(qualifiers);
		CStock.instance.onConfigurationChanged(CStock.instance.getResources().getConfiguration());
		StandIns.runUntil(() -> false, 100);
	}

	/** The rows of the list the stock was opened from. */
	private List<String> listed;

	/** Opens the home screen's rankings and taps the stock's row; the stock's record. */
	private JSONObject open(String name) throws Exception {
		return open(name, true);
	}

	/** The same, from the home screen already shown when `launch` is false. */
	private JSONObject open(String name, boolean launch) throws Exception {
		if (launch) {
			Ui.home();
		}
		Ui.tap("涨跌排名");
		Ui.waitFor(() -> Ui.rows(null).contains(name));
		listed = Ui.rows(null);
		Ui.tapRow(listed.indexOf(name));
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().contains(name));
		return find(name);
	}

	/** A key pressed and let go on the device: the activity dispatches both. */
	private static void key(int code) {
		for (int action : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP }) {
			CStock.instance.dispatchKeyEvent(new android.view.KeyEvent(action, code));
		}
	}

	private static CBlockPager pager() {
		return (CBlockPager) Ui.current();
	}

	/** The pager's page on screen. */
	private static View page() {
		return pager().getCurrentView3();
	}

	/** The texts shown in the popups and dialogs over the screen. */
	private static List<String> windows() {
		List<String> texts = new ArrayList<String>();
		for (View root : Ui.roots()) {
			if (root != Ui.screen()) {
				StandIns.visibleTexts(root, texts);
			}
		}
		return texts;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(view, texts);
		return texts;
	}

	/** The position of the tick list's first row. */
	private static int first(View ticks) {
		ListView list = Ui.list(ticks);
		int position = 0;
		while (!(list.getAdapter().getItem(position) instanceof Map)) {
			position++;
		}
		return position;
	}

	/** The times in the tick list's rows, top to bottom. */
	private static List<String> times(View ticks) {
		List<String> times = new ArrayList<String>();
		ListView list = Ui.list(ticks);
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Map) {
				times.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("time")));
			}
		}
		return times;
	}

	private static int count(int dataType) {
		synchronized (StandIns.quote.received) {
			int count = 0;
			for (int type : StandIns.quote.received) {
				count += type == dataType ? 1 : 0;
			}
			return count;
		}
	}

	private static String price(JSONObject stock, String field) {
		return String.format("%.2f", stock.optDouble(field));
	}

	@Test
	public void aOneLevelChangeFrameTakesAFallInTheQuantityAtTheLevel() {
		// against the last frame: the price as it was, 200 fewer at the level, 100 more on the buy side
		StockQuote from = new StockQuote();
		from.reset();
		from.cacheInts[9] = 1000;
		from.cacheQuantities[9] = new PackedNumber(1500);
		from.cacheQuantities[8] = new PackedNumber(300);
		StockQuote to = new StockQuote();
		to.reset();
		// 0 0000 (price +0), 0 111110 (-2 hundreds), 1 (buy side), 0 000001 (+1 hundred)
		byte[] frame = { 0b00000011, (byte) 0b11101000, 0b00010000 };
		new BitstreamDecoder(new DataInputStream(new ByteArrayInputStream(frame))).copyFrame(to, from);
		assertEquals(1000, to.cacheInts[9]);
		assertEquals(1300, to.cacheQuantities[9].toLong());
		assertEquals(400, to.cacheQuantities[8].toLong());
	}

	/** The change from base to price as the app shows it, e.g. 4.52%. */
	private static String percent(double price, double base) {
		long hundredths = (100000L * (Math.round(price * 1000) - Math.round(base * 1000)) / Math.round(base * 1000) + 5) / 10;
		return hundredths / 100 + "." + String.format("%02d", hundredths % 100) + "%";
	}

	private static JSONObject find(String name) {
		for (int i = 0; i < StandIns.quote.stocks.length(); i++) {
			if (StandIns.quote.stocks.optJSONObject(i).optString("name").equals(name)) {
				return StandIns.quote.stocks.optJSONObject(i);
			}
		}
		throw new AssertionError(name);
	}

	private static JSONObject find(int code) {
		return find(StandIns.quote.stocks, code);
	}

	private static JSONObject find(JSONArray records, int code) {
		for (int i = 0; i < records.length(); i++) {
			if (records.optJSONObject(i).optInt("code") == code) {
				return records.optJSONObject(i);
			}
		}
		throw new AssertionError(code);
	}
}
