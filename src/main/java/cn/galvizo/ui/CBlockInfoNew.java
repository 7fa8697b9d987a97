/*
 * Shows a six-tab news screen with fixed labels. initView does four things: it builds tab 2's
 * query URL once from StockUtil.selectedStocks, lays out the tab bar, sets the title and sets up
 * tab 5's web view. That web view gets JavaScript, zoom, a long-click listener and its client
 * callbacks. showPage reloads tab 5's URL every time that tab is shown, then selects the page.
 * Back walks the current web view's history before falling through to the base.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.Choice;

import java.util.Vector;

public class CBlockInfoNew extends CBlockEFlipper {
	protected final String[] tabNames = {
		"要闻", "名家", "自选", "微博", "研究", "培训"
	};

	/**
	 * Resource ids per tab, set by the static block below; tabs with no web view keep 0.
	 */
	private static int idWebs[] = {0, 0, 0, 0, 0, 0};
	private static int idWebProgress[] = { 0, 0, 0, 0, 0, 0 };
	private static int idPager = 0, idList = 0;
	static {
		// 只有第2和第5页是网页
		idWebs[2] = R.id.info_wb2;
		idWebs[5] = R.id.info_wb5;
		idWebProgress[2] = R.id.info_wbp2;
		idWebProgress[5] = R.id.info_wbp5;
		idPager = R.id.info_VP;
		idList = R.id.info_LV;
	}
	/**
	 * Per-tab views found in initView; only index 5 is assigned there.
	 */
	private WebView webviews[] = { null, null, null, null, null, null };
	private ProgressBar progressbars[] = { null, null, null, null, null, null };
	public ProgressBar progressBar;

	/**
	 * Appended after the stock codes in buildStockUrl.
	 */
	private String urlSuffix = "&modid=1&n=100";
	/**
	 * Per-tab base URLs: tab 2 gets stock codes appended in initView, and tab 5 is loaded by
	 * showPage.
	 */
	private String urls[] = {"","","http://news.gtimg.cn/index.php?q=","","","http://wap2.stockinfo.example/nbs_android/nbs1_0.htm"};
	/**
	 * Once set, buildStockUrl returns the URL unchanged, so later initView calls append nothing
	 * more.
	 */
	private boolean stockListLoaded = false;

	// 把自选股代码拼到新闻查询地址后面，只拼一次
	private String buildStockUrl(int iTabIndex, String sOldUrl) {
		StringBuilder s = new StringBuilder(sOldUrl);
		if(iTabIndex == 2){

			Vector<Choice> chs = StockUtil.selectedStocks;
			if(!stockListLoaded && (chs != null) && (chs.size() > 0))
			{
				stockListLoaded = true;
				int iSize = chs.size();
				for(int i=0; i<iSize; i++){
					Choice ch = chs.get(i);
					String sCode = "";
					if(ch != null){
						QuoteCell q2 = new QuoteCell(null);
						q2.market = ch.id;
						q2.value = ch.id;
						q2.type = -2;
						String sStockCode = q2.getText();
						switch(ch.id / 1000000){
						case 0:
							sCode = "sh" + sStockCode;
							break;
						case 1:
							sCode = "sz" + sStockCode;
							break;
						case 3:
							sCode = "hk" + StockUtil.padLeft(ch.id % 10000, 5);
							break;
						case 5:
							sCode = "hk" + StockUtil.padLeft(ch.id % 10000, 5);
							break;
						}
					}
					s.append(sCode);
				}
				s.append(this.urlSuffix);
			}
		}
		return s.toString();
	}

	public CBlockInfoNew(Context context) {
		super(context);

		this.titleText = "资讯"; //默认标题
	}

	public CBlockInfoNew(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.titleText = "资讯"; //默认标题
	}

	@Override
	public final void updateTitle() {
		if(goodsInfo == null) return;

		QuoteCell sq = new QuoteCell(null);
		sq.digits = 0;
		sq.market = goodsInfo.code;
		sq.threshold = goodsInfo.lastClose;
		sq.type = -2;
		sq.value = goodsInfo.code;

		String sname = sq.getText();
		if(goodsInfo.isWarrantCode()) sname = goodsInfo.stockSymbol;

		boolean bStock = ((goodsInfo.stockName != null && goodsInfo.stockName.length() > 0)
				|| (goodsInfo.stockSymbol != null && goodsInfo.stockSymbol.length() > 0));
		if(goodsInfo.stockName != null && goodsInfo.code > 0 && bStock)
			setTitle(new StringBuilder(String.valueOf(goodsInfo.stockName)).append("-").append(sname).toString());
		else
			setTitle(this.titleText);
	}

	@Override
	public final void initView() {


		// This runs first so urls[2] already holds the stock codes before any page uses it.
		this.urls[2] = this.buildStockUrl(2,this.urls[2]);
		super.initView();
		layoutPages();

		updateTitle();
		// Only index 5 is set up here; it keeps the view, its listeners and clients, and the
		// info_wbp5 progress bar.
		for(int i = 0; i < idWebs.length; ++i) {
			if(i == 5) {
				webviews[i] = (WebView)findViewById(idWebs[i]);
				if(webviews[i] != null) {
					webviews[i].getSettings().setJavaScriptEnabled(true);
					webviews[i].setOnLongClickListener(new BlockInfoNewLongClickListener(this));
					webviews[i].getSettings().setBuiltInZoomControls(true);
					webviews[i].setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					webviews[i].setWebChromeClient(new BlockInfoNewChromeClient(this));
					webviews[i].setWebViewClient(new BlockInfoNewWebViewClient(this));
					webviews[i].requestFocus();
					progressBar = (ProgressBar)findViewById(R.id.info_wbp5);
				}
			}
		}
	}

	/**
	 * bReset is not used. For tab 5 the URL is reloaded on every show, and nothing is selected if
	 * its web view was not found.
	 */
	@Override
	public final void showPage(int index, boolean bReset) {
		if (this.webviews == null)
			hideGrid();
		if(index == 5){
			if (this.webviews[index] == null)
				return;
			this.webviews[index].loadUrl(this.urls[index]);
		}

		super.selectPage(index);

	}

	/**
	 * Accepts only a CBlockInfo source, and resets the title to the default after the base copy.
	 */
	@Override
	public final boolean copyFrom(CBlock cb) {
		if(!(cb instanceof CBlockInfo)) return false;
		if(!super.copyFrom(cb)) return false;
		this.titleText = "资讯";
		return true;
	}

	/**
	 * Rebuilds the six tab buttons from tabNames, each listener getting its tab index, then hides
	 * the c_scroll strip if it is present.
	 */
	@Override
	protected final void layoutPages() {
		if(this.subTitleBar == null) this.subTitleBar = (CSubTitleBar)this.findView(R.id.e_infobtnsubtitle);
		if(this.subTitleBar == null) return;

		this.subTitleBar.clearItems();
		this.subTitleBar.setPageSize(6);

		for(int i=0;i<this.tabNames.length;i++)
		{
			String sText = this.tabNames[i];
			int textColor = StockUtil.textColor;
			int backColor = StockUtil.backgroundColor;
			TextView tv = createTitleButton(sText, 1,
				7, 1, 7,
					R.attr.subtitle_style_oneCBlockPager_field);

			tv.setOnClickListener(new BlockInfoNewClickListener(this, i));

			this.subTitleBar.addItem(tv);
		}

		this.subTitleBar.layoutItems();
		View view = findViewById(R.id.c_scroll);
		if(view != null) view.setVisibility(View.GONE);
	}

	@Override
	protected final void bindPages() {
	}

	/** 隐藏动态菜单 */
	private void hideGrid() {
		if (gridView != null) {
			gridView.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void updateIndicator(int index) {
		super.updateIndicator(index);
	}

	@Override
	public final void selectPage(int index) {
		super.selectPage(index);
	}

	/**
	 * Non-web pages, keys other than back, and back with no history all go to the base.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(!(this.getCurrentView2() instanceof WebView)){
			return super.onKeyDown(keyCode, event);
		}
		WebView webview = (WebView)this.getCurrentView2();
		if(webview.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)){
			webview.goBack();
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
