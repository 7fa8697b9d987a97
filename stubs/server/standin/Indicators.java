// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the quote server's technical indicators, which can't be had: each indicator of the
 * app's K-line chart by its standard formula, over the bars oldest first, with the parameters the
 * request carries. A series is NaN where it has no value yet. Values that are prices come in the
 * bars' price units; ratios, percentages and oscillators in thousandths (50.0 as 50000); volumes
 * in lots. The kinds are the app's indicator codes (CBlockPicHis).
 */
final class Indicators {

	final double[] open, high, low, close, volume, amount;
	final int n;
	/** shares in circulation (in lots), 0 when unknown */
	final double capital;

	Indicators(List<ChartData.Bar> bars, double capital) {
		n = bars.size();
		open = new double[n];
		high = new double[n];
		low = new double[n];
		close = new double[n];
		volume = new double[n];
		amount = new double[n];
		for (int i = 0; i < n; i++) {
			ChartData.Bar bar = bars.get(i);
			open[i] = bar.open;
			high[i] = bar.high;
			low[i] = bar.low;
			close[i] = bar.close;
			volume[i] = bar.volume;
			amount[i] = bar.amount;
		}
		this.capital = capital;
	}

	static double[] nan(int n) {
		double[] values = new double[n];
		Arrays.fill(values, Double.NaN);
		return values;
	}

	/** simple moving average over p values (NaN until p values are there) */
	static double[] ma(double[] x, int p) {
		double[] out = nan(x.length);
		double sum = 0;
		int count = 0;
		for (int i = 0; i < x.length; i++) {
			if (Double.isNaN(x[i])) {
				continue;
			}
			sum += x[i];
			count++;
			if (count > p) {
				sum -= x[i - p];
			}
			if (count >= p && p > 0) {
				out[i] = sum / p;
			}
		}
		return out;
	}

	/** exponential moving average, weight 2 / (p + 1), from the first value */
	static double[] ema(double[] x, int p) {
		return sma(x, p + 1, 2);
	}

	/** weighted moving average Y = (m X + (p - m) Y') / p, from the first value */
	static double[] sma(double[] x, int p, int m) {
		double[] out = nan(x.length);
		double y = Double.NaN;
		for (int i = 0; i < x.length; i++) {
			if (Double.isNaN(x[i])) {
				continue;
			}
			y = Double.isNaN(y) ? x[i] : (m * x[i] + (p - m) * y) / p;
			out[i] = y;
		}
		return out;
	}

	/** sum over p values (NaN until p values are there) */
	static double[] sum(double[] x, int p) {
		double[] average = ma(x, p);
		for (int i = 0; i < average.length; i++) {
			average[i] *= p;
		}
		return average;
	}

	static double[] ref(double[] x, int k) {
		double[] out = nan(x.length);
		for (int i = k; i < x.length; i++) {
			out[i] = x[i - k];
		}
		return out;
	}

	static double[] hhv(double[] x, int p) {
		double[] out = nan(x.length);
		for (int i = Math.max(p, 1) - 1; i < x.length; i++) {
			double max = x[i];
			for (int k = i - p + 1; k <= i; k++) {
				max = Math.max(max, x[k]);
			}
			out[i] = max;
		}
		return out;
	}

	static double[] llv(double[] x, int p) {
		double[] out = nan(x.length);
		for (int i = Math.max(p, 1) - 1; i < x.length; i++) {
			double min = x[i];
			for (int k = i - p + 1; k <= i; k++) {
				min = Math.min(min, x[k]);
			}
			out[i] = min;
		}
		return out;
	}

	private double[] lastClose() {
		return ref(close, 1);
	}

	private static double ratio(double a, double b) {
		return b == 0 ? Double.NaN : a / b;
	}

