/*
 * Draws an intraday minute chart for one security: price and average-price lines, volume bars,
 * optional long/short bars and, in scrolling mode, a net-flow curve and four level lines in a
 * third pane. readResponse decodes a bit-packed reply into the records Vector of PicCurEntry,
 * merging entries through indexOf, and then calls updateRange to rebuild the price, volume, flow
 * and level scales. onBeforeDraw lays out the info rectangle (drawRect) and the chart rectangle
 * (clipRect) by screen orientation. drawDetail then paints the grid, scale labels and info panel,
 * and drawContent paints the data and calls drawOverlay for the cursor box. requestData tries a
 * FlagSnapshot from the memory cache before going to the network.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.bitstream.BitstreamDecoder;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.FlagSnapshot;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CBlockPicCur extends CBlockPic {
	/**
	 * Set from one bit of each reply body or from a cached snapshot; when nonzero, per-record
	 * flags are decoded, drawContent draws long/short bars and the cursor box gains a row.
	 */
	byte positionMode;
	/**
	 * Line height of the 10-unit font, measured in onBeforeDraw and kept free under clipRect for
	 * the time labels drawn by drawTimeAxis.
	 */
	private float fontHeight;
	private final boolean hideGrid = false;
	private final boolean hideLabels = false;

	private final float zoomStep = 1.1F;
	private final float zoomLimit = 2.0F;

	/**
	 * Both constructors start with an empty record list and attach the process-wide MemoryCache
	 * that requestData reads snapshots from.
	 */
	public CBlockPicCur(Context context) {
		super(context);

		this.records = new Vector();
		this.positionMode = 0;
		this.fontHeight = 0.0F;

		this.setCache(MemoryCache.getInstance());
	}

	public CBlockPicCur(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		this.records = new Vector();
		this.positionMode = 0;
		this.fontHeight = 0.0F;

		this.setCache(MemoryCache.getInstance());
	}

	/**
	 * One PicCurEntry per minute slot, indexed by slot position in drawing. copyFrom can make two
	 * blocks share this Vector, and a cache hit in requestData replaces it with the snapshot's
	 * list.
	 */
	Vector records;
	/**
	 * Static one-element arrays shared by every instance: retryCount counts the delayed redraws
	 * posted in readResponse when flow data is absent, and maxRetries caps that count at 1.
	 */
	protected static int[] retryCount = new int[1];
	protected static int[] maxRetries = { 1 };
	/** 框架中的副标题栏 */
	protected CSubTitleBar subtitleBar = null;
	/** 应答标志 0x40：没有资金流向数据的权限（此时不带流向数据） */
	boolean fromWidget = false;
	/** 信息区高度的下限（增高后取新高度的一半） */
	private float minHeight = 0.0F;
	/** 叠加显示方式，0 为不叠加 */
	int overlayMode = 0;

	/** 以当前画笔颜色画一条虚线 */
	protected final void drawDashLine(Canvas canvas, float x0, float y0, float x1, float y1) {
		// The paint's current path effect is saved and restored around the line so later strokes
		// stay solid; the dash pattern is 2 px on and 2 px off.
		android.graphics.PathEffect effect = this.paint.getPathEffect();
		this.paint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 2.0F, 2.0F }, 0.0F));
		canvas.drawLine(x0, y0, x1, y1, this.paint);
		this.paint.setPathEffect(effect);
	}

	/**
	 * The bitmap's left edge goes at x; if it would pass maxX it moves left by its own width, so a
	 * marker on the last slot stays inside the chart.
	 */
	private void drawAsterisk(Canvas canvas, float x,
			float y) {
		BitmapDrawable asterisk = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.asterisk_orange);
		this.paint.setTextAlign(Paint.Align.CENTER);
		if (x + asterisk.getBitmap().getWidth() > this.maxX)
			x -= asterisk.getBitmap().getWidth();
		canvas.drawBitmap(asterisk.getBitmap(), x,
				y, this.paint);
		this.paint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * Scans each record once for the peak volume, the price extremes, the largest absolute net
	 * flow and level values and the most negative ones, then sets the price, flow, level and
	 * volume scales and the horizontal limits. It runs after each decoded reply, after a cache hit
	 * and at the start of every drawDetail.
	 */
	private void updateRange() {
		long peakVolume = 0L;
		int lastClose = this.goodsInfo.lastClose;
		int high = this.goodsInfo.dayHigh;
		int low = this.goodsInfo.dayLow;
		long maxFlow = 0L;
		long minFlow = 0L;
		long maxLevel = 0L;
		long minLevel = 0L;
		int size = this.records.size();
		int minPrice = low;
		int maxPrice = high;
		PicCurEntry record;

		for (int i = 0; i < size; ++i) {
			record = (PicCurEntry) records.elementAt(i);
			// The first record seeds peakVolume; later ones raise it only when larger.
			if ((i == 0) || (peakVolume < record.volume))
				peakVolume = record.volume;
			// average prices far outside the day's range are ignored
			if ((record.avgPrice >= low / 5)
					&& (record.avgPrice <= high * 5)) {
				// For example, with dayLow 1000 and dayHigh 1200 an average of 1250 raises
				// maxPrice to 1250, while 7000 (above 6000) is skipped.
				if (maxPrice < record.avgPrice)
					maxPrice = record.avgPrice;
				if (minPrice > record.avgPrice)
					minPrice = record.avgPrice;
			}
			// Maxima track absolute values while minima track the signed minimum starting from 0,
			// so minFlow and minLevel stay 0 unless some value is negative.
			if (maxFlow < StockUtil.absLong(record.netFlow))
				maxFlow = StockUtil.absLong(record.netFlow);
			if (minFlow > record.netFlow)
				minFlow = record.netFlow;
			// All four level slots feed one shared maxLevel and minLevel, so the four level lines
			// are drawn against one common scale.
			if (maxLevel < StockUtil.absLong(record.levels[0]))
				maxLevel = StockUtil.absLong(record.levels[0]);
			if (minLevel > record.levels[0])
				minLevel = record.levels[0];
			if (maxLevel < StockUtil.absLong(record.levels[1]))
				maxLevel = StockUtil.absLong(record.levels[1]);
			if (minLevel > record.levels[1])
				minLevel = record.levels[1];
			if (maxLevel < StockUtil.absLong(record.levels[2]))
				maxLevel = StockUtil.absLong(record.levels[2]);
			if (minLevel > record.levels[2])
				minLevel = record.levels[2];
			if (maxLevel < StockUtil.absLong(record.levels[3]))
				maxLevel = StockUtil.absLong(record.levels[3]);
			if (minLevel > record.levels[3])
				minLevel = record.levels[3];
		}

		// symmetric range around the previous close
		int n = maxPrice - lastClose;
		// n becomes the larger distance from lastClose to either extreme, then is raised to at
		// least 20 and rounded up to even. Example: lastClose 1000, maxPrice 1033, minPrice 990
		// gives n 33, rounded to 34, so the range is 1034 down to 966; if both extremes lie within
		// 20 the range is 1020 to 980.
		if (n < lastClose - minPrice) {
			n = lastClose - minPrice;
		}
		if (n < 20) {
			n = 20;
		} else if (n % 2 != 0) {
			n++;
		}
		this.setPixelRange(lastClose + n, lastClose - n);

		// drawContent scales the flow and level lines by element 0 of these arrays, and drawDetail
		// labels the level pane with elements 0, 1 and 2 of boundsB.
		this.boundsA = makeAxis(maxFlow, minFlow);
		this.boundsB = makeAxis(maxLevel, minLevel);
		// The volume maximum passed is at least 2, so an empty list or all-zero volumes still give
		// a nonzero span.
		super.setTimeAxis(peakVolume < 2L ? 2L : peakVolume, 0L);

		// In portrait the label column is as wide as the price text; in landscape with the info
		// panel shown the chart starts at pageLimit, where onBeforeDraw ends drawRect.
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			this.minX = calcTextWidth();
		} else {
			this.minX = (this.showCurve ? this.pageLimit : (0.0F + calcTextWidth()));
		}
		this.maxX = this.clipRect.right;

		this.offset = (this.goodsInfo.time / 100);
	}

	/**
	 * Picks label positions and texts by security type; the tests run in the order shown, so a
	 * code matching several tests gets the first matching branch.
	 */
	private void drawTimeAxis(Canvas canvas) {
		int i;
		this.setTextSize(this.paint, 10.0F);
		this.paint.setColor(StockUtil.textColor);
		this.paint.setAntiAlias(true);
		this.paint.setTextAlign(Paint.Align.CENTER);

		float midX = (this.minX + this.maxX) / 2.0F;
		// The ascent is negative, so the baseline sits one text ascent below viewBottom, inside
		// the fontHeight strip onBeforeDraw keeps under clipRect.
		float labelY = this.viewBottom - 1.0F - this.paint.ascent();
		float[] labelXs = null;
		String[] labels = null;
		boolean isSzAlt = StockQuote.isHkCode(goodsInfo.code);
		boolean isFund = StockQuote.isFundCode(goodsInfo.code);
		if (isSzAlt) {
			if (StockQuote.marketMode == 1) {
				labelXs = new float[] { this.minX, midX, this.maxX };
				labels = new String[] { "9:30", "12:00 13:30", "16:00" };
			} else if (StockQuote.marketMode == 2) {
				// The split lies 5/11 of the way across: minX 0 and maxX 330 give 150.
				float splitX = 6.0F * this.minX / 11.0F + 5.0F * this.maxX / 11.0F;
				labelXs = new float[] { this.minX, splitX, this.maxX };
				labels = new String[] { "9:30", "12:00 13:00", "16:00" };
			} else {
				// The split lies 5/8 of the way across: minX 0 and maxX 320 give 200.
				float splitX = this.minX * 3.0F / 8.0F + 5.0F * this.maxX / 8.0F;
				labelXs = new float[] { this.minX, splitX, this.maxX };
				labels = new String[] { "10:00", "12:30 14:30", "16:00" };
			}
		} else if (isFund) {
			labelXs = new float[] { this.minX, midX, this.maxX };
			labels = new String[] { "9:15", "11:30 13:00", "15:15" };
		} else if (StockQuote.isWarrant(goodsInfo.code)) {
			// The split label goes at record slot 150 rather than at a fixed fraction of the
			// width.
			float splitX = this.indexToX(150);
			labelXs = new float[] { this.minX, splitX, this.maxX };
			labels = new String[] { "9:00", "11:30 13:30", "15:00" };
		} else if (this.goodsInfo.isStockType()) {
			labelXs = new float[] { this.minX,
					(this.minX * 3.0F + this.maxX) / 4.0F, midX,
					(this.minX + this.maxX * 3.0F) / 4.0F, this.maxX };
			labels = new String[] { "9:30", "10:30", "11:30 13:00",
					"14:00", "15:00" };
			// Widths are summed with no spacing at the 10-unit size set above, so the fallback
			// below applies only when the label texts alone are wider than the chart.
			float labelsWidth = 0.0F;
			for (i = 0; i < labels.length; ++i)
				labelsWidth += this.paint.measureText(labels[i]);
			// fall back to three labels when five do not fit
			if (labelsWidth > this.maxX - this.minX) {
				labelXs = new float[] { this.minX, midX, this.maxX };
				labels = new String[] { "9:30", "11:30 13:00", "15:00" };
			}
		} else if (StockQuote.isBondFund(this.goodsInfo.code)) {
			float splitX = this.indexToX(720);
			labelXs = new float[] { this.minX, splitX, this.maxX };
			labels = new String[] { "7:00", "19:00", "7:00" };
		} else {
			// Without curSet there is no minute count or label text for this branch, so no labels
			// are drawn.
			if (this.curSet == null)
				return;
			float splitX = this.indexToX(this.curSet.getTradingMinutes());
			labelXs = new float[] { this.minX, splitX, this.maxX };
			labels = this.curSet.formatTimes();
		}
		if (labelXs == null)
			return;
		this.paint.setStyle(Paint.Style.FILL);
		// The first label is left-aligned at minX and the last right-aligned at maxX so neither
		// spills past the chart edges; middle labels are centred, and a null text leaves its slot
		// blank.
		for (i = 0; i < labelXs.length; ++i) {
			if (labels[i] != null) {
				if (i == 0) {
					this.paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(labels[i], labelXs[i], labelY,
							this.paint);
				} else if (i == labelXs.length - 1) {
					this.paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(labels[i], labelXs[i], labelY,
							this.paint);
				} else {
					this.paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(labels[i], labelXs[i], labelY,
							this.paint);
				}
			}
		}
	}

	/**
	 * Searches outward from index up to two slots, checking index+i before index-i at each
	 * distance, and returns the first notice found. For index 10 the order is 10, 10, 11, 9, 12,
	 * 8. A negative index gives null, and an index up to two past the end can still reach the last
	 * records.
	 */
	private NoticeEntry findInfoNear(int index) {
		if (index >= 0) {
			for (int i = 0; i < 3; ++i) {
				if ((index + i < this.records.size()) && (index + i >= 0)) {
					PicCurEntry record = (PicCurEntry) this.records
							.elementAt(index + i);
					if (record.notice != null)
						return record.notice;
				}
				if ((index - i < 0) || (index - i >= this.records.size()))
					continue;
				PicCurEntry record = (PicCurEntry) this.records
						.elementAt(index - i);
				if (record.notice == null)
					continue;
				return record.notice;
			}
		}
		return null;
	}

	/**
	 * The prefix depends on scrolling. With a name the title is prefix plus name; without one it
	 * is the code formatted by QuoteCell type -2, or stockSymbol for warrant codes. When goodsInfo
	 * is null the title is left unchanged.
	 */
	@Override
	public final void updateTitle() {
		String prefix = "走势-";
		if (this.scrolling)
			prefix = "分时博弈-";
		if ((this.goodsInfo == null)
				|| (this.goodsInfo.stockName == null || this.goodsInfo.stockName.length() == 0)) {
			if (this.goodsInfo != null) {
				QuoteCell cell = new QuoteCell(this.paint);
				cell.digits = 0;
				cell.market = this.goodsInfo.code;
				cell.threshold = this.goodsInfo.lastClose;
				cell.type = -2;
				cell.value = this.goodsInfo.code;
				String codeText = cell.getText();
				if (this.goodsInfo.isWarrantCode())
					codeText = this.goodsInfo.stockSymbol;
				setTitleText(prefix + codeText);
			}
		} else
			setTitleText(prefix + this.goodsInfo.stockName);
	}

	/**
	 * Scrolling mode clears the shared StockUtil state before the base class navigates home.
	 */
	@Override
	public final boolean goHome() {
		if (this.scrolling)
			StockUtil.clearState();
		return super.goHome();
	}

	/**
	 * Matches what writeRequest writes: 4 (code) + 1 + 1 + 4 (high) + 4 (low) + 4 (volume bits) +
	 * 4 (amount bits) + 4 (inner volume) + 2 (record count) = 28 bytes.
	 */
	@Override
	public final int getRequestLength() {
		return 28;
	}

	@Override
	public final short getDataType() {
		return 21305;
	}

	/**
	 * Binds the subtitle bar and the long-click handler, then attaches the test-area click
	 * listeners through findCurrentSet.
	 */
	@Override
	public final void initView() {
		super.initView();
		this.subtitleBar = ((CSubTitleBar) findView(R.id.cstock_subtitle));
		if (this.subtitleBar != null)
			this.subtitleBar.layoutItems();
		setOnLongClickListener(new CurLongClickListener(this));
		findCurrentSet();
	}

	/**
	 * After the base drawing, walks the records left to right, joining each point to the previous
	 * one; at i == 0 every previous value is set to the current one, so the first segment has zero
	 * length. Per slot it draws the long/short bar, average and price lines, the volume bar, then
	 * in scrolling mode the flow and level lines, and finally any notice marker.
	 */
	@Override
	protected final void drawContent(Canvas canvas) {
		maxX = getRight() - 2;
		super.drawContent(canvas);
		paint.setStyle(Paint.Style.STROKE);
		float prevX = 0.0F;
		float prevPriceY = 0.0F;
		float prevAvgY = 0.0F;
		float prevFlowY = 0.0F;
		float prevLevelY[] = new float[4];
		int prevPrice = 0;
		int count = records.size();
		paint.setAntiAlias(false);
		// A separate anti-aliased 2.5 px paint makes the flow curve thicker and smoother than the
		// other lines, which use the shared paint with anti-aliasing off.
		Paint flowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		flowPaint.setStrokeWidth(2.5f);
		for (int i = 0; i < count && goodsInfo != null; i++) {
			float x = indexToX(i);
			if (i == 0)
				prevX = x;
			PicCurEntry record = (PicCurEntry) records.elementAt(i);
			// Bars are drawn only when position data was decoded and the slot's flag is nonzero;
			// the sign picks the rise or fall colour.
			if (positionMode != 0 && record.flag != 0) {
				if (record.flag >= 0)
					paint.setColor(StockUtil.colorGreater);
				else
					paint.setColor(StockUtil.colorLess);
				// The flag maps linearly from the pane's midline: +10000 reaches minY, -10000
				// reaches maxY. Example: minY 0, maxY 200, flag 5000 gives (0*15000 +
				// 200*5000)/20000 = 50, so the bar runs from 100 up to 50.
				float barEndY = (int) (((long) minY * (record.flag + 10000) + (long) maxY
						* (10000 - record.flag)) / 20000L);
				canvas.drawLine(x, (minY + maxY) / 2.0F, x, barEndY, paint);
			}
			paint.setColor(StockUtil.colorFirstLine);
			float avgY = indexToValue(record.avgPrice);
			if (i == 0)
				prevAvgY = avgY;
			canvas.drawLine(prevX, prevAvgY, x, avgY, paint);
			paint.setColor(StockUtil.colorSecondLine);
			float priceY = indexToValue(record.price);
			if (i == 0)
				prevPriceY = priceY;
			canvas.drawLine(prevX, prevPriceY, x, priceY, paint);
			// The volume bar is coloured by comparing price with the previous slot's price; the
			// first slot compares with priceLevels[2], the value drawDetail labels on the price
			// pane's midline. Zero-volume slots draw no bar, but prevPrice still advances.
			if (record.volume > 0L) {
				int refPrice;
				if (i == 0)
					refPrice = priceLevels[2];
				else
					refPrice = prevPrice;
				if (record.price >= refPrice)
					paint.setColor(StockUtil.colorGreater);
				else
					paint.setColor(StockUtil.colorLess);
				// The bar rises from maxValue, the bottom of the volume pane, to the y that
				// timeToPrice gives for this volume.
				float volumeY = timeToPrice(record.volume);
				canvas.drawLine(x, maxValue, x, volumeY, paint);
			}
			prevPrice = record.price;
			float flowY;
			if (scrolling) {
				flowPaint.setColor(StockUtil.colorCurve);
				long flow = record.netFlow;
				long flowBound = boundsA[0];
				// A zero bound puts the flow on the pane's midline. Otherwise the offset is
				// |flow|/bound of half the pane height, clamped to that half, above the midline
				// for inflow and below for outflow. Example: minY 0, maxY 200, bound 1000, flow
				// -500 gives offset 50 and y 150.
				if (flowBound == 0L) {
					flowY = maxY / 2.0f + minY / 2.0f;
				} else {
					float flowOffset = (maxY - minY) / 2.0F * StockUtil.absLong(flow) / flowBound;
					if (flowOffset < 0.0F)
						flowOffset = 0.0F;
					else if (flowOffset > (maxY - minY) / 2.0F)
						flowOffset = (maxY - minY) / 2.0F;
					if (flow < 0L)
						flowY = maxY / 2.0f + minY / 2.0f + flowOffset;
					else
						flowY = maxY / 2.0f + minY / 2.0f - flowOffset;
				}
				if (i == 0)
					prevFlowY = flowY;
				canvas.drawLine(prevX, prevFlowY, x, flowY, flowPaint);
				// The four level lines share the third pane and the single bound boundsB[0], each
				// with its own colour and its own previous y.
				for (int k = 0; k < 4; k++) {
					paint.setColor(StockUtil.colorIndicators[k]);
					long level = record.levels[k];
					long levelBound = boundsB[0];
					float levelY;
					if (levelBound == 0L) {
						levelY = maxVolume / 2.0f + minVolume / 2.0F;
					} else {
						// The half-height is cast to long before dividing by the bound, so the
						// offset is rounded down to whole pixels.
						float levelOffset = (long) ((maxVolume - minVolume)
								* StockUtil.absLong(level) / 2.0F) / levelBound;
						if (levelOffset < 0.0F)
							levelOffset = 0.0F;
						else if (levelOffset > (maxVolume - minVolume) / 2.0F)
							levelOffset = (maxVolume - minVolume) / 2.0F;
						// Example: minVolume 300, maxVolume 400, bound 1000, level 250 gives
						// (100*250/2) = 12500, divided by 1000 to 12, so the y is 350 - 12 = 338.
						if (level < 0L)
							levelY = maxVolume / 2.0f + minVolume / 2.0f + levelOffset;
						else
							levelY = maxVolume / 2.0f + minVolume / 2.0f - levelOffset;
					}
					if (i == 0)
						prevLevelY[k] = levelY;
					canvas.drawLine(prevX, prevLevelY[k], x, levelY, paint);
					// Unlike the other previous values, which advance at the end of the slot, each
					// level's previous y advances here inside the inner loop.
					prevLevelY[k] = levelY;
				}
			} else {
				// Outside scrolling mode no flow is drawn, and the previous flow y is simply
				// carried forward.
				flowY = prevFlowY;
			}
			// Notice markers sit at the top edge of the chart above their slot.
			if (record.notice != null)
				drawAsterisk(canvas, x, viewTop);
			prevFlowY = flowY;
			prevAvgY = avgY;
			prevPriceY = priceY;
			prevX = x;
		}
		// With no records but a notice on the quote, a marker is still drawn at slot 0; clickAt
		// opens the first notice in that same case.
		if (count == 0 && (goodsInfo.levels == null ? 0 : goodsInfo.levels.length) > 0) {
			drawAsterisk(canvas, indexToX(0), viewTop);
		}
		// The time axis and cursor overlay come after the data so the cursor box is painted on top
		// of the lines.
		this.drawTimeAxis(canvas);
		this.drawOverlay(canvas);
	}

	/**
	 * copyFrom calls this with the source block's parent and scrolling flag. autoSelect false
	 * makes drawDetail draw the vertical time grid and skip the extra horizontal border lines.
	 */
	public final void setBlock(CBlock parent, boolean scroll) {
		this.parentBlock = parent;
		this.scrolling = scroll;
		this.autoSelect = false;
		// Fixes the page at 240 slots; resetState then clears the records and position mode.
		this.pageSize = 240;
		resetState();
	}

	/**
	 * The field order and widths must stay in step with getRequestLength (28 bytes). The mode
	 * bytes echo what the last reply set, and the trailing short tells the server how many records
	 * are already held.
	 */
	@Override
	public final void writeRequest(DataOutputStream dataOut) {
		try {
			dataOut.writeInt(this.goodsInfo.code);
			dataOut.writeByte(this.barMode);
			dataOut.writeByte(this.subMode);
			dataOut.writeInt(this.goodsInfo.dayHigh);
			dataOut.writeInt(this.goodsInfo.dayLow);
			// Volume and amount are sent as the raw bits of their packed form, not as plain
			// numbers.
			dataOut.writeInt(this.goodsInfo.volume.getBits());
			dataOut.writeInt(this.goodsInfo.amountValue.getBits());
			// innerVolume holds the last record's net flow after a reply, truncated here to 32
			// bits.
			dataOut.writeInt((int) this.goodsInfo.innerVolume);
			dataOut.writeShort((short) this.records.size());
		} catch (Exception localException) {
		}
	}

	/**
	 * Re-attaches the test-area listeners after each refresh.
	 */
	@Override
	public final void onRefresh(boolean refresh) {
		super.onRefresh(refresh);
		findCurrentSet();
	}

	/**
	 * Maps a tap to a slot, finds a nearby notice and opens it in a dialog; it returns false in
	 * every case.
	 */
	@Override
	protected final boolean clickAt(float x, float y) {
		int index;
		int noticeCount;
		NoticeEntry notice;
		// The pixel column is offset by scrollOffset so taps index into the full record list
		// rather than only the visible page.
		index = (int) toPixel(x) + scrollOffset;
		noticeCount = goodsInfo.levels == null ? 0 : goodsInfo.levels.length;
		int recordCount;
		if (records != null)
			recordCount = records.size();
		else
			recordCount = 0;
		// Inside the records the search is local; with no records the first notice on the quote is
		// used; past the end the search can only match within two slots of the last record.
		if (index < recordCount) {
			notice = findInfoNear(index);
		} else if (recordCount == 0) {
			if (noticeCount > 0) {
				notice = goodsInfo.levels[0];
			} else {
				notice = null;
			}
		} else if (recordCount > 0) {
			notice = findInfoNear(index);
		} else {
			notice = null;
		}
		// A dialog opens only when a notice was found and a current block exists to act as the
		// host.
		if (notice != null
				&& CStockManager.instance.currentBlock != null) {
			CBlockInfoText infoBlock = new CBlockInfoText(this.getContext());
			int levelCount;

			if (goodsInfo.levels != null) {
				levelCount = goodsInfo.levels.length;
			} else {
				levelCount = 0;
			}
			int k = 0;

			// k becomes the position of the quote notice whose timestamp equals the tapped notice,
			// and stays 0 when none matches, so the dialog starts on that entry.
			if (levelCount > 0) {
				for (int k1 = 0; k1 < levelCount; k1++) {
					if (goodsInfo.levels[k1].timestamp != notice.timestamp) {
						continue;
					}
					k = k1;
					break;
				}
			}

			infoBlock.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			infoBlock.setOrientation(LinearLayout.VERTICAL);
			BlockViews.showAsDialog(infoBlock);
			infoBlock.initItems(parentBlock, goodsInfo.levels, k, "个股新闻");
			infoBlock.currentItem = notice;
			infoBlock.goodsInfo = this.goodsInfo;
			infoBlock.itemTitle = notice.text;
			infoBlock.resetState();
			infoBlock.buildLayout(true);
		}
		return false;
	}

	/**
	 * Reads a reply that starts with the security code; a different code skips parsing, leaves
	 * loaded unchanged and asks for request code 100000. A flags byte then selects optional parts:
	 * 0x04 body present, 0x08 name header, 0x20 one notice, 0x40 no flow data, 0x10 finished, 0x02
	 * reconnect. Any exception ends parsing, but the refresh runnable is still posted and the
	 * method returns true.
	 */
	@Override
	public final boolean readResponse(DataInputStream dataIn,
			HttpSocketThread httpSocketThread) {
		int request = 100000;
		try {
			if (dataIn.readInt() == this.goodsInfo.code) {
				byte flags = dataIn.readByte();
				// A zero flags byte decodes nothing more but still marks the block loaded.
				if (flags != 0) {
					if ((flags & 0x04) != 0) {
						if ((flags & 0x08) != 0) {
							// The header resets barMode to 0, stores the previous close and name,
							// hands the quote to the current block and adds the stock to the
							// recent list.
							this.barMode = 0;
							this.goodsInfo.lastClose = dataIn.readInt();
							this.goodsInfo.stockName = StockUtil.readString(dataIn);
							CStockManager.instance.currentBlock.goodsInfo = this.goodsInfo;
							this.handler.post(new NotifyHisRunnable(this));
							StockUtil.addRecentStock(this.goodsInfo.code,
									this.goodsInfo.stockName, "");
						}
						int noticeCount;
						if ((flags & 0x20) != 0) {
							int rank = dataIn.readInt();
							long timestamp = dataIn.readLong();
							// A notice is built only when both rank and timestamp are nonzero, and
							// it replaces any notices already on the quote; noticeCount drives the
							// attach pass further down.
							if (goodsInfo != null && timestamp != 0L && rank != 0) {
								goodsInfo.levels = new NoticeEntry[1];
								goodsInfo.levels[0] = new NoticeEntry(
										this.goodsInfo.code, timestamp, rank, "", "");
								noticeCount = 1;
							} else {
								noticeCount = 0;
							}
						} else {
							noticeCount = 0;
						}
						// Kept until the next reply: it gates the flow section below and the retry
						// redraw.
						if ((flags & 0x40) != 0)
							fromWidget = true;
						else {
							fromWidget = false;
						}

						// The decoder reads the bit-packed remainder from the same stream, after
						// the fixed-width fields above.
						BitstreamDecoder decoder = new BitstreamDecoder(dataIn);
						// The first bit selects decimalDigits 1 or 10; the high and low reads below
						// are scaled relative to prevClose divided by that scale.
						if (decoder.readBits(1, true) == 0) {
							goodsInfo.decimalDigits = 1;
						} else {
							goodsInfo.decimalDigits = 10;
						}

						// Example: lastClose 12340 at scale 10 gives base 1234 for the high and
						// low reads.
						int prevValue = this.goodsInfo.lastClose / this.goodsInfo.decimalDigits;
						// Each presence bit gates one optional update; a 0 bit keeps the previous
						// dayHigh, dayLow or totals.
						if (decoder.readBits(1, true) == 1) {
							int high = decoder.readValue(BitstreamDecoder.signed3x6x10x14Codes,
									Integer.valueOf(prevValue), false);
							this.goodsInfo.dayHigh = (high * this.goodsInfo.decimalDigits);
						}
						if (decoder.readBits(1, true) == 1) {
							int low = decoder.readValue(BitstreamDecoder.signed3x6x10x14Codes,
									Integer.valueOf(prevValue), false);
							this.goodsInfo.dayLow = (low * this.goodsInfo.decimalDigits);
						}
						// Volume and amount are decoded against the current totals, which are
						// passed to the decoder as the base.
						if (decoder.readBits(1, true) == 1) {
							this.goodsInfo.volume = decoder.readLongValue(
									BitstreamDecoder.quantityCodes, this.goodsInfo.volume);
							this.goodsInfo.amountValue = decoder.readLongValue(
									BitstreamDecoder.signed12x16x24Codes, this.goodsInfo.amountValue);
						}
						// Number of minute records in this reply; zero leaves the list as it is.
						int recordCount = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
						// The position bit is read after the count and before the records, since
						// it decides whether each record carries a flag.
						this.positionMode = (byte) (decoder.readBits(1, true));

						// Times accumulate through StockUtil.addTime from 0, so each record's time
						// builds on the one decoded before it.
						short recordTime = 0;
						int prevFlags = 0;
						int prevYValue = 0;
						int prevXValue = 0;
						// values are delta-encoded against the previous record
						for (int i3 = 0; i3 < recordCount; i3++) {
							PicCurEntry record = new PicCurEntry(this);
							record.time = StockUtil.addTime(recordTime, (short) decoder.readValue(
									BitstreamDecoder.unsigned4Raw18Codes, null, false));
							recordTime = record.time;

							// The first record reads its price without a base and its average
							// against that price; later records decode each value against the same
							// value of the previous record.
							if (i3 == 0) {
								prevXValue = decoder.readValue(BitstreamDecoder.unsigned8x16x24Codes,
										null, false);
								prevYValue = decoder.readValue(BitstreamDecoder.signed4x8x12x16x24Codes,
										Integer.valueOf(prevXValue), false);
							} else {
								prevXValue = decoder.readValue(BitstreamDecoder.signed4x8x12x16x24Codes,
										Integer.valueOf(prevXValue), false);
								prevYValue = decoder.readValue(BitstreamDecoder.signed4x8x12x16x24Codes,
										Integer.valueOf(prevYValue), false);
							}

							// Decoded values are in units of decimalDigits, which is 1 or 10 from the
							// flag bit above; multiplying restores full price units, e.g. 1234 at
							// scale 10 gives 12340.
							record.price = (this.goodsInfo.decimalDigits * prevXValue);
							record.avgPrice = (this.goodsInfo.decimalDigits * prevYValue);

							// Volume is decoded for each record without a base.
							record.volume = decoder.readLongValue(
									BitstreamDecoder.hundreds4x8x12Codes, null).toLong();

							// Flags follow the same pattern: raw on the first record and relative
							// to the previous flag after that.
							if (this.positionMode != 0) {
								if (i3 == 0) {
									record.flag = decoder.readValue(
											BitstreamDecoder.unsigned5x8Raw16Codes, null, false);
								} else {
									record.flag = decoder.readValue(
											BitstreamDecoder.signed8x11x13Codes,
											Integer.valueOf(prevFlags), false);
								}
								prevFlags = record.flag;
							}
							// indexOf relies on PicCurEntry equality, so a record already held for
							// the same key is replaced in place rather than duplicated;
							// incremental updates therefore merge into the existing list.
							int index = this.records.indexOf(record);
							if (index >= 0)
								this.records.setElementAt(record, index);
							else
								this.records.addElement(record);
						}
						// Runs over every record, not only the new ones, so a notice attaches even
						// when the replies arrived earlier.
						if (noticeCount > 0) {
							int count = this.records.size();
							for (int i = 0; i < count; i++) {
								PicCurEntry record = (PicCurEntry) this.records
										.elementAt(i);
								if (this.goodsInfo.levels == null)
									continue;
								for (int i4 = 0; i4 < this.goodsInfo.levels.length; ++i4) {
									NoticeEntry notice = this.goodsInfo.levels[i4];
									// A record takes the first notice whose rank equals its time;
									// the first record also takes one ranked earlier, and the last
									// record one ranked later. Example: records from 930 to 1500
									// and a notice ranked 1505 put the notice on the 1500 record.
									if ((notice.rank != record.time)
											&& ((i != 0) || (notice.rank >= record.time))
											&& ((i != count - 1) || (notice.rank <= record.time)))
										continue;
									record.notice = notice;
									break;
								}
							}
						}

						// The flow section is present only when flag 0x40 was clear.
						if (!this.fromWidget) {
							PackedNumber flow = new PackedNumber();
							PackedNumber[] lastValues = new PackedNumber[4];
							// Flow records have their own count and their own time base starting
							// from 0, separate from the price records above.
							int flowCount = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
							short flowTime = 0;
							for (int i5 = 0; i5 < flowCount; i5++) {
								PicCurEntry record = new PicCurEntry(this);
								record.time = StockUtil.addTime(flowTime, (short) decoder.readValue(
										BitstreamDecoder.unsigned4Raw18Codes, null, false));
								flowTime = record.time;
								// Net flow and each of the four levels are decoded raw on the
								// first flow record and against the previous record's value after
								// that.
								if (i5 == 0) {
									flow = decoder.readLongValue(BitstreamDecoder.signed12x16x24Codes, null);
								} else {
									flow = decoder.readLongValue(BitstreamDecoder.signed12x16x24CodesSecond, flow);
								}
								record.netFlow = flow.toLong();
								for (int i6 = 0; i6 < 4; i6++) {
									PackedNumber value = new PackedNumber();
									if (i5 == 0) {
										value = decoder.readLongValue(BitstreamDecoder.signed12x16x24Codes, null);
										lastValues[i6] = new PackedNumber();
									} else {
										value = decoder.readLongValue(BitstreamDecoder.signed12x16x24CodesSecond,
												lastValues[i6]);
									}
									record.levels[i6] = value.toLong();
									lastValues[i6] = value;
								}
								// A flow record for a minute already held overwrites only netFlow
								// and the levels, keeping price, average and volume; a new minute
								// is appended with only flow data set.
								int index = this.records.indexOf(record);
								if (index >= 0) {
									PicCurEntry existing = (PicCurEntry) this.records.elementAt(index);
									existing.netFlow = record.netFlow;
									for (int i6 = 0; i6 < 4; i6++) {
										existing.levels[i6] = record.levels[i6];
									}
								} else {
									this.records.addElement(record);
								}
							}
						} else if ((this.scrolling)
								&& (this.goodsInfo.isActive)
								&& (retryCount[0] < maxRetries[0])) {
							// When flow data is withheld in scrolling mode for an active stock,
							// one redraw is posted 100 ms later, limited by the shared static
							// counter.
							retryCount[0]++;
							this.handler.postDelayed(new PostInvalidateRunnable(this),
									100L);
						}
						// Scales are rebuilt only after a body was decoded.
						this.updateRange();
					}
					// A finished reply resets subMode to 0 and ends the socket thread; otherwise
					// subMode becomes 1, which the next writeRequest sends back.
					if ((flags & 0x10) != 0) {
						this.subMode = 0;
						httpSocketThread.finished = true;
						request = 100000;
					} else {
						this.subMode = 1;
						// The reconnect bit asks the thread to reconnect and switches the posted
						// request code to 190500.
						if ((flags & 0x02) != 0) {
							httpSocketThread.reconnect = true;
							request = 190500;
						}
						// The last record feeds the quote's latest price and the net flow that
						// writeRequest sends next time.
						PicCurEntry record = null;
						if ((this.records != null) && (this.records.size() > 0))
							record = (PicCurEntry) this.records.lastElement();

						if (record != null) {
							this.offset = record.time;
							this.goodsInfo.newPrice = record.price;
							this.goodsInfo.innerVolume = record.netFlow;
						}
					}
				}
				// Setting loaded here keeps requestData from showing the progress dialog again on
				// later calls.
				this.loaded = true;
			} else {
				// A reply for a different code keeps the default request code.
				request = 100000;
			}
		} catch (Exception e) {
		}
		// Posted from the handler so the refresh runs on the UI thread after each reply, including
		// failed ones.
		this.handler.post(new CurRefreshRunnable(this, request));
		return true;
	}

	/**
	 * Empties the record list in addition to the base class views.
	 */
	@Override
	public final void clearViews() {
		super.clearViews();
		if (this.records != null)
			this.records.removeAllElements();
	}

	/**
	 * Empties the records, clears the position mode and re-attaches the test-area listeners;
	 * setBlock depends on this before copyFrom installs shared records.
	 */
	@Override
	protected final void resetState() {
		super.resetState();
		if (this.records != null)
			this.records.removeAllElements();
		this.positionMode = 0;
		findCurrentSet();
	}

	/**
	 * The item count is the number of minute records held, not the page size.
	 */
	@Override
	protected final int getItemCount() {
		return this.records.size();
	}

	@Override
	public final int getSubType() {
		return 3;
	}

	/**
	 * Looks for a FlagSnapshot under this mode's cache key. On a hit it refreshes the title and
	 * redraws whether or not the codes match, and counts as cached data; the network is then used
	 * only when the checks below call for it.
	 */
	@Override
	public final void requestData() {
		Cache cache = getCache();
		boolean fromCache;
		if (cache != null) {
			Object cached = cache.get(this.getCacheKey(),
					SerializableCodec.getInstance());
			FlagSnapshot flagsnapshot;
			// Anything other than a FlagSnapshot under the key is treated as a miss.
			if (cached != null && cached instanceof FlagSnapshot) {
				flagsnapshot = (FlagSnapshot) cached;
			} else {
				flagsnapshot = null;
			}
			if (flagsnapshot != null) {
				StockQuote stockquote = flagsnapshot.getQuote();
				if (CStockManager.instance != null
						&& CStockManager.instance.currentBlock != null)
					CStockManager.instance.currentBlock.updateStockName(this.goodsInfo);
				// Restored only when the cached quote has the same code. The fields are copied
				// into the existing quote object, which other blocks may still hold, before
				// goodsInfo is switched to the cached object itself.
				if (stockquote != null && stockquote.code == this.goodsInfo.code) {
					this.barMode = flagsnapshot.getKind();
					this.subMode = flagsnapshot.getLevel();
					this.positionMode = flagsnapshot.getState();
					this.goodsInfo.amountValue = stockquote.amountValue;
					this.goodsInfo.volume = stockquote.volume;
					this.goodsInfo.innerVolume = stockquote.innerVolume;
					this.goodsInfo.dayHigh = stockquote.dayHigh;
					this.goodsInfo.dayLow = stockquote.dayLow;
					this.goodsInfo.lastClose = stockquote.lastClose;
					this.goodsInfo.levels = stockquote.levels;
					this.goodsInfo.stockName = stockquote.stockName;
					this.records = flagsnapshot.getItems();
					this.revision = flagsnapshot.revision;
					// From here on this block reads the cached quote, and updateRange rebuilds the
					// scales from the cached records.
					this.goodsInfo = stockquote;
					this.updateRange();
				}
				updateTitle();
				invalidate();
				fromCache = true;
			} else {
				fromCache = false;
			}
		} else {
			fromCache = false;
		}
		// Because && binds tighter than ||, this requests when the pending revision needs a
		// reload, when it is stale and there was no cache hit, or when the current revision needs
		// a reload.
		if (needsReload(this.pendingRevision) || isStale(this.pendingRevision)
				&& !fromCache || needsReload(this.revision))
			super.requestData();
		// The first load with no cached data shows a progress dialog and requests data; this runs
		// separately from the check above.
		if (!this.loaded && !fromCache) {
			if (this.progressDialog == null)
				createProgressDialog();
			this.progressDialog.setMessage("正在请求数据...");
			this.progressDialog.show();
			super.requestData();
		}
	}

	/**
	 * Resets the base title text before updateTitle adds the prefix and name, then starts the data
	 * request.
	 */
	@Override
	public final void loadData() {
		this.titleText = "走势";
		updateTitle();
		requestData();
	}

	@Override
	protected final void setTimeAxis(long max, long min) {
		super.setTimeAxis(max, min);
	}

	/**
	 * With the cursor on a record, draws a vertical cursor line through every pane and a readout
	 * box of time, price, average, change, volume and the optional rows; with no cursor it clears
	 * the cursor flag on the money chart view.
	 */
	@Override
	protected final void drawOverlay(Canvas canvas) {
		int size = records.size();
		// The cursor must point at a held record; any other index takes the else branch.
		if (cursorIndex >= 0 && cursorIndex < size) {
			PicCurEntry picDataKey = (PicCurEntry) this.records.elementAt(cursorIndex);
			float x = indexToX(cursorIndex);
			paint.setColor(StockUtil.colorCursor);
			paint.setAntiAlias(false);
			canvas.drawLine(x, minY, x, maxY, paint);
			canvas.drawLine(x, minValue, x, maxValue, paint);
			canvas.drawLine(x, minVolume, x, maxVolume, paint);
			hasCursor = true;

			// Five base rows, one more when position data exists and one more in scrolling mode;
			// this count sizes the box height.
			int rows = 5;
			if (positionMode != 0) {
				rows = 6;
			}
			if (scrolling) {
				rows++;
			}
			// The box is the label column's width plus 24 px; it goes on the right edge for slots
			// below 120 and at minX otherwise.
			float boxW = minX - clipRect.left + 24f;
			float boxL;
			// keep the box away from the cursor
			if (cursorIndex < 120) {
				boxL = getRight() - boxW - 1f;
			} else {
				boxL = minX;
			}

			float boxT = minY + 1;
			setTextSize(paint, 14f);
			// XOR with 0x3f000000 changes only the alpha bits: an opaque 0xFF alpha becomes 0xC0,
			// so the fill is partly see-through.
			paint.setColor(StockUtil.colorCursorFill ^ 0x3f000000);
			paint.setStyle(Paint.Style.FILL);

			// Each row takes two text ascents, one for the label and one for its value.
			canvas.drawRoundRect(new RectF(boxL, boxT - 1, boxL + boxW, boxT - 1 + -paint.ascent() * 2.0F * rows),
					5f,
					5f,
					paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(StockUtil.colorCursor ^ 0x3f000000);
			canvas.drawRoundRect(new RectF(boxL + 1, boxT, boxL + boxW - 1, rows * (-paint.ascent() * 2.0F) + boxT),
					5f,
					5f,
					paint);
			// The ascent is negative, so subtracting it moves the baseline down by one line
			// height.
			float itemTop = boxT - (paint.ascent() - 6);

			paint.setAntiAlias(true);
			StockUtil.drawTextAt(canvas, "时间", boxL + 2, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, 14f, paint);
			itemTop -= paint.ascent() + 1;
			int time = picDataKey.time;

			// Bond-fund times are shifted by 7 hours and wrapped past 2400: a stored 1800 becomes
			// 2500, then 100, shown as 1:00, which matches the axis starting at 7:00.
			if (StockQuote.isBondFund(goodsInfo.code)) {
				time += 700;
				time = (short) time;
				if (time > 2400) {
					time -= 2400;
					time = (short) time;
				}
			}
			// The time is right-aligned at the box's inner right edge, on the line under its
			// label.
			StockUtil.drawTextAt(canvas, getPageLabel(time), boxL + boxW - 1, itemTop, Paint.Align.RIGHT, StockUtil.colorCursor, 14f, paint);
			itemTop -= paint.ascent() + 1;
			QuoteCell tp = new QuoteCell(paint);
			tp.digits = 14;
			tp.market = goodsInfo.code;
			tp.threshold = goodsInfo.lastClose;
			tp.type = 0;

			StockUtil.drawTextAt(canvas, "价格", boxL + 2, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, 14f, paint);
			itemTop -= paint.ascent() - 1;
			tp.value = picDataKey.price;
			tp.draw(canvas, boxL + boxW - 1, itemTop, Paint.Align.RIGHT);
			itemTop -= paint.ascent() + 1;
			StockUtil.drawTextAt(canvas, "均价", boxL + 2, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, 14f, paint);
			itemTop -= paint.ascent() + 1;
			tp.value = picDataKey.avgPrice;
			tp.draw(canvas, boxL + boxW - 1, itemTop, Paint.Align.RIGHT);
			itemTop -= paint.ascent() + 1;
			StockUtil.drawTextAt(canvas, "涨跌幅", boxL + 2, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, 14f, paint);
			itemTop -= paint.ascent() + 1;
			tp.type = 42;
			if (tp.threshold > 0) {
				// The change is in hundredths of a percent, rounded half away from zero: price
				// 1003 against close 1001 gives 19.98, plus 0.5, truncated to 20. A close of 0 or
				// less shows 0.
				float change = 10000F * (picDataKey.price - tp.threshold) / tp.threshold;
				if (change < 0.0F)
					change -= 0.5F;
				else if (change > 0.0F)
					change += 0.5F;
				tp.value = (int) change;
			} else {
				tp.value = 0L;
			}
			tp.draw(canvas, boxL + boxW - 1, itemTop, Paint.Align.RIGHT);
			itemTop -= paint.ascent() + 1;
			StockUtil.drawTextAt(canvas, "成交", boxL + 2, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, 14f, paint);
			itemTop -= paint.ascent() + 1;
			tp.type = 5;
			tp.value = picDataKey.volume;
			tp.draw(canvas, boxL + boxW - 1, itemTop, Paint.Align.RIGHT);
			// The long/short row is drawn only when positionMode is exactly 1, although any
			// nonzero mode adds a row to the box height.
			if (positionMode == 1) {
				itemTop -= paint.ascent() + 1;
				StockUtil.drawTextAt(canvas, "多空", boxL + 2, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, 14f, paint);
				itemTop -= paint.ascent() + 1;
				tp.type = 1004;
				tp.value = picDataKey.flag;
				tp.draw(canvas, boxL + boxW - 1, itemTop, Paint.Align.RIGHT);
			}

			// The net-flow row appears only in scrolling mode, matching the extra row counted
			// above.
			if (scrolling) {
				itemTop -= paint.ascent() + 1;
				StockUtil.drawTextAt(canvas, "净流", boxL + 2, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, 14f, paint);
				itemTop -= paint.ascent() + 1;
				tp.type = -105;
				tp.value = picDataKey.netFlow;
				tp.draw(canvas, boxL + boxW - 1, itemTop, Paint.Align.RIGHT);
			}
		} else {
			// Only the view found by this id is cleared; this block's own hasCursor is not changed
			// in this branch.
			CBlockPicCur moneyPic = (CBlockPicCur) findView(R.id.c_flipperpiccurmoney);
			if (moneyPic != null) {
				moneyPic.hasCursor = false;
			}
		}
	}

	/**
	 * Copies from another CBlockPicCur only when the base copy succeeds.
	 */
	@Override
	public final boolean copyFrom(CBlock block) {
		boolean copied = false;
		// setBlock must run before the records are taken, because its resetState empties this
		// block's list; doing it afterwards would empty the source's list, which both blocks then
		// share.
		if ((block instanceof CBlockPicCur) && super.copyFrom(block)) {
			setBlock(block.parentBlock,
					((CBlockPicCur) block).scrolling);
			// The Vector is shared by reference, so records decoded later by either block show up
			// in both.
			this.records = ((CBlockPicCur) block).records;
			this.cursorIndex = ((CBlockPicCur) block).cursorIndex;
			this.showCurve = ((CBlockPicCur) block).showCurve;
			copied = true;
		}
		return copied;
	}

	/**
	 * A switch is allowed only into the mode this block is already in.
	 */
	@Override
	protected final boolean canSwitch(boolean isFs) {
		return isFs == this.scrolling;
	}

	/**
	 * Measures text heights, sizes the info panel, places drawRect and clipRect by orientation,
	 * and splits clipRect into two panes, or three in scrolling mode. Here viewRight holds the
	 * 13-unit line height and viewLeft the info panel height.
	 */
	@Override
	protected final void onBeforeDraw() {
		int bottom = 0;
		this.setTextSize(paint, 10.0f);
		// The 10-unit line height is kept as fontHeight and reserved under the chart for time
		// labels.
		this.fontHeight = this.paint.getFontMetrics().bottom
				- this.paint.getFontMetrics().top;

		this.setTextSize(this.paint, 13.0f);
		this.viewRight = (this.paint.getFontMetrics().bottom - this.paint
				.getFontMetrics().top);

		this.setTextSize(this.paint, StockUtil.textSize * 2);
		int flagTextHeight = (int) (this.paint.getFontMetrics().bottom - this.paint
				.getFontMetrics().top + this.viewRight);

		// The panel height is the top padding plus two 13-unit lines plus StockUtil.topPadding,
		// raised if needed to fit one line of the large price font plus one 13-unit line.
		this.viewLeft = (getPaddingTop() + this.viewRight * 2.0F + StockUtil.topPadding);

		if (this.viewLeft < flagTextHeight) {
			this.viewLeft = flagTextHeight;
		}

		// The panel never drops below minHeight, and a height at or above it resets minHeight to
		// half of itself. Example: a first height of 80 sets minHeight to 40; a later computed
		// height of 30 is raised to 40.
		if (this.viewLeft < minHeight) {
			this.viewLeft = minHeight;
		} else {
			this.minHeight = (this.viewLeft / 2.0F);
		}
		int left;
		int right;
		int top;
		// In portrait the panel spans the width above the chart; when hidden, drawRect is empty
		// and the chart starts at row 1.
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			// info panel above the chart
			if (this.showCurve) {
				left = getPaddingLeft();
				right = getRight() - 1;
				top = getPaddingTop() + 1;
				bottom = (int) viewLeft + top + 1;
			} else {
				top = 0;
				right = 0;
				left = 0;
			}
			// bottom keeps its initial 0 when the panel is hidden, which gives an empty rectangle.
			this.drawRect.set(left, top, right, bottom);
			int clipLeft = getPaddingLeft();
			int clipRight = getRight() - 1;
			int clipTop = drawRect.bottom + 1;
			// The chart ends fontHeight plus one pixel above the bottom padding, leaving room for
			// drawTimeAxis.
			int clipBottom = getBottom() - getPaddingBottom() - (int) fontHeight - 1;
			this.clipRect.set(clipLeft, clipTop, clipRight, clipBottom);
		} else {
			// info panel left of the chart
			if (showCurve) {
				left = getPaddingLeft();
				right = pageLimit - 1;
				top = getPaddingTop() + 1;
				bottom = getBottom() - getPaddingBottom() - (int) fontHeight - 1;
			} else {
				top = 0;
				right = 0;
				left = 0;
			}
			drawRect.set(left, top, right, bottom);
			// In landscape the chart starts where the panel ends, at pageLimit - 1, or at 0 when
			// the panel is hidden.
			int clipLeft = drawRect.right;
			int clipTop = getPaddingTop() + 1;
			int clipRight = getRight() - 1;
			int clipBottom = getBottom() - getPaddingBottom() - (int) fontHeight - 1;
			this.clipRect.set(clipLeft, clipTop, clipRight, clipBottom);
		}
		this.viewTop = this.clipRect.top;
		this.viewBottom = this.clipRect.bottom;
		// Without scrolling, price takes the top two thirds and volume the rest. Example: viewTop
		// 0, viewBottom 300 gives price 1 to 199 and volume 201 to 300.
		if (!this.scrolling) {
			float priceBottom = (this.viewTop + this.viewBottom * 2.0F) / 3.0F;
			this.minY = (this.viewTop + 1.0F);
			this.maxY = (priceBottom - 1.0F);
			this.minValue = (priceBottom + 1.0F);
			this.maxValue = this.viewBottom;
		} else {
			// In scrolling mode the height minus one text line is cut into 8 units: 4 for price, 2
			// for volume and the rest for levels below a text gap. Example: viewTop 0, viewBottom
			// 420, viewRight 20 gives price 1 to 199, volume 200 to 299 and levels 320 to 420.
			float rowUnit = (this.viewBottom - this.viewTop - this.viewRight) / 8.0F;
			this.minY = (this.viewTop + 1.0F);
			this.maxY = (this.viewTop + 4.0F * rowUnit - 1.0F);
			this.minValue = (this.maxY + 1.0F);
			this.maxValue = (rowUnit * 2.0F + this.minValue - 1.0F);
			this.minVolume = (int) (this.maxValue + this.viewRight + 1.0F);
			this.maxVolume = ((int) this.viewBottom);
		}
	}

	/**
	 * Stopping flips the test area's visibility rather than hiding it, so repeated calls
	 * alternate.
	 */
	@Override
	public final void onStop() {
		toggleTestArea();
	}

	/**
	 * Flips the test area between visible and gone and sets the toggle button's top icon to match;
	 * does nothing when the area is absent.
	 */
	protected final void toggleTestArea() {
		ViewGroup testArea = (ViewGroup) findView(R.id.testpricearea_pic);
		if (testArea == null)
			return;
		testArea
				.setVisibility(testArea.getVisibility() == View.GONE ? View.VISIBLE
						: View.GONE);
		// The toggle button is looked up among the area's siblings, through its parent.
		ViewGroup parent = (ViewGroup) testArea.getParent();
		if (parent != null) {
			TextView toggleButton = (TextView) parent
					.findViewById(R.id.e_upanddown_area_btn);
			if (toggleButton != null)
				toggleButton
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								testArea.getVisibility() == View.GONE ? R.drawable.expanddown
										: R.drawable.expandup, 0, 0);
		}

		if (StockUtil.quoteMode == StockUtil.quoteModeCollapsed && testArea.getVisibility() == View.GONE) {
		}
		// Redraws so the chart reflects the changed layout.
		invalidate();
	}

	@Override
	public final boolean isOpenTimeEnabled() {
		return true;
	}

	/**
	 * Rebuilds the scales, then draws the frame, grid and scale labels, the info panel for the
	 * cursor record or the latest one, and in scrolling mode the level legend and level scale
	 * labels.
	 */
	@Override
	protected final void drawDetail(Canvas canvas) {
		updateRange();
		QuoteCell tp = new QuoteCell(paint);
		tp.digits = 13;
		tp.market = this.goodsInfo.code;
		tp.threshold = this.goodsInfo.lastClose;
		// Scale labels are right-aligned one pixel left of the chart, inside the label column.
		float xl = minX - 1.0F;
		float xLeft = clipRect.left;
		float xRight = clipRect.right;
		float bl = minX;

		paint.setColor(StockUtil.gridColor);
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(clipRect, paint);

		if (autoSelect) {
			canvas.drawLine(xLeft, minY - 1.0F, xRight - 1.0F, minY - 1.0F, paint);
			canvas.drawLine(xLeft, 1.0F + maxY, xRight - 1.0F, 1.0F + maxY, paint);
		}
		canvas.drawLine(bl, minY, bl, maxY, paint);

		float midY = (minY + maxY) / 2.0F;
		canvas.drawLine(bl, midY, xRight - 1.0F, midY, paint);
		if (maxValue > minValue) {
			canvas.drawLine(xLeft, minValue - 1.0F, xRight - 1.0F, minValue - 1.0F, paint);
			canvas.drawLine(bl, minValue, bl, maxValue, paint);
		}

		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.setTextSize(this.paint, 13.0f);
		// Price labels go top to bottom from priceLevels[0] to priceLevels[4], with [2] on the
		// midline and [1] and [3] on the dashed quarter lines.
		tp.type = 2;
		tp.value = this.priceLevels[0];
		Paint.Align rightAlign = Paint.Align.RIGHT;
		tp.draw(canvas, xl, minY - this.paint.ascent(), rightAlign);

		tp.value = this.priceLevels[4];
		tp.draw(canvas, xl, maxY, rightAlign);
		tp.value = this.priceLevels[2];
		tp.draw(canvas, xl, midY - this.paint.ascent() / 2.0F, rightAlign);
		// Quarter lines sit at 1/4 and 3/4 of the price pane's height; flags are reset to 0 before
		// each dash so grid strokes are not anti-aliased.
		float gridPos = (minY * 3.0F + maxY) / 4.0F;
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		tp.value = this.priceLevels[1];
		tp.draw(canvas, xl, gridPos - this.paint.ascent() / 2.0F, rightAlign);
		paint.setFlags(0);
		paint.setColor(StockUtil.gridColor);
		drawDashLine(canvas, bl, gridPos, xRight, gridPos);
		gridPos = (minY + maxY * 3.0F) / 4.0F;
		tp.value = this.priceLevels[3];
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		tp.draw(canvas, xl, gridPos - this.paint.ascent() / 2.0F, rightAlign);
		paint.setFlags(0);
		paint.setColor(StockUtil.gridColor);
		drawDashLine(canvas, bl, gridPos, xRight, gridPos);

		paint.setFlags(0);
		paint.setColor(StockUtil.gridColor);
		// The third pane gets its border lines, a dashed midline and the left axis only in
		// scrolling mode.
		if (scrolling && maxVolume > minVolume) {
			canvas.drawLine(xLeft, minVolume - viewRight, xRight, minVolume - viewRight, paint);
			canvas.drawLine(xLeft, minVolume, xRight - 1.0F, minVolume, paint);
			gridPos = (minVolume + maxVolume) / 2.0F;
			drawDashLine(canvas, bl, gridPos, xRight, gridPos);
			canvas.drawLine(bl, minVolume, bl, maxVolume, paint);
		}

		// The vertical time grid (a solid centre line and dashed quarter lines) is drawn only
		// while autoSelect is false, which setBlock sets.
		if (!autoSelect) {
			gridPos = (bl + xRight) / 2.0F;
			canvas.drawLine(gridPos, minY, gridPos, maxValue, paint);
			if (scrolling) {
				canvas.drawLine(gridPos, minVolume, gridPos, maxVolume, paint);
			}
			gridPos = (bl * 3.0F + xRight) / 4.0F;
			drawDashLine(canvas, gridPos, minY, gridPos, maxValue);
			if (scrolling)
				drawDashLine(canvas, gridPos, minVolume, gridPos, maxVolume);
			gridPos = (bl + 3.0F * xRight) / 4.0F;
			drawDashLine(canvas, gridPos, minY, gridPos, maxValue);
			if (scrolling)
				drawDashLine(canvas, gridPos, minVolume, gridPos, maxVolume);
		}

		// Volume labels use timeAxis[0] at the top and timeAxis[2] at the bottom; the midline and
		// timeAxis[1] appear only with autoScroll.
		if (maxValue > minValue) {
			tp.type = this.textStyle;
			if (this.autoSelect && this.textStyle == 5) {
				tp.market = 1;
			}
			tp.value = this.timeAxis[0];
			paint.setAntiAlias(true);
			tp.draw(canvas, xl, minValue - paint.ascent(), Paint.Align.RIGHT);
			tp.value = this.timeAxis[2];
			tp.draw(canvas, xl, maxValue, Paint.Align.RIGHT);
			if (autoScroll) {
				float volumeMidY = (minValue + maxValue) / 2.0F;
				paint.setAntiAlias(false);
				paint.setColor(StockUtil.gridColor);
				drawDashLine(canvas, bl, volumeMidY, xRight, volumeMidY);
				tp.value = timeAxis[1];
				paint.setAntiAlias(true);
				tp.draw(canvas, xl, volumeMidY - paint.ascent() / 2.0F, Paint.Align.RIGHT);
			}
		}
		// The portrait panel is split into thirds: the large price, change and percent on the
		// left, volume figures in the middle, average and time on the right.
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			overlayMode = 0;
			paint.setAntiAlias(true);
			this.setTextSize(this.paint, 13.0f);
			Rect rect = drawRect;
			if (rect.width() != 0 && rect.height() != 0) {
				// third is an absolute x (left edge plus a third of the width), and the positions
				// below are fractions and multiples of it.
				int third = rect.left + rect.width() / 3;
				float rowGap = (rect.height() - -paint.ascent() * 2.0F - StockUtil.topPadding) / 3.0F;
				if (scrolling) {
					rowGap = (rect.height() - -paint.ascent() * 2.0F - StockUtil.topPadding) / 4.0F;
				}
				float cursorTop = rect.top + StockUtil.topPadding;

				int recordCount = this.records.size();
				// A negative cursor, one before scrollOffset, or one equal to the count falls back
				// to the last record, so with no cursor the panel shows the latest minute.
				if (recordCount > 0 && cursorIndex <= recordCount) {
					PicCurEntry item = null;
					if (cursorIndex >= scrollOffset && cursorIndex < recordCount) {
						recordCount--;
						item = (PicCurEntry) records.elementAt(cursorIndex);
					} else if (recordCount > 0) {
						recordCount--;
						item = (PicCurEntry) records.elementAt(recordCount);
					}

					QuoteCell tp2 = new QuoteCell(paint);
					tp2.digits = 13;
					setTextSize(paint, tp2.digits);
					tp2.market = goodsInfo.code;
					tp2.type = 0;
					tp2.threshold = goodsInfo.lastClose;
					// A record with no positive average is replaced by a blank entry, and a zero
					// threshold makes the percent branch below output 0.
					if (item.avgPrice <= 0) {
						item = new PicCurEntry(this);
						tp2.threshold = 0;
					}
					tp2.type = 2;
					tp2.value = item.price;
					// The price font is twice the base text size minus 3, set in bold only for the
					// price.
					tp2.digits = StockUtil.textSize * 2 - 3;
					setTextSize(paint, tp2.digits);
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					float priceHeight = -paint.ascent();
					tp2.draw(canvas, third / 2 + 10, cursorTop - paint.ascent(), Paint.Align.CENTER);
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					tp2.type = 41;
					tp2.value = item.price - tp2.threshold;
					tp2.digits = 13;
					tp2.draw(canvas, third / 2 - 5, priceHeight + cursorTop + viewRight + 5.0F, Paint.Align.RIGHT);
					tp2.type = 42;
					// Percent in hundredths, rounded half away from zero with integer steps: price
					// 1034 against 1000 gives 3400 + 5 = 3405, divided by 10 to 340; price 997
					// gives -305 divided by 10 to -30.
					if (tp2.threshold > 0) {
						if (item.price - tp2.threshold > 0)
							tp2.value = (int) (100000L * (item.price - tp2.threshold) / tp2.threshold + 5L) / 10;
						else if (item.price - tp2.threshold < 0)
							tp2.value = (int) (100000L * (item.price - tp2.threshold) / tp2.threshold - 5L) / 10;
						else
							tp2.value = (int) (10000L * (item.price - tp2.threshold) / tp2.threshold);
					} else {
						tp2.value = 0L;
					}
					tp2.draw(canvas, third / 2 + 5, priceHeight + cursorTop + viewRight + 5.0F, Paint.Align.LEFT);
					// third*5/4 is computed in integers before becoming a float.
					float labelX = third * 5 / 4;
					float itemTop = cursorTop - paint.ascent();
					tp2.type = 5;
					tp2.value = item.volume;
					StockUtil.drawTextAt(canvas, "成交: ", labelX, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, tp2.digits, paint);
					tp2.draw(canvas, third * 2 + 10, itemTop, Paint.Align.RIGHT);

					// Rows are separated by the font height plus rowGap, which spreads the panel's
					// spare height over three gaps, or four in scrolling mode.
					itemTop = itemTop - paint.ascent() + rowGap;
					tp2.type = 5;
					StockUtil.drawTextAt(canvas, "总手: ", labelX, itemTop, Paint.Align.LEFT, StockUtil.colorCursor, 13f, paint);
					tp2.value = goodsInfo.volume.toLong();
					tp2.draw(canvas, third * 2 + 10, itemTop, Paint.Align.RIGHT);

					if (scrolling) {
						float flowTop = itemTop - paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "资金净流:",
								labelX, flowTop, Paint.Align.LEFT, StockUtil.colorNetFlow, 13f, paint);
						tp2.type = -105;
						tp2.value = item.netFlow;
						tp2.draw(canvas, third * 2, flowTop, Paint.Align.LEFT);
					}

					// The right column starts a quarter of a third past the two-thirds mark;
					// values are right-aligned to the view's right edge.
					float rightX = third * 2 + third / 4 + 10;
					float rightTop = cursorTop - paint.ascent();
					tp2.type = 39;
					StockUtil.drawTextAt(canvas, "均: ", rightX, rightTop, Paint.Align.LEFT, StockUtil.colorCursor, 13f, paint);
					tp2.value = item.avgPrice;
					tp2.draw(canvas, getRight(), rightTop, Paint.Align.RIGHT);
					rightTop = rightTop - paint.ascent() + rowGap;
					StockUtil.drawTextAt(canvas, "时: ", rightX, rightTop, Paint.Align.LEFT, StockUtil.colorCursor, 13f, paint);

					// The modulo keeps four digits before formatting: 1305 is shown as 13:05.
					StockUtil.drawTextAt(canvas, getPageLabel(item.time % 10000), getRight(),
							rightTop, Paint.Align.RIGHT, StockUtil.colorCursor, 13f, paint);
				}
			}
		} else {
			// The landscape panel stacks the bold price centred at the top, then the change and
			// percent, volume, total, average, time and, in scrolling mode, net flow.
			paint.setAntiAlias(true);
			this.setTextSize(this.paint, 13.0f);
			Rect rect = drawRect;
			if (rect.width() != 0 && rect.height() != 0) {
				int recordCount = this.records.size();
				if (recordCount > 0 && cursorIndex <= recordCount) {
					PicCurEntry item = null;
					if (cursorIndex >= scrollOffset && cursorIndex < recordCount) {
						recordCount--;
						item = (PicCurEntry) records.elementAt(cursorIndex);
					} else if (recordCount > 0) {
						recordCount--;
						item = (PicCurEntry) records.elementAt(recordCount);
					}

					QuoteCell tp2 = new QuoteCell(paint);
					tp2.digits = 13;
					setTextSize(paint, tp2.digits);
					tp2.market = goodsInfo.code;
					tp2.type = 0;
					tp2.threshold = goodsInfo.lastClose;
					if (item.avgPrice <= 0) {
						item = new PicCurEntry(this);
						tp2.threshold = 0;
					}
					tp2.type = 2;
					tp2.value = item.price;
					tp2.digits = 23;
					setTextSize(paint, tp2.digits);
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					float priceHeight = -paint.ascent();
					float top = rect.top + StockUtil.topPadding;
					tp2.draw(canvas, rect.left + rect.width() / 2, top - paint.ascent(), Paint.Align.CENTER);

					tp2.digits = 13;
					setTextSize(paint, tp2.digits);
					tp2.market = goodsInfo.code;
					tp2.type = 0;
					tp2.threshold = goodsInfo.lastClose;
					// Spare height after the price and five text lines is split into 6 gaps, or 7
					// when scrolling adds a sixth line.
					float rowGap = (rect.height() - priceHeight - -paint.ascent() * 5.0F - StockUtil.topPadding) / 6.0F;
					if (scrolling) {
						rowGap = (rect.height() - priceHeight - -paint.ascent() * 6.0F - StockUtil.topPadding) / 7.0F;
					}
					float rowY = priceHeight + top + rowGap - paint.ascent();
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					tp2.type = 41;
					tp2.value = item.price - tp2.threshold;
					tp2.digits = 13;
					tp2.draw(canvas, rect.left + rect.width() / 2 - 10, rowY, Paint.Align.RIGHT);
					tp2.type = 42;
					if (tp2.threshold > 0) {
						if (item.price - tp2.threshold > 0)
							tp2.value = (int) (100000L * (item.price - tp2.threshold) / tp2.threshold + 5L) / 10;
						else if (item.price - tp2.threshold < 0)
							tp2.value = (int) (100000L * (item.price - tp2.threshold) / tp2.threshold - 5L) / 10;
						else
							tp2.value = (int) (10000L * (item.price - tp2.threshold) / tp2.threshold);
					} else {
						tp2.value = 0L;
					}
					tp2.draw(canvas, rect.left + rect.width() / 2 + 5, rowY, Paint.Align.LEFT);

					// Labels are right-aligned just left of centre and values left-aligned 5 px to
					// the right of that point.
					float labelX = rect.width() / 2 + rect.left - 10;
					rowY = rowY - paint.ascent() + rowGap;
					tp2.type = 5;
					tp2.value = item.volume;
					StockUtil.drawTextAt(canvas, "成交:", labelX, rowY, Paint.Align.RIGHT, StockUtil.colorCursor, tp2.digits, paint);
					tp2.draw(canvas, 5F + labelX, rowY, Paint.Align.LEFT);

					rowY = rowY - paint.ascent() + rowGap;
					tp2.type = 5;
					StockUtil.drawTextAt(canvas, "总手:", labelX, rowY, Paint.Align.RIGHT, StockUtil.colorCursor, 13f, paint);
					tp2.value = goodsInfo.volume.toLong();
					tp2.draw(canvas, 5F + labelX, rowY, Paint.Align.LEFT);

					rowY = rowY - paint.ascent() + rowGap;
					tp2.type = 39;
					StockUtil.drawTextAt(canvas, "均价:", labelX, rowY, Paint.Align.RIGHT, StockUtil.colorCursor, 13f, paint);
					tp2.value = item.avgPrice;
					tp2.draw(canvas, 5F + labelX, rowY, Paint.Align.LEFT);

					rowY = rowY - paint.ascent() + rowGap;
					StockUtil.drawTextAt(canvas, "时间:", labelX, rowY, Paint.Align.RIGHT, StockUtil.colorCursor, 13f, paint);
					StockUtil.drawTextAt(canvas, getPageLabel(item.time % 10000), labelX + 5F, rowY, Paint.Align.LEFT, StockUtil.colorCursor, 13f, paint);
					if (scrolling) {
						rowY = rowY - paint.ascent() + rowGap;
						StockUtil.drawTextAt(canvas, "净流:", labelX, rowY, Paint.Align.RIGHT, StockUtil.colorNetFlow, 13f, paint);
						tp2.type = -105;
						tp2.value = item.netFlow;
						tp2.draw(canvas, 5F + labelX, rowY, Paint.Align.LEFT);
					}
				}
			}
		}
		// The legend shows the four level values for the cursor record, or the last record when
		// the cursor is off the list.
		int size = records.size();
		if (scrolling && size > 0) {
			PicCurEntry curDataKey = cursorIndex >= 0 && cursorIndex < size
					? (PicCurEntry) records.elementAt(cursorIndex)
					: (PicCurEntry) records.elementAt(records.size() - 1);
			tp.digits = 13;
			tp.market = goodsInfo.code;
			tp.threshold = goodsInfo.lastClose;
			tp.type = 0;
			float dx = xLeft + 2.0F;
			for (int k1 = 0; k1 < 4; k1++) {
				tp.type = -104;
				tp.value = curDataKey.levels[k1];
				String labelText = k1 == 0 ? "超=" : k1 == 1 ? "大=" : k1 == 2 ? "中=" : "散=";
				labelText = labelText + tp.getText();
				// Each label starts where the previous one ended, since dx grows by the value
				// drawTextAt returns.
				dx += StockUtil.drawTextAt(canvas, labelText + "  ", dx, minVolume - 3F,
						Paint.Align.LEFT, StockUtil.colorIndicators[k1], 13f, paint);
			}
		}
		// Level scale labels are boundsB[0] at the top, boundsB[2] at the bottom and boundsB[1] in
		// the middle.
		if (maxVolume > minVolume && scrolling) {
			tp.type = -104;
			tp.value = boundsB[0];
			tp.draw(canvas, xl, minVolume - paint.ascent(), Paint.Align.RIGHT);
			tp.value = boundsB[2];
			tp.draw(canvas, xl, maxVolume, Paint.Align.RIGHT);
			// The middle label's baseline is lowered by half a text line so it sits on the pane's
			// midline.
			gridPos = (minVolume + maxVolume + viewRight) / 2.0F;
			tp.value = boundsB[1];
			tp.draw(canvas, xl, gridPos, Paint.Align.RIGHT);
		}
	}

	/**
	 * Hands a chosen quote to the current block when that block is a CBlockGoods: copies this
	 * block's goods type in the three cases tested, then reloads the block from a fresh quote
	 * holding only code and name.
	 */
	@Override
	protected final void pushStockToBlock(StockQuote stockquote) {
		CBlock cblock = CStockManager.instance.currentBlock;
		if (cblock != null && stockquote != null && (cblock instanceof CBlockGoods)) {
			// For goodsType -14 the name is set to fixed text instead of this block's
			// goodsTypeName.
			if (stockquote.isYear2001To2003()) {
				((CBlockGoods) cblock).goodsType = this.goodsType;
				((CBlockGoods) cblock).goodsTypeName = this.goodsTypeName;
			} else if (this.goodsType > 0) {
				((CBlockGoods) cblock).goodsType = this.goodsType;
				((CBlockGoods) cblock).goodsTypeName = this.goodsTypeName;
			} else if (this.goodsType == -14) {
				((CBlockGoods) cblock).goodsType = this.goodsType;
				((CBlockGoods) cblock).goodsTypeName = "创业板";
			}

			// Fund and HK codes turn off this block's scrolling mode.
			if ((StockQuote.isFundCode(stockquote.code)
					|| StockQuote.isHkCode(stockquote.code)) && this.scrolling) {
				scrolling = false;
			}
			// Clearing loaded before loadData makes the block show the progress dialog and request
			// data again.
			cblock.onDataChanged(new StockQuote(stockquote.code, stockquote.stockName));
			cblock.loaded = false;
			cblock.goHome();
			cblock.loadData();
		}
	}

	/**
	 * Does nothing; the grid drawn by drawDetail depends on autoSelect and scrolling instead.
	 */
	@Override
	protected final void setGridShown(boolean visible) {
	}

	/**
	 * Attaches a refresh listener to the test area and a reload listener to the toggle button
	 * beside it; initView, onRefresh and resetState call it so the listeners are re-attached after
	 * each.
	 */
	protected final void findCurrentSet() {
		ViewGroup testArea = (ViewGroup) findView(R.id.testpricearea_pic);
		if (testArea != null)
			testArea.setOnClickListener(new CurRefreshClick(this));

		// The toggle button is found through the test area's parent, so nothing is bound when the
		// area is not attached.
		if ((testArea != null) && (testArea.getParent() != null)) {
			ViewGroup parent = (ViewGroup) testArea.getParent();
			if (parent != null) {
				TextView toggleButton = (TextView) parent
						.findViewById(R.id.e_upanddown_area_btn);
				if (toggleButton != null)
					toggleButton.setOnClickListener(new CurReloadClick(this));
			}
		}
	}

	@Override
	protected final void applyTitle(String title) {
		super.applyTitle(title);
	}

	/**
	 * Appends 0 in scrolling mode and 1 otherwise, so the two modes keep separate cached
	 * snapshots.
	 */
	@Override
	public final String getCacheKey() {
		return super.getCacheKey() + (this.scrolling ? 0 : 1);
	}

	/**
	 * Formats an HHMM integer as hours, a colon and two-digit minutes: 930 gives 9:30 and 1305
	 * gives 13:05.
	 */
	@Override
	protected final String getPageLabel(int time) {
		return time / 100 + ":" + StockUtil.padLeft(time % 100, 2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
