/*
 * Shows the "tips" for one stock and one chart period. It fetches two dated tip texts from the
 * server, turns them into a list of title and body rows, then paints that list or rebuilds it as
 * TextViews. loadData first looks for a cached snapshot with the same stock code and period; if
 * there is none it falls back to the superclass load. writeRequest sends the stock code and
 * period, and readResponse accepts a reply only when it echoes that same pair. It then replaces
 * the row list and posts a refresh to the UI handler.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.StockQuote;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.ListSnapshot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CBlockTip extends CBlockGoods
{

	protected static int sIntHolder[] =	{0};
	protected static int sDefaultFlags[] =	{1};

	/**
	 * Holds TipItem rows in display order: a title row, then that block's body lines, once per tip
	 * block. readResponse and loadData replace it as a whole, and resetState empties it.
	 */
	Vector items;
	
	/**
	 * Index of the first row shown by drawContent and buildLayout; resetState and copyFrom set it
	 * back to 0.
	 */
	private int scrollOffset;

	/**
	 * Period code. 1 and 2 are weekly and monthly, 100 to 103 are minute periods, and any other
	 * value is labelled daily. It also feeds getTypeKey and getCacheKey.
	 */
	short klineType;

	// 应答是错误信息时置位：标题要加上 subtitle 说明
	boolean pendingTitle = false;
	
	/**
	 * Creates the gesture listener only when neither inherited field is set yet, then uses the
	 * shared in-memory cache for snapshots.
	 */
	public CBlockTip(Context context)
	{
		super(context);
		items = new Vector();
		scrollOffset = 0;
		klineType = 0;
		if (gestureDetector == null && listAdapter == null)
		{
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}
	        setFocusable(true);
		setCache(MemoryCache.getInstance());
	}

	/**
	 * Same setup as the single-argument constructor, except that it does not call setFocusable.
	 */
	public CBlockTip(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		items = new Vector();
		scrollOffset = 0;
		klineType = 0;
		if(gestureDetector == null && listAdapter == null)
		{
			listAdapter = new GoodsGestureListener(this);
			gestureDetector = new GestureDetector(listAdapter);
		}
		setCache(MemoryCache.getInstance());
	}

	/**
	 * Paints at most visibleRows rows starting at scrollOffset. Each row sits at baseline + 5 +
	 * i*lineHeight + addLine. Example: baseline 20, lineHeight 18, third row after one title gives
	 * 20+5+36+10 = 71.
	 */
	@Override
	protected final void drawContent(Canvas canvas)
	{
		float baseLine = (float) getPaddingTop() - paint.ascent();
		Vector items = this.items;
		int len = items.size();
		int width = getWidth();
		int ih = (int) getWidth();
		// Body text is indented by 1.2 times six percent of the width; a 320-pixel view gives
		// offset 19 and x = 22.8.
		int offset = (int) (ih * 0.06);
		int addLine = 0;

		for (int i = 0; i < visibleRows; i++)
		{
			int pos = scrollOffset + i;
			if (pos >= len) {
				break;
			}

			// 垂直位置
			float y2 = baseLine + (5.0F + ((float) i * lineHeight) + (float)addLine);

			TipItem item = (TipItem) items.elementAt(pos);

			paint.setTextAlign(android.graphics.Paint.Align.LEFT);
			paint.setStyle(android.graphics.Paint.Style.FILL);
			// A title row draws a filled band at the 16.9 size, then bold title text. It then
			// restores the 13 size and adds 10 pixels to every later row.
			if(item.index == StockUtil.TYPE_TITLE){	//标题					
				setTextSize(paint, 16.9F);	
				paint.setColor(0xff444444);									
				canvas.drawRect(0f, y2 - paint.getTextSize() +addLine, width, y2+3f+addLine, paint);				
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setColor(StockUtil.titleColor);
				canvas.drawText(item.label, 2, addLine + y2, paint);
				paint.setColor(StockUtil.textColor);
				setTextSize(paint, 13.0F);		
				addLine += 10;
			}else{//内容				
				// addLine is 20 only after two titles, so body lines of the second block get 10
				// more pixels of spacing.
				if(addLine == 20) y2 += 10;
				paint.setTypeface(Typeface.DEFAULT);
				canvas.drawText(item.label, (float) (offset * 1.2), y2, paint);				
				// ascent is negative, so the separator sits below the baseline by a quarter of the
				// ascent's size.
				StockUtil.drawLineColor(canvas, 0, y2 - paint.ascent() / 4, getWidth(), y2 - paint.ascent() / 4, StockUtil.COLOR_LINE, paint);
				StockUtil.drawTextAt(canvas, item.label, (float) (offset * 1.2), y2, Paint.Align.LEFT, StockUtil.textColor, 13, paint);				
			}
		}
	}

	@Override
	public final int getRequestLength()
	{
		// Matches the request body: a 4-byte int code plus a 2-byte short period.
		return 6;
	}

	@Override
	public final short getDataType()
	{
		// Returns 805 while no data has arrived and 0 once hasData is set by readResponse.
		if (!hasData)
			return 805;
		else
			return 0;
	}

	@Override
	public final void writeRequest(DataOutputStream out)
	{
		try
		{
			// Written state is the request key: goods id then kline type, in the same order
			// readResponse checks them.
			pendingTitle = false;
			out.writeInt(goodsInfo.code);	/* 商品代码 */
			out.writeShort(klineType);			/* 周期编号 */
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public final boolean readResponse(DataInputStream in, HttpSocketThread thread)
	{
		try
		{
			int savedGoodsId = in.readInt();
			short savedKlineType = in.readShort();
			if (savedGoodsId == goodsInfo.code && savedKlineType == klineType)
			{
				byte b = in.readByte();//包头
				if ((b & 0x80) != 0)
				{
					pendingTitle = true;
					short msgCode = in.readShort();		/* 错误代码 */
					String message = StockUtil.readString(in);	/* 错误信息 */
					subtitle = StockUtil.readString(in);		/* 标题补充 */
					hasData = true;
					thread.finished = true;
					// The error path returns early and skips RefreshDataTask; hasData and
					// thread.finished are set so the request is not repeated.
					handler.post(new LoginRetryTask(this, msgCode, message));
					return true;
				}

				if ((b & 1) != 0)
				{
					// The returned name replaces the stored one and is added to the recent-stock
					// list before the tip blocks are read.
					goodsInfo.stockName= StockUtil.readString(in);
					StockUtil.addRecentStock(goodsInfo.code, goodsInfo.stockName, "");
					Vector items = new Vector();
					// Each block is a packed decimal time plus its text. The block is skipped when
					// the time is not positive or the text is empty.
					int minDateTime = in.readInt();
					String minTipText = StockUtil.readString(in);
					if (minDateTime > 0 && minTipText.length() > 0)
					{
						String dateVal = null;
						String type = null;
						// Below 100 the label uses the two-digit groups before and at the end:
						// 123456 gives "34/56". Minute periods take three groups, so 123456 gives
						// "12/34:56".
						if (klineType < 100) {

							dateVal = (minDateTime % 10000 / 100) + "/"
									+ StockUtil.padLeft(minDateTime % 100, 2);
						} else {

							dateVal = (minDateTime % 1000000 / 10000) + "/"
									+ StockUtil.padLeft(minDateTime % 10000 / 100, 2) + ":"
									+ StockUtil.padLeft(minDateTime % 100, 2);
						}

						if(klineType == 1) {
							type = "周线";
						} else if(klineType == 2) {
							type = "月线";
						} else if(klineType == 100) {
							type = "5分钟线";
						} else if(klineType == 101) {
							type = "15分钟线";
						} else if(klineType == 102) {
							type = "30分钟线";
						} else if(klineType == 103) {
							type = "60分钟线";
						} else {
							type = "日线";
						}
						dateVal += "　" + type + "提示";
						TipItem titleItem = new TipItem(this, StockUtil.TYPE_TITLE, dateVal);
						items.addElement(titleItem);

						Vector vector = new Vector();
						// Each split line becomes one body row under the block's title.
						splitLines(minTipText, vector);

						for(int i=0; i< vector.size(); i++){
							TipItem item = new TipItem(this, StockUtil.TYPE_ITEM,
									(String)vector.elementAt(i));
							items.addElement(item);
						}
					}

					// The second block is decoded exactly like the first and appended after it, so
					// rows stay in receive order.
					int maxDateTime = in.readInt();
					String maxTipText = StockUtil.readString(in);
					if (maxDateTime > 0 && maxTipText.length() > 0)
					{
						String dateVal = null;
						String type = null;
						if (klineType < 100) {

							dateVal = (maxDateTime % 10000 / 100) + "/"
									+ StockUtil.padLeft(maxDateTime % 100, 2);
						} else {

							dateVal = (maxDateTime % 1000000 / 10000) + "/"
									+ StockUtil.padLeft(maxDateTime % 10000 / 100, 2) + ":"
									+ StockUtil.padLeft(maxDateTime % 100, 2);
						}
						if(klineType == 1) {
							type = "周线";
						} else if(klineType == 2) {
							type = "月线";
						} else if(klineType == 100) {
							type = "5分钟线";
						} else if(klineType == 101) {
							type = "15分钟线";
						} else if(klineType == 102) {
							type = "30分钟线";
						} else if(klineType == 103) {
							type = "60分钟线";
						} else {
							type = "日线";
						}
						dateVal += "　" + type + "提示";
						TipItem titleItem = new TipItem(this, StockUtil.TYPE_TITLE, dateVal);
						items.addElement(titleItem);

						Vector vector = new Vector();
						splitLines(maxTipText, vector);

						for(int i=0; i< vector.size(); i++){
							TipItem item = new TipItem(this, StockUtil.TYPE_ITEM,
									(String)vector.elementAt(i));
							items.addElement(item);
						}
					}

					// The new list is built separately and swapped in at once, so drawing sees
					// either the old list or the complete new one.
					this.items = items;
					hasData = true;
					thread.finished = true;
				}
			}
		}
		catch(Exception e)
		{
		}

		handler.post(new RefreshDataTask(this));
		return true;
	}

	@Override
	protected final void resetState()
	{
		// Clears the data flags, rows and scroll position so the next load starts empty.
		pendingTitle = false;
		hasData = false;
		items.removeAllElements();
		scrollOffset = 0;
	}

	@Override
	public final int getTypeKey()
	{
		// Combines the period into a type number: 101 gives 101001, and the daily code 0 gives 1.
		return klineType * 1000 + 1;
	}

	@Override
	public final void loadData()
	{
		// A period change in the shared selection invalidates current data and adopts the new
		// period before the cache key is built.
		if (StockUtil.selectedKlineType != klineType)
		{
			hasData = false;
			klineType = (short)StockUtil.selectedKlineType;
		}

		boolean isCached = false;
		Cache cache = getCache();
		if (cache != null)
		{
			Object cached = cache.get(getCacheKey(), SerializableCodec.getInstance());
			ListSnapshot snapshot = cached instanceof ListSnapshot ? (ListSnapshot) cached : null;
			if (snapshot != null)
			{
				StockQuote quoteInfo = snapshot.getQuote();
				// A snapshot is used only when its quote has this stock's code and its own code
				// equals the current period. Its rows then replace the list without a network
				// request.
				if (quoteInfo != null && quoteInfo.code == goodsInfo.code)
				{
					if (klineType == snapshot.code)
					{
						items = snapshot.getItems();
						updateTitle();
						requestLayout();
						invalidate();
						isCached = true;
					}
				}
			}
		}

		if (!isCached)
			super.loadData();
	}

	@Override
	public final boolean copyFrom(CBlock block)
	{
		if (block instanceof CBlockTip)
		{
			if (super.copyFrom(block))
			{
				parentBlock = block.parentBlock;
				klineType = ((CBlockTip)block).klineType;
				scrollOffset = 0;
				hasCustomTitle = true;
				titleText = "明日提示";
				updateTitle();
				return true;
			}
		}
		return false;
	}

	@Override
	public final void buildLayout()
	{
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);

		String info;
		if(klineType == 1) {
			info = "周线";
		} else if(klineType == 2) {
			info = "月线";
		} else if(klineType == 100) {
			info = "5分钟线";
		} else if(klineType == 101) {
			info = "15分钟线";
		} else if(klineType == 102) {
			info = "30分钟线";
		} else if(klineType == 103) {
			info = "60分钟线";
		} else {
			info = "日线";
		}


		TextView titleView = new TextView(getContext());
		titleView.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		titleView.setTextSize(StockUtil.textSize);

		// Without a stock name, the title falls back to text from a QuoteCell built from the code
		// with type -2.
		if(goodsInfo.stockName.length() != 0){
			titleView.setText(goodsInfo.stockName + " - " + info);
		}else{
			QuoteCell quoteCell = new QuoteCell(paint);

			quoteCell.market = goodsInfo.code;
			quoteCell.type = -2;
			quoteCell.value = goodsInfo.code;

			titleView.setText(quoteCell.getText() + " - " + info);
		}
		addView(titleView);

		Vector items = this.items;
		int itemsCount = items.size();
		// Only visibleRows rows starting at scrollOffset become views, the same window drawItems
		// paints.
		for (int ii = 0; ii < visibleRows; ii++)
		{
			int currentIndex = scrollOffset + ii;
			if (currentIndex >= itemsCount)
				break;

			TipItem item = (TipItem) items.elementAt(currentIndex);
			TextView itemView = new TextView(getContext());
			itemView.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			itemView.setTextSize(StockUtil.textSize);
			itemView.setTextColor(item.index == StockUtil.TYPE_TITLE ? StockUtil.titleColor : StockUtil.textColor);
			itemView.setText(item.label);
			addView(itemView);
		}
	}

	@Override
	protected final void applyTitle(String title)
	{
		super.applyTitle(title);
	}

	@Override
	public final String getCacheKey() {
		// The period is appended to the base key, so each period is cached separately: period 101
		// adds "101".
		return super.getCacheKey() + klineType;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int w = widthSize;
		if (widthMode != MeasureSpec.EXACTLY)
		{
			if (widthMode == MeasureSpec.AT_MOST)
				w = Math.min(320, widthSize);
			else
				w = 320;
		}
		w -= 5;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int h = heightSize;
		int lineHeight = (int) (-paint.ascent());
		if (heightMode != MeasureSpec.EXACTLY)
		{
			h = items.size() + 7;
			h = StockUtil.topOffset + h * lineHeight + getPaddingTop() + getPaddingBottom() + 10;
			if (heightMode == MeasureSpec.AT_MOST)
				h = Math.min(h, heightSize);
		}

		/* 密度等级为1且屏幕高度小于480时，高度增加六分之一 */
		if( (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) && StockUtil.getScreenHeight() < 480 ) {

			// This increase applies even to an exact height: 300 becomes 350.
			int ph = h/6;
			h += ph;
		}

		setMeasuredDimension(w, h);
	}

}
