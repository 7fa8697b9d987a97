/*
 * Shows F10 company, fund, warrant or bond information for one security as a grid of topic tabs
 * above a scrolling text area. selectTab picks a topic set by tab index, sets the default typeCode
 * and calls populateGrid to build the tab items. loadData turns typeCode and the padded security
 * code into a request URL and queues it. The success callback parses the JSON reply into infoText,
 * and onRefreshData renders it into contentLayout. typeCode must be set, by selectTab or copyFrom,
 * before loadData does anything, and getCacheKey appends it so each topic is cached on its own.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.model.StockQuote;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个股F10资讯
 */
public class CBlockGoodsInfoNew extends CBlockGoods {
	/**
	 * Lines up index by index with titles: both hold 31 entries, and the last is 0 here and an
	 * empty string there.
	 */
	protected static short[] itemIds = { 601, 602, 603, 604, 605, 606, 607,
			608, 609, 611, 612, 613, 614, 615, 616, 617, 618, 619, 620, 621,
			622, 623, 624, 625, 626, 627, 628, 629, 630, 631, 0 };
	protected static int paddingLeft = 15;
	protected static String[] titles = { "公司概况", "财务指标", "主营构成", "主要股东",
			"股东人数", "股本结构", "分红扩股", "投资评级", "公告提示", "基金概况", "基金大事", "基金净值",
			"申购赎回", "资产配置", "行业组合", "股票组合", "份额结构", "基金财务", "基金分红", "权证概况",
			"操盘精要", "行权提示", "持有人", "权证公告", "债券概况", "债券大事", "付息情况", "债券财务",
			"动态评论", "债券回购", "" };

	/**
	 * Tab group chosen in selectTab; only 0 to 5 change the grid or typeCode.
	 */
	protected int tabIndex;
	/**
	 * Topic code sent as the lmdm parameter and appended to the cache key; while it is null,
	 * loadData returns at once.
	 */
	protected String typeCode;
	protected byte state = -1;
	private NoticeEntry[] blocks = null;
	protected HashMap itemMap = new HashMap();
	protected GridView gridView3 = null;
	protected ArrayList gridItems = new ArrayList();
	protected ScrollView scrollView = null;
	protected LinearLayout contentLayout = null;
	protected int subType = 0;
	private String infoText;
	boolean fromCache = false;
	/**
	 * Fields are initialized in order, so this starts as null; loadData and copyFrom assign it
	 * later.
	 */
	private String lastType = typeCode;

	public CBlockGoodsInfoNew(Context context) {
		super(context);

		this.initViews();
		this.setCache(MemoryCache.getInstance());
	}

	public CBlockGoodsInfoNew(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initViews();
		this.setCache(MemoryCache.getInstance());
	}

	/**
	 * 填充GridView的标签项
	 */
	private void populateGrid(GridView gridView, String names[],
			String types[]) {
		// Without the grid or its item list there is nothing to fill.
		if (gridView == null || gridItems == null) {
			return;
		}
		// Five columns by default; portrait screens wider than 240 pixels use four.
		int numColumns = 5;
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT
				&& StockUtil.getScreenWidth() > 240) {
			numColumns = 4;
		}
		gridView.setNumColumns(numColumns);
		gridItems.clear();

		int len = names.length;
		for (int i = 0; i < len; i++) {
			HashMap item = new HashMap();
			item.put("item_name", names[i]);
			// Each listener gets the whole types array plus its own index, so a click can pick its
			// topic code from the array.
			item.put("item_listener", new GoodsInfoNewTabClickListener(this,
					types, i));
			gridItems.add(item);
		}

