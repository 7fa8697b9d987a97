/*
 * Shows one security's basic quote as a grid of labelled values, and keeps that grid current from
 * a binary stream. writeRequest sends a 13-byte request. readResponse decodes the reply into the
 * inherited goodsInfo and into the layout flags isCompact, isOption, hasExtended and hasExtraData;
 * the reply is either a full frame or deltas against the last values. It then posts a
 * QuoteRefreshTask. drawContent picks one of three layouts from displayMode, and each layout
 * chooses its code and label arrays from those flags and from isHkCode. onResume first restores
 * the flags and the quote from a cached BaseSnapshot, and a single tap on a non-index code calls
 * toggleQuote.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.bitstream.BitstreamDecoder;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.BaseSnapshot;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;

// 基本行情块
public class CBlockQuote extends CBlockGoods implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * Values for displayMode; drawContent handles any value other than MODE_SINGLE and MODE_DUAL
	 * the same way as MODE_SPLIT.
	 */
	public static int MODE_SPLIT = 0; // 分开显示
	public static int MODE_SINGLE = 1; // 单列显示
	public static int MODE_DUAL = 2; // 双列显示

	/**
	 * Gets onComplete from notifyListener after a cached quote is restored; may be null.
	 */
	private Callback listener; // 基本行情监听器
	/**
	 * Kept apart from the inherited gestureDetector: this one reports to this view's own gesture
	 * callbacks and is fed only by onTouch.
	 */
	GestureDetector gestureDetector2 = new GestureDetector(this);

	/**
	 * Index of the first item drawn. drawPriceColumn resets it to 0 and the dual grid sets it to 0
	 * or 13, while the split layout reads it in pairs (offset * 2).
	 */
	int offset = 0; // 滚动位置
	/**
	 * Selects the ten-item codesAlt lists. It is set from the stream's index bit and from the
	 * cache, and starts from isIndexCode in resetState.
	 */
	boolean isCompact = false; // 是否紧凑模式
	/**
	 * Set from flag bit 0x8; it changes only the split-mode row count of the compact layout.
	 */
	boolean hasExtended = false;
	boolean isOption = false;
	/**
	 * Set from flag bit 0x20. It picks the static field layout and decides whether five extra long
	 * fields follow the dynamic block.
	 */
	boolean hasExtraData = false; // 是否包含额外字段
	/**
	 * Pixel pitch of one row. refreshViews sets it to the font ascent, and the single and dual
	 * drawers recompute it as view height over getRowCount.
	 */
	float rowHeight = 0; // 行高
	/**
	 * Every drawing loop runs at most visibleRows * 2 = 34 times unless the item count ends it
	 * first.
	 */
	int visibleRows = 17; // 可见行数（各显示方式最多 17 行）
	/**
	 * Captured in refreshViews; the split layout right-aligns the time against viewWidth.
	 */
	float viewWidth = 0, viewHeight = 0; // 刷新布局时记下的尺寸
	float labelInset = 0; // 标签左缩进

	// 标准行情 (0 ~ 32)
	private short[] codesNormal = { 1, 3, 4, 27, 0, 6, 40, 91, 92, -5, 1029,
			-7, -6, 56, 76, 57, 77, 58, 78, 59, 79, 60, 80, 61, 81, 62, 82,
			63, 83, 64, 84, 65, 85 };
	private String[] labelsNormal = { "\u5f00\u76d8", "\u6700\u9ad8",
			"\u6700\u4f4e", "\u73b0\u624b", "\u6628\u6536", "\u91d1\u989d",
			"\u91cf\u6bd4", "\u6362\u624b", "5\u65e5", "\u5916\u76d8",
			"\u5185\u76d8", "\u59d4\u6bd4", "\u59d4\u5dee", "\u5356\u4e94", "",
			"\u5356\u56db", "", "\u5356\u4e09", "", "\u5356\u4e8c", "",
			"\u5356\u4e00", "", "\u4e70\u4e00", "", "\u4e70\u4e8c", "",
			"\u4e70\u4e09", "", "\u4e70\u56db", "", "\u4e70\u4e94", "" };

	// 精简行情
	private short[] codesAlt = { 0, 1, 42, 3, 4, 6, 40, 97, 98, 99 };
	private String[] labelsAlt = new String[] { "\u6628\u6536",
			"\u5f00\u76d8", "\u6da8\u5e45", "\u6700\u9ad8", "\u6700\u4f4e",
			"\u91d1\u989d", "\u91cf\u6bd4", "\u4e0a\u6da8", "\u5e73\u76d8",
			"\u4e0b\u8dcc" };

	// 权证/基金代码
	private short[] codesOption = { 14, 13, 12, -11, 16, 17, 18, 19, 49, 50,
			1029, -5, 60, 80, 61, 81, 1, 3, 5, 4, 27, 40, 6, 46 };
	/**
	 * Aligned index for index with codesOption; the empty labels at 13 and 15 belong to codes 80
	 * and 81.
	 */
	private String[] labelsOption = new String[] { "\u6301\u4ed3",
			"\u65e5\u589e", "\u589e\u4ed3", "\u5f00\u5e73", "\u7ed3\u7b97",
			"\u524d\u7ed3", "\u57fa\u5dee", "\u5dee\u5e45", "\u6da8\u505c",
			"\u8dcc\u505c", "\u5185\u76d8", "\u5916\u76d8", "\u5356\u4e00", "",
			"\u4e70\u4e00", "", "\u5f00\u76d8", "\u6700\u9ad8", "\u603b\u624b",
			"\u6700\u4f4e", "\u73b0\u624b", "\u91cf\u6bd4", "\u91d1\u989d",
			"\u9707\u5e45" };

	// 股票代码
	private short[] codesStock = { 1, 3, 5, 4, 27, 94, 6, 40, 91, 92, -5, 1029,
			56, 76, 57, 77, 58, 78, 59, 79, 60, 80, 61, 81, 62, 82, 63, 83,
			64, 84, 65, 85 };
	/**
	 * Aligned index for index with codesStock. From index 12 on, codes come in pairs n, n + 20 (56
	 * with 76, up to 65 with 85), and the second code of each pair has an empty label.
	 */
	private String[] labelsStock = new String[] { "\u5f00\u76d8",
			"\u6700\u9ad8", "\u603b\u624b", "\u6700\u4f4e", "\u73b0\u624b",
			"\u6309\u76d8", "\u91d1\u989d", "\u91cf\u6bd4", "\u6362\u624b",
			"5\u65e5", "\u5916\u76d8", "\u5185\u76d8", "\u5356\u4e94", "",
			"\u5356\u56db", "", "\u5356\u4e09", "", "\u5356\u4e8c", "",
			"\u5356\u4e00", "", "\u4e70\u4e00", "", "\u4e70\u4e8c", "",
			"\u4e70\u4e09", "", "\u4e70\u56db", "", "\u4e70\u4e94", "" };

	/**
	 * Defaults to single-column; only MODE_SINGLE and MODE_DUAL have their own branches in
	 * drawContent and drawFrame.
	 */
	protected int displayMode = CBlockQuote.MODE_SINGLE; // 显示方式

	/**
	 * The shared gesture pair is built only when neither inherited field is set yet, so detectors
	 * that already exist are kept. Long-press is enabled on gestureDetector2, but its onLongPress
	 * does nothing. Registering this view as its own touch listener sends every touch to
	 * gestureDetector2.
	 */
	public CBlockQuote(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (gestureDetector == null && listAdapter == null) {
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}
		gestureDetector2.setIsLongpressEnabled(true);
		setOnTouchListener(this);

		// Uses the process-wide MemoryCache, which loadQuote reads back on resume.
		setCache(MemoryCache.getInstance());
	}

	/**
	 * Same setup as the two-argument constructor.
	 */
	public CBlockQuote(Context context) {
		super(context);
		if (gestureDetector == null && listAdapter == null) {
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}
		gestureDetector2.setIsLongpressEnabled(true);
		setOnTouchListener(this);

		this.setCache(MemoryCache.getInstance());
	}

	/**
	 * Draws the border and sets up paint (size 13, centred, text colour) for the single and dual
	 * layouts; in any other mode it does nothing. It returns 0 in every case, and callers here
	 * ignore the result.
	 */
	private float drawFrame(Canvas canvas) {
		paint.setAntiAlias(false);
		if (displayMode == MODE_SINGLE) {
			StockUtil.drawStrokeRect(
					canvas,
					getPaddingLeft(),
					(float) getPaddingTop() + 1,
					getPaddingLeft() + getWidth() - 2,
					getBottom() - getTop() - getPaddingBottom() - 1,
					StockUtil.BORDER_COLOR, paint);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			setTextSize(paint, 13);
			paint.setColor(StockUtil.textColor);
		} else if (displayMode == MODE_DUAL) {
			StockUtil.drawStrokeRect(
					canvas,
					getPaddingLeft(),
					(float) getPaddingTop() + 1,
					getPaddingLeft() + getWidth() - 2,
					getBottom() - getTop() - getPaddingBottom() - 1,
					StockUtil.BORDER_COLOR, paint);
			paint.setAntiAlias(true);
			setTextSize(paint, 13);

			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(StockUtil.textColor);
		}
		return 0;
	}

	/**
	 * Picks the item list in priority order: option first, then isHkCode codes, then the normal
	 * list unless compact. Both compact branches return codesAlt.length, which is 10, so
	 * hasExtended does not change this count. For example, a non-option, non-HK, non-compact quote
	 * gives 33.
	 */
	private int getItemCount() {
		boolean b = StockQuote.isHkCode(goodsInfo.code);
		if (isOption) {
			return codesOption.length;
		} else if (b) {
			return codesStock.length;
		}
		if (!isCompact) { // 标准行情
			return codesNormal.length;
		} else if (!hasExtended) { // 精简行情
			return codesAlt.length;
		}
		return codesAlt.length;
	}

	/**
	 * Gives the number of rows the height is divided into. In MODE_SPLIT it follows the item
	 * lists, but compact without hasExtended drops the last three items: 10 - 3 = 7. MODE_DUAL
	 * always gives 10. MODE_SINGLE uses the fixed counts 17, 11, 13 or 10 in the same priority
	 * order as getItemCount.
	 */
	private int getRowCount() {
		int nCount = 0;
		boolean b = StockQuote.isHkCode(goodsInfo.code);

		if (displayMode == MODE_SPLIT) {
			if (isOption) {
				nCount = codesOption.length;
			} else if (b) {
				nCount = codesStock.length;
			} else if (!isCompact) {
				nCount = codesNormal.length;
			} else if (!hasExtended) {
				nCount = codesAlt.length - 3;
			} else {
				nCount = codesAlt.length;
			}
		} else if (displayMode == MODE_DUAL) {
			nCount = 10;
		} else if (displayMode == CBlockQuote.MODE_SINGLE) {
			if (isOption) {
				nCount = 17;
			} else if (b) {
				nCount = 11;
			} else if (!isCompact) {
				nCount = 13;
			} else if (!hasExtended) {
				nCount = 10;
			} else {
				nCount = 10;
			}
		}
		return nCount;
	}

	// 载入基本行情
	private synchronized boolean loadQuote() {
		// Restores state only when the cache holds a BaseSnapshot whose quote code equals
		// goodsInfo.code; otherwise nothing changes and false is returned.
		Cache cache = getCache();
		if (cache != null) {
			Object obj = cache.get(getCacheKey(), SerializableCodec
					.getInstance());
			// A cached object of any other type counts as a miss.
			BaseSnapshot snapshot = obj != null
					&& obj instanceof BaseSnapshot ? (BaseSnapshot) obj
					: null;
			if (snapshot != null) {
				StockQuote quote = snapshot.getQuote();
				if (quote != null && quote.code == this.goodsInfo.code) {
					BaseSnapshot.copyQuote(this.goodsInfo, quote);
					// The snapshot's getters carry this view's state: count to offset, visible to
					// isCompact, active to hasExtended, selected to isOption, expanded to
					// hasExtraData.
					offset = snapshot.getCount();
					isCompact = snapshot.isVisible();
					hasExtended = snapshot.isActive();
					isOption = snapshot.isSelected();
					hasExtraData = snapshot.isExpanded();

					// 通知监听器
					notifyListener();

					// Passes the restored name to the manager's current block, but only when both
					// exist.
					if (CStockManager.instance != null
							&& CStockManager.instance.currentBlock != null) {
						CStockManager.instance.currentBlock
								.updateStockName(this.goodsInfo);
					}

					// 刷新标题
					updateTitle();

					// 重新布局
					requestLayout();
					// requestLayout above re-runs onMeasure, because the restored flags can change
					// the row count; the redraw happens only while the view is attached.
					if (getParent() != null) {
						invalidate();
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Draws one label column and one right-aligned value column, one item per row. It serves
	 * MODE_SINGLE and compact MODE_DUAL, and returns early for any other mode with non-compact
	 * data.
	 */
	private void drawPriceColumn(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// For example, MODE_DUAL with isCompact false returns here, because drawContent has its
		// own grid for that case.
		if (displayMode != MODE_SINGLE && !isCompact) {
			return;
		}

		int count = getItemCount();
		QuoteCell cell = new QuoteCell(paint);
		cell.digits = 13;
		cell.market = goodsInfo.code;
		if (StockQuote.isWarrant(goodsInfo.code)
				|| StockQuote.isFundCode(goodsInfo.code)
				|| StockQuote.isFundIndex(goodsInfo.code)) {
			// Warrants are compared against prevClose × 100, undoing the /100 applied in
			// readResponse; funds keep prevClose as read.
			cell.threshold = (int) goodsInfo.prevClose * (StockQuote.isWarrant(goodsInfo.code) ? 100 : 1);
		} else {
			cell.threshold = (int) goodsInfo.lastClose;
		}
		boolean b = StockQuote.isHkCode(goodsInfo.code);

		setTextSize(paint, 13);
		float y = getPaddingTop() + StockUtil.topOffset - paint.ascent();
		// Spreads getRowCount rows evenly over the full height; for example, 260 px over 13 rows
		// gives 20 px per row.
		rowHeight = (getHeight() - 0.0F) / getRowCount();

		cell.type = -2;
		cell.value = goodsInfo.code;

		paint.setColor(StockUtil.highlightColor);
		paint.setTextAlign(Paint.Align.RIGHT);

		// 预读行情字段
		if (!isCompact) {
			// Reads codes 80 to 81 for option or isHkCode items and 76 to 85 otherwise, and
			// discards the values. Every non-compact layout does the same pass.
			short n = (short) (isOption || b ? 80 : 76);
			for (; n <= (isOption || b ? 81 : 85); n++) {
				goodsInfo.getValue(n);
			}
		}

		float labelLeft = getPaddingLeft();
		int i, xlimit = getRight() - getLeft() - 1;

		// Always starts at the first item, overwriting any offset from the snapshot or the stream.
		offset = 0;
		for (i = 0; i < visibleRows * 2; i++) {
			int index = offset + i;
			if (index >= count) {
				break;
			}
			float yTitle = y + rowHeight * i + StockUtil.topOffset;
			float labelRight = xlimit - 2;
			paint.setColor(StockUtil.textColor);

			if (!isCompact) {
				paint.setTextAlign(Paint.Align.LEFT);
				if (isOption) {
					// Option labels are drawn only below index 12, and code 60 at index 12 breaks
					// the loop, so 12 rows are drawn.
					if (index < 12) {
						canvas.drawText(labelsOption[index], labelLeft, yTitle,
								paint);
					}
					cell.type = codesOption[index];
					// Codes 60 and 61 end option and HK lists. For HK, code 60 sits at index 20,
					// so values 0 to 19 are drawn but labels only for 0 to 11.
					if (cell.type == 61 || cell.type == 60) {
						break;
					}
				} else if (b) {
					paint.setTextAlign(Paint.Align.LEFT);
					if (index < 12) {
						canvas.drawText(labelsStock[index], labelLeft, yTitle,
								paint);
					}
					cell.type = codesStock[index];
					if (cell.type == 61 || cell.type == 60) {
						break;
					}
				} else {
					cell.type = codesNormal[index];
					// In codesNormal, code 56 sits at index 13, so indexes 0 to 12 are drawn,
					// matching the 13 single-mode rows from getRowCount. The label is drawn after
					// this check, so the item that breaks the loop gets none.
					if (cell.type == 65 || cell.type == 56) {
						break;
					}
					canvas.drawText(labelsNormal[index], labelLeft, yTitle,
							paint);
				}
			} else {
				paint.setTextAlign(Paint.Align.LEFT);
				// The compact list has no pair codes and no break, so all ten items are drawn.
				if (labelsAlt != null && index < labelsAlt.length) {
					canvas.drawText(labelsAlt[index], labelLeft, yTitle, paint);
				}
				if (index < codesAlt.length) {
					cell.type = codesAlt[index];
				}
			}

			// 数值
			cell.value = goodsInfo.getValue(cell.type);
			cell.reference = goodsInfo.getValue((short) 27);
			// For every row, the threshold set before the loop is replaced by field 0, converted
			// through its string form; each value is drawn with field 27 as its reference.
			cell.threshold = Integer.parseInt(goodsInfo.getValue((short) 0)
					+ "");
			// Only code -11 takes a direction, read from eventFlag; the cell keeps that direction
			// for the rows after it too.
			if (cell.type == -11) {
				cell.direction = goodsInfo.eventFlag;
			}

			cell.draw(canvas, labelRight, yTitle, Paint.Align.RIGHT);
		}
	}

	@Override
	public final void refreshViews() {
		// Along with scheduling layout, this captures the current size and sets rowHeight to the
		// ascent of text two sizes below StockUtil.textSize, which the split layout uses as its
		// row pitch.
		requestLayout();
		viewHeight = getHeight();
		viewWidth = getWidth();
		setTextSize(paint, StockUtil.textSize - 2);
		rowHeight = -paint.ascent();
	}

	/**
	 * Matches writeRequest, which writes three ints and one byte: 4 + 4 + 4 + 1 = 13 bytes.
	 */
	@Override
	public final int getRequestLength() {
		return 13;
	}

	@Override
	public final short getDataType() {
		return 21101;
	}

	@Override
	public final void initView() {
		super.initView();
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		// MODE_SINGLE draws the frame and the column; MODE_DUAL skips to the code after this
		// if-chain; every other mode draws the split layout below and returns.
		if (displayMode == CBlockQuote.MODE_SINGLE) {
			drawFrame(canvas);
			drawPriceColumn(canvas);
			return;
		} else if (displayMode != MODE_DUAL) {
			paint.setAntiAlias(false); // 绘制框
			setTextSize(paint, 13);

			// The split frame takes its right edge from the right padding, unlike drawFrame, which
			// runs from the left padding to that padding plus getWidth() - 2.
			StockUtil.drawStrokeRect(canvas, getPaddingLeft(),
					getPaddingTop() + 1, getWidth() - getPaddingRight() - 2,
					getBottom() - getTop() - getPaddingBottom() - 1,
					StockUtil.BORDER_COLOR, paint);

			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			int count = getItemCount();
			short code = 0;
			float y = 0;
			int fontSize = StockUtil.textSize - 2;
			QuoteCell cell = new QuoteCell(paint);

			cell.market = goodsInfo.code;
			if (StockQuote.isWarrant(goodsInfo.code)
					|| StockQuote.isFundCode(goodsInfo.code)
					|| StockQuote.isFundIndex(goodsInfo.code)) {
				cell.threshold = (int) goodsInfo.prevClose * (StockQuote.isWarrant(goodsInfo.code) ? 100 : 1);
			} else {
				cell.threshold = (int) goodsInfo.lastClose;
			}
			cell.digits = fontSize;
			boolean b = StockQuote.isHkCode(goodsInfo.code);

			setTextSize(paint, fontSize);
			// The first line shows the code cell at the left and the H:MM time at the right, on
			// the same baseline.
			float xLabel = getPaddingLeft() + labelInset;
			float yLabel = getPaddingTop() + StockUtil.topOffset
					- paint.ascent();

			// The highlight colour and left alignment are set only when a name exists; otherwise
			// the code cell draws with the paint state left from before.
			if (goodsInfo.stockName.length() != 0) {
				paint.setColor(StockUtil.highlightColor);
				paint.setTextAlign(Paint.Align.LEFT);
			}

			cell.type = -2;
			cell.value = goodsInfo.code;
			cell.draw(canvas, xLabel, yLabel, Paint.Align.LEFT);

			// Width of six zeros, kept free at the right of some right-column values below.
			float xValue = paint.measureText("000000");
			float xLimit = viewWidth - getPaddingRight();

			paint.setColor(StockUtil.highlightColor);
			// time is read as HHMMSS. For example, 93015 shows as 9:30.
			String s = new StringBuilder(
					String.valueOf(String.valueOf(goodsInfo.time / 10000)))
					.append(':')
					.append(StockUtil.padLeft(goodsInfo.time % 10000 / 100, 2))
					.toString();
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(s, xLimit, yLabel, paint);

			if (!isCompact) {
				code = (short) (isOption || b ? 80 : 76);
				for (; code <= (isOption || b ? 81 : 85); code++) {
					goodsInfo.getValue(code);
				}
			}

			for (int i = 0; i < visibleRows * 2; ++i) {
				// Each row holds two items, so offset counts rows; offset 1 starts at item 2.
				int index = offset * 2 + i;
				if (index >= count) {
					return;
				}

				// i / 2 + 1 puts items i and i + 1 of a pair on the same row and leaves row 0 for
				// the code and time; for example, i = 4 and 5 land on row 3.
				y = rowHeight * (i / 2 + 1) - paint.ascent() + 0;
				float yTitle = y + StockUtil.topOffset;
				float xTitle;

				float labelLeft, labelRight;
				// Even items fill the left half and end 1 px before the midpoint; odd items start
				// at the midpoint.
				if (index % 2 == 0) {
					labelLeft = 0;
					labelRight = getRight() / 2 - 1;
				} else {
					// For normal codes, odd items from index 18 on end short by the six-zero
					// width; for option and HK codes, odd items up to index 3 do.
					if (!isOption && !b ? index >= 18 : index <= 3) {
						labelLeft = getRight() / 2;
						labelRight = getRight() - xValue;
					} else {
						labelLeft = getRight() / 2;
						labelRight = getRight();
					}
				}

				paint.setColor(StockUtil.textColor);

				xTitle = labelLeft;
				if (!isCompact) {
					paint.setTextAlign(Paint.Align.LEFT);
					if (isOption) {
						// In this layout, option labels are drawn only from index 17 on.
						if (index > 16) {
							canvas.drawText(labelsOption[index], xTitle,
									yTitle, paint);
						}
						cell.type = codesOption[index];
					} else if (b) {
						paint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(labelsStock[index], xTitle, yTitle,
								paint);
						cell.type = codesStock[index];
					} else {
						canvas.drawText(labelsNormal[index], xTitle, yTitle,
								paint);
						cell.type = codesNormal[index];
					}
				} else {
					paint.setTextAlign(Paint.Align.LEFT);
					if (labelsAlt != null && index < labelsAlt.length) {
						canvas.drawText(labelsAlt[index], xTitle, yTitle, paint);
					}
					if (index < codesAlt.length) {
						cell.type = codesAlt[index];
					}
				}

				// 数值
				cell.value = goodsInfo.getValue(cell.type);
				cell.reference = goodsInfo.getValue((short) 27);
				if (cell.type == -11) {
					cell.direction = goodsInfo.eventFlag;
				}

				cell.draw(canvas, labelRight, yTitle, Paint.Align.RIGHT);

				// 划线
				if (!isCompact
						&& (!isOption && !b ? index == 15 || index == 17
								|| index == 19 || index == 29
								: index == 3 || index == 5 || index == 17
										|| index == 25 || index == 27)) {
					paint.setColor(StockUtil.BORDER_COLOR);
					canvas.drawLine(0, y + paint.ascent() + 2, getRight(), y
							+ paint.ascent() + 2, paint);
				}

				// 渲染盘口颜色
				if (!isOption && !b ? index < 18 : index > 3) {
					continue;
				}
				if (index % 2 != 0) {
					// For an odd item with a positive value, this compares the field 20 codes
					// lower with threshold; for example, type 80 looks up field 60. The colour is
					// set after the cell has been drawn.
					if (cell.value > 0) {
						paint.setColor(StockUtil
								.compareColor(
										(int) goodsInfo
												.getValue((short) (cell.type - 20)),
										cell.threshold));
					}
				}
			}
			return;
		}

		// Only MODE_DUAL reaches this point.
		drawFrame(canvas);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		if (displayMode == MODE_DUAL) {
			// Non-compact dual grid: the left item on even i, the right item on odd i, ten rows as
			// getRowCount returns for MODE_DUAL.
			if (!isCompact) {
				int nItemCount = getItemCount();
				rowHeight = (getHeight() - 0.0F) / getRowCount();

				QuoteCell cell = new QuoteCell(paint);
				cell.digits = 13;
				cell.market = goodsInfo.code;
				if (StockQuote.isWarrant(goodsInfo.code)
						|| StockQuote.isFundCode(goodsInfo.code)
						|| StockQuote.isFundIndex(goodsInfo.code)) {
					// readResponse holds a hundredth of prevClose for warrants alone
					cell.threshold = (int) goodsInfo.prevClose * (StockQuote.isWarrant(goodsInfo.code) ? 100 : 1);
				} else {
					cell.threshold = (int) goodsInfo.lastClose;
				}
				boolean bSzAltCode = StockQuote.isHkCode(goodsInfo.code);

				setTextSize(paint, 13);

				cell.type = -2;
				cell.value = goodsInfo.code;

				paint.setColor(StockUtil.highlightColor);
				paint.setTextAlign(Paint.Align.RIGHT);

				// 预读行情字段
				if (!isCompact) {
					short n = (short) (isOption || bSzAltCode ? 80 : 76);
					for (; n <= (isOption || bSzAltCode ? 81 : 85); n++) {
						goodsInfo.getValue(n);
					}
				}

				// Normal codes skip their first 13 items and start at code 56, the first pair
				// code. Option and HK lists start at 0 and leave their first 12 items undrawn
				// below instead.
				if (isOption) {
					offset = 0;
				} else if (bSzAltCode) {
					offset = 0;
				} else {
					offset = 13;
				}
				for (int i = 0; i < visibleRows * 2; i++) {
					int nIndex = offset + i;
					if (nIndex >= nItemCount) {
						return;
					}

					// Items i and i + 1 of a pair share row i / 2; the baseline sits 2 px below
					// the text ascent.
					float y = rowHeight * (i / 2) - paint.ascent() + 2.0F;
					float nameWidth = paint.measureText("\u4e70\u4e00");

					float labelLeft;
					float labelRight;
					if (i % 2 == 0) {
						labelLeft = getPaddingLeft();
						// The column split sits half a two-character label width right of centre.
						// For a 400 px view and a 30 px label, left values end at (400 + 30) / 2 -
						// 1 = 214 and right items start at 215.
						labelRight = (getRight() - getLeft() + nameWidth) / 2.0F - 1.0F;
					} else {
						labelLeft = (getRight() - getLeft() + nameWidth) / 2.0F;
						labelRight = getRight() - getLeft() - 2;
					}

					paint.setColor(StockUtil.textColor);

					// 标签列
					if (!isCompact) {
						paint.setTextAlign(Paint.Align.LEFT);
						if (isOption) {
							float optionLeft;
							// Option parity is shifted by 11, so its left or right choice is the
							// reverse of i % 2. Since textLeft is the left padding for every i
							// above 11, this parity only moves where the value ends.
							if ((i - 11) % 2 == 0) {
								optionLeft = getPaddingLeft();
								labelRight = (getRight() - getLeft() + nameWidth) / 2.0F - 1.0F;
							} else {
								optionLeft = (getRight() - getLeft() + nameWidth) / 2.0F;
								labelRight = getRight() - getLeft() - 2;
							}
							float textLeft = i > 11 ? getPaddingLeft() : optionLeft;
							if (nIndex > 11 && nIndex < labelsOption.length) {
								// Option labels 12 to 15 share rows two at a time from row 0; from
								// item 16 on, each takes its own row, so item 16 is on row 2 and
								// item 23 on row 9. y changes only when a label is drawn.
								int row = (i - 12) / 2;
								if (nIndex > 15) {
									row = i - 14;
								}
								y = row * rowHeight - paint.ascent();
								canvas.drawText(labelsOption[nIndex],
										textLeft, y, paint);
							}
							cell.type = codesOption[nIndex];
						} else if (bSzAltCode) {
							float stockLeft;
							// HK parity uses i - 12, so item 12 goes left and item 13 goes right.
							if ((i - 12) % 2 == 0) {
								stockLeft = getPaddingLeft();
								labelRight = (getRight() - getLeft() + nameWidth) / 2.0F - 1.0F;
							} else {
								stockLeft = (getRight() - getLeft() + nameWidth) / 2.0F;
								labelRight = getRight() - getLeft() - 2;
							}

							paint.setTextAlign(Paint.Align.LEFT);
							cell.type = codesStock[nIndex];
							if (nIndex > 11) {
								// HK labels from item 12 on sit half a row above row (i - 10) / 2.
								// For example, items 12 and 13 are at 0.5 rows and item 31 is at
								// 9.5 rows.
								y = rowHeight * ((i - 10) / 2) - rowHeight
										/ 2.0F;
								canvas.drawText(labelsStock[nIndex],
										stockLeft, y, paint);
							}
						} else {
							canvas.drawText(labelsNormal[nIndex], labelLeft,
									y, paint);
							cell.type = codesNormal[nIndex];
						}
					} else {
						paint.setTextAlign(Paint.Align.LEFT);
						if (labelsAlt != null && nIndex < labelsAlt.length) {
							canvas.drawText(labelsAlt[nIndex], labelLeft, y,
									paint);
						}
						if (nIndex < codesAlt.length) {
							cell.type = codesAlt[nIndex];
						}
					}

					// 委托列
					cell.value = goodsInfo.getValue(cell.type);
					// HK values up to item 11 are skipped. Option values are drawn only past item
					// 11, and past item 16 they align to the right edge. Normal values are always
					// drawn.
					if (bSzAltCode) {
						if (nIndex <= 11) {
							continue;
						}
					} else if (isOption) {
						if (nIndex > 11) {
							if (nIndex > 16) {
								labelRight = getRight() - getLeft() - 2;
							}
							cell.draw(canvas, labelRight, y,
									Paint.Align.RIGHT);
						}
						continue;
					}
					cell.draw(canvas, labelRight, y, Paint.Align.RIGHT);
				}
				return;
			}
			// Compact dual data reuses the single-column drawer, which does not return early when
			// isCompact is true.
			drawPriceColumn(canvas);
		}
	}

	public final void setListener(Callback listener) {
		this.listener = listener;
	}

	/**
	 * The request body is the security code, two zero ints and the byte 2; any stream error is
	 * caught and ignored.
	 */
	@Override
	public final void writeRequest(DataOutputStream stream) {
		try {
			stream.writeInt(goodsInfo.code);
			stream.writeInt(0);
			stream.writeInt(0);
			stream.writeByte(2);
			String s = " : m_nCountStatic : " + goodsInfo.countStatic
					+ "  m_nCountDynamic : " + goodsInfo.countDynamic;
			s = goodsInfo.code + " write" + s;
		} catch (Exception e) {

		}
	}

	/**
	 * Any position counts as a click: performClick runs and the click is reported as handled.
	 */
	@Override
	protected final boolean clickAt(float xPos, float yPos) {
		performClick();
		return true;
	}

	// 加载基本行情
	@Override
	public final synchronized boolean readResponse(DataInputStream stream,
			HttpSocketThread thread) {
		// Reads a code int and a flags byte. It then reads an int plus the static header when bit
		// 0x2 is set, an int when bit 0x4 is set, and finally a bit stream with the static fields
		// and the dynamic block. Many fields are decoded against the values already in goodsInfo,
		// so replies must be read in the order they were sent. An exception returns false with no
		// refresh; every other path, including a code mismatch or zero flags, posts a
		// QuoteRefreshTask and returns true.
		try {
			int code = stream.readInt();
			// A reply for a different code ends the thread's reading and leaves goodsInfo
			// untouched.
			if (code != goodsInfo.code) {
				thread.finished = true;
			} else {
				byte flags = stream.readByte();
				if (flags != 0) {
					// The count before decoding, compared at the end to detect a switch of item
					// list.
					int oldCount = getItemCount();
					boolean bIsStatic = false;
					boolean bIsDynamic = false;
					int nPriceStatic = 0;
					int nPriceDynamic = 0;

					// Static header: price count, last close and name; the name is also added to
					// the recent-stock list.
					if ((flags & 0x2) != 0) {
						bIsStatic = true;
						nPriceStatic = stream.readInt();
						goodsInfo.lastClose = stream.readInt();
						goodsInfo.stockName = StockUtil.readString(stream);
						String closeInfo = " quote : "
								+ "close : " + goodsInfo.lastClose + "  "
								+ goodsInfo.stockName;
						StockUtil.addRecentStock(goodsInfo.code, goodsInfo.stockName,
								goodsInfo.stockSymbol);
					}
					if ((flags & 0x4) != 0) {
						nPriceDynamic = stream.readInt();
						bIsDynamic = true;
					}
					// Bits 0x20 and 0x8 are read from every non-zero flags byte, and bit 0x10
					// marks the final reply.
					hasExtraData = (flags & 0x20) != 0;
					hasExtended = (flags & 0x8) != 0;
					if ((flags & 0x10) != 0) {
						thread.finished = true;
					}

					// Everything after the header is bit-packed, so the reads below must match the
					// sender's order bit for bit.
					BitstreamDecoder bitStream = new BitstreamDecoder(stream);

					if (bIsStatic) {
						// Static fields come in two layouts; the extra-data layout reads its
						// prices relative to lastClose.
						if (!hasExtraData) {
							goodsInfo.sumBuyOpen = bitStream.readLongValue(BitstreamDecoder.signed12x16x24Codes, null);
							goodsInfo.baseAmount = bitStream.readLongValue(BitstreamDecoder.quantityCodes, null);
							goodsInfo.baseVolume = bitStream.readLongValue(BitstreamDecoder.signed12x16x24Codes, null);
							goodsInfo.countStatic = nPriceStatic;
						} else {
							goodsInfo.buyPrice = bitStream.readValue(BitstreamDecoder.priceCodes, goodsInfo.lastClose,
									false);
							goodsInfo.averagePrice = bitStream.readValue(BitstreamDecoder.priceCodes, goodsInfo.lastClose,
									false);
							goodsInfo.prevClose = bitStream.readValue(BitstreamDecoder.priceCodes, goodsInfo.lastClose,
									false);
							// For warrants, prevClose and upLimit are stored at a hundredth of the
							// decoded value.
							if (StockQuote.isWarrant(goodsInfo.code)) {
								goodsInfo.prevClose /= 100L;
							}
							goodsInfo.upLimit = bitStream.readValue(BitstreamDecoder.priceCodes, goodsInfo.lastClose,
									false);
							if (StockQuote.isWarrant(goodsInfo.code)) {
								goodsInfo.upLimit /= 100L;
							}
							goodsInfo.baseAmount = bitStream.readLongValue(BitstreamDecoder.quantityCodes, null);
							goodsInfo.baseVolume = bitStream.readLongValue(BitstreamDecoder.signed12x16x24Codes, null);
							PackedNumber bigNumber = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null);
							goodsInfo.highPrice = bigNumber.toLong();
						}
					}
					if (bIsDynamic) {
						// Three header bits: headB chooses delta decoding (1) or full decoding
						// (0), headC goes to the order-book decoders, and the third bit sets
						// decimalDigits to 1 or 10.
						byte headB = (byte) bitStream.readBits(1, true);
						byte headC = (byte) bitStream.readBits(1, true);
						if ((byte) bitStream.readBits(1, true) == 0) {
							goodsInfo.decimalDigits = 1;
						} else {
							goodsInfo.decimalDigits = 10;
						}

						if (headB != 0) {
							// 暂存快照
							StockQuote quote2 = new StockQuote();
							// Saves the previous volume, levels and the 20 cached ints and
							// quantities, so the order-book decoders can diff against them after
							// goodsInfo is overwritten.
							quote2.volume = goodsInfo.volume;
							quote2.lowerLevels = goodsInfo.lowerLevels;
							quote2.upperLevels = goodsInfo.upperLevels;
							for (int n = 0; n < 20; n++) {
								quote2.cacheInts[n] = goodsInfo.cacheInts[n];
								quote2.cacheQuantities[n] = goodsInfo.cacheQuantities[n];
							}
							// Time arrives as a delta added to the stored time.
							int timeDelta = bitStream.readValue(BitstreamDecoder.unsigned4Raw18Codes, null, false);
							goodsInfo.time = StockUtil.addTimeInt(goodsInfo.time, timeDelta);
							// The 3-bit count chooses which prices follow: 1 gives last only, 2
							// last and high, 3 last and low, 4 all four. Prices travel divided by
							// decimalDigits and are multiplied back.
							byte bCount = (byte) bitStream.readBits(3, true);
							if (bCount > 0) {
								goodsInfo.newPrice = goodsInfo.decimalDigits
										* bitStream.readValue(BitstreamDecoder.priceCodes,
												goodsInfo.newPrice / goodsInfo.decimalDigits, false);
								if (bCount == 2 || bCount == 4) {
									goodsInfo.dayHigh = goodsInfo.decimalDigits
											* bitStream.readValue(BitstreamDecoder.priceCodes,
													goodsInfo.dayHigh / goodsInfo.decimalDigits, false);
								}
								if (bCount >= 3) {
									goodsInfo.dayLow = goodsInfo.decimalDigits
											* bitStream.readValue(BitstreamDecoder.priceCodes,
													goodsInfo.dayLow / goodsInfo.decimalDigits, false);
									if (bCount == 4) {
										goodsInfo.dayOpen = goodsInfo.decimalDigits
												* bitStream.readValue(BitstreamDecoder.priceCodes,
														goodsInfo.dayOpen / goodsInfo.decimalDigits, false);
									}
								}
							}
							// Index branch: volume and amount are read relative to their previous
							// values, then an optional three-field block follows.
							if ((byte) bitStream.readBits(1, true) != 0) { // 是否指数
								isCompact = true;

								if ((byte) bitStream.readBits(1, true) != 0) {
									goodsInfo.volume = bitStream.readLongValue(
											BitstreamDecoder.unsigned8x12x16x24Codes, goodsInfo.volume);
									goodsInfo.amountValue = bitStream.readLongValue(
											BitstreamDecoder.signed12x16x24Codes, goodsInfo.amountValue);
								}
								if ((byte) bitStream.readBits(1, true) != 0) {
									goodsInfo.upFlag = bitStream.readValue(
											BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
									goodsInfo.tranAmount = bitStream.readValue(
											BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
									goodsInfo.speed5Min = bitStream.readValue(
											BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
								}
							} else {
								isCompact = false;
								// Here isOption follows only the fund check of the reply code;
								// resetState also counts warrants.
								isOption = StockQuote.isFundCode(code);

								if ((byte) bitStream.readBits(1, true) != 0) {
									goodsInfo.volume = bitStream.readLongValue(
											BitstreamDecoder.unsigned8x12x16x24Codes, goodsInfo.volume);
									// The amount is predicted from the volume growth at the new
									// price, and that prediction is passed to the decoder as its
									// base. For example, 1,000,000 + (600 - 500) × 1,234 =
									// 1,123,400.
									long amount = goodsInfo.amountValue.toLong();
									long volume = goodsInfo.volume.toLong();
									long price = goodsInfo.newPrice;
									amount = amount + (volume - quote2.volume.toLong()) * price;
									PackedNumber baseAmount = new PackedNumber(amount);
									goodsInfo.amountValue = bitStream.readLongValue(
											BitstreamDecoder.signed12x16x24CodesSecond, baseAmount);
								}
								// Order book: one bit says whether it is present, a second picks
								// copyFrame or decodeFrameDelta against the saved quote2.
								if ((byte) bitStream.readBits(1, true) != 0) {
									if ((byte) bitStream.readBits(1, true) != 0) {
										bitStream.copyFrame(goodsInfo, quote2);
									} else {
										bitStream.decodeFrameDelta(goodsInfo, quote2, headC);
									}
								}
							}

							// In delta frames this tail block is read only when its bit is set;
							// full frames always read it.
							if ((byte) bitStream.readBits(1, true) != 0) {
								goodsInfo.sellVolume = bitStream.readLongValue(BitstreamDecoder.unsigned8x12x16x24Codes,
										goodsInfo.sellVolume);

								goodsInfo.openInterest = bitStream.readLongValue(BitstreamDecoder.unsigned8x12x16x24Codes, null);
								// Two raw bits minus one give an eventFlag from -1 to 2.
								goodsInfo.eventFlag = (byte) (bitStream.readBits(2, true) - 1);
								if (hasExtraData) {
									goodsInfo.lastPrice = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
											.toLong();
									goodsInfo.openPrice = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
											.toLong();
									goodsInfo.lowPrice = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
											.toLong();
									goodsInfo.totalAmount = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
											.toLong();
									goodsInfo.outerVolume = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
											.toLong();

								}
								// For SZ or HK codes one more price follows; its value is
								// discarded, and the read only moves the stream past it.
								if (goodsInfo.isSzOrHkCode()) {
									bitStream.readValue(BitstreamDecoder.priceCodes, goodsInfo.lastClose
											/ goodsInfo.decimalDigits, false);
								}
							}

						} else {
							// 时间
							goodsInfo.time = bitStream.readBits(18, true);

							// Full frame: time is a raw 18-bit value. A base price is read against
							// lastClose, low and high against that base, and the current price
							// against the high, all in units of decimalDigits. For example, digits
							// 10 and base 123 give dayOpen 1230.
							int avg = bitStream.readValue(BitstreamDecoder.priceCodes, goodsInfo.lastClose
									/ goodsInfo.decimalDigits, false);
							int min = bitStream.readValue(BitstreamDecoder.signed4x8x12x16x24Codes, avg, false);
							int max = bitStream.readValue(BitstreamDecoder.signed4x8x12x16x24Codes, avg, true);
							int current = bitStream.readValue(BitstreamDecoder.signed4x8x12x16x24Codes, max, false);

							goodsInfo.dayOpen = avg * goodsInfo.decimalDigits;
							goodsInfo.dayLow = goodsInfo.decimalDigits * min;
							goodsInfo.dayHigh = goodsInfo.decimalDigits * max;
							goodsInfo.newPrice = current * goodsInfo.decimalDigits;

							// The index bit selects compact mode and its own volume and amount
							// block.
							if ((byte) bitStream.readBits(1, true) != 0) {
								isCompact = true;
								goodsInfo.volume = bitStream.readLongValue(
										BitstreamDecoder.quantityCodes, null);
								goodsInfo.amountValue = bitStream.readLongValue(
										BitstreamDecoder.signed12x16x24Codes, null);
								if ((byte) bitStream.readBits(1, true) != 0) {
									goodsInfo.upFlag = bitStream.readValue(
											BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
									goodsInfo.tranAmount = bitStream.readValue(
											BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
									goodsInfo.speed5Min = bitStream.readValue(
											BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
								}
							} else {
								isCompact = false;

								isOption = StockQuote.isFundCode(code);

								goodsInfo.volume = bitStream.readLongValue(
										BitstreamDecoder.quantityCodes, null);
								long volume = goodsInfo.volume.toLong();
								// Base for the full-frame amount: the midpoint of low and high
								// times volume times digits. For example, (100 + 110) / 2 × 2000 ×
								// 10 = 2,100,000.
								long midPrice = (min + max) / 2;
								long estimate = midPrice * volume * goodsInfo.decimalDigits;
								PackedNumber baseAmount = new PackedNumber(
										estimate);
								goodsInfo.amountValue = bitStream.readLongValue(
										BitstreamDecoder.signed12x16x24Codes, baseAmount);
								// Order book: one bit for presence, one to choose the simple
								// decoder or the layout decoder.
								if ((byte) bitStream.readBits(1, true) != 0) {
									if ((byte) bitStream.readBits(1, true) != 0) {
										bitStream.decodeSimpleFrame(goodsInfo);
									} else {
										bitStream.decodeFrameLayout(goodsInfo, headC);
									}
								}
							}

							goodsInfo.sellVolume = bitStream.readLongValue(BitstreamDecoder.quantityCodes, null);
							goodsInfo.openInterest = bitStream.readLongValue(BitstreamDecoder.unsigned8x12x16x24Codes, null);
							goodsInfo.eventFlag = (byte) (bitStream.readBits(2, true) - 1);

							if (hasExtraData) {
								goodsInfo.lastPrice = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
										.toLong();
								goodsInfo.openPrice = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
										.toLong();
								goodsInfo.lowPrice = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
										.toLong();
								goodsInfo.totalAmount = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
										.toLong();
								goodsInfo.outerVolume = bitStream.readLongValue(BitstreamDecoder.signed16x24x28Codes, null)
										.toLong();
							}
							if (goodsInfo.isSzOrHkCode()) {
								bitStream.readValue(BitstreamDecoder.priceCodes, goodsInfo.lastClose
										/ goodsInfo.decimalDigits, false);
							}
						}
						// The dynamic count is stored only after the whole block has decoded
						// without an exception.
						goodsInfo.countDynamic = nPriceDynamic;
					}

					// If the item list changed and offset now lies past its end, drawing restarts
					// at the top. For example, going from 33 normal items to 10 compact ones with
					// offset 13 resets offset to 0.
					int newCount = getItemCount();
					if ((newCount != oldCount) && (offset >= newCount)) {
						offset = 0;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}

		// The redraw goes through the handler rather than invalidate, so it runs on the handler's
		// thread.
		handler.post(new QuoteRefreshTask(this));
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent evt) {
		// Every touch is passed to gestureDetector2; among its callbacks here, only onSingleTapUp
		// takes an action.
		return gestureDetector2.onTouchEvent(evt);

	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	protected final void resetState() {
		super.resetState();

		// Index codes start compact and fund or warrant codes start in option layout; readResponse
		// may later change both from the stream.
		isCompact = StockQuote.isIndexCode(goodsInfo.code);
		isOption = StockQuote.isFundCode(goodsInfo.code)
				|| StockQuote.isWarrant(goodsInfo.code);
		// A new security starts at the first item.
		offset = 0;
	}

	@Override
	public final int getSubType() {
		return 2;
	}

	@Override
	public final void onResume() {
		loadQuote(); // 加载基本行情
		super.onResume();
	}

	@Override
	protected final boolean isExtraVisible() {
		return true;
	}

	// 通知监听器
	protected final void notifyListener() {
		if (listener != null) {
			listener.onComplete();
		}
	}

	@Override
	protected final void applyTitle(String title) {
		super.applyTitle(title);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cy;

		int parentWidth;
		// Width is the exact spec; otherwise it is the parent's current width (0 with no parent),
		// capped by the spec under AT_MOST.
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);

		if (modeWidth == MeasureSpec.EXACTLY) {
			parentWidth = specWidth;
		} else {
			View parent = (View) getParent();
			if (parent != null)
				parentWidth = parent.getWidth();
			else
				parentWidth = 0;
			if (modeWidth == MeasureSpec.AT_MOST)
				parentWidth = Math.min(parentWidth, specWidth);
		}

		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int nTextHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		// Height is the exact spec; otherwise it is getRowCount rows plus half a row of the
		// current font height, then topOffset, vertical padding and 2 px. For example, 13 rows at
		// 20 px give 270 px before those additions. The cap under AT_MOST applies last.
		if (modeHeight == MeasureSpec.EXACTLY) {
			cy = specHeight;
		} else {
			int nItemCount = getRowCount();
			cy = (int) ((nItemCount + 0.5) * nTextHeight)
					+ StockUtil.topOffset + getPaddingTop() + getPaddingBottom()
					+ 2;

			if (modeHeight == MeasureSpec.AT_MOST)
				cy = Math.min(cy, specHeight);
		}

		setMeasuredDimension(parentWidth, cy);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// Taps toggle the quote for every code except index codes; returning false leaves the tap
		// unconsumed.
		if (!StockQuote.isIndexCode(goodsInfo.code)) {
			toggleQuote();
		}
		return false;
	}

}
