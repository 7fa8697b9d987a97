/*
 * Shows a news list for the user's selected stocks. requestData first draws any TreeMap cached in
 * StockUtil.cacheMap under the current channel name, then enqueues a CacheKeyedRequest whose
 * start, success and error callbacks are bound by method name. onStringRequestSuccess parses the
 * reply and either appends its titles to the cached map (a later page of the same channel) or
 * replaces it. It then stores the result back in cacheMap and calls refreshView, which rebuilds
 * the list or an empty-state label. currentItem must be set through setCurrentItem before
 * requestData or loadData does anything.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.ListAdapter;
import cn.galvizo.cache.FileCache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Channel;
import cn.galvizo.model.Choice;
import cn.galvizo.model.NewsParser;
import cn.galvizo.model.StockQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;

/**
 * 自选新闻列表
 */
public class CBlockInfoTitleZXG extends CBlockGoods {
	private ListView listView = null;
	private ListAdapter adapter;
	private ArrayList rowList;
	private TextView emptyView;
	private int savedPosition;
	private CacheKeyedRequest pendingRequest;

	protected Channel previousItem; //用于保存上一项标签
	Channel currentItem; //用于保存当前的项
	public CBlockInfoTextZXG infoText;
	TreeMap data;//保存数据
	protected CSubTitleBar topBar = null;	// 上方的栏目标签条
	protected boolean showHeader = true;	// 作为页嵌入时不显示页眉、页脚
	protected boolean showFooter = true;

	public CBlockInfoTitleZXG(Context context) {
		super(context);
		// Both constructors attach the same memory cache instance, so either inflation path
		// behaves alike.
		setCache(MemoryCache.getInstance());
	}

	public CBlockInfoTitleZXG(Context context, AttributeSet attrs){
		super(context, attrs);
		setCache(MemoryCache.getInstance());
	}

	/**
	 * 请求数据
	 * @param item
	 */
	private void requestData(Channel item) {
		if (item == null) {
			return;
		}

		// Cached data is keyed by channel name and drawn at once when present; the network request
		// below still runs to refresh it.
		data = (TreeMap) StockUtil.cacheMap.get(item.getName());

		if (data != null) {
			refreshView();
		}
		String url = item.getUrl();

		// Only the channel named 自选 gets the selected-stock query appended to its URL.
		if ("自选".equals(item.getName())) {
			url = url + buildQueryString();
		}

		CacheKeyedRequest request = new CacheKeyedRequest();
		request.setUrl(url);
		// Inside CStock the file cache is also told whether the SD card is mounted; elsewhere the
		// two-argument FileCache constructor is used.
		if((getContext() instanceof CStock)){
			request.setListener(new FileCache(getContext(), "info", CStock.isSdCardMounted()));
		}else{
			request.setListener(new FileCache(getContext(), "info"));
		}
		request.setFlags(252);
		request.setSuccessCallback(this, "onStringRequestSuccess");
		request.setStartCallback(this, "onStringRequestStart");
		request.setErrorCallback(this, "onStringRequestError");
		// Remembering the latest request lets onStringRequestSuccess drop replies to requests made
		// earlier.
		pendingRequest = request;
		RequestQueue.getInstance().enqueue(request);
	}
	
