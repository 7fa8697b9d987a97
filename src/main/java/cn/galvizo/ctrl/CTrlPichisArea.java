/*
 * Draws a price bar chart of HisRecord items onto a Canvas, on top of whatever the inherited
 * areaRenderer or picDrawer paints. Callers supply data and scale through the setters, and each
 * drawContent pass then derives the vertical span and picks startIndex so the newest items fill
 * the width. It then draws dashed date separators, one bar per visible item with B/S markers and
 * snapshot icons, and possibly a notes panel over the bars. barX and priceToY turn slot numbers
 * and prices into pixels, and both read fields set earlier in the same drawContent pass.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.HisRecord;

import java.util.Vector;

public class CTrlPichisArea extends CTrlPicAreaAbstract {
	
	/**
	 * Size passed to setTextSizeDp for the B and S marker letters.
	 */
	private float labelTextSize = 13f;

	/**
	 * Pixel limits of the price axis, recomputed at the start of every drawContent; priceToY reads
	 * them, so it only gives usable values after that point in a pass.
	 */
	private long bottomY = 0;
	/** 价格区间 */
	protected int[] priceRange = new int[5];
	/** 柱状线间隔 */
	protected float barSpacing;

	/** 历史数据 */
	protected Vector items = null;

	/** 开始显示的索引 */

	protected int startIndex = 0;

	private long topY = 0;
	
	/**
	 * Candidate texts for the notes panel; drawNotes keeps the first whose wrapped lines fit the
	 * panel height.
	 */
	private String[] notes;
	

	/**
	 * The notes panel is drawn only when this is true, displayMode is 0 and a threshold item was
	 * found.
	 */
	private boolean showNote;

	public CTrlPichisArea(Context context) {
		super(context);
	
	}


	public CTrlPichisArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * Draws a vertical dashed line at bars where the date taken from item.count changes. axisXEx
	 * is the left limit for the next change: after each accepted change it moves to that bar's x
	 * plus the width of the date label, so changes crowded within one label width are ignored. A
	 * line also needs item_width pixels from the previous one, and none is drawn at the first
	 * visible bar.
	 */
	private void drawDateGrid(Canvas canvas, Paint paint, int dateCount,
			float axisXEx, float top, float bottom) {

		if (dateCount > 0) {
			
			int currDate = 0;
			int nDate = 0;
			int lastDate = 0;

			setTextSizeDp(paint, 11f);

			// 两条日期分隔线之间的最小间距
			int item_width = (int) paint.measureText("08/20") + 1;
			float lastBarX = barX(0);
			float posX;

			for (int i = startIndex; i < dateCount; i++) {

				HisRecord item = ((HisRecord) items.elementAt(i));
				float x = barX(i - startIndex);

				// With priceScale below 100 the date is count / 100, otherwise count read as
				// unsigned 32 bits divided by 10000; count 123456 with priceScale 10 gives 1234,
				// so nDate 12 and date_3 34.
				if (priceScale < 100) {
					currDate = item.count / 100;
				} else {
					currDate = (int) ((item.count & 0xFFFFFFFFL) / 10000);
				}

				if (lastDate != currDate && x >= axisXEx) {
					paint.setAntiAlias(false);
					int date_3 = currDate % 100;
					posX = x + 1;
					String dateStr;
					// The label carries the leading nDate part only when it differs from the last
					// accepted change; the string is only measured here, never drawn.
					if (nDate != currDate / 100) {
						nDate = currDate / 100;
						dateStr = String.valueOf(nDate) + '/'
								+ StockUtil.padLeft(date_3, 2);
					} else {
						dateStr = StockUtil.padLeft(date_3, 2);
					}
					int dateWidth = (int) paint.measureText(dateStr) + 1;

					paint.setAntiAlias(true);
					paint.setTextAlign(Paint.Align.LEFT);

					if (i != startIndex) {

						if (x - lastBarX >= item_width) {
							lastBarX = x;
							float someX = x;
							int someColor = StockUtil.gridColor;

							Paint srcPaint = new Paint();
							srcPaint.setAntiAlias(false);
							srcPaint.setStyle(Paint.Style.STROKE);
							srcPaint.setStrokeWidth(1f);
							Path x2 = new Path();
							x2.moveTo(someX, top);// 上面的点
							x2.lineTo(someX, bottom);// 底下的点

							DashPathEffect effects = new DashPathEffect(new float[] {
									5, 5, 5, 5 }, 1);
							final RectF dst = new RectF();
							x2.computeBounds(dst, false);

							srcPaint.setPathEffect(effects);
							srcPaint.setColor(someColor);
							canvas.drawPath(x2, srcPaint);
							x2.close();

						}

					}
					// lastDate and axisXEx advance only for accepted changes, so a skipped change
					// is retried at the next bar right of the limit.
					axisXEx = dateWidth + posX;
					lastDate = currDate;

				}

			}
		}
	}
	
	/**
	 * Colours shared by every instance, copied from StockUtil once when the class initialises.
	 */
	static int sellColor = StockUtil.colorSell;
	
	static int buyColor = StockUtil.colorBuy;


	static int fallColor = StockUtil.colorFall;

	static int riseColor = StockUtil.colorRise;
	
	private int displayMode;
	
	
	/**
	 * Zero or below disables it; otherwise the first item whose count exceeds it switches later
	 * bars to the plain style and anchors the notes panel.
	 */
	private int threshold;

	private int priceScale;

	/**
	 * Fills the rectangle with the note background and draws wrapped lines centred in it. Each
	 * note is wrapped in turn to the width from left to the inner right edge; the first whose
	 * lines fit (bottom - top) / lineHeight rows is kept. If none fit, the list ends empty and
	 * only the background is drawn.
	 */
	private void drawNotes(Canvas canvas, String[] notes, float left,
			float top, float right, float bottom) {
		if (notes == null || notes.length == 0)
			return;

		Paint paint = this.paint;
		paint.setColor(StockUtil.colorNoteBg);
		setTextSizeDp(paint, 13f);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		float lineHeight = 1f + -paint.ascent();

		int lineCount;
		Vector lines = new Vector();
		for (int i = 0; i < notes.length; i++) {
			wrapText(notes[i], lines, getWidth() - getPaddingRight() - left);
			lineCount = (int) ((bottom - top) / lineHeight);
			if (lines.size() <= lineCount) {
				break;
			} else {
				lines.removeAllElements();
			}
		}
		lineCount = lines.size();

		canvas.drawRect(left, top, right, bottom, paint);
		paint.setColor(StockUtil.colorBuy);

		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < lineCount; i++) {
			// Centres the block vertically: top 0, bottom 100, two lines, lineHeight 16 and ascent
			// -15 give 50 - 16 + 15 + 1 = 50 for the first baseline and 66 for the second.
			float y = (top + bottom) / 2 - lineCount * lineHeight / 2 - paint.ascent()
				+ 1f + i * lineHeight;

			if( lines.elementAt(i) != null ){
				float w = paint.measureText((String)lines.elementAt(i));
				// Each line is centred horizontally between left and the view's inner right edge.
				canvas.drawText((String)lines.elementAt(i), ((float)this.getWidth() + (float)left - (float)this.getPaddingRight() - (float)w)/2, y, paint);
			}
		}

	}
	
	/**
	 * Appends to lines the pieces of text that fit maxWidth less 2 pixels; null or empty text adds
	 * nothing. CR or LF ends the current line, and empty lines are dropped. chineseCount estimates
	 * characters per line from a three-character sample. Once a line reaches that length it is
	 * measured at every character; if the current character would overflow, the line is emitted
	 * without it and a new line starts there. The last character flushes the remainder.
	 */
	private void wrapText(String text, Vector lines, float maxWidth) {
		if (text == null || text.length() == 0)
			return;

		maxWidth -= 2;
		Paint paint = this.paint;
		int chineseCount = (int) (maxWidth / (paint.measureText("操盘操") / 3));
		char[] charInText = text.toCharArray();

		int noZeroStart = -1;

		for (int i = 0, len = charInText.length; i < len; i++) {
			char c = charInText[i];
			if (c == '\r' || c == '\n') {

				if (noZeroStart < 0 || i <= noZeroStart)
					continue;
				lines.addElement(new String(charInText, noZeroStart, i
						- noZeroStart));
				noZeroStart = -1;
				continue;
			}
			if (noZeroStart < 0)
				noZeroStart = i;

			if (i - noZeroStart >= chineseCount || i == len - 1) {
				if( paint.measureText(new String(charInText, noZeroStart, i - noZeroStart + 1)) > maxWidth)
				{
					lines.addElement(new String(charInText, noZeroStart, i
							- noZeroStart));
					noZeroStart = i;
				}
				if (i == len - 1) {
					lines.addElement(new String(charInText, noZeroStart, i
							- noZeroStart + 1));
				}
			}
		}
	}

	/**
	 * Centre x of visible slot n: axisX 40, barSpacing 8 and n 2 give 40 + 16 + 4 = 60.
	 */
	private float barX(int stickMarginBasic) {
		return axisX + barSpacing * stickMarginBasic + barSpacing / 2;
	}

	/**
	 * Linear map with priceRange[0] at topY and priceRange[4] at bottomY, clamped to that span; an
	 * empty range returns topY. topY 30, bottomY 230, range 1200 to 1000 and price 1100 give
	 * (30*100 + 230*100) / 200 = 130. The products are long and the quotient is truncated to int.
	 */
	private float priceToY(int price) {
		long result = (topY * (price - priceRange[4]) + bottomY
				* (priceRange[0] - price));

		float y = (float) (topY);
		if (priceRange[0] - priceRange[4] != 0)
			y = (int) (result / (priceRange[0] - priceRange[4]));

		if (y < topY)
			y = (float) topY;
		else if (y > bottomY)
			y = (float) bottomY;

		return y;
	}
	

	
	/**
	 * Order matters: renderer background, axis span, start index, date grid, bars, then the notes
	 * panel, so each layer is painted above the one before.
	 */
	@Override
	protected final void drawContent(Canvas canvas) {
		if (areaRenderer != null) {
			areaRenderer.draw(canvas);
		} else if (picDrawer != null) {
			picDrawer.draw(canvas);
		}

		// Leaves one and a half text heights above the bar area and half a text height below it.
		topY = (long) getPaddingTop() + (long) (getTextHeight() * 3f / 2f);
		bottomY = (long) (getHeight() - getPaddingBottom()) - (long) (getTextHeight() / 2f);

		Paint paint = this.paint;
		
		int nItemCount = items == null ? 0 : items.size();

		float itemWidth = barSpacing / 2 - 1f;// 每个柱体的半宽
		
		
		// Counts back from the last item as many slots as fit between axisX and width minus 3:
		// width 403, axisX 40 and barSpacing 8 give 45 slots, so 100 items start at 55, and fewer
		// items than slots start at 0.
		startIndex = nItemCount
		- (int) ((getWidth() - 3 - axisX) / barSpacing);
		if (startIndex < 0)
			startIndex = 0;
		
		// 绘制纵向表格
		drawDateGrid(canvas, new Paint(), nItemCount, getAxisX(),
				getPaddingTop() + getTextHeight(), getHeight() - getPaddingBottom());
		

		float labelTextSizeTemp = labelTextSize;
		int index = 0;

		for (int i = startIndex; i < nItemCount; i++) {
			HisRecord item = ((HisRecord) items.elementAt(i));
			float item_x = barX(i - startIndex);
			// index keeps the first item whose count exceeds a positive threshold; once set it
			// stays, and every later bar takes the plain branch below.
			if (index == 0) {

				if (((HisRecord) items.elementAt(i)).count > threshold
						&& threshold > 0)
					index = i;
			}

			float int_item_y3 = priceToY(item.minValue);
			float int_item_y1 = priceToY(item.maxValue);
			float int_item_y2 = priceToY(item.sumValue);
			float int_item_y4 = priceToY(item.lastValue);

			// Before the threshold item in displayMode 0, colour follows item.flag (positive is
			// rise, otherwise fall) and markers are added. The body is hollow when lastValue >=
			// minValue and filled otherwise, and a flat line replaces a zero-height body.
			if (displayMode == 0 && index==0) {
				// 画柱状树干的线
				if (item.flag > 0) {
					if (item.lastValue >= item.minValue) {
						if (int_item_y4 == int_item_y3) {
							drawColoredLine(canvas, item_x - itemWidth, int_item_y4,
									item_x + itemWidth, int_item_y4, riseColor,
									paint);
						} else {
							// 绘制最低价格与收盘价格的矩形
							drawStrokeRect(canvas, item_x - itemWidth - 1f,
									int_item_y4, item_x + itemWidth, int_item_y3,
									riseColor, paint);
						}

						// 最高价与收盘价格直线绘制
						drawColoredLine(canvas, item_x, int_item_y1, item_x,
								int_item_y4, riseColor, paint);

						// 平均价格与最低价格直线绘制
						drawColoredLine(canvas, item_x, int_item_y2, item_x,
								int_item_y3, riseColor, paint);

					} else {

						if(int_item_y4 > int_item_y3){
							drawFillRect(canvas, item_x - itemWidth - 1f, int_item_y3,
									item_x +itemWidth, int_item_y4, fallColor, paint);
						}
						if (int_item_y4 == int_item_y3) {
							drawColoredLine(canvas, item_x - itemWidth, int_item_y4,
									item_x + itemWidth, int_item_y4, riseColor,
									paint);
						} else {
							// 绘制最低价格与收盘价格的矩形

							drawFillRect(canvas, item_x - itemWidth - 1f, int_item_y3,
									item_x+itemWidth, int_item_y4, riseColor, paint);
						}

						// 最高价与最低价格直线绘制
						drawColoredLine(canvas, item_x, int_item_y1, item_x,
								int_item_y3, riseColor, paint);

						// 平均价格与收盘价格直线绘制
						drawColoredLine(canvas, item_x, int_item_y2, item_x,
								int_item_y4, riseColor, paint);

					}
				} else {
					if (item.lastValue >= item.minValue) {
						if (int_item_y4 == int_item_y3) {
							drawColoredLine(canvas, item_x - itemWidth, int_item_y4,
									item_x + itemWidth, int_item_y4, fallColor,
									paint);
						} else {
							// 绘制最低价格与收盘价格的矩形
							drawStrokeRect(canvas, item_x - itemWidth - 1f,
									int_item_y4, item_x + itemWidth, int_item_y3,
									fallColor, paint);
							
						}

						// 最高价与收盘价格直线绘制
						drawColoredLine(canvas, item_x, int_item_y1, item_x,
								int_item_y4, fallColor, paint);

						// 平均价格与最低价格直线绘制
						drawColoredLine(canvas, item_x, int_item_y2, item_x,
								int_item_y3, fallColor, paint);

					} else {

						if (int_item_y4 == int_item_y3) {
							drawColoredLine(canvas, item_x - itemWidth, int_item_y4,
									item_x + itemWidth, int_item_y4, fallColor,
									paint);
						} else {
							// 绘制最低价格与收盘价格的矩形

							drawFillRect(canvas, item_x - itemWidth - 1f, int_item_y3,
									item_x +itemWidth, int_item_y4, fallColor, paint);
						}

						// 最高价与最低价格直线绘制
						drawColoredLine(canvas, item_x, int_item_y1, item_x,
								int_item_y3, fallColor, paint);

						// 平均价格与收盘价格直线绘制
						drawColoredLine(canvas, item_x, int_item_y2, item_x,
								int_item_y4, fallColor, paint);
					}
				}
				
				paint.setAntiAlias(true);
				// flag 1 draws an arrow and B below the sumValue point; flag -1 draws an arrow and
				// S above the maxValue point.
				if (item.flag == 1) {
					setTextSizeDp(paint, labelTextSizeTemp);
					paint.setColor(buyColor);
					drawArrow(canvas, item.flag, item_x, int_item_y2 + 2,
							paint);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText("B", item_x - paint.measureText("B")/2, int_item_y2
							- paint.ascent() + 5f, paint);

				} else if (item.flag == -1) {
					setTextSizeDp(paint, labelTextSizeTemp);
					paint.setColor(sellColor);
					drawArrow(canvas, item.flag, item_x, int_item_y1 - 2,
							paint);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText("S",
							item_x - paint.measureText("S")/2,
							int_item_y1 + paint.ascent()
									+ 5f, paint);
				}
				paint.setAntiAlias(false);
			} else {
				paint.setAntiAlias(false);
				
				if (item.lastValue >= item.minValue) {
					if (int_item_y4 == int_item_y3) {
						drawColoredLine(canvas, item_x - itemWidth, int_item_y4,
								item_x + itemWidth, int_item_y4, riseColor,
								paint);
					} else {
						// 绘制最低价格与收盘价格的矩形
						drawStrokeRect(canvas, item_x - itemWidth - 1f,
								int_item_y4, item_x + itemWidth, int_item_y3,
								riseColor, paint);
					}

					// 最高价与收盘价格直线绘制
					drawColoredLine(canvas, item_x, int_item_y1, item_x,
							int_item_y4, riseColor, paint);

					// 平均价格与最低价格直线绘制
					drawColoredLine(canvas, item_x, int_item_y2, item_x,
							int_item_y3, riseColor, paint);

				} else {

					if (int_item_y4 == int_item_y3) {
						drawColoredLine(canvas, item_x - itemWidth, int_item_y4,
								item_x + itemWidth, int_item_y4, fallColor,
								paint);
					} else {
						// 绘制最低价格与收盘价格的矩形

						drawFillRect(canvas, item_x - itemWidth - 1f, int_item_y3,
								item_x +itemWidth + 1f, int_item_y4+1f, fallColor, paint);
					}

				

					// 最高价与最低价格直线绘制
					drawColoredLine(canvas, item_x, int_item_y1, item_x,
							int_item_y3, fallColor, paint);

					// 平均价格与收盘价格直线绘制
					drawColoredLine(canvas, item_x, int_item_y2, item_x,
							int_item_y4, fallColor, paint);
				}

			}
			if (item.snapshot != null) {
				int width = 0;
				BitmapDrawable bd = (BitmapDrawable) getResources()
						.getDrawable(R.drawable.asterisk_orange);

				width = bd.getBitmap().getWidth();// Get
																			// bitmap
																			// width
				
				int h = (int)((topY * 3+ bottomY)/4);
				// The icon's top sits at 90% of the point a quarter of the way from topY to
				// bottomY: topY 30 and bottomY 230 give 80, then 72.
				h = (int) (h*0.9);
				canvas.drawBitmap(bd.getBitmap(), item_x-width / 2, h, paint);
			}

		}
		
		// The panel starts at the centre of the slot before the threshold item and runs to the
		// inner right edge.
		if (index > 0 && showNote && displayMode == 0) {
			float posX = barX(index - startIndex-1);
			if (notes != null) {
				drawNotes(canvas, notes,
						posX,
						getPaddingTop() + getTextHeight(),
						getWidth() - getPaddingRight(),
						getHeight() - getPaddingBottom());

			}
		}

	}

	/**
	 * The setters only store values, items and priceRange by reference, and none requests a
	 * redraw.
	 */
	public final void setItems(Vector items) {
		this.items = items;
	}

	public final void setShowNote(boolean showNote) {
		this.showNote = showNote;
	}

	/**
	 * priceToY reads entries 0 and 4, so the array needs at least five elements.
	 */
	public final void setPriceRange(int[] priceRange) {
		this.priceRange = priceRange;
	}

	public final void setBarSpacing(float barSpacing) {
		this.barSpacing = barSpacing;
	}


	public final void setPriceScale(int priceScale) {
		this.priceScale = priceScale;
	}
	public final void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public final void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
		
		if (this.displayMode != 1) {
			this.displayMode = 1;
		}
	}

}
