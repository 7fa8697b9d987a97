/*
 * Shows one news article in a WebView and lets the user step back and forth through the article
 * list cached in StockUtil.cacheMap under the channel's name. onRefresh posts the template loader,
 * inflates the layout and builds the title row with left and right arrow views. loadData or
 * refreshContent then queue a cached request whose callbacks show or dismiss progress and, on
 * success, fill the template with the escaped title, date and body. setStock and setNews must be
 * called first: loading and both navigation methods return early when news is null.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Channel;
import cn.galvizo.model.NewsParser;
import cn.galvizo.cache.FileCache;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;

import java.util.TreeMap;
import java.util.Vector;

public class CBlockInfoTextZXG extends CBlock {
	protected String subtitle = null;
	protected String content = null;

	protected TextView dateView = null;
	protected TextView sourceView = null;
	protected TextView infoTextView = null;
	protected int pageIndex = 0;

	/**
	 * 左侧的标题
	 */
	protected TextView leftTitleView = null;
	/**
	 * 右侧的标题
	 */
	protected TextView rightTitleView = null;
	

	// 当前资讯
	CategoryItem news;

	/**
	 * Channel whose name keys the cached news map used for navigation and is shown as the title
	 * once an article is set.
	 */
	Channel stock;

	/**
	 * WebView对象
	 */
	private WebView webView;

	/**
	 * 加载内容显示进度条
	 */
	protected ProgressBar progressBar = null;

	/**
	 * Html中对进度的处理
	 */
	protected WebChromeClient chromeClient = null;

	/**
	 * Html中对页面载入的处理
	 */
	protected WebViewClient viewClient = null;
	/**
	 * Template whose ymTitle, ymTime and ymContent markers are replaced in onStringRequestSuccess;
	 * onRefresh posts the runnable that loads it.
	 */
	String htmlTemplate = "";

	public CBlockInfoTextZXG(Context context) {
		super(context);
	}

	public CBlockInfoTextZXG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 切换到上一条资讯，到达开头时回到最后一条
	 */
	void showPreviousNews() {
		if (news == null)
			return;

		TreeMap newsMap = (TreeMap) StockUtil.cacheMap.get(stock.getName());
		if (newsMap == null)
			return;

		// Items are matched by identity, so news must be the very object held in this vector; if
		// it is not found, index stays -1.
		Vector titles = (Vector) newsMap.get("title");
		int index = -1;
		for (int i = 0; i < titles.size(); i++) {
			if (titles.get(i) == news) {
				index = i;
				break;
			}
		}
		// Wraps backwards: with 5 titles and news at 0, index becomes 4; a missing news (-1) also
		// lands on the last item.
		if (index - 1 < 0)
			index = titles.size() - 1;
		else
			index--;
		news = (CategoryItem) titles.get(index);
		refreshContent();
		// Only the previous direction calls refreshViews after refreshContent; showNextNews relies on
		// refreshContent alone.
		refreshViews();
	}

	/**
	 * 加载详细内容
	 * 
	 * @param news
	 */
	private void loadNews(CategoryItem news) {
		if (news == null)
			return;

		// The article path is appended to the query as is, and the response arrives through the
		// named callbacks below.
		CacheKeyedRequest req = new CacheKeyedRequest();
		req.setUrl(StockUtil.newsApiUrl + "?_c=news&_a=getNewsByUrl&q="
				+ news.getPath() + "&fmt=json");
		req.disableTimestamp();
		req.setSuccessCallback(this, "onStringRequestSuccess");
		// Responses are cached in an "info" file cache; only a CStock context passes its
		// SD-card-mounted state.
		FileCache listener;
		if (this.getContext() instanceof CStock)
			listener = new FileCache(this.getContext(), "info",
					CStock.isSdCardMounted());
		else
			listener = new FileCache(this.getContext(), "info");

		req.setListener(listener);
		req.setFlags(252);
		req.setSuccessCallback(this, "onStringRequestSuccess");
		req.setStartCallback(this, "onStringRequestStart");
		req.setErrorCallback(this, "onStringRequestError");
		RequestQueue.getInstance().enqueue(req);
	}

	/**
	 * 切换到下一条资讯，到达末尾时回到第一条
	 */
	void showNextNews() {
		if (news == null || stock == null)
			return;

		TreeMap newsMap = (TreeMap) StockUtil.cacheMap.get(stock.getName());
		if (newsMap == null)
			return;

		Vector titles = (Vector) newsMap.get("title");
		int index = -1;
		for (int i = 0; i < titles.size(); i++) {
			if (titles.get(i) == news) {
				index = i;
				break;
			}
		}
		// Wraps forwards: with 5 titles and news at 4, 5 <= 4 fails and item 0 is chosen; a
		// missing news (-1) also gives item 0.
		news = (CategoryItem) titles.get(index + 1 <= titles.size() - 1 ? index + 1 : 0);
		refreshContent();
	}

	@Override
	public final void initView() {
		super.initView();
		// Rebuilds the layout without building data; the article itself is fetched later by
		// loadData or refreshContent.
		onRefresh(false);
	}

	public final void setStock(Channel stock) {
		this.stock = stock;
	}

	/**
	 * 设置资讯
	 */
	public final void setNews(CategoryItem news) {
		this.news = news;
	}

	/** 标题栏的分享：所看资讯的标题 */
	@Override
	public void openShare() {
		// Falls back to the block title when no article is set.
		share(news != null ? news.getTitle() : titleText);
	}

	/**
	 * 设置小标题。
	 */
	@Override
	public final void setTitleText(String subTitle) {
		// The main title always shows defaultTitle, whatever is passed in; only the subtitle uses
		// the argument, and only when it is non-null.
		if ((defaultTitleView != null) && (defaultTitle != null)) {
			defaultTitleView.setTextColor(StockUtil.textColor);
			defaultTitleView.setText(defaultTitle);
		}

		if ((subtitleView != null) && (subTitle != null))
			subtitleView.setText(subTitle);

	}

	@Override
	public final void onRefresh(boolean buildData) {
		// Posting to a Handler defers template loading until after this method has rebuilt the
		// views.
		Handler mHandler=new Handler();
		TemplateLoaderRunnable loadRunnable=new TemplateLoaderRunnable(this);
		mHandler.post(loadRunnable);
		
		// Clearing first keeps repeated refreshes from stacking copies of the layout.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.cstock_info_zxg, this);

		webView = (WebView) findViewById(R.id.infoZXGContent);

		// 设置WebView是否支持脚本执行
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView
					.setOnLongClickListener(new ConsumeLongClickListener(this));
			webView.getSettings().setCacheMode(StockUtil.webCacheMode);
		}

		int textSize = StockUtil.textSize;
		// The title is 19 in portrait and 17 in any other orientation.
		int titleSize = (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) ? 19
				: 17;
		// 二，三行信息面板的字体大小
		int textSize1 = StockUtil.textSize;
		int textSize2 = StockUtil.textSize;
		
		LinearLayout titleLayout = (LinearLayout) findView(R.id.title_content);
		View view1 = null;
		view1 = CStock.instance.getLayoutInflater().inflate(
				R.layout.title_left, null);
		// The left view goes in at index 0, before any existing children, and the right view is
		// appended; equal 1.5 weights give them equal width.
		titleLayout.addView(view1, 0);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.weight = 1.5f;//左边
		view1.setLayoutParams(layoutParams1);
		leftTitleView = (TextView) view1.findViewById(R.id.title_left);
		leftTitleView.setTextSize(textSize1);
		View view2 = CStock.instance.getLayoutInflater().inflate(
				R.layout.title_right, null);
		titleLayout.addView(view2);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.weight = 1.5f;//右边
		view2.setLayoutParams(layoutParams2);
		rightTitleView = (TextView) view2.findViewById(R.id.title_right);
		rightTitleView.setTextSize(textSize2);

		// 设置标题行的信息
		if (leftTitleView != null) {
			leftTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.left_move), null);
			 leftTitleView.setOnClickListener(new InfoTextZxgClickListener(this));
		}

		if (rightTitleView != null) {
			rightTitleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.right_move), null, null, null);
			 rightTitleView.setOnClickListener(new InfoTextZxgRefreshClickListener(this));
		}

		LinearLayout titleTextLayout = (LinearLayout) findView(R.id.title_textcontent);
		titleTextView = (TextView) titleTextLayout.findViewById(R.id.title_text);// 标题
		if (titleTextView != null) {
			titleTextView.setTextSize(titleSize);
			titleTextView.setGravity(Gravity.CENTER);
			// With an article set, the title shows the channel name, or keeps its old text if
			// stock is null; without one it shows titleText.
			if (news != null) {

				if (stock != null){
					titleTextView.setText(stock.getName());
				}
			} else
				titleTextView.setText(titleText);
		}
	}

	@Override
	public final void updateTitle() {
		setTitleText(defaultTitle);
	}

	@Override
	public final void loadData() {
		// 重新获取最新的资讯内容
		if (news != null)
			loadNews(news);
	}

	/**
	 * Same as loadData: each call queues a fresh request for the current article.
	 */
	@Override
	public final void refreshContent() {
		if (news != null)
			loadNews(news);
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		boolean hr = false;
		// Succeeds only for the same block type and when the base copy succeeds; news and stock
		// are then shared by reference with the source block.
		if ((block instanceof CBlockInfoTextZXG) && (super.copyFrom(block))) {
			CBlockInfoTextZXG ti = (CBlockInfoTextZXG) block;
			titleText = ti.titleText;
			this.news = ti.news;
			this.stock = ti.stock;
			hr = true;
		}
		return hr;
	}

	/**
	 * Fixed main title that setTitleText and updateTitle always show.
	 */
	private String defaultTitle = "自选";
	protected TextView defaultTitleView = null;	// 标题栏主标题
	protected TextView subtitleView = null;		// 标题栏副标题

	public void onStringRequestError(CacheKeyedRequest pRQ) {
		dismissProgress();
		Toast.makeText(getContext(), "请稍候重试", Toast.LENGTH_SHORT).show();
	}

	public void onStringRequestStart(CacheKeyedRequest p) {
		showProgress(this);
	}

	@Override
	public void onStringRequestSuccess(CacheKeyedRequest p) {
		// Any failure while rendering, including a null news when the response arrives, shows
		// the retry message and the page stays as it was.
		try {
			dismissProgress();

			// A null result only hides the progress bar and leaves the page unchanged.
			String html = (String) p.getResult();
			if (html != null) {
				NewsParser np = NewsParser.getInstance();
				html = np.parseContent(html);
				// Parsed content is reduced to plain text, then re-encoded so it displays
				// literally: "<p>a&amp;b</p>" becomes "a&b", then "a&amp;b".
				html = Html.fromHtml(html).toString();

				String result = htmlTemplate.replace("ymTitle", TextUtils.htmlEncode(news.getTitle()));
				result = result.replace("ymTime", TextUtils.htmlEncode(news.getDate()));
				result = result.replace("ymContent", TextUtils.htmlEncode(html));
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				
				// 对loadData中的特殊字符进行转义
		        result = result.replaceAll("%", "%25").replaceAll("#", "%23").replaceAll("\\\\", "%5c")
				.replaceAll("\\?", "%3f");
		        
			    webView.loadData(result,"text/html", "utf-8");
				

			}

		} catch (Exception e) {
			onStringRequestError(p);
		}
	}

}