	/** the series of the kind (the app's indicator code) with the parameters, null for none */
	double[][] compute(int kind, short[] p) {
		double[] lc = lastClose();
		switch (kind) {
		case 1: { // the price moving averages
			double[][] out = new double[p.length][];
			for (int k = 0; k < p.length; k++) {
				out[k] = ma(close, p[k]);
			}
			return out;
		}
		case 2: { // VOL and its moving averages
			double[][] out = new double[p.length + 1][];
			out[0] = volume.clone();
			for (int k = 0; k < p.length; k++) {
				out[k + 1] = ma(volume, p[k]);
			}
			return out;
		}
		case 3: { // MACD(long, short, mid): DIF, DEA (the app draws 2 (DIF - DEA))
			double[] dif = new double[n];
			double[] fast = ema(close, p[1]);
			double[] slow = ema(close, p[0]);
			for (int i = 0; i < n; i++) {
				dif[i] = fast[i] - slow[i];
			}
			return new double[][] { dif, ema(dif, p[2]) };
		}
		case 4: { // KDJ(n, m1, m2): K, D (the app draws J = 3K - 2D)
			double[] rsv = nan(n);
			double[] hh = hhv(high, p[0]);
			double[] ll = llv(low, p[0]);
			for (int i = 0; i < n; i++) {
				rsv[i] = hh[i] == ll[i] ? 50000 : 100000 * (close[i] - ll[i]) / (hh[i] - ll[i]);
				if (Double.isNaN(hh[i])) {
					rsv[i] = Double.NaN;
				}
			}
			double[] k = sma(rsv, p[1], 1);
			return new double[][] { k, sma(k, p[2], 1) };
		}
		case 5: { // RSI of each period
			double[] up = new double[n];
			double[] move = new double[n];
			for (int i = 0; i < n; i++) {
				up[i] = i == 0 ? Double.NaN : Math.max(close[i] - lc[i], 0);
				move[i] = i == 0 ? Double.NaN : Math.abs(close[i] - lc[i]);
			}
			double[][] out = new double[p.length][];
			for (int k = 0; k < p.length; k++) {
				double[] a = sma(up, p[k], 1);
				double[] b = sma(move, p[k], 1);
				out[k] = nan(n);
				for (int i = p[k]; i < n; i++) {
					out[k][i] = b[i] == 0 ? 50000 : 100000 * a[i] / b[i];
				}
			}
			return out;
		}
		case 6: { // WR(n)
			double[] hh = hhv(high, p[0]);
			double[] ll = llv(low, p[0]);
			double[] wr = nan(n);
			for (int i = 0; i < n; i++) {
				wr[i] = hh[i] == ll[i] ? 0 : 100000 * (hh[i] - close[i]) / (hh[i] - ll[i]);
				if (Double.isNaN(hh[i])) {
					wr[i] = Double.NaN;
				}
			}
			return new double[][] { wr };
		}
		case 7: { // VR(n)
			double[] up = new double[n];
			double[] down = new double[n];
			for (int i = 1; i < n; i++) {
				double half = close[i] == lc[i] ? volume[i] / 2 : 0;
				up[i] = (close[i] > lc[i] ? volume[i] : 0) + half;
				down[i] = (close[i] < lc[i] ? volume[i] : 0) + half;
			}
			double[] a = sum(up, p[0]);
			double[] b = sum(down, p[0]);
			double[] vr = nan(n);
			for (int i = p[0]; i < n; i++) {
				vr[i] = b[i] == 0 ? 0 : 100000 * a[i] / b[i];
			}
			return new double[][] { vr };
		}
		case 13: { // DMI(n, m): PDI, MDI, ADX, ADXR
			double[] tr = new double[n];
			double[] dmp = new double[n];
			double[] dmm = new double[n];
			for (int i = 1; i < n; i++) {
				tr[i] = Math.max(high[i] - low[i], Math.max(Math.abs(high[i] - lc[i]), Math.abs(low[i] - lc[i])));
				double hd = high[i] - high[i - 1];
				double ld = low[i - 1] - low[i];
				dmp[i] = hd > 0 && hd > ld ? hd : 0;
				dmm[i] = ld > 0 && ld > hd ? ld : 0;
			}
			double[] trs = sum(tr, p[0]);
			double[] ps = sum(dmp, p[0]);
			double[] ms = sum(dmm, p[0]);
			double[] pdi = nan(n);
			double[] mdi = nan(n);
			double[] dx = nan(n);
			for (int i = p[0]; i < n; i++) {
				pdi[i] = trs[i] == 0 ? 0 : 100000 * ps[i] / trs[i];
				mdi[i] = trs[i] == 0 ? 0 : 100000 * ms[i] / trs[i];
				dx[i] = pdi[i] + mdi[i] == 0 ? 0 : 100000 * Math.abs(mdi[i] - pdi[i]) / (mdi[i] + pdi[i]);
			}
			double[] adx = ma(dx, p[1]);
			double[] adxr = nan(n);
			double[] before = ref(adx, p[1]);
			for (int i = 0; i < n; i++) {
				adxr[i] = (adx[i] + before[i]) / 2;
			}
			return new double[][] { pdi, mdi, adx, adxr };
		}
		case 14: { // DMA(short, long, m): DDD, AMA
			double[] a = ma(close, p[0]);
			double[] b = ma(close, p[1]);
			double[] ddd = new double[n];
			for (int i = 0; i < n; i++) {
				ddd[i] = a[i] - b[i];
			}
			return new double[][] { ddd, ma(ddd, p[2]) };
		}
		case 15: { // TRIX(n, m): TRIX, TRMA
			double[] tr = ema(ema(ema(close, p[0]), p[0]), p[0]);
			double[] trix = nan(n);
			for (int i = Math.max(1, 3 * p[0] - 3); i < n; i++) {
				trix[i] = 100000 * ratio(tr[i] - tr[i - 1], tr[i - 1]);
			}
			return new double[][] { trix, ma(trix, p[1]) };
		}
		case 16: { // BRAR(n): AR, BR
			double[] ho = new double[n];
			double[] ol = new double[n];
			double[] hc = nan(n);
			double[] cl = nan(n);
			for (int i = 0; i < n; i++) {
				ho[i] = high[i] - open[i];
				ol[i] = open[i] - low[i];
				if (i > 0) {
					hc[i] = Math.max(0, high[i] - lc[i]);
					cl[i] = Math.max(0, lc[i] - low[i]);
				}
			}
			return new double[][] { scaledRatio(sum(ho, p[0]), sum(ol, p[0])), scaledRatio(sum(hc, p[0]), sum(cl, p[0])) };
		}
		case 17: { // CR(n, m1, m2, m3): CR and its three shifted averages
			double[] up = nan(n);
			double[] down = nan(n);
			for (int i = 1; i < n; i++) {
				double mid = (high[i - 1] + low[i - 1]) / 2;
				up[i] = Math.max(0, high[i] - mid);
				down[i] = Math.max(0, mid - low[i]);
			}
			double[] cr = scaledRatio(sum(up, p[0]), sum(down, p[0]));
			double[][] out = new double[4][];
			out[0] = cr;
			for (int k = 1; k < 4; k++) {
				out[k] = ref(ma(cr, p[k]), (int) (p[k] / 2.5 + 1));
			}
			return out;
		}
		case 18: { // OBV
			double[] obv = new double[n];
			for (int i = 1; i < n; i++) {
				obv[i] = obv[i - 1] + (close[i] > lc[i] ? volume[i] : close[i] < lc[i] ? -volume[i] : 0);
			}
			return new double[][] { obv };
		}
		case 19: { // ASI (swing index summed)
			double[] asi = nan(n);
			double total = 0;
			for (int i = 1; i < n; i++) {
				double a = Math.abs(high[i] - lc[i]);
				double b = Math.abs(low[i] - lc[i]);
				double c = Math.abs(high[i] - low[i - 1]);
				double d = Math.abs(lc[i] - open[i - 1]);
				double r = a > b && a > c ? a + b / 2 + d / 4 : b > c && b > a ? b + a / 2 + d / 4 : c + d / 4;
				double x = close[i] - lc[i] + (close[i] - open[i]) / 2 + lc[i] - open[i - 1];
				total += r == 0 ? 0 : 16 * x / r * Math.max(a, b);
				asi[i] = total;
			}
			return new double[][] { asi };
		}
		case 20: { // EMV(n, m): EMV, MAEMV
			double[] mv = ma(volume, p[0]);
			double[] hl = new double[n];
			for (int i = 0; i < n; i++) {
				hl[i] = high[i] - low[i];
			}
			double[] mhl = ma(hl, p[0]);
			double[] x = nan(n);
			for (int i = 1; i < n; i++) {
				double mid = 100 * ratio(high[i] + low[i] - high[i - 1] - low[i - 1], high[i] + low[i]);
				x[i] = mid * ratio(mv[i], volume[i]) * ratio(hl[i], mhl[i]) * 1000;
			}
			double[] emv = ma(x, p[0]);
			return new double[][] { emv, ma(emv, p[1]) };
		}
		case 21: { // SAR(n, step %, max %) and its trend: 1 rising, -1 falling
			double[] trend = nan(n);
			return new double[][] { sar(p[0], p[1] / 100.0, p[2] / 100.0, trend), trend };
		}
		case 22: { // CCI(n)
			double[] typ = new double[n];
			for (int i = 0; i < n; i++) {
				typ[i] = (high[i] + low[i] + close[i]) / 3;
			}
			double[] average = ma(typ, p[0]);
			double[] cci = nan(n);
			for (int i = p[0] - 1; i < n; i++) {
				double deviation = 0;
				for (int k = i - p[0] + 1; k <= i; k++) {
					deviation += Math.abs(typ[k] - average[i]);
				}
				deviation /= p[0];
				cci[i] = deviation == 0 ? 0 : 1000 * (typ[i] - average[i]) / (0.015 * deviation);
			}
			return new double[][] { cci };
		}
		case 23: { // ROC(n, m): ROC, MAROC
			double[] before = ref(close, p[0]);
			double[] roc = nan(n);
			for (int i = p[0]; i < n; i++) {
				roc[i] = 100000 * ratio(close[i] - before[i], before[i]);
			}
			return new double[][] { roc, ma(roc, p[1]) };
		}
		case 24: { // MTM(n, m): MTM, MTMMA
			double[] before = ref(close, p[0]);
			double[] mtm = new double[n];
			for (int i = 0; i < n; i++) {
				mtm[i] = close[i] - before[i];
			}
			return new double[][] { mtm, ma(mtm, p[1]) };
		}
		case 25: { // BOLL(n, width in tenths): MID, UPPER, LOWER
			double[] mid = ma(close, p[0]);
			double[] upper = nan(n);
			double[] lower = nan(n);
			double width = p.length > 1 ? p[1] / 10.0 : 2;
			for (int i = p[0] - 1; i < n; i++) {
				double variance = 0;
				for (int k = i - p[0] + 1; k <= i; k++) {
					variance += (close[k] - mid[i]) * (close[k] - mid[i]);
				}
				double deviation = Math.sqrt(variance / p[0]);
				upper[i] = mid[i] + width * deviation;
				lower[i] = mid[i] - width * deviation;
			}
			return new double[][] { mid, upper, lower };
		}
		case 26: { // PSY(n)
			double[] rising = nan(n);
			for (int i = 1; i < n; i++) {
				rising[i] = close[i] > lc[i] ? 100000 : 0;
			}
			return new double[][] { ma(rising, p[0]) };
		}
		case 27: { // FSL: SWL, SWS
			double[] e5 = ema(close, 5);
			double[] e10 = ema(close, 10);
			double[] e12 = ema(close, 12);
			double[] v5 = sum(volume, 5);
			double[] swl = new double[n];
			double[] sws = nan(n);
			double y = Double.NaN;
			for (int i = 0; i < n; i++) {
				swl[i] = (e5[i] * 7 + e10[i] * 3) / 10;
				double weight = Double.isNaN(v5[i]) || capital <= 0 ? 1 : Math.min(1, Math.max(0.01, v5[i] / (3 * capital)));
				y = Double.isNaN(y) ? e12[i] : weight * e12[i] + (1 - weight) * y;
				sws[i] = y;
			}
			return new double[][] { swl, sws };
		}
		default:
			return null;
		}
	}

