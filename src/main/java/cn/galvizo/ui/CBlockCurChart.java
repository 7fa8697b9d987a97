/*
 * Draws one quote's intraday minute chart and keeps its data in step with the server. writeRequest
 * sends the quote's state, and readResponse decodes the bit-packed answer into ChartEntry objects
 * merged into entries; computeLayout then turns those entries into price, volume, flow and level
 * ranges. onBeforeDraw sizes the panels, drawDetail draws the grid, axis labels and summary panel,
 * drawContent plots the lines and bars, and drawOverlay adds the cursor box. computeLayout reads
 * clipRect, so onBeforeDraw must have set it first. findCurrentSet may load entries and quote
 * fields from a cached snapshot before loadData decides whether to ask the server again.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.model.StockQuote;
import cn.galvizo.bitstream.BitstreamDecoder;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.FlagSnapshot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * chartMode 1 selects a compact style: no average line, a gradient fill under the price, a
 * fixed-colour price line and a narrower summary panel. Every other value selects the full style,
 * with average line, volume bars and flag bars.
 */
public class CBlockCurChart extends CBlockPic {
	/**
	 * Shared by every instance, so the RefreshTask posted from readResponse fires at most
	 * maxRefreshCount[0] times across all charts, not per chart.
	 */
	protected static int[] refreshCount = new int[1];
	/**
	 * Starts at 1, so with refreshCount at 0 the first response that qualifies posts a RefreshTask
	 * and later ones do not, unless a caller changes one of the two arrays.
	 */
	protected static int[] maxRefreshCount = new int[] { 1 };
	/**
	 * The constructors and bindBlock set 2; copyFrom takes the value of the source chart. Many
	 * drawing branches test only whether it equals 1.
	 */
	public int chartMode;
	/**
	 * loadData shows the progress dialog only while this is true, the block is not loaded and no
	 * cached day was found.
	 */
	public boolean autoLoad;
	/**
	 * When false, onBeforeDraw does not place drawRect or volumeRect, and drawDetail draws no
	 * summary panel.
	 */
	protected boolean hasTopPanel;
	/**
	 * Holds ChartEntry objects in time order; readResponse merges into it by indexOf, so ChartEntry
	 * equality decides whether a slot is replaced or appended.
	 */
	Vector entries;
	/**
	 * Nonzero when the server sent per-entry flag values; read from the stream in readResponse and
	 * reset to 0 by resetState.
	 */
	private byte positionType;
	/**
	 * onBeforeDraw sets its left edge at paddingLeft + plotWidth, and clipRect's right edge is
	 * then placed one pixel left of it.
	 */
	protected Rect volumeRect;
	protected int dataScale;
	/**
	 * When true, drawTimeAxis draws no time labels; showTimeLabels clears it.
	 */
	private boolean timeLabelsHidden;
	/** 应答标志 0x40：没有资金流向数据的权限（此时不带流向数据） */
	boolean fromWidget = false;
	/** 信息区高度的下限（增高后取新高度的一半） */
	private float minTop = 0.0f;
	/** 图形区的宽度（块宽减去左右内边距，绘制前取得） */
	protected int plotWidth = 0;
	/** 信息区文字的左缩进 */
	protected int textOffset = 0;

	/**
	 * Both constructors set the same defaults and use the MemoryCache instance, which
	 * findCurrentSet reads snapshots from.
	 */
	public CBlockCurChart(final Context context) {
		super(context);
		chartMode = 2;
		autoLoad = true;
		hasTopPanel = false;
		entries = new Vector();
		positionType = 0;
		volumeRect = new Rect();
		dataScale = 1;
		timeLabelsHidden = false;
		this.setCache(MemoryCache.getInstance());
	}

	/**
	 * Same defaults as the single-argument constructor, for inflation from a layout with
	 * attributes.
	 */
	public CBlockCurChart(final Context context, final AttributeSet set) {
		super(context, set);
		chartMode = 2;
		autoLoad = true;
		hasTopPanel = false;
		entries = new Vector();
		positionType = 0;
		volumeRect = new Rect();
		dataScale = 1;
		timeLabelsHidden = false;
		this.setCache(MemoryCache.getInstance());
	}

	/**
	 * One pass over entries finds the largest volume, the price span, the largest absolute net
	 * flow and level values, and their most negative values. It then sets a price range symmetric
	 * about lastClose, a volume axis and two value axes, and places minX and maxX. This runs at
	 * the start of each drawDetail and after each decoded response.
	 */
	private void computeLayout() {
		long volume = 0L;
		final int qPrevClose = goodsInfo.lastClose;
		final int qHighRaw = goodsInfo.dayHigh;
		final int qLowRaw = goodsInfo.dayLow;
		long maxFlow = 0L;
		long minFlow = 0L;
		long maxLevel = 0L;
		long minLevel = 0L;
		final int n = entries.size();
		// The scan starts from the quote's own dayLow and dayHigh, so the range never shrinks
		// inside the day's extremes even if the entries are narrower.
		int lowPrice = qLowRaw;
		int highPrice = qHighRaw;
		for (int index = 0; index < n; ++index) {
			final ChartEntry entry = (ChartEntry) entries.elementAt(index);
			if (index == 0 || volume < entry.volume) {
				volume = entry.volume;
			}
			if (chartMode != 1) {
				// Only values between a fifth of dayLow and five times dayHigh count. With dayLow
				// 1000 and dayHigh 1100 that band is 200..5500, so an average price of 0 from a
				// minute without data is ignored.
				if (entry.avgPrice >= qLowRaw / 5 && entry.avgPrice <= qHighRaw * 5) {
					if (highPrice < entry.avgPrice) {
						highPrice = entry.avgPrice;
					}
					if (lowPrice > entry.avgPrice) {
						lowPrice = entry.avgPrice;
					}
				}
			} else if (entry.price >= qLowRaw / 5 && entry.price <= qHighRaw * 5) {
				if (highPrice < entry.price) {
					highPrice = entry.price;
				}
				if (lowPrice > entry.price) {
					lowPrice = entry.price;
				}
			}
			// maxFlow keeps the largest absolute net flow and minFlow the most negative one;
			// minFlow stays 0 when no flow is negative. The four level checks below do the same
			// across all four levels together.
			if (maxFlow < StockUtil.absLong(entry.netFlow)) {
				maxFlow = StockUtil.absLong(entry.netFlow);
			}
			if (minFlow > entry.netFlow) {
				minFlow = entry.netFlow;
			}
			if (maxLevel < StockUtil.absLong(entry.levels[0])) {
				maxLevel = StockUtil.absLong(entry.levels[0]);
			}
			if (minLevel > entry.levels[0]) {
				minLevel = entry.levels[0];
			}
			if (maxLevel < StockUtil.absLong(entry.levels[1])) {
				maxLevel = StockUtil.absLong(entry.levels[1]);
			}
			if (minLevel > entry.levels[1]) {
				minLevel = entry.levels[1];
			}
			if (maxLevel < StockUtil.absLong(entry.levels[2])) {
				maxLevel = StockUtil.absLong(entry.levels[2]);
			}
			if (minLevel > entry.levels[2]) {
				minLevel = entry.levels[2];
			}
			if (maxLevel < StockUtil.absLong(entry.levels[3])) {
				maxLevel = StockUtil.absLong(entry.levels[3]);
			}
			if (minLevel > entry.levels[3]) {
				minLevel = entry.levels[3];
			}
		}
		// The half-range is the larger deviation from lastClose. For example, lastClose 1000, high
		// 1030 and low 985 give deviations 30 and 15, so the half-range is 30 and the range is
		// 970..1030.
		int high = highPrice - qPrevClose;
		if (high < qPrevClose - lowPrice) {
			high = qPrevClose - lowPrice;
		}
		// A floor of 20 keeps the range nonzero when every price equals lastClose. An odd
		// half-range is raised to even, so 31 becomes 32 and halves to a whole 16.
		if (high < 20) {
			high = 20;
		} else if (high % 2 != 0) {
			++high;
		}
		this.setPixelRange(qPrevClose + high, qPrevClose - high);
		// A floor of 2 keeps the volume axis from being zero on a day with no trades.
		if (volume < 2L) {
			volume = 2L;
		}
		this.setTimeAxis(volume, 0L);
		// drawContent uses boundsA[0] as the flow scale and boundsB[0] as the level scale, and
		// drawDetail prints boundsB[0], [1] and [2] beside the level panel.
		this.boundsA = this.makeAxis(maxFlow, minFlow);
		this.boundsB = this.makeAxis(maxLevel, minLevel);
		if (CStock.instance.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
			int mode = chartMode;
		}
		// minX is the plot's left edge after the width taken by price labels. maxX comes from
		// clipRect, which onBeforeDraw sets.
		minX = this.calcTextWidth();
		maxX = this.clipRect.right;
		// goodsInfo.time / 100 drops the last two digits; a time of 143025 gives an offset of
		// 1430.
		this.offset = goodsInfo.time / 100;
	}

