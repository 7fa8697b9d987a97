package cn.galvizo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlockBKDetail;
import cn.galvizo.ui.CBlockMenu3;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.ui.CBlockSetParamHome;
import cn.galvizo.ui.CBlockSetParamPage;
import cn.galvizo.ui.CBlockPicCur;
import cn.galvizo.ui.CBlockPicHis;
import cn.galvizo.ui.HisRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stock pager's charts: intraday (分时, CBlockPicCur) and K-line (K线, CBlockPicHis), their
 * indicator settings, and the intraday charts of the sector detail and the third home screen
 * (CBlockCurChart). On a phone's screen (360 by 640): Robolectric's smaller default leaves the
 * K-line's candles no height under the pager's price area and menu bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChartsTest {

	@After
	public void restoreSettings() {
		StockUtil.initIndicators(StockUtil.indicatorDefaults);
		StockUtil.homeLayout = 1;
		// the app's memory of the last indicator and period (a new process starts without it)
		StockUtil.indicatorCode = 0;
		StockUtil.savedPeriod = 1;
	}

	/** Opens the first stock of 涨跌排名 (the biggest riser) and returns its record. */
	private static JSONObject openFirstRiser() throws Exception {
		Ui.home();
		Ui.tap("涨跌排名");
		Ui.waitFor(() -> !Ui.rows(null).isEmpty());
		String name = Ui.rows(null).get(0);
		Ui.tapRow(0);
		assertTrue(Ui.current() instanceof CBlockPager);
		for (int i = 0; i < StandIns.quote.stocks.length(); i++) {
			if (StandIns.quote.stocks.getJSONObject(i).getString("name").equals(name)) {
				return StandIns.quote.stocks.getJSONObject(i);
			}
		}
		throw new AssertionError(name);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	private static int price(JSONObject stock, String field) throws Exception {
		return (int) Math.round(stock.getDouble(field) * 1000);
	}

	/** Swipes the pager to its K线 page and waits for the first bars. */
	private static CBlockPicHis kline() throws Exception {
		View pager = byClass(Ui.screen(), ViewPager.class);
		Ui.drag(pager, -250, 0);
		for (int i = 0; i < 40; i++) {
			Ui.draw();
			StandIns.runUntil(() -> false, 20);
		}
		CBlockPicHis his = (CBlockPicHis) Ui.screen().findViewById(R.id.c_blockpichis);
		Ui.waitFor(() -> bars(his).size() > 0);
		return his;
	}

	private static <T> T get(Object owner, String name) {
		try {
			return field(owner, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Vector<HisRecord> bars(CBlockPicHis his) {
		return get(his, "dataList");
	}

	private static View byClass(View view, Class<?> type) {
		if (type.isInstance(view) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = byClass(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a period tab and waits for its bars up to the last one: a day's are yyyymmdd, a minute bar's yymmddhhmm. */
	private static void period(CBlockPicHis his, String tab, int last) throws Exception {
		Ui.tap(tab);
		Ui.waitFor(() -> bars(his).size() > 1 && bars(his).lastElement().count == last);
		StandIns.runUntil(() -> false, 300);
	}



	@Test
	public void theTitlesArrowBringsTheNextStocksOwnBarsInTheSameMarket() throws Exception {
		Ui.home();
		Ui.tap("我的自选");
		Ui.waitFor(() -> Ui.rows(null).contains("上证指数"));
		List<String> rows = Ui.rows(null);
		Ui.tapRow(rows.indexOf("上证指数"));
		Ui.press("k线");
		int first = price(record("上证指数"), "price");
		Ui.waitFor(() -> bars(shownKline()).size() > 1 && bars(shownKline()).lastElement().lastValue == first);
		// the next index of the list: its own bars, not the first one's
		int next = price(record(rows.get(rows.indexOf("上证指数") + 1)), "price");
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> bars(shownKline()).size() > 1 && bars(shownKline()).lastElement().lastValue == next);
	}

	private static CBlockPicHis shownKline() {
		return (CBlockPicHis) Ui.screen().findViewById(R.id.c_blockpichis);
	}

	@Test
	public void intradayPageDrawsTheDaysMinutesAndVolumeFromThePath() throws Exception {
		JSONObject stock = openFirstRiser();
		CBlockPicCur cur = (CBlockPicCur) Ui.screen().findViewById(R.id.c_flipperpiccur);
		Ui.waitFor(() -> ((Vector<?>) get(cur, "records")).size() == 240);
		Vector<?> records = get(cur, "records");
		// the last minute closes the day at the record's price, the volumes add up to its lots,
		// and the average line ends at the day's volume-weighted price
		assertEquals(price(stock, "price"), (int) (Integer) field(records.lastElement(), "price"));
		long volume = 0;
		double amount = 0;
		for (Object record : records) {
			long lots = (Long) field(record, "volume");
			volume += lots;
			amount += lots * (double) (Integer) field(record, "price");
		}
		assertEquals(stock.getLong("volume") * (stock.optLong("floatShares") > 0 ? 100 : 1), volume);
		assertTrue(Math.abs(Math.round(amount / volume) - (Integer) field(records.lastElement(), "avgPrice")) <= 10);
		assertEquals(price(stock, "high"), cur.goodsInfo.dayHigh);
		Ui.draw();
	}

	@Test
	public void kLineSwitchesEveryPeriodAndAWeekIsItsDays() throws Exception {
		JSONObject stock = openFirstRiser();
		// the pager's k线 tab opens on the week's bars, under its marked 周线 tab
		Ui.press("k线");
		CBlockPicHis his = (CBlockPicHis) Ui.screen().findViewById(R.id.c_blockpichis);
		Ui.waitFor(() -> bars(his).size() > 1 && bars(his).lastElement().count == 20150109);
		assertTrue(bars(his).get(bars(his).size() - 2).count < 20150105);
		assertTrue(Ui.find(Ui.screen(), "周线").isSelected());
		assertFalse(Ui.find(Ui.screen(), "日线").isSelected());
		period(his, "日线", 20150109);
		HisRecord today = bars(his).lastElement();
		assertEquals(20150109, today.count);
		assertEquals(price(stock, "price"), today.lastValue);
		assertEquals(price(stock, "open"), today.minValue);
		assertEquals(price(stock, "high"), today.maxValue);
		assertEquals(price(stock, "low"), today.sumValue);
		List<HisRecord> week = new ArrayList<HisRecord>(bars(his).subList(bars(his).size() - 5, bars(his).size()));
		period(his, "周线", 20150109);
		HisRecord weekBar = bars(his).lastElement();
		assertEquals(20150109, weekBar.count);
		assertEquals(week.get(0).minValue, weekBar.minValue);
		assertEquals(today.lastValue, weekBar.lastValue);
		int high = 0;
		int low = Integer.MAX_VALUE;
		long volume = 0;
		for (HisRecord day : week) {
			high = Math.max(high, day.maxValue);
			low = Math.min(low, day.sumValue);
			volume += day.longValues[0];
		}
		assertEquals(high, weekBar.maxValue);
		assertEquals(low, weekBar.sumValue);
		assertEquals(volume, weekBar.longValues[0]);
		period(his, "月线", 20150109);
		assertEquals(20150109, bars(his).lastElement().count);
		assertTrue(bars(his).get(bars(his).size() - 2).count / 100 == 201412);
		String[] tabs = { "5分", "15分", "30分", "60分" };
		int[] lengths = { 5, 15, 30, 60 };
		for (int i = 0; i < tabs.length; i++) {
			period(his, tabs[i], 1501091500);
			HisRecord last = bars(his).lastElement();
			HisRecord before = bars(his).get(bars(his).size() - 2);
			assertEquals(1501091500, last.count);
			assertEquals(lengths[i], (last.count % 100 + last.count / 100 % 100 * 60) - (before.count % 100 + before.count / 100 % 100 * 60));
			assertEquals(price(stock, "price"), last.lastValue);
		}
		// from 分时 the k线 tab comes back to the week's bars, under its marked 周线 tab
		Ui.press("分时");
		Ui.press("k线");
		Ui.waitFor(() -> bars(his).size() > 1 && bars(his).lastElement().count == 20150109
				&& bars(his).get(bars(his).size() - 2).count < 20150105);
		assertTrue(Ui.find(Ui.screen(), "周线").isSelected());
		Ui.draw();
		// the title's arrow to the next stock keeps the period on screen
		int shown = price(stock, "price");
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> bars(shownKline()).size() > 1 && bars(shownKline()).lastElement().lastValue != shown);
		assertEquals(1, shownKline().period);
		assertTrue(Ui.find(Ui.screen(), "周线").isSelected());
	}

	@Test
	public void zoomStopsAtItsBoundsAndZoomingOutAsksForMoreBars() throws Exception {
		openFirstRiser();
		CBlockPicHis his = kline();
		int shown = bars(his).size();
		for (int i = 0; i < 4; i++) {
			Ui.tap(R.id.c_zoom_in);
		}
		assertEquals(10, (int) (Integer) get(his, "barWidth"));
		for (int i = 0; i < 4; i++) {
			Ui.tap(R.id.c_zoom_out);
		}
		assertEquals(2, (int) (Integer) get(his, "barWidth"));
		// narrower bars: the chart asks for a screen's width of them
		Ui.waitFor(() -> bars(his).size() > shown);
		assertEquals(Ui.screen().getWidth() / 2, bars(his).size());
		Ui.draw();
	}

	@Test
	public void theVolumeAverageFollowsItsFormulaAndEveryIndicatorTabSelectsItsPage() throws Exception {
		openFirstRiser();
		CBlockPicHis his = kline();
		// VOL is the page shown first: the bar's volume, then its 5 and 10 bar averages
		Ui.waitFor(() -> (Byte) get(his, "indicatorType") == 2 && bars(his).lastElement().volumes[1] != 0);
		Vector<HisRecord> bars = bars(his);
		long sum = 0;
		long close = 0;
		for (int i = bars.size() - 5; i < bars.size(); i++) {
			sum += bars.get(i).longValues[0];
			close += bars.get(i).lastValue;
		}
		assertEquals(bars.lastElement().longValues[0], bars.lastElement().volumes[0]);
		assertTrue(Math.abs(sum / 5 - bars.lastElement().volumes[1]) <= 100);
		// as the first price average (MA5) follows the closes
		assertTrue(Math.abs(close / 5 - bars.lastElement().intValues[0]) <= 10);
		String[] tabs = { "VOL", "MACD", "KDJ", "RSI", "WR", "VR", "DMI", "DMA", "TRIX", "BRAR", "CR", "OBV", "ASI", "EMV",
				"CCI", "ROC", "MTM", "PSY", "SAR", "BOLL", "FSL" };
		byte[] codes = { 2, 3, 4, 5, 6, 7, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 26, 21, 25, 27 };
		ViewGroup row = (ViewGroup) Ui.screen().findViewById(R.id.group1_KLineParam);
		for (int i = tabs.length - 1; i >= 0; i--) {
			assertEquals(tabs[i], ((android.widget.TextView) row.getChildAt(i)).getText().toString());
			row.getChildAt(i).performClick();
			byte code = codes[i];
			Ui.waitFor(() -> (Byte) get(his, "indicatorType") == code);
		}
		Ui.draw();
	}

	@Test
	public void thePriceAreaToggleGivesTheChartTheRoom() throws Exception {
		openFirstRiser();
		CBlockPicHis his = kline();
		View prices = Ui.screen().findViewById(R.id.testpricearea_his);
		View chart = Ui.screen().findViewById(R.id.e_pichis_content);
		int height = chart.getHeight();
		Ui.tap(R.id.e_upanddown_area_btn);
		Ui.draw();
		assertEquals(View.GONE, prices.getVisibility());
		assertTrue(chart.getHeight() > height);
		assertTrue(bars(his).size() > 0);
	}

	/** Draws frames (the indicator pager's scroll settles as it is drawn) until the condition holds. */
	private static void drawUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		Ui.waitFor(() -> {
			Ui.draw();
			return condition.getAsBoolean();
		});
	}

	/**
	 * The last bar's KDJ(n, 3, 3) as the reply gave it, against the formula from the bars before:
	 * RSV = (C - LLV(L, n)) / (HHV(H, n) - LLV(L, n)), K = (2 K' + RSV) / 3, D = (2 D' + K) / 3 and
	 * J = 3 K - 2 D, in thousandths of a percent.
	 */
	private static boolean kdj(CBlockPicHis his, int n) {
		Vector<HisRecord> bars = bars(his);
		if ((Byte) get(his, "indicatorType") != 4 || bars.size() < n + 1) {
			return false;
		}
		HisRecord last = bars.lastElement();
		HisRecord before = bars.get(bars.size() - 2);
		long high = 0;
		long low = Long.MAX_VALUE;
		for (int i = bars.size() - n; i < bars.size(); i++) {
			high = Math.max(high, bars.get(i).maxValue);
			low = Math.min(low, bars.get(i).sumValue);
		}
		double rsv = 100000.0 * (last.lastValue - low) / (high - low);
		double k = (2 * before.volumes[0] + rsv) / 3;
		double d = (2 * before.volumes[1] + last.volumes[0]) / 3.0;
		return Math.abs(last.volumes[0] - k) <= 2 && Math.abs(last.volumes[1] - d) <= 2
				&& last.volumes[2] == 3 * last.volumes[0] - 2 * last.volumes[1];
	}

	/** A finger held on the view at (x, y) past the long-press time, then moved by dx. */
	private static void longPress(View view, float x, float y, float dx) throws InterruptedException {
		Ui.draw();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = Ui.screen();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// held past the long-press time on the app's clock, however slowly the machine runs
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
				.idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout()));
		StandIns.runUntil(() -> false, 800);
		Ui.draw();
		for (int i = 1; i <= 10 && dx != 0; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					at[0] + x + dx * i / 10, at[1] + y, 0));
			StandIns.runUntil(() -> false, 20);
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x + dx, at[1] + y, 0));
		StandIns.runUntil(() -> false, 100);
		Ui.draw();
	}

	@Test
	public void aTabTappedWhileTheLastIndicatorsAnswerIsOnItsWayShowsItsOwnSeries() throws Exception {
		openFirstRiser();
		CBlockPicHis his = kline();
		cn.galvizo.HttpSocketThread before = his.loadThread;
		Ui.tap("MACD");
		// MACD's page settles and MACD is asked for; KDJ is tapped before its answer is handled
		drawUntil(() -> his.loadThread != before);
		Ui.find(Ui.screen(), "KDJ").performClick();
		drawUntil(() -> kdj(his, 9));
	}

	@Test
	public void theIndicatorSettingsChangeKdjsPeriodAndTheChartFollows() throws Exception {
		openFirstRiser();
		Ui.press("k线");
		CBlockPicHis his = (CBlockPicHis) Ui.screen().findViewById(R.id.c_blockpichis);
		Ui.tap("KDJ");
		drawUntil(() -> kdj(his, 9));
		Ui.press("更多");
		Ui.press("设置指标");
		assertTrue(Ui.current() instanceof CBlockSetParamHome);
		Ui.press("KDJ");
		assertTrue(Ui.current() instanceof CBlockSetParamPage);
		ViewGroup fields = (ViewGroup) Ui.screen().findViewById(R.id.e_setparam_indarea);
		EditText period = (EditText) fields.getChildAt(0).findViewById(R.id.e_ind_edt);
		assertEquals("9", period.getText().toString());
		period.setText("5");
		Ui.press("返回");
		assertTrue(Ui.current() instanceof CBlockSetParamHome);
		Ui.press("返回");
		assertTrue(Ui.current() instanceof CBlockPager);
		CBlockPicHis chart = (CBlockPicHis) Ui.screen().findViewById(R.id.c_blockpichis);
		drawUntil(() -> kdj(chart, 5));
		assertFalse(kdj(chart, 9));
		Ui.draw();

		// the period is kept: after the app exits and starts again, KDJ is asked for with 5
		WatchListTest.exit();
		StockUtil.indicatorList.removeAllElements();
		Ui.home();
		openFirstRiser();
		Ui.press("k线");
		Ui.tap("KDJ");
		CBlockPicHis again = (CBlockPicHis) Ui.screen().findViewById(R.id.c_blockpichis);
		drawUntil(() -> kdj(again, 5));
	}

	@Test
	public void everyAverageLineTheSettingsOfferIsDrawn() throws Exception {
		openFirstRiser();
		Ui.press("k线");
		Ui.press("更多");
		Ui.press("设置指标");
		// as many MA and VMA lines as the pages let the user add
		for (String average : new String[] { "均线 MA", "均量 VMA" }) {
			Ui.press(average);
			while (Ui.shown("添加更多均线") != null && Ui.shown("添加更多均线").isShown()) {
				Ui.press("添加更多均线");
			}
			Ui.press("返回");
		}
		Ui.press("返回");
		CBlockPicHis chart = (CBlockPicHis) Ui.screen().findViewById(R.id.c_blockpichis);
		drawUntil(() -> Ui.drawn(chart).stream().filter(text -> text.startsWith("60=")).count() == 2);
	}

	@Test
	public void chartCursorsFollowTheFingerAndTheKLineNamesTheBarAndItsMonths() throws Exception {
		openFirstRiser();
		CBlockPicCur cur = (CBlockPicCur) Ui.screen().findViewById(R.id.c_flipperpiccur);
		Ui.waitFor(() -> ((Vector<?>) get(cur, "records")).size() == 240);
		longPress(cur, cur.getWidth() / 2f, cur.getHeight() / 2f, 0);
		int minute = get(cur, "cursorIndex");
		assertTrue(minute > 60 && (Boolean) get(cur, "hasCursor"));
		// held, the finger moves the cursor along the minutes, and the pager stays on 分时
		longPress(cur, cur.getWidth() / 2f, cur.getHeight() / 2f, -80);
		assertTrue((Integer) get(cur, "cursorIndex") < minute - 30);
		assertTrue(((CBlockPager) Ui.current()).getCurrentView3() != null && cur.isShown());

		CBlockPicHis his = kline();
		period(his, "日线", 20150109);
		View candles = Ui.screen().findViewById(R.id.e_pichis_content);
		List<String> lastBar = Ui.drawn(candles);
		longPress(candles, candles.getWidth() / 2f, candles.getHeight() / 2f, 0);
		HisRecord bar = bars(his).get((Integer) get(his, "cursorIndex"));
		assertTrue(Ui.drawn(Ui.screen().findViewById(R.id.e_pic_up_frame)).containsAll(
				java.util.Arrays.asList("日期", "收盘", String.format("%.2f", bar.lastValue / 1000.0))));
		// the MA title names the cursor's bar, and the last one again once a tap clears the cursor
		assertNotEquals(lastBar, Ui.drawn(candles));
		int[] to = new int[2];
		candles.getLocationInWindow(to);
		long at = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			Ui.screen().dispatchTouchEvent(MotionEvent.obtain(at, at, action, to[0] + 20, to[1] + 20, 0));
		}
		assertEquals(lastBar, Ui.drawn(candles));
		longPress(candles, candles.getWidth() / 2f, candles.getHeight() / 2f, 0);
		// the date axis marks the first bar of each month after the first shown
		List<String> months = new ArrayList<String>();
		int shown = bars(his).get((Integer) get(his, "scrollOffset")).count / 100;
		for (HisRecord day : bars(his).subList((Integer) get(his, "scrollOffset"), bars(his).size())) {
			if (day.count / 100 != shown) {
				months.add(day.count / 10000 != shown / 100 ? day.count / 10000 + "/" + String.format("%02d", day.count / 100 % 100)
						: String.format("%02d", day.count / 100 % 100));
				shown = day.count / 100;
			}
		}
		assertEquals(months, Ui.drawn(Ui.screen().findViewById(R.id.e_pic_time)));
	}

	@Test
	public void minuteBarsFrom2022OnNameTheirTimesAndDays() throws Exception {
		// a day in 2024: its minute bars' yymmddhhmm pass a signed int
		StandIns.start();
		LocalDate was = StandIns.quote.day(LocalDate.of(2024, 1, 5));
		try {
			openFirstRiser();
			CBlockPicHis his = kline();
			period(his, "60分", (int) 2401051500L);
			View candles = Ui.screen().findViewById(R.id.e_pichis_content);
			longPress(candles, candles.getWidth() / 2f, candles.getHeight() / 2f, 0);
			long bar = bars(his).get((Integer) get(his, "cursorIndex")).count & 0xFFFFFFFFL;
			assertTrue(Ui.drawn(Ui.screen().findViewById(R.id.e_pic_up_frame)).containsAll(
					java.util.Arrays.asList("时间", bar % 10000 / 100 + ":" + String.format("%02d", bar % 100))));
			// the date axis names the days, with the month where it changes
			List<String> days = Ui.drawn(Ui.screen().findViewById(R.id.e_pic_time));
			assertFalse(days.isEmpty());
			for (String day : days) {
				assertTrue(day, day.matches("(2311/|2312/|2401/)?\\d\\d"));
			}
		} finally {
			StandIns.quote.day(was);
		}
	}

	/** The price of the chart's last minute once it holds the day's 240 (else 0). */
	private static int lastPrice(View chart) {
		Vector<?> entries = get(chart, "entries");
		try {
			return entries.size() == 240 ? (Integer) field(entries.lastElement(), "price") : 0;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theThirdHomeScreenAndTheSectorDetailDrawTheirIntradayCharts() throws Exception {
		// the third home screen (the home style a user chose in the settings) opens on 上证指数's day
		StockUtil.homeLayout = 2;
		Ui.home();
		assertTrue(Ui.current() instanceof CBlockMenu3);
		View home = Ui.screen().findViewById(R.id.trendChart);
		Ui.waitFor(() -> ((Vector<?>) get(home, "entries")).size() == 240);
		assertEquals(price(record("上证指数"), "price"), (int) (Integer) field(((Vector<?>) get(home, "entries")).lastElement(), "price"));
		assertTrue(home.getHeight() > 100);
		// a tab of the index strip puts its index's day on the chart, and back
		for (String index : new String[] { "深证成指", "上证指数" }) {
			Ui.waitFor(() -> Ui.find(Ui.screen().findViewById(R.id.market_tab), index) != null);
			View tab = Ui.find(Ui.screen().findViewById(R.id.market_tab), index);
			while (!tab.isClickable()) {
				tab = (View) tab.getParent();
			}
			tab.performClick();
			int price = price(record(index), "price");
			// the price axis centres on the index's last close
			String close = String.valueOf(price(record(index), "lastClose") / 1000);
			Ui.waitFor(() -> lastPrice(home) == price && Ui.drawn(home).contains(close));
		}
		Ui.draw();
		// a long press with no cursor enters the index: its pager on the 分时 page, Back returns
		longPress(home, home.getWidth() / 2f, home.getHeight() / 2f, 0);
		assertTrue(Ui.current() instanceof CBlockPager);
		assertEquals(java.util.Arrays.asList("上证指数", "000001"), Ui.title());
		assertTrue(Ui.screen().findViewById(R.id.c_flipperpiccur).isShown());
		// its arrows step through the strip's indices
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> "上证50".equals(Ui.title().get(0)));
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockMenu3);

		Ui.tap("板块监测");
		Ui.waitFor(() -> !Ui.rows(null).isEmpty());
		String name = Ui.rows(null).get(0);
		Ui.tapRow(0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockBKDetail);
		View chart = Ui.screen().findViewById(R.id.trendChart);
		Ui.waitFor(() -> ((Vector<?>) get(chart, "entries")).size() == 240);
		assertEquals(price(record(name), "price"), (int) (Integer) field(((Vector<?>) get(chart, "entries")).lastElement(), "price"));
		assertTrue(chart.getHeight() > 100);
		Ui.draw();
		// the title's arrow puts the next sector's day on the chart, centred on its own last close
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> !name.equals(Ui.title().get(0)));
		String close = String.valueOf(price(record(Ui.title().get(0)), "lastClose") / 1000);
		Ui.waitFor(() -> Ui.drawn(chart).contains(close));
	}

	private static JSONObject record(String name) throws Exception {
		for (int i = 0; i < StandIns.quote.stocks.length(); i++) {
			if (StandIns.quote.stocks.getJSONObject(i).getString("name").equals(name)) {
				return StandIns.quote.stocks.getJSONObject(i);
			}
		}
		throw new AssertionError(name);
	}
}
