/*
 * Shows four microblog feeds, one web view per tab of a subtitle bar, inside a flipper block that
 * is always locked. bindPages finds and sets up the web views once, and layoutPages builds the tab
 * bar once and taps its first tab. loadTab loads a tab's address, adding the session key when
 * there is one, and then flips to that page. The back key walks web history first, and the title
 * names the current stock when one is set.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;

//腾讯微博
public class CTencentBlockWeibo extends CBlockEFlipper {

	protected ProgressBar progressBar = null;

	protected CSubTitleBar subTitleBar2 = null;

	/**
	 * Null until bindPages runs, and loadTab uses that null to bind the pages on demand. Slots
	 * whose view is missing stay null and are skipped.
	 */
	protected WebView[] webViews = null;

	protected WebChromeClient chromeClient = null;

	protected WebViewClient webViewClient = null;

	/**
	 * tabTitles and tabUrls are read by the same index, and the ids array in bindPages must not be
	 * longer than tabTitles.
	 */
	protected final String[] tabTitles = new String[] { "解盘", "高手", "赢家理财",
			"机构" };

	/**
	 * Each address already carries a query string, which is why loadTab appends the session with
	 * an ampersand.
	 */
	protected final String[] tabUrls = new String[] {
			"http://ti.3g.qq.com/g/s?aid=h&u=exampleuser1",
			"http://ti.3g.qq.com/g/s?aid=nf3g&clid=104",
			"http://ti.3g.qq.com/g/s?aid=h&u=exampleuser2",
			"http://ti.3g.qq.com/g/s?aid=st&ac=81&tpid=-8302031703309315374&bid=sm%23%E6%9C%BA%E6%9E%84%E8%A7%A3%E7%9B%98%E7%AD%94%E7%96%91%231%230" };

	public CTencentBlockWeibo(Context context) {
		super(context);

		// Fallback title that updateTitle uses when no stock name or code is available.
		titleText = "腾讯微博";
	}

	public CTencentBlockWeibo(Context context, AttributeSet attrs) {
		super(context, attrs);

		titleText = "腾讯微博";
	}

	@Override	
	public final void loadData() {
	}

	/**
	 * Locked: swiping is turned off so horizontal drags go to the web pages instead of flipping
	 * blocks.
	 */
	@Override	
	public final boolean isLocked() {
		return true;
	}

	@Override	
	public final void initView() {
		progressBar = (ProgressBar) findView(R.id.webview_progress);

		super.initView();

		updateTitle();
	}

	@Override	
	public final boolean goHome() {

		return super.goHome();
	}

	@Override	
	protected final void bindPages() {
		if (webViews == null) {
			webViews = new WebView[tabTitles.length];

			int[] ids = new int[] { R.id.weiboweb_show0, R.id.weiboweb_show1,
					R.id.weiboweb_show2, R.id.weiboweb_show3 };

			for (int i = 0; i < ids.length; i++) {
				webViews[i] = (WebView) findView(ids[i]);

				if (webViews[i] != null) {
					webViews[i].getSettings().setJavaScriptEnabled(true);

					webViews[i]
							.setOnLongClickListener(new WeiboLongClickListener(
									this));

					webViews[i].getSettings().setBuiltInZoomControls(true);

					webViews[i].setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

					webViews[i]
							.setWebChromeClient(new WebChromeDelegate(this));

					webViews[i]
							.setWebViewClient(new WeiboWebViewClient(this));

					webViews[i].requestFocus();
				}
			}
		}
	}

	@Override	
	protected final void layoutPages() {
		TextView tv = null;

		// The bar is built only on the first call; tv stays null on later calls, so only the first
		// layout taps a tab.
		if (subTitleBar2 == null) {
			subTitleBar2 = (CSubTitleBar) findView(R.id.weibo_subtitle);

			if (subTitleBar2 != null) {
				subTitleBar2.removeAllViews();

				for (int i = 0; i < tabTitles.length; i++) {
					TextView tv1 = createTitleView(tabTitles[i], 3, 3, R.attr.subtitle_style_oneCBlockPager_field);

					if (i == 0)
						tv = tv1;

					tv1.setOnClickListener(new WeiboClickListener(this,
							i));

					subTitleBar2.addItem(tv1);
				}

				subTitleBar2.setPageSize(5);

				subTitleBar2.layoutItems();
			}
		}

		// Tapping tab 0 runs its WeiboClickListener just as a user tap would.
		if (tv != null)
			tv.performClick();
	}

	protected final void loadTab(int index) {
		if (webViews == null) {
			initFlipperView();
			bindPages();
		}

		// Example: with sessionKey abc, tab 1 loads tabUrls[1] followed by &sid=abc, while a null
		// or empty key loads the bare address.
		String sid = StockUtil.sessionKey;

		// 有会话号时附加到地址后
		if (sid != null && sid.length() > 0) {
			// index must lie within webViews; if that slot is null, nothing loads and the page is
			// not selected.
			if (webViews[index] != null) {
				webViews[index].loadUrl(tabUrls[index] + "&sid=" + sid);

				selectPage(index);
			}
		} else {
			if (webViews[index] != null) {
				webViews[index].loadUrl(tabUrls[index]);

				selectPage(index);
			}
		}
	}

	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WebView webView = (WebView) getCurrentView2();

		boolean bRet = true;

		// The current view must be a WebView. Back returns true after stepping back in its
		// history, and other keys, or back with no history, go to the base block.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	@Override	
	public final void updateTitle() {
		if (goodsInfo == null)
			return;

		// The cell is given the stock code as its value, and its text becomes the part after the
		// dash.
		QuoteCell qc = new QuoteCell(paint);

		qc.digits = 0;
		qc.market = goodsInfo.code;
		qc.threshold = goodsInfo.lastClose;
		qc.type = -2;
		qc.value = goodsInfo.code;

		// Example: name X with code 600000 gives X, a dash and then the cell text. A missing name
		// or a code of 0 or less keeps titleText.
		if (goodsInfo.stockName == null || goodsInfo.code <= 0
				|| goodsInfo.stockName.length() <= 0) {
			setTitleText(titleText);
		} else {
			setTitleText(goodsInfo.stockName + "-" + qc.getText());
		}
	}

}
