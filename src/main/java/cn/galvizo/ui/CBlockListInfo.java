/*
 * Shows an information section as a Channel-backed pull-to-refresh news list, or, with no channel,
 * as a grid of column buttons above a scrollable list of notice links. A channel's page is fetched
 * over HTTP in loadData; onStringRequestSuccess parses it, merges it with the pages already held
 * in StockUtil.cacheMap under the channel name, and fillListView renders it. Paging keeps a
 * next-page URL under "isHaveNextPage", and a "null" prefix on that URL marks the last page. The
 * Channel last opened is shared through the static sharedInfo, which fillGrid and openSelectedInfo
 * read and write. The binary socket path (writeRequest, readResponse) fills itemsByCode, which
 * refreshViews turns into clickable lines.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.PullToRefreshListView;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Channel;
import cn.galvizo.model.NewsParser;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;

public class CBlockListInfo extends CBlock {
	protected static int listPaddingLeft = 15;

	/**
	 * Kept in ascending order for findItemName's binary search; each id pairs with the itemNames
	 * entry at the same index, and the trailing 0 pairs with the empty name.
	 */
	protected static short itemIds[] = { 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317,
			318, 319, 320, 0 };

	protected static String itemNames[] = {
			"今日要闻", "交易提示", "发行上市", "名家点金", "跑马场", "板块监控", "个股点评", "行业研究", "数据统计", "外围股指", "黄金石油",
			"基金发行", "基金评级", "理财产品", "资金通报", "新手入门", "中级培训", "高级提升", "功能推荐", "博士答疑", "" };

	static Channel sharedInfo = null;

	public CBlockListInfo(Context context) {
		super(context);
		initLayout();
	}

	public CBlockListInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	/**
	 * 打开列表中被点击的资讯
	 */
	static void openSelectedInfo(CBlockListInfo info, View view) {
		// The clicked row's text has the form "n、title" as built in fillListView, so the prefix up
		// to the separator is cut off before matching. If there is no separator, indexOf gives -1
		// and the whole text is used. When several items share a title, the last one wins.
		CategoryItem selected = null;
		TextView row = (TextView) view.findViewById(R.id.r_row1);
		String title;
		if (row != null) {
			title = row.getText().toString();
		} else {
			title = null;
		}
		if (info.data != null) {
			Vector titles = (Vector) info.data.get("title");
			if (titles != null && title != null) {
				// 去掉序号前缀后按标题匹配
				for (CategoryItem item : (Vector<CategoryItem>) titles) {
					if (item.getTitle().equals(title.substring(title.indexOf("、") + 1))) {
						selected = item;
					}
				}
				if (selected != null) {
					// Opens the article in a new text block and publishes this list's channel
					// through sharedInfo, so fillGrid on a later list restores the same channel.
					CBlockInfoText text = (CBlockInfoText) createBlock(R.layout.cstock_infotext_net);
					text.setCategory(info.request);
					sharedInfo = info.request;
					text.setCurrentInfo(selected);
					text.resetState();
					text.parentBlock = CStockManager.instance.currentBlock;
					showBlock(text);
					text.attachView((View) text.titleView);
				}
				return;
			}
		}
	}

	static void markLoadingMore(CBlockListInfo info) {
		info.loadingMore = true;
	}

	static void clearSharedInfo() {
		sharedInfo = null;
	}

	/**
	 * 打开一个资讯栏目的列表（names[0] 为栏目名称，ids[0] 为栏目代码）
	 */
	static void showList(String title, String[] names, short[] ids) {
		CBlockListInfo list = new CBlockListInfo(CStock.instance);
		// Passes only the first name and id, so callers put the chosen column at index 0.
		list.setRequest(CStockManager.instance.currentBlock, names[0], ids[0]);
		showBlock(list);
	}

	/**
	 * 回到本块：关闭在本块之上打开的块（直播、实时消息页）
	 */
	final void popBlock() {
		// Does nothing when this block is already current, so it only closes blocks stacked above
		// it.
		if (CStockManager.instance != null && CStockManager.instance.currentBlock != this) {
			CStockManager.instance.goBack();
		}
	}

	/**
	 * 按编号查找栏目名称
	 * 
	 * @param startId
	 *          short
	 * @return String
	 */
	protected static String findItemName(short startId) {
		// Bisects itemIds and returns "" when the id is not found. Example for 301: mid 10 (311),
		// then 5 (306), 2 (303), 1 (302), 0 (301), which is found after 4 steps and gives
		// itemNames[0]. The loop stops after more than length/2 steps (10 for 21 ids), so an
		// absent id cannot loop forever.
		String tmpItemName = "";
		// 找startId
		int startIndex = 0, endIndex = itemIds.length - 1;
		int middleIndex = (startIndex + endIndex) / 2;

		int loopCount = 0;
		while (startId != itemIds[middleIndex]) {
			if (startId < itemIds[middleIndex]) {
				endIndex = middleIndex;
			} else if (startId > itemIds[middleIndex]) {
				startIndex = middleIndex;
			} else if (startId == itemIds[middleIndex]) {
				break;
			}
			middleIndex = (startIndex + endIndex) / 2;
			loopCount++;
			if (loopCount > itemIds.length / 2) {
				break;
			}

		}
		if (startId == itemIds[middleIndex]) {
			tmpItemName = itemNames[middleIndex];
		}

		return tmpItemName;

	}

	protected byte mode = -1;
	protected short type;
	/**
	 * Flattened copy of every array in itemsByCode, rebuilt by refreshViews and passed to each
	 * line's click listener.
	 */
	private NoticeEntry items[] = null;
	/**
	 * Maps an Integer group id from readResponse to that group's NoticeEntry array.
	 */
	protected HashMap itemsByCode = new HashMap();
	/**
	 * Parsed page for the current channel: "title" holds a Vector of CategoryItem and
	 * "isHaveNextPage" holds the next page URL. The same map object is stored in
	 * StockUtil.cacheMap.
	 */
	protected TreeMap data = new TreeMap();

	protected GridView gridView = null;
	protected TableLayout tableLayout = null;
	protected ArrayList gridItems = new ArrayList();

	protected ScrollView scrollView = null;
	protected LinearLayout linearLayout = null;

	protected String tag;
	protected int selectedIcon;
	Channel request;
	/**
	 * Channel before the last resetPaging or loadNextPage. onStringRequestSuccess compares it with
	 * request to tell an appended page from a fresh load.
	 */
	Channel previousRequest = null;

	boolean loadingMore;

	protected TextView titleView = null;		// 菜单栏中本块的按钮
	protected CSubTitleBar subTitleBar = null;	// 栏目标签条
	protected boolean reusable = true;
	protected String moreText = "";
	protected String backText = "";
	/** 已收到的实时消息（NoticeEntry） */
	static Vector cachedMessages = new Vector();

	// 显示方式
	protected int pageStyle = 2;

	@Override
	public final boolean goHome() {
		boolean result = super.goHome();
		if (titleView != null) {
			titleView.setSelected(true);
		}
		return result;
	}

	/**
	 * 
	 * @return int
	 */
	@Override
	public final int getRequestLength() {
		// Matches the two shorts written by writeRequest.
		return 4;
	}

	/**
	 * 
	 * @return short
	 */
	@Override
	public final short getDataType() {
		// Asks for the list code only until the first response has set loaded, and 0 after that.
		short pageId = 0;
		if (loaded) {
			pageId = 0;

		} else {
			pageId = StockUtil.listCode;
		}
		return pageId;
	}

	@Override
	public final void initView() {
		super.initView();
		scrollText = (CScrollTextView) findView(R.id.c_scroll);
		if (scrollText != null) {
			scrollText.setText(getScrollText());
			scrollText.setTextSize(StockUtil.fontSize);
			scrollText.measure(((Activity) getContext()).getWindowManager());
			scrollText.start();
			scrollText.setFocusable(false);
		}

		// A channel-backed block renders its list and the channel tabs; without one, fillGrid
		// shows the fixed column grid.
		if (request != null) {
			fillGrid();
		}
	}

	public final void setRequest(CBlock parent, String name, short type) {
		parentBlock = parent;
		// Blocks configured for a particular column are marked not to be reused.
		reusable = false;

		this.tag = name;
		this.type = type;

		// Type 1 selects style 2 and type 2 selects style 3; other types keep the current
		// pageStyle, which writeRequest then sends.
		if (this.type == 1) {
			pageStyle = 2;
		} else if (type == 2) {
			pageStyle = 3;
		}

		if (itemsByCode != null) {
			// Groups from an earlier response would otherwise still be shown by refreshViews.
			itemsByCode.clear();
		}

		moreText = "更多...";
		backText = "返回";
	}

	/**
	 * 写状态
	 * 
	 * @param dos
	 *          DataOutputStream
	 */
	@Override
	public final void writeRequest(DataOutputStream dos) {
		try {
			// Writes 4 bytes: the type, then the page style, as getRequestLength reports.
			dos.writeShort(type);
			dos.writeShort(pageStyle);
		} catch (Exception ep) {
			ep.printStackTrace();
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public final void onRefreshData() {
		super.onRefreshData();
		resetPaging();
	}

	@Override
	public final void resetPaging() {
		// Looks for the configured channel whose name matches the current request and rebuilds
		// request from it. This drops any next-page URL that loadNextPage put in request, while
		// previousRequest keeps the old one and sharedInfo gets the new one.
		Map tempMap = StockUtil.listTypes.getTypes();

		if (tempMap != null && tempMap.size() > 0) {

			Iterator i = tempMap.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry ee = (Map.Entry) i.next();
				Vector<Channel> value = (Vector<Channel>) ee.getValue();
				for (Channel m : value) {
					if (request != null && m.getName().equals(request.getName())) {
						previousRequest = request;
						request = new Channel(m);
						sharedInfo = request;
					}
				}
			}
		}
	}

	@Override
	public final void refreshContent() {
		// Only the channel view is rebuilt here; other states defer to the base refresh.
		if (request != null) {
			initView();
		} else {
			super.refreshContent();
		}
	}

	/**
	 * 读状态
	 * 
	 * @param dis
	 *          DataInputStream
	 * @return boolean
	 */
	@Override
	public final boolean readResponse(DataInputStream dis, HttpSocketThread thread) {
		try {
			short id;
			short itemCount;
			// Layout read: a short group count, then for each group a short id and a short item
			// count, then per item an int date, a long time, the content string and the author
			// string.
			short count = dis.readShort();

			for (int i = 0; i < count; i++) {
				id = dis.readShort();
				itemCount = dis.readShort();
				NoticeEntry items[] = new NoticeEntry[itemCount];
				for (int j = 0; j < items.length; j++) {
					int date = dis.readInt();
					long time = dis.readLong();
					String content = StockUtil.readString(dis);
					content = content.trim();
					String author = StockUtil.readString(dis);
					author = author.trim();
					int viewCount = 0;
					String tag = "";
					items[j] = new NoticeEntry(id, date, time, viewCount, content, tag);
					// The author is kept in the entry's tag and the view count is always 0.
					items[j].tag = author;
				}
				itemsByCode.put(new Integer(id), (NoticeEntry[]) items);

			}

			// 设置状态
			loaded = true;

			thread.finished = true;
		} catch (Exception eq) {
			eq.printStackTrace();
		}
		handler.post(new StopTimerRunnable(this));
		return true;
	}

	@Override
	public final void loadData() {
		if (request != null) {
			// Starts from the cached page for this channel name, so the list can show the pages
			// held so far while the request is in flight.
			data = (TreeMap) StockUtil.cacheMap.get(request.getName());
			String serverAddress = request.getUrl();
			if (serverAddress != null && serverAddress.length() > 0) {
				showProgress(this);
				// A "null" prefix is the last-page marker added in onStringRequestSuccess; it is
				// cut off so the real URL can be fetched.
				if (serverAddress.startsWith("null")) {
					serverAddress = serverAddress.substring(4);
				}
				CacheKeyedRequest r = new CacheKeyedRequest();
				r.setUrl(serverAddress);
				r.setSuccessCallback(this, "onStringRequestSuccess");
				RequestQueue.getInstance().enqueue(r);
			} else {
				// Without a URL, the channel is reset from the configured types and the cached
				// data is shown as is.
				resetPaging();
				fillListView();
			}

		} else {
			// Only a positive type triggers the base socket request; the grid is filled in either
			// case.
			if (type > 0) {
				super.loadData();
			}
			fillGrid();
		}
	}

	protected final void showWebPage(View viewContainsMenu) {
		// Switches to type 2, which sets page style 3, before replacing all child views with a web
		// view.
		setRequest(parentBlock, "培训", (short) 2);

		removeAllViews();
		if (viewContainsMenu != null) {
			if (subTitleBar != null)
				subTitleBar.addItem((TextView) viewContainsMenu);
		}

		WebView wv = new WebView(getContext());
		wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置视图满堂显示
		wv.loadUrl("http://wap.stockinfo.example/nbs_android/nbs1_0.htm");
		wv.setWebChromeClient(new JsChromeClient(this));
		wv.setWebViewClient(new JsWebViewClient(this, (byte) 0));
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setOnLongClickListener(new ListInfoLongClickListener(this));
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);

		// The wide viewport setting is only applied on API levels above 4.
		if (Build.VERSION.SDK_INT > 4) {
			wv.getSettings().setUseWideViewPort(true);
		}

		addView(wv);
	}

	/**
	 * Only a PullToRefreshListView gets the refresh listener and the footer. The footer view is
	 * created once and reused.
	 */
	private void updateFooter(boolean add) {
		if (listView == null) {
			return;
		}
		if (listView instanceof PullToRefreshListView) {
			TextView mPullLabel = (TextView) findViewById(R.id.pull_to_refresh_text);
			TextView mUpdatedLabel = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
			if (mPullLabel != null) {
				mPullLabel.setText("刷新");
				mUpdatedLabel.setText("刷新");
			}

			PullToRefreshListView listView = (PullToRefreshListView) this.listView;
			listView.setOnRefreshListener(new RefreshCallback(this));
			if (add) {
				if (footerView == null) {
					footerView = (ViewGroup) View.inflate(getContext(), R.layout.listview_footer, null);
					footerView.setOnClickListener(new InfoRefreshClickListener((CBlockListInfo) this));
				}
				// 先移除旧的footer，再重新加入
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView, null, true);
			} else {
				listView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * Builds one row map per non-null CategoryItem, numbering from 1 in list order. Null entries
	 * are skipped but still use up a number.
	 */
	private void fillListView() {
		if (data == null || data.size() == 0) {
			return;
		}
		ArrayList items = new ArrayList();
		Vector v = (Vector) data.get("title");

		for (int i = 0; i < v.size(); i++) {
			if (v.get(i) == null) {
				continue;
			}
			CategoryItem entry = (CategoryItem) v.get(i);
			HashMap map = new HashMap();
			map.put("r_row1", (i + 1) + "、" + entry.getTitle());
			map.put("r_row2", entry.getSummary());
			map.put("r_row3", entry.getDate());
			items.add(map);

		}

		InfoTitleAdapter adapter = new InfoTitleAdapter(this, getContext(), items, new String[] { "r_row1", "r_row2", "r_row3" },
				new int[] { R.id.r_row1, R.id.r_row2, R.id.r_row3 });
		adapter.setGravityLeft();
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.onRefreshComplete();
		String isHaveNextPage = (String) data.get("isHaveNextPage");
		// Position 1 is the first data row, after the pull-to-refresh header.
		listView.setSelection(1);
		// After an appended page, scrollPosition points at the first new row. It is applied only
		// when it is above 20 and the next-page URL ends in "/n." with n > 0. For example,
		// "…/2.html" gives n = 2, the list jumps to the old size + 1, and the position is reset to
		// 0.
		if (scrollPosition > 20 && isHaveNextPage != null) {
			if (isHaveNextPage.contains("/") && isHaveNextPage.contains(".")) {
				// 按照规则，符合条件的认为是第二页以上，设置选中位置
				int lastPos = isHaveNextPage.lastIndexOf("/");
				int endPos = isHaveNextPage.lastIndexOf(".");
				String oRealPageString = isHaveNextPage.substring(lastPos + 1, endPos);
				try {
					int oRealPage = Integer.valueOf(oRealPageString);
					if (oRealPage > 0) {
						listView.setSelection(scrollPosition);
						scrollPosition = 0;
					}
				} catch (Exception e) {
					// 转换错误，代表非第二页以上
				}
			}
		}

		// A next-page URL equal to the current URL, empty, or marked with "null" means there are
		// no more pages, so the footer is removed.
		if (request.getUrl().equals(isHaveNextPage) || (isHaveNextPage.length() == 0)
				|| isHaveNextPage.startsWith("null")) {
			// 没有下一页，已经到了最后了
			updateFooter(false);
		} else {
			// 有内容，认为有下一页
			updateFooter(true);
		}

		listView.setOnItemClickListener(new InfoSelectListener(this));
	}

	@Override
	public void onStringRequestSuccess(CacheKeyedRequest r) {
		if (r != null) {

			try {
				dismissProgress();
				// Three cases follow: an appended page when the channel name matches
				// previousRequest but the URL differs, a reload of the same URL, or a first fetch
				// checked against the cache.
				TreeMap collection = NewsParser.getInstance().parseNewsList((String) r.getResult());
				// 加载更多的数据
				if (collection != null && previousRequest != null && request.getName().equals(previousRequest.getName())) {
					if (!request.toString().equals(previousRequest.toString())) {
						String isHaveNextPage = (String) collection.get("isHaveNextPage");

						// An empty next-page value from the server leaves the stored URL as it
						// was. Otherwise the stored URL is replaced only when the new one sorts
						// after the previous request's URL, ignoring case.
						if (isHaveNextPage.length() == 0) {
							String isHaveNextPage2 = "null" + (String) data.get("isHaveNextPage");
						} else if (isHaveNextPage.compareToIgnoreCase(previousRequest.getUrl()) > 0) {
							data.put("isHaveNextPage", isHaveNextPage);
						}
						// 获取老数据
						Vector data1 = (Vector) data.get("title");
						// The old row count + 1 is the list position of the first appended row,
						// which fillListView scrolls to.
						scrollPosition = data1.size() + 1;
						Vector data2 = (Vector) collection.get("title");
						Vector data_n = mergeTitles(data1, data2);
						data.put("title", data_n);
					} else {
						data = collection;
					}
				} else {

					// With a cached page, the response is merged only when it was fetched from the
					// cached next-page URL. If the cache has no next-page URL, the cached page is
					// kept.
					if (StockUtil.cacheMap.containsKey(request.getName())) {
						TreeMap cachedMap = (TreeMap) StockUtil.cacheMap.get(request.getName());
						// 判断返回数据是否是下一页
						String nextPageUrl = null;
						if (collection != null && cachedMap != null) {
							nextPageUrl = (String) cachedMap.get("isHaveNextPage");
						}
						if (nextPageUrl != null) {
							if (request.getUrl().equals(nextPageUrl)) {
								// 获取老数据
								Vector data1 = (Vector) cachedMap.get("title");
								// 获取新数据
								Vector data2 = (Vector) collection.get("title");
								// 记住原来第一条的位置，用于到时设置ListView的位置
								scrollPosition = data1.size() + 1;
								// 处理数据
								Vector data_n = mergeTitles(data1, data2);
								// 判断是否有下一页
								String isHaveNextPage = (String) collection.get("isHaveNextPage");
								// An empty next-page value turns into the "null"-prefixed old URL,
								// which marks the end of paging for loadNextPage, loadData and
								// fillListView.
								if (isHaveNextPage != null && isHaveNextPage.length() == 0) {
									isHaveNextPage = "null" + (String) cachedMap.get("isHaveNextPage");
								}
								cachedMap.put("isHaveNextPage", isHaveNextPage);
								cachedMap.put("title", data_n);
								data = cachedMap;
							}
						} else {
							// 使用缓存
							data = cachedMap;
						}
					} else {
						// 第一次缓存
						data = collection;
					}
				}

				// The merged or fresh page is written back under the channel name, so later blocks
				// for the same channel start from it.
				StockUtil.cacheMap.put(request.getName(), data);
				if (loadingMore) {
					loadingMore = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse failure, and then shows whatever data holds.
			fillListView();

		}

	}

	/**
	 * 设置标题
	 * 
	 * @param block
	 *          CBlock
	 * @return boolean
	 */
	@Override
	public final boolean copyFrom(CBlock block) {

		// 设置标题
		boolean result = false;

		// Only another CBlockListInfo whose base copy succeeds is accepted; then the tab bar is
		// rebuilt from scratch.
		if ((block instanceof CBlockListInfo)) {
			if (super.copyFrom(block)) {

				selectedIcon = ((CBlockListInfo) block).selectedIcon;

				// 功能条
				CSubTitleBar titlebar = subTitleBar;

				if (titlebar == null) {
					titlebar = (CSubTitleBar) findView(R.id.cstock_subtitle);
					subTitleBar = titlebar;
				}

				if (titlebar != null) // 装入模式
				{
					// Four tabs per page in portrait and five in landscape, the same split
					// fillGrid uses for columns.
					if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
						titlebar.setPageSize(4);
					} else {
						titlebar.setPageSize(5);
					}

					titlebar.clearItems();

					View itemSel = null;

					// 精品资讯
					TextView tab = (TextView) createSubTitleItem("精品资讯");
					tab.setOnClickListener(new FineNewsClickListener(this));
					// The copied selectedIcon picks which of the four tabs is clicked at the end,
					// so its content opens at once.
					if (selectedIcon == R.drawable.jpzx) {
						itemSel = tab;
					}
					titlebar.addItem(tab);

					// 股市直播
					tab = (TextView) createSubTitleItem("股市直播");
					tab.setOnClickListener(new LiveStreamClickListener(this));
					if (selectedIcon == R.drawable.gszb) {
						itemSel = tab;
					}
					titlebar.addItem(tab);

					// 实时消息
					tab = (TextView) createSubTitleItem("实时消息");
					tab.setOnClickListener(new LiveMessageClickListener(this));
					if (selectedIcon == R.drawable.cpjl) {
						itemSel = tab;
					}
					titlebar.addItem(tab);

					// 培训
					tab = (TextView) createSubTitleItem("培训");
					tab.setOnClickListener(new ClickDelegateListener(this));
					if (selectedIcon == R.drawable.nbskt) {
						itemSel = tab;
					}
					titlebar.addItem(tab);

					titlebar.setPadding(0, 1, 0, 1);

					titlebar.layoutItems();

					if (titleView != null) {
						titleView.setSelected(true);
					}
					if (itemSel != null) {
						itemSel.performClick();
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * 填充超链接
	 */
	@Override
	public final void refreshViews() {
		// Does nothing without groups from readResponse or without the scroll view's inner layout.
		if (itemsByCode == null || itemsByCode.size() == 0) {
			return;
		}
		if (linearLayout == null) {
			return;
		}
		linearLayout.removeAllViews();

		int j = 0;
		Iterator itr = itemsByCode.keySet().iterator();

		Vector tmpV = new Vector();
		NoticeEntry p[];
		while (itr.hasNext()) {
			Object obj = itr.next();
			p = (NoticeEntry[]) itemsByCode.get((Integer) (obj));
			if (p != null) {
				for (int i = 0; i < p.length; i++) {
					tmpV.addElement(p[i]);
				}
			}
		}

		if (tmpV != null && tmpV.size() > 0) {
			// items is replaced only when at least one entry was collected; otherwise the previous
			// array is drawn again.
			items = new NoticeEntry[tmpV.size()];
			for (j = 0; j < items.length; j++) {
				items[j] = (NoticeEntry) (tmpV.elementAt(j));
			}
		}

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				NoticeEntry entry_temp = items[i];
				TextView tv = new TextView(getContext());
				LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lparam.bottomMargin = 5;
				tv.setLayoutParams(lparam);
				tv.setTextSize(StockUtil.fontSize);
				tv.setTextColor(StockUtil.textColor);
				String t = entry_temp.text;

				tv.setText(Html.fromHtml("<font color=#d96919>■</font>" + "<u style=\"border-bottom:4px solid #000;\">"
						+ t + "</u>"));

				// Each line's listener gets the whole array and its own index.
				tv.setOnClickListener(new InfoTextClickListener(this, items, i, ""));
				linearLayout.addView(tv);

			}
		}

	}

	protected final void initLayout() {
		// Creates the grid and scroll containers once; later calls reuse them. The grid is always
		// added first.
		if (gridView == null) {
			gridView = new GridView(getContext());
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 5;
		params.bottomMargin = 5;

		gridView.setLayoutParams(params);
		gridView.setHorizontalSpacing(LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setVerticalSpacing(LinearLayout.LayoutParams.WRAP_CONTENT);

		if (scrollView == null) {
			scrollView = new ScrollView(getContext());

			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			scrollView.setLayoutParams(params);
			scrollView.setPadding(listPaddingLeft, 0, 0, 0);
		}

		if (linearLayout == null) {
			linearLayout = new LinearLayout(getContext());

			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			if (scrollView != null) {
				scrollView.addView(linearLayout);
			}
		}

		// Detaches the grid from a previous parent block before it is added here.
		if (gridView.getParent() != null && (gridView.getParent() instanceof CBlock)) {
			((CBlock) gridView.getParent()).removeAllViews();
		}
		addView(gridView);

		// When called from the constructors request is still null, so the scroll view is added
		// rather than a list view.
		if (request != null) {
			listView = (PullToRefreshListView) createPullListView();
			addView(listView);
		} else {
			addView(scrollView);
		}
	}

	private PullToRefreshListView listView;
	private ViewGroup footerView;

	protected final void loadNextPage() {
		// Ends the pull-to-refresh state first, whichever branch follows.
		listView.onRefreshComplete();
		if (data != null) {
			String isHaveNextPage = (String) data.get("isHaveNextPage");
			// A value of length 1 or less, or one with the "null" marker, means there is no next
			// page.
			if (isHaveNextPage != null && isHaveNextPage.length() > 1 && !isHaveNextPage.startsWith("null")) {
				previousRequest = request;
				// Keeps the current channel in previousRequest so onStringRequestSuccess appends
				// the new page instead of replacing it.
				request = new Channel(request.getName(), isHaveNextPage);
				loadingMore = true;
				loadData();
			} else {
				// 没有更多数据，移除“更多”按钮
				listView.removeFooterView(footerView);
				Toast.makeText(getContext(), "sorry,已经是第最后一页了。", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Row to scroll to after a page is appended; -1 until set by onStringRequestSuccess.
	 */
	private int scrollPosition = -1;

	protected final void fillGrid() {
		if (request == null) {
			String words[] = {
					"资金通报", "今日要闻", "交易提示", "发行上市", "板块监控", "个股点评", "行业研究",
					"跑马场", "数据统计", "外围股指", "实时消息", "基金发行", "基金评级", "理财产品", "黄金石油" };
			// Pairs one to one with words; 400 has no entry in itemIds.
			short ids[] = { 315, 301, 302, 303, 306, 307, 308, 305, 309, 310, 400, 312, 313, 314, 311, };

			GridView view = gridView;

			if (view != null && gridItems != null) {
				if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					view.setNumColumns(4);
					// The helper may return new arrays laid out for four columns, and these then
					// replace words and ids.
					Object tempArray[] = adjustRawDataForGridLayout(words, ids, 4);

					if (tempArray != null && tempArray.length > 0) {
						words = (String[]) tempArray[0];
						ids = (short[]) tempArray[1];
					}
				} else {
					view.setNumColumns(5);
					Object tempArray[] = adjustRawDataForGridLayout(words, ids, 5);
					if (tempArray != null && tempArray.length > 0) {
						words = (String[]) tempArray[0];
						ids = (short[]) tempArray[1];
					}
				}
				gridItems.clear();
				for (int i = 0; i < words.length; i++) {
					HashMap map = new HashMap();
					map.put("item_name", words[i]);
					// Each cell's listener gets both arrays and its own index, so it can tell
					// which column was tapped.
					map.put("item_listener", new ShowListClickListener(this, "", words, i, ids));
					gridItems.add(map);
				}
				view.setAdapter(new ItemTabAdapter(this, getContext()));
			}

		} else {
			// 填充一级资讯项目
			if (sharedInfo != null) {
				// Takes over the channel last opened or reset anywhere, so a new block shows the
				// same list.
				request = sharedInfo;
			}
			fillListView();
			if (StockUtil.listTypes != null) {
				Map tempMap = StockUtil.listTypes.getTypes();
				if (tempMap != null) {
					Vector listTypes = (Vector) tempMap.get("listType");
					if (listTypes != null && listTypes.size() > 0) {
						gridItems.clear();
						int columns;
						if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							columns = 4;
						} else {
							columns = 5;
						}
						for (int i = 0; i < listTypes.size(); i++) {
							HashMap map = new HashMap();
							map.put("item_name", ((Channel) listTypes.get(i)).getName());
							gridItems.add(map);
						}
						// 用空白项补齐最后一行
						int extra = listTypes.size() % columns;
						if (extra != 0) {
							int blanks = columns - extra;
							for (int i = 0; i < blanks; i++) {
								HashMap map = new HashMap();
								map.put("item_name", "");
								gridItems.add(map);
							}
						}
						ItemTabAdapter tabAdapter = new ItemTabAdapter(this, getContext());
						gridView.setNumColumns(columns);
						gridView.setGravity(Gravity.CENTER);
						gridView.setAdapter(tabAdapter);
						// The click listener gets the channel list without the blank cells, so it
						// only covers the real channel positions.
						gridView.setOnItemClickListener(new InfoItemClickListener(this, listTypes));
					}
				}
			}
		}
	}
}
