// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the quote server's chart store, which can't be had: an instrument's minutes and
 * bars, made from its record in stubs/data/stocks.json. The day's minutes run between the
 * half-hourly points of its `path` (9:30 … 11:30 = 13:00 … 15:00), each half hour's lots spread
 * evenly over its minutes. The daily bars end with the record's day (open, high, low, price,
 * volume) after its last close, the five days before it lead from the close 5 days ago to the last
 * close with the 5 days' volume, and older days go back by a walk seeded with the code. A past
 * day's minutes run through a path made from its bar. Ex-rights events (stubs/data/exrights.json)
 * lower the prices before them; the bars come unadjusted, forward or backward adjusted.
 */
final class ChartData {

	/** The market's day: the records' figures are this day's (QuoteStandIn.day moves it). */
	static volatile LocalDate DAY = LocalDate.of(2015, 1, 9);
	/** Trading days kept before the day */
	static final int HISTORY = 1500;
	/** Days whose minutes are kept (for the minute periods) */
	static final int MINUTE_DAYS = 30;

	/** One bar (or minute): prices in the app's units, volume in lots, amount in yuan. */
	static final class Bar {
		LocalDate date;
		int time; // hhmm, 0 for a day or longer
		double open, high, low, close, average;
		long volume;
		double amount;

		Bar copy() {
			Bar bar = new Bar();
			bar.date = date;
			bar.time = time;
			bar.open = open;
			bar.high = high;
			bar.low = low;
			bar.close = close;
			bar.average = average;
			bar.volume = volume;
			bar.amount = amount;
			return bar;
		}
	}

	final JSONObject stock;
	final int code;
	/** app units per yuan: thousandths, futures tenths */
	final int unit;
	/** price step in app units */
	final int tick;
	final List<Bar> days = new ArrayList<Bar>();
	/** ex-rights: date, cash per share, new shares per share */
	final List<Object[]> exRights = new ArrayList<Object[]>();

	private static JSONArray exrights;

