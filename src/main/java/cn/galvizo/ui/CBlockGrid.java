/*
 * Shows a paged, sortable table of quotes for one block type, such as a market list, index, plate,
 * fund or futures list, the watchlist (type 12) or recently viewed stocks (type 13), in either
 * market or main-funds mode. open, openAt, load and copyFrom go through reload, which picks the
 * column set and sort tables, restores the saved sort key and calls resetPaging; that runs
 * loadRows (page ids for 12 and 13) and then requestData. writeRequest serialises the request;
 * readResponse decodes the bit stream into items and posts DismissAndLoadRunnable; updateItems and
 * fillRows then turn items into adapter rows and sortable headers. These steps share items,
 * itemCount, offset, pageSize, pageWidth, sortKey, sortKeyCodes, sortLabels, version and pageIds,
 * and onHide writes the sort choice to the estock store that the next reload reads.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.bitstream.BitstreamDecoder;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.ctrl.CScrollItemPage;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.PagePosition;
import cn.galvizo.ctrl.QuoteListAdapter;
import cn.galvizo.ctrl.RowData;
import cn.galvizo.ctrl.ScrollListView;
import cn.galvizo.ctrl.ymScrollPageBar;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.ResultBundle;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CacheStore;
import cn.galvizo.model.Choice;
import cn.galvizo.model.DataReader;
import cn.galvizo.model.DataWriter;
import cn.galvizo.model.StockQuote;
import cn.galvizo.model.TableData;

import com.galvizo.ui.SWWebViewPage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

// 组件宫格
public class CBlockGrid extends CBlock {

	/**
	 * Mode values decide which data type getDataType reports (21409 for market, 22005 for main
	 * funds), which columns reload builds, how readResponse decodes each row and which tabs
	 * updateToolbar shows.
	 */
	public static int MODE_MARKET = 0; // 行情
	public static int MODE_ZL = 1; // 资金
	/**
	 * Caps the rows kept from one response in readResponse and sizes the preallocated items of
	 * ordinary lists in reload; loadRows also uses it as the watchlist window length.
	 */
	protected static int MAX_ITEMS = 100; // 最多条数
	public static boolean sEnabled = false;

	/**
	 * Each code array pairs by index with the label array of the same name, and lookupLabel maps a
	 * code to its label by that position, so a pair must keep equal length and order. The sign of
	 * a sort key marks direction: updateSortHeaders shows a positive key with ↓ and a negative one
	 * with ↑.
	 */
	public static short[] SORT_CODES_FULL = { 2, 42, 41, 5, 6, 91, 40, 46, 48, 93, 92, -2 };
	public static String[] SORT_LABELS_FULL = {
		"最新", "涨幅", "涨跌", "总手", "总额", "换手", "量比", "震幅", "涨速", "5日涨", "5日换", "代码" };
	public static short[] SORT_CODES_BASE = { 2, 42, 41, 5, 6, 91, 40, 46, 48, 93, 92 };
	public static String[] SORT_LABELS_BASE = {
		"最新", "涨幅", "涨跌", "总手", "总额", "换手", "量比", "震幅", "涨速", "5日涨", "5日换" };
	public static short[] SORT_CODES_OHLC = { 2, 42, 41, 3, 4, 0, 5, 6, 46, 48, 93 };
	public static String[] SORT_LABELS_OHLC = {
		"最新", "涨幅", "涨跌", "最高", "最低", "昨收", "总手", "总额",
		"震幅", "涨速", "5日涨" };
	public static short[] SORT_CODES_OPEN = { 2, 42, 41, 1, 3, 4, 0 };
	public static String[] SORT_LABELS_OPEN = { "最新", "涨幅", "涨跌", "今开",
		"最高", "最低", "昨收" };
	public static short[] SORT_CODES_STANDARD = { 2, 42, 41, 5, 6, 91, 40, 46, 48, 93, 92 };
	public static String[] SORT_LABELS_STANDARD = { "最新", "涨幅", "涨跌", "总手",
		"总额", "换手", "量比", "震幅", "涨速", "5日涨", "5日换" };
	/**
	 * reload assigns one of these to sortKeyTable according to the block family; they list some
	 * codes with both signs.
	 */
	public static short[] SORT_CODES_SIGNED_NET = { 93, 93, -93, 92, 42, -42, 91 };
	public static short[] SORT_CODES_PLAIN = { 42, 42, -42, 5, 6, 40, 91, 46, 48, 93, -93, 92 };
	public static short[] SORT_CODES_SIGNED_SHORT = { 0, 2, -2, 42, -42 };
	public static short[] SORT_CODES_FUND = { 0, 42, -42, 18, 19, 12, 13, 14, 17, 16, 5, 6 };
	public static short[] SORT_CODES_ZL = { 20, 20, 26, 22, 21, 24, 25, 42, 93, 92 };
	protected static boolean sRefreshing = false;

	/**
	 * load and open rebuild the sub title bar only while this is true, then clear it.
	 */
	public boolean isFirstLoad = true;
	/**
	 * Drives columns, request contents, titles and tabs; 12 is the watchlist and 13 the recently
	 * viewed list (see getDefaultTitle). A negative type sends its title in the request and keeps
	 * the title it was given.
	 */
	public short blockType = 0; // 组件类型
	/**
	 * Set by reload to 0–4 and sent in each request; it also selects the slot of codesStock that
	 * stores this table's saved sort key.
	 */
	protected byte sortTableIndex = 0;
	protected int mode = MODE_MARKET;
	protected String title = "";
	/**
	 * Ids sent with the request; loadRows builds them only for types 12 and 13, and while null the
	 * request carries a zero id count.
	 */
	protected int pageIds[] = null; // ID表
	/**
	 * Count of fixed left columns; the first columnSpan - 1 sort codes go to the left header and
	 * the rest scroll.
	 */
	protected int columnSpan = 1;
	/**
	 * Number of scrollable columns that share the screen width with the fixed ones; updateItems
	 * recomputes it, and updateToolbar sets 2 for the funds overview tab.
	 */
	protected int rowCount = 3;
	public int itemCount = 0;
	/**
	 * Cursor for nextItem and prevItem, clamped to 0 by readResponse when it falls outside the
	 * rows.
	 */
	int currentIndex = 0;
	public StockQuote items[] = null;
	protected short sortKey = 0; // 排序字段
	protected short sortKeyTable[] = null;
	/**
	 * 18-bit value from the last response, echoed in the next request; while it is 0, writeRequest
	 * sends every item code as 0.
	 */
	protected int version = 0;
	private int pageStartIndex = 0;
	private int pageEndIndex = 0;
	/**
	 * Total row count reported by the server; paging, page labels and the load-more footer are
	 * bounded by it.
	 */
	protected int totalRows = 0;
	/**
	 * Index of the first row of the current page, sent as a short; pageUp, pageDown and
	 * readResponse keep it within totalRows.
	 */
	public int offset = 0; // 当前分页起点
	/**
	 * Set by reload so that the next updateContent or loadAndPost rebuilds headers and adapter
	 * once, then cleared.
	 */
	protected boolean needRefresh = true;
	/**
	 * Codes of the displayed columns, paired by index with sortLabels; index 0 also fills the
	 * third line of the name cell.
	 */
	private short[] sortKeyCodes = null;
	private String[] sortLabels = null;
	public short subType = -1;
	/**
	 * Scroll position of the sub title page bar, taken over from the source grid by copyFrom and
	 * read back in updateSubTitle.
	 */
	PagePosition pageBarState = PagePosition.empty();
	protected boolean zxgLoaded = false;
	/**
	 * Pages fetched per request; the request asks for pageWidth * pageSize rows written as a
	 * single byte, so the product has to fit in it.
	 */
	protected int pageWidth = 1;
	/**
	 * Page number derived from offset in loadRows and mixed into the cache key.
	 */
	protected int pageIndex = 0;

	/**
	 * Saved sort keys, one slot per sort table and indexed by sortTableIndex. loadSortConfig fills
	 * it, saveSortConfig writes it with the current key in its slot, and reload resets it to five
	 * slots in market mode and three in funds mode.
	 */
	private short[] codesStock = { 42, 93, 2, -2, 0 };
	/**
	 * Labels used with codesAmount as the fixed column set of block type 22; reload does not look
	 * for a stored layout for that type.
	 */
	private String[] labelsSample = {
			"样本量", "样本均价", "成交", "平均股本", "总市值", "占比%", "静态市盈率", "代码" };
	private short[] codesAmount = { 990, 991, 2, 992, 993, 994, 995, -2 };
	/**
	 * Default column sets per block family, used whenever loadColumns finds no stored layout for
	 * the family's table name.
	 */
	private short[] codesPlate = { 42, 93, 92, 91 };
	private String[] labelsPlate = { "涨幅", "5日涨", "5日换", "换手" };
	private short[] codesFund = { 2, 42, 41, -2 };
	private String[] labelsFund = { "净值", "涨幅", "涨跌", "代码" };
	private short[] codesStockFull = { 2, 42, 41, 12, 13, 14, 18, 19, 17, 16, 5, 6, -2 };
	private String[] labelsStockFull = { "最新", "涨幅", "涨跌", "现增仓", "日增仓", "持仓量",
			"基差", "基差%", "前结算", "结算价", "总手", "总额", "代码" };
	private short[] codesStockShort = { 2, 42, 41, 12, 13, 14, 17, 16, 5, 6 };
	private String[] labelsStockShort = { "最新", "涨幅", "涨跌", "现增仓", "日增仓", "持仓量",
			"前结算", "结算价", "总手", "总额" };
	private short[] codesFutures = { 2, 42, 41, 12, 13, 14, 17, 16, 5, 6 };
	private String[] labelsFutures = { "最新", "涨幅", "涨跌", "现增仓", "日增仓", "持仓量",
			"前结算", "结算价", "总手", "总额" };
	private short[] codesBlock = { 2, 42, 41, 12, 13, 14, 17, 16, 5, 6 };
	private String[] labelsBlock = { "最新", "涨幅", "涨跌", "现增仓", "日增仓", "持仓量",
			"前结算", "结算价", "总手", "总额" };
	private short[] codesMini = { 2, 42, 41, 12, 13, 14 };
	private String[] labelsMini = { "最新", "涨幅", "涨跌", "现增仓", "日增仓", "持仓量" };
	private short[] codesExtra = { 2, 42, 41, 12, 13, 14, 17, 16, 5, 6 };
	private String[] labelsExtra = { "最新", "涨幅", "涨跌", "现增仓", "日增仓", "持仓量",
			"前结算", "结算价", "总手", "总额" };
	/**
	 * Only used to set pageEndIndex in reload.
	 */
	private int columnCountDefault = 4;
	/**
	 * Default columns in funds mode; subType 2–5 replace them with shorter subsets whose labels
	 * are looked up here.
	 */
	private short[] codesRanking = { 20, 26, 21, 22, 24, 25, 42, 93, 92 };
	private String[] labelsRanking = { "当日买", "大单比率", "5日买", "连续买", "10日增", "20日增",
			"涨幅", "5日涨", "5日换" };

	/**
	 * Names shown on the sub title scroll bar; a name's position is the index passed to
	 * ListItemClickListener, which pairs it with the block type table in createPage.
	 */
	public String marketNames[] = {
			"沪深Ａ股", "中小板", "创业板", "新股板块", "港股主板", "AH股", "上证Ａ股",
			"深证Ａ股", "上证Ｂ股", "深证Ｂ股", "上证基金", "深证基金",
			"上证债券", "深证债券", "权证", "上证退市", "深证退市" };
	public String indexNames[] = { "指数全景", "全球股指", "外汇市场", "全球期货" };
	public String zxNames[] = { "自选行情" };
	public String futuresNames[] = { "股指期货" };
	public String openFundNames[] = { "开放基金" };
	public String plateNames[] = { "板块全景", "行业板块", "概念板块", "地区板块" };
	public String stockPlateNames[] = {
			"沪深Ａ股", "中小板", "创业板", "板块资金", "概念板块", "行业板块", "地区板块",
			"上证Ａ股", "深证Ａ股", "上证Ｂ股", "深证Ｂ股", "上证基金", "深证基金",
			"上证债券", "深证债券", "权证" };

	/**
	 * Created on first use by updateItems once the grid has a parent; reload re-adds it when a web
	 * overlay is removed.
	 */
	protected ScrollListView listView = null;
	protected LinearLayout headerLayout = null;
	protected LinearLayout footerLayout = null;
	protected QuoteListAdapter adapter = null;
	/**
	 * RowData list rebuilt by fillRows and handed to the adapter, so notifyDataSetChanged shows
	 * the new rows without a new adapter.
	 */
	protected ArrayList rowData = null;
	protected TextView headerText1 = null;
	protected TextView loadMoreText = null;
	protected TextView headerText2 = null;
	protected TextView headerText3 = null;
	protected TextView headerText4 = null;
	protected RelativeLayout loadingLayout = null;
	protected GridView gridView = null;
	protected ArrayList cachedRows = new ArrayList<>();
	protected boolean busy = false;
	protected ViewGroup subTitleBar = null;
	protected LinearLayout extraLayout = null;
	/**
	 * Selected funds tab; tab 0 narrows the table on screens up to 480 pixels wide.
	 */
	int tabIndex = 0;
	/**
	 * Market tab to restore in updateToolbar; -1 means keep the tab picked from the block type.
	 */
	int savedTabIndex = -1;
	protected TextView titleLeft = null;
	protected TextView titleRight = null;
	/**
	 * Gate for updateTitle; while false the title bar is left alone.
	 */
	protected boolean titleInit = true;
	boolean pendingRefresh = false;
	public boolean lockSort = false;
	protected int sortOrder = -1;
	protected boolean ascending = true;
	protected int scrollOffset = 0;
	protected int scrollY = 0;
	private int pageColumns = 4;
	/**
	 * True only while copyFrom runs.
	 */
	private boolean copyingFromOther = false;
	/**
	 * Restored from the cached bundle's revision by isCacheReady.
	 */
	int limit = 100000;
	/**
	 * Combined with a large screen in isGridEnabled.
	 */
	private boolean zxgEnabled = true;
	/** 首页（CBlockMenu3）里的紧凑表格；由首页设置 */
	public boolean compactMode = false;
	/**
	 * When set, its names and block types replace the built-in sub title tables and the toolbar is
	 * hidden; updateToolbar clears it in funds mode.
	 */
	TableData customSource = null;
	protected int textColor = StockUtil.textColor;
	/**
	 * Local sort state for types 11 and 22: selectedColumn -1 means no column is chosen, and 1444
	 * stands for the first code, matching the count1444 key built in sortRowsByColumn; reverseSort
	 * turns the order ascending.
	 */
	public boolean reverseSort = false;
	public int selectedColumn = -1;
	public StockQuote[] savedItems = null;
	/**
	 * Web page view shown instead of the list for block types 41–44; reload removes it for other
	 * types and the back key navigates inside it.
	 */
	protected View overlayView = null;
	protected int titleTextSize = 13;
	/**
	 * Header column remembered by updateSortHeaders for type 11 and consumed by updateItems as
	 * column pendingColumn - 1.
	 */
	protected int pendingColumn = -1;
	protected PopupWindow popup;
	/** 排序选择弹出窗口及其中的列表（弹出时才有） */
	public PopupWindow sortPopup = null;
	public ListView selector = null;
	/** 每页行数 */
	public int pageSize = 20;
	/** 没有上级组件时打开板块细节用的模式 */
	public static int defaultMode = MODE_MARKET;
	/** 工具栏（框架中的 cstock_subtitle）：大盘、排名、板块… */
	protected CSubTitleBar tabBar = null;
	/** 标题栏显示的标题 */
	protected String blockTitle = "";
	/** 标题栏中的副标题 */
	protected TextView subTitleText = null;
	protected boolean showBack = false;
	protected String optionText = "";
	protected String backText = "";

	public CBlockGrid(Context context) {
		super(context);
		if (popup == null) {
			popup = new PopupWindow(context);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popbackground));
		}
		// Cached pages are looked up in this shared memory cache under getCacheKey.
		setCache(MemoryCache.getInstance());
		initView();
	}

	public CBlockGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (popup == null) {
			popup = new PopupWindow(context);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popbackground));
		}
		setCache(MemoryCache.getInstance());
		initView();
	}

	/**
	 * Builds one page of the sub title scroll bar with one weighted cell per text; a null text
	 * becomes a blank filler so the last, shorter page keeps the same cell widths. Real cells get
	 * a ListItemClickListener carrying their global index i + nOffset and the name and block type
	 * tables of the current family, except on types 17 and 13, which get none.
	 */
	private CScrollItemPage createPage(String texts[], int nOffset) {
		CScrollItemPage page = new CScrollItemPage(getContext());
		page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		page.setGravity(Gravity.CENTER);
		Activity activity = (Activity) getContext();
		int total = texts == null ? 0 : texts.length;
		for (int i = 0; i < total; i++) {
			if (texts[i] != null) {
				String title = texts[i];
				LinearLayout layout = new LinearLayout(getContext());
				LinearLayout.LayoutParams layouParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layouParam.weight = 1;
				layouParam.gravity = Gravity.CENTER;
				layout.setLayoutParams(layouParam);
				layout.setGravity(Gravity.CENTER);
				int index = i + nOffset;
				TextView textView = new TextView(getContext(), null,
						R.attr.subtitle_style_four);

				// Cell width is the measured text width plus a spacing dimension, halved on
				// screens 320 pixels wide; with spacing 20 and text 52 pixels wide that gives 72,
				// or 62 on such a screen.
				int len = getResources().getDimensionPixelSize(R.dimen.d10);
				Paint textPaint = new Paint();
				textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.subScrollTitlebar_textsize));
				int textLen = (int) textPaint.measureText(title);
				int width = StockUtil.getScreenWidth() == 320 ? len / 2 + textLen : len + textLen;
				LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.MATCH_PARENT);
				textView.setGravity(Gravity.CENTER);
				textView.setText(title);
				textView.setTextSize(13);
				if (StockUtil.getScreenWidth() == 320) {
					int padding = this.getResources().getDimensionPixelSize(R.dimen.d4);
					textView.setPadding(padding, padding, padding, padding);
				} else {
					int padding = this.getResources().getDimensionPixelSize(R.dimen.d5);
					int padding2 = this.getResources().getDimensionPixelSize(R.dimen.d4);
					textView.setPadding(padding, padding2, padding, padding2);
				}
				textView.setLayoutParams(textParam);

				// 点击事件
				ListItemClickListener listener;
				if (this.blockType != 17 && this.blockType != 13) {
					String names[] = new String[] { "沪深Ａ股", "中小板",
							"创业板", "新股未分红", "港股主板", "AH股", "上证Ａ股", "深证Ａ股", "上证Ｂ股", "深证Ｂ股",
							"上证基金", "深证基金", "上证债券", "深证债券", "权证", "上证退市", "深证退市" };
					// Parallel to names: the clicked cell's index picks both the name and the
					// block type to open.
					short blockTypes[] = new short[] { 0, 9, -14, -14, 21, 20, 1, 3, 2, 4,
							5, 6, 7, 8, 10, 31, 32 };
					short[] types = null;
					int targetMode = MODE_MARKET;
					String caption = "涨跌排名";
					// Index, fund and futures families get their own name lists and captions; all
					// keep market mode.
					if (mode == MODE_MARKET
							&& (blockType == 11 || blockType == 22 || blockType == 19 || blockType == 17)) {
						switch (blockType) {
						case 11:
						case 22:
							blockTypes = new short[] { 11, 41, 42, 43 };
							names = indexNames;
							types = new short[4];
							caption = "大盘分析";
							targetMode = MODE_MARKET;
							break;
						case 17:
							blockTypes = new short[] { 17 };
							names = openFundNames;
							caption = "基金净值";
							targetMode = MODE_MARKET;
							break;
						case 19:
							blockTypes = new short[] { 19 };
							names = futuresNames;
							caption = "期货";
							targetMode = MODE_MARKET;
							break;
						default:
							break;
						}
					} else if (mode == MODE_MARKET
							&& (blockType == 18 || blockType == 16 || blockType == 14 || blockType == 15)) {
						names = plateNames;
						blockTypes = new short[] { 18, 15, 14, 16 };
						targetMode = MODE_MARKET;
						caption = "板块监测";
					} else if (mode == MODE_ZL
							&& (blockType == 18 || (blockType >= 0 && blockType < 18 || blockType == -14)
									&& blockType != 12 && subType >= 0)) {
						names = stockPlateNames;
						blockTypes = new short[] { 0, 9, -14, 18, 14, 15, 16, 1, 3, 2, 4,
								5, 6, 7, 8, 10, 31, 32, 38 };
						types = new short[20];
						Arrays.fill(types, subType > 0 ? subType : (short) 1);
						targetMode = MODE_ZL;
						caption = "主力资金";
					} else {
						switch (blockType) {
						case 12: {
							blockTypes = new short[] { 12, 12 };
							names = zxNames;
							// The watchlist has one name but two targets: index 0 opens it in
							// market mode and index 1 in funds mode.
							int[] modes = { MODE_MARKET, MODE_ZL };
							types = new short[] { 0, 1 };
							caption = "我的自选";
							targetMode = MODE_MARKET;
							if (index >= 0 && index <= 1) {
								targetMode = modes[index];
							}
							break;
						}
						default:
							break;
						}
					}
					// A custom source overrides all tables; the caption is the clicked name when
					// the index is inside its block types, otherwise the default caption.
					if (customSource != null) {
						blockTypes = customSource.getShortValues();
						names = customSource.getNames();
						caption = index < blockTypes.length ? names[index] : "涨跌排名";
						if (names != null) {
							types = new short[names.length];
						}
						targetMode = MODE_MARKET;
					}
					listener = new ListItemClickListener(this, index, names, types,
							blockTypes, caption, targetMode);
				} else {
					listener = null;
				}
				textView.setOnClickListener(listener);
				layout.addView(textView);
				page.addView(layout);
			} else {
				TextView tv = (TextView) activity
						.getLayoutInflater().inflate(R.layout.menutext, null);
				LinearLayout.LayoutParams layouParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				layouParam.weight = 1;
				tv.setGravity(Gravity.CENTER);
				tv.setTag("");
				tv.setText("");
				tv.setLayoutParams(layouParam);
				page.addView(tv);
			}
		}
		return page;
	}

	/**
	 * Linear search by position; a code missing from codes yields an empty label rather than a
	 * failure.
	 */
	private static String lookupLabel(short key, short codes[], String labels[]) {
		for (int i = 0; i < codes.length; i++) {
			if (key == codes[i])
				return new String(labels[i]);
		}
		return "";
	}

	/**
	 * Sets previousBlock and mode first because reload reads mode, and checkNewList loads the
	 * watchlist before reload reads StockUtil.selectedStocks.
	 */
	private synchronized void load(CBlock prev, short blockType, String title, short key, int mode) {
		this.previousBlock = prev;
		this.mode = mode;
		checkNewList(blockType);
		reload("", blockType, title, key);
		if (isFirstLoad) {
			updateSubTitle();
			isFirstLoad = false;
		}
	}

	/**
	 * Configures the grid for a block type, title and sort key, then starts a fresh load through
	 * resetPaging. It picks the column codes and labels (stored layout or built-in default), the
	 * sort table index and the saved sort key, and allocates placeholder items.
	 */
	private synchronized void reload(String customTitle, short blockType, String title, short key) {
		// Block types 41–44 keep the web overlay and leave the list off screen; any other type
		// removes the overlay and puts the list back.
		if (overlayView != null) {
			if (blockType != 41 && blockType != 42 && blockType != 43 && blockType != 44) {
				removeView(overlayView);
				overlayView = null;
			}
			// a web page (41 to 44) that stays keeps the list off the screen
			if (listView != null && overlayView == null) {
				addView(listView);
			}
		}
		needRefresh = true;
		// Paging state is cleared only when the type changes or no items exist, so reloading the
		// same type keeps the current offset.
		if (this.blockType != blockType || items == null) {
			itemCount = 0;
			currentIndex = 0;
			pageIds = null;
			version = 0;
			totalRows = 0;
			pageWidth = 1;
			offset = 0;
		}

		// Watchlist and recently viewed items take their length and codes from the stored lists;
		// other types get MAX_ITEMS empty quotes until the response arrives.
		int len = MAX_ITEMS;
		if (blockType == 12) {
			len = (StockUtil.selectedStocks == null ? 0
					: StockUtil.selectedStocks.size());
			items = new StockQuote[len];
			for (int i = 0; i < len; i++) {
				items[i] = new StockQuote();
				items[i].code = ((Choice) StockUtil.selectedStocks.elementAt(i)).id;
			}
		} else if (blockType == 13) {
			len = (StockUtil.recentStocks == null ? 0
					: StockUtil.recentStocks.size());
			items = new StockQuote[len];
			for (int i = 0; i < len; i++) {
				items[i] = new StockQuote();
				items[i].code = ((Choice) StockUtil.recentStocks.elementAt(i)).id;
			}
		} else {
			items = new StockQuote[len];
			for (int i = 0; i < len; i++) {
				items[i] = new StockQuote();
			}
		}
		codesStock = new short[] { 42, 93, 2, -2, 0 };

		this.blockType = blockType;
		this.title = title;
		// A negative type keeps the given title, because marketNames is indexed by type.
		if (this.title.length() == 0 && this.blockType >= 0) {
			// An empty title falls back to the market name indexed by the block type.
			this.title = StockUtil.marketNames[this.blockType];
		}
		if (this.blockType == 18) {
			if (mode == MODE_MARKET) {
				this.title = "板块全景";
			} else if (mode == MODE_ZL) {
				this.title = "板块资金";
			}
		}

		showBack = false;
		this.blockTitle = getDefaultTitle();
		if (customTitle != null && !customTitle.equals("")) {
			this.blockTitle = customTitle;
		}
		optionText = "选项";
		backText = "返回";

		this.sortKey = key;

		if (mode == MODE_MARKET) {
			codesStock = new short[] { 42, 93, 2, -2, 0 };
			// Plate, fund and futures-like types each use their own default columns, and
			// setupSortTable replaces them with a stored layout when one exists.
			if (isPlateType(blockType)) { // 板块专用
				setupSortTable(getSortTableName(blockType), codesPlate,
						labelsPlate);
				sortTableIndex = 1;
				sortKeyTable = SORT_CODES_SIGNED_NET;
			} else if (isFundType(blockType)) { // 基金专用
				setupSortTable(getSortTableName(blockType), codesFund,
						labelsFund);
				sortTableIndex = 2;
				sortKeyTable = SORT_CODES_SIGNED_SHORT;
			} else {
				boolean bStockType = blockType == 19
						|| blockType == 34
						|| blockType == 33
						|| blockType == 35
						|| blockType == 37
						|| blockType == 39;
				if (bStockType) {
					if (blockType == 19) {
						setupSortTable(getSortTableName(this.blockType),
								codesStockFull, labelsStockFull);
					} else if (blockType == 34) {
						setupSortTable(getSortTableName(this.blockType),
								codesFutures, labelsFutures);
					} else if (blockType == 33) {
						setupSortTable(getSortTableName(this.blockType),
								codesStockShort, labelsStockShort);
					} else if (blockType == 35) {
						setupSortTable(getSortTableName(this.blockType),
								codesBlock, labelsBlock);
					} else if (blockType == 37) {
						setupSortTable(getSortTableName(this.blockType),
								codesMini, labelsMini);
					} else if (blockType == 39) {
						setupSortTable(getSortTableName(this.blockType),
								codesExtra, labelsExtra);
					}

					sortTableIndex = 3;
					sortKeyTable = SORT_CODES_FUND;
				} else if (blockType == 22) {
					// Type 22 always uses the fixed sample columns and leaves sortKeyTable as it
					// was.
					sortKeyCodes = codesAmount;
					sortLabels = labelsSample;
					sortTableIndex = 4;
				} else {
					setupSortTable(getSortTableName(this.blockType),
							SORT_CODES_FULL, SORT_LABELS_FULL);
					sortTableIndex = 0;
					sortKeyTable = SORT_CODES_PLAIN;
				}
			}
		} else if (mode == MODE_ZL) { // 资金个性字段
			// Funds mode first tries the stored layout with as many codes as codesRanking, then
			// labels each stored code from the ranking tables; a missing layout falls back to
			// those tables.
			codesStock = new short[] { 20, 21, 0 };
			sortKeyCodes = new short[codesRanking.length];
			sortLabels = new String[labelsRanking.length];

			sortKeyTable = SORT_CODES_ZL;
			String sortTableName;
			if (!isPlateType(blockType) && isFundType(blockType)) { // 基金专用
				sortTableName = getSortTableName(blockType);
				sortTableIndex = 2;
			} else {
				sortTableName = getSortTableName(blockType);
				sortTableIndex = 0;
			}
			if (sortTableName != null
					&& !loadColumns(sortTableName, sortKeyCodes)) {
				sortKeyCodes = codesRanking;
				sortLabels = labelsRanking;
			} else {
				for (int i = 0; i < sortKeyCodes.length; i++) {
					sortLabels[i] = lookupLabel(sortKeyCodes[i], codesRanking,
							labelsRanking);
				}
			}
			// Each of subType 2–5 replaces the layout with a fixed subset led by its own key; for
			// example subType 3 gives codes 21, 42, 93, 92 with labels 5日买, 涨幅, 5日涨, 5日换.
			if (subType == 2) {
				sortKeyCodes = new short[] { 20, 42, 93, 92 };
				sortLabels = new String[sortKeyCodes.length];
				for (int i = 0; i < sortKeyCodes.length; i++) {
					sortLabels[i] = lookupLabel(sortKeyCodes[i], codesRanking,
							labelsRanking);
				}
			} else if (subType == 3) {
				sortKeyCodes = new short[] { 21, 42, 93, 92 };
				sortLabels = new String[sortKeyCodes.length];
				for (int i = 0; i < sortKeyCodes.length; i++) {
					sortLabels[i] = lookupLabel(sortKeyCodes[i], codesRanking,
							labelsRanking);
				}
			} else if (subType == 4) {
				sortKeyCodes = new short[] { 22, 42, 93, 92 };
				sortLabels = new String[sortKeyCodes.length];
				for (int i = 0; i < sortKeyCodes.length; i++) {
					sortLabels[i] = lookupLabel(sortKeyCodes[i], codesRanking,
							labelsRanking);
				}
			} else if (subType == 5) {
				sortKeyCodes = new short[] { 24, 25, 42, 93, 92 };
				sortLabels = new String[sortKeyCodes.length];
				for (int i = 0; i < sortKeyCodes.length; i++) {
					sortLabels[i] = lookupLabel(sortKeyCodes[i], codesRanking,
							labelsRanking);
				}
			}
		}
		// Except for types 12, 13 and 19, the saved key in this table's slot replaces the given
		// one; a slot index beyond codesStock keeps the given key.
		if (sortTableIndex >= 0 && this.blockType != 12
				&& this.blockType != 13
				&& this.blockType != 19) { // 按上次保存的排序
			loadSortConfig();
			if (sortTableIndex < this.codesStock.length) {
				this.sortKey = this.codesStock[sortTableIndex];
			}
		}
		// resetPaging must come last because it sends a request built from all the state set
		// above.
		pageStartIndex = 0;
		pageEndIndex = pageStartIndex + columnCountDefault - 1;
		resetPaging();
	}

	/**
	 * Fills sortKeyCodes from the stored layout and labels each code by looking it up in the given
	 * defaults, so a stored code missing from them gets an empty label; without a stored layout
	 * the defaults themselves are used.
	 */
	private void setupSortTable(final String sortTableName,
			final short[] codes, final String[] labels) {
		sortKeyCodes = new short[codes.length];
		sortLabels = new String[labels.length];
		if (!loadColumns(sortTableName, sortKeyCodes)) {
			sortKeyCodes = codes;
			sortLabels = labels;
		} else {
			for (int i = 0; i < sortKeyCodes.length; i++) {
				sortLabels[i] = lookupLabel(sortKeyCodes[i], codes, labels);
			}
		}
	}

	/**
	 * Rebuilds rowData from data, one map per row: column0_one holds the name (or the formatted
	 * code when the name is empty), column0_two the code or warrant symbol, column0_three the
	 * first sort column, and cgrid_columnN the scrollable columns starting at code columnSpan - 1.
	 * With columnSpan 1 and 11 codes, code 0 appears both as column0_three and as cgrid_column0,
	 * and ten more columns follow.
	 */
	private void fillRows(StockQuote data[]) {
		if (rowData == null) {
			rowData = new ArrayList<>();
		}
		rowData.clear();
		// One cell formatter is reused for every value; market and threshold are set per row so
		// that getColor compares against that row's base price.
		QuoteCell cell = new QuoteCell(paint);

		for (int r = 0; r < itemCount; r++) {
			if (r >= data.length || data[r] != null) {
				if (data != null && r >= data.length) {
					return;
				}
				HashMap map = new HashMap<>();
				cell.market = data[r].code;
				cell.threshold = data[r].lastClose;

				// 第一列: 名称
				if (data[r].stockName != null
						&& data[r].stockName.length() != 0) {
					map.put("column0_one", data[r].stockName);
				} else {
					cell.type = -2;
					cell.value = data[r].code;
					map.put("column0_one", cell.getText());
				}
				map.put("column0_onecolor", textColor);
				// 第一列: 代码
				cell.type = -2;
				cell.value = data[r].getValue(cell.type);
				if (data[r].isWarrantCode()) {
					map.put("column0_two",
							data[r].stockSymbol == null ? "" : data[r].stockSymbol);
					map.put("column0_twocolor", cell.getColor());
				} else {
					map.put("column0_two", cell.getText());
					map.put("column0_twocolor", cell.getColor());
				}
				cell.type = sortKeyCodes[0];
				// Code 31 shows the row's text: for the first column it goes through
				// StockQuote.noneText, for scrollable columns it is put directly in white.
				if (cell.type == 31) {
					StockQuote.noneText = data[r].text;
				} else {
					cell.value = data[r].getValue(cell.type);
				}
				map.put("column0_three", cell.getText());
				map.put("column0_threecolor", cell.getColor());

				map.put("column0_infoid", new Long(data[r].tickCount));

				if (data != null && r < data.length && data[r] != null) {
					int len = (sortKeyCodes == null ? 0 : sortKeyCodes.length);
					for (int i = 0; i < len - (columnSpan - 1); i++) {
						if (sortKeyCodes[columnSpan - 1 + i] == 31) {
							map.put("cgrid_column" + i,
									data[r].text);
							map.put("cgrid_column" + i + "color",
									0xFFFFFFFF);
						} else {
							cell.type = sortKeyCodes[columnSpan - 1 + i];
							cell.value = data[r].getValue(cell.type);
							map.put("cgrid_column" + i, cell.getText());
							map.put("cgrid_column" + i + "color", cell.getColor());
						}
					}
					rowData.add(new RowData(map, len - (columnSpan - 1)));
				}

				map.put("goodsId", data[r].code);
			}
		}
	}

	/** 所在的 CStock；不在 CStock 中（如桌面小部件）时为 null */
	public CStock getStock() {
		Context context = getContext();
		if (context instanceof CStock) {
			return (CStock) context;
		}
		return null;
	}

	/** 第 position 行的视图；还没有行时为 null */
	public View getView(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return null;
		}
		return adapter.getView(position, null, listView);
	}

	/**
	 * 读取表 tableName 保存的列代码，装满 codes 时返回 true；没有保存时返回 false。
	 */
	private boolean loadColumns(String tableName, short codes[]) {
		if (!CacheStore.exists(getStock(), "emstock.db")) {
			return false;
		}
		CacheStore store = null;
		try {
			store = CacheStore.open(getStock(), "emstock.db", "estock");
			byte dat[] = store.load(tableName);
			// Each stored code takes two bytes, so 11 codes need at least 22 bytes; a shorter
			// record counts as absent, and any extra bytes are ignored.
			if (dat == null || dat.length < codes.length * 2) {
				return false;
			}
			DataReader dr = new DataReader(tableName, dat);
			for (int i = 0; i < codes.length; i++) {
				codes[i] = dr.readShort();
			}
			dr.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (store != null) {
				store.close();
			}
		}
	}

	/** 本地排序后的行换上，列表各行按新的顺序重建 */
	static void applyItems(CBlockGrid grid, StockQuote[] sorted) {
		grid.items = sorted;
		grid.fillRows(sorted);
	}

	/** 换列表前清除本地排序所选的列 */
	static void clearSelection(CBlockGrid grid) {
		grid.selectedColumn = -1;
		grid.pendingColumn = -1;
	}

	/** 打开个股前清空内存缓存，新页面不沿用旧数据 */
	static void flushCache() {
		MemoryCache.getInstance().clearAll();
	}

	/** 打开时刷新工具栏，选中的标签随组件类型 (首页各入口给的 1、0、-1 不是标签序号) */
	public final void selectTab(int index) {
		updateToolbar();
	}

	/** 恢复重建前排序选择列表中选中的项 */
	public final void restoreSelection() {
		if (selector != null && savedSelection >= 0) {
			selector.setSelection(savedSelection);
		}
	}

	/** 打开自选股管理 */
	final void openSelector() {
		openStockQuery();
	}

	/** 放入框架后初始化：标题、工具栏，再请求数据 */
	public final void prepare() {
		initView();
		onShow();
		loadData();
	}

	public static void doNothing() {
	}

	/**
	 * Watchlist and recently viewed have fixed titles; every other type takes the menu name of the
	 * current mode, and an unknown mode gives an empty string.
	 */
	private String getDefaultTitle() {
		String text = "";
		short blockType = this.blockType;
		int mode = this.mode;
		if (blockType != 12 && blockType != 13) {
			if (mode == MODE_ZL) {
				text = getResources().getString(R.string.menuBarZLtName);
			} else if (mode == MODE_MARKET) {
				text = getResources().getString(R.string.menuBarMarketName);
			}
		} else if (blockType == 12) {
			text = "我的自选";
		} else if (blockType == 13) {
			text = "最近浏览";
		}
		return text;
	}

	/**
	 * True only with zxgEnabled on a large screen; it disables the sort direction button in
	 * updateTitle and the delayed sub title toggle.
	 */
	private boolean isGridEnabled() {
		return zxgEnabled && getStock().isLargeScreen();
	}

	/**
	 * Types listed here get three scrollable columns in updateItems. Because && binds tighter than
	 * ||, -14 counts only when the title is 新股未分红.
	 */
	private boolean isFundLike() {
		return blockType == 36
				|| blockType == 38
				|| blockType == 37
				|| blockType == 39
				|| blockType == 34
				|| blockType == 33
				|| blockType == 35
				|| blockType == 19
				|| blockType == -14
						&& title.equals("新股未分红");
	}

	/**
	 * Left labels are the title (新股未分红 shown as 新股板块) followed by the first columnSpan - 1 sort
	 * labels; right labels start at label columnSpan - 1. With columnSpan 2 and five labels: left
	 * is title and label 0, right is labels 1–4.
	 */
	private void updateHeaders() {
		if (items == null) {
			return;
		}
		int len = (sortLabels == null ? 0 : sortLabels.length);
		if (len - (columnSpan - 1) > 0) {
			String labelStrs[] = new String[len - (columnSpan - 1)];
			for (int i = columnSpan - 1; i < len; i++) {
				labelStrs[i - (columnSpan - 1)] = sortLabels[i];
			}

			String labelLeft[] = new String[columnSpan];
			labelLeft[0] = title.equals("新股未分红") ? "新股板块" : title;
			for (int i = 1; i < columnSpan; i++) {
				labelLeft[i] = sortLabels[i - 1];
			}
			listView.setLabels(labelLeft, labelStrs);
		}
	}

	/**
	 * Both page figures are rounded up: offset 40 with pageSize 20 gives page 2, and totalRows 95
	 * gives 5 pages, shown as (2/5页). Whatever the type, offset 0 gets the plain labels and any
	 * other offset gets the counts.
	 */
	private void updatePageText() {
		int pageCurrent = (offset / pageSize);
		if (offset % pageSize != 0) {
			pageCurrent++;
		}
		int pageTotal = totalRows / pageSize;
		if (totalRows % pageSize != 0) {
			pageTotal++;
		}

		if (listView != null) {
			listView.getPullToRefreshList().onRefreshComplete();
			if (blockType == 19
					|| blockType == 17
					|| blockType == 11
					|| blockType == 22
					|| blockType == 21
					|| blockType == 13
					|| blockType == 12
					|| offset == 0) {
				if (offset == 0) {
					listView.getPullToRefreshList().setPullLabels(
							this.getContext().getString(
									R.string.pull_to_refresh_pull_headerlabel1), this
									.getContext().getString(
											R.string.pull_to_refresh_pull_footerlabel1));
				} else {
					listView.getPullToRefreshList().setPullLabels(
							getContext().getString(
									R.string.pull_to_refresh_pull_headerlabel)
									+ "(" + pageCurrent + "/" + pageTotal
									+ "页)",
							getContext().getString(
									R.string.pull_to_refresh_pull_footerlabel)
									+ "(" + pageCurrent + "/" + pageTotal
									+ "页)");
				}

			} else {
				listView.getPullToRefreshList().setPullLabels(
						getContext().getString(
								R.string.pull_to_refresh_pull_headerlabel)
								+ "(" + pageCurrent + "/" + pageTotal + "页)",
						getContext().getString(
								R.string.pull_to_refresh_pull_footerlabel)
								+ "(" + pageCurrent + "/" + pageTotal + "页)");
			}
		}
	}

	/**
	 * Redraws the header cells: arrows from the last pass are stripped, the column whose code
	 * equals sortKey or its negation is highlighted with ↓ for a positive key and ↑ for a negative
	 * one, and every column except 代码 gets a SortClickListener. The left header's second cell is
	 * highlighted when the first code matches, and clicking it resets the sort.
	 */
	final void updateSortHeaders() {
		if (items == null || listView == null) {
			return;
		}
		LinearLayout labelLayouts = listView.getContentLayout();
		if (labelLayouts != null) {
			int len = labelLayouts.getChildCount();
			for (int i = 0; i < len; i++) {
				TextView cell = (TextView) labelLayouts.getChildAt(i);
				cell.setTextSize(titleTextSize);
				cell.setTextColor(StockUtil.textColor);
				String clickText = "";
				CharSequence str = cell.getText();
				if (str != null) {
					clickText = str.toString().replace("↓", "").replace("↑", "");
					cell.setText(clickText);
				}
				// Header cells start after the fixed columns, so cell i maps to code columnSpan -
				// 1 + i.
				int col = columnSpan - 1 + i;
				boolean handled = true;
				if (clickText.equals("代码")) // 代码不参与排序
					handled = false;

				if (sortKeyCodes[col] == this.sortKey || sortKeyCodes[col] == -this.sortKey) {
					if (handled) {
						// On type 11 the first highlighted column is remembered so updateItems can
						// make it the local sort column.
						if (pendingColumn == -1 && blockType == 11) {
							pendingColumn = col;
						}
						// Type 22 highlights the server sort column only after a local column has
						// been chosen.
						if (blockType != 22 || selectedColumn != -1) {
							cell.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.zdpm_field_select));
							cell.setTextColor(getResources().getColor(
											R.color.zmpm_field_clickColor));

							// For type 11 with the first-code column chosen locally and key ±2,
							// the arrow follows reverseSort instead of the key's sign.
							if (this.sortKey > 0) {
								if (!reverseSort && selectedColumn == 1444
										&& this.sortKey == 2
										&& blockType == 11) {
									cell.setText(cell.getText() + "↓");
								} else if (reverseSort
										&& selectedColumn == 1444
										&& this.sortKey == 2
										&& blockType == 11) {
									cell.setText(cell.getText() + "↑");
								} else {
									cell.setText(cell.getText() + "↓");
								}

							} else if (this.sortKey < 0) {
								if (reverseSort
										&& selectedColumn == 1444
										&& this.sortKey == -2
										&& blockType == 11) {
									cell.setText(cell.getText() + "↑");
								} else if (!reverseSort
										&& selectedColumn == 1444
										&& this.sortKey == -2
										&& blockType == 11) {
									cell.setText(cell.getText() + "↓");
								} else {
									cell.setText(cell.getText() + "↑");
								}
							}
							cell.setTextSize(titleTextSize - 1);
						} else {
							cell.setBackgroundDrawable(null);
						}
					}
				} else {
					cell.setBackgroundDrawable(null);
				}
				if (handled) {
					cell.setOnClickListener(new SortClickListener(this, col));
				}
			}
		}

		labelLayouts = listView.getHeaderLayout();
		if (labelLayouts != null) {
			TextView cell = (TextView) labelLayouts.getChildAt(0);
			cell.setTextSize(titleTextSize);
			cell.setTextColor(StockUtil.textColor);
			CharSequence str = cell.getText();
			if (str != null) {
				cell.setText(str.toString().replace("↓", "").replace("↑", ""));
			}
			TextView secondCell = (TextView) labelLayouts.getChildAt(1);
			if (secondCell != null) {
				secondCell.setTextSize(titleTextSize);
				secondCell.setTextColor(StockUtil.textColor);
				CharSequence secondText = secondCell.getText();
				if (secondText != null) {
					secondCell.setText(secondText.toString().replace("↓", "").replace("↑", ""));
				}
			}

			if (secondCell != null) {
				if (sortKeyCodes[0] != this.sortKey
						&& sortKeyCodes[0] != -this.sortKey) {
					secondCell.setBackgroundDrawable(null);
				} else {
					secondCell.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.zdpm_field_select));

					secondCell.setTextColor(getResources().getColor(
							R.color.zmpm_field_clickColor));

					if (this.sortKey > 0) {
						secondCell.setText(secondCell.getText() + "↓");
					} else if (this.sortKey < 0) {
						secondCell.setText(secondCell.getText() + "↑");
					}
				}
				secondCell.setOnClickListener(new SortResetClickListener(this));
			}
		}
	}

	// 保存当前排序字段
	private boolean saveSortConfig() {
		CacheStore store = CacheStore.open(getStock(), "emstock.db", "estock");
		String cacheName = (mode == CBlockGrid.MODE_MARKET) ? "sortid" : "sortidL2";
		int count = this.codesStock.length;
		if (count <= 0) {
			return false;
		}
		try {
			// The old record is removed before the new one is saved.
			store.remove(cacheName);
			DataWriter dw = new DataWriter();
			dw.writeUTF(cacheName);
			dw.writeInt(dw.toByteArray().length + 4);
			dw.writeUTF("x");
			for (int i = 0; i < count; i++) {
				short field = this.codesStock[i];
				if (i == sortTableIndex) {
					field = sortKey;
				}
				dw.writeShort(field);
			}
			dw.buffer.close();
			store.save(cacheName, dw.buffer.toByteArray());
			dw.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			store.close();
		}
		return false;
	}

	// 读取上次保存的排序字段
	private boolean loadSortConfig() {
		if (!CacheStore.exists(getStock(), "emstock.db")) {
			return false;
		}
		CacheStore store = null;
		try {
			store = CacheStore.open(getStock(), "emstock.db", "estock");
			String cacheName = (mode == CBlockGrid.MODE_MARKET) ? "sortid" : "sortidL2";
			byte dat[] = store.load(cacheName);
			if (dat == null) {
				return false;
			}
			DataReader dr = new DataReader(cacheName, dat);
			dr.readString();
			dr.readInt();
			String strTmp = dr.readString();
			if (strTmp.equals("x")) {
				for (int i = 0; i < this.codesStock.length; i++) {
					this.codesStock[i] = dr.readShort();
				}
			} else {
				int end = this.codesStock.length - 1;
				this.codesStock[end] = Short.parseShort(strTmp);
				for (int i = end - 1; i >= 0; i--) {
					this.codesStock[i] = dr.readShort();
				}
			}
			dr.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			store.close();
		}
		return true;
	}

	public static StockQuote[] emptyItems() {
		return new StockQuote[0];
	}

	private static boolean isFundType(short blockType) {
		return blockType == 17;
	}

	private static boolean isPlateType(short blockType) {
		return blockType == 14
				|| blockType == 15
				|| blockType == 16
				|| blockType == 18;
	}

	/**
	 * Name of the stored column layout for the type; funds mode uses the L2 variants for plates,
	 * funds and stocks, and any other mode gets an empty name.
	 */
	private String getSortTableName(short blockType) {
		if (mode == MODE_MARKET) {
			if (blockType == 14 || blockType == 15 || blockType == 16) {
				return "BKCol";
			} else if (isFundType(blockType)) {
				return "FUNDCol";
			} else if (blockType == 30) {
				return "QQZSSTOCKCol";
			} else if (blockType == 38) {
				return "WHSTOCKCol";
			} else if (blockType == 36) {
				return "ZGGNSTOCKCol";
			} else if (blockType == 33) {
				return "SHQHKCol";
			} else if (blockType == 34) {
				return "DLSPCol";
			} else if (blockType == 35) {
				return "ZZSPCol";
			} else if (blockType == 37) {
				return "WPQHCol";
			} else if (blockType == 39) {
				return "SPQHHJCol";
			} else if (blockType == 40) {
				return "SWZSCol";
			} else {
				return "STOCKCol";
			}
		} else if (mode == MODE_ZL) {
			if (blockType == 14 || blockType == 15 || blockType == 16) {
				return "BKColL2";
			} else if (isFundType(blockType)) {
				return "FUNDColL2";
			} else {
				return "STOCKColL2";
			}
		}
		return "";
	}

	/**
	 * Selects an item of the page bar when it is the first child of the sub title bar and keeps
	 * its new position for later rebuilds.
	 */
	final void setPage(int page) {
		if (subTitleBar != null && subTitleBar.getChildCount() >= 0) {
			View child = subTitleBar.getChildAt(0);
			if (child != null && child instanceof ymScrollPageBar) {
				((ymScrollPageBar) child).selectItem(page);
				pageBarState = ((ymScrollPageBar) child).getPagePosition();
			}
		}
	}

	@Override
	public final void initTitle() {
		setTitleText(blockTitle);
	}

	/**
	 * Rebuilds the tab bar from scratch on every call. Market mode shows five tabs with the
	 * current one picked from the block type (rank by default) unless savedTabIndex overrides it;
	 * funds mode shows five funds tabs and selects tabIndex; types 12 and 13 show watchlist,
	 * recent and manage tabs. Returns true only when the bar is found and shown.
	 */
	@Override
	protected final boolean updateToolbar() {
		boolean shown = false;
		if (tabBar == null) {
			tabBar = (CSubTitleBar) findView(R.id.cstock_subtitle);
		}
		if (tabBar != null) {
			tabBar.clearItems();
			tabBar.setPageSize(5);
			if (customSource != null) {
				tabBar.setVisibility(View.GONE);
			} else {
				tabBar.setVisibility(View.VISIBLE);
				TextView selected = null;
				if (blockType != 12 && blockType != 13) {
					if (mode == MODE_MARKET) {
						tabBar.setPageSize(6);
						TextView marketButton = createSubTitleItem("大盘");
						marketButton.setOnClickListener(new MarketAnalysisClickListener(this));
						if (blockType == 11 || blockType == 22) {
							selected = marketButton;
						}
						tabBar.addItem(marketButton);
						TextView rankButton = createSubTitleItem("排名");
						rankButton.setOnClickListener(new GridRankClickListener(this));
						TextView current = selected == null ? rankButton : selected;
						tabBar.addItem(rankButton);
						TextView plateButton = createSubTitleItem("板块");
						plateButton.setOnClickListener(new GridBlockMonitorClickListener(this));
						current = mode == MODE_MARKET
								&& (blockType == 18 || blockType == 16 || blockType == 14 || blockType == 15)
								? plateButton : current;
						tabBar.addItem(plateButton);
						TextView fundButton = createSubTitleItem("基金");
						fundButton.setOnClickListener(new GridFundValueClickListener(this));
						current = blockType == 17 ? fundButton : current;
						tabBar.addItem(fundButton);
						TextView futuresButton = createSubTitleItem("期货");
						futuresButton.setOnClickListener(new IndexFuturesClickListener(this));
						current = blockType == 19 ? futuresButton : current;
						tabBar.addItem(futuresButton);
						tabBar.layoutItems();
						tabBar.selectView((View) current);
						if (savedTabIndex != -1) {
							tabBar.selectIndex(savedTabIndex);
						}
					} else {
						// Funds mode drops any custom source and defaults subType to 1 so that sub
						// title pages carry a valid sub type.
						customSource = null;
						tabBar.setPageSize(6);
						if (subType < 0) {
							subType = 1;
						}
						TextView overviewButton = createSubTitleItem("综览");
						overviewButton.setOnClickListener(new MainFundsTab0ClickListener(this));
						TextView current = mode == MODE_ZL
								&& (blockType == 18 || blockType == 0 && subType >= 0) ? overviewButton : selected;
						tabBar.addItem(overviewButton);
						TextView dayBuyButton = createSubTitleItem("当日净买");
						dayBuyButton.setOnClickListener(new MainFundsTab1ClickListener(this));
						tabBar.addItem(dayBuyButton);
						TextView fiveDayButton = createSubTitleItem("5日净买");
						fiveDayButton.setOnClickListener(new MainFundsTab2ClickListener(this));
						tabBar.addItem(fiveDayButton);
						TextView continuousButton = createSubTitleItem("连买榜");
						continuousButton.setOnClickListener(new MainFundsTab3ClickListener(this));
						tabBar.addItem(continuousButton);
						TextView positionButton = createSubTitleItem("增仓榜");
						positionButton.setOnClickListener(new MainFundsTab4ClickListener(this));
						tabBar.addItem(positionButton);
						tabBar.layoutItems();
						tabBar.selectView((View) current);
						tabBar.selectIndex(tabIndex);
						if (tabIndex == 0) {
							rowCount = 2;
						}
					}
				} else {
					TextView myButton = createSubTitleItem("我的自选");
					myButton.setOnClickListener(new ZxgClickListener(this));
					TextView current = blockType == 12 ? myButton : selected;
					tabBar.addItem(myButton);
					TextView recentButton = createSubTitleItem("最近浏览");
					recentButton.setOnClickListener(new RecentBrowseClickListener(this));
					current = blockType == 13 ? recentButton : current;
					tabBar.addItem(recentButton);
					TextView manageButton = createSubTitleItem("自选管理");
					manageButton.setOnClickListener(new OpenClickListener(this));
					tabBar.addItem(manageButton);
					tabBar.layoutItems();
					tabBar.selectView((View) current);
				}
				shown = true;
			}
		}
		return shown;
	}

	@Override
	public final boolean isReady() {
		super.isReady();
		return true;
	}

	@Override
	public final int getRequestLength() {
		int len = 12;
		if (blockType < 0) {
			len = StockUtil.byteLength(title) + 12;
		}
		return (pageIds != null ? len + pageIds.length * 4 : len) + (itemCount * 4 + 1);
	}

	@Override
	public final short getDataType() {
		return mode == MODE_ZL ? (short) 22005 : (short) 21409;
	}

	@Override
	public final void onShow() {
		super.onShow();
		updateToolbar();
		updateTitle();
	}

	/**
	 * Hands the chosen row to a goods block: rows flagged by isYear2001To2003 get the negated
	 * block type (the negated flag on type 18) and their own name, positive types use the market
	 * name, and -14 uses the title. A new quote with only code, name and hasLevels is passed on.
	 */
	protected final void fillGoods(StockQuote item, CBlockGoods goods) {
		if (goods == null || item == null) {
			return;
		}
		if (item.isYear2001To2003()) {
			if (this.blockType == 18) {
				goods.goodsType = (short) -item.shortFlag;
			} else {
				goods.goodsType = (short) -this.blockType;
			}
			goods.goodsTypeName = item.stockName;
		} else if (this.blockType > 0) {
			if (this.blockType == 18) {
				goods.goodsType = (short) -item.shortFlag;
			} else {
				goods.goodsType = this.blockType;
			}
			goods.goodsTypeName = StockUtil.marketNames[this.blockType];
		} else if (this.blockType == -14) {
			if (this.blockType == 18) {
				goods.goodsType = (short) -item.shortFlag;
			} else {
				goods.goodsType = this.blockType;
			}
			goods.goodsTypeName = this.title;
		}
		StockQuote stock = new StockQuote(item.code, item.stockName);
		stock.hasLevels = item.hasLevels;
		goods.onDataChanged(stock);
	}

	public final void setCustomSource(TableData customSource) {
		this.customSource = customSource;
	}

	/**
	 * Here key is the block type, tip the list title, sort the sort key and titleStr an optional
	 * bar title; the watchlist is loaded first when it is empty.
	 */
	public final void open(CBlock prev, String titleStr, short key, String tip,
			short sort, int mode) {
		this.previousBlock = prev;
		this.mode = mode;
		if ((key == 12 || key == 13) && StockUtil.selectedStocks != null
				&& StockUtil.selectedStocks.size() == 0) {
			StockUtil.loadStockList(StockUtil.selectedStocks);
		}
		reload(titleStr, key, tip, sort);
		if (isGridEnabled()) {
			getDefaultTitle();
		}
		if (isFirstLoad) {
			updateSubTitle();
			isFirstLoad = false;
		}
	}

	/**
	 * Same as open with mode 0 (market) and no custom bar title.
	 */
	public final synchronized void openAt(CBlock prev, short key, String tip,
			short sort) {
		load(prev, key, tip, sort, 0);
	}

	/**
	 * Writes the request in the order getRequestLength counts. An item code is nonzero only for
	 * rows that already hold a base price from an earlier response; readResponse copies name and
	 * base price back from its previous rows when a row's base flag is 0. Write errors are
	 * swallowed.
	 */
	@Override
	public final void writeRequest(DataOutputStream stream) {
		try {
			loaded = false;
			stream.writeInt(version);
			stream.writeByte((byte) blockType);
			if (blockType < 0) { // 未知类型保存标题
				StockUtil.writeString(stream, title);
			}
			stream.writeByte(sortTableIndex);
			stream.writeByte((byte) sortKey); // 排序字段
			stream.writeByte((byte) (pageWidth * pageSize));
			stream.writeShort((short) offset);

			short len = 0;
			len = (pageIds != null ? (short) pageIds.length : len);
			stream.writeShort(len);
			for (int m = 0; m < len; m++) {
				stream.writeInt(pageIds[m]);
			}

			len = (short) itemCount;
			stream.writeByte((byte) len);
			for (int m = 0; m < len; m++) {
				if (items[m] == null || items[m].lastClose <= 0
						|| version <= 0) {
					stream.writeInt(0);
				} else {
					stream.writeInt(items[m].code);
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onRefresh(boolean full) {
		if (full) {
			onShow();
		}
		onRefreshData();
		updateToolbar();
		updateTitle();
	}

	/**
	 * For the watchlist inside an activity, saves StockUtil.selectedStocks under ZXGNAME so names
	 * filled in by readResponse persist; errors are swallowed.
	 */
	public void notifyData(StockQuote[] items) {
		try {
			if (blockType == 12 && CStock.instance != null
					&& getContext() instanceof Activity) {
				Log.d(getClass().getSimpleName(), "onNotifyData ......"
						+ getContext());
				CStock.instance.saveList("ZXGNAME", StockUtil.selectedStocks);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Decodes a response into items. Flag bit 2 marks the thread finished and lengthens the later
	 * delay; bit 1 carries the payload: context index, version, total rows, then per row code,
	 * tick count, an optional base price and name, and fields chosen by mode and context. It then
	 * posts DismissAndLoadRunnable with the delay and returns true, even when decoding failed.
	 */
	@Override
	public synchronized boolean readResponse(DataInputStream stream, HttpSocketThread thread) {
		int delay = 100000;
		try {
			byte flags = stream.readByte();
			if ((flags & 2) != 0) {
				thread.finished = true;
				onPrepare();
				delay = 190500;
				pendingRevision = 190500;
			}
			if ((flags & 1) != 0) {
				BitstreamDecoder decoder = new BitstreamDecoder(stream);
				byte ctxIndex = (byte) decoder.readBits(mode == MODE_ZL ? 2
						: 4, true);
				version = decoder.readBits(18, true);
				totalRows = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
				// An offset past the end is pulled back to the start of the last page and the
				// request is repeated: totalRows 45 with pageSize 20 gives offset 40. No rows are
				// read in that case.
				if (totalRows > 0 && offset >= totalRows) {
					offset = (totalRows - 1) / pageSize * pageSize;
					version = 0;
					thread.reconnect = true;
					return false;
				}
				int iSize = itemCount;
				if (iSize == 0 && items != null) {
					iSize = items.length;
				}
				// Snapshot of code, base price and names of the current rows, taken up to the
				// first null, so rows sent without a base can take them back by code.
				StockQuote preItems[] = new StockQuote[iSize];
				for (int m = 0; m < iSize && items[m] != null; m++) { // 保留原有数据
					preItems[m] = new StockQuote();
					preItems[m].code = items[m].code;
					preItems[m].lastClose = items[m].lastClose;
					preItems[m].lastClose2 = items[m].lastClose2;
					preItems[m].stockName = items[m].stockName;
					preItems[m].stockSymbol = items[m].stockSymbol;
				}

				itemCount = decoder.readValue(BitstreamDecoder.unsigned4x6x8x16Codes, null, false);
				if (itemCount > MAX_ITEMS) {
					itemCount = MAX_ITEMS;
				}
				items = new StockQuote[itemCount];
				for (int m = 0; m < itemCount; m++) {
					items[m] = new StockQuote();
				}
				for (int m = 0; m < itemCount; m++) {
					items[m].code = decoder.readBits(32, true);
					PackedNumber tickTime = decoder.readLongValue(
							BitstreamDecoder.unsigned20Codes, null);
					items[m].tickCount = tickTime.toLong();
					items[m].dataVersion = version;
					if (this.blockType == 18) {
						items[m].shortFlag = (short) decoder.readBits(16, true);
					}
					// One bit chooses a scale of 1 or 10; prices are decoded as base / scale and
					// multiplied back, so base 1234 with scale 10 gives first price 123, and a
					// decoded 125 is stored as 1250.
					if ((byte) decoder.readBits(1, true) == 0) {
						items[m].decimalDigits = 1;
					} else {
						items[m].decimalDigits = 10;
					}
					if ((byte) decoder.readBits(1, true) != 0) {
						items[m].lastClose = decoder.readValue(
								BitstreamDecoder.unsigned8x16x24CodesThird, null, false); // 基准价
						// Index rows also copy the base into prevClose; warrant rows store it
						// divided by 100.
						if (StockQuote.isIndexCode(items[m].code)) {
							items[m].prevClose = items[m].lastClose;
						}
						if (StockQuote.isWarrant(items[m].code)) {
							items[m].prevClose = items[m].lastClose / 100;
						}
						int firstPrice = items[m].lastClose
								/ items[m].decimalDigits;
						if (ctxIndex == 1 || ctxIndex == 0) {
							int nTempt = decoder.readValue(
									BitstreamDecoder.signed4x6x8x16Codes, new Integer(
											firstPrice), false);
							items[m].lastClose2 = nTempt * items[m].decimalDigits;
						}
						// The name is sent as a length followed by one 16-bit char per character.
						int nSize = decoder.readValue(BitstreamDecoder.unsigned5Raw8Codes, null, false);
						char stockName[] = new char[nSize];
						for (int i = 0; i < nSize; i++) {
							stockName[i] = (char) decoder.readBits(16, true);
						}
						items[m].stockName = new String(stockName);
						// Watchlist and recent entries without a name take the decoded name and
						// symbol.
						if (this.blockType == 12) {
							int currIndex = StockUtil.indexOfStockId(
									StockUtil.selectedStocks,
									items[m].code);
							if (currIndex >= 0) {
								Choice choice = (Choice) StockUtil.selectedStocks
										.elementAt(currIndex);
								if (choice != null
										&& (choice.name == null || choice.name
												.length() <= 0)
										&& (items[m] != null
												|| items[m].stockName != null)) {
									choice.name = items[m].stockName;
									choice.code = items[m].stockSymbol;
								}
							}
						}
						if (this.blockType == 13) { // 最近浏览
							int currIndex = StockUtil.indexOfStockId(
									StockUtil.recentStocks,
									items[m].code);
							if (currIndex >= 0) { // 同步股票名称
								Choice choice = (Choice) StockUtil.recentStocks
										.elementAt(currIndex);
								if (choice.name == null
										|| choice.name.length() <= 0) {
									choice.name = items[m].stockName;
									choice.code = items[m].stockSymbol;
								}
							}
						}
					} else { // 沿用原有名称和价格
						// Rows sent without a base reuse name and prices from the previous row
						// with the same code; if none matches they keep zeros and no name.
						for (int m1 = 0; m1 < iSize; m1++) {
							if (items[m].code == preItems[m1].code) {
								items[m].lastClose = preItems[m1].lastClose;
								items[m].stockName = preItems[m1].stockName;
								items[m].stockSymbol = preItems[m1].stockSymbol;
								items[m].lastClose2 = preItems[m1].lastClose2;
								break;
							}
						}
					}

					int firstValue = items[m].lastClose
							/ items[m].decimalDigits;

					// Market mode fields depend on the context index: 1 is price plus two turnover
					// rates, 3 a full quote, 4 six raw 32-bit fields, and anything else price,
					// volume, amount and ratios.
					if (mode == MODE_MARKET) {
						if (ctxIndex == 1) {
							int x = decoder.readValue(BitstreamDecoder.signed4x6x8x16Codes,
									new Integer(firstValue), false);
							items[m].newPrice = x * items[m].decimalDigits;
							items[m].turnoverRate = decoder.readValue(
									BitstreamDecoder.unsigned8x11x14Codes, null, false);
							items[m].fullTurnoverRate = decoder.readValue(
									BitstreamDecoder.unsigned8x11x14Codes, null, false);
						} else if (ctxIndex == 3) {
							// Two-step delta: currValue is relative to the base and nextValue
							// relative to currValue; currValue is stored as sellPrice and
							// nextValue as newPrice, both scaled back.
							int currValue = decoder.readValue(
									BitstreamDecoder.signed4x6x8x16Codes,
									new Integer(firstValue), false);
							int nextValue = decoder.readValue(
									BitstreamDecoder.signed2x4x8x16CodesSecond,
									new Integer(currValue), false);
							items[m].newPrice = nextValue
									* items[m].decimalDigits;
							items[m].sellPrice = currValue * items[m].decimalDigits;
							items[m].volume = decoder.readLongValue(
									BitstreamDecoder.quantityCodes, null);
							items[m].amountValue = decoder.readLongValue(
									BitstreamDecoder.signed12x16x24Codes, null);
							items[m].lastPrice = decoder.readValue(
									BitstreamDecoder.signed8x11x13CodesThird, null, false);
							items[m].openPrice = decoder.readValue(
									BitstreamDecoder.signed8x11x13CodesThird, null, false);
							items[m].highPrice = decoder.readValue(
									BitstreamDecoder.signed8x11x13CodesThird, null, false);
							items[m].outerVolume = decoder.readValue(
									BitstreamDecoder.signed8x11x13CodesThird, null, false);
							items[m].totalAmount = decoder.readValue(
									BitstreamDecoder.signed8x11x13CodesThird, null, false);
							items[m].prevClose = decoder.readValue(
									BitstreamDecoder.quantityCodes, null, false);
							if (StockQuote.isWarrant(items[m].code)) {
								items[m].prevClose = items[m].prevClose / 100L;
							}
							items[m].upLimit = decoder.readValue(
									BitstreamDecoder.quantityCodes, null, false);
							if (StockQuote.isWarrant(items[m].code)) {
								items[m].upLimit = items[m].upLimit / 100L;
							}
						} else if (ctxIndex == 4) {
							int x = decoder.readValue(
									BitstreamDecoder.signed4x6x8x16Codes, new Integer(
											firstValue), false);
							items[m].newPrice = x * items[m].decimalDigits;
							items[m].optionBidPrice = decoder.readBits(32, true);
							items[m].optionAskPrice = decoder.readBits(32, true);
							items[m].optionBidVolume = decoder.readBits(32, true);
							items[m].optionAskVolume = decoder.readBits(32, true);
							items[m].preSettlePrice = decoder.readBits(32, true);
							items[m].askFlag = decoder.readBits(32, true);
						} else {
							int currValue = decoder.readValue(
									BitstreamDecoder.signed4x6x8x16Codes,
									new Integer(firstValue), false);
							int nextValue = decoder.readValue(
									BitstreamDecoder.signed2x4x8x16CodesSecond,
									new Integer(currValue), false);
							items[m].newPrice = nextValue
									* items[m].decimalDigits;
							items[m].sellPrice = currValue
									* items[m].decimalDigits;
							items[m].volume = decoder.readLongValue(
									BitstreamDecoder.quantityCodes, null);
							items[m].amountValue = decoder.readLongValue(
									BitstreamDecoder.signed12x16x24Codes, null);
							items[m].amplitude = decoder.readValue(
									BitstreamDecoder.unsigned7x12x16CodesThird, null, false);
							items[m].turnoverRate = decoder.readValue(
									BitstreamDecoder.unsigned8x11x14Codes, null, false);
							items[m].volumeRatio = decoder.readValue(
									BitstreamDecoder.unsigned8x12Codes, null, false);
							if (ctxIndex == 0) {
								items[m].fullTurnoverRate = decoder.readValue(
										BitstreamDecoder.unsigned8x11x14Codes, null,
										false);
							}
							// The extended block below is read only when getDataType returns 21411
							// or more.
							if (getDataType() >= 21411) {
								int statusFlags = decoder.readBits(32, true);
								items[m].dealFlag = statusFlags;
								int high = decoder.readValue(
										BitstreamDecoder.signed4x6x8x16Codes,
										new Integer(firstValue), false);
								items[m].dayHigh = high;
								int low = decoder.readValue(
										BitstreamDecoder.signed4x6x8x16Codes,
										new Integer(high), false);
								items[m].dayLow = low;
								int average = decoder.readValue(
										BitstreamDecoder.signed4x6x8x16Codes,
										new Integer(firstValue), false);
								items[m].averagePrice = average;
								PackedNumber turnover = decoder.readLongValue(
										BitstreamDecoder.signed12x16x24Codes, null);
								items[m].reserveA = turnover;
								PackedNumber buyVolume = decoder.readLongValue(
										BitstreamDecoder.quantityCodes, null);
								items[m].reserveB = buyVolume;
								PackedNumber sellVolume = decoder.readLongValue(
										BitstreamDecoder.quantityCodes, null);
								items[m].sellVolume = sellVolume;
								int refPrice = decoder.readValue(
										BitstreamDecoder.signed4x6x8x16Codes, null,
										false);
								items[m].buyWeight = refPrice;
								PackedNumber refVolume = decoder.readLongValue(
										BitstreamDecoder.quantityCodes, null);
								items[m].buyAmount = refVolume;
								int refLatest = decoder.readValue(
										BitstreamDecoder.signed4x6x8x16Codes,
										new Integer(refPrice), false);
								items[m].sellWeight = refLatest;
								PackedNumber refAmount = decoder.readLongValue(
										BitstreamDecoder.quantityCodes, refVolume);
								items[m].sellAmount = refAmount;
								PackedNumber refTotal = decoder.readLongValue(
										BitstreamDecoder.unsigned20Codes, refAmount);
								items[m].reserveC = refTotal;
								int nByteCount = decoder.readValue(
										BitstreamDecoder.unsigned5Raw8Codes, null,
										false);
								char textChars[] = new char[nByteCount];
								for (int i = 0; i < nByteCount; i++) {
									textChars[i] = (char) decoder.readBits(16, true);
								}
								String text = new String(textChars);
								items[m].text = text;
							}
						}
					} else if (mode == MODE_ZL) {
						// Funds mode: price pair as in market mode, then turnover, average and
						// settle values divided by the scale, and four counts.
						int currValue = decoder.readValue(BitstreamDecoder.signed4x6x8x16Codes,
								new Integer(firstValue), false);
						int nextValue = decoder.readValue(
								BitstreamDecoder.signed2x4x8x16CodesSecond,
								new Integer(currValue), false);
						items[m].newPrice = nextValue * items[m].decimalDigits;
						items[m].sellPrice = currValue * items[m].decimalDigits;
						items[m].fullTurnoverRate = decoder.readValue(
								BitstreamDecoder.unsigned8x11x14Codes, null, false);
						PackedNumber avgValue = decoder.readLongValue(
								BitstreamDecoder.signed12x16x24Codes, null);
						items[m].avgPrice = avgValue.toLong()
								/ items[m].decimalDigits;
						PackedNumber settleValue = decoder.readLongValue(
								BitstreamDecoder.signed12x16x24Codes, null);
						items[m].settlePrice = settleValue.toLong()
								/ items[m].decimalDigits;
						PackedNumber tradeValue = decoder.readLongValue(
								BitstreamDecoder.unsigned7x12x16CodesSecond, null);
						items[m].tradeCount = (int) tradeValue.toLong();
						PackedNumber buyValue = decoder.readLongValue(
								BitstreamDecoder.unsigned7x12x16CodesSecond, null);
						items[m].buyCount = (int) buyValue.toLong();
						PackedNumber sellValue = decoder.readLongValue(
								BitstreamDecoder.unsigned7x12x16CodesSecond, null);
						items[m].sellCount = (int) sellValue.toLong();
						PackedNumber holdValue = decoder.readLongValue(
								BitstreamDecoder.unsigned17Codes, null);
						items[m].holdCount = (int) holdValue.toLong();
					}
					if (currentIndex < 0 || currentIndex >= itemCount) {
						currentIndex = 0;
					}
					// hasLevels is always set for index rows and rows flagged by isYear2001To2003.
					// Other rows get it only when sorted by key 42 on the first page: rows 0–19 of
					// types 0, 1 and 3, and rows 0–9 of types 9 and -14.
					short srcFlag = this.blockType;
					if (!items[m].isYear2001To2003()
							&& !StockQuote.isIndexCode(items[m].code)) {
						if (sortKey == 42 && offset == 0) {
							if (srcFlag != 0 && srcFlag != 1 && srcFlag != 3 || m >= 20) {
								if ((srcFlag == 9 || srcFlag == -14) && m < 10) {
									items[m].hasLevels = true;
								}
							} else {
								items[m].hasLevels = true;
							}
						}
					} else {
						items[m].hasLevels = true;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		handler.post(new DismissAndLoadRunnable(this, delay));
		return true;
	}

	/**
	 * For types 11 and 22 with a chosen column, reorders items in place by that column's value,
	 * descending unless reverseSort is set; other types return items unchanged. Column col reads
	 * code col + 1, and 1444 reads code 0. Values [5, 9, 7] become [9, 7, 5], and rows without a
	 * value count as 0.
	 */
	public final Object[] sortRowsByColumn(boolean reverseSort, int col) {
		if ((blockType == 11 || blockType == 22) && col != -1) {
			long count[] = new long[items.length];
			StockQuote data[] = items;
			StockQuote temp[] = items;
			ArrayList list = new ArrayList<>();
			QuoteCell cell = new QuoteCell(paint);
			for (int r = 0; r < items.length; r++) {
				HashMap map = new HashMap<>();
				cell.type = sortKeyCodes[0];
				cell.value = items[r].getValue(cell.type);
				map.put("count1444", cell.value + "");
				map.put("obj1444", items[r] + "");
				int len = (sortKeyCodes == null ? 0 : sortKeyCodes.length);
				for (int i = 0; i < len - 1; i++) {
					cell.type = sortKeyCodes[i + 1];
					cell.value = items[r].getValue(cell.type);
					map.put("count" + i, cell.value + "");
					map.put("obj" + i, items[r] + "");
				}
				list.add(map);
			}
			if (!reverseSort) {
				for (int r = 0; r < items.length; r++) {
					HashMap maptemp = (HashMap) list.get(r);
					if (maptemp != null) {
						String str = (String) maptemp.get("count" + col);
						if (str != null)
							count[r] = Long.valueOf(str);
					}
				}

				// Exchange sort over the value array, swapping the matching quotes alongside, so
				// values and rows stay paired.
				for (int i = 0; i < count.length; i++) {
					for (int j = i + 1; j < count.length; j++) {
						if (count[j] > count[i]) {
							long tempn = count[j];
							count[j] = count[i];
							count[i] = tempn;
							StockQuote obj = temp[j];
							temp[j] = temp[i];
							temp[i] = obj;
						}
					}
				}
			} else {
				for (int r = 0; r < items.length; r++) {
					HashMap maptemp = (HashMap) list.get(r);
					if (maptemp != null) {
						String str = (String) maptemp.get("count" + col);
						if (str != null)
							count[r] = Long.valueOf(str);
					}
				}
				for (int i = 0; i < count.length; i++) {
					for (int j = i + 1; j < count.length; j++) {
						if (count[j] < count[i]) {
							long tempn = count[j];
							count[j] = count[i];
							count[i] = tempn;
							StockQuote obj = temp[j];
							temp[j] = temp[i];
							temp[i] = obj;
						}
					}
				}
			}

			items = temp;
			return items;
		}
		return items;
	}

	@Override
	public final void onHide() {
		super.onHide();
		if (sortTableIndex >= 0 && blockType != 12
				&& blockType != 11
				&& blockType != 13
				&& this.sortKey != this.codesStock[sortTableIndex]) {
			saveSortConfig();
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (loadingLayout != null) {
			this.loadingLayout.removeAllViewsInLayout();
			this.removeView(this.loadingLayout);
			this.loadingLayout = null;
		}
	}

	@Override
	protected final void resetPaging() {
		this.loaded = false;
		version = 0;
		itemCount = 0;
		loadRows();
		requestData();
	}

	@Override
	public final void onReset() {
		resetPaging();
	}

	/**
	 * Prepares the chart pager by StockUtil.firstView: the kline view selects page 1 with the full
	 * period (chart mode 0) when locked or the default period (chart mode 1) otherwise; any other
	 * view clears the curve block, selects page 0 and attaches the pager.
	 */
	protected final void bindPager(CBlockPager pager) {
		if (pager == null) {
			return;
		}
		if (StockUtil.firstView == StockUtil.firstViewMinute) {
			CBlockPicCur c = (CBlockPicCur) pager.findView(
					R.id.c_flipperpiccurmoney);
			if (c != null) {
				c.setBlock(null, true);
				c.showCurve = false;
			}
			pager.selectPage(0, false);
			CBlockPager.attachPage(pager);
		} else if (StockUtil.firstView == StockUtil.firstViewKline) {
			CBlockPicHis c = (CBlockPicHis) pager
					.findView(R.id.c_blockpichis);
			if (isLocked()) {
				if (c != null) {
					c.showIndicator((CBlock) null, StockUtil.historyPeriodAll);
					c.chartMode = 0;
				}
			} else {
				if (c != null) {
					c.showIndicator((CBlock) null, StockUtil.historyPeriodDefault);
					c.chartMode = 1;
				}
			}
			pager.selectPage(1, false);
		} else {
			CBlockPicCur c = (CBlockPicCur) pager.findView(
					R.id.c_flipperpiccurmoney);
			if (c != null) {
				c.setBlock(null, true);
				c.showCurve = false;
			}
			pager.selectPage(0, false);
			CBlockPager.attachPage(pager);
		}
	}

	/**
	 * Types 12 and 13 both check the watchlist; it is loaded only when it exists and is empty.
	 */
	protected void checkNewList(short blockType) {
		if ((blockType == 12 || blockType == 13) && StockUtil.selectedStocks != null
				&& StockUtil.selectedStocks.size() == 0) {
			StockUtil.loadStockList(StockUtil.selectedStocks);
		}
	}

	/**
	 * Inside CStock the first call after reload rebuilds headers and adapter and later calls only
	 * refresh rows; the watchlist save and page labels follow either way.
	 */
	protected void updateContent(boolean withHeader) {
		if (this.getContext() instanceof CStock) {
			if (needRefresh) {
				updateItems(true);
				needRefresh = false;
			} else {
				updateItems(false);
			}
		}
		notifyData(items);
		updatePageText();
	}

	@Override
	public final boolean copyFrom(CBlock other) {
		boolean ret = false;
		if (other instanceof CBlockGrid) {
			if (super.copyFrom(other)) {
				copyingFromOther = true;
				pageBarState = ((CBlockGrid) other).pageBarState;
				tabIndex = ((CBlockGrid) other).tabIndex;
				savedTabIndex = ((CBlockGrid) other).savedTabIndex;
				subType = ((CBlockGrid) other).subType;
				customSource = ((CBlockGrid) other).customSource;

				load(other.previousBlock, ((CBlockGrid) other).blockType,
						((CBlockGrid) other).title,
						((CBlockGrid) other).sortKey,
						((CBlockGrid) other).mode);
				items = ((CBlockGrid) other).items;
				mode = ((CBlockGrid) other).mode;
				offset = ((CBlockGrid) other).offset;
				pageWidth = ((CBlockGrid) other).pageWidth;
				pageStartIndex = ((CBlockGrid) other).pageStartIndex;
				blockTitle = ((CBlockGrid) other).blockTitle;
				sortLabels = ((CBlockGrid) other).sortLabels;
				sortKeyCodes = ((CBlockGrid) other).sortKeyCodes;
				this.sortKey = ((CBlockGrid) other).sortKey;
				pageIds = ((CBlockGrid) other).pageIds;
				this.sortOrder = ((CBlockGrid) other).sortOrder;
				selectedColumn = ((CBlockGrid) other).selectedColumn;
				reverseSort = ((CBlockGrid) other).reverseSort;
				updateSortHeaders();
				updateToolbar();

				boolean shown = ((CBlockGrid) other).popup != null
						&& ((CBlockGrid) other).popup.isShowing();
				if (shown) {
					((CBlockGrid) other).popup.dismiss();
					((CBlockGrid) other).popup = null;
				}
				copyingFromOther = false;
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * For types 12 and 13 builds the id window for the next request. The watchlist takes its last
	 * MAX_ITEMS entries and recent its last pageSize entries, shifted by offset: 130 watchlist
	 * entries at offset 0 give start 30 and 100 rows, and 30 recent entries give start 10 and 20
	 * rows.
	 */
	protected synchronized void loadRows() {
		Choice none = null;
		if (blockType == 12 || blockType == 13) {
			int len;
			Vector list;
			if (blockType == 12) {
				if (StockUtil.userId != 0) {
					zxgLoaded = true;
				}
				list = getCurrentVector();
				len = MAX_ITEMS;
			} else {
				list = StockUtil.recentStocks;
				// Recently viewed always starts from empty items and drops its cached page, so the
				// list order is read again.
				items = null;
				Cache cache = getCache();
				if (cache != null) {
					cache.remove(getCacheKey());
				}
				len = pageSize;
			}

			pageIndex = offset / pageSize;
			if (offset % pageSize != 0) {
				pageIndex++;
			}
			int total = (list == null ? 0 : list.size());
			int start;
			if (len != 0 && total > len) {
				start = total - len + this.offset;
			} else {
				start = this.offset;
			}

			int lastCount = items == null ? 0 : items.length;
			int count = (list == null ? 0 : Math.max(0, total - start));
			itemCount = count;
			totalRows = total - start;
			int idCount;
			// On the first page a zero sort key with an unnamed last watchlist entry keeps the
			// previous row count for ids; other types use the current count.
			if (start == 0) {
				Choice currentSelect = StockUtil.selectedStocks != null
						&& StockUtil.selectedStocks.size() > 0
						? (Choice) StockUtil.selectedStocks.lastElement()
						: none;
				if (sortKey == 0
						&& currentSelect != null
						&& (((Choice) StockUtil.selectedStocks
								.lastElement()).name == null || ((Choice) StockUtil.selectedStocks
								.lastElement()).name.equals(""))
						&& lastCount != 0
						&& blockType != 12) {
					idCount = lastCount;
				} else {
					idCount = count;
				}
			} else {
				idCount = count;
			}
			int ids[] = new int[idCount];
			// Items are reallocated when the count changes or the first row no longer matches the
			// first list id.
			if (count != lastCount || count == lastCount && list != null
					&& list.size() > 0 && items != null && items.length > 0
					&& ((Choice) list.elementAt(start)).id != items[0].code) {
				int maxCount = (count > lastCount ? count : lastCount);
				if (maxCount > 0) {
					items = new StockQuote[maxCount];
					for (int i = 0; i < maxCount; i++) {
						items[i] = new StockQuote();
					}
				}
			}
			// Only rows lacking a code or name take their id and name from the list; ids for the
			// other rows stay 0.
			for (int i = start; i < start + idCount; i++) {
				int m = i - start;
				StockQuote data = items[m];
				if (data != null
						&& (data.code == 0 || data.stockName == null || data.stockName
								.equals("")) && i < list.size()) {
					Choice choice = (Choice) list.elementAt(i);
					data.code = ids[m] = choice.id;
					if (choice.name != null
							&& !choice.name.equalsIgnoreCase("")) {
						data.stockName = choice.name;
					}
				}
			}

			// When the first id is set, the ids become the page ids, and a cached page is dropped
			// if the list's first id differs; when the first id is 0 and ids is not empty, the
			// previous page ids stay.
			if (ids.length > 0 && ids[0] != 0) {
				pageIds = ids;
				itemCount = pageIds.length;
				if (list != null && list.size() > start
						&& ((Choice) list.elementAt(start)).id != pageIds[0]) {
					Cache cache = getCache();
					if (cache != null) {
						cache.remove(getCacheKey());
					}
				}
				return;
			}
			if (ids.length == 0) {
				pageIds = null;
			}
		}
	}

	/**
	 * Without a current block, or under CBlockAddZXG, returns a new vector holding the watchlist
	 * entries; an empty watchlist not yet loaded is loaded into a new vector; otherwise the shared
	 * watchlist itself is returned.
	 */
	protected Vector getCurrentVector() {
		Vector sqVector = new Vector<>();
		if (CStockManager.instance == null
				|| CStockManager.instance.currentBlock == null
				|| CStockManager.instance.currentBlock instanceof CBlockAddZXG) {
			int selectedCount = StockUtil.selectedStocks == null ? 0
					: StockUtil.selectedStocks.size();
			for (int i = 0; i < selectedCount; i++) {
				sqVector.add((Choice) StockUtil.selectedStocks.elementAt(i));
			}
		} else if (StockUtil.selectedStocks != null
				&& StockUtil.selectedStocks.size() == 0
				&& !StockUtil.stockListLoaded) {
			StockUtil.loadStockList(sqVector);
		} else {
			sqVector = StockUtil.selectedStocks;
		}

		for (int i = 0; i < sqVector.size(); i++) {
			int code = ((Choice) sqVector.get(i)).id;
		}
		return sqVector;
	}

	protected final void maybeOpenReadZXG() {
		// Starts a watchlist sync only for a signed-in user on the watchlist under a menu block
		// while no sync runs.
		if (StockUtil.syncState == 0
				&& blockType == 12
				&& CStockManager.instance != null
				&& CStockManager.instance.currentBlock instanceof CBlockMenu
				&& !CBlockReadZXG.isSyncing
				&& StockUtil.userId > 0
				&& StockUtil.syncState == 0) {
			new CBlockReadZXG(getContext(), this).loadData();
		}
	}

	protected void onPrepare() {
	}

	/**
	 * Both cursors wrap at the ends: with three items, next from 2 gives 0 and previous from 0
	 * gives 2. They expect at least one item.
	 */
	public final StockQuote nextItem() {
		currentIndex++;
		if (currentIndex >= itemCount) {
			currentIndex = 0;
		}
		return items[currentIndex];
	}

	public final StockQuote prevItem() {
		currentIndex--;
		if (currentIndex < 0) {
			currentIndex = itemCount - 1;
		}
		return items[currentIndex];
	}

	/**
	 * An offset off the page grid first snaps back to its page start, otherwise it moves back one
	 * request: offset 45 gives 40, and 40 with pageWidth 1 gives 20; it never goes below 0.
	 */
	protected final void pageUp() {
		if (offset != 0) { // 回到页首
			if (offset % pageSize != 0) {
				offset -= offset % pageSize;
			} else {
				offset -= pageWidth * pageSize;
			}
		}
		if (offset < 0) {
			offset = 0;
		}
		updateItems(true);
		resetPaging();
		onRefreshData();
	}

	/**
	 * Moves forward one request but ends the last one at totalRows, and wraps to 0 from the end:
	 * with totalRows 50 and pageSize 20, offset 20 gives 30, and 30 gives 0.
	 */
	protected final void pageDown() {
		if (offset + pageWidth * pageSize < totalRows) {
			offset += pageWidth * pageSize;
			if (offset + pageWidth * pageSize > totalRows) {
				offset = totalRows - pageWidth * pageSize;
			}
		} else {
			offset = 0;
		}
		updateItems(false);
		resetPaging();
		onRefreshData();
	}

	@Override
	public void onRefreshData() {
		updateItems(true);
	}

	/**
	 * Applies the local sort on types 11 and 22, strips ASCII and full-width spaces from every
	 * name and records it in StockUtil.stockNames, then, once attached to a parent, builds or
	 * refreshes the list. Every item needs a non-null name here.
	 */
	public final synchronized void updateItems(boolean withHeader) {
		if (items == null) {
			return;
		}
		if (this.blockType == 11 || this.blockType == 22) {
			int col;
			// A column remembered from the headers is taken once, shifted by one to the numbering
			// sortRowsByColumn uses.
			if (selectedColumn == -1 && pendingColumn != -1) {
				col = pendingColumn - 1;
				selectedColumn = col;
				pendingColumn = -1;
			} else {
				col = selectedColumn;
			}
			items = (StockQuote[]) sortRowsByColumn(reverseSort, col);
		}
		for (int i = 0; i < items.length; i++) {
			items[i].stockName = items[i].stockName.trim().replaceAll(" ", "").replaceAll("　", "");
			StockUtil.stockNames.put(items[i].code, items[i].stockName);
		}

		if (getParent() != null) {
			// Four scrollable columns by default; two for type 30; three for type 22, fund-like
			// types and the funds overview tab on screens up to 480 pixels wide; each less the
			// extra fixed columns.
			rowCount = blockType != 22
					&& (mode != MODE_ZL || tabIndex != 0 || StockUtil.getScreenWidth() > 480)
					&& blockType != 30 && !isFundLike() ? 4 - (columnSpan - 1)
					: blockType == 30 ? 2 - (columnSpan - 1)
					: isFundLike() ? 3 - (columnSpan - 1) : 3 - (columnSpan - 1);
			int screenWidth;
			// In landscape the menu bar width minus the right padding is taken off the screen
			// width before columns are sized.
			if (getStock().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				screenWidth = getStock().getScreenWidth();
			} else {
				screenWidth = getStock().getScreenWidth()
						- (getResources().getDimensionPixelSize(R.dimen.dip_menubar)
						- getResources().getDimensionPixelSize(R.dimen.frame_content_rightpadding));
			}

			if (listView == null) {
				ScrollListView view = new ScrollListView(getContext());
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				listView = view;
				addView(listView);
				withHeader = true;
			}
			if (withHeader) {
				// Columns share the width evenly: 480 pixels over one fixed and four scrollable
				// columns gives 96 each.
				listView.setColumnWidth(screenWidth
						/ (columnSpan + rowCount));
				updateHeaders();
				ScrollListView view = listView;
				if (footerLayout == null) {
					footerLayout = new LinearLayout(getContext());
					footerLayout.setGravity(Gravity.CENTER);
					footerLayout.setBackgroundColor(StockUtil.footerColor);
				}
				footerLayout.removeAllViews();
				LinearLayout foot = footerLayout;

				// Every type except the watchlist gets the load-more text in its footer; pull to
				// refresh is off for 12, 13, 11, 22 and 19.
				if (blockType == 12) {
					foot = footerLayout;
				} else {
					if (loadMoreText == null) {
						LayoutInflater li = (LayoutInflater) this.getContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						loadMoreText = (TextView) li.inflate(R.layout.menutext, null);
						loadMoreText.setText("点击下载更多 ");
						loadMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.arrow_down, 0);
						int padding = this.getResources().getDimensionPixelOffset(
								R.dimen.d9dip);
						loadMoreText.setPadding(padding, padding, padding, padding);
						loadMoreText.setTextSize(StockUtil.smallTextSize);
					}
					loadMoreText.setOnClickListener(new ToggleByClickListener(this));
					if (foot != null)
						foot.addView(loadMoreText, 0);
				}

				view.addFooterView(foot);
				if (blockType != 12 && blockType != 13 && blockType != 11
						&& blockType != 22 && blockType != 19) {
					listView.setPullToRefreshEnabled(true);
				} else {
					listView.setPullToRefreshEnabled(false);
				}
				listView.getPullToRefreshList().setOnRefreshListener(new PanelStateListener(this));
				// 排序表头
				updateSortHeaders();
			}

			StockQuote data[] = this.items;
			fillRows(data);
			int columnWidth = screenWidth
					/ (columnSpan + rowCount); // 计算列宽

			// The row layout is chosen by the number of scrollable columns; counts 3 to 15 have
			// their own layouts and any other count uses the 16-column one.
			int len = (sortKeyCodes == null ? 0 : sortKeyCodes.length);
			if (len > 0) {
				len -= (columnSpan - 1);
			}
			int resId = 0;
			switch (len) {
			case 3:
				resId = R.layout.funds_list_movable_items3;
				break;
			case 4:
				resId = R.layout.funds_list_movable_items4;
				break;
			case 5:
				resId = R.layout.funds_list_movable_items5;
				break;
			case 6:
				resId = R.layout.funds_list_movable_items6;
				break;
			case 7:
				resId = R.layout.funds_list_movable_items7;
				break;
			case 8:
				resId = R.layout.funds_list_movable_items8;
				break;
			case 9:
				resId = R.layout.funds_list_movable_items9;
				break;
			case 10:
				resId = R.layout.funds_list_movable_items10;
				break;
			case 11:
				resId = R.layout.funds_list_movable_items11;
				break;
			case 12:
				resId = R.layout.funds_list_movable_items12;
				break;
			case 13:
				resId = R.layout.funds_list_movable_items13;
				break;
			case 14:
				resId = R.layout.funds_list_movable_items14;
				break;
			case 15:
				resId = R.layout.funds_list_movable_items15;
				break;
			default:
				resId = R.layout.funds_list_movable_items16;
				break;
			}

			// A header rebuild also replaces the adapter so the new column width and layout take
			// effect; otherwise the same adapter is notified.
			if (withHeader) {
				adapter = null;
			}
			if (adapter == null) {
				adapter = new QuoteListAdapter(getStock(), rowData,
						columnWidth, resId);
				adapter.setLayoutType(columnSpan);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The click listener receives the current items array, so it has to be replaced after
			// every rebuild.
			listView.setOnItemClickListener(new BlockItemClickListener(this, data));

			// 还有未显示的数据时才显示下载更多
			if (blockType != 12 && blockType != 13 && blockType != 11
					&& blockType != 22 && blockType != 19 && totalRows > itemCount) {
				if (footerLayout.getParent() == null) {
					listView.addFooterView(footerLayout);
				}
				return;
			}
			listView.removeFooterView(footerLayout);
		}
	}

	/**
	 * Lays out the title bar once titleInit is set: text size and gravity follow orientation, a
	 * hidden sub title view is added except for 自选股 and 最近浏览, the right title view is created if
	 * absent and, when the grid is off, shows the sort direction icon and a close listener, the
	 * left title is hidden, and the main title click resets the view.
	 */
	public final void updateTitle() {
		if (titleInit) {
			int titleTextSize = StockUtil.smallTextSize;
			int titleTextSize2 = StockUtil.smallTextSize;
			int gravityFlag;
			int subTextTitleSize;
			if (getStock().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				gravityFlag = Gravity.CENTER;
				subTextTitleSize = 17;
			} else {
				gravityFlag = Gravity.LEFT;
				subTextTitleSize = 15;
			}

			ViewGroup titleContent = (LinearLayout) findView(R.id.title_textcontent);
			titleTextView = (TextView) titleContent.findViewById(R.id.title_text);
			if (titleTextView != null) {
				titleTextView.setTextSize(subTextTitleSize);
			}
			if (subTitleText == null) {
				subTitleText = new TextView(this.getContext());
				subTitleText.setTextSize(15.0F);
				subTitleText.setTextColor(StockUtil.subTitleColor);
			}

			LinearLayout.LayoutParams textParam;
			if (subTitleText != null) {
				textParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textParam.weight = 1.0f;
				subTitleText.setLayoutParams(textParam);
				subTitleText.setGravity(gravityFlag);
			} else {
				textParam = null;
			}
			float leftWeight;
			if (getStock().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				leftWeight = 1.0f;
				((LinearLayout) titleContent).setOrientation(LinearLayout.VERTICAL);
			} else {
				leftWeight = 1.2f;
				((LinearLayout) titleContent).setOrientation(LinearLayout.HORIZONTAL);
			}

			titleContent.removeView(subTitleText);
			if (subTitleText != null && subTitleText.getParent() != null) {
				((ViewGroup) subTitleText.getParent()).removeView(subTitleText);
			}
			if (!title.equals("自选股") && !title.equals("最近浏览"))
				titleContent.addView(subTitleText);

			// The main title ends as blockTitle; the default title set first is overwritten on the
			// next line.
			titleTextView.setText(getDefaultTitle());
			if (titleTextView != null)
				titleTextView.setText(blockTitle);
			if (subTitleText != null) {
				subTitleText.setText(title);
				subTitleText.setVisibility(View.GONE);
			}

			// 右
			titleRight = (TextView) findView(R.id.title_right);
			titleTextView.setGravity(Gravity.CENTER);
			if (titleRight == null) {
				ViewGroup titleRightLayout = (LinearLayout) getStock()
						.getLayoutInflater().inflate(R.layout.title_right, null);
				titleRight = (TextView) titleRightLayout.findViewById(R.id.title_right);
				titleRight.setTextSize(15.0F);
				titleRight.setPadding(0, 0, 0, 0);
				titleRight.setGravity(Gravity.LEFT);
				if (titleRightLayout != null) {
					titleRightLayout.setLayoutParams(textParam);
					((LinearLayout) findView(R.id.title_content)).addView(titleRightLayout);
				}
			} else {
				titleRight.getParent();
			}
			if (!isGridEnabled() && titleRight != null) {
				if (ascending) {
					titleRight.setCompoundDrawablesWithIntrinsicBounds(this
							.getResources().getDrawable(R.drawable.down_up), null,
							null, null);
				} else {
					titleRight.setCompoundDrawablesWithIntrinsicBounds(this
							.getResources().getDrawable(R.drawable.down_move),
							null, null, null);
				}
				titleRight.setOnClickListener(new GridCloseClickListener(this));
			}

			// 左
			titleLeft = (TextView) findView(R.id.title_left);
			if (titleLeft == null) {
				ViewGroup titleLeftLayout = (LinearLayout) getStock()
						.getLayoutInflater().inflate(R.layout.title_left, null);
				titleLeft = (TextView) titleLeftLayout.findViewById(R.id.title_left);
				titleLeft.setTextSize(subTextTitleSize);
				titleLeft.setPadding(0, 0, 20, 0);
				if (titleLeftLayout != null) {
					LinearLayout.LayoutParams textLeftParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					textLeftParam.weight = leftWeight;
					titleLeftLayout.setLayoutParams(textLeftParam);
					((LinearLayout) findView(R.id.title_content))
							.addView(titleLeftLayout, 0);
				}
			} else {
				titleLeft.getParent();
			}
			titleLeft.setVisibility(View.INVISIBLE);

			// For types 11, 12, 13, 17 and 19 the title is set again, and 自选股 or 最近浏览 switch back
			// to the default title.
			boolean ranking = this.blockType != 11
					&& this.blockType != 13
					&& this.blockType != 12
					&& this.blockType != 19
					&& this.blockType != 17;
			if (!ranking) {
				if (titleTextView != null) {
					titleTextView.setText(blockTitle);
				}
				if (title.equals("自选股") || title.equals("最近浏览"))
					titleTextView.setText(getDefaultTitle());
				if (subTitleText != null)
					subTitleText.setText(title);
			}

			titleTextView.setOnClickListener(new ResetClickListener(this));
		}
	}

	/**
	 * Runs SubTitleToggleRunnable 50 ms later, only when the grid mode is off.
	 */
	protected final void hideSubTitleLater() { // 收起子标题栏
		if (!isGridEnabled()) {
			handler.postDelayed(new SubTitleToggleRunnable(this), 50L);
		}
	}

	/**
	 * Restores a cached page only when its block type and sort key match the current ones. For
	 * lists 12 and 13, every cached code must still be in the stored list, and in the same
	 * position for 12. Otherwise the block drops the cache entry (first, so that the reload does
	 * not find it again), reloads and resets.
	 */
	protected final synchronized boolean isCacheReady() {
		Cache cache = getCache();
		if (cache != null) {
			Object data = cache.get(getCacheKey(),
					SerializableCodec.getInstance());
			ResultBundle xb = (data != null && data instanceof ResultBundle ? (ResultBundle) data
					: null);
			if (xb != null) {
				short type = xb.getType();
				short sort = xb.getFlag();
				if (type == blockType && sort == sortKey) {
					// A matching bundle restores paging, ids, quotes, title, version, sort table,
					// item count, totals and offset in one step.
					pageWidth = xb.getOffset();
					pageIds = xb.getIds();
					items = xb.getQuotes();
					title = xb.getTitle();
					version = xb.getSize();
					sortTableIndex = xb.getLevel();
					itemCount = xb.getTag();
					totalRows = xb.getLimit();
					offset = xb.getRank();
					this.limit = xb.revision;

					int iSize = (items == null ? 0 : items.length);
					int selectedCount = (StockUtil.selectedStocks == null ? 0
							: StockUtil.selectedStocks.size());
					if (blockType == 12 && iSize != selectedCount) {
						cache.remove(getCacheKey());
						reload(blockTitle, blockType, title, sortKey);
						onReset();
						return false;
					}
					if (iSize == 0) {
						cache.remove(getCacheKey());
						reload(blockTitle, blockType, title, sortKey);
						onReset();
						return false;
					}
					for (int i = 0; i < iSize; i++) {
						if (blockType == 12) {
							int sidx = StockUtil.indexOfStockId(StockUtil.selectedStocks,
									items[i].code);
							if (sidx < 0 || sidx != i) {
								cache.remove(getCacheKey());
								reload(blockTitle, blockType, title, sortKey);
								onReset();
								return false;
							}
							Choice ch = (Choice) StockUtil.selectedStocks
									.elementAt(sidx);
							if (ch.name == null || ch.name.length() <= 0) {
								ch.name = items[i].stockName;
							}
						}
						if (blockType == 13) { // 最近浏览只判断是否存在
							int sidx = StockUtil.indexOfStockId(StockUtil.recentStocks,
									items[i].code);
							if (sidx < 0) {
								cache.remove(getCacheKey());
								reload(blockTitle, blockType, title, sortKey);
								onReset();
								return false;
							}
							Choice ch = (Choice) StockUtil.recentStocks
									.elementAt(sidx);
							if (ch.name.length() <= 0) {
								ch.name = items[i].stockName;
							}
						}
					}
					// The restored page is drawn on the UI thread, since this check may run on a
					// request thread.
					getStock().runOnUiThread(new DataRefreshRunnable(this));
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Chooses the names for the sub title bar (custom source, family lists or all markets), hides
	 * the bar when there are fewer than two, and otherwise splits them into pages of pageColumns
	 * cells. With 17 names and 4 per page that makes five pages at offsets 0, 4, 8, 12 and 16, the
	 * last holding one name and three fillers.
	 */
	protected final void updateSubTitle() {
		if (subTitleBar != null) {
			subTitleBar.removeAllViews();
		}
		String subTitles[] = marketNames;
		if (customSource != null) {
			subTitles = customSource.getNames();
		} else if (mode == MODE_MARKET
				&& (this.blockType == 22
						|| this.blockType == 13
						|| this.blockType == 12
						|| this.blockType == 11
						|| this.blockType == 19
						|| this.blockType == 17)) {
			switch (this.blockType) {
			case 11:
				subTitles = indexNames;
				break;
			case 12:
				subTitles = zxNames;
				break;
			case 17:
				subTitles = openFundNames;
				break;
			case 19:
				subTitles = futuresNames;
				break;
			case 22:
				subTitles = indexNames;
				break;
			default:
				subTitles = new String[] { "" };
				break;
			}
		} else if (mode == MODE_ZL && blockType == 12) {
			subTitles = zxNames;
		} else if (mode == MODE_MARKET
				&& (blockType == 18 || blockType == 16 || blockType == 14 || blockType == 15)) {
			subTitles = plateNames;
		} else if (mode == MODE_ZL
				&& (blockType == 18 || (blockType >= 0 && blockType < 18 || blockType == -14)
						&& subType >= 0)) {
			subTitles = stockPlateNames;
		}
		subTitleBar = (ViewGroup) findView(R.id.cstock_subScrollTitle);
		if (subTitleBar != null
				&& (subTitles == null || subTitles.length <= 1)) {
			subTitleBar.setVisibility(View.GONE);
		} else if (subTitleBar != null) {
			subTitleBar.setVisibility(View.VISIBLE);
			Activity activity = (Activity) getContext();
			ymScrollPageBar pageBar = (ymScrollPageBar) activity
					.getLayoutInflater().inflate(R.layout.title_scrollbar, null);
			int num = pageColumns;
			List pages = new ArrayList<>();
			int total = (subTitles == null ? 0 : subTitles.length);
			int i = 0, nOffset = 0;
			while (i < total) {
				String texts[] = new String[num];
				for (int k = 0; k < num; k++) {
					texts[k] = subTitles[i];
					i++;
					if (i >= total) {
						break;
					}
				}
				CScrollItemPage page = createPage(texts, nOffset);
				if (page != null) {
					pages.add(page);
				}
				nOffset += num;
			}
			pageBar.setData(pages);
			subTitleBar.addView(pageBar);
			// The target starts at the saved page position and becomes the index of the title in
			// subTitles when the loop finds it there.
			int targetPage = pageBarState.getCurrent();
			if (subTitles != null && subTitles.length > 1) {
				for (int j = 0; j < subTitles.length; j++) {
					if (title == subTitles[j]) {
						targetPage = j;
					}
				}
			}
			setPage(targetPage);
			pageBar.setCurrentPage(pageBarState.getEnd());
		}
	}

	@Override
	public final boolean handleBack() {
		if (CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
			CStockManager.instance.currentBlock.dialogShowing = false;
		}
		return false;
	}

	@Override
	public final String getCacheKey() {
		String code = "";
		// For the watchlist with an 11-character phone number, its first three and last four
		// characters separate the cached pages of different users.
		if (blockType == 12 && StockUtil.phoneNumber != null
				&& StockUtil.phoneNumber.length() == 11) {
			code = StockUtil.phoneNumber.substring(0, 3)
					+ StockUtil.phoneNumber.substring(7, 11);
		}

		return super.getCacheKey() + Math.abs(mode) + code + Math.abs(blockType)
				+ (blockType > 0 ? 0 : 1) + Math.abs(sortKey)
				+ (sortKey <= 0 ? 1 : 0) + offset + pageWidth + pageIndex
				+ title;
	}

	/**
	 * Refreshes the view like updateContent, updates the add-to-watchlist button of a current menu
	 * block, then starts DataRequestThread with the given command.
	 */
	public final synchronized void loadAndPost(int command) {
		if (this.getContext() instanceof CStock) {
			if (needRefresh) {
				updateItems(true);
				needRefresh = false;
			} else {
				updateItems(false);
			}
		}
		notifyData(items);
		updatePageText();

		CBlock block = null;
		if (CStockManager.instance != null) {
			block = CStockManager.instance.currentBlock;
		}
		if (block != null && block instanceof CBlockMenu) {
			((CBlockMenu) block).updateAddZxgButton();
		}
		new DataRequestThread(this, command).start();
	}

	/**
	 * Takes the key at index, or 0 when index is out of range; picking the current key again flips
	 * its sign, so 42 becomes -42. Any key change resets offset to the first page and reloads,
	 * except the local grade sort below.
	 */
	public final boolean onSortSelected(int index) {
		short oldSortKey = this.sortKey;
		if (index >= 0 && index < sortKeyCodes.length) {
			this.sortKey = sortKeyCodes[index];
		} else {
			this.sortKey = 0;
		}
		// Key 31 on lists 12 and 13 is sorted locally by grouping rows by their text value in the
		// fixed grade order. Key -31 walks the same order in reverse. Rows whose text is not in
		// that order are placed after them.
		if (needsReload(pendingRevision)
				&& (sortKey == 31 || sortKey == -31)
				&& (blockType == 12 || blockType == 13)) {
			if (oldSortKey != sortKey) {
				offset = 0;
			} else {
				sortKey = (short) -oldSortKey;
				offset = 0;
			}
			// 按评级分组排序
			StockQuote items[] = this.items;
			short sortKey1 = this.sortKey;
			StockQuote sorted[];
			if (items != null) {
				String text1[] = new String[] {
						"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-",
						"D+", "D", "D-", "无" };
				// Rows are grouped by their text so each grade group keeps the rows' original
				// order.
				Map set = new HashMap<>();
				for (int i = 0; i < items.length; i++) {
					StockQuote clause = items[i];
					String queryText = clause.text;
					if (set.containsKey(queryText)) {
						((Vector) set.get(queryText)).add(clause);
					} else {
						Vector queryClause = new Vector<>();
						queryClause.add(clause);
						set.put(queryText, queryClause);
					}
				}
				sorted = new StockQuote[items.length];
				int n = 0;
				if (sortKey1 == 31) {
					for (int i = 0; i < text1.length; i++) {
						if (set.containsKey(text1[i])) {
							Vector group = (Vector) set.get(text1[i]);
							for (int j = 0; j < group.size(); j++) {
								sorted[n] = (StockQuote) group.get(j);
								n++;
							}
						}
					}
				} else if (sortKey1 == -31) {
					for (int i = text1.length - 1; i >= 0; i--) {
						if (set.containsKey(text1[i])) {
							Vector group = (Vector) set.get(text1[i]);
							for (int j = 0; j < group.size(); j++) {
								sorted[n] = (StockQuote) group.get(j);
								n++;
							}
						}
					}
				}
				List grades = Arrays.asList(text1);
				for (int i = 0; i < items.length && n < sorted.length; i++) {
					if (!grades.contains(items[i].text)) {
						sorted[n] = items[i];
						n++;
					}
				}
			} else {
				sorted = null;
			}
			// The reordered rows replace items and are shown and re-requested at once, without
			// resetPaging.
			this.items = sorted;
			loadAndPost(pendingRevision);
		} else if (this.sortTableIndex == 2) {
			if (oldSortKey != sortKey) {
				offset = 0;
				resetPaging();
			} else {
				sortKey = (short) -oldSortKey;
				offset = 0;
				resetPaging();
			}
		} else {
			if (oldSortKey != sortKey) {
				offset = 0;
				resetPaging();
			} else {
				sortKey = (short) -oldSortKey;
				offset = 0;
				resetPaging();
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (event == null) {
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				handled = true;
			} else {
				getStock();
				if (!(CStock.pageManager.currentBlock instanceof CBlockMenu)) {
					if (overlayView != null && overlayView.findViewById(R.id.c_block) != null
							&& ((SWWebViewPage) overlayView.findViewById(R.id.c_block)).webView != null
							&& ((SWWebViewPage) overlayView.findViewById(R.id.c_block)).webView.canGoBack()) {
						((SWWebViewPage) overlayView.findViewById(R.id.c_block)).webView.goBack();
					} else {
						getStock();
						CStock.pageManager.goBack();
					}
					handled = true;
				} else {
					handled = false;
				}
			}
		} else {
			handled = keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