	private static double[] scaledRatio(double[] a, double[] b) {
		double[] out = nan(a.length);
		for (int i = 0; i < a.length; i++) {
			out[i] = 100000 * ratio(a[i], b[i]);
		}
		return out;
	}

	/** parabolic SAR: the first trend by the first n bars, the extreme point of the last n at a turn */
	double[] sar(int p, double step, double limit, double[] trend) {
		double[] out = nan(n);
		if (n <= p) {
			return out;
		}
		boolean rising = close[p - 1] >= close[0];
		double[] hh = hhv(high, p);
		double[] ll = llv(low, p);
		double sar = rising ? ll[p - 1] : hh[p - 1];
		double extreme = rising ? hh[p - 1] : ll[p - 1];
		double factor = step;
		for (int i = p; i < n; i++) {
			out[i] = sar;
			trend[i] = rising ? 1 : -1;
			if (rising ? low[i] < sar : high[i] > sar) {
				rising = !rising;
				sar = rising ? ll[i] : hh[i];
				extreme = rising ? high[i] : low[i];
				factor = step;
				continue;
			}
			if (rising ? high[i] > extreme : low[i] < extreme) {
				extreme = rising ? high[i] : low[i];
				factor = Math.min(limit, factor + step);
			}
			sar = sar + factor * (extreme - sar);
		}
		return out;
	}
}