	ChartData(JSONObject stock) throws JSONException {
		synchronized (ChartData.class) {
			if (exrights == null) {
				try {
					exrights = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "data", "exrights.json")),
							StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new JSONException(e.toString());
				}
			}
		}
		this.stock = stock;
		code = stock.getInt("code");
		unit = code / 1000000 == 4 ? 10 : 1000;
		boolean cents = true;
		for (String field : new String[] { "lastClose", "open", "high", "low", "price", "close5DaysAgo" }) {
			cents &= Math.round(stock.getDouble(field) * unit) % 10 == 0;
		}
		tick = cents && unit == 1000 ? 10 : 1;
		for (int i = 0; exrights != null && i < exrights.length(); i++) {
			JSONObject event = exrights.getJSONObject(i);
			if (event.getInt("code") == code) {
				exRights.add(new Object[] { LocalDate.parse(event.getString("date")), event.getDouble("cash"),
						event.getDouble("bonus") });
			}
		}
		makeDays();
	}

	double price(String field) throws JSONException {
		return round(stock.getDouble(field) * unit);
	}

	double round(double price) {
		return Math.max(tick, Math.round(price / tick) * (double) tick);
	}

	/** The record's day: its 240 minutes, 9:31 to 15:00, from its path. */
	List<Bar> today() throws JSONException {
		JSONArray path = stock.getJSONArray("path");
		double[] prices = new double[path.length()];
		long[] lots = new long[path.length()];
		for (int i = 0; i < prices.length; i++) {
			prices[i] = round(path.getJSONArray(i).getDouble(0) * unit);
			lots[i] = path.getJSONArray(i).getLong(1);
		}
		return minutes(DAY, prices, lots);
	}

	/** Minutes between the half-hourly points (the first point's lots go to the first minute). */
	List<Bar> minutes(LocalDate date, double[] prices, long[] lots) {
		List<Bar> minutes = new ArrayList<Bar>();
		double amount = 0;
		long volume = 0;
		double last = prices[0];
		for (int m = 1; m <= 240; m++) {
			int segment = (m - 1) / 30;
			int step = m - segment * 30;
			Bar bar = new Bar();
			bar.date = date;
			bar.time = time(m);
			bar.open = last;
			bar.close = round(prices[segment] + (prices[segment + 1] - prices[segment]) * step / 30);
			bar.high = Math.max(bar.open, bar.close);
			bar.low = Math.min(bar.open, bar.close);
			bar.volume = lots[segment + 1] / 30 + (step == 30 ? lots[segment + 1] % 30 : 0) + (m == 1 ? lots[0] : 0);
			bar.amount = bar.volume * lotSize() * bar.close / unit;
			amount += bar.amount;
			volume += bar.volume;
			bar.average = volume == 0 ? bar.close : Math.round(amount * unit / (volume * lotSize()));
			last = bar.close;
			minutes.add(bar);
		}
		return minutes;
	}

	/** hhmm of trading minute m (1..240) */
	static int time(int m) {
		int minutes = m <= 120 ? 9 * 60 + 30 + m : 13 * 60 + m - 120;
		return minutes / 60 * 100 + minutes % 60;
	}

	/** shares in a lot of the record's volumes: stocks count in lots of 100, the others as they are */
	long lotSize() {
		return stock.optLong("floatShares") > 0 ? 100 : 1;
	}

	private void makeDays() throws JSONException {
		Random random = new Random(code);
		double lastClose = price("lastClose");
		double close5 = price("close5DaysAgo");
		long volume5 = stock.optLong("volume5Days", stock.getLong("volume") * 5);
		List<LocalDate> dates = new ArrayList<LocalDate>();
		LocalDate date = DAY;
		while (dates.size() <= HISTORY) {
			if (date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY) {
				dates.add(0, date);
			}
			date = date.minusDays(1);
		}
		double[] closes = new double[dates.size()];
		int n = closes.length;
		closes[n - 1] = price("price");
		closes[n - 2] = lastClose;
		for (int k = 3; k <= 6; k++) {
			// the 5 days before the day lead from the close 5 days ago to the last close
			closes[n - k] = round(close5 + (lastClose - close5) * (6 - k) / 4.0 * (1 + 0.01 * random.nextGaussian()));
		}
		closes[n - 6] = close5;
		for (int i = n - 7; i >= 0; i--) {
			closes[i] = Math.max(tick * 10, round(closes[i + 1] / (1 + 0.018 * random.nextGaussian() + 0.0004)));
		}
		long averageVolume = Math.max(1, volume5 / 5);
		for (int i = 0; i < n; i++) {
			Bar bar = new Bar();
			bar.date = dates.get(i);
			bar.close = closes[i];
			if (i == n - 1) {
				bar.open = price("open");
				bar.high = price("high");
				bar.low = price("low");
				bar.volume = stock.getLong("volume");
				bar.amount = stock.optDouble("amount", bar.volume * lotSize() * bar.close / unit);
			} else {
				double previous = i == 0 ? closes[0] : closes[i - 1];
				bar.open = round(previous * (1 + 0.006 * random.nextGaussian()));
				bar.high = round(Math.max(bar.open, bar.close) * (1 + 0.01 * Math.abs(random.nextGaussian())));
				bar.low = round(Math.min(bar.open, bar.close) * (1 - 0.01 * Math.abs(random.nextGaussian())));
				bar.volume = i >= n - 6 ? volume5 / 5 + (i == n - 2 ? volume5 % 5 : 0)
						: Math.max(1, Math.round(averageVolume * (0.6 + 0.8 * random.nextDouble())));
				bar.amount = bar.volume * lotSize() * (bar.high + bar.low + bar.close) / 3 / unit;
			}
			days.add(bar);
		}
		// the walk is the forward-adjusted series: before each ex-rights day the prices were higher
		for (Object[] event : exRights) {
			for (Bar bar : days) {
				if (bar.date.isBefore((LocalDate) event[0])) {
					unadjust(bar, (Double) event[1], (Double) event[2]);
				}
			}
		}
	}

	private void unadjust(Bar bar, double cash, double bonus) {
		bar.open = round(bar.open * (1 + bonus) + cash * unit);
		bar.high = round(bar.high * (1 + bonus) + cash * unit);
		bar.low = round(bar.low * (1 + bonus) + cash * unit);
		bar.close = round(bar.close * (1 + bonus) + cash * unit);
	}

	/**
	 * The daily bars adjusted: 0 forward (prices before an ex-rights day as if the cash and shares
	 * had been handed out from the start), 1 backward (prices after it raised by them), else none.
	 */
	List<Bar> days(int adjustment) {
		List<Bar> bars = new ArrayList<Bar>();
		for (Bar day : days) {
			Bar bar = day.copy();
			for (Object[] event : exRights) {
				double cash = (Double) event[1] * unit;
				double bonus = (Double) event[2];
				boolean before = bar.date.isBefore((LocalDate) event[0]);
				if (adjustment == 0 && before) {
					bar.open = round((bar.open - cash) / (1 + bonus));
					bar.high = round((bar.high - cash) / (1 + bonus));
					bar.low = round((bar.low - cash) / (1 + bonus));
					bar.close = round((bar.close - cash) / (1 + bonus));
				} else if (adjustment == 1 && !before) {
					bar.open = round(bar.open * (1 + bonus) + cash);
					bar.high = round(bar.high * (1 + bonus) + cash);
					bar.low = round(bar.low * (1 + bonus) + cash);
					bar.close = round(bar.close * (1 + bonus) + cash);
				}
			}
			bars.add(bar);
		}
		return bars;
	}

	/** The minutes of the last MINUTE_DAYS days: the record's day from its path, the others from their bars. */
	List<Bar> recentMinutes() throws JSONException {
		List<Bar> minutes = new ArrayList<Bar>();
		int n = days.size();
		double[] weights = { 0.06, 0.18, 0.12, 0.10, 0.09, 0.10, 0.10, 0.11, 0.14 };
		for (int i = n - MINUTE_DAYS; i < n - 1; i++) {
			Bar day = days.get(i);
			Random random = new Random(code * 31L + i);
			double[] prices = new double[9];
			long[] lots = new long[9];
			int high = 1 + random.nextInt(7);
			int low = 1 + (high + random.nextInt(6)) % 7;
			for (int k = 0; k < 9; k++) {
				prices[k] = k == 0 ? day.open : k == 8 ? day.close : k == high ? day.high : k == low ? day.low
						: round(Math.min(day.high, Math.max(day.low, day.open + (day.close - day.open) * k / 8
								+ (day.high - day.low) * 0.3 * random.nextGaussian())));
				lots[k] = Math.round(day.volume * weights[k]);
			}
			minutes.addAll(minutes(day.date, prices, lots));
		}
		minutes.addAll(today());
		return minutes;
	}

	/**
	 * Bars of the period (1 week, 2 month, 100..103 5, 15, 30, 60 minutes, else day), oldest first;
	 * a minute bar is stamped with its last minute.
	 */
	List<Bar> bars(int period, int adjustment) throws JSONException {
		if (period >= 100 && period <= 103) {
			int length = new int[] { 5, 15, 30, 60 }[period - 100];
			List<Bar> minutes = recentMinutes();
			List<Bar> bars = new ArrayList<Bar>();
			for (int i = 0; i < minutes.size(); i += length) {
				bars.add(merge(minutes.subList(i, i + length)));
			}
			return bars;
		}
		List<Bar> days = days(adjustment);
		if (period != 1 && period != 2) {
			return days;
		}
		List<Bar> bars = new ArrayList<Bar>();
		List<Bar> group = new ArrayList<Bar>();
		for (Bar day : days) {
			if (!group.isEmpty() && !samePeriod(group.get(0).date, day.date, period)) {
				bars.add(merge(group));
				group.clear();
			}
			group.add(day);
		}
		bars.add(merge(group));
		return bars;
	}

	private static boolean samePeriod(LocalDate a, LocalDate b, int period) {
		if (period == 2) {
			return a.getYear() == b.getYear() && a.getMonthValue() == b.getMonthValue();
		}
		return a.with(DayOfWeek.MONDAY).equals(b.with(DayOfWeek.MONDAY));
	}

	/** One bar of the bars in order: the first's open, the last's close, date and time. */
	static Bar merge(List<Bar> group) {
		Bar bar = group.get(group.size() - 1).copy();
		bar.open = group.get(0).open;
		bar.volume = 0;
		bar.amount = 0;
		for (Bar part : group) {
			bar.high = Math.max(bar.high, part.high);
			bar.low = Math.min(bar.low, part.low);
			bar.volume += part.volume;
			bar.amount += part.amount;
		}
		return bar;
	}
}
