/*
 * Fetches per-order trade statistics for the current goods and draws them as a pie chart plus a
 * two-part text table. A request is 9 bytes: int code, int orderCount, byte 0. The reply carries,
 * for buy and then sell, an order count, a total amount and four volumes by order size. loadData
 * first tries a PeriodData snapshot from the memory cache, whose fields are reused to hold these
 * values, and then requests fresh data. readResponse posts OrderCountRefreshTask to the UI
 * handler. refreshViews sets the pie radius that drawContent uses to place the pie and the table
 * from drawStats.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.PeriodData;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 
 * 
 *         逐单额分析
 * 
 */
public class CBlockOrderCount extends CBlockGoods {
	/**
	 * Indexed by size bucket 0 to 3 (small up to extra-large, as in sizeLabels); a higher index
	 * gives a brighter shade.
	 */
	static int[] buyColors = { 0xFF552020, 0xFF7F3030, 0xFFAA4040, 0xFFFF6060 };
	static int[] sellColors = { 0xFF005555, 0xFF007F7F, 0xFF00AAAA, 0xFF00E0E0 };
	static int borderColor = 0xFFA00000;
	/**
	 * Sent back in every request and replaced when a reply has flag 4 set.
	 */
	int orderCount = 0;
	int buyCount = 0;
	long buyAmount = 0;
	/**
	 * Filled in reply order, so index k matches sizeLabels[k].
	 */
	long[] buyVolumes = new long[4];

	int sellCount = 0;
	long sellAmount = 0;
	long[] sellVolumes = new long[4];

	/**
	 * One character per row, so the four rows of each half spell the label down the left column.
	 */
	private String[] buyLabels = { "委", "买", "单", "" };
	private String[] sellLabels = { "委", "卖", "单", "" };
	private String[] sizeLabels = { "小单", "中单", "大单", "特大" };
	private int extraOffset = 0;
	/** 标题行的高度 */
	static float defaultRowHeight = 20.0F;
	/**
	 * Recomputed in each drawContent so that the table's 11 rows fill the space left beside or
	 * below the pie.
	 */
	private float rowHeight = defaultRowHeight;
	/** 应答标志 0x40 带来的提示文字（此时没有统计数据） */
	String pendingText = "";
	boolean hasPendingText = false;
	/**
	 * Stays 0 until refreshViews runs, so until then the pie is drawn with no size.
	 */
	private int radius = 0;

