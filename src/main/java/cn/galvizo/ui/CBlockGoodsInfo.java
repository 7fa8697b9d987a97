/*
 * Shows one page of text entries for the current security: a grid of category tabs sits above a
 * scrolling column of text views. selectCategory picks the tab names and ids for a mode and the
 * starting type. loadData then either restores a snapshot from the memory cache or falls back to
 * the base class request, and writeRequest and readResponse encode and decode the binary exchange
 * for the current type. Parsed entries go into a map keyed by reply type, which onRefreshData
 * flattens into items and renders. Type 400 instead fills items directly from a list of live
 * notices.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.KeyedSnapshot;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CBlockGoodsInfo extends CBlockGoods {
	/**
	 * Parallel tables: each id lines up with the title at the same index, giving 30 pairs closed
	 * by a 0 id and an empty title.
	 */
	protected static short itemIds[] = { 601, 602, 603, 604, 605, 606, 607, 608,
			609, 611, 612, 613, 614, 615, 616, 617, 618, 619, 620, 621, 622,
			623, 624, 625, 626, 627, 628, 629, 630, 631, 0, };
	
	protected static String titles[] = { "公司概况", "财务指标", "主营构成", "主要股东",
			"股东人数", "股本结构", "分红扩股", "投资评级", "公告提示", "基金概况", "基金大事", "基金净值",
			"申购赎回", "资产配置", "行业组合", "股票组合", "份额结构", "基金财务", "基金分红", "权证概况",
			"操盘精要", "行权提示", "持有人", "权证公告", "债券概况", "债券大事", "付息情况", "债券财务",
			"动态评论", "债券回购", ""};
	
	/**
	 * Left padding of the scroll view, in pixels, applied in the constructor.
	 */
	protected static int padding = 15;
	/**
	 * Category written into each request and checked against each reply; 400 selects the live
	 * notice layout, and the value also ends the cache key.
	 */
	protected short type;
	protected int mode;
	/**
	 * Written after the type in each request, and the reply's sub-index byte must equal it; this
	 * class never changes it from -1.
	 */
	protected byte subIndex = -1;
	private NoticeEntry items[] = null;
	/**
	 * Maps a reply type (Integer) to the NoticeEntry array parsed for it; loadCachedItems may swap
	 * in the map stored in a snapshot.
	 */
	protected HashMap cache = new HashMap();
	
	protected GridView gridView2 = null;
	/**
	 * One map per tab holding item_name and item_listener, handed to GoodsInfoTabAdapter; fillGrid
	 * clears and rebuilds it on each call.
	 */
	protected ArrayList gridItems = new ArrayList();
	
	/**
	 * Column count is 5, or 4 in layout mode 1 on screens wider than 240; adjustRawDataForGridLayout may replace
	 * titles and ids to fit that count.
	 */
	private void fillGrid(GridView gridView, String[] titles, short[] ids) {

		if ((gridView == null) || (gridItems == null)) {
			return;
		}

		// Five columns by default; only a portrait screen wider than 240 drops to four, so
		// portrait at 320 wide gives 4 and any landscape screen gives 5.
		int numColumns = 5;		
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			if (StockUtil.getScreenWidth() > 240) {
				numColumns = 4;
			}
		}

		gridView.setNumColumns(numColumns);

		// A non-empty result replaces both arrays, titles from slot 0 and ids from slot 1; null or
		// empty keeps the caller's arrays.
		Object[] adjustData = adjustRawDataForGridLayout(titles, ids, numColumns);
		 if (adjustData != null && adjustData.length > 0) {
			titles = (String[]) adjustData[0];
			ids = (short[]) adjustData[1];
		 }
		 
		gridItems.clear();
		for (int i = 0; i < titles.length; i++) {
			HashMap item = new HashMap();
			item.put("item_name", titles[i]);
			// Each listener receives the id array and the tab's own index, so tab i is tied to
			// ids[i].
			item
					.put("item_listener", new GoodsInfoTabClickListener(this,
							ids, i));
			gridItems.add(item);
		}

		gridView.setAdapter(new GoodsInfoTabAdapter(this,
				getContext()));
	}
	
	/**
	 * Builds a fresh array of new NoticeEntry objects with the same fields and tag, so items does
	 * not share entries with the vector that readResponse clears and refills on the next reply.
	 */
	private synchronized void copyItems(Vector srcVector) {
		items = null;
		items = new NoticeEntry[srcVector.size()];

		for (int i = 0; i < srcVector.size(); ++i) {
			NoticeEntry temp = (NoticeEntry) srcVector.elementAt(i);
			items[i] = new NoticeEntry(temp.kind, temp.count, temp.timestamp,
					temp.flag, temp.text, temp.source);
			items[i].tag = temp.tag;
		}
	}
	
	/**
	 * Starts at 0, because type has no value yet when field initializers run; loadData,
	 * loadCachedItems and copyFrom set it later.
	 */
	private short lastType = this.type;

	/**
	 * Returns true when a cached snapshot was applied and rendered, which lets loadData skip the
	 * network request.
	 */
	private boolean loadCachedItems() {
		final Cache cache = getCache();
		if (cache != null) {
			final Object cacheObject = cache.get(getCacheKey(),
					SerializableCodec.getInstance());
			final KeyedSnapshot snapshot = (cacheObject != null)
					&& (cacheObject instanceof KeyedSnapshot) ? (KeyedSnapshot) cacheObject
					: null;
			if (snapshot != null) {
				final StockQuote quote = snapshot.getQuote();
				// The snapshot counts only for the same security code and the same type; either
				// mismatch falls through to false.
				if ((quote != null)
						&& (quote.code == goodsInfo.code)
						&& (this.type == snapshot.getCode())) {
					this.cache = snapshot.getMap();
					this.lastType = this.type;
					// items is cleared so onRefreshData rebuilds it from the restored map
					// rather than showing the previous list.
					this.items = null;
					updateTitle();
					onRefreshData();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final int getRequestLength() {
		// Byte count of what writeRequest writes: int + byte + int = 9 for type 400, and short +
		// byte + int + byte = 2 + 1 + 4 + 1 = 8 otherwise.
		return type == 400 ? 9 : 8;
	}
	
	@Override
	public final short getDataType() {
		// Reports 0 once data has arrived; before that, type 400 uses StockUtil.commentIconId and
		// every other type uses StockUtil.listCode.
		return (hasData ? (short) 0
				: (type == 400 ? StockUtil.commentIconId : StockUtil.listCode));
	}

	@Override
	public final void initView() {
		// The scrolling text view is optional in the layout; when found, it is measured against
		// the window of the context, which must be an Activity, then started without taking focus.
		super.initView();
		this.scrollText = ((CScrollTextView) findView(R.id.c_scroll));
		if (this.scrollText != null) {
			this.scrollText.setText(getScrollText());
			this.scrollText.setTextSize(StockUtil.textSize);
			this.scrollText.measure(((Activity) getContext())
					.getWindowManager());
			this.scrollText.start();
			this.scrollText.setFocusable(false);
		}
	}

	@Override
	public final void writeRequest(DataOutputStream stream) {
		try {
			// Type 400 uses a separate request layout from all other types; readResponse must parse
			// the reply with the matching branch.
			if (this.type == 400) {
				stream.writeInt(CStockManager.updateFlag);
				stream.writeByte((byte) this.pageIndex);
				stream.writeInt(this.lastValue);
			} else {
				hasError = false;
				stream.writeShort(this.type);
				stream.writeByte(this.subIndex);
				stream.writeInt(goodsInfo.code);
				// The page index is halved on the wire, so pages 2 and 3 both send 1.
				stream.writeByte((byte) (pageIndex / 2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final boolean readResponse(DataInputStream stream,
			HttpSocketThread thread) {
		try {
			synchronized (this) {
				// Type 400 never fills the map, so it is emptied up front; items is dropped for
				// every type and rebuilt below or by onRefreshData.
				if ((this.type == 400) && (this.cache != null) && (this.cache.size() != 0)) {
					this.cache.clear();
				}

				this.items = null;
			}

			if (this.type == 400) {
				short flag = stream.readShort();
				char event = (char) stream.readByte();
				// A notice list follows only when bit 0 of the event byte is set; otherwise
				// nothing more is read and items stays null.
				if ((event & 0x01) != 0) {

					this.pendingEntries.removeAllElements();

					int time = stream.readInt();
					// A new server timestamp is kept for the next request and raises
					// StockUtil.dataChanged.
					if (CStockManager.updateFlag != time) {
						CStockManager.updateFlag = time;
						StockUtil.dataChanged = true;
					}
					short rows = stream.readShort();

					for (int i = 0; i < rows; ++i) {
						long ts = stream.readLong();
						int k = stream.readInt();
						String code = StockUtil.readString(stream);
						String body = StockUtil.readString(stream);
						String htmlMessage = StockUtil.readString(stream);
						code = code.trim();
						// Each notice takes the reply's flag as kind and 0 as count, and the
						// middle string becomes its tag.
						NoticeEntry entry = new NoticeEntry(flag, 0, ts,
								k, code, htmlMessage + "...");
						entry.tag = body;
						this.pendingEntries.addElement(entry);
					}

					// With zero rows items stays null, which onRefreshData renders as an empty
					// container when the map is also empty.
					if (rows > 0) {
						this.copyItems(this.pendingEntries);
					}

					// Paging and selection state reset whenever a notice list arrives.
					this.pageCount = 0;
					this.ratio = 0F;
					this.selectedIndex = 0;
				}

			} else {
				int type = stream.readShort();
				int subtype = stream.readByte();
				int code = stream.readInt();
				// Replies are dropped unless type, sub-index and code all match what writeRequest
				// sent, so a late answer for an earlier tab or stock cannot overwrite the current
				// one; hasData and finished are still set below.
				if ((this.type == type) && (this.subIndex == subtype)
						&& (goodsInfo.code == code)) {

					synchronized (this) {
						if ((this.cache != null) && (this.cache.size() != 0)) {
							this.cache.clear();
						}
					}

					char error = (char) stream.readByte();
					int nTestCount = 0;
					// the high bit of the status byte marks an error reply
					if ((error & 0x80) != 0) {
						this.hasError = true;
						nTestCount = stream.readShort();
						String htmlTitle = StockUtil.readString(stream);
						this.errorMessage = StockUtil.readString(stream);

						hasData = true;
						thread.finished = true;
						// The error path returns before GoodsInfoLoadTask is posted; the retry
						// task gets the count and title instead.
						handler.post(new GoodsInfoRetryTask(this, (short) nTestCount,
								htmlTitle));
						return true;
					}
					nTestCount = stream.readShort();

					if (nTestCount > 0) {
						hasData = true;
					}

					NoticeEntry entries[] = new NoticeEntry[nTestCount];
					for (int k = 0; k < nTestCount; ++k) {
						int n = code;
						// With a code of 0 or less, each entry carries its own int code before the
						// timestamp; otherwise every entry takes the reply's code.
						if (code <= 0) {
							n = stream.readInt();
						}
						long ts = stream.readLong();
						int nAttr = stream.readInt();
						String cbody = StockUtil.readString(stream);
						String tag = "";
						String body = "";
						// Types 101 and 102 send only the short text and leave tag and body empty;
						// all others add a tag and a summary, stored with a trailing ellipsis.
						if ((this.type != 101) && (this.type != 102)) {
							tag = StockUtil.readString(stream);
							String summary = StockUtil.readString(stream);
							body = summary + "...";
						}
						cbody = cbody.trim();
						body = body.trim();
						entries[k] = new NoticeEntry(this.type, n, ts, nAttr, cbody,
								body);
						entries[k].tag = tag;
					}
					// Entries are keyed by the reply's type, and onRefreshData flattens all
					// keys into one list, so any key left over would show mixed content; readResponse
					// clears the map first for that reason.
					synchronized (this) {
						cache.put(new Integer(type), entries);
					}
				}
				// Reached for matched and unmatched replies alike, so a stale reply still ends the
				// thread's wait.
				hasData = true;
				thread.finished = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			thread.finished = true;
			// On any read failure the thread is marked finished and BaseDismissTask is posted
			// instead of the load task.
			handler.post(new BaseDismissTask(this));
			return false;
		}
		
		handler.post(new GoodsInfoLoadTask(this));
		
		return true;
	}
	
	@Override
	public final void loadData() {
	    // A cache hit ends here; otherwise a request is made only for a positive type, after the
	    // title is reset.
	    if(!loadCachedItems()){
	        if (this.type > 0) {
	            lastType = type;	
	            defaultTitle = "个股F10";
	            updateTitle();	
	            super.loadData();
	        }
	    }
	}
	
	@Override
	public final boolean copyFrom(CBlock source) {
		boolean requestData = false;
		if ((source instanceof CBlockGoodsInfo) && (super.copyFrom(source))) {
			// selectCategory runs before the type is copied, so the source's type replaces
			// whatever default it set.
			selectCategory(((CBlockGoodsInfo) source).mode);
			this.type = ((CBlockGoodsInfo) source).type;
			this.initialType = ((CBlockGoodsInfo) source).initialType;
			this.lastType = ((CBlockGoodsInfo) source).lastType;
			
			// hasData is cleared and the thread reopened so that loadData, on a cache miss, issues
			// a new request rather than reporting data as present.
			hasData = false;
			if (this.loadThread != null) {
				this.loadThread.finished = false;
			}
			loadData();
			requestData = true;
		}

		return requestData;
	}

	@Override
	public final synchronized void onRefreshData() {
		if ((this.cache != null) && (this.container != null)) {
			// Every array in the map is appended into one list in the map's key order, which a
			// HashMap does not fix.
			Iterator iterator = this.cache.keySet().iterator();
			Vector entries = new Vector();
			
			while (iterator.hasNext()) {
				Integer key = (Integer) iterator.next();
				NoticeEntry[] noticeEntrys = (NoticeEntry[]) this.cache
						.get(key);
				if (noticeEntrys != null) {
					int x = 0;
					while (x < noticeEntrys.length) {
						entries.addElement(noticeEntrys[x]);
						x += 1;
					}
				}
			}
			
			int y = entries.size();
			// When the map yields nothing, items keeps its current value, which is how the
			// type-400 list built by copyItems is still shown.
			if (y > 0) {
				this.items = new NoticeEntry[y];
				y = 0;

				while (y < this.items.length) {
					this.items[y] = ((NoticeEntry) entries.elementAt(y));
					y += 1;
				}
			}
			if(this.items != null) {
				int length = this.items.length;
				// The container is emptied first so repeated refreshes replace the rows instead of
				// appending to them.
				this.container.removeAllViews();
				for (int i = 0; i < length; i++) {
					final NoticeEntry[] array = this.items;
					final TextView view = new TextView(getContext());

					final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.bottomMargin = 5;
					view.setLayoutParams(layoutParams);
					view.setTextSize(StockUtil.textSize);
					view.setTextColor(StockUtil.textColor);
					view.setText(array[i].text);
					view.setOnClickListener(new GoodsInfoNoopClickListener(this));
					this.container.addView(view);
				}
			} else {				
				this.container.removeAllViews();
			}
		}
	}

	@Override
	public final String getCacheKey() {
		// Appends the type to the base key so each category of a security caches separately: a
		// base key K with type 601 gives K601.
		return new StringBuilder(String.valueOf(super.getCacheKey())).append(
				this.type).toString();
	}
	
	protected ScrollView scrollView = null;
	protected LinearLayout container = null;
	/**
	 * When positive, selectCategory keeps the current type instead of resetting it to the mode's
	 * first tab.
	 */
	protected int initialType = 0;
	protected int pageIndex = 0;				// 请求的页（二进制请求）
	protected int lastValue = 0;				// 实时消息：已有的最后一条
	protected boolean hasError = false;
	protected String errorMessage = null;
	protected Vector pendingEntries = new Vector();	// 实时消息
	protected int pageCount = 0;
	protected float ratio = 0F;
	protected int selectedIndex = 0;
	protected String defaultTitle = "";
	boolean fromCache = false;
	protected String requestTarget = null;		// 出错后重新请求的对象
	
	/**
	 * Builds the layout in code: the tab grid on top, then a scroll view wrapping the vertical
	 * container that onRefreshData fills. The memory cache is attached for loadCachedItems.
	 */
	public CBlockGoodsInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		
		if (gridView2 == null) {
			gridView2 = new GridView(getContext());
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 0;
		layoutParams.bottomMargin = 10;
		gridView2.setLayoutParams(layoutParams);

		gridView2.setHorizontalSpacing(-1);
		gridView2.setVerticalSpacing(-1);

		if (scrollView == null) {
			scrollView = new ScrollView(getContext());
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			scrollView.setLayoutParams(layoutParams);
			scrollView.setPadding(padding, 0, 0, 0);
		}
		
		if (container == null) {
			container = new LinearLayout(getContext());
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			container.setLayoutParams(layoutParams);
			container.setOrientation(LinearLayout.VERTICAL);

			if (scrollView != null) {
				scrollView.addView(container);
			}
		}
		
		this.addView(gridView2);
		this.addView(scrollView);
		
		setCache(MemoryCache.getInstance());
	}

	/**
	 * Each mode sets its tab names and ids and, unless initialType is positive, sets the starting
	 * type to the first id. A mode outside 0 to 5 only records the mode and leaves the grid as it
	 * was, and every call returns true.
	 */
	protected final boolean selectCategory(int mode) {

		this.mode = mode;
		String[] names;
		short[] ids;

		if (mode == 4) {

			if (initialType <= 0) {
				this.type = 610;
			}

			names = new String[] { "信息雷达" };
			ids = new short[] { 610 };

			fillGrid(gridView2, names, ids);
		} else if (mode == 0) {

			if (initialType <= 0) {
				this.type = 601;
			}

			// Screens 240 wide or narrower get two-character names for the same nine tabs.
			if (StockUtil.getScreenWidth() > 240) {
				names = new String[] { "公司概况", "财务指标", "主营构成", "主要股东", "股东人数",
						"股本结构", "分红扩股", "投资评级", "公告提示", };
			} else {
				names = new String[] { "概况", "财务", "主营", "股东", "人数", "股本",
						"分红", "评级", "提示", };
			}

			ids = new short[] { 601, 602, 603, 604, 605, 606, 607, 608,
					609, };

			fillGrid(gridView2, names, ids);
		} else if (mode == 1) {

			if (initialType <= 0) {
				this.type = 611;
			}

			names = new String[] { "基金概况", "基金大事", "基金净值", "申购赎回", "资产配置", "行业组合",
					"股票组合", "份额结构", "基金财务", "基金分红", };

			ids = new short[] { 611, 612, 613, 614, 615, 616, 617,
					618, 619, 620, };

			fillGrid(gridView2, names, ids);
		} else if (mode == 2) {

			if (initialType <= 0) {
				this.type = 621;
			}

			names = new String[] { "权证概况", "操盘精要", "行权提示", "持有人", "权证公告", };

			ids = new short[] { 621, 622, 623, 624, 625, };

			fillGrid(gridView2, names, ids);
		} else if (mode == 3) {

			if (initialType <= 0) {
				this.type = 626;
			}

			names = new String[] { "债券概况", "债券大事", "付息情况", "债券财务", "动态评论", "债券回购", };

			ids = new short[] { 626, 627, 628, 629, 630, 631, };

			fillGrid(gridView2, names, ids);
		} else if (mode == 5) {

			if (initialType <= 0) {
				this.type = 609;
			}

			names = new String[] { "公告提示" };

			ids = new short[] { 609 };

			fillGrid(gridView2, names, ids);
		}

		return true;
	}
}
