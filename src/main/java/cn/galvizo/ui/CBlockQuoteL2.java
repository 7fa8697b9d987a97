package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.RangeSnapshot;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CBlockQuoteL2 extends CBlockGoods {
	private static int[] postCounter = new int[1];
	private static int[] postLimit = new int[] { '\u0001' };

	int scrollOffset = 0;
	boolean isCached = false;
	protected boolean hasExtraData = false;
	protected int stockCode = 0;
	int count2 = 0;
	int[] values2 = new int[50];
	int count1 = 0;
	int[] values1 = new int[50];
	public float rowHeight = 12.0F;
	/** 应答标志 0x40：没有十档数据的权限（此时提示开通） */
	boolean fromWidget = false;
	/** 翻到上/下一只股票时最多跳过的指数个数 */
	private int maxSkip = StockUtil.getMaxCount();
	private short pageCodes[] = new short[] { 51, 71, 52, 72, 53, 73, 54, 74,
			55, 75, 56, 76, 57, 77, 58, 78, 59, 79, 60, 80, 61, 81, 62, 82, 63,
			83, 64, 84, 65, 85, 66, 86, 67, 87, 68, 88, 69, 89, 70, 90 };

	private String[] labels = { "卖十", "", "... 九", "", "... 八", "", "... 七",
			"", "... 六", "", "... 五", "", "... 四", "", "... 三", "", "... 二",
			"", "... 一", "", "买 一", "", "... 二", "", "... 三", "", "... 四", "",
			"... 五", "", "... 六", "", "... 七", "", "... 八", "", "... 九", "",
			"... 十", "" };

	public CBlockQuoteL2(Context context, AttributeSet attr) {
		super(context, attr);

		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(new GoodsGestureListener(this));
		}

		setCache(MemoryCache.getInstance());
	}

	public CBlockQuoteL2(Context context) {
		super(context);

		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(new GoodsGestureListener(this));
		}

		setCache(MemoryCache.getInstance());
	}

	@Override
	public final boolean goHome() {
		StockUtil.clearState();
		super.goHome();
		return true;
	}

	@Override
	public final void onLayoutChanged() {
		requestLayout();
		super.onLayoutChanged();
	}

	@Override
	public final int getRequestLength() {
		return 8;
	}

	@Override
	public final short getDataType() {
		return 21803;
	}

	@Override
	public final void initView() {
		super.initView();
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		QuoteCell params = new QuoteCell(paint);
		params.market = goodsInfo.code;
		params.threshold = goodsInfo.lastClose;
		paint.setAntiAlias(true);
		setTextSize(paint, StockUtil.textColor);

		float gap2 = -paint.ascent();
		float y = StockUtil.topOffset + getPaddingTop();
		float headerBottom = y; // 档位表的上沿

		// draw banner
		params.type = -2;
		params.value = goodsInfo.code;
		setTextSize(paint, 13.0F);
		rowHeight = (getBottom() - y) / 20;

		if (!isCached) {
			long maxSell = 1, maxBuy = 1;
			for (short f = 71; f <= 90; f++) {
				long val = goodsInfo.getValue(f);
				if (maxSell < val)
					maxSell = val;
			}
			for (short f = 51; f <= 70; f++) {
				long val = goodsInfo.getValue(f);
				if (maxBuy < val)
					maxBuy = val;
			}

			float whBar = paint.measureText("000");
			float priceWidth = paint.measureText("买");
			paint.measureText("00");
			params.type = 60;
			params.value = maxBuy;
			float rowHeight2 = paint.measureText(params.getText()) + 2;
			params.type = 80;
			params.value = maxSell;
			float volumeWidth = paint.measureText(params.getText()) + 2;
			float mid_y = getHeight() / 2 + y + gap2;

			float mid_x = getPaddingLeft() + getWidth() / 2;
			paint.setAntiAlias(false);

			// draw rect
			StockUtil.drawStrokeRect(canvas, getPaddingLeft(), y, getRight() - 1,
					getBottom() - 1, StockUtil.lineColor, paint);
			float x = getRight() - rowHeight2 - volumeWidth - whBar - priceWidth * 3 - 2;

			canvas.drawLine(x, y, x, getBottom(), paint);
			canvas.drawLine(x + priceWidth * 3, y, x + priceWidth * 3, getBottom(), paint);

			setTextSize(paint, 60.0F);
			paint.setAntiAlias(true);
			paint.setColor(0x88666666);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText("卖盘", x / 2, ((getBottom() + y) / 4)
					- paint.ascent() / 4, paint);
			canvas.drawText("买盘", x / 2, ((getBottom() + y) * 3 / 4)
					- paint.ascent() / 4, paint);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			setTextSize(paint, 13.0F);
			paint.setAlpha(255);
			// draw items
			for (int i = 0; i < 40; i++) {
				int k = scrollOffset * 2 + i;
				if (k >= 40) {
					break;
				}
				float mulY = y + rowHeight * (i / 2);
				float textY = mulY - paint.ascent();
				float minX, maxX;
				if (k % 2 == 0) {
					minX = getRight() - rowHeight2 - volumeWidth - whBar;
					maxX = minX + rowHeight2;
				} else {
					minX = getRight() - volumeWidth - whBar;
					maxX = minX + volumeWidth;
				}

				params.type = pageCodes[k];
				params.value = goodsInfo.getValue(params.type);
				paint.setAntiAlias(true);
				if (params.value != 0) {
					int color = StockUtil.VC_DEFAULT;
					if (params.type >= 51 && params.type <= 70) {
						color = StockUtil.compareColor((int) params.value,
								params.threshold);
					}
					StockUtil.drawTextAt(canvas, params.getText(), maxX, textY,
							Paint.Align.RIGHT, color, 13, paint);
				} else {
					StockUtil.drawTextAt(canvas, "--", minX + (maxX - minX)
							/ 2, textY, Paint.Align.RIGHT, StockUtil.noDataColor, 13, paint);
				}

				paint.setColor(StockUtil.labelColor);
				float labelX = getRight() - priceWidth * 2.5f - rowHeight2 - volumeWidth - whBar;
				StockUtil.drawTextAt(canvas, labels[k], labelX - 2, textY,
						Paint.Align.LEFT, StockUtil.labelColor, 13, paint);
				if (k == 20) {
					// separator between the sell and the buy side
					mid_x = labelX - 2 - priceWidth * 0.5f;
					paint.setAntiAlias(false);
					paint.setColor(StockUtil.lineColor);
					canvas.drawLine(0, mulY + StockUtil.topOffset, getRight(), mulY + StockUtil.topOffset, paint);
					canvas.drawLine(0, StockUtil.topOffset + mulY - rowHeight, mid_x,
							StockUtil.topOffset + mulY - rowHeight, paint);
					canvas.drawLine(0, StockUtil.topOffset + mulY + rowHeight, mid_x,
							StockUtil.topOffset + mulY + rowHeight, paint);
					mid_y = mulY;
				}

				if (k >= 0 && k % 2 != 0 && params.value > 0) {
					// volume bar
					float right = getRight();
					if (params.value <= maxSell && maxSell > 0) {
						int code = StockUtil.compareColor(
								(int) goodsInfo.getValue((short) (params.type - 20)),
								params.threshold);
						StockUtil.fillRect(canvas, right - (whBar - 3) * params.value / maxSell - 1,
								mulY + rowHeight / 3, right - 1, mulY + 2 * rowHeight / 3, code, paint);
					}
				}
			}
			y = mid_y - paint.ascent() + 2;
			if (goodsInfo.cacheInts[10] > 0) {
				gap2 = paint.measureText("卖① ");
				StockUtil.drawTextAt(canvas, "卖① ", 0, y - rowHeight - 3, Paint.Align.LEFT,
						StockUtil.labelColor, 13, paint);
				params.type = 60;
				params.value = goodsInfo.cacheInts[10];
				String priceText = params.getText() + " ";
				float priceLen = paint.measureText(priceText);
				StockUtil.drawTextAt(canvas, priceText, gap2, y - rowHeight - 3,
						Paint.Align.LEFT, StockUtil.compareColor((int) goodsInfo.getValue(params.type),
								params.threshold), 13, paint);

				params.type = 80;
				params.value = goodsInfo.cacheQuantities[10].toLong();
				String volumeText = params.getText();
				float TextLen = paint.measureText(volumeText);
				StockUtil.drawTextAt(canvas, volumeText, gap2 + priceLen, y - rowHeight - 3,
						Paint.Align.LEFT, StockUtil.VC_DEFAULT, 13, paint);
				float TextLen2 = paint.measureText("手 ");
				StockUtil.drawTextAt(canvas, "手 ", gap2 + priceLen + TextLen, y - rowHeight - 3,
						Paint.Align.LEFT, StockUtil.labelColor, 13, paint);
				String cnt = String.valueOf(count2);
				float TextLen3 = paint.measureText(cnt);
				StockUtil.drawTextAt(canvas, cnt, gap2 + priceLen + TextLen + TextLen2, y - rowHeight - 3,
						Paint.Align.LEFT, StockUtil.VC_DEFAULT, 13, paint);
				StockUtil.drawTextAt(canvas, "单", gap2 + priceLen + TextLen + TextLen2 + TextLen3,
						y - rowHeight - 3, Paint.Align.LEFT, StockUtil.labelColor, 13, paint);

				if (count2 > 0) {
					float avgY = (int) y - (int) rowHeight * 10;
					if (avgY >= (int) headerBottom) {
						long avg = goodsInfo.cacheQuantities[10].toLong() / count2; // 手/单
						long tenths = (avg + 5) / 10;
						String avgText;
						if (tenths % 10 != 0) {
							avgText = String.valueOf((int) tenths / 10);
							avgText += "." + String.valueOf((int) (tenths % 10));
						} else {
							avgText = String.valueOf((int) tenths / 10);
						}
						avgText = avgText + "手/单";
						StockUtil.getMaxCount();
						StockUtil.drawTextAt(canvas, avgText, mid_x - 10, avgY,
								Paint.Align.RIGHT, StockUtil.labelColor, 13, paint);
					}
					float rowY = y - rowHeight * 2;
					float colX = mid_x;
					for (int i = 0; i < count2; i++) {
						if (i % 5 == 0) {
							colX = mid_x - mid_x / 5 * 4 - 2;
							rowY -= rowHeight;
						} else {
							colX += mid_x / 5;
						}
						if (rowY <= headerBottom + StockUtil.margin) {
							break;
						}
						String avgText = String.valueOf(values2[i] / 100);
						if (i >= 31) {
							StockUtil.drawTextAt(canvas, "...", colX, rowY,
									Paint.Align.RIGHT, StockUtil.labelColor, 13, paint);
							break;
						}
						StockUtil.drawTextAt(canvas, avgText, colX, rowY,
								Paint.Align.RIGHT, StockUtil.dimColor, 13, paint);
					}
				}
			}
			if (goodsInfo.cacheInts[9] > 0) {
				gap2 = paint.measureText("买① ");

				StockUtil.drawTextAt(canvas, "买① ", 0, y,
						Paint.Align.LEFT, StockUtil.labelColor, 13, paint);
				params.type = 61;
				params.value = goodsInfo.cacheInts[9];
				String priceText = params.getText() + " ";

				float priceLen = paint.measureText(priceText);

				StockUtil.drawTextAt(canvas, priceText, gap2, y,
						Paint.Align.LEFT, StockUtil.compareColor((int) goodsInfo.getValue(params.type),
								params.threshold), 13, paint);

				params.type = 81;
				params.value = goodsInfo.cacheQuantities[9].toLong();

				String volumeText = params.getText();
				float TextLen = paint.measureText(volumeText);
				StockUtil.drawTextAt(canvas, volumeText, gap2 + priceLen, y,
						Paint.Align.LEFT, StockUtil.VC_DEFAULT, 13, paint);
				float TextLen2 = paint.measureText("手 ");
				StockUtil.drawTextAt(canvas, "手 ", gap2 + priceLen + TextLen, y,
						Paint.Align.LEFT, StockUtil.labelColor, 13, paint);
				String cnt = String.valueOf(count1);
				float TextLen3 = paint.measureText(cnt);
				StockUtil.drawTextAt(canvas, cnt, gap2 + priceLen + TextLen + TextLen2, y,
						Paint.Align.LEFT, StockUtil.VC_DEFAULT, 13, paint);
				StockUtil.drawTextAt(canvas, "单", gap2 + priceLen + TextLen + TextLen2 + TextLen3, y,
						Paint.Align.LEFT, StockUtil.labelColor, 13, paint);

				if (count1 > 0) {
					long avg = goodsInfo.cacheQuantities[9].toLong() / count1; // 手/单
					long tenths = (avg + 5) / 10;
					String avgText;
					if (tenths % 10 != 0) {
						avgText = String.valueOf((int) tenths / 10);
						avgText += "." + String.valueOf((int) (tenths % 10));
					} else {
						avgText = String.valueOf((int) tenths / 10);
					}
					avgText = avgText + "手/单";
					StockUtil.getMaxCount();
					StockUtil.drawTextAt(canvas, avgText, mid_x - 10,
							(int) y + (int) rowHeight * 9, Paint.Align.RIGHT,
							StockUtil.labelColor, 13, paint);
					float rowY = y + rowHeight / 2;
					float colX = mid_x;
					for (int i = 0; i < count1; i++) {
						if (i % 5 == 0) {
							colX = mid_x - mid_x / 5 * 4 - 2;
							rowY += rowHeight;
						} else {
							colX += mid_x / 5;
						}
						String orderText = String.valueOf(values1[i] / 100);
						if (i >= 31) {
							StockUtil.drawTextAt(canvas, "...", colX, rowY,
									Paint.Align.RIGHT, StockUtil.labelColor, 13, paint);
							return;
						}
						StockUtil.drawTextAt(canvas, orderText, colX, rowY,
								Paint.Align.RIGHT, StockUtil.highColor, 13, paint);
					}
				}
			}
		}
	}

	@Override
	public final void writeRequest(DataOutputStream stream) {
		try {
			stream.writeInt(goodsInfo.code);
			stream.writeInt(0);
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean readResponse(DataInputStream input, HttpSocketThread socket) {
		int msec = 100000;
		try {
			int cmd_id = input.readInt();
			if (cmd_id == goodsInfo.code) {
				int mask = input.readByte();

				if ((mask & 0x40) != 0) {
					fromWidget = true;
					if (goodsInfo.isActive && postCounter[0] < postLimit[0]) {
						postCounter[0]++;
						handler.post(new QuoteL2RequestTask(this));
					}
				} else if (mask != 0) {
					if ((mask & 2) != 0) {
						goodsInfo.lastClose = input.readInt();
						goodsInfo.stockName = StockUtil.readString(input);
						StockUtil.addRecentStock(goodsInfo.code, goodsInfo.stockName, "");
					}
					goodsInfo.time = input.readInt();
					if ((mask & 8) != 0) {
						hasExtraData = true;
					} else {
						hasExtraData = false;
					}
					if ((mask & 16) != 0) {
						socket.finished = true;
						msec = 190500;
					}

					int depth = input.readInt(), k = 10 - depth;
					if (depth > 0) {
						for (int i = 0; i < depth; i++) {
							int price = input.readInt();
							long n = input.readLong();
							setLevel(k + i, price, n);
						}
					}
					depth = input.readInt();
					k = 10;
					if (depth > 0) {
						for (int i = 0; i < depth; i++) {
							int price = input.readInt();
							long n = input.readLong();
							setLevel(k + i, price, n);
						}
					}

					if (input.available() > 0) {
						count1 = input.readInt();
						for (int i = 0; i < count1 && i < 50; i++) {
							values1[i] = input.readInt();
						}
					}
					if (input.available() > 0) {
						count2 = input.readInt();
						for (int i = 0; i < count2 && i < 50; i++) {
							values2[i] = input.readInt();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.post(new QuoteL2UpdateTask(this, msec));

		return true;
	}

	private void setLevel(int index, int price, long volume) {
		if (index >= 0 && index < goodsInfo.cacheInts.length
				&& index < goodsInfo.cacheQuantities.length) {
			goodsInfo.cacheInts[index] = price;
			goodsInfo.cacheQuantities[index] = new PackedNumber(volume);
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	protected final void resetState() {
		super.resetState();

		isCached = StockQuote.isIndexCode(goodsInfo.code);
		scrollOffset = 0;
	}

	@Override
	public final int getCode() {
		return 21803;
	}

	@Override
	public final void loadData() {
		boolean useLocal = false;
		Cache cache = getCache();
		if (cache != null) {
			Object serial = cache.get(getCacheKey(),
					SerializableCodec.getInstance());
			RangeSnapshot snapshot = null;
			StockQuote goods = null;
			if (serial != null && (serial instanceof RangeSnapshot))
				snapshot = (RangeSnapshot) serial;
			if (snapshot != null && (goods = snapshot.getQuote()) != null
					&& goods.code == this.goodsInfo.code) {
				RangeSnapshot.copyQuote(this.goodsInfo, goods);
				scrollOffset = snapshot.getCount();
				isCached = snapshot.isVisible();
				hasExtraData = snapshot.isActive();
				count1 = snapshot.getStart();
				count2 = snapshot.getEnd();
				values1 = snapshot.getPoints();
				values2 = snapshot.getWeights();
				this.revision = snapshot.revision;
				refreshViews();
				requestLayout();
				invalidate();
				useLocal = true;
			}
		}

		if (needsReload(pendingRevision) || 
				(isStale(pendingRevision) && !useLocal) ||
				needsReload(this.revision)) {
			requestData(); // refresh data now
		}
		if (!loaded && !useLocal) {
			if (progressDialog == null) {
				createProgressDialog();
			}
			progressDialog.setMessage("正在请求数据...");
			progressDialog.show();
			requestData();
		}

		refreshViews();
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		if (block instanceof CBlockQuoteL2) {
			if (super.copyFrom(block)) {
				parentBlock = block.parentBlock;
				scrollOffset = 0;
				menuEnabled = true;
				menuTitle = "菜单";
				titleText = "买卖十档";
				resetState();
				return true;
			}
		}

		return false;
	}

	@Override
	protected final boolean isExtraVisible() {
		return false;
	}

	@Override
	protected final StockQuote gotoPrevStock() {
		StockQuote goods = super.gotoPrevStock();
		int counter = 0;
		while (goods != null && StockQuote.isIndexCode(goods.code)) {
			goods = super.gotoPrevStock();
			counter++;
			if (counter >= maxSkip) {
				break;
			}
		}
		return goods;
	}

	@Override
	protected final StockQuote gotoNextStock() {
		StockQuote goods = super.gotoNextStock();
		int counter = 0;
		while (goods != null && StockQuote.isIndexCode(goods.code)) {
			goods = super.gotoNextStock();
			counter++;
			if (counter >= maxSkip) {
				break;
			}
		}
		return goods;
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
		int param;
		int width;
		int height;

		param = View.MeasureSpec.getMode(widthMeasureSpec);
		width = View.MeasureSpec.getSize(widthMeasureSpec);
		if (param != MeasureSpec.EXACTLY) {
			if (param == MeasureSpec.AT_MOST) {
				width = Math.min(320, width);
			} else {
				width = 320;
			}
		}

		param = View.MeasureSpec.getMode(heightMeasureSpec);
		height = View.MeasureSpec.getSize(heightMeasureSpec);
		int h05 = (int) (-paint.ascent());
		if (param != MeasureSpec.EXACTLY) {
			int h1 = h05 * 12 * 2 + StockUtil.topOffset + this.getPaddingTop()
					+ this.getPaddingBottom() + 10;
			if (param == MeasureSpec.AT_MOST) {
				height = Math.min(h1, height);
			} else {
				height = h1;
			}
		}
		setMeasuredDimension(width, height);
	}

}
