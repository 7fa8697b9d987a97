/*
 * Shows a stock's fundamentals in three stacked sections: six financial-indicator rows, seven
 * share-capital rows, and free-text dividend lines. writeRequest sends only the stock code;
 * readResponse accepts a reply whose leading code matches, stores one packed int per label in
 * values and splits the dividend text into dividends, then posts a refresh that leads to
 * drawContent. labels, values and dividends are parallel shared state: values[i] belongs to
 * labels[i], and values[0] supplies the date that every cell is formatted with. clearViews nulls
 * all three, and resetState rebuilds them. loadData can fill the same fields from a cached
 * PriceGroup instead of the network.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.PriceGroup;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CBlockJBM extends CBlockGoods {
	/**
	 * First label index shown; drawContent adds it to each rowOrder entry, and bindTo, resetState
	 * and the constructors put it back to zero.
	 */
	private int scrollOffset;

	private String[] labels;
	/**
	 * Maps display slot to label index: slots 0 to 5 fill the indicator section (P/E, P/B, date,
	 * EPS, net assets, ROE) and slots 6 to 12 fill the share-capital section in label order.
	 */
	private int[] rowOrder;
	protected int columnCount;
	/**
	 * drawContent recomputes this on every pass as the wider of half the view width minus one and
	 * the widest measured text plus 30.
	 */
	protected float labelWidth;

	protected int unitSwitchIndex;
	/**
	 * One packed value per label, written by readResponse or replaced by a cached or copied array.
	 */
	PackedNumber[] values;

	/**
	 * Lines of dividend text drawn after the share-capital section; they also add to the row count
	 * used in drawContent and onMeasure.
	 */
	Vector dividends;

	/**
	 * Both constructors run the same setup. The gesture listener is created only when neither it
	 * nor the detector is set yet, and the shared MemoryCache is attached so loadData can look up
	 * earlier replies.
	 */
	public CBlockJBM(Context context) {
		super(context);

		scrollOffset = 0;

		String s[]={"指标/日期","每股收益","每股净资产","净资产收益","市盈率","市净率","总股本","实际流通","限售流通","流通市值","总市值","股东户数","户均持股"};
		labels = s;
		// label indices in display order
		rowOrder=new int[]{4, 5, 0, 1, 2, 3, 6, 7, 8, 9, 10, 11, 12};
		columnCount = 2;
		labelWidth = 80;
		unitSwitchIndex = 0xf;
		values = new PackedNumber[13];
		dividends = new Vector();

		if (gestureDetector == null && listAdapter == null) {
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}

		setFocusable(true);
		setCache(MemoryCache.getInstance());
	}

	public CBlockJBM(Context context, AttributeSet attrs) {
		super(context, attrs);

		scrollOffset = 0;
		String s[]={"指标/日期","每股收益","每股净资产","净资产收益","市盈率","市净率","总股本","实际流通","限售流通","流通市值","总市值","股东户数","户均持股"};
		labels = s;
		// label indices in display order
		rowOrder=new int[]{4, 5, 0, 1, 2, 3, 6, 7, 8, 9, 10, 11, 12};
		columnCount = 2;
		labelWidth = 80;
		unitSwitchIndex = 0xf;
		values = new PackedNumber[13];
		dividends = new Vector();

		if (gestureDetector == null && listAdapter == null) {
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}

		setFocusable(true);
		setCache(MemoryCache.getInstance());
	}

	@Override
	public final int getRequestLength() {
		// Matches the single int that writeRequest writes.
		return 4;
	}

	@Override
	public final short getDataType() {
		// Returns zero once hasData is set, otherwise a fixed request type for this view.
		return hasData ? (short) 0 : (short) 21601;
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		int index;

		CStock.instance.getOrientation();
		columnCount=2;

		final int ps=labels.length;
		int m=0;
		m+=ps;



		m+=dividends.size();

		float width;
		// Reset so the width is measured fresh from the rows currently visible.
		labelWidth=0;
		float valueWidth;
		setTextSize(paint, StockUtil.textSize);
	    QuoteCell quoteCell = new QuoteCell(paint);
	    quoteCell.market = goodsInfo.code;
	    quoteCell.threshold = goodsInfo.lastClose;

		// find the widest label or value among the visible rows
		for (int i = 0; i < visibleRows; ++i) {
			index = i + scrollOffset;
			if (index >= m) {
				break;
			}
			if (index < ps && values != null && values[0] != null) {
				width = paint.measureText(labels[index]);
				if (width > labelWidth) {
					labelWidth = width;
				}

				quoteCell.time = values[0].getBits();
				quoteCell.type = (short) (index+1000);
				quoteCell.value = values[index].toLong();
				valueWidth = paint.measureText(quoteCell.getText());
				if (valueWidth > labelWidth) {
					labelWidth = valueWidth;
				}

				if (index >= 15) {
					quoteCell.type += 1;
					quoteCell.value = goodsInfo.getValue(quoteCell.type);
					valueWidth = paint.measureText(quoteCell.getText());
					if (valueWidth > labelWidth) {
						labelWidth = valueWidth;
					}
				}
			}
		}
		// Example: a 400 px view gives 400 / 2 - 1 = 199; a widest text of 150 gives 180, so 199
		// wins; a widest text of 180 gives 210 instead.
		width = getWidth() / columnCount - 1;
		labelWidth = width > labelWidth + 30 ? width : labelWidth + 30;


		final int n =labels.length+dividends.size();

		QuoteCell quoteCell2 = new QuoteCell(paint);
	    quoteCell2.market = goodsInfo.code;
	    quoteCell2.threshold = goodsInfo.lastClose;

		// Used as the x position for right-aligned values, not as a height; on a 600 px screen
		// values end at x = 500.
		itemHeight = (float)(StockUtil.getScreenWidth() / 1.2);
		// Row pitch is measured at the base text size before the paint switches to size 13, so
		// every later row offset uses this pitch.
		lineHeight = -paint.ascent() + 5;
		float top = getPaddingTop();
		final float rowHeight = lineHeight;
		int digits = 13;
		quoteCell2.digits =digits;
		setTextSize(paint, digits);

		if (goodsInfo.stockName.length() != 0) {
			paint.setColor(StockUtil.titleColor);
			paint.setTextAlign(Paint.Align.LEFT);
		} else {
			quoteCell2.type = -2;
			quoteCell2.value = goodsInfo.code;
		}

		paint.setColor(StockUtil.titleColor);
		float headerLeft;
		float rowY;
		float textInset;
		float headerRight;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(StockUtil.headerColor);
		headerLeft = 0F;
		headerRight = 10+ getWidth();
		rowY = rowHeight + top;
		textInset = (rowHeight + paint.ascent()) / 2;
		// Header band reaches from the top padding to one row plus the centering inset, and
		// extends 10 px past the right edge.
		canvas.drawRect(headerLeft, top, headerRight, rowY + textInset,paint);
		paint.setColor(StockUtil.titleColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Section titles use bold text at 1.3 times the row size; the regular size-13 font is
		// restored right after drawing.
		setTextSize(paint, 13F*1.3f);
		canvas.drawText("财务指标", 2, (top + rowHeight) - (rowHeight + paint.ascent()) / 2,paint);
		paint.setTypeface(Typeface.DEFAULT);
		setTextSize(paint, 13F);

		paint.setColor(StockUtil.labelColor);
		float sectionY = top + rowHeight + 5;
		// Five separators drawn below the first five indicator rows, each 2 px under its row.
		for (int i = 1; i < 6; ++i) {
			StockUtil.drawLineColor(canvas, 0, sectionY + rowHeight * i + 2, getWidth(), sectionY + rowHeight * i + 2,StockUtil.headerColor,paint);
		}

		rowY = sectionY;
		sectionY += rowHeight;
		for (int i = 0; i < 6; ++i) {
			// Breaks once the scrolled index passes labels plus dividend lines, so later slots in
			// this section are left blank.
			index = rowOrder[i] + scrollOffset;
			if (index >= n) {
				break;
			}
			// ascent is negative, so this lifts the baseline to center the text; e.g. a pitch of
			// 17 and an ascent of -13 give an offset of 2.
			rowY = sectionY + rowHeight * i - (rowHeight + paint.ascent()) / 2;
			paint.setColor(StockUtil.labelColor);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(labels[index], itemWidth, rowY,paint);
			if (values != null && values[0] != null) {
				quoteCell2.time = values[0].getBits();
				// QuoteCell formats by a type code built as 1000 plus the label index, using
				// values[0] as the date for every row.
				quoteCell2.type = (short) (index+1000);
				quoteCell2.value = values[index].toLong();
				if(index>= 15){
					quoteCell2.draw(canvas, itemHeight, rowY,Paint.Align.RIGHT);
					quoteCell2.type += 1;
				    quoteCell2.value = goodsInfo.getValue(quoteCell2.type);
				}
				quoteCell2.draw(canvas, itemHeight, rowY, Paint.Align.RIGHT);
			}
		}
		// The next header starts 8 px under the baseline of the last row drawn above.
		sectionY = rowY + 8;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(StockUtil.labelColor);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(StockUtil.headerColor);
		headerRight = getWidth();
		rowY = rowHeight + sectionY;
		textInset = (rowHeight + paint.ascent()) / 2;
		canvas.drawRect(headerLeft, sectionY, headerRight, rowY + textInset,paint);
		paint.setColor(StockUtil.titleColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(paint, 13F*1.3f);
		canvas.drawText("股本情况", 2, (sectionY + rowHeight) - (rowHeight + paint.ascent()) / 2,paint);
		paint.setTypeface(Typeface.DEFAULT);
		setTextSize(paint, 13F);
		paint.setColor(StockUtil.labelColor);
		sectionY = sectionY + rowHeight + 5;

		// Six separators for the seven share-capital rows.
		for (int i = 1; i < 7; ++i) {
			StockUtil.drawLineColor(canvas, 0, sectionY + rowHeight * i + 2, getWidth(), sectionY + rowHeight * i + 2,StockUtil.headerColor,paint);
		}

		rowY = sectionY;
		sectionY += rowHeight;
		for (int i = 6; i < labels.length; ++i) {
			index = rowOrder[i] + scrollOffset;
			if (index >= n) {
				break;
			}
			// Rows in this section count from zero again, so slot 6 lands in the first row under
			// the header.
			rowY = sectionY + rowHeight * (i-6) - (rowHeight + paint.ascent()) / 2;
			paint.setColor(StockUtil.labelColor);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(labels[index], itemWidth, rowY,paint);
			if (values != null && values[0] != null) {
				quoteCell2.time = values[0].getBits();
				quoteCell2.type = (short) (index+1000);
				quoteCell2.value = values[index].toLong();
				if (index >= 15) {
				    quoteCell2.draw(canvas, itemHeight, rowY,Paint.Align.RIGHT);
					quoteCell2.type += 1;
					quoteCell2.value = goodsInfo.getValue(quoteCell2.type);
				}
				quoteCell2.draw(canvas, itemHeight, rowY, Paint.Align.RIGHT);
			}
		}


		sectionY = rowY + 8;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(StockUtil.labelColor);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(StockUtil.headerColor);
		headerRight = getWidth();
		rowY = rowHeight + sectionY;
		textInset = (rowHeight + paint.ascent()) / 2;
		canvas.drawRect(headerLeft, sectionY, headerRight, rowY + textInset,paint);
		paint.setColor(StockUtil.titleColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(paint, 13F*1.3f);
		canvas.drawText("分红配股", 2, (sectionY + rowHeight) - (rowHeight + paint.ascent()) / 2,paint);
		paint.setTypeface(Typeface.DEFAULT);
		setTextSize(paint, 13F);
		paint.setColor(StockUtil.labelColor);
		sectionY = sectionY + rowHeight + 5;

		for (int i = 0; i < dividends.size(); ++i) {
			rowY = sectionY + rowHeight * i - (rowHeight + paint.ascent()) / 2;
			paint.setColor(StockUtil.noteColor);
			paint.setTextAlign(Paint.Align.LEFT);
			// Dividend lines sit one row lower than the label rows, since rowY already holds the row
			// offset and rowHeight is added again here.
			canvas.drawText((String)dividends.elementAt(i), itemWidth, rowY+rowHeight,paint);
		}
	}

	/**
	 * Attaches the view to a parent block, sets the custom title, and gives every slot a new
	 * zero-valued PackedNumber. onRefresh passes null here, which detaches the parent and zeroes
	 * the values.
	 */
	public final void bindTo(CBlock cBlock) {
		super.parentBlock = cBlock;
		scrollOffset = 0;
		this.hasCustomTitle = true;
		titleText = "财务";
		if (values == null) {
			values = new PackedNumber[13];
		}
		for (int i = 0; i < 13; ++i) {
			this.values[i] = new PackedNumber(0);
		}
	}

	@Override
	public final void writeRequest(DataOutputStream dataOutputStream) {
		try {
			requestPending = false;
			dataOutputStream.writeInt(goodsInfo.code);
		} catch (Exception e) {

		}
	}

	@Override
	public final boolean readResponse(DataInputStream dataInputStream,
			HttpSocketThread pSocketThread) {
		try {
			// The reply is read only if its leading code matches the code sent in writeRequest;
			// otherwise the stream is left unread and the view just refreshes.
			if (dataInputStream.readInt() == goodsInfo.code) {
				// Bit 0 of this flag byte says whether a body follows; without it, nothing else is
				// read and the view only refreshes.
				byte b = dataInputStream.readByte();
				if ((b & 1) != 0) {
					String name = StockUtil.readString(dataInputStream);
					int[] bits = new int[labels.length];

					// One int is read per label, so values must hold at least labels.length
					// entries or readResponse stops at the out of bounds slot.
					for (int i = 0; i < labels.length; ++i) {
						bits[i] = dataInputStream.readInt();
					}
					String dividendText = StockUtil.readString(dataInputStream);

					// Fields change only after the name, all ints and the dividend text have been
					// read, so a read failure partway through leaves the previous data shown.
					goodsInfo.stockName = name;
					StockUtil.addRecentStock(goodsInfo.code, goodsInfo.stockName, "");
					for (int i = 0; i < labels.length; ++i) {
						values[i].setBits(bits[i]);
					}

					if (dividends != null) {
						dividends.removeAllElements();
					}

					// The text is prefixed with a marker before splitting, so the first dividend
					// line always starts with it.
					splitLines("【分红】 " + dividendText, dividends);
					// Marks the socket thread finished only when a body was read.
					pSocketThread.finished = true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		// The refresh is posted when the reply was read through or skipped; a failed read
		// returns false.
		handler.post(new JbmRefreshTask(this));
		return true;
	}

	@Override
	public final void onRefresh(boolean b) {
		if (b) {
			initView();
			requestLayout();
		}

		bindTo(null);
	}

	@Override
	public final void clearViews() {
		super.clearViews();

		if (labels != null) {
			labels = null;
		}
		if (values != null) {
			values = null;
		}
		if (dividends != null) {
			dividends.removeAllElements();
			dividends = null;
		}
	}

	@Override
	protected final void resetState() {
		requestPending = false;
		hasData = false;

		if (labels == null) {
			String s[]={"指标/日期","每股收益","每股净资产","净资产收益","市盈率","市净率","总股本","实际流通","限售流通","流通市值","总市值","股东户数","户均持股"};
			labels = s;
		}

		if (values == null || values[0] == null) {
			values = new PackedNumber[13];
			for (int i = 0; i < 13; ++i) {
				this.values[i] = new PackedNumber(0);
			}
		}
		if (dividends == null) {
			dividends = new Vector();
		}

		for (int i = 0; i < labels.length; ++i) {
			values[i].setBits(0);
		}


		dividends.removeAllElements();

		scrollOffset = 0;
	}

	@Override
	public final int getVisibleRowCount() {
		// Matches the six slots in the indicator section.
		return 6;
	}

	@Override
	public final void loadData() {
		boolean b = false;

		Cache cache = getCache();
		// A cached PriceGroup is used only if its quote has the same code; a PriceGroup for
		// another code still marks the load as handled and triggers a relayout with the current
		// data.
		if (cache != null) {
			Object object = cache.get(getCacheKey(),
					SerializableCodec.getInstance());
			PriceGroup priceGroup = (object instanceof PriceGroup) ? (PriceGroup) object
					: null;
			if (priceGroup != null) {
				StockQuote stockQuote = priceGroup.getQuote();
				if(stockQuote!=null&& stockQuote.code == goodsInfo.code){
					values = priceGroup.getPrices();
					dividends = priceGroup.getNames();
				}

				updateTitle();
				requestLayout();
				invalidate();
				b = true;
			}
		}
		// With no cache or no cached PriceGroup, the base class loads the data.
		if (!b) {
			super.loadData();
		}
	}

	@Override
	public final boolean copyFrom(CBlock cBlock) {
		boolean b = false;
		// After bindTo, this view takes the other view's values array itself, so both views share
		// the same PackedNumber objects; any other type returns false without changes.
		if (cBlock instanceof CBlockJBM) {
			bindTo(cBlock.parentBlock);
			values = ((CBlockJBM) cBlock).values;
			b = super.copyFrom(cBlock);
		}
		return b;
	}

	@Override
	protected final void applyTitle(String title) {
		super.applyTitle(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int minScreenWidth = 320;
		int minScreenHeight = 480;

		int w;
		int h;

		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		switch (specMode) {
		case MeasureSpec.EXACTLY:
			w = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// Example: AT_MOST 480 gives 320, then 315 after the 5 px trim.
			w = Math.min(minScreenWidth, specSize);
			break;
		default:
			w = minScreenWidth;
			break;
		}
		w -= 5;

		specMode = MeasureSpec.getMode(heightMeasureSpec);
		specSize = MeasureSpec.getSize(heightMeasureSpec);

		setTextSize(paint,StockUtil.textSize);
		int textHeight = (int) -paint.ascent() + 2;
		switch (specMode) {
		case MeasureSpec.EXACTLY:
			h = specSize;
			break;
		default:
			// Example: with two dividend lines (15 rows, more than visibleRows) and a text height
			// of 14, the height is 15 * 14 + 3 * 14 = 252 plus top offset and padding.
			int rows = labels.length + dividends.size();

			h = (rows > visibleRows ? rows : visibleRows) * textHeight + 3 * textHeight
					+ StockUtil.topOffset + getPaddingTop() + getPaddingBottom();

			if (specMode == MeasureSpec.AT_MOST) {
				h = Math.min(h, specSize);
			}
		}

		// extra height on short screens in this layout mode
        if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT && StockUtil.getScreenHeight() < minScreenHeight)
            h += (h / 6);

		// The one-sixth boost also applies after EXACTLY, so the measured height can exceed the
		// parent's spec; e.g. 300 becomes 350.
		setMeasuredDimension(w, h);
	}

}
