/*
 * Shows a stock's holding statistics as labelled rows of values. writeRequest sends the stock
 * code, readResponse decodes a flagged binary reply into values, and drawContent renders one
 * formatted value per row. loadData first tries a cached TickSnapshot from the memory cache and
 * goes to the network only when none is found. An error reply posts a load task carrying the error
 * code and message instead of a refresh.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.TickSnapshot;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CBlockDPTJ extends CBlockGoods {

	public CBlockDPTJ(Context context) {
		super(context);

		// The gesture listener and detector are created only when neither is set yet, so existing
		// ones are kept.
		if ((gestureDetector == null) && (listAdapter == null)) {
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}
		setFocusable(true);

		setCache(MemoryCache.getInstance());
	}

	public CBlockDPTJ(Context context, AttributeSet attrs) {
		super(context, attrs);

		if ((gestureDetector == null) && (listAdapter == null)) {
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}
		setFocusable(true);

		setCache(MemoryCache.getInstance());
	}

	// ----------------------------------------------------------------
	protected static int[] counts = new int[] { 1 };

	protected static int[] defaultFlags = new int[1];

	// ----------------------------------------------------------------
	@Override
	public final int getRequestLength() {
		// Four bytes, the single int stock code that writeRequest writes.
		return 4;
	}

	@Override
	public final short getDataType() {
		// Returns 0 once hasData is set, and the fixed request type otherwise.
		return hasData ?
				(short) 0 :
					(short) 21703;
	}

	// -------------------------------------------------------------------------------------
	private int firstRow = 0;

	/**
	 * The number of labels (9) sets the row count; values has 11 slots, of which rows 0 to 8 are
	 * used.
	 */
	private String labels[] = { "持股市值", "增量资金", "持股数量", "持股增减", "占流通股", "持筹增减",
			"持有基金", "基金增减", "时间" };

	/**
	 * readResponse fills a clone and assigns it only after every field is read, so a read that
	 * fails midway leaves the previous values in place.
	 */
	long values[] = new long[11];

	// 应答是错误信息时置位，及其说明文字
	boolean hasError = false;
	String errorMessage = null;

	// ----------------------------------------------------------------
	@Override
	protected final void drawContent(Canvas canvas) {
		int rowCount = labels.length;

		QuoteCell xq = new QuoteCell(paint);
		xq.digits = 13;
		xq.market = goodsInfo.code;
		// goodsInfo.name and prices are read without a check, so drawContent needs goodsInfo to
		// be set.
		xq.threshold = goodsInfo.dataSlots[0];

		setTextSize(paint, 13.0f);
		// An empty stock name switches the cell to type -2 with the code as its value.
		if (goodsInfo.stockName.length() != 0) {
			paint.setColor(StockUtil.textColor);
			paint.setTextAlign(Paint.Align.LEFT);
		} else {
			xq.type = -2;
			xq.value = goodsInfo.code;
		}

		paint.setColor(StockUtil.textColor);
		float y;
		String text = "";
		int textColor = 0;

		// Drawing starts at firstRow and stops at visibleRows or at the last label, whichever
		// comes first.
		for (int row = 0; row < visibleRows; row++) {
			int r = firstRow + row;
			if (r >= rowCount) {
				break;
			}

			// Worked example: row 2 with lineHeight 20, no padding, topOffset 0 and ascent -12
			// gives y = 40 + 10 + 6 = 56.
			y = row * lineHeight + 10.0f + getPaddingTop() + StockUtil.topOffset
					- paint.ascent() / 2.0f;

			paint.setColor(StockUtil.textColor);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(labels[r], itemWidth, y, paint);

			paint.setColor(StockUtil.gridColor);
			// ascent is negative, so the separator is drawn a quarter of the ascent below the text
			// baseline.
			canvas.drawLine(0, y - paint.ascent() / 4.0f, getWidth(), y
					- paint.ascent() / 4.0f, paint);
			if (r == 0) { // 持股市值
				textColor = StockUtil.valueColor;
				text = StockUtil.formatAmount(values[r]) + "元";
			} else if (r == 2) { // 持股数量
				textColor = StockUtil.colorVolume;
				text = StockUtil.formatAmount(values[r]) + "股";
			} else if ((r == 1) || (r == 3)) { // 增量资金,持股增减
				textColor = (values[r] >= 0) ? StockUtil.colorGreater
						: StockUtil.colorLess;
				text = StockUtil.formatAmount(values[r]);
				text += (r == 1) ? "元" : "股";
			} else if (r == 4) { // 占流通股
				textColor = StockUtil.valueColor;
				// The value is in hundredths of a percent: 1234 is split into 12 and 34 and drawn
				// as 12.34%.
				text = (values[r] / 100) + "." + StockUtil.padLeft((int) (values[r] % 100), 2)
						+ "%";
			} else if (r == 5) { // 持筹增减
				int temp = (int) values[r];
				// A value below -10000 (that is, below -100.00%) together with a positive share
				// count is shown as "<新增>". Without a positive count, the value is shown as a
				// percentage.
				if ((temp < -10000) && (values[2] > 0)) {
					textColor = StockUtil.colorGreater;
					text = "<新增>";
				} else {
					textColor = StockUtil.compareColor(temp, 0);
					// Negative values are handled by sign first because Java's / and % truncate
					// toward zero: -1234 would give -12 and -34. Negating first yields -12.34%.
					if (temp >= 0) {
						text = (temp / 100) + "." + StockUtil.padLeft(temp % 100, 2)
								+ "%";
					} else {
						temp = -temp;
						text = "-" + (temp / 100) + "." + StockUtil.padLeft(temp % 100, 2)
								+ "%";
					}
				}
			} else if (r == 6) { // 持有基金
				textColor = StockUtil.colorVolume;
				text = "" + values[r];
			} else { // 基金增减,时间
				// Rows 7 and 8 are drawn as plain integers, coloured by their sign.
				int temp = (int) values[r];
				textColor = StockUtil.compareColor(temp, 0);
				text = "" + temp;
			}
			StockUtil.drawTextAt(
					canvas,
					text,
					itemHeight,
					y,
					Paint.Align.RIGHT,
					textColor,
					xq.digits,
					paint);
		}
	}

	// ----------------------------------------------------------------
	@Override
	public final void writeRequest(DataOutputStream os) {
		try {
			// The error flag is cleared at each request, and the code written here is the 4 bytes
			// that getRequestLength reports. Write exceptions are caught and not reported.
			hasError = false;

			os.writeInt(goodsInfo.code); // 股票代码
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean readResponse(DataInputStream is,
			HttpSocketThread socketThread) {
		try {
			// If the echoed code differs, nothing more is read, but the refresh task below is
			// still posted and true is returned.
			if (is.readInt() == goodsInfo.code) { // 代码相符合

				byte flag = is.readByte();

				// Error reply: the error code and the first string go to the posted task, and the
				// second string is kept in errorMessage. hasData and finished are set, and the
				// method returns early without posting the refresh.
				if ((flag & 0x80) != 0) { // 错误
					hasError = true;

					short errcode = is.readShort(); // 错误码
					String message = StockUtil.readString(is);
					errorMessage = StockUtil.readString(is);

					hasData = true;
					socketThread.finished = true;
					handler.post(new DptjLoadTask(this, errcode, message));

					return true;
				}

				// Field order must match the reply layout: four packed ints decoded through
				// PackedNumber, then int, int, short, short, int. A flag with neither bit set
				// reads nothing further.
				if ((flag & 0x01) != 0) {
					goodsInfo.stockName = StockUtil.readString(is);

					StockUtil.addRecentStock(goodsInfo.code, goodsInfo.stockName, "");
					
					PackedNumber pn = new PackedNumber();
					long[] v = values.clone();
					
					pn.setBits(is.readInt());
					v[0] = pn.toLong(); // 持股市值
					pn.setBits(is.readInt());
					v[1] = pn.toLong(); // 增量资金
					pn.setBits(is.readInt());
					v[2] = pn.toLong(); // 持股数量
					pn.setBits(is.readInt());
					v[3] = pn.toLong(); // 持股增减
					
					v[4] = is.readInt(); // 占流通股
					v[5] = is.readInt(); // 持筹增减
					v[6] = is.readShort(); // 持有基金
					v[7] = is.readShort(); // 基金增减
					v[8] = is.readInt(); // 时间
					values = v;

					hasData = true;
					socketThread.finished = true;
				}
			}
		} catch (Exception e) {
			handler.post(new BaseDismissTask(this));
			return false;
		}

		// An exception while reading only closes the progress dialog and returns false, without
		// posting the refresh.
		handler.post(new DptjRefreshTask(this));

		return true;
	}

	// ----------------------------------------------------------------
	@Override
	protected final void resetState() {
		// Clears as many entries as there are labels (9 of the 11 slots) and moves drawing back to
		// the first row.
		hasError = false;
		hasData = false;

		int rowCount = labels.length;
		for (int row = 0; row < rowCount; row++) {
			values[row] = 0;
		}
		firstRow = 0;
	}

	// ----------------------------------------------------------------
	@Override
	public final int getVisibleRowCount() {
		// Always reports 10 visible rows.
		return 10;
	}

	// ----------------------------------------------------------------
	@Override
	public final void loadData() {
		boolean newdata = false;

		// A cached object counts only if it is a TickSnapshot. Its values are used only when its
		// quote code matches, yet a hit redraws and skips the network either way.
		Cache cache = getCache();
		if (cache != null) {
			Object obj = cache.get(getCacheKey(), SerializableCodec.getInstance());
			TickSnapshot snapshot = (obj != null) && (obj instanceof TickSnapshot) ?
					(TickSnapshot) obj : null;
			if (snapshot != null) {
				StockQuote quote = snapshot.getQuote();
				if ((quote != null) && (quote.code == goodsInfo.code)) {
					values = snapshot.getValues();
				}

				updateTitle();
				requestLayout();
				invalidate();

				newdata = true;
			}
		}

		if (!newdata) {
			super.loadData();
		}
	}

	// ----------------------------------------------------------------
	@Override
	protected final void applyTitle(String title) {
		super.applyTitle(title);
	}

	// ----------------------------------------------------------------
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width: an exact spec is used as given, an at-most spec is capped at 320, and an
		// unspecified spec gets 320; 5 is then subtracted from each.
		int width;
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			width = size;
		} else if (mode == MeasureSpec.AT_MOST) {
			width = Math.min(320, size);
		} else {
			width = 320;
		}
		width -= 5;

		int height;
		mode = MeasureSpec.getMode(heightMeasureSpec);
		size = MeasureSpec.getSize(heightMeasureSpec);
		int h = (int) (-paint.ascent());
		if (mode == MeasureSpec.EXACTLY) {
			height = size;
		} else {
			// Height without an exact spec is enough for the 9 labels plus 5 extra lines. For
			// example, with an ascent of 12 it is 12 * 14 = 168 plus top offset, padding and 10,
			// then capped by an at-most size.
			height = (h * (labels.length + 5)) + StockUtil.topOffset + getPaddingTop() + getPaddingBottom() + 10;
			if (mode == MeasureSpec.AT_MOST) {
				height = Math.min(height, size);
			}
		}
		setMeasuredDimension(width, height);
	}

}