	/**
	 * Draws the quote summary panel in drawRect. The entry shown is always the last one, whatever
	 * the cursor position. Requires goodsInfo and a non-empty entries list.
	 */
	private void drawTooltip(final Canvas canvas) {
		// This branch draws the wide layout: name and code at the left, then three label and value
		// columns. The else branch stacks a narrow centred column.
		if (chartMode != 1) {
			this.textOffset = 0;
			final Rect drawRect = this.drawRect;
			// Columns are placed at multiples of unit. With left 0 and width 450, unit is 100: the
			// first labels sit at 250 with values at 300, the second column at 400 with values
			// ending at 510, and the third at 540 with values ending at 650.
			float unit = drawRect.left + drawRect.width() / 4.5f;
			if (chartMode == 1) {
				unit = drawRect.left + drawRect.width() / 2;
			}
			final float top = drawRect.top + StockUtil.topPadding;
			float priceX = 80.0f;
			final QuoteCell queryParams = new QuoteCell(this.paint);
			float nameY = 0.0f;
			float codeY = 0.0f;
			if (goodsInfo != null) {
				this.setTextSize(this.paint, 22.0f);
				final float baseline = top - this.paint.ascent();
				// ascent is negative, so this adds a third of what remains of the panel height
				// after two text lines. With viewLeft 120 and ascent -20, the name sits about 26.7
				// pixels below the first baseline.
				nameY = (this.viewLeft + 2.0f * this.paint.ascent()) / 3.0f + baseline;
				this.paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(goodsInfo.stockName, this.textOffset + 10, nameY, this.paint);
				final float nameLeft = this.textOffset + 20;
				// priceX starts 20 pixels past the name's measured width, so the large price
				// shares the name's baseline to its right.
				priceX = this.paint.measureText(goodsInfo.stockName) + nameLeft;
				queryParams.market = goodsInfo.code;
				queryParams.type = -2;
				queryParams.value = goodsInfo.code;
				this.paint.setColor(StockUtil.codeColor);
				// codeY adds one line height and the same spacing to nameY, so the code row sits
				// under the name.
				codeY = nameY - this.paint.ascent() + (this.viewLeft + 2.0f * this.paint.ascent()) / 3.0f;
				queryParams.draw(canvas, this.textOffset + 10, codeY, Paint.Align.LEFT);
			}
			final float rowTop = this.drawRect.top + StockUtil.topPadding;
			// Subtracting -ascent removes one text height per row. What is left after four rows
			// and the top padding is split into four equal gaps.
			float rowGap = (drawRect.height() - -this.paint.ascent() * 4.0f - StockUtil.topPadding) / 4.0f;
			if (chartMode == 1) {
				this.setTextSize(this.paint, StockUtil.fontSize * 2);
				this.paint.setAntiAlias(true);
				this.paint.setTextAlign(Paint.Align.CENTER);
				this.paint.setColor(StockUtil.lineColor);
				this.paint.setTypeface(Typeface.DEFAULT_BOLD);
				if (goodsInfo.code == 1) {
					canvas.drawText("\u6caa", unit / 2.0f, rowTop + rowGap + drawRect.height() / 2, this.paint);
				} else if (goodsInfo.code == 1399001 || goodsInfo.code == 399001) {
					canvas.drawText("\u6df1", unit / 2.0f, rowTop + rowGap + drawRect.height() / 2, this.paint);
				}
			}
			this.paint.setTypeface(Typeface.defaultFromStyle(0));
			this.paint.setAntiAlias(true);
			this.setTextSize(this.paint, 13.0f);
			// Recomputed after the font is set to 13, so the gaps match the row height actually
			// drawn when the extra flow row appears.
			if (this.scrolling) {
				rowGap = (drawRect.height() - -this.paint.ascent() * 4.0f - StockUtil.topPadding) / 4.0f;
			}
			final int size = entries.size();
			if (size > 0 && cursorIndex <= size) {
				ChartEntry entry = null;
				if (cursorIndex >= scrollOffset && cursorIndex < size) {
					entry = (ChartEntry) entries.elementAt(size - 1);
				} else if (size > 0) {
					entry = (ChartEntry) entries.elementAt(size - 1);
				}
				queryParams.digits = 13;
				this.setTextSize(this.paint, queryParams.digits);
				queryParams.market = goodsInfo.code;
				queryParams.type = 0;
				queryParams.threshold = goodsInfo.lastClose;
				// An entry with no average price is treated as no data: a blank ChartEntry is
				// shown and threshold 0 turns off the change figures.
				if (entry.avgPrice <= 0) {
					entry = new ChartEntry(this);
					queryParams.threshold = 0;
				}
				queryParams.type = 2;
				queryParams.value = entry.price;
				queryParams.digits = 23;
				this.setTextSize(this.paint, queryParams.digits);
				this.paint.setTypeface(Typeface.defaultFromStyle(1));
				final float bigAscent = -this.paint.ascent();
				if (chartMode != 1) {
					queryParams.draw(canvas, priceX, nameY, Paint.Align.LEFT);
				} else {
					queryParams.draw(canvas, unit - 10.0f, rowTop - this.paint.ascent(), Paint.Align.CENTER);
				}
				this.paint.setTypeface(Typeface.defaultFromStyle(0));
				queryParams.type = 41;
				queryParams.value = entry.price - queryParams.threshold;
				queryParams.digits = 13;
				float changeWidth = 0.0f;
				if (chartMode != 1) {
					queryParams.draw(canvas, priceX, codeY, Paint.Align.LEFT);
					changeWidth = this.paint.measureText(queryParams.getText());
				} else {
					queryParams.draw(canvas, unit - 20.0f, bigAscent + rowTop + this.viewRight + 5.0f, Paint.Align.RIGHT);
				}
				queryParams.type = 42;
				// The change in hundredths of a percent is rounded half away from zero. With
				// lastClose 3000 and price 3008, 800000 / 3000 truncates to 266, +5 gives 271, and
				// /10 gives 27, shown as 0.27. A drop to 2992 gives -27.
				if (queryParams.threshold > 0) {
					if (entry.price - queryParams.threshold > 0) {
						queryParams.value = (int) (100000L * (entry.price - queryParams.threshold) / queryParams.threshold + 5L) / 10;
					} else if (entry.price - queryParams.threshold < 0) {
						queryParams.value = (int) (100000L * (entry.price - queryParams.threshold) / queryParams.threshold - 5L) / 10;
					} else {
						queryParams.value = (int) (10000L * (entry.price - queryParams.threshold) / queryParams.threshold);
					}
				} else {
					// A threshold of 0, from a missing lastClose or an entry with no data, shows 0
					// instead of dividing by zero.
					queryParams.value = 0L;
				}
				if (chartMode != 1) {
					queryParams.draw(canvas, changeWidth + priceX + 10.0f, codeY, Paint.Align.LEFT);
				} else {
					queryParams.draw(canvas, unit - 10.0f, rowTop + bigAscent + this.viewRight + 5.0f, Paint.Align.LEFT);
				}
				float labelX;
				if (chartMode != 1) {
					labelX = 2.0f * unit + unit / 2.0f;
				} else {
					labelX = 5.0f * unit / 4.0f - 10.0f;
				}
				float volumeY = rowTop - this.paint.ascent();
				if (chartMode == 1) {
					volumeY = rowTop - this.paint.ascent() + rowGap;
				}
				queryParams.type = 5;
				queryParams.value = entry.volume;
				StockUtil.drawTextAt(canvas, "\u6210\u4ea4: ", labelX, volumeY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
				if (chartMode != 1) {
					queryParams.draw(canvas, 3.0f * unit, volumeY, Paint.Align.LEFT);
				} else {
					queryParams.draw(canvas, unit, volumeY, Paint.Align.RIGHT);
				}
				final float totalY = volumeY - this.paint.ascent() + rowGap;
				queryParams.type = 5;
				StockUtil.drawTextAt(canvas, "\u603b\u624b: ", labelX, totalY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
				// Takes the whole-day total from goodsInfo, not the minute's volume drawn on the
				// row above.
				queryParams.value = goodsInfo.volume.toLong();
				if (chartMode != 1) {
					queryParams.draw(canvas, 3.0f * unit, totalY, Paint.Align.LEFT);
				} else {
					queryParams.draw(canvas, 3.0f * unit, totalY, Paint.Align.RIGHT);
				}
				final float turnoverY = totalY - this.paint.ascent() + rowGap;
				queryParams.type = 91;
				StockUtil.drawTextAt(canvas, "\u6362\u624b: ", labelX, turnoverY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
				queryParams.value = goodsInfo.getValue(queryParams.type);
				if (chartMode != 1) {
					queryParams.draw(canvas, 3.0f * unit, turnoverY, Paint.Align.LEFT);
				} else {
					queryParams.draw(canvas, 3.0f * unit, turnoverY, Paint.Align.RIGHT);
				}
				// The flow row appears only with scrolling. Its time comes from goodsInfo.time:
				// 143025 gives 14 for the hour and 3025 / 100 = 30, padded to 30, for the minute,
				// shown as 14:30.
				if (this.scrolling) {
					final float flowY = turnoverY - this.paint.ascent() + rowGap;
					StockUtil.drawTextAt(canvas, "\u8d44\u91d1\u51c0\u6d41:", labelX, flowY, Paint.Align.LEFT, StockUtil.flowLabelColor, -1.0f, this.paint);
					queryParams.type = -105;
					queryParams.value = entry.netFlow;
					queryParams.draw(canvas, 3.0f * unit + unit / 2.0f, flowY, Paint.Align.LEFT);
					StockUtil.drawTextAt(canvas, "\u65f6\u95f4: ", 5.0f * unit + unit / 2.0f - 10.0f, flowY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					StockUtil.drawTextAt(canvas, String.valueOf(String.valueOf(goodsInfo.time / 10000)) + ':'
							+ StockUtil.padLeft(goodsInfo.time % 10000 / 100, 2), unit / 2.0f + 6.0f * unit, flowY,
							Paint.Align.RIGHT, StockUtil.labelColor, -1.0f, this.paint);
				}
				// The second and third columns come from goodsInfo and the entry's average price,
				// and appear only in the full style.
				if (chartMode != 1) {
					final float columnX = unit * 4.0f;
					final float firstY = rowTop - this.paint.ascent();
					queryParams.type = 39;
					StockUtil.drawTextAt(canvas, "\u5747\u4ef7: ", columnX, firstY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams.value = entry.avgPrice;
					queryParams.draw(canvas, 5.0f * unit + 10.0f, firstY, Paint.Align.RIGHT);
					final float secondY = firstY - this.paint.ascent() + rowGap;
					StockUtil.drawTextAt(canvas, "\u91d1\u989d: ", columnX, secondY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams.type = 6;
					queryParams.value = goodsInfo.getValue(queryParams.type);
					queryParams.draw(canvas, 5.0f * unit + 10.0f, secondY, Paint.Align.RIGHT);
					final float thirdY = secondY - this.paint.ascent() + rowGap;
					StockUtil.drawTextAt(canvas, "\u6628\u6536: ", columnX, thirdY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams.type = 0;
					queryParams.value = goodsInfo.getValue(queryParams.type);
					queryParams.draw(canvas, 5.0f * unit + 10.0f, thirdY, Paint.Align.RIGHT);
				}
				if (chartMode != 1) {
					final float columnX = 5.0f * unit + unit / 2.0f - 10.0f;
					final float firstY = rowTop - this.paint.ascent();
					queryParams.type = 1;
					StockUtil.drawTextAt(canvas, "\u5f00\u76d8: ", columnX, firstY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams.value = goodsInfo.getValue(queryParams.type);
					queryParams.draw(canvas, 6.0f * unit + unit / 2.0f, firstY, Paint.Align.RIGHT);
					final float secondY = firstY - this.paint.ascent() + rowGap;
					queryParams.type = 3;
					StockUtil.drawTextAt(canvas, "\u6700\u9ad8: ", columnX, secondY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams.value = goodsInfo.getValue(queryParams.type);
					queryParams.draw(canvas, 6.0f * unit + unit / 2.0f, secondY, Paint.Align.RIGHT);
					final float thirdY = secondY - this.paint.ascent() + rowGap;
					queryParams.type = 4;
					StockUtil.drawTextAt(canvas, "\u6700\u4f4e: ", columnX, thirdY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams.value = goodsInfo.getValue(queryParams.type);
					queryParams.draw(canvas, 6.0f * unit + unit / 2.0f, thirdY, Paint.Align.RIGHT);
				}
			}
		} else {
			// Compact panel: an optional large market character, then the price centred in
			// drawRect, then label rows right-aligned to the centre line with values to its right.
			this.paint.setAntiAlias(true);
			this.setTextSize(this.paint, 13.0f);
			final Rect drawRect2 = this.drawRect;
			float topY = drawRect2.top + StockUtil.topPadding;
			if (chartMode == 1) {
				this.setTextSize(this.paint, StockUtil.fontSize * 2);
				this.paint.setAntiAlias(true);
				this.paint.setTextAlign(Paint.Align.CENTER);
				this.paint.setColor(StockUtil.lineColor);
				this.paint.setTypeface(Typeface.DEFAULT_BOLD);
				if (goodsInfo.code == 1) {
					canvas.drawText("\u6caa", drawRect2.left + drawRect2.width() / 2, topY - this.paint.ascent(),
							this.paint);
				} else if (goodsInfo.code == 1399001 || goodsInfo.code == 399001) {
					canvas.drawText("\u6df1", drawRect2.left + drawRect2.width() / 2, topY - this.paint.ascent(),
							this.paint);
				}
				// Later rows start 10 pixels below the large character's baseline.
				topY = topY - this.paint.ascent() + 10.0f;
			}
			this.paint.setTypeface(Typeface.defaultFromStyle(0));
			this.paint.setAntiAlias(true);
			this.setTextSize(this.paint, StockUtil.fontSize);
			final int size2 = entries.size();
			if (size2 > 0 && cursorIndex <= size2) {
				ChartEntry entry2 = null;
				if (cursorIndex >= scrollOffset && cursorIndex < size2) {
					entry2 = (ChartEntry) entries.elementAt(size2 - 1);
				} else if (size2 > 0) {
					entry2 = (ChartEntry) entries.elementAt(size2 - 1);
				}
				final QuoteCell queryParams2 = new QuoteCell(this.paint);
				this.setTextSize(this.paint, queryParams2.digits);
				queryParams2.market = goodsInfo.code;
				queryParams2.type = 0;
				queryParams2.threshold = goodsInfo.lastClose;
				if (entry2.avgPrice <= 0) {
					entry2 = new ChartEntry(this);
					queryParams2.threshold = 0;
				}
				if (chartMode != 1 && goodsInfo != null) {
					final float nameY = topY - this.paint.ascent();
					this.paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(goodsInfo.stockName, this.textOffset + this.paint.measureText(goodsInfo.stockName), nameY,
							this.paint);
					queryParams2.market = goodsInfo.code;
					queryParams2.type = -2;
					queryParams2.value = goodsInfo.code;
					queryParams2.draw(canvas, this.textOffset, 0.0f, Paint.Align.LEFT);
					this.paint.setTextAlign(Paint.Align.LEFT);
					this.paint.setColor(StockUtil.codeColor);
					canvas.drawText(queryParams2.getText(), this.textOffset + this.paint.measureText(goodsInfo.stockName), nameY,
							this.paint);
					topY = 10.0f + nameY;
				}
				queryParams2.digits = 13;
				queryParams2.type = 2;
				queryParams2.value = entry2.price;
				queryParams2.digits = 23;
				this.setTextSize(this.paint, queryParams2.digits);
				this.paint.setTypeface(Typeface.defaultFromStyle(1));
				final float bigAscent = -this.paint.ascent();
				queryParams2.draw(canvas, drawRect2.left + drawRect2.width() / 2, topY - this.paint.ascent(),
						Paint.Align.CENTER);
				queryParams2.digits = 13;
				this.setTextSize(this.paint, queryParams2.digits);
				queryParams2.market = goodsInfo.code;
				queryParams2.type = 0;
				queryParams2.threshold = goodsInfo.lastClose;
				// The gaps share what is left after the big price row, five small rows and the
				// padding, split six ways; with scrolling there is a sixth row, split seven ways.
				float rowGap = (drawRect2.height() - bigAscent - -this.paint.ascent() * 5.0f - StockUtil.topPadding) / 6.0f;
				if (this.scrolling) {
					rowGap = (drawRect2.height() - bigAscent - -this.paint.ascent() * 6.0f - StockUtil.topPadding) / 7.0f;
				}
				// The change row sits one gap and one small line under the big price.
				final float changeY = bigAscent + topY + rowGap - this.paint.ascent();
				this.paint.setTypeface(Typeface.defaultFromStyle(0));
				queryParams2.type = 41;
				queryParams2.value = entry2.price - queryParams2.threshold;
				queryParams2.digits = 13;
				queryParams2.draw(canvas, drawRect2.left + drawRect2.width() / 2 - 10, changeY, Paint.Align.RIGHT);
				queryParams2.type = 42;
				if (queryParams2.threshold > 0) {
					if (entry2.price - queryParams2.threshold > 0) {
						queryParams2.value = (int) (100000L * (entry2.price - queryParams2.threshold) / queryParams2.threshold + 5L) / 10;
					} else if (entry2.price - queryParams2.threshold < 0) {
						queryParams2.value = (int) (100000L * (entry2.price - queryParams2.threshold) / queryParams2.threshold - 5L) / 10;
					} else {
						queryParams2.value = (int) (10000L * (entry2.price - queryParams2.threshold) / queryParams2.threshold);
					}
				} else {
					queryParams2.value = 0L;
				}
				queryParams2.draw(canvas, drawRect2.left + drawRect2.width() / 2 + 5, changeY, Paint.Align.LEFT);
				if (chartMode == 0 || chartMode == 1 || chartMode == 2) {
					final float labelX = drawRect2.left + drawRect2.width() / 2 - 10;
					final float volumeY = changeY - this.paint.ascent() + rowGap;
					queryParams2.type = 5;
					queryParams2.value = entry2.volume;
					StockUtil.drawTextAt(canvas, "\u6210\u4ea4:", labelX, volumeY, Paint.Align.RIGHT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams2.draw(canvas, 5.0f + labelX, volumeY, Paint.Align.LEFT);
					float rowY = volumeY - this.paint.ascent() + rowGap;
					queryParams2.type = 5;
					StockUtil.drawTextAt(canvas, "\u603b\u624b:", labelX, rowY, Paint.Align.RIGHT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams2.value = goodsInfo.volume.toLong();
					queryParams2.draw(canvas, 5.0f + labelX, rowY, Paint.Align.LEFT);
					if (chartMode != 1) {
						final float avgY = rowY - this.paint.ascent() + rowGap;
						queryParams2.type = 39;
						StockUtil.drawTextAt(canvas, "\u5747\u4ef7:", labelX, avgY, Paint.Align.RIGHT, StockUtil.labelColor, -1.0f, this.paint);
						queryParams2.value = entry2.avgPrice;
						queryParams2.draw(canvas, 5.0f + labelX, avgY, Paint.Align.LEFT);
						rowY = avgY - this.paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "\u65f6\u95f4:", labelX, rowY, Paint.Align.RIGHT, StockUtil.labelColor, -1.0f, this.paint);
						StockUtil.drawTextAt(canvas, this.getPageLabel(entry2.time % 10000), labelX + 5.0f, rowY, Paint.Align.LEFT, StockUtil.labelColor,
								-1.0f, this.paint);
					}
					if (this.scrolling) {
						final float flowY = rowY - this.paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "\u51c0\u6d41:", labelX, flowY, Paint.Align.RIGHT,
								StockUtil.flowLabelColor, -1.0f, this.paint);
						queryParams2.type = -105;
						queryParams2.value = entry2.netFlow;
						queryParams2.draw(canvas, 5.0f + labelX, flowY, Paint.Align.LEFT);
					}
				}
			}
		}
	}

	protected static void clearCounters() {
	}

	/**
	 * Picks a set of time labels by market and spreads them across minX..maxX: the first is
	 * left-aligned, the last right-aligned and the rest centred.
	 */
	private void drawTimeAxis(final Canvas canvas) {
		int index = 0;
		if (!timeLabelsHidden) {
			this.setTextSize(this.paint, 13.0f);
			this.paint.setColor(StockUtil.textColor);
			if (chartMode == 1) {
				this.paint.setColor(StockUtil.lineColor);
			}
			this.paint.setAntiAlias(true);
			this.paint.setTextAlign(Paint.Align.CENTER);
			final float middle = (this.minX + this.maxX) / 2.0f;
			// Labels hang just under viewBottom, in the band onBeforeDraw leaves below clipRect.
			final float labelY = this.viewBottom - 1.0f - this.paint.ascent();
			final boolean hongKong = StockQuote.isHkCode((long) goodsInfo.code);
			final boolean future = StockQuote.isFuture(goodsInfo.code);
			String[] labels = null;
			float[] positions = null;
			if (hongKong) {
				// StockQuote.marketMode selects which of three session splits applies to these
				// codes; each split moves the middle label to where the break falls on the axis.
				if (StockQuote.marketMode == 1) {
					positions = new float[] { this.minX, middle, this.maxX };
					labels = new String[] { "9:30", "12:00 13:30", "16:00" };
				} else if (StockQuote.marketMode == 2) {
					// The break sits 5/11 of the way across; with minX 0 and maxX 1100 that is x =
					// 500.
					positions = new float[] { this.minX, 6.0f * this.minX / 11.0f + 5.0f * this.maxX / 11.0f, this.maxX };
					labels = new String[] { "9:30", "12:00 13:00", "16:00" };
				} else {
					// The break sits 5/8 of the way across; with minX 0 and maxX 1100 that is x =
					// 687.5.
					positions = new float[] { this.minX, this.minX * 3.0f / 8.0f + 5.0f * this.maxX / 8.0f, this.maxX };
					labels = new String[] { "10:00", "12:30 14:30", "16:00" };
				}
			} else if (future) {
				positions = new float[] { this.minX, middle, this.maxX };
				labels = new String[] { "9:15", "11:30 13:00", "15:15" };
			} else if (goodsInfo.isStockType()) {
				positions = new float[] { this.minX, (this.minX * 3.0f + this.maxX) / 4.0f, middle,
						(this.minX + this.maxX * 3.0f) / 4.0f, this.maxX };
				labels = new String[] { "9:30", "10:30", "11:30 13:00", "14:00", "15:00" };
				float totalWidth = 0.0f;
				for (int i = 0; i < labels.length; ++i) {
					totalWidth += this.paint.measureText(labels[i]);
				}
				// Five labels are used only if their summed widths fit in plotWidth - minX;
				// otherwise, and always in the compact style, three are drawn. The gaps between
				// labels are not counted.
				if (chartMode == 1 || totalWidth > this.plotWidth - this.minX) {
					positions = new float[] { this.minX, middle, this.maxX };
					labels = new String[] { "9:30", "11:30 13:00", "15:00" };
				}
			} else if (curSet != null) {
				// For other quotes the middle label goes at the x of curSet's trading-minute
				// count, with labels from curSet.
				final float splitX = this.indexToX(curSet.getTradingMinutes());
				positions = new float[] { this.minX, splitX, this.maxX };
				labels = curSet.formatTimes();
			}
			this.paint.setStyle(Paint.Style.FILL);
			// When no branch matched, positions stays null and nothing is drawn.
			final int length = positions == null ? 0 : positions.length;
			for (; index < length; ++index) {
				// A null label leaves its slot empty; the others keep their alignment by position.
				if (labels[index] != null) {
					if (index == 0) {
						this.paint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(labels[index], positions[index], labelY, this.paint);
					} else if (index == length - 1) {
						this.paint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(labels[index], positions[index], labelY, this.paint);
					} else {
						this.paint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(labels[index], positions[index], labelY, this.paint);
					}
				}
			}
		}
	}

	@Override
	public final void updateTitle() {
	}

	/** 换成代码为 code 的品种（首页的指数标签）：旧品种的分时作废，向服务器要新的 */
	@Override
	public final void onPageChanged(int code) {
		super.onPageChanged(code);
		// For the same code only the super call happens. A new code gets a StockQuote with an
		// empty name, which stays empty until a response with flag 0x8 fills it in.
		if (goodsInfo == null || goodsInfo.code != code) {
			goodsInfo = new StockQuote(code, "");
			resetState();
			requestData();
		}
	}

	/** The chart follows its stock (its holders set no progress dialog, autoLoad): asked for at once. */
	@Override
	public final void onDataChanged(final StockQuote quote) {
		// another stock: the old one's day and answer mode go, its 昨收 and name are asked again
		boolean other = quote != null && (goodsInfo == null || goodsInfo.code != quote.code);
		// The test is computed before the super call, so it compares the new quote against the
		// goodsInfo held on entry.
		super.onDataChanged(quote);
		if (other) {
			resetState();
		}
		// Runs for the same stock too, so a repeat notification can still start a request.
		this.loadData();
	}

	@Override
	public final boolean goHome() {
		return super.goHome();
	}

	@Override
	public final int getRequestLength() {
		// Matches writeRequest: three ints, two bytes, four more ints and a short, 4 + 1 + 1 + 4 +
		// 4 + 4 + 4 + 4 + 2 = 28 bytes.
		return 28;
	}

	@Override
	public final short getDataType() {
		short n;
		if (StockUtil.extendedMode) {
			n = 21305;
		} else {
			n = 0;
		}
		return n;
	}

	@Override
	public final void initView() {
		super.initView();
		// A long press is handled by LongPressListener, which is given this chart.
		this.setOnLongClickListener(new LongPressListener(this));
		this.refreshPriceViews();
	}

	/**
	 * Walks entries once and draws each minute as segments from the previous minute's point to the
	 * current one. prevX and the prev* values carry the previous point; at index 0 they are set to
	 * the current point, so the first segment has zero length. Afterwards the time axis and the
	 * cursor overlay are drawn on top.
	 */
	@Override
	protected final void drawContent(final Canvas canvas) {
		super.drawContent(canvas);
		this.paint.setStyle(Paint.Style.STROKE);
		float prevPriceY = 0.0f;
		float prevPriceX = 0.0f;
		float prevAvgY = 0.0f;
		float prevFlowY = 0.0f;
		final float[] prevLevelY = new float[4];
		int prevPrice = 0;
		float gradientTop = this.maxY;
		// The gradient used in the compact style starts at the y of the top price level, or at
		// maxY when there are no levels.
		if (super.priceLevels.length > 0) {
			gradientTop = this.indexToValue(super.priceLevels[0]);
		}
		final int n = entries.size();
		this.paint.setAntiAlias(false);
		// A separate 2.5-wide anti-aliased paint, used only for the flow line.
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2.5f);
		int i = 0;
		float prevX = 0.0f;
		// The loop condition is tested every step, so a null goodsInfo or a negative newPrice
		// stops drawing at once.
		while (i < n && goodsInfo != null && goodsInfo.newPrice >= 0) {
			final float indexToX = this.indexToX(i);
			if (i == 0) {
				prevX = indexToX;
			}
			final ChartEntry entry = (ChartEntry) entries.elementAt(i);
			// A flag bar runs from the middle of the price panel toward flagY, coloured by the
			// flag's sign. Bars appear only when the response carried flags and the style is full.
			if (positionType != 0 && entry.flag != 0 && chartMode != 1) {
				if (entry.flag >= 0) {
					this.paint.setColor(StockUtil.colorGreater);
				} else {
					this.paint.setColor(StockUtil.colorLess);
				}
				final int flag = entry.flag;
				// Maps the flag linearly: -10000 gives maxY, +10000 gives minY, 0 the middle. With
				// minY 0 and maxY 200, flag 5000 gives (200 * 5000) / 20000 = 50.
				final float flagY = (int) (((long) this.minY * (flag + 10000) + (long) this.maxY * (10000 - flag)) / 20000L);
				canvas.drawLine(indexToX, (this.minY + this.maxY) / 2.0f, indexToX, flagY, this.paint);
			}
			float avgY;
			if (chartMode != 1) {
				this.paint.setColor(StockUtil.avgLineColor);
				avgY = this.indexToValue(entry.avgPrice);
				canvas.drawLine(prevX, (i == 0) ? avgY : prevAvgY, indexToX, avgY, this.paint);
			} else {
				// In the compact style the average is not drawn, so prevAvgY is carried forward
				// unchanged.
				avgY = prevAvgY;
			}
			this.paint.setColor(StockUtil.priceLineColor);
			float y = this.indexToValue(entry.price);
			if (chartMode != 1) {
				final Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint2.setAntiAlias(true);
				if (chartMode == 1) {
					paint2.setColor(StockUtil.textColor);
					paint2.setStrokeWidth(2.0f);
				} else {
					paint2.setColor(StockUtil.lineColor);
				}
				paint2.setAntiAlias(false);
				if (i == 0) {
					prevPriceX = indexToX;
					prevPriceY = y;
				}
				// The price segment uses its own paint, so the colours set on the shared paint for
				// bars do not change the price line.
				canvas.drawLine(prevPriceX, prevPriceY, indexToX, y, paint2);
				paint2.setAntiAlias(true);
				prevPriceX = indexToX;
				prevPriceY = y;
			}
			// The compact style fills a column from the price y down to viewBottom with a vertical
			// gradient from gradientTop to maxY; the shader's fixed colour table sets its look.
			if (chartMode == 1) {
				final float[] points = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
				final int[] colors = { -369072755, -369072755, -369072755, -2013182866, 124921941 };
				final Paint paint3 = new Paint();
				final float bottom = this.viewBottom;
				final float gradientBottom = this.maxY;
				paint3.setShader(new LinearGradient(0.0f, gradientTop, 0.0f, gradientBottom, colors, null, Shader.TileMode.CLAMP));
				canvas.drawRect(prevX, y, indexToX, bottom, paint3);
			}
			if (entry.volume > 0L && chartMode != 1) {
				// A volume bar is coloured by whether the price rose from the previous minute; the
				// first minute compares against priceLevels[2].
				final int basePrice = i == 0 ? super.priceLevels[2] : prevPrice;
				if (entry.price >= basePrice) {
					this.paint.setColor(StockUtil.colorGreater);
				} else {
					this.paint.setColor(StockUtil.colorLess);
				}
				// y now holds the volume bar's top, drawn up from maxValue, the bottom of the
				// volume panel.
				y = this.timeToPrice(entry.volume);
				canvas.drawLine(indexToX, this.maxValue, indexToX, y, this.paint);
			}
			prevPrice = entry.price;
			// With scrolling, the net flow is drawn across the price panel and the four levels
			// across the bottom panel, each mapped from the panel's middle by magnitude and sign.
			// The price y is saved before these steps and restored after them.
			if (this.scrolling) {
				final float scrollPriceY = y;
				paint.setColor(StockUtil.flowLineColor);
				final long netFlow = entry.netFlow;
				final long flowRange = super.boundsA[0];
				float flowY;
				if (flowRange == 0L) {
					flowY = this.maxY / 2.0f + this.minY / 2.0f;
				} else {
					// Half the panel height is scaled by |netFlow| / flowRange. With minY 0, maxY
					// 200, flowRange 1000 and netFlow -250, the offset is 25 and, since the flow
					// is negative, flowY = 100 + 25 = 125.
					float flowOffset = (this.maxY - this.minY) / 2.0f * StockUtil.absLong(netFlow) / flowRange;
					if (flowOffset < 0.0f) {
						flowOffset = 0.0f;
					} else if (flowOffset > (this.maxY - this.minY) / 2.0f) {
						flowOffset = (this.maxY - this.minY) / 2.0f;
					}
					if (netFlow < 0L) {
						flowY = this.maxY / 2.0f + this.minY / 2.0f + flowOffset;
					} else {
						flowY = this.maxY / 2.0f + this.minY / 2.0f - flowOffset;
					}
				}
				canvas.drawLine(prevX, (i == 0) ? flowY : prevFlowY, indexToX, flowY, paint);
				y = flowY;
				for (int j = 0; j < 4; ++j) {
					this.paint.setColor(StockUtil.levelColors[j]);
					final long levelValue = entry.levels[j];
					final long levelRange = super.boundsB[0];
					// A zero range puts every level on the panel's middle line instead of dividing
					// by zero.
					if (levelRange == 0L) {
						y = this.maxVolume / 2.0f + this.minVolume / 2.0f;
					} else {
						// The pixel product is divided by the level range; the offset is then
						// clamped to half the panel.
						float levelOffset = (this.maxVolume - this.minVolume) * StockUtil.absLong(levelValue) / 2.0f / levelRange;
						if (levelOffset < 0.0f) {
							levelOffset = 0.0f;
						} else if (levelOffset > (this.maxVolume - this.minVolume) / 2.0f) {
							levelOffset = (this.maxVolume - this.minVolume) / 2.0f;
						}
						if (levelValue < 0L) {
							y = this.maxVolume / 2.0f + this.minVolume / 2.0f + levelOffset;
						} else {
							y = this.maxVolume / 2.0f + this.minVolume / 2.0f - levelOffset;
						}
					}
					// Each of the four levels keeps its own previous y, seeded with the current y
					// on the first minute.
					if (i == 0) {
						prevLevelY[j] = y;
					}
					canvas.drawLine(prevX, prevLevelY[j], indexToX, y, this.paint);
					prevLevelY[j] = y;
				}
				prevFlowY = flowY;
				y = scrollPriceY;
			}
			// A minute carrying a notice gets a star near the top of the plot. The text size is
			// put back to 13 afterwards, because later text in this pass assumes it.
			if (entry.notice != null) {
				final float starY = this.viewTop + this.viewRight * 2.0f;
				this.setTextSize(this.paint, 19.0f);
				this.paint.setColor(StockUtil.textColor);
				this.paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("*", indexToX, starY - this.paint.ascent(), this.paint);
				this.setTextSize(this.paint, 13.0f);
			}
			// The compact style draws the price line last, over the fill. From index pageSize - 1
			// onward, 239 after bindBlock, a dot marks the point as well.
			if (chartMode == 1) {
				final Paint paint4 = new Paint(this.paint);
				paint4.setAntiAlias(true);
				paint4.setColor(-348353);
				paint4.setStrokeWidth(1.5f);
				if (i == 0) {
					prevPriceX = indexToX;
					prevPriceY = y;
				}
				canvas.drawLine(prevPriceX - 0.5f, prevPriceY, indexToX - 0.5f, y, paint4);
				if (i >= super.pageSize - 1) {
					paint4.setStrokeWidth(3.0f);
					canvas.drawCircle(1.0f + indexToX, y - 1.0f, 1.7f, paint4);
				}
				prevPriceX = indexToX;
			} else {
				// In the full style y may hold the volume bar top here. Resetting it to
				// prevPriceY, the price y stored above, keeps the end-of-loop copy into prevPriceY
				// holding the price point.
				y = prevPriceY;
			}
			++i;
			prevAvgY = avgY;
			prevPriceY = y;
			prevX = indexToX;
		}
		this.drawTimeAxis(canvas);
		this.drawOverlay(canvas);
	}

	/**
	 * Sets up the block for a parent and a scrolling flag. chartMode is forced to 2 here, so
	 * pageLimit is always 260 after this call. resetState clears entries.
	 */
	public final void bindBlock(final CBlock parentBlock, final boolean scrolling) {
		this.parentBlock = parentBlock;
		this.scrolling = scrolling;
		this.autoSelect = false;
		// 240 is also the entry count at which findCurrentSet treats a cached day as full, and the
		// index from which drawContent adds its end dot.
		super.pageSize = 240;
		chartMode = 2;
		if (chartMode != 1) {
			super.pageLimit = 260;
		} else {
			super.pageLimit = 120;
		}
		// Clears entries and positionType, so the next response rebuilds the day.
		this.resetState();
	}

	@Override
	public final void writeRequest(final DataOutputStream dataOutputStream) {
		try {
			// The field order and sizes must match getRequestLength's 28 bytes. barMode and
			// subMode are the values that readResponse or a cached snapshot set last.
			dataOutputStream.writeInt(goodsInfo.code);
			dataOutputStream.writeByte(barMode);
			dataOutputStream.writeByte(subMode);
			dataOutputStream.writeInt(goodsInfo.dayHigh);
			dataOutputStream.writeInt(goodsInfo.dayLow);
			dataOutputStream.writeInt(goodsInfo.volume.getBits());
			dataOutputStream.writeInt(goodsInfo.amountValue.getBits());
			// innerVolume is truncated to an int and the entry count to a short.
			dataOutputStream.writeInt((int) goodsInfo.innerVolume);
			dataOutputStream.writeShort((short) entries.size());
		} catch (Exception ex) {
		}
	}

	@Override
	protected final boolean clickAt(final float x, final float y) {
		// Only taps in a band four text lines tall at the top of the plot are examined.
		if (y > this.viewTop && y < this.viewTop + this.viewRight * 4.0f && this.entries != null) {
			// Converts the tap's x to an entry index and adds scrollOffset.
			final int index = (int) this.toPixel(x) + this.scrollOffset;
			if (this.entries != null && index < this.entries.size() && index >= 0) {
				// Checks up to five entries on each side of the tapped index, and the index
				// itself, for a notice. Each path returns false, so the tap is not consumed here.
				for (int i = 0; i < 6; ++i) {
					if (index + i < this.entries.size() && index + i >= 0) {
						final ChartEntry entry = (ChartEntry) this.entries.elementAt(index + i);
						if (entry.notice != null) {
							return false;
						}
					}
					if (index - i < this.entries.size() && index - i >= 0) {
						final ChartEntry entry = (ChartEntry) this.entries.elementAt(index - i);
						if (entry.notice != null) {
							return false;
						}
					}
				}
				return false;
			}
		} else if (this.cursorIndex < 0) {
		}
		return false;
	}

	@Override
	public final boolean readResponse(final DataInputStream dataInputStream, final HttpSocketThread request) {
		// 100000 is the delay for an unmatched or finished answer; reconnect answers use 190500.
		int refreshDelay = 100000;
		try {
			// An answer for another code, for instance after the stock was switched, changes
			// nothing here and leaves loaded as it was.
			if (dataInputStream.readInt() == goodsInfo.code) {
				final byte flags = dataInputStream.readByte();
				// flags 0 carries no data but still marks the block loaded.
				if (flags != 0) {
					if ((flags & 0x4) != 0x0) {
						// Flag 0x8 brings lastClose and the name, and resets barMode to 0 for the
						// next request.
						if ((flags & 0x8) != 0x0) {
							barMode = 0;
							goodsInfo.lastClose = dataInputStream.readInt();
							goodsInfo.stockName = StockUtil.readString(dataInputStream);
							StockUtil.addRecentStock(goodsInfo.code, goodsInfo.stockName, "");
						}
						int length;
						// Flag 0x20 brings a notice time and id. A nonzero pair replaces
						// goodsInfo.levels with that single notice, and length 1 makes the attach
						// pass below run.
						if ((flags & 0x20) != 0x0) {
							final int noticeTime = dataInputStream.readInt();
							final long noticeId = dataInputStream.readLong();
							if (goodsInfo != null && noticeId != 0L && noticeTime != 0) {
								goodsInfo.levels = new NoticeEntry[1];
								goodsInfo.levels[0] = new NoticeEntry(goodsInfo.code, noticeId, noticeTime, "", "");
								length = 1;
							} else {
								length = 0;
							}
						} else {
							length = 0;
						}
						if ((flags & 0x40) != 0x0) {
							this.fromWidget = true;
						} else {
							this.fromWidget = false;
						}
						final BitstreamDecoder reader = new BitstreamDecoder(dataInputStream);
						// The first bit picks a scale of 1 or 10. Prices on the wire are divided
						// by it: lastClose 12340 at scale 10 gives a base of 1234, and a decoded
						// high of 1250 becomes dayHigh 12500.
						if ((byte) reader.readBits(1, true) == 0) {
							goodsInfo.decimalDigits = 1;
						} else {
							goodsInfo.decimalDigits = 10;
						}
						final int basePrice = goodsInfo.lastClose / goodsInfo.decimalDigits;
						// Presence bits: a missing high, low or volume/amount leaves the quote's
						// earlier value in place.
						if ((byte) reader.readBits(1, true) == 1) {
							final int high = reader.readValue(BitstreamDecoder.signed3x6x10x14Codes, new Integer(basePrice), false);
							goodsInfo.dayHigh = high * goodsInfo.decimalDigits;
						}
						if ((byte) reader.readBits(1, true) == 1) {
							final int low = reader.readValue(BitstreamDecoder.signed3x6x10x14Codes, new Integer(basePrice), false);
							goodsInfo.dayLow = low * goodsInfo.decimalDigits;
						}
						if ((byte) reader.readBits(1, true) == 1) {
							// The current volume and amount are passed as the base values for
							// decoding the new ones.
							goodsInfo.volume = reader.readLongValue(BitstreamDecoder.quantityCodes, goodsInfo.volume);
							goodsInfo.amountValue = reader.readLongValue(BitstreamDecoder.signed12x16x24Codes, goodsInfo.amountValue);
						}
						final int count = reader.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
						// One bit says whether each entry carries a flag; drawContent and
						// drawOverlay draw flags only when it is nonzero.
						this.positionType = (byte) reader.readBits(1, true);
						short time = 0;
						int prevFlag = 0;
						int avgPrice = 0;
						int price = 0;
						for (int i = 0; i < count; ++i) {
							final ChartEntry entry = new ChartEntry(this);
							// Times are coded as steps added with StockUtil.addTime, starting from
							// 0, so each entry's time depends on every earlier one in this answer.
							entry.time = StockUtil.addTime(time, (short) reader.readValue(BitstreamDecoder.unsigned4Raw18Codes, null, false));
							time = entry.time;
							// The first price is read without a base and its average against it;
							// later prices and averages use the previous minute's values as base.
							if (i == 0) {
								price = reader.readValue(BitstreamDecoder.unsigned8x16x24Codes, null, false);
								avgPrice = reader.readValue(BitstreamDecoder.signed4x8x12x16x24Codes, new Integer(price), false);
							} else {
								price = reader.readValue(BitstreamDecoder.signed4x8x12x16x24Codes, new Integer(price), false);
								avgPrice = reader.readValue(BitstreamDecoder.signed4x8x12x16x24Codes, new Integer(avgPrice), false);
							}
							// Scaling back by decimalDigits puts entry prices in the same units as
							// lastClose, dayHigh and dayLow.
							entry.price = goodsInfo.decimalDigits * price;
							entry.avgPrice = goodsInfo.decimalDigits * avgPrice;
							entry.volume = reader.readLongValue(BitstreamDecoder.hundreds4x8x12Codes, null).toLong();
							// The first flag is read without a base and later flags against the
							// previous one, so the flag list cannot be read partly.
							if (this.positionType != 0) {
								if (i == 0) {
									entry.flag = reader.readValue(BitstreamDecoder.unsigned5x8Raw16Codes, null, false);
								} else {
									entry.flag = reader.readValue(BitstreamDecoder.signed8x11x13Codes, new Integer(prevFlag), false);
								}
								prevFlag = entry.flag;
							}
							// An entry equal to one already held replaces it in place; any other
							// is appended. The time order of entries relies on new minutes
							// arriving after those held.
							final int index = entries.indexOf(entry);
							if (index >= 0) {
								entries.setElementAt(entry, index);
							} else {
								entries.addElement(entry);
							}
						}
						// Attaches notices: a notice goes to the entry with the same time, to the
						// first entry if it is earlier than that entry, or to the last if it is
						// later. With entries from 930 to 1130, a notice at 1500 lands on the last
						// entry.
						if (length > 0) {
							final int size = entries.size();
							for (int k = 0; k < size; ++k) {
								final ChartEntry entry2 = (ChartEntry) entries.elementAt(k);
								if (goodsInfo.levels != null) {
									for (int l = 0; l < goodsInfo.levels.length; ++l) {
										final NoticeEntry notice = goodsInfo.levels[l];
										if (notice.rank == entry2.time || (k == 0 && notice.rank < entry2.time) || (k == size - 1 && notice.rank > entry2.time)) {
											entry2.notice = notice;
											break;
										}
									}
								}
							}
						}
						// The flow block has its own count and time steps. The first flow and
						// level values are read without a base and later ones against the previous
						// value, using the second code table.
						if (!this.fromWidget) {
							PackedNumber flow = new PackedNumber();
							final PackedNumber[] levelValues = new PackedNumber[4];
							final int flowCount = reader.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
							short flowTime = 0;
							for (int n7 = 0; n7 < flowCount; ++n7) {
								final ChartEntry entry3 = new ChartEntry(this);
								entry3.time = StockUtil.addTime(flowTime, (short) reader.readValue(BitstreamDecoder.unsigned4Raw18Codes, null, false));
								flowTime = entry3.time;
								new PackedNumber();
								if (n7 == 0) {
									flow = reader.readLongValue(BitstreamDecoder.signed12x16x24Codes, null);
								} else {
									flow = reader.readLongValue(BitstreamDecoder.signed12x16x24CodesSecond, flow);
								}
								entry3.netFlow = flow.toLong();
								for (int n8 = 0; n8 < 4; ++n8) {
									new PackedNumber();
									PackedNumber levelValue;
									if (n7 == 0) {
										levelValue = reader.readLongValue(BitstreamDecoder.signed12x16x24Codes, null);
										levelValues[n8] = new PackedNumber();
									} else {
										levelValue = reader.readLongValue(BitstreamDecoder.signed12x16x24CodesSecond, levelValues[n8]);
									}
									entry3.levels[n8] = levelValue.toLong();
									levelValues[n8] = levelValue;
								}
								// A matching minute gets only its netFlow and levels copied; its
								// price, average and volume stay. A flow minute with no price
								// entry is appended as a new entry.
								final int index2 = entries.indexOf(entry3);
								if (index2 >= 0) {
									final ChartEntry entry4 = (ChartEntry) entries.elementAt(index2);
									entry4.netFlow = entry3.netFlow;
									for (int n9 = 0; n9 < 4; ++n9) {
										entry4.levels[n9] = entry3.levels[n9];
									}
								} else {
									entries.addElement(entry3);
								}
							}
						} else if (this.scrolling && goodsInfo.isActive && CBlockCurChart.refreshCount[0] < CBlockCurChart.maxRefreshCount[0]) {
							CBlockCurChart.refreshCount[0]++;
							super.handler.post(new RefreshTask(this));
						}
						// Ranges are recomputed right after the merge, so the next draw uses the
						// new data.
						this.computeLayout();
					}
					// Flag 0x10 ends the exchange and resets subMode to 0. It is checked even when
					// flag 0x4 carried no data.
					if ((flags & 0x10) != 0x0) {
						this.subMode = 0;
						request.finished = true;
						refreshDelay = 100000;
					} else {
						this.subMode = 1;
						// Flag 0x2 asks for a reconnect, with the longer delay.
						if ((flags & 0x2) != 0x0) {
							request.reconnect = true;
							refreshDelay = 190500;
						}
						// A day with no minutes yet has no last entry.
						final ChartEntry chartEntry = entries.isEmpty() ? null : (ChartEntry) entries.lastElement();
						if (chartEntry != null) {
							// The last minute becomes the offset and the quote's current price,
							// and its net flow is stored in innerVolume, which the next
							// writeRequest sends.
							super.offset = chartEntry.time;
							goodsInfo.newPrice = chartEntry.price;
							goodsInfo.innerVolume = chartEntry.netFlow;
						}
					}
				}
				// Set only when the code matched and reading got this far; a read failure before
				// here leaves loaded as it was.
				this.loaded = true;
			} else {
				refreshDelay = 100000;
			}
		} catch (Exception ex) {
		}
		super.handler.post(new DeferredRedraw(this, refreshDelay));
		return true;
	}

	@Override
	public final void clearViews() {
		super.clearViews();
		if (entries != null) {
			// Clears the Vector in place. After copyFrom two charts hold the same Vector, so both
			// lose their entries.
			entries.removeAllElements();
		}
	}

	@Override
	protected final void resetState() {
		super.resetState();
		if (entries != null) {
			entries.removeAllElements();
		}
		// Resetting positionType hides flag bars and the flag row until a response says flags are
		// present again.
		positionType = 0;
	}

	@Override
	public final int getSubType() {
		return 3;
	}

	@Override
	public final void loadData() {
		// findCurrentSet runs first: it may replace entries from the cache, and its result decides
		// whether a stale revision alone starts a request.
		final boolean currentSet = this.findCurrentSet();
		super.titleText = "\u8d70\u52bf";
		// A request goes out when either revision needs a reload, or when the pending one is stale
		// and no full cached day was found.
		if (this.needsReload(super.pendingRevision) || (this.isStale(super.pendingRevision) && !currentSet)
				|| this.needsReload(super.revision)) {
			this.requestData();
		}
		// The dialog is created on first use and shows statusMessage.
		if (!super.loaded && this.autoLoad && !currentSet) {
			if (super.progressDialog == null) {
				this.createProgressDialog();
			}
			if (super.progressDialog != null) {
				super.progressDialog.setMessage(super.statusMessage);
				super.progressDialog.show();
			}
		}
	}

	/**
	 * Draws a vertical cursor line through the three panels at cursorIndex and a box listing that
	 * minute's values. Nothing is drawn when cursorIndex is outside entries.
	 */
	@Override
	protected final void drawOverlay(final Canvas canvas) {
		final int size = entries.size();
		if (cursorIndex >= 0 && cursorIndex < size) {
			final ChartEntry entry = (ChartEntry) entries.elementAt(cursorIndex);
			final float indexToX = this.indexToX(cursorIndex);
			this.paint.setColor(StockUtil.labelColor);
			this.paint.setAntiAlias(false);
			canvas.drawLine(indexToX, super.minY, indexToX, super.maxY, this.paint);
			canvas.drawLine(indexToX, super.minValue, indexToX, super.maxValue, this.paint);
			canvas.drawLine(indexToX, super.minVolume, indexToX, super.maxVolume, this.paint);
			final float chartLeft = super.minX;
			// Four rows are always shown; a flag row is added for flagged data in the full style,
			// and a flow row with scrolling.
			int rows = 4;
			if (positionType != 0 && chartMode != 1) {
				rows = 5;
			}
			if (super.scrolling) {
				++rows;
			}
			// The box is as wide as the price-label column plus 24 pixels.
			final float boxWidth = super.minX - this.clipRect.left + 24.0f;
			float boxLeft;
			// For the first 120 minutes the box goes at the right edge, otherwise at the plot's
			// left, so it does not cover the cursor's side of the chart.
			if (cursorIndex < 120) {
				boxLeft = this.clipRect.right - boxWidth - 1.0f;
			} else {
				boxLeft = super.minX;
			}
			final float boxTop = 1.0f + super.minY;
			int fontSize;
			if (chartMode == 1) {
				fontSize = 12;
			} else {
				fontSize = 13;
			}
			this.setTextSize(this.paint, fontSize);
			// XOR with 0x3F000000 flips bits in the alpha byte; an opaque colour with alpha 0xFF
			// becomes 0xC0, so the box is partly see-through.
			this.paint.setColor(StockUtil.backgroundColor ^ 0x3F000000);
			this.paint.setStyle(Paint.Style.FILL);
			// Each row takes two text heights, one for the label and one for the value, plus 6
			// pixels. With a text height of 12 and 6 rows, the box is 150 pixels tall.
			canvas.drawRoundRect(new RectF(boxLeft, boxTop - 1.0f, boxLeft + boxWidth, boxTop - 1.0f + -this.paint.ascent() * 2.0f * rows + 6.0f), 3.0f,
					3.0f, this.paint);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setColor(StockUtil.labelColor ^ 0x3F000000);
			canvas.drawRoundRect(new RectF(1.0f + boxLeft, boxTop, boxLeft + boxWidth - 1.0f, rows * (-this.paint.ascent() * 2.0f) + boxTop + 6.0f), 3.0f,
					3.0f, this.paint);
			final float timeLabelY = boxTop - (this.paint.ascent() - 6.0f);
			this.paint.setAntiAlias(true);
			this.setTextSize(this.paint, fontSize);
			StockUtil.drawTextAt(canvas, "\u65f6\u95f4", boxLeft + 2.0f, timeLabelY, Paint.Align.LEFT, StockUtil.labelColor, fontSize, this.paint);
			final float timeY = timeLabelY - (this.paint.ascent() + 1.0f);
			StockUtil.drawTextAt(canvas, this.getPageLabel(entry.time), boxLeft + boxWidth - 1.0f, timeY, Paint.Align.RIGHT, StockUtil.labelColor, fontSize, this.paint);
			final float priceLabelY = timeY - (this.paint.ascent() + 1.0f);
			final QuoteCell queryParams = new QuoteCell(this.paint);
			queryParams.digits = fontSize;
			queryParams.market = goodsInfo.code;
			queryParams.threshold = goodsInfo.lastClose;
			queryParams.type = 0;
			StockUtil.drawTextAt(canvas, "\u4ef7\u683c", boxLeft + 2.0f, priceLabelY, Paint.Align.LEFT, StockUtil.labelColor, fontSize, this.paint);
			final float priceY = priceLabelY - this.paint.ascent() + 1.0f;
			queryParams.value = entry.price;
			queryParams.draw(canvas, boxLeft + boxWidth - 1.0f, priceY, Paint.Align.RIGHT);
			final float changeLabelY = priceY - (this.paint.ascent() + 1.0f);
			StockUtil.drawTextAt(canvas, "\u6da8\u8dcc", boxLeft + 2.0f, changeLabelY, Paint.Align.LEFT, StockUtil.labelColor, fontSize, this.paint);
			final float changeY = changeLabelY - (this.paint.ascent() + 1.0f);
			queryParams.type = 42;
			if (queryParams.threshold > 0) {
				// Unlike the summary panel, this change in hundredths of a percent is truncated:
				// 3008 against 3000 gives 80000 / 3000 = 26.
				queryParams.value = (int) (10000L * (entry.price - queryParams.threshold) / queryParams.threshold);
			} else {
				queryParams.value = 0L;
			}
			queryParams.draw(canvas, boxLeft + boxWidth - 1.0f, changeY, Paint.Align.RIGHT);
			final float volumeLabelY = changeY - (this.paint.ascent() + 1.0f);
			StockUtil.drawTextAt(canvas, "\u6210\u4ea4", boxLeft + 2.0f, volumeLabelY, Paint.Align.LEFT, StockUtil.labelColor, fontSize, this.paint);
			float volumeY = volumeLabelY - (this.paint.ascent() + 1.0f);
			queryParams.type = 5;
			queryParams.value = entry.volume;
			queryParams.draw(canvas, boxLeft + boxWidth - 1.0f, volumeY, Paint.Align.RIGHT);
			// The flag row's text is drawn only when positionType is exactly 1.
			if (positionType == 1 && chartMode != 1) {
				final float positionLabelY = volumeY - (this.paint.ascent() + 1.0f);
				StockUtil.drawTextAt(canvas, "\u591a\u7a7a", boxLeft + 2.0f, positionLabelY, Paint.Align.LEFT, StockUtil.labelColor, fontSize, this.paint);
				volumeY = positionLabelY - (this.paint.ascent() + 1.0f);
				queryParams.type = 1004;
				queryParams.value = entry.flag;
				queryParams.draw(canvas, boxLeft + boxWidth - 1.0f, volumeY, Paint.Align.RIGHT);
			}
			if (super.scrolling) {
				final float flowLabelY = volumeY - (this.paint.ascent() + 1.0f);
				StockUtil.drawTextAt(canvas, "\u51c0\u6d41", boxLeft + 2.0f, flowLabelY, Paint.Align.LEFT, StockUtil.labelColor, fontSize, this.paint);
				final float flowY = flowLabelY - (this.paint.ascent() + 1.0f);
				queryParams.type = -105;
				queryParams.value = entry.netFlow;
				queryParams.draw(canvas, boxLeft + boxWidth - 1.0f, flowY, Paint.Align.RIGHT);
			}
		}
	}

	@Override
	protected final boolean hitTest(final float x, final float y) {
		return this.triggerEnter(x, y);
	}

	@Override
	public final boolean copyFrom(final CBlock cBlock) {
		boolean b = false;
		// The super copy must succeed first. bindBlock then resets this chart, and the source's
		// entries Vector is shared, not copied.
		if (cBlock instanceof CBlockCurChart && super.copyFrom(cBlock)) {
			this.bindBlock(cBlock.parentBlock, ((CBlockCurChart) cBlock).scrolling);
			entries = ((CBlockCurChart) cBlock).entries;
			cursorIndex = ((CBlockCurChart) cBlock).cursorIndex;
			// bindBlock forced chartMode to 2, so after the source's mode is taken pageLimit is
			// worked out again.
			chartMode = ((CBlockCurChart) cBlock).chartMode;
			if (chartMode != 1) {
				super.pageLimit = 260;
			} else {
				super.pageLimit = 120;
			}
			// The source's open dialog is dismissed, since this chart now shows the data.
			if (cBlock.progressDialog != null && cBlock.progressDialog.isShowing()) {
				cBlock.progressDialog.dismiss();
				cBlock.progressDialog = null;
			}
			b = true;
		}
		return b;
	}

	@Override
	protected final boolean canSwitch(final boolean b) {
		// A switch is allowed only between charts with the same scrolling setting.
		return b == this.scrolling;
	}

	@Override
	protected final StockQuote gotoPrevStock() {
		return this.getPrevStock();
	}

	/**
	 * Works out the layout before drawing: plotWidth, the small line height viewRight, the summary
	 * panel height viewLeft, then drawRect, clipRect and the vertical bands of the price, volume
	 * and level panels.
	 */
	@Override
	protected final void onBeforeDraw() {
		this.plotWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		this.setTextSize(this.paint, 13.0f);
		this.viewRight = this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top;
		this.setTextSize(this.paint, StockUtil.fontSize * 2);
		final int n = (int) (this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top + this.viewRight);
		// The panel is four small lines plus padding, but at least one large line plus one small
		// line tall.
		this.viewLeft = this.getPaddingTop() + this.viewRight * 4.0f + StockUtil.topPadding;
		if (this.viewLeft < n) {
			this.viewLeft = n;
		}
		// minTop follows half of the last height that was not raised. A first height of 100 sets
		// minTop to 50, and a later height of 40 is then raised to 50.
		if (this.viewLeft < this.minTop) {
			this.viewLeft = this.minTop;
		} else {
			this.minTop = this.viewLeft / 2.0f;
		}
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			if (chartMode == 1) {
				final int paddingLeft = this.getPaddingLeft();
				// In portrait compact mode the plot takes 94% of the width and starts 10 pixels
				// lower.
				final int right = (int) (0.94f * this.plotWidth) + paddingLeft - 1;
				int top = this.getPaddingTop() + 1 + 10;
				if (this.hasTopPanel) {
					final int panelBottom = (int) this.viewLeft + top + 1;
					this.drawRect.set(paddingLeft, top, right, panelBottom);
					top = this.drawRect.bottom + 1;
				}
				final int bottom = this.getHeight() + top - this.getPaddingBottom() - this.drawRect.height() - (int) (this.viewRight * 1.5f) - 1;
				this.clipRect.set(paddingLeft, top, right, bottom);
			} else {
				int paddingLeft = this.getPaddingLeft();
				int right = this.plotWidth + paddingLeft - 1;
				int top = this.getPaddingTop() + 1;
				final int panelBottom = (int) this.viewLeft + top + 1;
				// With a top panel, the plot starts one pixel below drawRect and ends one pixel
				// left of volumeRect.
				if (this.hasTopPanel) {
					this.drawRect.set(paddingLeft, top, right, panelBottom);
					final int volumeTop = this.drawRect.bottom + 2;
					final int volumeLeft = this.getPaddingLeft() + this.plotWidth;
					final int volumeRight = this.getPaddingLeft() + this.plotWidth - 1;
					final int volumeBottom = this.getPaddingTop() + this.getHeight() - this.getPaddingBottom() - 1;
					this.volumeRect.set(volumeLeft, volumeTop, volumeRight, volumeBottom);
					paddingLeft = this.getPaddingLeft();
					top = this.drawRect.bottom + 1;
					right = this.volumeRect.left - 1;
				}
				final int bottom = this.getPaddingTop() + this.getHeight() - this.getPaddingBottom() - (int) this.viewRight;
				this.clipRect.set(paddingLeft, top, right, bottom);
			}
		} else if (chartMode == 1) {
			final int paddingLeft = this.getPaddingLeft();
			// In landscape compact mode with a panel, drawRect is a column pageLimit - 1 wide at
			// the left, 119 pixels after bindBlock's 120, and the plot starts at its right edge.
			int left = super.pageLimit - 1;
			int top = this.getPaddingTop() + 1;
			final int bottom = this.getHeight() + top - this.getPaddingBottom() - (int) this.viewRight - 1;
			if (this.hasTopPanel) {
				this.drawRect.set(paddingLeft, top, left, bottom);
				top = this.getPaddingTop() + 1;
			} else {
				left = paddingLeft;
			}
			final int right = this.plotWidth + left - 1;
			this.clipRect.set(left, top, right, bottom);
		} else {
			int paddingLeft = this.getPaddingLeft();
			int right = this.plotWidth + paddingLeft - 1;
			int top = this.getPaddingTop() + 1;
			final int panelBottom = (int) this.viewLeft + top + 1;
			if (this.hasTopPanel) {
				this.drawRect.set(paddingLeft, top, right, panelBottom);
				final int volumeTop = this.drawRect.bottom + 2;
				final int volumeLeft = this.getPaddingLeft() + this.plotWidth;
				final int volumeRight = this.getPaddingLeft() + this.plotWidth - 1;
				final int volumeBottom = this.getPaddingTop() + this.getHeight() - this.getPaddingBottom() - 1;
				this.volumeRect.set(volumeLeft, volumeTop, volumeRight, volumeBottom);
				paddingLeft = this.getPaddingLeft();
				top = this.drawRect.bottom + 1;
				right = this.volumeRect.left - 1;
			}
			final int bottom = this.getPaddingTop() + this.getHeight() - this.getPaddingBottom() - (int) this.viewRight - 2;
			this.clipRect.set(paddingLeft, top, right, bottom);
		}
		this.viewTop = this.clipRect.top;
		this.viewBottom = this.clipRect.bottom;
		// Without scrolling, the full style gives the price panel the top two thirds and volume
		// the rest. With viewTop 0 and viewBottom 300: minY 1, maxY 199, minValue 201, maxValue
		// 300. The compact style sets minValue above maxValue, so drawDetail skips the volume
		// panel.
		if (!super.scrolling) {
			float maxY;
			if (chartMode != 1) {
				maxY = (this.viewTop + this.viewBottom * 2.0f) / 3.0f;
			} else {
				maxY = this.viewBottom;
			}
			super.minY = this.viewTop + 1.0f;
			super.maxY = maxY - 1.0f;
			super.minValue = maxY + 1.0f;
			super.maxValue = this.viewBottom;
		} else {
			// With scrolling, the height minus one text line is cut into eight rows. With viewTop
			// 0, viewBottom 330 and viewRight 10, a row is 40: price 1..159, volume 160..239,
			// levels from 250 to 330.
			final float rowHeight = (this.viewBottom - this.viewTop - this.viewRight) / 8.0f;
			if (chartMode != 1) {
				super.minY = this.viewTop + 1.0f;
				super.maxY = this.viewTop + rowHeight * 4.0f - 1.0f;
				super.minValue = super.maxY + 1.0f;
				super.maxValue = rowHeight * 2.0f + super.minValue - 1.0f;
			} else {
				super.minY = this.viewTop + 1.0f;
				super.maxY = rowHeight * 6.0f + this.viewTop - 1.0f;
				super.minValue = super.maxY + 1.0f;
				// The compact style has no volume band; the level panel starts one text line below
				// the price panel.
				super.maxValue = super.minValue;
			}
			super.minVolume = (int) (super.maxValue + this.viewRight + 1.0f);
			super.maxVolume = (int) this.viewBottom;
		}
	}

	@Override
	protected final int getItemCount() {
		return entries.size();
	}

	public final void showTimeLabels() {
		timeLabelsHidden = false;
	}

	@Override
	public final boolean isOpenTimeEnabled() {
		return true;
	}

	/**
	 * Recomputes ranges, then draws the grid frame, price labels at the five priceLevels, volume
	 * labels and the summary panel. With scrolling it also draws the level readouts and scale
	 * labels. In portrait the panel is drawn here; otherwise drawTooltip draws it.
	 */
	@Override
	protected final void drawDetail(final Canvas canvas) {
		this.computeLayout();
		this.paint.setTypeface(Typeface.defaultFromStyle(0));
		this.setTextSize(this.paint, 13.0f);
		this.paint.setAlpha(255);
		final QuoteCell queryParams = new QuoteCell(this.paint);
		queryParams.digits = 13;
		queryParams.market = goodsInfo.code;
		queryParams.threshold = goodsInfo.lastClose;
		final Rect clipRect = this.clipRect;
		float lineLeft;
		float panelLeft;
		float labelRight;
		if (chartMode == 1) {
			// computeLayout resets minX at the start of each call, so this 10-pixel shift does not
			// build up across draws.
			super.minX -= 10.0f;
			labelRight = super.minX - 1.0f - 10.0f;
			panelLeft = clipRect.left - 20;
			lineLeft = super.minX - 5.0f;
		} else {
			labelRight = super.minX - 1.0f;
			panelLeft = clipRect.left;
			lineLeft = super.minX;
		}
		final float right = clipRect.right;
		this.paint.setColor(StockUtil.gridColor);
		if (chartMode == 1) {
			this.paint.setColor(StockUtil.lightGridColor);
		}
		this.paint.setAntiAlias(false);
		this.paint.setStyle(Paint.Style.STROKE);
		if (chartMode != 1) {
			canvas.drawRect(clipRect, this.paint);
		}
		canvas.drawLine(lineLeft, 1.0f + super.maxY, right - 1.0f, 1.0f + super.maxY, this.paint);
		canvas.drawLine(right - 1.0f, super.minY - 1.0f, right - 1.0f, super.maxY + 2.0f, this.paint);
		canvas.drawLine(lineLeft, super.minY - 1.0f, 1.0f + super.minX, super.minY - 1.0f, this.paint);
		canvas.drawLine(super.minX, super.minY, super.minX, super.maxY + 2.0f, this.paint);
		final float middleY = (super.minY + super.maxY) / 2.0f;
		final int color = this.paint.getColor();
		this.paint.setColor(-7829368);
		canvas.drawLine(lineLeft, middleY, right - 1.0f, middleY, this.paint);
		this.paint.setColor(color);
		// Volume grid lines are drawn only when the volume panel has height.
		if (super.maxValue > super.minValue) {
			canvas.drawLine(panelLeft, super.minValue - 1.0f, right - 1.0f, super.minValue - 1.0f, this.paint);
			canvas.drawLine(super.minX, super.minValue, super.minX, super.maxValue, this.paint);
		}
		this.paint.setFlags(1);
		this.setTextSize(this.paint, 12.0f);
		queryParams.type = 2;
		if (chartMode == 1 || StockQuote.isFuture(goodsInfo.code)) {
			queryParams.trimZeros = false;
		}
		queryParams.value = super.priceLevels[0];
		// The top label hangs below minY, the bottom one sits on maxY, and the inner three are
		// centred on their lines by half an ascent.
		queryParams.draw(canvas, labelRight, super.minY - this.paint.ascent(), Paint.Align.RIGHT);
		queryParams.value = super.priceLevels[4];
		queryParams.draw(canvas, labelRight, super.maxY, Paint.Align.RIGHT);
		queryParams.value = super.priceLevels[2];
		queryParams.draw(canvas, labelRight, middleY - this.paint.ascent() / 2.0f, Paint.Align.RIGHT);
		final float upperQuarterY = (super.minY * 3.0f + super.maxY) / 4.0f;
		this.paint.setFlags(1);
		queryParams.value = super.priceLevels[1];
		queryParams.draw(canvas, labelRight, upperQuarterY - this.paint.ascent() / 2.0f, Paint.Align.RIGHT);
		this.paint.setFlags(0);
		this.paint.setColor(StockUtil.gridColor);
		if (chartMode == 1) {
			this.paint.setColor(StockUtil.lightGridColor);
		}
		if (chartMode == 1) {
			canvas.drawLine(lineLeft, upperQuarterY, right, upperQuarterY, this.paint);
		} else {
			this.drawGridLine(canvas, super.minX, upperQuarterY, right, upperQuarterY, StockUtil.gridColor);
		}
		final float lowerQuarterY = (super.minY + super.maxY * 3.0f) / 4.0f;
		queryParams.value = super.priceLevels[3];
		this.paint.setFlags(1);
		queryParams.draw(canvas, labelRight, lowerQuarterY - this.paint.ascent() / 2.0f, Paint.Align.RIGHT);
		this.paint.setFlags(0);
		this.paint.setColor(StockUtil.gridColor);
		if (chartMode == 1) {
			this.paint.setColor(StockUtil.lightGridColor);
		}
		if (chartMode == 1) {
			canvas.drawLine(lineLeft, lowerQuarterY, right, lowerQuarterY, this.paint);
		} else {
			this.drawGridLine(canvas, super.minX, lowerQuarterY, right, lowerQuarterY, StockUtil.gridColor);
		}
		this.paint.setFlags(0);
		this.paint.setColor(StockUtil.gridColor);
		if (chartMode == 1) {
			this.paint.setColor(StockUtil.lightGridColor);
		}
		if (super.scrolling && super.maxVolume > super.minVolume) {
			canvas.drawLine(panelLeft, super.minVolume - this.viewRight, right, super.minVolume - this.viewRight, this.paint);
			canvas.drawLine(panelLeft, super.minVolume, right - 1.0f, super.minVolume, this.paint);
			final float volumeMiddleY = (super.minVolume + super.maxVolume) / 2.0f;
			if (chartMode == 1) {
				canvas.drawLine(lineLeft, volumeMiddleY, right, volumeMiddleY, this.paint);
			} else {
				this.drawGridLine(canvas, super.minX, volumeMiddleY, right, volumeMiddleY, StockUtil.gridColor);
			}
			canvas.drawLine(super.minX, super.minVolume, super.minX, super.maxVolume, this.paint);
		}
		// Vertical grid lines at the quarters and the middle appear only when autoSelect is off,
		// which bindBlock sets.
		if (!this.autoSelect) {
			final float centerX = (super.minX + right) / 2.0f;
			canvas.drawLine(centerX, super.minY, centerX, super.maxValue, this.paint);
			if (super.scrolling) {
				canvas.drawLine(centerX, super.minVolume, centerX, super.maxVolume, this.paint);
			}
			final float leftQuarterX = (super.minX * 3.0f + right) / 4.0f;
			if (chartMode == 1) {
				canvas.drawLine(leftQuarterX, super.minY, leftQuarterX, super.maxValue, this.paint);
			} else {
				this.drawGridLine(canvas, leftQuarterX, super.minY, leftQuarterX, super.maxValue, StockUtil.gridColor);
			}
			if (super.scrolling) {
				if (chartMode == 1) {
					canvas.drawLine(leftQuarterX, super.minVolume, leftQuarterX, super.maxVolume, this.paint);
				} else {
					this.drawGridLine(canvas, leftQuarterX, super.minVolume, leftQuarterX, super.maxVolume, StockUtil.gridColor);
				}
			}
			final float rightQuarterX = (super.minX + 3.0f * right) / 4.0f;
			if (chartMode == 1) {
				canvas.drawLine(rightQuarterX, super.minY, rightQuarterX, super.maxValue, this.paint);
			} else {
				this.drawGridLine(canvas, rightQuarterX, super.minY, rightQuarterX, super.maxValue, StockUtil.gridColor);
			}
			if (super.scrolling) {
				if (chartMode == 1) {
					canvas.drawLine(rightQuarterX, super.minVolume, rightQuarterX, super.maxVolume, this.paint);
				} else {
					this.drawGridLine(canvas, rightQuarterX, super.minVolume, rightQuarterX, super.maxVolume, StockUtil.gridColor);
				}
			}
		}
		if (super.maxValue > super.minValue) {
			// The volume axis labels use textStyle as the display type; the middle value is shown
			// only with autoSelect.
			queryParams.type = super.textStyle;
			if (this.autoSelect && super.textStyle == 5) {
				queryParams.market = 1;
			}
			queryParams.value = super.timeAxis[0];
			this.paint.setAntiAlias(true);
			queryParams.draw(canvas, labelRight, super.minValue - this.paint.ascent(), Paint.Align.RIGHT);
			queryParams.value = super.timeAxis[2];
			queryParams.draw(canvas, labelRight, super.maxValue, Paint.Align.RIGHT);
			if (super.autoSelect) {
				final float valueMiddleY = (super.minValue + super.maxValue) / 2.0f;
				this.paint.setAntiAlias(false);
				this.paint.setColor(StockUtil.gridColor);
				if (chartMode == 1) {
					this.paint.setColor(StockUtil.lightGridColor);
				}
				if (chartMode == 1) {
					canvas.drawLine(lineLeft, valueMiddleY, right, valueMiddleY, this.paint);
				} else {
					this.drawGridLine(canvas, super.minX, valueMiddleY, right, valueMiddleY, StockUtil.gridColor);
				}
				queryParams.value = super.timeAxis[1];
				this.paint.setAntiAlias(true);
				queryParams.draw(canvas, labelRight, valueMiddleY - this.paint.ascent() / 2.0f, Paint.Align.RIGHT);
			}
		}
		// Portrait with a top panel: the full style uses a third of drawRect's width as unit, so
		// with width 600 the columns fall at multiples of 200. The compact style draws a centred
		// price with two label rows.
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT && this.hasTopPanel) {
			if (chartMode != 1) {
				this.textOffset = 0;
				final Rect drawRect = this.drawRect;
				final float unit = drawRect.left + drawRect.width() / 3.0f;
				final float top = drawRect.top + StockUtil.topPadding;
				float priceX = 80.0f;
				final QuoteCell queryParams2 = new QuoteCell(this.paint);
				float nameY = 0.0f;
				float codeY = 0.0f;
				if (goodsInfo != null) {
					this.setTextSize(this.paint, 21.0f);
					final float baseline = top - this.paint.ascent();
					nameY = (this.viewLeft + 2.0f * this.paint.ascent()) / 3.0f + baseline;
					this.paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(goodsInfo.stockName, this.textOffset + 10, nameY, this.paint);
					final float nameLeft = this.textOffset + 20;
					priceX = this.paint.measureText(goodsInfo.stockName) + nameLeft;
					queryParams2.market = goodsInfo.code;
					queryParams2.type = -2;
					queryParams2.value = goodsInfo.code;
					this.paint.setColor(StockUtil.codeColor);
					this.setTextSize(this.paint, 17.0f);
					codeY = nameY - this.paint.ascent() + (this.viewLeft + 2.0f * this.paint.ascent()) / 3.0f;
					queryParams2.draw(canvas, this.textOffset + 10, codeY, Paint.Align.LEFT);
				}
				final float rowTop = this.drawRect.top + StockUtil.topPadding;
				// Three rows share the panel height left after padding, three gaps in all; with
				// scrolling it becomes four rows and four gaps.
				float rowGap = (drawRect.height() - -this.paint.ascent() * 3.0f - StockUtil.topPadding) / 3.0f;
				if (chartMode == 1) {
					this.setTextSize(this.paint, StockUtil.fontSize * 2);
					this.paint.setAntiAlias(true);
					this.paint.setTextAlign(Paint.Align.CENTER);
					this.paint.setColor(StockUtil.lineColor);
					this.paint.setTypeface(Typeface.DEFAULT_BOLD);
					if (goodsInfo.code == 1) {
						canvas.drawText("\u6caa", unit / 2.0f, rowTop + rowGap + drawRect.height() / 2, this.paint);
					} else if (goodsInfo.code == 1399001 || goodsInfo.code == 399001) {
						canvas.drawText("\u6df1", unit / 2.0f, rowTop + rowGap + drawRect.height() / 2, this.paint);
					}
				}
				this.paint.setTypeface(Typeface.defaultFromStyle(0));
				this.paint.setAntiAlias(true);
				this.setTextSize(this.paint, 13.0f);
				if (super.scrolling) {
					rowGap = (drawRect.height() - -this.paint.ascent() * 4.0f - StockUtil.topPadding) / 4.0f;
				}
				// As in drawTooltip, the entry shown is the last one, whatever the cursor
				// position.
				final int size = entries.size();
				if (size > 0 && cursorIndex <= size) {
					ChartEntry entry = null;
					if (cursorIndex >= scrollOffset && cursorIndex < size) {
						entry = (ChartEntry) entries.elementAt(size - 1);
					} else if (size > 0) {
						entry = (ChartEntry) entries.elementAt(size - 1);
					}
					queryParams2.digits = 13;
					this.setTextSize(this.paint, queryParams2.digits);
					queryParams2.market = goodsInfo.code;
					queryParams2.type = 0;
					queryParams2.threshold = goodsInfo.lastClose;
					if (entry.avgPrice <= 0) {
						entry = new ChartEntry(this);
						queryParams2.threshold = 0;
					}
					queryParams2.type = 2;
					queryParams2.value = entry.price;
					queryParams2.digits = 23;
					this.setTextSize(this.paint, queryParams2.digits);
					this.paint.setTypeface(Typeface.defaultFromStyle(1));
					final float bigAscent = -this.paint.ascent();
					if (chartMode != 1) {
						queryParams2.draw(canvas, priceX, nameY, Paint.Align.LEFT);
					} else {
						queryParams2.draw(canvas, unit - 10.0f, rowTop - this.paint.ascent(), Paint.Align.CENTER);
					}
					this.paint.setTypeface(Typeface.defaultFromStyle(0));
					queryParams2.type = 41;
					queryParams2.value = entry.price - queryParams2.threshold;
					queryParams2.digits = 13;
					float changeWidth = 0.0f;
					if (chartMode != 1) {
						queryParams2.draw(canvas, priceX, codeY, Paint.Align.LEFT);
						changeWidth = this.paint.measureText(queryParams2.getText());
					} else {
						queryParams2.draw(canvas, unit - 20.0f, bigAscent + rowTop + this.viewRight + 5.0f, Paint.Align.RIGHT);
					}
					queryParams2.type = 42;
					if (queryParams2.threshold > 0) {
						if (entry.price - queryParams2.threshold > 0) {
							queryParams2.value = (int) (100000L * (entry.price - queryParams2.threshold) / queryParams2.threshold + 5L) / 10;
						} else if (entry.price - queryParams2.threshold < 0) {
							queryParams2.value = (int) (100000L * (entry.price - queryParams2.threshold) / queryParams2.threshold - 5L) / 10;
						} else {
							queryParams2.value = (int) (10000L * (entry.price - queryParams2.threshold) / queryParams2.threshold);
						}
					} else {
						queryParams2.value = 0L;
					}
					if (chartMode != 1) {
						queryParams2.draw(canvas, changeWidth + priceX + 10.0f, codeY, Paint.Align.LEFT);
					} else {
						queryParams2.draw(canvas, unit - 10.0f, rowTop + bigAscent + this.viewRight + 5.0f, Paint.Align.LEFT);
					}
					float labelX;
					if (chartMode != 1) {
						labelX = 2.0f * unit + unit / 2.0f;
					} else {
						labelX = 5.0f * unit / 4.0f - 10.0f;
					}
					float volumeY = rowTop - this.paint.ascent();
					if (chartMode == 1) {
						volumeY = rowTop - this.paint.ascent() + rowGap;
					}
					queryParams2.type = 5;
					queryParams2.value = entry.volume;
					StockUtil.drawTextAt(canvas, "\u6210\u4ea4: ", labelX, volumeY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					if (chartMode != 1) {
						queryParams2.draw(canvas, 3.0f * unit, volumeY, Paint.Align.LEFT);
					} else {
						queryParams2.draw(canvas, unit, volumeY, Paint.Align.RIGHT);
					}
					final float totalY = volumeY - this.paint.ascent() + rowGap;
					queryParams2.type = 5;
					StockUtil.drawTextAt(canvas, "\u603b\u624b: ", labelX, totalY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams2.value = goodsInfo.volume.toLong();
					if (chartMode != 1) {
						queryParams2.draw(canvas, 3.0f * unit, totalY, Paint.Align.LEFT);
					} else {
						queryParams2.draw(canvas, 3.0f * unit, totalY, Paint.Align.RIGHT);
					}
					final float turnoverY = totalY - this.paint.ascent() + rowGap;
					queryParams2.type = 91;
					StockUtil.drawTextAt(canvas, "\u6362\u624b: ", labelX, turnoverY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams2.value = goodsInfo.getValue(queryParams2.type);
					if (chartMode != 1) {
						queryParams2.draw(canvas, 3.0f * unit, turnoverY, Paint.Align.LEFT);
					} else {
						queryParams2.draw(canvas, 3.0f * unit, turnoverY, Paint.Align.RIGHT);
					}
					if (super.scrolling) {
						final float flowY = turnoverY - this.paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "\u8d44\u91d1\u51c0\u6d41:", labelX, flowY, Paint.Align.LEFT, StockUtil.flowLabelColor, -1.0f, this.paint);
						queryParams2.type = -105;
						queryParams2.value = entry.netFlow;
						queryParams2.draw(canvas, 3.0f * unit + unit / 2.0f, flowY, Paint.Align.LEFT);
						StockUtil.drawTextAt(canvas, "\u65f6\u95f4: ", unit / 2.0f + 5.0f * unit, flowY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						StockUtil.drawTextAt(canvas, String.valueOf(String.valueOf(goodsInfo.time / 10000)) + ':'
								+ StockUtil.padLeft(goodsInfo.time % 10000 / 100, 2), unit / 2.0f + 6.0f * unit, flowY, Paint.Align.RIGHT,
								StockUtil.labelColor, -1.0f, this.paint);
					}
					if (chartMode != 1) {
						final float columnX = unit * 4.0f;
						final float firstY = rowTop - this.paint.ascent();
						queryParams2.type = 39;
						StockUtil.drawTextAt(canvas, "\u5747\u4ef7: ", columnX, firstY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						queryParams2.value = entry.avgPrice;
						queryParams2.draw(canvas, 5.0f * unit + 10.0f, firstY, Paint.Align.RIGHT);
						final float secondY = firstY - this.paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "\u91d1\u989d: ", columnX, secondY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						queryParams2.type = 6;
						queryParams2.value = goodsInfo.getValue(queryParams2.type);
						queryParams2.draw(canvas, 5.0f * unit + 10.0f, secondY, Paint.Align.RIGHT);
						final float thirdY = secondY - this.paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "\u6628\u6536: ", columnX, thirdY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						queryParams2.type = 0;
						queryParams2.value = goodsInfo.getValue(queryParams2.type);
						queryParams2.draw(canvas, 5.0f * unit + 10.0f, thirdY, Paint.Align.RIGHT);
					}
					if (chartMode != 1) {
						final float columnX = 5.0f * unit + unit / 2.0f;
						final float firstY = rowTop - this.paint.ascent();
						queryParams2.type = 1;
						StockUtil.drawTextAt(canvas, "\u5f00\u76d8: ", columnX, firstY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						queryParams2.value = goodsInfo.getValue(queryParams2.type);
						queryParams2.draw(canvas, 6.0f * unit + unit / 2.0f, firstY, Paint.Align.RIGHT);
						final float secondY = firstY - this.paint.ascent() + rowGap;
						queryParams2.type = 3;
						StockUtil.drawTextAt(canvas, "\u6700\u9ad8: ", columnX, secondY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						queryParams2.value = goodsInfo.getValue(queryParams2.type);
						queryParams2.draw(canvas, 6.0f * unit + unit / 2.0f, secondY, Paint.Align.RIGHT);
						final float thirdY = secondY - this.paint.ascent() + rowGap;
						queryParams2.type = 4;
						StockUtil.drawTextAt(canvas, "\u6700\u4f4e: ", columnX, thirdY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						queryParams2.value = goodsInfo.getValue(queryParams2.type);
						queryParams2.draw(canvas, 6.0f * unit + unit / 2.0f, thirdY, Paint.Align.RIGHT);
					}
				}
			} else {
				this.textOffset = 0;
				final Rect drawRect2 = this.drawRect;
				final int unit = drawRect2.left + drawRect2.width() / 3;
				final float top = drawRect2.top + StockUtil.topPadding;
				// The compact panel uses an int unit, so its positions fall on whole pixels.
				float rowGap = (drawRect2.height() - -this.paint.ascent() * 3.0f - StockUtil.topPadding) / 4.0f;
				if (chartMode == 1) {
					this.setTextSize(this.paint, StockUtil.fontSize * 2);
					this.paint.setAntiAlias(true);
					this.paint.setTextAlign(Paint.Align.CENTER);
					this.paint.setColor(StockUtil.lineColor);
					this.paint.setTypeface(Typeface.DEFAULT_BOLD);
					if (goodsInfo.code == 1) {
						canvas.drawText("\u6caa", unit / 2, top + rowGap + drawRect2.height() / 2, this.paint);
					} else if (goodsInfo.code == 1399001 || goodsInfo.code == 399001) {
						canvas.drawText("\u6df1", unit / 2, top + rowGap + drawRect2.height() / 2, this.paint);
					}
				}
				this.paint.setTypeface(Typeface.defaultFromStyle(0));
				this.paint.setAntiAlias(true);
				this.setTextSize(this.paint, 13.0f);
				if (super.scrolling) {
					rowGap = (drawRect2.height() - -this.paint.ascent() * 3.0f - StockUtil.topPadding) / 4.0f;
				}
				final int size2 = entries.size();
				if (size2 > 0 && cursorIndex <= size2) {
					ChartEntry entry2 = null;
					if (cursorIndex >= scrollOffset && cursorIndex < size2) {
						entry2 = (ChartEntry) entries.elementAt(size2 - 1);
					} else if (size2 > 0) {
						entry2 = (ChartEntry) entries.elementAt(size2 - 1);
					}
					final QuoteCell queryParams3 = new QuoteCell(this.paint);
					queryParams3.digits = 13;
					this.setTextSize(this.paint, queryParams3.digits);
					queryParams3.market = goodsInfo.code;
					queryParams3.type = 0;
					queryParams3.threshold = goodsInfo.lastClose;
					if (entry2.avgPrice <= 0) {
						entry2 = new ChartEntry(this);
						queryParams3.threshold = 0;
					}
					queryParams3.type = 2;
					queryParams3.value = entry2.price;
					// The price size follows the shared font size: twice it, less 3.
					queryParams3.digits = StockUtil.fontSize * 2 - 3;
					this.setTextSize(this.paint, queryParams3.digits);
					this.paint.setTypeface(Typeface.defaultFromStyle(1));
					final float bigAscent = -this.paint.ascent();
					if (chartMode != 1) {
						queryParams3.draw(canvas, unit / 2 + 10, top - this.paint.ascent(), Paint.Align.CENTER);
					} else {
						queryParams3.draw(canvas, unit / 2 + unit - 10, top - this.paint.ascent(), Paint.Align.CENTER);
					}
					this.paint.setTypeface(Typeface.defaultFromStyle(0));
					queryParams3.type = 41;
					queryParams3.value = entry2.price - queryParams3.threshold;
					queryParams3.digits = 13;
					if (chartMode != 1) {
						queryParams3.draw(canvas, unit / 2 - 5, bigAscent + top + this.viewRight + 5.0f, Paint.Align.RIGHT);
					} else {
						queryParams3.draw(canvas, unit / 2 + unit - 20, bigAscent + top + this.viewRight + 5.0f, Paint.Align.RIGHT);
					}
					queryParams3.type = 42;
					if (queryParams3.threshold > 0) {
						if (entry2.price - queryParams3.threshold > 0) {
							queryParams3.value = (int) (100000L * (entry2.price - queryParams3.threshold) / queryParams3.threshold + 5L) / 10;
						} else if (entry2.price - queryParams3.threshold < 0) {
							queryParams3.value = (int) (100000L * (entry2.price - queryParams3.threshold) / queryParams3.threshold - 5L) / 10;
						} else {
							queryParams3.value = (int) (10000L * (entry2.price - queryParams3.threshold) / queryParams3.threshold);
						}
					} else {
						queryParams3.value = 0L;
					}
					if (chartMode != 1) {
						queryParams3.draw(canvas, unit / 2 + 5, bigAscent + top + this.viewRight + 5.0f, Paint.Align.LEFT);
					} else {
						queryParams3.draw(canvas, unit / 2 + unit - 10, bigAscent + top + this.viewRight + 5.0f, Paint.Align.LEFT);
					}
					float labelX;
					if (chartMode != 1) {
						// Labels start at five quarters of unit; in the compact style they are
						// moved a further unit, less 10, to the right.
						labelX = unit * 5 / 4;
					} else {
						labelX = unit * 5 / 4 + unit - 10;
					}
					float volumeY = top - this.paint.ascent();
					if (chartMode == 1) {
						volumeY = top - this.paint.ascent() + rowGap;
					}
					queryParams3.type = 5;
					queryParams3.value = entry2.volume;
					StockUtil.drawTextAt(canvas, "\u6210\u4ea4: ", labelX, volumeY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					if (chartMode != 1) {
						queryParams3.draw(canvas, unit * 2 + 10, volumeY, Paint.Align.RIGHT);
					} else {
						queryParams3.draw(canvas, unit * 3, volumeY, Paint.Align.RIGHT);
					}
					final float totalY = volumeY - this.paint.ascent() + rowGap;
					queryParams3.type = 5;
					StockUtil.drawTextAt(canvas, "\u603b\u624b: ", labelX, totalY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
					queryParams3.value = goodsInfo.volume.toLong();
					if (chartMode != 1) {
						queryParams3.draw(canvas, unit * 2 + 10, totalY, Paint.Align.RIGHT);
					} else {
						queryParams3.draw(canvas, unit * 3, totalY, Paint.Align.RIGHT);
					}
					if (super.scrolling) {
						final float flowY = totalY - this.paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "\u8d44\u91d1\u51c0\u6d41:", labelX, flowY, Paint.Align.LEFT, StockUtil.flowLabelColor, -1.0f, this.paint);
						queryParams3.type = -105;
						queryParams3.value = entry2.netFlow;
						queryParams3.draw(canvas, unit * 2, flowY, Paint.Align.LEFT);
					}
					if (chartMode != 1) {
						final float columnX = unit * 2 + unit / 4 + 10;
						final float firstY = top - this.paint.ascent();
						queryParams3.type = 39;
						StockUtil.drawTextAt(canvas, "\u5747: ", columnX, firstY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						queryParams3.value = entry2.avgPrice;
						queryParams3.draw(canvas, unit * 3, firstY, Paint.Align.RIGHT);
						final float secondY = firstY - this.paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "\u65f6: ", columnX, secondY, Paint.Align.LEFT, StockUtil.labelColor, -1.0f, this.paint);
						StockUtil.drawTextAt(canvas, this.getPageLabel(entry2.time % 10000), unit * 3, secondY, Paint.Align.RIGHT, StockUtil.labelColor, -1.0f, this.paint);
					}
				}
			}
		} else if (this.hasTopPanel) {
			this.drawTooltip(canvas);
		}
		// With scrolling, one row above the level panel lists the four levels of the cursor's
		// minute, or of the last minute when no cursor is set.
		final int n57 = entries.size();
		if (super.scrolling && n57 > 0) {
			final ChartEntry entry3 = cursorIndex >= 0 && cursorIndex < n57 ? (ChartEntry) entries.elementAt(cursorIndex) : (ChartEntry) entries.elementAt(entries.size() - 1);
			queryParams.digits = 13;
			queryParams.market = goodsInfo.code;
			queryParams.threshold = goodsInfo.lastClose;
			queryParams.type = 0;
			float textX = panelLeft + 2.0f;
			for (int i = 0; i < 4; ++i) {
				queryParams.type = -104;
				queryParams.value = entry3.levels[i];
				final String label = (i == 0) ? "\u8d85=" : ((i == 1) ? "\u5927=" : ((i == 2) ? "\u4e2d=" : "\u6563="));
				final String string = String.valueOf(label) + queryParams.getText();
				final String string2 = String.valueOf(string) + "  ";
				this.setTextSize(this.paint, 13.0f);
				// Each label starts where the previous one ended: textX grows by the value
				// drawTextAt returns.
				textX += StockUtil.drawTextAt(canvas, string2, textX, super.minVolume - 3.0f, Paint.Align.LEFT, StockUtil.levelColors[i], -13.0f, this.paint);
			}
		}
		if (super.maxVolume > super.minVolume && super.scrolling) {
			queryParams.type = -104;
			queryParams.value = super.boundsB[0];
			queryParams.draw(canvas, labelRight, super.minVolume - this.paint.ascent(), Paint.Align.RIGHT);
			queryParams.value = super.boundsB[2];
			queryParams.draw(canvas, labelRight, super.maxVolume, Paint.Align.RIGHT);
			// The middle label sits halfway down the level panel, shifted by half a text line.
			final float n58 = (super.minVolume + super.maxVolume + this.viewRight) / 2.0f;
			queryParams.value = super.boundsB[1];
			queryParams.draw(canvas, labelRight, n58, Paint.Align.RIGHT);
		}
	}

	@Override
	protected final StockQuote gotoNextStock() {
		return this.getNextStock();
	}

	/**
	 * Hands the chosen stock to the current block, if it is a CBlockGoods, copying this chart's
	 * goodsType when the branch conditions hold. Futures and the codes isHkCode matches turn
	 * scrolling off here first. The current block then gets a fresh quote, is marked unloaded,
	 * goes home and loads, so loadData sees it as unloaded.
	 */
	@Override
	protected final void pushStockToBlock(final StockQuote stock) {
		final CBlock currentBlock = CStockManager.instance.currentBlock;
		if (currentBlock != null && stock != null && currentBlock instanceof CBlockGoods) {
			if (stock.isYear2001To2003()) {
				((CBlockGoods) currentBlock).goodsType = super.goodsType;
				((CBlockGoods) currentBlock).goodsTypeName = super.goodsTypeName;
			} else if (super.goodsType > 0) {
				((CBlockGoods) currentBlock).goodsType = super.goodsType;
				((CBlockGoods) currentBlock).goodsTypeName = super.goodsTypeName;
			} else if (super.goodsType == -14) {
				((CBlockGoods) currentBlock).goodsType = super.goodsType;
				((CBlockGoods) currentBlock).goodsTypeName = "\u521b\u4e1a\u677f";
			}
			if ((StockQuote.isFuture(stock.code) || StockQuote.isHkCode((long) stock.code)) && super.scrolling) {
				super.scrolling = false;
			}
			currentBlock.onDataChanged(new StockQuote(stock.code, stock.stockName));
			currentBlock.loaded = false;
			currentBlock.goHome();
			currentBlock.loadData();
		}
	}

	@Override
	protected final void refreshPriceViews() {
		if (chartMode == 1) {
		}
	}

	@Override
	protected final void applyTitle(final String s) {
		super.applyTitle(s);
	}

	/**
	 * Reads a FlagSnapshot under getCacheKey. If its quote has the same code, it restores barMode,
	 * subMode, quote fields, entries and revision. It returns true when a snapshot was found and
	 * entries is null, empty or at least pageSize long: with 240, 120 cached entries give false
	 * and 240 give true. It returns false when there is no cache or no snapshot.
	 */
	protected final boolean findCurrentSet() {
		final Cache cache = this.getCache();
		if (cache != null) {
			final Object value = cache.get(this.getCacheKey(), SerializableCodec.getInstance());
			FlagSnapshot data;
			if (value != null && value instanceof FlagSnapshot) {
				data = (FlagSnapshot) value;
			} else {
				data = null;
			}
			if (data != null) {
				final StockQuote cached = data.getQuote();
				if (cached != null && cached.code == goodsInfo.code) {
					barMode = data.getKind();
					subMode = data.getLevel();
					goodsInfo.amountValue = cached.amountValue;
					goodsInfo.volume = cached.volume;
					goodsInfo.innerVolume = cached.innerVolume;
					goodsInfo.dayHigh = cached.dayHigh;
					goodsInfo.dayLow = cached.dayLow;
					goodsInfo.lastClose = cached.lastClose;
					// Entries become the snapshot's Vector, not a copy of it.
					entries = data.getItems();
					this.revision = data.revision;
				}
				// Any snapshot found, even one for another code, triggers a redraw.
				this.invalidate();
				return entries == null || entries.size() <= 0 || entries.size() >= super.pageSize;
			}
		}
		return false;
	}

	@Override
	public final String getCacheKey() {
		// Appends 0 for scrolling and 1 otherwise, so days with and without flow data are cached
		// apart.
		return String.valueOf(super.getCacheKey()) + (this.scrolling ? 0 : 1);
	}

	@Override
	protected final String getPageLabel(final int time) {
		// Time is HHMM or HMM: 930 becomes "9:30" and 1305 becomes "13:05".
		return String.valueOf(time / 100) + ':' + StockUtil.padLeft(time % 100, 2);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean b = true;
		// The compact style opens the pager and returns. Otherwise StockUtil.clearState runs, then
		// the first branch that matches opens the order count, the kline button or the history.
		// Each branch returns true without calling super, except the last openHistory path, which
		// also passes the key to super.
		if (keyCode == StockUtil.idxE || keyCode == 42) {
			if (chartMode == 1) {
				super.pendingSubMode = true;
				this.openPager();
				return b;
			}
			StockUtil.clearState();
			// The non-scrolling case and index codes end here, so the non-scrolling tests below
			// are reached only with scrolling on.
			if (!this.scrolling || super.goodsInfo != null && super.goodsInfo.isIndexCodeFlag()) {
				this.openOrderCount();
				return b;
			}
			if (!this.scrolling && StockQuote.isFuture(super.goodsInfo.code)) {
				return b;
			}
			if (super.klineButton != null && this.scrolling) {
				super.klineButton.performClick();
				return b;
			}
			if (!this.scrolling && super.klineButton == null) {
				this.openHistory((byte) 2);
				return b;
			}
			this.openHistory((byte) 2);
		}
		b = super.onKeyDown(keyCode, event);
		return b;
	}
}
