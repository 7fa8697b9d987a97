/*
 * Shows the detail of one news item in a WebView under a title bar with left and right move
 * entries. onRefresh rebuilds the layout: it posts a LoadTemplateTask, inflates the info layout,
 * sets up the WebView and builds the title row. loadData and refreshContent send a cached request
 * for currentInfo's detail. On success the body is extracted, reduced to escaped plain text, put
 * with the title and date into htmlTemplate, and loaded into the WebView. currentInfo must be set
 * through setCurrentInfo or copyFrom before loading, and shiftIndex also needs infoList set.
 */
package com.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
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
import cn.galvizo.model.NewsItem;
import cn.galvizo.model.NewsParser;
import cn.galvizo.cache.FileCache;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.ui.CBlock;

import java.util.List;

public class SWInfoText extends SWGuiBase {
	 protected String primaryText = null;
	 protected String secondaryText = null;
	 protected TextView headerView = null;
	 protected TextView footerView = null;
	 protected TextView emptyView = null;
	 protected int mode = 0;
	 /**
	  * 标题栏左侧控件
	  */
	 protected TextView leftTitle = null;
	 /**
	  * 标题栏右侧控件
	  */
	 protected TextView rightTitle = null;
	 /**
	  * 进度条控件
	  */
	 protected ProgressBar progressBar = null;
	 /**
	  * Chrome客户端
	  */
	 protected WebChromeClient chromeClient = null;
	 /**
	  * Web客户端
	  */
	 protected WebViewClient viewClient = null;
	 /**
	  * webview的内容外层html模板
	  */
	 String htmlTemplate = "";
	/**
	 * Raw list of NewsItem objects, cast on each read; copyFrom shares this same list between
	 * pages.
	 */
	private List infoList;
	private NewsItem currentInfo;
	/**
	 * Position in infoList that shiftIndex moves from; it starts at 0.
	 */
	private int index;
	private WebView contentWebView;
	/**
	 * Text shown in tipView by setTitleText, and in the title by onRefresh when both an item and a
	 * list are set.
	 */
	private String specialTip = "特别提示";
	/** 标题栏上“特别提示”的文字 */
	protected TextView tipView = null;
	 /**
	  * 初始化
	  */
	public SWInfoText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public SWInfoText(Context context) {
        super(context);
    }
    
	/**
	 * Builds a detail request whose URL is newsDetailUrl followed by the item's id, with results
	 * cached in a FileCache named "info". The cache takes CStock.isSdCardMounted into account only
	 * when the context is a CStock. Callbacks are given as method-name strings that match the
	 * public handlers at the end of this class.
	 */
	private void requestInfo(NewsItem item)
	{
		// A null item sends nothing, so no progress indicator or toast appears.
		if (item == null)
		{
			return;
		}
		
		CacheKeyedRequest r = new CacheKeyedRequest();
		r.setUrl(UrlConstants.newsDetailUrl + item.getId());
		r.disableTimestamp();
		r.setSuccessCallback(this, "onStringRequestSuccess");
		r.setListener((getContext() instanceof CStock) ? new FileCache(getContext(), "info", CStock.isSdCardMounted()) : new FileCache(this.getContext(), "info"));
		r.setFlags(252);
		
		r.setSuccessCallback(this, "onStringRequestSuccess");
		r.setStartCallback(this, "onStringRequestStart");
		r.setErrorCallback(this, "onStringRequestError");		
		RequestQueue.getInstance().enqueue(r);	
	}
	
	/**
	 * Moves index by direction and wraps at both ends, then requests and rebinds the new item.
	 * With 5 items, index 0 and direction -1 gives -1, which is reset to 4; index 4 and +1 gives
	 * 5, which is reset to 0. It does nothing unless both currentInfo and infoList are set.
	 */
	final void shiftIndex(int direction)
	{
		if (currentInfo != null)
		{
			if (this.infoList != null)
			{
				index += direction;
				if (index < 0)
				{
					index = infoList.size() - 1;
				}
				if (index >= infoList.size())
				{
					index = 0;
				}
				
				currentInfo = (NewsItem)infoList.get(index);
				loadData();
				bindViews();
			}
			
		}
	}
	