		ListAdapter adapter = new GoodsInfoNewTabAdapter(this, getContext());
		gridView.setAdapter(adapter);
	}

	/**
	 * Called from both constructors; the null checks reuse existing views, but both addView calls
	 * run on every call.
	 */
	protected void initViews() {
		this.setOrientation(VERTICAL);

		// grid
		if (gridView3 == null) {
			gridView3 = new GridView(getContext());
		}
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		params.bottomMargin = 10;
		gridView3.setLayoutParams(params);
		// Negative spacing lets neighbouring tab cells overlap by one pixel instead of leaving a
		// gap.
		gridView3.setHorizontalSpacing(-1);
		gridView3.setVerticalSpacing(-1);

		// scrollView
		if (scrollView == null) {
			scrollView = new ScrollView(getContext());
			LayoutParams p_sv = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scrollView.setLayoutParams(p_sv);
			scrollView.setPadding(paddingLeft, 0, 0, 0);
		}

		if (contentLayout == null) {
			contentLayout = new LinearLayout(getContext());
			LayoutParams p_tv = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			contentLayout.setLayoutParams(p_tv);
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			if (scrollView != null) {
				// contentLayout is the scroll view's only child; onRefreshData swaps its contents.
				scrollView.addView(contentLayout);
			}
		}

		this.addView(gridView3);
		this.addView(scrollView);
	}

	@Override
	public final void initView() {
		super.initView();

		scrollText = (CScrollTextView) this.findView(R.id.c_scroll);
		if (scrollText != null) {
			scrollText.setText(getScrollText());
			scrollText.setTextSize(StockUtil.textSize);
			scrollText.measure(((Activity) getContext()).getWindowManager());
			scrollText.start();
			scrollText.setFocusable(false);
			// Clicking the scrolling ticker opens the info text through a separate listener.
			scrollText.setOnClickListener(new OpenInfoTextClickListener(this));
		}
	}

	@Override
	public final void loadData() {
		if (typeCode == null)
			return;
		// Records which topic this load is for; copyFrom carries it over to the copy.
		lastType = typeCode;
		titleText = "个股F10";
		updateTitle();

		String sc = "";
		CacheKeyedRequest request = new CacheKeyedRequest();

		CBlockPager view = null;
		// off the screen (a page the pager has let go) its root holds no pager
		if (getRootView() != null && getRootView().findViewById(R.id.pager) != null) {
			view = (CBlockPager) getRootView().findViewById(R.id.pager).getParent();
		}
		if (view != null) {
			String pagerName = view.goodsInfo.stockName;
		}

		// sc is empty, so code is just goodsInfo.code as text.
		String code = new StringBuilder(String.valueOf(sc)).append(
				this.goodsInfo.code).toString();

		// 股票代码补齐为6位
		if (!code.equals("")) {
			// Pads to six characters: for example "123" becomes "000123", and a seven-character
			// "1600000" loses its first character to become "600000". Longer codes stay as they
			// are.
			int s_length = code.length();
			if (s_length > 0) {
				switch (s_length) {
				case 1:
					code = "00000" + code;
					break;
				case 2:
					code = "0000" + code;
					break;
				case 3:
					code = "000" + code;
					break;
				case 4:
					code = "00" + code;
					break;
				case 5:
					code = "0" + code;
					break;
				case 6:
					break;
				case 7:
					code = code.substring(1);
					break;
				default:
					break;
				}
			}
		}

		// Option codes send only lmdm and gpdm; other codes also send the stock name, URL-encoded,
		// as gpmc.
		request.setUrl(StockQuote.isOptionCode(this.goodsInfo.code) ? (String
				.valueOf(StockUtil.baseUrl)
				+ "/hy2/sjf10.aspx?lmdm="
				+ typeCode
				+ "&gpdm="
				+ code).toString()
				: (String.valueOf(StockUtil.baseUrl) + "/hy2/sjf10.aspx?lmdm="
						+ typeCode + "&gpdm=" + code + "&gpmc="
						+ URLEncoder.encode(this.goodsInfo.stockName)).toString());
		// Callbacks are bound by method name, so renaming either handler or making it non-public
		// would break the request's callbacks.
		request.setSuccessCallback(this, "onF10DataRequestSuccess");
		request.setErrorCallback(this, "onF10DataRequestError");
		RequestQueue.getInstance().enqueue(request);
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		// The casts below need CBlockGoodsInfoNew, so only that type is accepted.
		if (!(block instanceof CBlockGoodsInfoNew))
			return false;
		if (!super.copyFrom(block)) {
			return false;
		}

		// Runs first so the grid is rebuilt and a default typeCode set; the lines below then
		// overwrite typeCode with the source's value.
		this.selectTab(((CBlockGoodsInfoNew) block).tabIndex);

		this.typeCode = ((CBlockGoodsInfoNew) block).typeCode;
		this.subType = ((CBlockGoodsInfoNew) block).subType;
		this.lastType = ((CBlockGoodsInfoNew) block).lastType;

		// Marks the data as stale and flags any running load thread as finished before starting a
		// new load for the copied topic.
		this.hasData = false;
		if (this.loadThread != null) {
			this.loadThread.finished = true;
		}
		this.loadData();

		return true;
	}

	public final void hideGrid() {
		if (gridView3 != null) {
			gridView3.setVisibility(View.GONE);
		}
	}

	public final void showRadarTab() {
		String[] names = new String[] { "信息雷达" };
		String[] types = new String[] { "XXLD" };
		populateGrid(gridView3, names, types);
	}

	/**
	 * F10资讯 使用TextView显示
	 */
	@Override
	public final void onRefreshData() {
		// A null infoText, such as after a parse failure, just clears the old content.
		if (this.infoText != null) {
			// 移除旧视图
			contentLayout.removeAllViews();
			String msg = new String(this.infoText);

			TextView infoItem = null;
			if (infoItem == null) {
				infoItem = new TextView(getContext());
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = 5;
				infoItem.setLayoutParams(layoutParams);
				infoItem.setTextSize(StockUtil.textSize);
				infoItem.setTextColor(StockUtil.textColor);
			}
			infoItem.setText(Html.fromHtml(msg));
			infoItem.setText(msg);
			infoItem.setOnClickListener(new GoodsInfoNewNoopClickListener(this));
			contentLayout.addView(infoItem);
		} else {
			// 移除旧视图
			contentLayout.removeAllViews();
		}
	}

	@Override
	public final String getCacheKey() {
		// Because typeCode is appended, each topic of the same security gets a separate cache
		// entry.
		return new StringBuilder(String.valueOf(super.getCacheKey())).append(
				this.typeCode).toString();
	}

	/**
	 * 选择标签
	 */
	protected final boolean selectTab(int index) {
		// Tab 0 is stocks, 1 funds, 2 warrants, 3 bonds, 4 the radar, 5 notices. Any other index
		// only stores tabIndex. A positive subType keeps the current typeCode instead of the tab's
		// default. The method always returns true.
		tabIndex = index;

		if (this.tabIndex == 4) {// 信息雷达
			if (this.subType <= 0) {
				this.typeCode = "XXLD";
			}
			this.showRadarTab();

		} else if (this.tabIndex == 0) {// 个股概况
			if (this.subType <= 0) {
				this.typeCode = "GSGK";
			}
			String[] names = null;
			String[] types = null;
			// 高分辨率显示更多内容
			if (StockUtil.getScreenWidth() > 240) {
				names = new String[] { "公司概况", "财务指标", "主营构成", "主要股东",
						"股东人数", "股本结构", "分红扩股", "投资评级", "公告提示" };
				types = new String[] { "GSGK", "CWZB", "ZYGC", "ZYGD", "GDRS",
						"GBJG", "FHKG", "GATJ", "GGTS" };
			} else {
				names = new String[] { "概况", "财务", "主营", "股东", "人数", "股本",
						"分红", "评级", "提示" };
				types = new String[] { "GSGK", "CWZB", "ZYGC", "ZYGD", "GDRS",
						"GBJG", "FHKG", "GATJ", "GGTS" };
			}
			populateGrid(gridView3, names, types);

		} else if (this.tabIndex == 1) {// 基金概况
			if (this.subType <= 0) {
				this.typeCode = "JJGK";
			}
			String[] names = new String[] { "基金概况", "基金大事", "基金净值", "申购赎回",
					"资产配置", "行业组合", "股票组合", "份额结构", "基金财务", "基金分红" };
			String[] types = new String[] { "JJGK", "JJDS", "JJJZ", "SGSH",
					"ZCPZ", "HYZH", "GPZH", "FEJG", "JJCW", "JJFH" };
			populateGrid(gridView3, names, types);

		} else if (this.tabIndex == 2) {// 权证概况
			if (this.subType <= 0) {
				this.typeCode = "QZGK";
			}
			String[] names = new String[] { "权证概况", "操盘精要", "行权提示", "持有人",
					"权证公告" };
			String[] types = new String[] { "QZGK", "CPJY", "XQTS", "CYR",
					"QZGG" };
			populateGrid(gridView3, names, types);

		} else if (this.tabIndex == 3) {// 债券概况
			if (this.subType <= 0) {
				this.typeCode = "ZQGK";
			}
			String[] names = new String[] { "债券概况", "债券大事", "付息情况", "债券财务",
					"动态评论", "债券回购" };
			String[] types = new String[] { "ZQGK", "ZQDSJ", "ZQSJFXQK",
					"ZQCWZK", "ZQDTYDP", "GZXQZSBL" };
			populateGrid(gridView3, names, types);
		} else if (this.tabIndex == 5) {// 公告提醒
			if (this.subType <= 0) {
				this.typeCode = "GGTS";
			}
			String[] names = new String[] { "公告提示" };
			String[] types = new String[] { "GGTS" };
			populateGrid(gridView3, names, types);
		}
		return true;
	}

	public void onF10DataRequestError(final CacheKeyedRequest req0) {
		// Only shows a toast; infoText and the view are left unchanged.
		Toast.makeText(getContext(), "信息请求失败。", Toast.LENGTH_SHORT).show();
	}

	public void onF10DataRequestSuccess(final CacheKeyedRequest req0) {
		// An empty or missing reply shows a toast and skips the refresh, so the old content stays.
		if (req0 == null || req0.getResult() == null
				|| ((String) req0.getResult()).length() == 0) {
			Toast.makeText(getContext(), "服务器无信息。", Toast.LENGTH_SHORT).show();
		} else {
			try {
				String renshi = "";

				String info = (String) req0.getResult();
				// The reply is a JSON array whose first element is a string holding a JSON object.
				JSONArray jsonArray = new JSONArray(info);
				String context = "";
				String date = "";
				if (jsonArray.length() > 0) {
					context = jsonArray.getString(0);
				}

				// 处理换行情况
				if (context.contains("\\r\\n")) {
					context = context.replace("\\r\\n", "\n");
				} else if (context.contains("\r\n")) {
					context = context.replace("\r\n", "\n");
				} else {
					context = context.replace("<br\\/>", "\n");
				}
				JSONObject jsonObject = null;
				// An empty first element leaves jsonObject null, so nr and date both fall back to
				// "" and infoText becomes just "\n".
				if (!context.equals("")) {
					jsonObject = new JSONObject(context);
				}
				if (jsonObject != null && jsonObject.has("nr")) {
					context = jsonObject.getString("nr");
				} else {
					context = renshi;
				}
				if (jsonObject != null && jsonObject.has("date")) {
					date = jsonObject.getString("date");
				} else {
					date = "";
				}
				// For example, nr "abc" and date "d" give "abc\nd".
				this.infoText = context + "\n" + date;

			} catch (Exception e) {
				e.printStackTrace();
				this.infoText = null;
				Toast.makeText(getContext(), "信息请求失败。", Toast.LENGTH_SHORT).show();
			}
			// Runs after both a good parse and a failed one.
			onRefreshData();
		}
	}
}
