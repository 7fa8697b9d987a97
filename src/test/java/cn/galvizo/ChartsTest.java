package cn.galvizo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.ui.CBlockPicCur;
import cn.galvizo.ui.CBlockPicHis;
import cn.galvizo.ui.HisRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stock pager's charts: intraday (分时, CBlockPicCur) and K-line (K线, CBlockPicHis). */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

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

	private static Vector<HisRecord> bars(CBlockPicHis his) {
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
	public void intradayPageDrawsTheDaysMinutesAndVolumeFromThePath() throws Exception {
		JSONObject stock = openFirstRiser();
		CBlockPicCur cur = (CBlockPicCur) Ui.screen().findViewById(R.id.c_flipperpiccur);
		Ui.waitFor(() -> ((Vector<?>) get(cur, "records")).size() == 240);
		Vector<?> records = get(cur, "records");
		// the last minute closes the day at the record's price, the volumes add up to its lots
		assertEquals(price(stock, "price"), (int) (Integer) field(records.lastElement(), "xValue"));
		long volume = 0;
		for (Object record : records) {
			volume += (Long) field(record, "timeStamp");
		}
		assertEquals(stock.getLong("volume") * (stock.optLong("floatShares") > 0 ? 100 : 1), volume);
		assertEquals(price(stock, "high"), cur.goodsInfo.dayHigh);
		Ui.draw();
	}

	@Test
	public void kLineSwitchesEveryPeriodAndAWeekIsItsDays() throws Exception {
		JSONObject stock = openFirstRiser();
		CBlockPicHis his = kline();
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
		Ui.draw();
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
		for (int i = bars.size() - 5; i < bars.size(); i++) {
			sum += bars.get(i).longValues[0];
		}
		assertEquals(bars.lastElement().longValues[0], bars.lastElement().volumes[0]);
		assertTrue(Math.abs(sum / 5 - bars.lastElement().volumes[1]) <= 100);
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
}
