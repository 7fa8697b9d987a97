/*
 * Base chart block that maps between price levels, time-axis values, x positions and item indices,
 * and keeps a cursor over the items that touch and keys can move. drawContent runs the
 * onBeforeDraw hook and then drawDetail. Subclasses supply getItemCount, the drawing and the
 * cursor hooks. resetState picks pageSize, the number of item slots across the plot, from the code
 * type. When a subclass enables it, resetState first fills the session-time list from a JSON
 * asset, and a matching session then overrides pageSize.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.model.SessionTimes;
import cn.galvizo.model.StockQuote;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CBlockPic extends CBlockGoods
{
	protected boolean autoSelect = false;
	/**
	 * Five scale values from top to bottom, filled by setPixelRange; indexToValue reads entry 0 as
	 * the top and entry 4 as the bottom.
	 */
	protected int priceLevels[] = new int[5];
	protected static int pageLimit = 111;
	protected SessionTimes curSet;
	public boolean hasCursor = false;
	/**
	 * Holds {max, mid, min} as built by makeAxis; timeToPrice interpolates over entries 0 and 2,
	 * and calcTextWidth measures entries 0 and 1.
	 */
	protected long timeAxis[] = new long[3];
	protected long boundsA[] = new long[3];
	protected long boundsB[] = new long[3];
	protected long viewTimeAxis[] = new long[3];
	protected int pixelLevels[] = new int[5];
	protected long timeAxisBackup[] = new long[3];
	protected long viewAxisBackup[] = new long[3];
	protected int offset = 0;
	protected boolean autoScroll = true;
	protected short textStyle = 5;
	protected boolean scrolling = false;
	protected float minX = 0, maxX = 0;
	protected float viewLeft = 0, viewRight = 0, viewTop = 0, viewBottom = 0;
	protected float minY = 0, maxY = 0;
	protected float minValue = 0, maxValue = 0;
	protected float minVolume = 0, maxVolume = 0;
	protected int pageSize = 240;
	/**
	 * Added to the page-relative slot in selectAt to turn a touch position into an item index.
	 */
	protected int scrollOffset = 0;
	/**
	 * A value of -1 means there is no cursor; hasCursor is kept in step with it.
	 */
	protected int cursorIndex = -1;
	/**
	 * While dragging in touch mode, whichever of this and cursorIndex lies nearer the touched
	 * index is the one moved.
	 */
	protected int secondCursorIndex = -1;
	protected boolean dragging = false;
	protected boolean longPressed = false;
	protected byte barMode = 1;
	protected byte subMode = 0;
	protected Rect drawRect = new Rect();
	protected Rect clipRect = new Rect();
	public boolean showCurve = true;
	protected FrameLayout container = null;
	protected Vector openTimes = new Vector();

	public CBlockPic(Context context)
	{
		super(context);
		this.setLongClickable(true);
		this.setFocusable(true);
		// The detector is created only when the inherited field is still null.
		if (gestureDetector == null)
			gestureDetector = new GestureDetector(new CBlockPicGestureListener(
					this));
	}

	public CBlockPic(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setLongClickable(true);
		if (gestureDetector == null)
			gestureDetector = new GestureDetector(new CBlockPicGestureListener(
					this));
		this.setFocusable(true);
	}

	protected void drawOverlay(Canvas dc)
	{

	}

	// 画一条网格线
	protected static void drawGridLine(Canvas dc, float x0, float y0, float x1, float y1, int color)
	{
		Paint p = new Paint();
		p.setColor(color);
		dc.drawLine(x0, y0, x1, y1, p);
	}

	/**
	 * Builds {max, mid, min} with integer halving, e.g. makeAxis(101, 40) gives {101, 70, 40}.
	 */
	protected static long[] makeAxis(long max, long min)
	{
		long axis[] = new long[3];
		axis[0] = max;
		axis[2] = min;
		axis[1] = (axis[0] + axis[2]) / 2;
		return axis;
	}

	/**
	 * Returns the first session whose getTradeMinutes value equals goodsInfo.code, or null for an
	 * empty list or no match; resetState stores the JSON "stockCode" into that field.
	 */
	private SessionTimes findCurrentSet()
	{
		if (openTimes != null && openTimes.size() != 0)
		{
			int index = openTimes.size();
			for (int i = 0; i < index; ++i)
			{
				if (((SessionTimes) openTimes.get(i)).getTradeMinutes() == goodsInfo.code)
				{
					return (SessionTimes) openTimes.get(i);
				}
			}
			return null;
		}
		return null;
	}

	@Override
	public boolean goHome()
	{
		return super.goHome();
	}

	// 将x坐标换算为当前页内的位置
	// 参数: x坐标
	// 返回: 页内位置
	protected float toPixel(float value)
	{
		// Converts x to a slot within the page, e.g. minX=10, maxX=250, pageSize=240, x=130 gives
		// 120. A zero or inverted range yields the middle slot, using integer halving.
		if (maxX > minX)
			return (value - minX) * pageSize / (maxX - minX);

		return pageSize / 2;
	}

	public boolean isOpenTimeEnabled()
	{
		return false;
	}

	@Override
	public void initView()
	{
		super.initView();
	}

	protected final void setPixelRange(int max, int min)
	{
		// 计算价格刻度
		priceLevels = new int[] { max, (max * 3 + min) / 4, (max + min) / 2,
				(min * 3 + max) / 4, min };
		pixelLevels = priceLevels;

	}

	protected void setTimeRange(long max, long min)
	{
		viewTimeAxis = makeAxis(max, min);
		// The backup refers to the same array, not a copy.
		viewAxisBackup = viewTimeAxis;
	}

	protected void drawDetail(Canvas dc)
	{
	}

	@Override
	protected void drawContent(Canvas dc)
	{
		// 画之前的准备工作
		onBeforeDraw();
		drawDetail(dc);
	}

	protected int getItemCount()
	{
		return 0;
	}

	// 没有光标时把确认键交给当前块处理
	// 参数: x, y 点击坐标
	public boolean triggerEnter(float x, float y)
	{
		// Only acts when there is no cursor, forwarding a centre-key press with a null event to
		// the current block.
		if (CStockManager.instance.currentBlock != null && cursorIndex < 0)
		{
			CStockManager.instance.currentBlock.onKeyDown(
					KeyEvent.KEYCODE_DPAD_CENTER, null);
			return true;
		}
		return false;
	}

	// 根据给定坐标选择
	// 参数: x, y 点击坐标
	// bTouch 是否是手指触摸模式
	protected final boolean selectAt(float x, float y, boolean bTouch)
	{
		// A point the superclass claims counts as handled; otherwise selection needs items and a
		// point inside the plot, ending 2 pixels above the bottom.
		if (!super.hitTest(x, y))
		{
			int count = getItemCount();
			if (count > 0 && x >= minX && x <= maxX && y >= minY
					&& y <= getBottom() - 2)
			{
				int index = ((int) toPixel(x)) + scrollOffset;
				// The drag branch never returns true. In touch mode a tie in distance moves
				// cursorIndex rather than the second cursor.
				if (dragging)
				{
					// 拖动时更新
					if (index >= 0 && index < count && cursorIndex != index)
					{
						if (bTouch)
						{
							if (Math.abs(index - cursorIndex) > Math.abs(index
									- secondCursorIndex))
							{
								secondCursorIndex = index;
							} else
							{
								cursorIndex = index;
							}

						}

						if (cursorIndex < 0)
							hasCursor = false;
						else
							hasCursor = true;
						onCursorChanged();
						invalidate();
					}
				} else if (index >= 0 && index < count && cursorIndex != index)
				{
					cursorIndex = index;
					onCursorMoved();
					invalidate();
					return true;
				}

			}
			return false;
		}
		return true;
	}

	// 拖动点
	public final boolean isDragging()
	{
		return dragging;
	}

	public void onCursorChanged()
	{

	}

	protected void onCursorMoved()
	{
	}

	// 取消选中
	public final void endDrag()
	{
		dragging = false;
	}

	protected void onBeforeDraw()
	{
	}

	@Override
	protected void resetState()
	{
		loaded = false;
		barMode = 1;
		subMode = 0;
		// Hong Kong codes take the session length and fund codes 270. Otherwise, bond funds take
		// 1440 and the rest 240. A matching session found below overrides any of these.
		boolean isSZ = StockQuote.isHkCode(goodsInfo.code);
		boolean isFUND = StockQuote.isFundCode(goodsInfo.code);
		if (isSZ)
		{
			pageSize = StockQuote.getSessionMinutes();
		} else if (isFUND)
		{
			pageSize = 270;
		} else
		{
			if (StockQuote.isBondFund(goodsInfo.code))
				pageSize = 1440;
			else
				pageSize = 240;
		}

		boolean load = false;
		// Loading needs a subclass that enables it, a non-stock code and an empty list, so the
		// asset is parsed once while the list stays filled.
		if (isOpenTimeEnabled()
				&& !goodsInfo.isStockType()
				&& (openTimes == null || openTimes.size() == 0))
		{
			load = true;
		}

		if (load)
		{
			// The loop body runs once; break serves only as an early exit from the load.
			do
			{
				InputStream isOpenTimes = null;
				try
				{
					isOpenTimes = getResources().getAssets().open(
							"opentime.json");
					// The buffer is sized from available() and filled by one read; an empty buffer
					// or a read of nothing leaves openTimes unchanged.
					byte[] bBuf = new byte[isOpenTimes.available()];
					int nReadLen = 0;
					nReadLen = isOpenTimes.read(bBuf);
					if (nReadLen <= 0 || bBuf.length <= 0)
						break;
					// The bytes are decoded as GB2312, and CR-LF pairs are stripped before JSON
					// parsing.
					String content = new String(bBuf, "gb2312");
					content = content.trim();
					content = content.replace("\r\n", "");
					JSONTokener jsonparser = new JSONTokener(content);
					JSONArray arr = new JSONArray(jsonparser);
					int length = arr.length();
					if (length > 0)
					{
						// The list is cleared only for a non-empty array; any absent key defaults
						// to 0, "" or false.
						openTimes.clear();
						for (int i = 0; i < length; i++)
						{
							SessionTimes item = new SessionTimes();
							JSONObject jsonObj = arr.getJSONObject(i);
							item.setTradeMinutes(jsonObj.has("stockCode") == true ? jsonObj
									.getInt("stockCode") : 0);// 种类代码
							item.setLabel(jsonObj.has("name") == true ? jsonObj
									.getString("name") : "");// 种类名称
							item.setBreakStart(jsonObj.has("amCloseTime") == true ? jsonObj
									.getInt("amCloseTime") : 0);// amCloseTime关盘时间(上午)
							item.setOpenTime(jsonObj.has("amOpenTime") == true ? jsonObj
									.getInt("amOpenTime") : 0);// amOpenTime开盘时间（上午）
							item.setFlag(jsonObj.has("hasXiaLin") == true ? jsonObj
									.getInt("hasXiaLin") > 0 : false);// hasXiaLin
																		// 样式
							item.setCloseTime(jsonObj.has("pmCloseTime") == true ? jsonObj
									.getInt("pmCloseTime") : 0);// pmCloseTime关盘时间(下午)
							item.setBreakEnd(jsonObj.has("pmOpenTime") == true ? jsonObj
									.getInt("pmOpenTime") : 0);// pmOpenTime开盘时间(下午)
							item.setAuctionStart(jsonObj.has("xiaLinBeginDate") == true ? jsonObj
									.getInt("xiaLinBeginDate") : 0);// xiaLinBeginDate
																	// 集合竞价开始时间
							item.setAuctionEnd(jsonObj.has("xiaLinEndDate") == true ? jsonObj
									.getInt("xiaLinEndDate") : 0);// xiaLinEndDate
																	// 集合竞价结束时间
							openTimes.add(item);
						}
					}
				} catch (IOException e)
				{
					// Errors are printed and swallowed; if parsing fails midway, the items already
					// added stay in openTimes.
					e.printStackTrace();
				} catch (JSONException e)
				{
					e.printStackTrace();
				} finally
				{
					if (isOpenTimes != null)
					{
						try
						{
							isOpenTimes.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				break;
			} while (true);
		}

		curSet = findCurrentSet();
		if (curSet != null)
		{
			pageSize = curSet.getTotalMinutes();
			String logMsg = "m_nPage : " + pageSize;
		}
	}

	// 把timeAxis范围内的值按比例换算到minValue和maxValue之间
	protected final float timeToPrice(long time)
	{
		float ret;
		// Interpolates so that timeAxis[2] maps to maxValue and timeAxis[0] to minValue. For
		// example, an axis 0..100, values 0..50 and time 25 give (75*50)/100 = 37.5. A flat axis
		// gives minValue for a nonzero time and maxValue for zero. The result is clamped.
		if (timeAxis[0] - timeAxis[2] == 0)
		{
			if (time != 0)
				ret = minValue;
			else
				ret = maxValue;
		} else
		{
			ret = (time - timeAxis[2]) * minValue + (timeAxis[0] - time)
					* maxValue;
			ret /= (timeAxis[0] - timeAxis[2]);
		}
		if (ret < minValue)
			ret = minValue;
		else if (ret > maxValue)
			ret = maxValue;
		return ret;
	}

	protected void setTimeAxis(long max, long min)
	{
		timeAxis = makeAxis(max, min);
		timeAxisBackup = timeAxis;
	}

	@Override
	public void onDataChanged(StockQuote data)
	{
		super.onDataChanged(data);
	}

	// 点击测试
	@Override
	protected boolean hitTest(float x, float y)
	{
		return selectAt(x, y, false);
	}

	@Override
	public boolean copyFrom(CBlock block)
	{
		// The scale arrays are shared by reference with the source block.
		if (super.copyFrom(block) && block instanceof CBlockPic)
		{
			priceLevels = ((CBlockPic) block).priceLevels;
			timeAxis = ((CBlockPic) block).timeAxis;
			boundsA = ((CBlockPic) block).boundsA;
			boundsB = ((CBlockPic) block).boundsB;
			return true;
		}
		return false;
	}

	protected final float calcTextWidth()
	{
		// The average character width of "8899" estimates label widths as character count times
		// that width. The result is the widest of a fixed four-character label, each price level
		// and the first two time-axis values, and never narrower than "8899" itself.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setTextSize(paint, 13);
		float maxValueWidth = 0;
		String maxLengthValue = "8899";
		if (maxLengthValue.length() == 0)
			maxLengthValue = "8899";
		float strValueWidth = paint.measureText(maxLengthValue);
		float charWidth = strValueWidth / maxLengthValue.length();
		String maxLengthTime = "\u8d44\u91d1\u535a\u5f08";
		maxValueWidth = paint.measureText(maxLengthTime);
		QuoteCell cell = new QuoteCell(paint);
		cell.market = goodsInfo.code;
		cell.type = 2;
		float cellWidth = 0;
		for (int index = 0; index < priceLevels.length; ++index)
		{
			cell.value = priceLevels[index];
			cellWidth = cell.getText().length() * charWidth;
			if (maxValueWidth < cellWidth)
				maxValueWidth = cellWidth;

		}

		cell.type = textStyle;
		// 只取时间轴的前两个刻度
		for (int y = 0; y < 2; ++y)
		{
			cell.value = timeAxis[y];

			cellWidth = cell.getText().length() * charWidth;
			if (maxValueWidth < cellWidth)
				maxValueWidth = cellWidth;
		}

		if (maxValueWidth < strValueWidth)
			maxValueWidth = strValueWidth;

		return maxValueWidth;
	}

	protected final float indexToValue(int index)
	{

		// Maps a price to y between minY+2 (priceLevels[0]) and maxY-2 (priceLevels[4]). For
		// example, minY=0, maxY=102, levels 200..100 and price 150 give (2*50+100*50)/100 = 51. A
		// flat range gives the top, and the result is clamped.
		long priceAreaHeight = ((long) minY) + 2;
		long subPriceAreaHeight = ((long) maxY) - 2;
		long y = priceAreaHeight * (index - priceLevels[4]) + subPriceAreaHeight
				* (priceLevels[0] - index);
		float ret = priceAreaHeight;
		if (priceLevels[0] - priceLevels[4] != 0)
		{
			ret = (int) (y / (priceLevels[0] - priceLevels[4]));
		}
		if (ret < priceAreaHeight)
			ret = priceAreaHeight;
		else if (ret > subPriceAreaHeight)
			ret = subPriceAreaHeight;
		return ret;
	}

	protected void setGridShown(boolean shown)
	{
		this.scrolling = shown;
	}

	protected String getPageLabel(int page)
	{
		return "";
	}

	/**
	 * Inverse of toPixel, e.g. minX=10, maxX=250, pageSize=240, index=120 gives
	 * (10*120+250*120)/240 = 130.
	 */
	protected float indexToX(int index)
	{
		float ret;
		ret = (minX * (pageSize - index));
		ret += (maxX * index);
		ret /= pageSize;
		return ret;
	}

	@Override
	public void onPageChanged(int page)
	{
		super.onPageChanged(page);
	}

	// 按键事件
	// 参数: keyCode 按键编码, KeyEvent对象
	// 返回值: 如果处理，则返回true; 否则返回false
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == StockUtil.idxA || keyCode == StockUtil.idxB
				|| keyCode == StockUtil.idxC
				|| keyCode == StockUtil.idxD
				|| keyCode == StockUtil.keyEscape || keyCode == 35)
		{
			int count = getItemCount();
			if (count > 0)
			{
				// This is the first index of the last page, clamped to 0; e.g. 300 items with
				// pageSize 240 give 60.
				int mincursorIndex = count - pageSize;
				if (mincursorIndex < 0)
					mincursorIndex = 0;
				// If the cursor ends where it started, the key falls through to the superclass.
				float oldIndex = cursorIndex;

				if (keyCode == StockUtil.keyEscape
						|| keyCode == 35)
				{

					cursorIndex = -1;
					hasCursor = false;

				} else if (keyCode == StockUtil.idxA)
				{ // padup
					// Steps back one, wrapping from the last page's first index to the last item.
					if (cursorIndex <= mincursorIndex)
					{
						cursorIndex = count - 1;
					} else
					{
						cursorIndex = cursorIndex - 1;
					}
				} else
				{ // paddown
					// Forward keys with the cursor before the last page, including no cursor, go
					// to the superclass.
					if (cursorIndex < mincursorIndex)
					{
						return super.onKeyDown(keyCode, event);
					}
					if (keyCode == StockUtil.idxC)
					{
						// A quarter-page jump, 60 slots for pageSize 240, clamped to the last
						// page's start; idxD clamps at the last item instead.
						cursorIndex -= (pageSize / 4);
						if (cursorIndex < mincursorIndex)
							cursorIndex = mincursorIndex;

					} else if (keyCode == StockUtil.idxD)
					{

						cursorIndex += (pageSize / 4);
						if (cursorIndex >= count)
							cursorIndex = count - 1;

					} else if (cursorIndex == (count - 1))
					{
						// The remaining key steps forward one, wrapping from the last item back to
						// the last page's first index.
						cursorIndex = mincursorIndex;
					} else
					{
						cursorIndex = cursorIndex + 1;
					}

				}

				if (oldIndex != cursorIndex)
				{
					if (cursorIndex == -1)
					{
						hasCursor = false;
					}
					invalidate();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 触屏事件
	// 参数: MotionEvent对象
	// 返回值: 如果处理，则返回true; 否则返回false
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		boolean ret = false;
		// Action 2 is a move and 0 is a down; a move drags only while a cursor exists, and a down
		// clears it unless dragging.
		if (me.getAction() == 2)
		{
			if (cursorIndex >= 0)
			{
				// hitTest routes through selectAt with touch mode off, so ret is true only when a
				// non-drag move lands on a new index.
				ret = hitTest(me.getX(), me.getY());
			}
		} else if (me.getAction() == 0)
		{// 有光标复位
			if (cursorIndex >= 0 && !dragging)
			{
				cursorIndex = -1;
				hasCursor = false;
				onCursorMoved();
				invalidate();
			}
		}

		if (!ret)
			return super.onTouchEvent(me);
		else
			return ret;
	}

}