	/**
	 * The base setup runs first, then onRefresh(false) builds this page's own layout.
	 */
	@Override
	public final void initView()
	{
		super.initView();
		onRefresh(false);
	}
	
	
	/**
	 * Only stores the item; nothing is requested until loadData or refreshContent runs.
	 */
	public final void setCurrentInfo(NewsItem item)
	{
		currentInfo = item;
	}
	/**
	 * 更改标题栏显示文字
	 */
	@Override
	public final void setTitleText(String title)
	{
		// The tip label is refreshed on every title change, independent of the title passed in.
		if (tipView != null && specialTip != null)
		{
			tipView.setTextColor(StockUtil.tipTextColor);
			tipView.setText(specialTip);
		}
		if ((titleTextView != null) && (title != null))
		{
			titleTextView.setText(title);
		}
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes to it are seen by shiftIndex.
	 */
	public final void setInfoList(List list)
	{
		infoList = list;
	}
	
	/**
	 * 界面布局
	 */
	@Override
	public final void onRefresh(boolean resetScrollPosition)
	{
		// A Handler created here uses the current thread's looper, so the template task runs after
		// onRefresh returns, not inline.
		Handler h = new Handler();
		h.post(new LoadTemplateTask(this));
	
		// Old children are cleared first so that repeated refreshes do not stack a second copy of
		// the layout.
		removeAllViews();
		
		LayoutInflater.from(this.getContext()).inflate(R.layout.cstock_info_zxg, this);
		
		contentWebView = (WebView)this.findViewById(R.id.infoZXGContent);
		if (contentWebView != null)
		{
	        contentWebView.getSettings().setJavaScriptEnabled(true);
	        contentWebView.setOnLongClickListener(new InfoTextLongClickListener(this));
	        contentWebView.getSettings().setCacheMode(StockUtil.webCacheMode);
		}
		
		int contentFontSize = StockUtil.fontSize;
	
		// Title text is 19 in portrait and 17 in any other orientation.
		int titleFontSize = (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) ? 19 : 17;
		int leftFontSize = StockUtil.fontSize;
		int rightFontSize = StockUtil.fontSize;
		
		final LayoutInflater inflater = CStock.instance.getLayoutInflater();
        final LinearLayout titleContainerLayout = (LinearLayout) this.findView(R.id.title_content);
            
        //left title
        LinearLayout titleLeft = (LinearLayout) inflater.inflate(R.layout.title_left,null); 
        // Inserted at index 0 so it sits before the existing title text, while the right entry is
        // appended last. Both use weight 1.5 to share the spare width equally.
        titleContainerLayout.addView(titleLeft,0);
        
        LinearLayout.LayoutParams leftlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        leftlayoutParams.weight = 1.5f;
        titleLeft.setLayoutParams(leftlayoutParams);
        
        leftTitle = ((TextView)titleLeft.findViewById(R.id.title_left));
        leftTitle.setTextSize(leftFontSize);
   
        //right title
        LinearLayout titleRight = (LinearLayout) inflater.inflate(R.layout.title_right,null); 
        titleContainerLayout.addView(titleRight);
        
        LinearLayout.LayoutParams rightlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rightlayoutParams.weight = 1.5f;
        titleRight.setLayoutParams(rightlayoutParams);
        
        rightTitle = ((TextView)titleRight.findViewById(R.id.title_right));
        rightTitle.setTextSize(rightFontSize);
        
        if (leftTitle != null)
        {
            leftTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.left_move), null);
            leftTitle.setOnClickListener(new InfoTextClickListener(this));
        }
        
        if (rightTitle != null)
        {
            rightTitle.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.right_move), null,null,null);
            rightTitle.setOnClickListener(new InfoTextActionListener(this));
        }
          
        final LinearLayout parent = (LinearLayout)this.findView(R.id.title_textcontent);
        
		titleTextView = (TextView) parent.findViewById(R.id.title_text);
		if (titleTextView != null)
		{
			titleTextView.setTextSize(titleFontSize);
			titleTextView.setGravity(Gravity.CENTER);
			
			// With an item and a list, the title shows specialTip. With an item but no list, the
			// title is left as inflated. With no item, it shows titleText.
			if (currentInfo != null)
			{
				if (infoList != null)
				{
					titleTextView.setText(specialTip);
				}
			}
			else
			{
				titleTextView.setText(titleText);
			}
		}
	}
	
	/**
	 * 显示特别提示
	 */
	@Override
	public final void onReturnFromBackground()
	{
		// Restores the tip label and also sets the main title to the special-tip text.
		setTitleText(specialTip);
	}
	
	@Override
	public final void loadData()
	{
		if (currentInfo != null)
		{
			requestInfo(currentInfo);
		}
	}

	/**
	 * Accepts only another SWInfoText whose base copy succeeds. The item and list references are
	 * shared, but index is not copied.
	 */
	@Override
	public final boolean copyFrom(CBlock other)
	{
	    if ((other instanceof SWInfoText) && super.copyFrom(other))
	    {
	    	this.titleText = ((SWInfoText)other).titleText;
	    	this.currentInfo = ((SWInfoText)other).currentInfo;
	    	this.infoList = ((SWInfoText)other).infoList;
	    	return true;
	    }
	    else
	    {
	    	return false;
	    }
	}
	
	@Override
	public final void refreshContent()
	{
		if (currentInfo != null)
		{
			requestInfo(currentInfo);
		}
	}

	/**
	 * Hides the progress indicator and shows a short retry toast.
	 */
	public void onStringRequestError(CacheKeyedRequest request)
	{
		dismissProgress();
		Toast.makeText(this.getContext(), "请稍候重试", Toast.LENGTH_SHORT).show();
	}

	public void onStringRequestStart(CacheKeyedRequest request)
	{
		showProgress(this);
	}

	/**
	 * The body goes through NewsParser, then Html.fromHtml drops its markup and htmlEncode escapes
	 * the text so it shows as text. Title and date are escaped too before replacing ymTitle,
	 * ymTime and ymContent in htmlTemplate.
	 */
	@Override
	public void onStringRequestSuccess(CacheKeyedRequest request)
	{
		try
        {
			dismissProgress();
			
			String content = (String)request.getResult();
			if (content != null)
			{
				content = NewsParser.getInstance().extractContent(content);
				content = TextUtils.htmlEncode(Html.fromHtml(content).toString());
				String html = htmlTemplate.replace("ymTitle", TextUtils.htmlEncode(currentInfo.getTitle())).replace("ymTime", TextUtils.htmlEncode(currentInfo.getDate())).
                        replace("ymContent", content);    
       
				contentWebView.getSettings().setDefaultTextEncodingName("utf-8");
				// The percent sign is escaped first so the later escapes are not double-encoded;
				// for example "50%" becomes "50%25". Then #, a single backslash and ? are escaped
				// so that WebView.loadData keeps them literally.
				html = html.replaceAll("%", "%25").replaceAll("#", "%23").replaceAll("\\\\", "%5C").replaceAll("\\?", "%3f");
				contentWebView.loadData(html, "text/html", "utf-8");
			}

        }
        catch (Exception ex)
        {
        	// Any failure while building the page, such as a null title or date, ends here; the
        	// progress indicator was already dismissed above.
        	Toast.makeText(this.getContext(), "请稍候重试", Toast.LENGTH_SHORT).show();
        }
	}

}