	public CBlockOrderCount(Context context) {
		super(context);
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(new GoodsGestureListener(this));
		}
		setCache(MemoryCache.getInstance());
	}

	public CBlockOrderCount(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(new GoodsGestureListener(this));
		}
		setCache(MemoryCache.getInstance());
	}

	/**
	 * Draws the header row, then a frame below it split by a horizontal line into a buy half and a
	 * sell half. A vertical divider separates the label column. Pass k=0 draws the header, k=1 the
	 * buy half and k=2 the sell half.
	 */
	private void drawStats(Canvas canvas, float left, float top) {
		QuoteCell qCell = new QuoteCell(paint);
		float x = 0.0F, y = 0.0F;
		paint.setAntiAlias(false);
		StockUtil.drawStrokeRect(canvas, left, top + 1 + rowHeight, getRight()
				- 1, getBottom() - 1, borderColor, paint);
		// The sell half starts at the midpoint between the bottom of the header row and the bottom
		// of the view.
		float midy = (top + rowHeight + getBottom()) / 2.0F + 1;
		canvas.drawLine(left, midy, getRight() - 1, midy, paint);
		float R = (3 * paint.measureText("共") + left - 5.0F);
		paint.setAntiAlias(false);
		canvas.drawLine(R, top + rowHeight, R, getBottom(), paint);
		paint.setAntiAlias(true);

		for (int k = 0; k < 3; k++) {
			if (k == 0) {
				y = (top + rowHeight * (k + 1));
				paint.setColor(StockUtil.textColor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText("已成交委托单统计［逐单额］", left, y - 5, paint);
				paint.setColor(StockUtil.titleColor);

			} else {
				int count = 0;
				long amount = 0;
				if (k == 1) { // 买
					y = top + rowHeight * (k + 1);
					count = buyCount;
					// This is the average per order, 0 when there are no orders. For example, 5
					// orders totalling 1000 show "1000/5 = 200元/单".
					amount = buyCount != 0 ? buyAmount / buyCount : 0;
				} else { // 卖
					y = (top + rowHeight + getBottom()) / 2.0F - paint.ascent()
							+ 3;
					count = sellCount;
					amount = sellCount != 0 ? sellAmount / sellCount : 0;
				}
				// 共XXXXX单
				float textWidth = paint.measureText("共");
				float xS = left + 3 * textWidth;
				paint.setColor(StockUtil.textColor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText("共", 0 + xS, y, paint);
				x = (int) (0 + paint.measureText("共"));
				String number = String.valueOf(count);
				paint.setColor(StockUtil.valueColor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(number, x + xS, y, paint);
				x = (int) (x + paint.measureText(number));
				paint.setColor(StockUtil.textColor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText("单", x + xS, y, paint);
				x = (int) (x + paint.measureText("单"));

				// 逐单额 XXXXX元/单
				if (amount > 0) {
					String number2 = String.valueOf(amount);
					paint.setColor(StockUtil.accentColor);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(number2, x + xS, y, paint);
					x = (int) (x + paint.measureText(number2));

					paint.setColor(StockUtil.textColor);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText("元/单", x + xS, y, paint);
				}

				// Rows run from the largest bucket down: j=0 reads index 3 (特大) and j=3 reads
				// index 0 (小单).
				for (int j = 0; j < 4; j++) {
					int color = 0;
					String label = "";
					long volume = 0;
					long percent = 0;

					y += rowHeight;
					if (k == 1) { // 买
						color = buyColors[3 - j];
						volume = buyVolumes[3 - j];
						// Rounded to the nearest whole percent: a volume of 333 out of 1000 gives
						// 33.3 + 0.5, which truncates to 33.
						percent = (long) ((double) volume / buyAmount * 100 + 0.5);
						label = buyLabels[j];
					} else { // 卖
						color = sellColors[3 - j];
						volume = sellVolumes[3 - j];
						percent = (long) ((double) volume / sellAmount * 100 + 0.5);
						label = sellLabels[j];
					}
					paint.setColor(StockUtil.textColor);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(label, left + textWidth, y, paint);
					if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
						StockUtil.fillRect(canvas, xS, 5 + (y - rowHeight), xS
								+ 10, 10 + (y - rowHeight + 5), color,
								paint);
					} else {
						StockUtil.fillRect(canvas, xS,
								5 + (y - rowHeight + 5), xS + 10, 5
										+ (y - rowHeight + 5) + 10, color,
								paint);
					}

					// 小大中单、百分比
					int endX = 10;
					String keyString = sizeLabels[3 - j];
					paint.setColor(StockUtil.textColor);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(keyString, xS + endX + 2, y, paint);
					// The amount text is placed past twice the width of the size label, leaving
					// room for it.
					endX += (int) paint.measureText(keyString) * 2 + 2;
					paint.setColor(StockUtil.accentColor);
					String valueString = String.valueOf(percent);
					valueString = valueString + "%";
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(valueString, getRight(), y, paint);

					// 逐单成交金额 元
					qCell.value = (long) (volume * 1000);
					qCell.type = 6;
					valueString = qCell.getText();
					valueString = valueString + "元";
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(valueString, xS + endX + 10 + 5, y - 0,
							paint);
				}
			}
		}
	}

	@Override
	public final boolean isReady() {
		// Clears shared StockUtil state. The base result is ignored, so this block always reports
		// ready.
		StockUtil.clearState();
		super.isReady();
		return true;
	}

	@Override
	public final void refreshViews() {
		super.refreshViews();

		// The two branches are exact opposites, so one always runs. A portrait screen taller than
		// 320 uses an eighth of the smaller side, for example 60 for a 480x640 view. Otherwise an
		// eighth of the larger side is used, which gives 80 for the same view.
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT
				&& StockUtil.getScreenHeight() > 320) {
			radius = (Math.min(this.getWidth(), this.getHeight())) / 8;
		} else if (CStock.instance.getOrientation() != Configuration.ORIENTATION_PORTRAIT
				|| StockUtil.getScreenHeight() <= 320) {
			radius = (Math.max(this.getWidth(), this.getHeight())) / 8;
		}
	}

	@Override
	public final int getRequestLength() {
		// 9 = int code (4) + int orderCount (4) + one byte, matching writeRequest.
		return 9;
	}

	@Override
	public final short getDataType() {
		return 21901;
	}

	@Override
	public final void initView() {
		super.initView();
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		QuoteCell qCell = new QuoteCell(paint);
		qCell.market = goodsInfo.code;
		qCell.threshold = goodsInfo.lastClose;
		setTextSize(paint, StockUtil.textSize);

		qCell.type = -2;
		qCell.value = goodsInfo.code;

		// In portrait on a tall screen the pie is centred horizontally near the top. Otherwise it
		// sits at the left edge, centred vertically.
		float x = (getPaddingLeft() + getWidth()) / 2;
		float y = (StockUtil.topOffset + radius + extraOffset);

		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT
				&& StockUtil.getScreenHeight() > 320) {
			x = (getPaddingLeft() + getWidth()) / 2;
			y = (StockUtil.topOffset + radius + extraOffset);
		} else if (CStock.instance.getOrientation() != Configuration.ORIENTATION_PORTRAIT
				|| StockUtil.getScreenHeight() <= 320) {
			x = getPaddingLeft() + radius;
			y = (StockUtil.topOffset + getHeight()) / 2;
		}

		// 饼分
		int radius1 = radius;
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, radius1 + 1, paint);

		paint.setStyle(Paint.Style.FILL);
		long sum = buyAmount + sellAmount;
		// With no totals only the empty outline is drawn.
		if (sum > 0) {

			// Canvas angles run clockwise from three o'clock, so 90 starts at the bottom. Sell
			// buckets are drawn first, largest to smallest, then buy buckets, smallest to largest.
			double startAngle = 90;
			double sweep = 0;
			long volume = 0;
			int color = 0;

			for (int k = 0; k < 2; k++) {
				// Degrees per unit of amount, 360/sum: with a sum of 1000, a volume of 250 gets 90
				// degrees.
				double sumAngle = 36000.0 / sum;
				sumAngle /= 100.0;
				for (int j = 0; j < 4; j++) {
					color = k == 0 ? sellColors[3 - j] : buyColors[j];
					volume = k == 0 ? sellVolumes[3 - j] : buyVolumes[j];
					sweep = sumAngle * volume;
					paint.setColor(color);
					canvas.drawArc(new RectF(x - radius1, y - radius1,
							x + radius1, y + radius1),
							(int) startAngle, (int) (Math.floor(sweep + 0.5)),
							true, paint);
					// The start angle advances by the rounded sweep, so slices meet edge to edge.
					// The slices close the circle only when the eight volumes add up to buyAmount
					// + sellAmount, up to rounding.
					startAngle += Math.floor(sweep + 0.5);
				}
			}
		}

		float statsX = 0.0F;
		float statsY = 0.0F;

		// 饼图区域
		float pieWidth = 2 * radius1;
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT
				&& StockUtil.getScreenHeight() > 320) {
			statsX = getPaddingLeft();
			statsY = radius + y + 5;
			// There are 11 rows: the header, then for each side one summary row and four bucket
			// rows. In portrait they share the height below the pie.
			rowHeight = (this.getHeight() - pieWidth - defaultRowHeight - 5.0F) / 11.0F;
			setTextSize(paint, StockUtil.textSize - 3);
		} else if (CStock.instance.getOrientation() != Configuration.ORIENTATION_PORTRAIT
				|| StockUtil.getScreenHeight() <= 320) {
			// Otherwise the table sits to the right of the pie and uses the full height.
			statsX = getPaddingLeft() + 2 * radius;
			statsY = getPaddingTop();
			if (StockUtil.getScreenHeight() <= 320) {
				statsY = getPaddingTop() + 3;
			}
			rowHeight = (this.getHeight() - defaultRowHeight - 5.0F) / 11.0F;
			setTextSize(paint, StockUtil.textSize - 3);
		}
		drawStats(canvas, statsX, statsY);
	}

	@Override
	public final void writeRequest(DataOutputStream dataoutputstream) {
		try {
			// Exceptions are printed and swallowed, so a failed write sends a partial request.
			dataoutputstream.writeInt(goodsInfo.code);
			dataoutputstream.writeInt(orderCount);
			dataoutputstream.writeByte(0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public final boolean readResponse(DataInputStream datainputstream,
			HttpSocketThread httpsocketthread) {
		int age = 100000;
		try {
			// A reply for a different code is not parsed any further, but the refresh is still
			// posted.
			int i = datainputstream.readInt();
			if (i == goodsInfo.code) {
				byte byte0 = datainputstream.readByte();
				// A zero flag byte means no payload, and the current figures are kept.
				if (byte0 != 0) {
					// Flag 0x40 carries only a message and no statistics. It ends the exchange and
					// returns without posting a refresh.
					if ((byte0 & 0x40) != 0) {
						this.pendingText = StockUtil
								.readString(datainputstream);
						hasPendingText = true;
						httpsocketthread.finished = true;
						return true;
					}
					// Flag 2 carries the stock name, which is also recorded as a recent stock.
					if ((byte0 & 2) != 0) {
						goodsInfo.stockName = StockUtil
								.readString(datainputstream);
						StockUtil.addRecentStock(goodsInfo.code,
								goodsInfo.stockName, "");
					}
					if ((byte0 & 4) != 0) {
						orderCount = datainputstream.readInt();
					}
					// Flag 0x10 ends the exchange and changes the age passed to the refresh task
					// from 100000 to 190500.
					if ((byte0 & 0x10) != 0) {
						httpsocketthread.finished = true;
						age = 190500;
					}

					// The statistics follow in a fixed order: an int count, a long total and four
					// long volumes, first for buy and then for sell. An exception part way through
					// leaves the fields partly updated.
					this.buyCount = datainputstream.readInt();
					buyAmount = datainputstream.readLong();
					for (int k = 0; k < 4; k++) {
						buyVolumes[k] = datainputstream.readLong();
					}

					sellCount = datainputstream.readInt();
					sellAmount = datainputstream.readLong();
					for (int k = 0; k < 4; k++) {
						sellVolumes[k] = datainputstream.readLong();
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		handler.post(new OrderCountRefreshTask(this, age));
		return true;
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	protected final void resetState() {
		super.resetState();
	}

	@Override
	public final int getCode() {
		return 21901;
	}

	@Override
	public final void loadData() {
		// Set when the cached snapshot for the same goods id was applied.
		boolean loadState = false;

		Cache cache = getCache();
		if (cache != null) {
			Object cacheObj = cache.get(getCacheKey(),
					SerializableCodec.getInstance());

			PeriodData data = null;
			if (cacheObj != null && cacheObj instanceof PeriodData) {
				data = (PeriodData) cacheObj;
			}
			if (data != null) {
				StockQuote sq = data.getQuote();
				// The snapshot is used only for the same goods code. PeriodData's fields are
				// repurposed: mode and window hold the sell and buy counts, amount and stamp hold
				// the totals, prices and volumes hold the buckets, and period holds orderCount.
				if (sq != null && sq.code == goodsInfo.code) {
					sellCount = data.getMode();
					buyCount = data.getWindow();
					sellAmount = data.getAmount();
					buyAmount = data.getStamp();
					sellVolumes = data.getPrices();
					buyVolumes = data.getVolumes();
					orderCount = data.getPeriod();
					revision = data.revision;
					updateTitle();
					invalidate();
					loadState = true;
				}
			}
		}

		// Requests when a pending or current revision needs reloading, or when the pending
		// revision is stale and no snapshot was applied.
		if (this.needsReload(pendingRevision)
				|| (isStale(pendingRevision) && !loadState)
				|| this.needsReload(revision)) {
			requestData();
		}

		// With no cached figures and no pending message, a progress dialog is shown while the data
		// is requested.
		if (!this.hasPendingText && !loadState) {
			if (progressDialog == null)
				createProgressDialog();
			progressDialog.setMessage("正在请求数据...");
			progressDialog.show();
			requestData();
		}

		updateTitle();
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		// Copies only from another CBlockOrderCount. On success the source's parent block is
		// adopted, which also enables the menu and sets the title.
		if (block instanceof CBlockOrderCount) {
			if (super.copyFrom(block)) {
				this.setParentBlock(block.parentBlock);
				// Calls the base reset directly rather than this class's override, which only
				// delegates anyway.
				super.resetState();
				return true;
			}
		}
		return false;
	}

	@Override
	protected final void applyTitle(String title) {
		super.applyTitle(title);
	}

	public final void setParentBlock(CBlock block) {
		parentBlock = block;
		this.menuEnabled = true;
		this.menuTitle = "菜单";
		// Adopting a parent always switches on the menu and replaces the title text.
		this.titleText = "龙虎看盘";
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

}