	@Override
	public void onStringRequestSuccess(CacheKeyedRequest request) {
		// A reply to an older request is ignored; a null request skips parsing and only redraws
		// from the current data.
		if (request != null && request != pendingRequest) {
			return;
		}
		TreeMap map;
		if (request != null) {
			try {
				dismissProgress();
				map = NewsParser.getInstance().parseTable((String) request.getResult());

				TreeMap treeMap = (TreeMap) StockUtil.cacheMap.get(currentItem.getName());

				// Paging case: a cached map exists and the new item has the same channel name as
				// the previous one but a different string form, so the new titles are appended to
				// the old ones instead of replacing them.
				if (treeMap != null && previousItem != null
						&& currentItem.getName().equals(previousItem.getName())
						&& !currentItem.toString().equals(previousItem.toString())) {
					// 获取上一页的TitleList     
					Vector previousTitleList = (Vector) treeMap.get("title");	
					Vector newTitleList = (Vector) map.get("title");
						
					String nextUrl = (String) map.get("isHaveNextPage"); // 下一页
					treeMap.get("isHaveNextPage"); // 上一页

					// The old title count is kept so refreshView can scroll to the first new row;
					// for example 20 old titles plus 20 new gives savedPosition 20.
					savedPosition = previousTitleList.size();

					Vector allTitleList = mergeTitles(previousTitleList, newTitleList);
					
					treeMap.put("title", allTitleList);
					// An empty next-page value is stored as "null" followed by the channel URL
					// rather than as an empty string.
					treeMap.put("isHaveNextPage", nextUrl.length() == 0 ? "null" + currentItem.getUrl()
							: nextUrl);

					this.data = treeMap;

				} else {
					this.data = map;
				}

				// The chosen map is written back under the channel name for the next requestData;
				// on JSONException this is skipped, data keeps its old value and refreshView still
				// runs.
				StockUtil.cacheMap.put(currentItem.getName(), this.data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		refreshView();
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {

		removeAllViews();
		// data.get("title") is cast without a check, so a non-null map is expected to carry a
		// title vector.
		if (data == null || ((Vector) data.get("title")).size() <= 0) {
			emptyView = new TextView(getContext());
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			emptyView.setText("　没有自选新闻...");
			emptyView.setTextSize(17);
			emptyView.setTextColor(Color.BLACK);
			emptyView.setBackgroundColor(StockUtil.listBackgroundColor);
			addView(emptyView);
			return;
		}

		// The list view is created once and reused across refreshes.
		if (listView == null) {
			listView = createListView();
			listView.setBackgroundColor(StockUtil.listBackgroundColor);
		}

		ArrayList rows = new ArrayList();
		Vector titleList = (Vector) data.get("title");
		for (int i = 0; i < titleList.size(); i++) {
			if (titleList.get(i) != null) {
				CategoryItem categoryItem = (CategoryItem) titleList.get(i);
				HashMap r = new HashMap();
				// Numbering uses the vector index, so a null entry is skipped but still counted: a
				// title at index 2 after a null at index 1 shows "3、".
				r.put("r_row1", (i + 1) + "、" + categoryItem.getTitle());
				r.put("r_row1_color", StockUtil.highlightColor);
				r.put("r_row2", categoryItem.getSummary());
				r.put("r_row2_color", StockUtil.secondaryTextColor);
				r.put("r_row3", categoryItem.getDate());
				r.put("r_row3_color", StockUtil.secondaryTextColor);
				rows.add(r);
			}
		}

		ListAdapter titleAdapter = new ListAdapter(getContext(), rows, new String[] { 
				"r_row1", "r_row2", "r_row3", 
				}, new int[] {
				R.id.r_row1, R.id.r_row2, R.id.r_row3, 
				});
		titleAdapter.setGravity();
		titleAdapter.notifyDataSetChanged();
		listView.setAdapter(titleAdapter);
		data.get("isHaveNextPage");
		// The scroll position is restored only after an append, that is more than 20 rows and the
		// same channel name as the previous item.
		if(titleAdapter.getCount() > 20 && previousItem != null && currentItem.getName().equals(previousItem.getName()))
			listView.setSelection(savedPosition);

		listView.setOnItemClickListener(new TitleZxgItemClickListener(this));

		addView(listView);
		// 更新Top1栏目信息
		if (topBar != null) {
			topBar.selectByText(currentItem.getName());
		}
	}

	/** 构造自选的query字符串 */
	private static String buildQueryString() {
		StringBuffer sb = new StringBuffer();
		sb.append("?q=");
		for (int i = 0; i < StockUtil.selectedStocks.size(); i++) {
			Choice choice = (Choice) StockUtil.selectedStocks.get(i);
			String market = StockQuote.toExchangeCode(choice);
			sb.append(market + ",");
		}
		sb.append("&modid=1&n=100");

		return sb.toString();
	}

	@Override
	public final boolean goHome() {
		boolean ret = super.goHome();
		if (homeButton != null) {
			homeButton.setSelected(true);
		}
		return ret;
	}

	@Override
	public final void initView() {
		// Children are cleared before the base initView runs; refreshContent then re-adds the
		// list.
		removeAllViews();

		super.initView();

		refreshContent();
	}

	public final void setCurrentItem(Channel item) {
		this.currentItem = item;
	}

	@Override
	public final void requestData() {
		if (currentItem != null) {
			requestData(currentItem);
		}
	}

	@Override
	public final void loadData() {
		if (currentItem != null) {
			requestData(currentItem);
		}
	}

	@Override
	public final boolean copyFrom(CBlock lastState) {
		if (lastState instanceof CBlockInfoTitleZXG) {
			boolean ok = super.copyFrom(lastState);
			if (ok) {
				currentItem = ((CBlockInfoTitleZXG) lastState).currentItem;
				previousItem = ((CBlockInfoTitleZXG) lastState).previousItem;
				if (((CBlockInfoTitleZXG) lastState).infoText != null)
					infoText = ((CBlockInfoTitleZXG) lastState).infoText;
			}
			return ok;
		}
		return false;
	}

	@Override
	public final void refreshContent() {
		removeAllViews();
		if (listView == null) {
			listView = createListView();
		}
		// This adapter is built once over rowList and reused, unlike refreshView, which builds a
		// fresh adapter from data each time.
		if (adapter == null) {
			adapter = new ListAdapter(getContext(), rowList, new String[] { "r_row1", "r_row2", "r_row3" }, new int[] {
					R.id.r_row1, R.id.r_row2, R.id.r_row3 });
		}
		adapter.setGravity();
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TitleZxgItemClickListener(
				CBlockInfoTitleZXG.this));
		addView(listView);
	}

	public void onStringRequestStart(CacheKeyedRequest request) {
		showProgress(this);
	}

	public void onStringRequestError(CacheKeyedRequest request) {
		dismissProgress();
		Toast.makeText(getContext(), "未请求到数据，请稍候重试", Toast.LENGTH_SHORT).show();
	}

}
