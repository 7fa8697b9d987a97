/*
 * Shows a list of news headlines for a stock or a news channel. There are two paths. When a
 * Channel is set in currentRequest, loadChannel fetches its URL through the RequestQueue.
 * onStringRequestSuccess then parses the reply into a TreeMap kept in StockUtil.cacheMap under the
 * channel name, and buildTitleView draws it as a pull-to-refresh list with a next-page footer.
 * Otherwise the superclass request runs: writeRequest encodes a binary query, readResponse fills
 * goodsList with NoticeEntry rows and posts a TitleReloadTask, and onRefreshData draws goodsList.
 * setup must run before any request, because type decides the request layout, the reply layout,
 * the title and the labels.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.ListAdapter;
import cn.galvizo.ctrl.PullToRefreshListView;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Channel;
import cn.galvizo.model.Choice;
import cn.galvizo.model.NewsParser;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.model.StockQuote;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;

public class CBlockInfoTitle extends CBlockGoods {
	
	/**
	 * Set by setup. 400 selects the real-time message layout for requests and replies. 300 hides
	 * the title. 101 and 102 hide the subtitle bar, and their reply rows carry no tag or source.
	 */
	protected short type;
	/**
	 * Sent as one byte in non-400 requests, and the reply must echo the same byte or no rows are
	 * read.
	 */
	protected byte subType = -1;
	protected String titleText; // 标题文本
	
	
	
	/**
	 * Rows for the binary path. A non-400 reply sets this to null before parsing, and so does any
	 * failed non-400 reply.
	 */
	NoticeEntry goodsList[] = null;
	private TextView titleView = null;
	public CBlockInfoText infoText ;
	PopupWindow popupWindow; 
	ViewGroup footerView ;
	Channel currentRequest; 
	
	protected boolean showThreeColumns = true; 
	protected boolean showTitle; 
	protected boolean isLoaded2 ;
	protected boolean showSubtitleBar=true;
	private FrameLayout popupContainer;
	/**
	 * Parsed channel reply: "title" holds a Vector of CategoryItem and "isHaveNextPage" holds the
	 * next page URL, or "null" followed by the current URL when there is no further page.
	 */
	TreeMap cachedData ; 
	private ArrayList itemList;
	private ListAdapter adapter;
	/**
	 * Size of the cached list before the last page merge, so buildTitleView can scroll to the
	 * first row of the new page.
	 */
	private int selectedIndex;
	/**
	 * Compared with currentRequest by name and by toString to tell a further page of the same
	 * channel from a new channel.
	 */
	protected Channel lastRequest;
	protected boolean noContentFlag = false;	// 服务器回的是提示而不是列表
	protected String errorText = null;
	protected boolean loading = true;
	protected String tabLabel = "";			// 选项按钮文字
	protected String backLabel = "";
	/**
	 * For type 400, setup turns a positive value into savedIndex = savedPosition - 1, and each
	 * type-400 reply that carries a list resets it to 0.
	 */
	protected int savedPosition = 0;
	/**
	 * Type 400 sends this as is. Other types send pageIndex / 2, so pages 2 and 3 both send 1.
	 */
	protected int pageIndex = 0;				// 请求的页（二进制请求）
	protected int goodsCount = 0;				// 实时消息：已有的最后一条
	/**
	 * Type-400 rows from the last reply that carried a list. The Vector is cleared before each
	 * such reply and copied into goodsList by setGoods.
	 */
	protected Vector goodsCache = new Vector();	// 实时消息
	protected int scrollX = 0;
	protected int scrollSpeed = 0;
	protected String requestType = null;
	
	
	/**
	 * Both constructors attach the shared MemoryCache instance.
	 */
	public CBlockInfoTitle(Context context) {
		super(context);
		setCache(MemoryCache.getInstance());
	}
	
	protected boolean showTitleBackground = true;
	
	public CBlockInfoTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCache(MemoryCache.getInstance());
	}
	
	/**
	 * Draws any list already cached under the channel name at once, then still requests the URL,
	 * whose reply arrives in onStringRequestSuccess. For the channel named 自选, the selected stocks
	 * are appended as a query string.
	 */
	private void loadChannel(Channel topic) {
		if(topic != null) {
			cachedData = (TreeMap)StockUtil.cacheMap.get(topic.getName());
			if (cachedData != null) {
				buildTitleView();
			}
			CacheKeyedRequest request = new CacheKeyedRequest();
			String url = topic.getUrl();
			request.setUrl("自选".equals(topic.getName()) ? url + buildQueryString() : url);
			request.setSuccessCallback(this, "onStringRequestSuccess");
			request.checkCache();
			RequestQueue.getInstance().enqueue(request);
		}
	}
	/**
	 * Counts empty texts first so the new array has the exact size. Example: texts "a", "", "b"
	 * give a count of 1 and a two-slot array holding a and b. Every slot must be non-null, since
	 * text is read on each one.
	 */
	private void removeEmptyGoods() {
		int count = 0;
		for (NoticeEntry g: goodsList) {
			if (g.text.length() == 0) count ++;
		}
		if (count == 0) return;
		NoticeEntry goods[] = new NoticeEntry[goodsList.length - count];
		count = 0;
		for (int i = 0; i < goodsList.length; i ++) {
			if (goodsList[i].text.length() > 0) {
				goods[count++] = goodsList[i];
			}
		}
		goodsList = goods;
	}
	
	/**
	 * Rebuilds all children from cachedData: an optional title, then either a placeholder text or
	 * the list. Before hasData or noContentFlag is set, the placeholder says news is downloading;
	 * after that, it says there is none.
	 */
	private void buildTitleView() {
		removeAllViews();
		if (showTitle) {
			titleView = new TextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(params);
			titleView.setGravity(Gravity.LEFT|Gravity.CENTER);
			titleView.setText(currentRequest.getName());
			titleView.setTextSize(StockUtil.titleTextSize);
			titleView.setTextColor(StockUtil.titleTextColor);
			if (showTitleBackground)
				titleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tx_newslist_title3));
			addView(titleView);
		}
		// Created once and reused on later rebuilds.
		if (listView == null ) {
			listView = createPullListView();
		}
		if (cachedData == null || cachedData.size() == 0 || listView == null) {
			TextView tv = new TextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (hasData || noContentFlag) {
				tv.setText("抱歉，没有相关资讯信息.");
			} else {
				tv.setText("正在下载相关资讯信息...");
			}
			tv.setLayoutParams(params);
			tv.setTextColor(StockUtil.emptyTextColor);
			tv.setBackgroundColor(getResources().getColor(R.color.goodsgroup_bgd));
			addView(tv);	
		}else{
			ArrayList itemList = new ArrayList();
			final Vector cache_list = (Vector) cachedData.get("title");
			// Null items are skipped, but they still use up a number. For example, a null at index
			// 0 makes the next item show as "2、".
			for (int i = 0; i < cache_list.size(); i ++) {
				if (cache_list.get(i) == null) {
					continue;
				}
				final CategoryItem item = (CategoryItem) cache_list.get(i);
				HashMap map =  new HashMap();
				map.put("r_row1", (i + 1) + "、" + item.getTitle() );
				map.put("r_row2", item.getSummary());
				map.put("r_row3", item.getDate());
				itemList.add(map);
			}
			
			// The key array and the view id array pair up by position. With showThreeColumns off,
			// only the numbered title is bound.
			final ListAdapter adapter = new ListAdapter(getContext(), 
					itemList,
					showThreeColumns?	new String[] { "r_row1", "r_row2", "r_row3" }:
						new String[] { "r_row1" },
						showThreeColumns?	new int[] { R.id.r_row1, R.id.r_row2, R.id.r_row3 }:
							new int[] { R.id.r_row1 });
			adapter.setGravity();
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			
			((PullToRefreshListView)listView).onRefreshComplete();
			String nextPageUrl = (String) cachedData.get("isHaveNextPage");
			
			// The next-page footer is hidden when the next URL equals the current one or starts
			// with "null", the marker onStringRequestSuccess stores when the server gives no
			// further page.
			if (this.currentRequest.getUrl().equals(nextPageUrl) || nextPageUrl.startsWith("null")) {
				setGridShown(false);
			}else{
				setGridShown(true);
			}
			// Only after a same-name page merge with more than 20 rows does the list jump to
			// selectedIndex, the first row of the new page.
			if(adapter.getCount() > 20 && lastRequest != null&&currentRequest.getName().equals(lastRequest.getName())) {
				listView.setSelection(selectedIndex);
			}
			listView.setOnItemClickListener(new cn.galvizo.ui.TitleItemClickListener(this));
			addView(listView);
			if(titleBar != null)
				titleBar.setTitle(currentRequest.getName());
		}
	}
	
	/**
	 * Matches writeRequest. Type 400 writes int, byte and int (4+1+4 = 9). Others write short,
	 * byte, int and byte (2+1+4+1 = 8).
	 */
	@Override
	public final int getRequestLength() {
		return (type == 400) ? 9 : 8;
	}
	
	/**
	 * itemList is cleared and refilled rather than replaced, so the same list object handed to the
	 * adapter built in onRefreshData is kept.
	 */
	private void buildGoodsItems() {
		int count = goodsList.length;
		if (itemList == null) {
			itemList = new ArrayList();
		} else {
			itemList.clear();
		}
		for (int i = 0; i < count; i ++) {
			if (goodsList[i] == null) continue;
			HashMap map =  new HashMap();
			NoticeEntry item = goodsList[i];
			boolean showTime = showThreeColumns ;
			map.put("r_row1", item.text);
			if (showThreeColumns) {
				map.put("r_row2", item.source);
				map.put("r_row3", item.tag);
			}
			itemList.add(map);
		}
	}
	
	@Override
	protected final boolean isExtraVisible() {
		return true;
	}
	
	@Override
	public final boolean goHome() {
		boolean result = super.goHome();
		if (homeButton != null)
			homeButton.setSelected(true);
		return result;
	}
	
	@Override
	public final int getDefaultRequestLength() {
		return (type == 400) ? 9 : 8;
	}
	
	@Override
	public final short getDataType() {
		// Once data has arrived, 0 is returned. Before that, type 400 uses commentIconId and other
		// types use listCode.
		if (hasData) return 0;
		return (type == 400)?StockUtil.commentIconId:StockUtil.listCode;
	}

	@Override
	public final void initView() {
		removeAllViews();
		super.initView();
		// Only types 101 and 102 turn showSubtitleBar off. For them, the bar found by id is
		// emptied and removed before the list is drawn.
		if(false == showSubtitleBar) {
			CSubTitleBar borad = ((CSubTitleBar) (CSubTitleBar) findView(R.id.cstock_subtitle));
			if(null != borad) {
				borad.removeAllViews();
				removeView(borad);
			}
		}
		onRefreshData();
	}

	/**
	 * Types 300 and 400 get the tab label 选项 and other types get 内容. The back label is the same
	 * for every type. Type 400 also restores savedIndex from savedPosition.
	 */
	public final void setup(CBlock parent, String text, short type) {
		this.parentBlock = parent;
		this.loading = false;
		this.titleText = text;
		this.type = type;
		if (this.type == 300) {
			showTitle = false;
			tabLabel = "选项";
		} else if (this.type == 400) {
			if (savedPosition > 0) {
				savedIndex = savedPosition - 1;
			}
			tabLabel = "选项";
			showTitle = true;
		} else {
			tabLabel = "内容";
		}
		this.backLabel = "返回";
		if (type == 101 || type == 102) {
			showSubtitleBar = false;
		}
	}

	@Override
	public final void writeRequest(DataOutputStream output) {
		try {
			if (type == 400) {
				output.writeInt(CStockManager.updateFlag);
				output.writeByte((byte) (pageIndex ));
				output.writeInt(goodsCount);
			} else {
				noContentFlag = false;
				output.writeShort(type);
				output.writeByte(subType);
				output.writeInt(goodsInfo.code);
				output.writeByte((byte) (pageIndex / 2));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies each entry field by field into a new array, so clearing goodsCache on the next reply
	 * leaves goodsList untouched.
	 */
	public final void setGoods(Vector vector) {
		goodsList = null;
		goodsList = new NoticeEntry[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			NoticeEntry item = (NoticeEntry) vector.elementAt(i);
			this.goodsList[i] = new NoticeEntry(item.kind, item.count, item.timestamp, 
					item.flag, item.text, item.source);
			this.goodsList[i].tag = item.tag;
		}
	}
	
	@Override
	public final boolean readResponse(DataInputStream input, HttpSocketThread ht) {
		try {
			if (type == 400) {
				short topicType = input.readShort();
				byte flag = input.readByte();
				if ((flag & 0x01) != 0) {
					goodsCache.removeAllElements();
					int updateFlag = input.readInt();
					// A changed update flag is stored globally and marks the goods as changed.
					if (CStockManager.updateFlag != updateFlag) {
						CStockManager.updateFlag = updateFlag;
						StockUtil.goodsChanged = true;
					}
					short count = input.readShort();
					for (int i = 0; i < count; i++) {
						long t = input.readLong();
						int id = input.readInt();
						String text = StockUtil.readString(input);
						String tag = StockUtil.readString(input);
						String source = StockUtil.readString(input);
						text = text.trim();
						NoticeEntry goods = new NoticeEntry(
								topicType, 0, t, id,
								text, source + "...");
						goods.tag = tag;
						goodsCache.addElement(goods);
					}
					if (count > 0) {
						setGoods(goodsCache);
					}
					scrollX = 0;
					scrollSpeed = 0;
					savedPosition = 0;
				}
			} else {
				this.goodsList = null;
				short topicType = input.readShort();
				byte subTopicType = input.readByte();
				int id = input.readInt();
				if (type == topicType 
						&& subType == subTopicType 
						&& goodsInfo.code == id) {
					byte flag = input.readByte();
					// Bit 0x80 means the server sent a notice instead of a list. Its code and
					// title go to a posted TitleLoginRunnable, and its text goes to errorText. The
					// method returns without posting a reload.
					if ((flag & 0x80) != 0) {
						noContentFlag = true;
						short code = input.readShort();
						String title = StockUtil.readString(input);
						errorText = StockUtil.readString(input);
						hasData = true;
						ht.finished = true;
						handler.post(new cn.galvizo.ui.TitleLoginRunnable(this, code, title));
						return true;
					}
					short count = input.readShort();
					if (count > 0) {
						hasData = true;
					}
					this.goodsList = new NoticeEntry[count];
					for (int i = 0; i < count; i++) {
						int size = 0;
						// An echoed id of zero or less means each row carries its own size int.
						// Otherwise the id itself is used as the size of every row.
						if (id <= 0) {
							size = input.readInt();
						} else {
							size = id;
						}
						long t = input.readLong();
						int contentType = input.readInt();
						String text = StockUtil.readString(input);
						String tag, source;
						if (type == 101 || type == 102) {
							tag = "";
							source = "";
						} else {
							tag = StockUtil.readString(input);
							source = StockUtil.readString(input) + "...";
						}
						text = text.trim();
						source = source.trim();
						
						this.goodsList[i] = new NoticeEntry(type, size, t,
								contentType, text, source);
						this.goodsList[i].tag = tag;
					}
					
					removeEmptyGoods();
					// count is the row total before empty rows were removed, so savedIndex can
					// still point past the shortened array.
					if (savedIndex >= count) {
						savedIndex = 0;
					}
				}
				hasData = true;
				ht.finished = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (type != 400) {
				this.goodsList = null;
			}
			handler.post(new cn.galvizo.ui.TitleReloadTask(this));
			return false;
		}
		handler.post(new cn.galvizo.ui.TitleReloadTask(this)); 
		
		return true;
	}

	@Override
	protected final boolean isLeftEnabled() {
		return false;
	}

	@Override
	protected final boolean isRightEnabled() {
		return false;
	}

	@Override
	public final void updateTitle() {
		// The title becomes the stock name, a dash and the code text only when the code is
		// positive and the stock has a name or text. Warrant codes use goodsInfo.text in place of
		// the text QuoteCell gives. Other stocks fall back to titleText from setup.
		if (goodsInfo != null) {
			QuoteCell cell = new QuoteCell(null);
			cell.digits = 0;
			cell.market = goodsInfo.code;
			cell.threshold = goodsInfo.lastClose;
			
			cell.type = -2;
			cell.value = goodsInfo.code;
			String text = cell.getText();
			if (goodsInfo.isWarrantCode()) {
				text = goodsInfo.text;
			}
			boolean hasTag = false;
			if ((goodsInfo.stockName != null && goodsInfo.stockName.length() > 0) 
					|| (goodsInfo.text != null && goodsInfo.text.length() > 0))  {
				hasTag = true;
			}
			if (goodsInfo != null && goodsInfo.code != 0
					&& goodsInfo.code > 0 &&  hasTag) {
				setTitleText(goodsInfo.stockName + "-" + text);
			} else {
				setTitleText(titleText);
			}
		}
	}

	/**
	 * Example: two selected stocks whose exchange codes are A and B give "?q=A,B,&modid=1&n=100".
	 * With no selected stocks, the result is "?q=&modid=1&n=100".
	 */
	private static String buildQueryString() {

		Choice choice ;
		StringBuffer buffer = new StringBuffer();
		 buffer.append("?q=");
		for (int i = 0; i < StockUtil.selectedStocks.size(); i++) {
			choice = (Choice) StockUtil.selectedStocks.get(i);
			String exChange = StockQuote.toExchangeCode(choice);
			buffer.append(exChange + ",");
		}
		 buffer.append("&modid=1&n=100");
		return buffer.toString();
	}
	
	@Override
	public final void requestData() {
		if (currentRequest != null)
			loadChannel(currentRequest);
		else
			super.requestData();
	}
	
	private int savedIndex = 0;

	@Override
	public final void loadData() {
		// With a Channel set, the string request replaces the superclass request.
		if (currentRequest != null) {
			showProgress(this);
			// The channel 名家点金 needs a logged-in user with a non-zero id. Without one, the login
			// prompt is shown, the progress dialog is closed and no request is sent.
			if (currentRequest.getName().equals("名家点金")) {
				if ( !StockUtil.loggedIn || StockUtil.userId == 0) {
					BlockViews.showLogin(R.string.login_notice_title_welcome, R.string.login_notice_text, 1);
					if (progressDialog != null) { progressDialog.dismiss(); }
					return ;
				}
			}
			loadChannel(currentRequest);
		} else {
			super.loadData();
		}
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		boolean result = false;
		// setup runs first so the flags that depend on type match the source block. If the popup
		// taken over is showing, it is closed, emptied and cleared, and the info text is shown as
		// a dialog instead.
		if (block instanceof CBlockInfoTitle && super.copyFrom(block)) {
			CBlockInfoTitle other = (CBlockInfoTitle) block;
			setup(block.parentBlock, other.titleText, other.type);
			subType = other.subType;
			goodsList = other.goodsList;
			titleText = other.titleText;
			if (other.infoText != null) {
				infoText = other.infoText;
			}
			if (other.popupWindow != null) {
				popupWindow = other.popupWindow;
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				if (other.popupContainer != null) {
					other.popupContainer.removeAllViews();
					other.popupContainer = null;
				}
				resetPopup(this);
				BlockViews.showAsDialog(infoText);
			}
			result = true;
		}
		return result;
	}
	
	ListView listView = null;

	

	private void setGridShown(boolean isShowFooer) {
		// The refresh listener is bound again on every call. The footer is removed before it is
		// added, so repeated calls never add it twice.
		if (listView != null && listView instanceof PullToRefreshListView) {
			TextView textView = (TextView) findViewById(R.id.pull_to_refresh_text);
			TextView updated_text = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
			if (textView != null) {
				textView.setText("刷新");
				updated_text.setText("刷新");
			}
			((PullToRefreshListView) listView).setOnRefreshListener(new cn.galvizo.ui.TitleDataListener(this));
			
			if (isShowFooer) {
				if (footerView == null ) {
					footerView =  (ViewGroup)View.inflate(getContext(), R.layout.listview_footer, null);
					 OnClickListener onClickListener = new cn.galvizo.ui.TitleNextPageClickListener(this);
					footerView.setOnClickListener(onClickListener);
				}
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView, null, true);
			} else {
				listView.removeFooterView(footerView);
			}
		}
	}
	
	/** Another stock's news is asked for afresh: the list held is the old stock's. */
	@Override
	public void onDataChanged(StockQuote quote) {
		// When the same code arrives again, hasData is kept, so the placeholder does not switch
		// back to the downloading text.
		if (goodsInfo == null || quote == null || goodsInfo.code != quote.code) {
			hasData = false;
		}
		super.onDataChanged(quote);
	}

	@Override
	public final void onRefreshData() {
		removeAllViews();
		if (showTitle) {
			titleView = new TextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(params);
			titleView.setGravity(Gravity.LEFT|Gravity.CENTER);
			titleView.setText(titleText);
			titleView.setTextSize(StockUtil.titleTextSize);
			titleView.setTextColor(StockUtil.titleTextColor);
			if (showTitleBackground) {
				titleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tx_newslist_title3));
			}
			addView(titleView);
		}
		if(this.listView == null){
			listView = createListView(); 
		}
		if (this.goodsList == null || this.goodsList.length == 0 || this.listView == null) {
			TextView tv = new TextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (hasData || noContentFlag) {
				tv.setText("抱歉，没有相关资讯信息.");
			} else {
				tv.setText("正在下载相关资讯信息...");
			}
			tv.setLayoutParams(params);
			tv.setTextColor(StockUtil.emptyTextColor);
			tv.setBackgroundColor(getResources().getColor(R.color.goodsgroup_bgd));
			addView(tv);	
		} else {
			buildGoodsItems();
			if (adapter == null) {
				adapter = new ListAdapter(getContext(), 
						itemList, showThreeColumns?
						new String[] { "r_row1", "r_row2", "r_row3" }
						: new String[] { "r_row1" },
				showThreeColumns? new int[] { R.id.r_row1, R.id.r_row2, R.id.r_row3 }
				: new int[] { R.id.r_row1 });
			}
			adapter.setGravity();
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new cn.galvizo.ui.TitleItemClickListener(this));
			addView(listView);
			
			if (type == 300) {
				if(titleBar != null)
					titleBar.setTitle("股市直播");	
			} else if (type == 400) {
				if(titleBar != null)
					titleBar.setTitle("实时消息");
			}
		}
	}
	
	@Override
	public final String getCacheKey() {
		String url = (currentRequest == null)? "":currentRequest.getUrl();
		// Math.abs makes types 5 and -5 share a key. The regex keeps only letters, digits and '^',
		// so a URL of "a/b?c=1" adds "abc1".
		return super.getCacheKey() + Math.abs(type) + (url == null?"":url.replaceAll("[^0-9^a-z^A-Z]", ""));
	}
	
	/**
	 * 响应后退键点击，有弹出窗口时先关闭它
	 * 
	 * @param keyCode
	 *            键值
	 * @param event
	 *            点击事件
	 * @return 是否已处理
	 */
	/**
	 * 关闭弹出窗口后清空其内容，之后改用对话框显示资讯
	 */
	static void resetPopup(CBlockInfoTitle block) {
		if (block.popupContainer != null) {
			block.popupContainer.removeAllViews();
			block.popupContainer = null;
		}
		block.popupWindow = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open popup is closed and the key is consumed. Inside a CBlockPager, the key returns
		// false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
				return true;
			} else if (parentBlock instanceof CBlockPager) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStringRequestSuccess(CacheKeyedRequest resp) {

		if (resp != null) {
			try {
				dismissProgress();
				NewsParser.getInstance();
				TreeMap cache = NewsParser.parseNewsList((String) resp.getResult());
				TreeMap oldTreeMap = (TreeMap)StockUtil.cacheMap.get(this.currentRequest.getName());
				if(oldTreeMap != null && lastRequest!=null&& currentRequest.getName().equals(lastRequest.getName())
						&& !currentRequest.toString().equals(lastRequest.toString())){
					Vector oc = (Vector)oldTreeMap.get("title");
					Vector nc = (Vector)cache.get("title");
					String newNextPager = (String) cache.get("isHaveNextPage");
					String oldNextPager = (String) oldTreeMap.get("isHaveNextPage");
					selectedIndex = oc.size();
					oldTreeMap.put("title", mergeTitles(oc, nc));
					// 没有下一页时以 null 前缀标记
					if (newNextPager.length() == 0){
						newNextPager = "null";
						newNextPager+=currentRequest.getUrl();
					}
					oldTreeMap.put("isHaveNextPage", newNextPager);
					cachedData = oldTreeMap;
				}else{
					cachedData = cache;
				}
				StockUtil.cacheMap.put(this.currentRequest.getName(), cachedData);
				
			} catch (JSONException e) {
				e.printStackTrace();
				noContentFlag = true;
			}
			buildTitleView();
		}
	}
	
}
