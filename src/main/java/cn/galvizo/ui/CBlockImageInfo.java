/*
 * Shows a list of news or notice entries for one goods code, filled by one of three routes: a
 * serialized snapshot in the memory cache, a binary request written by writeRequest and parsed by
 * readResponse, or, when a channel is set, an HTTP request whose string reply is parsed into a
 * TreeMap. The snapshot and binary routes fill items, which onRefreshData turns into rows through
 * buildRowData. The channel route fills cachedData and StockUtil.cacheMap, which renderContent
 * turns into a pull-to-refresh list with an image header. loadData tries the snapshot first and
 * falls back to the channel or the base class. blockType picks the wire layout, with 400 using a
 * separate notice format, and loaded and hasError decide which placeholder text an empty list
 * shows.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.ListAdapter;
import cn.galvizo.ctrl.PullToRefreshListView;
import cn.galvizo.ctrl.ymScrollImage;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.config.result.DetailSnapshot;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.StockQuote;

import com.galvizo.ui.UrlConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;

public class CBlockImageInfo extends CBlockGoods{
	protected boolean refreshing;
	protected boolean expanded;
	cn.galvizo.model.Channel channel;
	protected String title ;
	protected cn.galvizo.model.Channel previousChannel;
	/**
	 * Selects the binary layout and the display: 400 uses the notice format and the "实时消息" title,
	 * 300 the "股市直播" title, and 101 or 102 carry no source or time strings and hide the subtitle
	 * bar.
	 */
	protected short blockType ;
	/**
	 * Written as one byte in each non-400 request and compared with the byte echoed in the reply;
	 * a mismatch makes readResponse discard the reply.
	 */
	protected byte subType = -1;
	/**
	 * Entries drawn by onRefreshData; readResponse, loadFromCache, applyItems, removeEmptyItems
	 * and copyFrom each assign a whole array here rather than editing entries in place.
	 */
	cn.galvizo.model.NoticeEntry[] items=null;
	/**
	 * Reset to 0 when a reply holds no more than pageIndex entries; copyFrom sets it from
	 * selectedIndex for notice blocks.
	 */
	private int pageIndex = 0;
	private TextView titleView = null;
	private FrameLayout popupContainer;
	PopupWindow popupWindow;
	ListView listView = null;
	private int headerImages = 4;				// 滚动窗里的图片数（建好之前最多 4 张）
	/**
	 * Row maps for the items route; once it exists, buildRowData clears and refills this same list
	 * object instead of allocating a new one.
	 */
	private ArrayList rowData;
	private ListAdapter adapter;
	protected boolean showDetails = true;
	public CBlockInfoText infoText;
	protected boolean showTitleBar = true;
	protected boolean showSubTitle = true;
	/**
	 * 信息解析分类返回的单个结果的json对象
	 */
	TreeMap cachedData;
	/**
	 * 上拉加载更多背景View
	 */
	ViewGroup footerView;
	/**
	 * Title count before the last appended page; renderContent scrolls back to it so the list
	 * stays where the reader was.
	 */
	private int selectionIndex;
	protected boolean showTitle = false;		// 列表上方显示标题
	protected boolean showFooter = true;		// 作为页嵌入时不显示页脚
	protected boolean hasError = false;
	protected String errorMessage = null;
	/**
	 * Notice requests send it as is; others send half of it, so a pageSize of 6 goes out as 3.
	 */
	protected int pageSize = 0;					// 请求的页（二进制请求）
	protected int lastNoticeId = 0;				// 实时消息：已有的最后一条
	/**
	 * Working list for notice replies: cleared and refilled on each full update, then copied into
	 * items by applyItems.
	 */
	protected Vector noticeList = new Vector();	// 实时消息
	protected int firstVisibleRow = 0;
	protected int scrollOffset = 0;
	protected int selectedIndex = 0;
	protected boolean homeBlock = true;
	protected String optionButtonText = "";
	protected String backButtonText = "";
	boolean fromCache = false;					// 翻页装入
	protected String requestKey = null;			// 出错后重新请求的对象

	/**
	 * Both constructors install the shared MemoryCache instance, which loadFromCache then reads
	 * through getCache.
	 */
	public CBlockImageInfo(Context context, AttributeSet attrs){
		super(context, attrs);

        setCache(cn.galvizo.cache.MemoryCache.getInstance());
	}
	public CBlockImageInfo(Context context) {
		super(context);

        setCache(cn.galvizo.cache.MemoryCache.getInstance());
	}

	/**
	 * Builds a new NoticeEntry for each element, copying kind, count, timestamp, flag, text,
	 * source and tag, so items holds its own entry objects while noticeList is cleared on the next
	 * full update. Each element must be a NoticeEntry or the cast throws.
	 */
	private void applyItems(Vector vector) {
		items = null;
        items = new cn.galvizo.model.NoticeEntry[vector.size()];
        for(int i=0; i<vector.size(); i++) {
            cn.galvizo.model.NoticeEntry e = (cn.galvizo.model.NoticeEntry) vector.elementAt(i);
            items[i] = new cn.galvizo.model.NoticeEntry(e.kind, e.count, e.timestamp, e.flag, e.text, e.source);
            items[i].tag = e.tag;
        }
	}
	/**
	 * 数据请求

	 */
	private void loadChannel(cn.galvizo.model.Channel channel) {
		// Renders any TreeMap already cached under the channel name at once, then still queues a
		// fresh request, so the reader sees old content while onStringRequestSuccess fetches the
		// replacement or the next page.
		if (channel != null) {
			// 获取缓存
			cachedData = (TreeMap) StockUtil.cacheMap.get(channel.getName());
			if (cachedData != null) {
				renderContent();
			}

			// 发出网络请求
			String url;
			if(channel.getUrl().contains("http://") || channel.getUrl().contains("https://")){
				url = channel.getUrl();
			}else{
				url = UrlConstants.baseUrl + "/Info/ywpm/" + channel.getUrl();
			}
			cn.galvizo.request.CacheKeyedRequest request = new cn.galvizo.request.CacheKeyedRequest();
			request.setUrl(url);
			cn.galvizo.cache.FileCache fileCache;
			// Inside a CStock context the file cache also gets the sd-card state; other contexts
			// use the two-argument form.
			if(this.getContext() instanceof CStock){
				fileCache = new cn.galvizo.cache.FileCache(getContext(), "info", CStock.isSdCardMounted());
			}else{
				fileCache = new cn.galvizo.cache.FileCache(getContext(), "info");
			}
			request.setListener(fileCache);
			int flag = 252;
			request.setFlags(flag);
			// The callbacks are given by method name, so these strings must stay in step with the
			// three onStringRequest methods below.
			request.setSuccessCallback(this, "onStringRequestSuccess");
			request.setErrorCallback(this, "onStringRequestError");
			request.setStartCallback(this, "onStringRequestStart");
			RequestQueue.getInstance().enqueue(request);
		}
	}

	/**
	 * The first pass counts entries with empty text; the second copies the rest, in order, into an
	 * array that many entries shorter. For texts "a", "", "b", "", "c" the count is 2 and the
	 * result holds a, b, c. With no empty text the array is left as it is. Every slot and its text
	 * must be non-null, which readResponse ensures by filling every slot.
	 */
	private void removeEmptyItems() {
		int count = 0; // clear all empty items
        for(cn.galvizo.model.NoticeEntry item : items) {
        	if(item.text.length() == 0)
        		count++;
        }

        if(count != 0) {
	        cn.galvizo.model.NoticeEntry[] newItems = new cn.galvizo.model.NoticeEntry[items.length-count];
	        count = 0;
	        for(int i=0; i<items.length; i++) {
	        	if(items[i].text.length() > 0) {
	        		newItems[count] = items[i];
	        		count++;
	        	}
	        }
	        items = newItems;
        }
	}

	/**
	 * 数据呈现
	 */
	private void renderContent(){
		// Rebuilds the whole view from cachedData: a title taken from the channel name, the image
		// header, numbered text rows and, when a next page exists, the load-more footer. Nothing
		// is drawn while cachedData is null.
		if (cachedData != null) {
			this.removeAllViews();
			// 标题
			if (showTitle) {
				titleView = new TextView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				titleView.setLayoutParams(params);
				titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				titleView.setText(channel.getName());
				titleView.setTextSize(StockUtil.titleTextSize);
				titleView.setTextColor(StockUtil.titleTextColor);
				if(showTitleBar){
					titleView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tx_newslist_title3));
				}
				this.addView(titleView);
			}

			ArrayList rowData = new ArrayList();
			// The "title" vector may hold null slots, which are skipped. Up to four items that
			// have an image url go to the scrolling header, and everything else becomes a numbered
			// text row, so numbering counts only the text rows.
			// A later render finds the header built (below): only as many as it holds go there.
			Vector vector = (Vector)this.cachedData.get("title");
			Vector imageList = new Vector();
			// For titles [image A, text B, null, text C] the header gets A and the rows read "1、B"
			// and "2、C".
			int j = 1;
			for (int i = 0; i < vector.size(); i++) {
				if(vector.get(i)==null)
					continue;

				cn.galvizo.model.CategoryItem item = (cn.galvizo.model.CategoryItem)vector.get(i);

				if(item.getImageUrl() !=null&& item.getImageUrl().length()>0 && imageList.size()<headerImages){
					imageList.add(item);
				}else{
					HashMap titleMap = new HashMap();
			        //标题
			        titleMap.put("r_row1", ""+(j++) + "、"+item.getTitle());
			        titleMap.put("r_row1_color", StockUtil.rowTitleColor);
			        /* 内容 */
			        titleMap.put("r_row2",  item.getSummary());
			        titleMap.put("r_row2_color", StockUtil.textColor);
			        /* 日期 */
			        titleMap.put("r_row3", item.getDate());
			        titleMap.put("r_row3_color", StockUtil.textColor);
			        /* 图片 */
			        titleMap.put("headImage",new Boolean(false));
			        rowData.add(titleMap);
				}
		    }

			// The list view and its image header are made once; later renders only set a new
			// adapter on it.
			if(this.listView == null){
			    listView = createPullListView();
			    // If the first page had 2 image items, headerImages becomes 2, so a later page's
			    // third and fourth image items become numbered rows.
			    headerImages = imageList.size();
			    listView.setBackgroundColor(StockUtil.backgroundColor);
			    if(listView instanceof PullToRefreshListView){
			        ((PullToRefreshListView)listView).setHeaderTextColor(StockUtil.highlightColor);
			    }

			    // 滚动窗
				if (imageList.size() > 0) {
					// The context must be an Activity here, since the inflater is taken from it.
					ymScrollImage image = (ymScrollImage) ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.cstock_scrollimage,null);
					image.setImageItems(imageList);
					image.setClickListener(channel);
					listView.addHeaderView(image);
				}

			}
			// 数据加载
			if (cachedData != null && cachedData.size() != 0 && listView != null) {
				ListAdapter adapter = new ListAdapter(getContext(), rowData,
						showDetails ? new String[] { "r_row1", "r_row2","r_row3" } : new String[] { "r_row1" },
						showDetails ? new int[] { R.id.r_row1, R.id.r_row2,R.id.r_row3} : new int[] { R.id.r_row1 });

				adapter.setGravity();
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);

				((PullToRefreshListView)listView).onRefreshComplete();
				// onStringRequestSuccess stores "null" plus the channel url when an appended page
				// has no next link, so the footer is hidden when the value starts with "null" or
				// equals the channel url. The key must be present, because its value is
				// dereferenced.
				String isHaveNextPage = (String) cachedData.get("isHaveNextPage");
				if (!channel.getUrl().equals(isHaveNextPage)
						&& !isHaveNextPage.startsWith("null")) {
					setGridShown(true);
				} else {
					setGridShown(false);
				}
				// The list jumps to selectionIndex, the old title count, only when it has more
				// than 20 rows and the channel name matches the previous one, which is the case
				// after a page was appended.
				if (adapter.getCount() > 20 && previousChannel != null && channel.getName().equals(previousChannel.getName())) {
					listView.setSelection(selectionIndex);
				}
				// 点击事件
				listView.setOnItemClickListener(new ImageInfoItemClickListener(this));
				// listView is added again on each render because removeAllViews above detached it.
				this.addView(listView);
	    		if (titleBar != null) {
					titleBar.setTitle(channel.getName());
	    		}
			} else {
				// After a finished load or an error the text says nothing was found; before that
				// it says data is downloading.
				TextView textView = new TextView(this.getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				if(loaded || hasError){
					textView.setText("抱歉，没有相关资讯信息.");
				}else{
					textView.setText("正在下载相关资讯信息...");
				}
				textView.setLayoutParams(params);
				textView.setTextColor(StockUtil.textColor);
				textView.setBackgroundColor(StockUtil.backgroundColor);
				this.addView(textView);
			}

		}

	}

	/**
	 * Maps each non-null entry to a row: text under r_row1 and, when showDetails is set, source
	 * under r_row2 and tag under r_row3. Null slots are skipped, so rowData can be shorter than
	 * items. items itself must not be null.
	 */
	private void buildRowData() {
		int length = items.length;

		if(rowData == null)
			rowData = new ArrayList();
		else
			rowData.clear();
		for(int i=0; i<length; i++) {

			if(items[i]!=null){
	    		HashMap rw = new HashMap();
		    	boolean isMessage = showDetails;
		        /* 内容 */
		        rw.put("r_row1", items[i].text);
		        if(showDetails){
		            /* 用户 */
		            rw.put("r_row2", items[i].source);
		            /* 日期 */
		            rw.put("r_row3", items[i].tag);
		        }
		        rowData.add(rw);
			}
	    }
	}

	/**
	 * 设置是否显示上拉加载更多控件
	 * @param gridShown
	 */
	private void setGridShown(boolean gridShown) {
		// Nothing happens until a PullToRefreshListView exists. The pull labels are looked up in
		// this block's view tree and set to "刷新", and a new refresh listener is set on each call.
		if (listView != null && listView instanceof PullToRefreshListView) {
			TextView tvLoadText = (TextView) findViewById(R.id.pull_to_refresh_text);
			TextView tvLastUpdateTime = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
			if(tvLoadText != null && tvLastUpdateTime != null) {
				tvLoadText.setText("刷新");
				tvLoadText.setTextColor(StockUtil.textColor);
				tvLastUpdateTime.setText("刷新");
				tvLastUpdateTime.setTextColor(StockUtil.textColor );
			}
			((PullToRefreshListView)listView).setOnRefreshListener(new ItemMatchCallback(this));
			if (gridShown) {
				// The footer is inflated once and kept; removing it before adding stops a second
				// call from adding it twice.
				if (footerView == null) {
					footerView = (ViewGroup) View
							.inflate(getContext(),
									R.layout.listview_footer, null);// 加载布局文件
					TextView tvAskForMore = (TextView)footerView.findViewById(R.id.ask_for_more);
					tvAskForMore.setTextColor(StockUtil.highlightColor );
					footerView.setOnClickListener(new NextPageClickListener(this));
				}
				listView.removeFooterView(footerView);
				// 为ListView添加底部View
				listView.addFooterView(footerView, null, true);
			} else {
				listView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * Returns true when a snapshot for this code was applied, so loadData skips the network. There
	 * are three outcomes: no entries clears rows and adapter and marks loaded, so the empty text
	 * reads as not found; entries without an adapter redraw the full view; entries with an adapter
	 * just rebuild the rows and notify it.
	 */
	private boolean loadFromCache() {
		Cache cache = getCache();
		if (cache != null) {
			Object object = cache.get(getCacheKey(), SerializableCodec.getInstance());
			DetailSnapshot snapshot = null;
			if(object!=null && object instanceof DetailSnapshot){
				snapshot = (DetailSnapshot)object;
			}

			if (snapshot != null) {
				// goodsInfo must be non-null here, and channel must be too whenever the snapshot's
				// code differs from blockType, since the test below reads them.
				StockQuote quote = snapshot.getQuote();
				// The cached snapshot is used only when it is for the same goodsInfo code and for this
				// block type or channel. Otherwise loaded is cleared so the network load goes
				// ahead.
				if (quote != null && quote.code == goodsInfo.code
						&& (blockType == snapshot.getCode() || channel.matches(snapshot.getMeta()))) {
					items = snapshot.getDetails();
					updateTitle();
					if (items == null || items.length == 0) {
						rowData = null;
						adapter = null;
						loaded = true; // 没有数据了
						onRefreshData();
					} else if (adapter == null) {
						loaded = true;
						onRefreshData();
					} else {
						buildRowData();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					return true;
				}else{
					// A mismatched snapshot clears loaded, so getDataType asks for fresh data
					// instead of returning 0.
					loaded = false;
				}
			}
		}
		return false ;
	}


    /**
     * Formats the goods code through a QuoteCell with no digits and the last close as threshold,
     * or uses the symbol for warrant codes. With a positive code and a name or symbol, the title
     * becomes the name, a dash and that code text; otherwise the title field is shown. Nothing
     * changes while goodsInfo is null.
     */
    @Override
    public final void updateTitle() {
    	if (goodsInfo != null) {
    		QuoteCell qparams = new QuoteCell(null);
    		qparams.digits = 0;
    		qparams.market = goodsInfo.code;
    		qparams.threshold = goodsInfo.lastClose;
    		qparams.type = -2;
    		qparams.value = goodsInfo.code;
			String exparams = qparams.getText();
    		if(goodsInfo.isWarrantCode())
    			exparams = goodsInfo.stockSymbol;

    		boolean hasName = ((goodsInfo.stockName != null && goodsInfo.stockName.length() > 0) || (goodsInfo.stockSymbol != null && goodsInfo.stockSymbol.length() > 0));
    		if (goodsInfo != null && goodsInfo.code > 0 && hasName)
    			setTitleText(goodsInfo.stockName + "-" + exparams);
    		else
                setTitleText(title);
    	}
    }

	@Override
	protected final boolean isExtraVisible() {
		return true;
	}

	@Override
	public final boolean goHome() {
		boolean ret = super.goHome();
		if (homeButton != null)
			homeButton.setSelected(true);
		return ret;
	}


	@Override
	public final int getRequestLength() {
		// Block type 400 sends a 9-byte request and all others 8. getDefaultRequestLength uses a
		// different rule, where only type 101 gives 8.
		return (blockType == 400)? 9 : 8;
	}

	/**
	 * Returns 0 once loaded; until then notice blocks ask for StockUtil.commentIconId and others
	 * for StockUtil.listCode.
	 */
	@Override
	public final short getDataType() {
		if (loaded) {
			return 0;
		} else if (blockType == 400) {
			return StockUtil.commentIconId;
		}else{
			return StockUtil.listCode;
		}
	}

	/**
	 * The subtitle bar is removed when showSubTitle is false, which copyFrom sets for types 101
	 * and 102; onRefreshData then draws the list or the placeholder.
	 */
	@Override
	public final void initView() {
		removeAllViews();
		super.initView();

		if (!showSubTitle) {
			CSubTitleBar subTitleBar = (CSubTitleBar) findView(R.id.cstock_subtitle);
			if (subTitleBar != null) {
				subTitleBar.removeAllViews();
				this.removeView(subTitleBar);
			}
		}

		onRefreshData();
	}
	/**
	 * Setting a channel switches requestData and loadData to the HTTP route.
	 */
	public final void setChannel (cn.galvizo.model.Channel channel){
		this.channel = channel;
	}
	/**
	 * The notice layout is an int update flag, a byte page size and an int last notice id, 9
	 * bytes; the other layout is a short type, a byte subtype, an int goods code and a byte half
	 * page, 8 bytes. These sizes match getRequestLength. The byte casts keep only the low 8 bits,
	 * so a page value above 255 wraps. Write failures are only printed.
	 */
	@Override
	public final void writeRequest(DataOutputStream dos) {
		try {
			if (blockType == 400) {
				dos.writeInt(CStockManager.updateFlag);
				dos.writeByte((byte) pageSize);
				dos.writeInt(lastNoticeId);
			} else {
				// Each new non-400 request clears the previous error, so the placeholder can say
				// downloading again.
				hasError = false;
				dos.writeShort(blockType);
				dos.writeByte(subType);
				dos.writeInt(goodsInfo.code);
				dos.writeByte((byte) (pageSize / 2));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses the reply to writeRequest and ends by posting an ImageInfoLoadRunnable to the
	 * handler; the server-error path is the exception, posting a LoginCheckRunnable and returning
	 * early instead.
	 */
	@Override
	public final boolean readResponse(DataInputStream dis, HttpSocketThread thread) {
		try {
			if (blockType == 400) {
				// The leading short is kept and passed as each entry's kind.
				short len = dis.readShort();
				byte bit = dis.readByte();
				// The list is replaced only when bit 0 is set; otherwise the notice reply changes
				// nothing.
				if ((bit & 0x01) != 0) {
					noticeList.removeAllElements();
					int symbol = dis.readInt();
					// A changed update flag is stored for the next request and marks the goods as
					// changed.
					if(CStockManager.updateFlag!=symbol){
						CStockManager.updateFlag = symbol;
						StockUtil.goodsChanged = true;
					}
					short count = dis.readShort();
					for (int i = 0; i < count; ++i) {
						long timestamp = dis.readLong();
						int flag = dis.readInt();
						String key = StockUtil.readString(dis);
						String time = StockUtil.readString(dis);
						String text = StockUtil.readString(dis);

						// In this layout the trimmed key becomes the entry text and the third
						// string, with "..." appended, becomes its source; the second string is
						// kept as tag.
						key = key.trim();
						text += "...";

						cn.galvizo.model.NoticeEntry entry = new cn.galvizo.model.NoticeEntry(len, 0, timestamp, flag,
								key, text);
						entry.tag = time;
						noticeList.addElement(entry);
					}
					// With zero entries noticeList is emptied but items keeps the previous
					// entries.
					if (count > 0) {
						applyItems(noticeList);
					}
					// Scroll and selection restart at the top after each full update. This branch
					// leaves loaded and thread.finished as they were.
					firstVisibleRow = 0;
					scrollOffset = 0;
					selectedIndex = 0;
				}
			} else {
				items = null;
				short type = dis.readShort();
				byte symbol = dis.readByte();
				int code = dis.readInt();
				// The reply is used only when its block type, subtype and goodsInfo code all match
				// this block; any other reply leaves items null but still marks loading finished.
				if ((blockType == type) && (subType == symbol) && (goodsInfo.code == code)) {
					byte error = dis.readByte();
					// The high bit of the status byte marks a server error: a short code and two
					// strings follow, and the second is kept as errorMessage.
					if ((error & 0x80) != 0) {
						// 有错误
						hasError = true;
						short eCode = dis.readShort();
						String eType = StockUtil.readString(dis);
						errorMessage = StockUtil.readString(dis);
						loaded = true;
						thread.finished = true;
						this.handler.post(new LoginCheckRunnable(this, eCode, eType));
						return true;
					} else {
						short count = dis.readShort();
						if (count > 0) {
							loaded = true;
						}
						items = new cn.galvizo.model.NoticeEntry[count];
						for (int i = 0; i < count; ++i) {
							int info = code;
							// With a non-positive code in the header, each entry carries its own
							// int code before its timestamp; otherwise every entry gets the header
							// code.
							if (code <= 0) {
								info = dis.readInt();
							}
							long timestamp = dis.readLong();
							int flag = dis.readInt();
							String key = StockUtil.readString(dis);
							String source;
							String time;
							// Types 101 and 102 send no source or time strings, so both stay
							// empty.
							if (blockType != 101 && blockType != 102) {
								// 时间
								source = StockUtil.readString(dis);
								time = StockUtil.readString(dis);
								time += "...";
							} else {
								source = "";
								time = "";
							}

							key = key.trim();
							time = time.trim();
							// The trimmed key becomes the text and the time string with "..."
							// added becomes the source. The source string, read first, is kept as
							// tag, which buildRowData shows as the third row.
							items[i] = new cn.galvizo.model.NoticeEntry(blockType, info, timestamp, flag, key, time);
							items[i].tag = source;
						}
						// 遍历后把空记录删除 掉
						removeEmptyItems();

						// Keeps pageIndex inside the reply: with pageIndex 5 and 3 entries it
						// returns to 0.
						if (pageIndex >= count) {
							pageIndex = 0;
						}
					}
				}
				loaded = true;
				thread.finished = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A read failure in the non-400 layout drops all entries and counts as a finished load
			// with an error; in the notice layout it is only printed.
			if (blockType != 400) {
				items = null;
				hasError = true;
				loaded = true;
				thread.finished = true;
			}
		}

		handler.post(new ImageInfoLoadRunnable(this));
		return true;
	}

	@Override
	public final int getDefaultRequestLength() {
		return blockType == 101 ? 8 : 9;
	}

	@Override
	public final void requestData() {
		// With a channel the HTTP route is used and the base class's request is skipped.
		if (channel != null) {
			loadChannel(channel);
		}else{
			super.requestData();
		}
	}

	@Override
	public final void loadData() {
		// A matching cached snapshot ends the load here without any request.
		if (loadFromCache())
			return;
		if (channel != null) {
			// The "名家" channel loads only for a logged-in user with a non-zero id; otherwise the
			// login prompt is shown and any progress dialog is closed.
			if(!channel.getName().equals("名家")){
				loadChannel(channel);
			}else{
				if(StockUtil.loggedIn && StockUtil.userId!=0){
					loadChannel(channel);
				}else{
					BlockViews.showLogin(R.string.login_notice_title_welcome, R.string.login_notice_text, 1);
					if(progressDialog!=null)
						progressDialog.dismiss();
				}

			}
		} else{
			super.loadData();
		}

	}
	/**
	 * Copies only from another CBlockImageInfo, and only when the base copy succeeds; otherwise it
	 * returns false. This block is marked as not the home block and takes the source's type,
	 * subtype, title, items array, info text and popup. The type then sets the button texts, the
	 * title's visibility and, for 101 and 102, a hidden subtitle bar.
	 */
	@Override
	public final boolean copyFrom(CBlock src) {
		if ((src instanceof CBlockImageInfo) && super.copyFrom(src)) {
			CBlockImageInfo other = (CBlockImageInfo) src;
			parentBlock = other.parentBlock;
			homeBlock = false;
			title = other.title;
			blockType = other.blockType;
			if (blockType == 300) {
				showTitle = false; //invisible title
				optionButtonText = "选项";
			} else if (blockType == 400) {
				// pageIndex comes from this block's own selectedIndex minus one, and only when
				// that index is above 0.
				if(selectedIndex>0){
					pageIndex = selectedIndex - 1;
				}
				optionButtonText = "选项";
				showTitle = true;
			} else {
				optionButtonText = "内容";
			}
			backButtonText = "返回";
			if (blockType == 101 || blockType == 102) {
				showSubTitle = false;
			}

			subType = other.subType;
			items = other.items;
			title = other.title;

			if(other.infoText!=null){
				this.infoText = other.infoText;
			}
			if(other.popupWindow!=null){
				this.popupWindow = other.popupWindow;
			}

			// An inherited popup that is still showing is closed, the source's container is
			// emptied and dropped, and the info text is shown as a dialog instead; the source's
			// popupContainer must be set in that case.
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
				other.popupContainer.removeAllViews();
				other.popupContainer = null;
				popupWindow = null;
				BlockViews.showAsDialog(infoText);
			}
			return true;
		}
		return false;
	}

	@Override
	protected final boolean isLeftEnabled() {
		return false;
	}

	@Override
	protected final boolean isRightEnabled() {
		return false;
	}

	/**
	 * Rebuilds the view from items, which the binary and snapshot routes fill, whereas
	 * renderContent draws cachedData. The title comes from the title field, the list from
	 * createListView rather than createPullListView, and the adapter is made once and then reused
	 * with refreshed rows.
	 */
	@Override
	public final void onRefreshData() {
		removeAllViews();
		/* 标题 */
		if (showTitle) {
			titleView = new TextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(params);
			titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleView.setText(title);
			titleView.setTextSize(StockUtil.titleTextSize);
			titleView.setTextColor(StockUtil.titleTextColor);
			if(showTitleBar){
				titleView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tx_newslist_title3));
			}

			this.addView(titleView);
		}

		if(this.listView == null)
    	    listView = createListView();
		// 数据

		if (items == null || items.length == 0 || listView == null) {
			TextView textView = new TextView(this.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			if(loaded || hasError){
				textView.setText("抱歉，没有相关资讯信息.");
			}else{
				textView.setText("正在下载相关资讯信息...");
			}
			textView.setLayoutParams(params);
			textView.setTextColor(StockUtil.textColor);
			textView.setBackgroundColor(StockUtil.backgroundColor);
			this.addView(textView);
		} else {
			if (listView != null) {
				buildRowData();
				if (adapter == null) {
				    adapter = new ListAdapter(getContext(), rowData,
							showDetails ? new String[] { "r_row1", "r_row2","r_row3" } : new String[] { "r_row1" },
							showDetails ? new int[] { R.id.r_row1, R.id.r_row2,R.id.r_row3} : new int[] { R.id.r_row1 });
				}
				adapter.setGravity();
				adapter.notifyDataSetChanged();

				listView.setAdapter(adapter);

	            // 点击事件
				listView.setOnItemClickListener(new ImageInfoItemClickListener(this));
				this.addView(listView);
			}

			// Only types 300 and 400 set a fixed title bar text; other types leave it as it was.
			if (blockType == 300) {
				if (titleBar != null) {
					titleBar.setTitle("股市直播");
	    		}
			} else if (blockType == 400) {
				if (titleBar != null) {
					titleBar.setTitle("实时消息");
	    		}
			}

		}
	}

	@Override
	public final String getCacheKey() {
		// Appends the absolute block type and the channel url, keeping only its letters, digits
		// and ^ characters, so block type 400 with url "news/list_1.json" adds "400newslist1json".
		// Without a channel only the type is appended.
		String channelUrl = channel == null?"":channel.getUrl();
		return super.getCacheKey() + Math.abs(blockType) + (channelUrl == null?"":channelUrl.replaceAll("[^0-9^a-z^A-Z]", ""));
	}
	/**
	 * 关闭弹出窗口后清空其内容，之后改用对话框显示资讯
	 */
	static void resetPopup(CBlockImageInfo block) {
		// With popupWindow null afterwards, onKeyDown no longer treats back as closing a popup.
		if (block.popupContainer != null) {
			block.popupContainer.removeAllViews();
			block.popupContainer = null;
		}
		block.popupWindow = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first and consumes the key; with no popup, a block inside a
        // CBlockPager returns false and leaves the key unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(popupWindow!=null){
        		popupWindow.dismiss();
        		popupWindow = null;
        		return true;
        	}else{
				if(parentBlock instanceof CBlockPager){
					return false;
				}
			}
        }

        return super.onKeyDown(keyCode, event);
	}

	public void onStringRequestError(
			cn.galvizo.request.CacheKeyedRequest request) {
		// Only the progress indicator and a toast change; cachedData and any list drawn from the
		// old cache stay.
		dismissProgress();
		Toast.makeText(getContext(),"未请求到数据，请稍候重试", Toast.LENGTH_SHORT).show();
	}

	public void onStringRequestStart(
			cn.galvizo.request.CacheKeyedRequest request) {
		showProgress(CBlockImageInfo.this);
	}

	@Override
	public void onStringRequestSuccess(cn.galvizo.request.CacheKeyedRequest request) {
    	// A null request is ignored, and the progress indicator is left as it was.
    	if(request==null){
    		return ;
		}
        try {
        	Log.d(this.getClass().getSimpleName(), "  ========= dialogDismiss ... ");
        	dismissProgress();
            String data = (String)request.getResult();

       	 	cn.galvizo.model.NewsParser parser = cn.galvizo.model.NewsParser.getInstance();

       	 	TreeMap newData = parser.parseNewsList(data);
       	 	TreeMap oldData = (TreeMap) StockUtil.cacheMap.get(channel.getName());
            // A page is appended when data already exists for this channel name and
            // previousChannel has the same name but a different string form, as for a later page
            // of one channel; otherwise the new data replaces the old.
            if(oldData != null && previousChannel != null && channel.getName().equals(previousChannel.getName()) && !channel.toString().equals(previousChannel.toString())) { //add item

            	Vector oldVector = (Vector)oldData.get("title");
            	Vector newVector = (Vector)newData.get("title");

            	// oldUrl holds the new page's next-page value, and it is what gets stored; an
            	// empty value becomes "null" plus the channel url so renderContent hides the
            	// footer.
            	String oldUrl = (String)newData.get("isHaveNextPage");
            	String newUrl = (String)oldData.get("isHaveNextPage");

            	// The old title count is recorded before merging so renderContent can return to
            	// it.
            	selectionIndex = oldVector.size();
            	oldData.put("title", mergeTitles(oldVector, newVector));

            	if(oldUrl.length() == 0)
            		oldUrl = "null" + channel.getUrl();

            	oldData.put("isHaveNextPage", oldUrl);

            	cachedData = oldData;
            } else {
            	cachedData = newData;
            }

            // The appended or new map is cached by channel name for the next loadChannel.
            StockUtil.cacheMap.put(channel.getName(), cachedData);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a parse failure, which is only printed, so the previous cachedData is
		// drawn again.
		renderContent();
	}


}
