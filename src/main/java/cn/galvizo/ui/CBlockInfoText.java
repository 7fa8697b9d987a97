/*
 * Displays one news item or information page inside a CBlock, in one of two modes chosen by
 * whether currentInfo is set. With a CategoryItem, loadInfoUrl resolves the item's path to a URL
 * and loads it into a WebView built in initView, and showPrevious/showNext cycle through the
 * "title" Vector of a cached TreeMap. Without one, the block walks a NoticeEntry array or Vector.
 * writeRequest sends a 19-byte key for currentItem, readResponse checks the echoed key and stores
 * the text in contentHtml, and refreshViews renders it in a FormatTextView. The loaded flag ties
 * these steps together: getDataType, initView and buildLayout only ask for data while it is false.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.ctrl.FormatTextView;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Channel;
import cn.galvizo.model.NoticeEntry;
import com.galvizo.trade.session.EntrustDialogManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.TreeMap;
import java.util.Vector;

public class CBlockInfoText extends CBlock
{
  protected String  captionText = null;					//标题
  protected String  itemTitle = null;					//文件名称
  /**
   * Holds the text from readResponse with carriage returns removed; refreshViews renders it, and
   * resetState treats any non-null value as already loaded.
   */
  protected String  contentHtml = null;					//文件内容
  
  protected TextView        titleView = null;			//标题栏显示标题
  protected TextView        summaryView = null;
  protected TextView        timeView = null;			//发布时间
  protected TextView        subtitleView = null;
  protected TextView        footerView = null;
  protected TextView    	headerTitleView = null;		// 显示内容标题
  protected FormatTextView  contentView = null;			//格式化文字 显示
  protected WebView         webView = null;				//资讯网页显示
  
  
  
  /**
   * Read only when itemList is null, because itemList takes precedence in showPrevious and
   * showNext.
   */
  protected NoticeEntry[]   items = null;				// 资讯信息数组
  protected Vector          itemList = null;
  protected Vector          relatedList = null;
  /**
   * Position of currentItem in itemList, or in items when itemList is null; navigation wraps it
   * around at both ends.
   */
  protected int             itemIndex = 0;				// 资讯头索引号
  
  protected boolean 		leftTitleEnabled = true;	//左右标题
  protected boolean 		rightTitleEnabled = true;
  protected boolean 		backCloseEnabled = false;	// "返回"按钮
  
  protected TextView leftTitleView = null;				//左标题
  protected TextView rightTitleView = null;				//右标题
  /**
   * Added to StockUtil.textSize for the title, header and content sizes in refreshViews.
   */
  float fontOffset = 0.0F;								//字体偏移值
  
  
  protected ProgressBar progressBar = null;				//进度条
  protected WebChromeClient chromeClient = null;
  protected WebViewClient viewClient = null;
  
  private TextView headlineView; 						//标题主行
  private TextView sublineView; 						//标题子行
  
  private LinearLayout headerLayout;					//标题布局
  private TextView leftArrowView; 						//标题左右箭头
  private TextView rightArrowView;
  
  private LinearLayout titleBarLayout;					//标题栏布局
  private LinearLayout leftContainer;
  private LinearLayout rightContainer;
  
  private RelativeLayout contentLayout;
  private TextView  fontLargerView; 					//字体变大图标
  private TextView  smallerView; 						//字体减少图标
  private TextView shareIcon;  							//分享图片
 
  /**
   * When non-null, selects the web page mode: loadData, refreshContent, refreshViews, initView and
   * navigation all branch on it.
   */
  CategoryItem currentInfo; 							//当前信息分类
  Channel category;										//目录名称
  protected NoticeEntry     currentItem; 				//当前资讯
  ScrollView  scrollView; 								//滚动视图
  LinearLayout scrollLayout; 							//滚动信息布局
  
  protected TextView titleMainView = null;				//标题栏主标题（"-"前）
  protected TextView titleSubView = null;				//标题栏副标题（"-"后）
  protected View backView = null;						//"返回"按钮
  protected String statusText = "";						//右按钮文字
  protected String backLabel = "";						//左按钮文字
  /**
   * Filled by readResponse from the stream when the reply's status byte has bit 0x80 set.
   */
  protected String extraText = null;					//内容被截断时的提示
  /**
   * Set by readResponse for a flagged reply; writeRequest and resetState clear it again.
   */
  protected boolean contentPending = false;				//内容被截断
  protected boolean reloadNeeded = true;
  protected boolean activeFlag = false;

	public CBlockInfoText(Context context) {
		super(context);
	}
	public CBlockInfoText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/***
	 * 加载url
	 * @param _channel
	 */
	private void loadInfoUrl(CategoryItem _channel) {
		
		// A null channel is ignored, so no view is attached and nothing loads.
		if (_channel != null) {
			attachView(this);
			String urlInfo = "";
			// A path that already contains the base URL or an http/https scheme is used as it is;
			// any other path is treated as relative, so "a.html" becomes StockUtil.baseUrl +
			// "/Info/ywpm/a.html".
			if(_channel.getPath().contains(StockUtil.baseUrl) || _channel.getPath().contains("http://") || _channel.getPath().contains("https://")){
				urlInfo = _channel.getPath();
			}
			else {
				urlInfo = StockUtil.baseUrl +"/Info/ywpm/"+ _channel.getPath();
			}
			// The WebView exists only after the web branch of initView has run; before that the
			// URL is logged but not loaded.
			if (webView != null) {
				webView.loadUrl(urlInfo);
			}
			Log.d("CBlockInfoText" ,"urlInfo : " + urlInfo);
		}
	}
	
	//切换到上一个分类或上一条资讯
	void showPrevious() {
		// Web mode steps through the categories cached under the channel name; the else branch
		// steps through NoticeEntry items instead.
		if (currentInfo != null) {
			TreeMap map;
			if (category != null) {
				// A missing category leaves map null, and the call then does nothing in web mode.
				map = (TreeMap) StockUtil.cacheMap.get(category.getName());
			} else {
				map = null;
			}
			// Channels whose name contains "精灵" fall back to the roll info map held by
			// CStockManager when nothing is cached under their name.
			if (map == null && category != null && category.getName().contains("精灵")) {
				map = CStockManager.instance.rollInfoMap;
			}
			if (map != null) {
				Vector titles = (Vector) map.get("title");
				// The loop has no break, so the last entry whose path matches wins; index stays -1
				// when currentInfo is not in the list.
				int index = -1;
				for (int n = 0; n < titles.size(); n++) {
					if (currentInfo != null && ((CategoryItem) titles.get(n)).getPath().equals(currentInfo.getPath())) {
						index = n;
					}
				}
				// Moving back from index 0, or from -1 when not found, wraps to the last title:
				// with 5 titles and index 0 the new index is 4. An empty Vector makes get throw.
				currentInfo = (CategoryItem) titles.get(index - 1 < 0 ? titles.size() - 1 : index - 1);
				refreshContent();
				refreshViews();
			}
		} else {
			NoticeEntry entry;
			if (itemList == null && items == null) {
				entry = null;
			} else {
				// oldIndex detects a one-item list, where stepping lands on the same index and
				// nothing is reloaded.
				int oldIndex = itemIndex;
				int size;
				if (itemList != null) {
					size = itemList.size();
				} else if (items != null) {
					size = items.length;
				} else {
					size = 0;
				}
				// Stepping below 0 wraps to size - 1: with 3 items and itemIndex 0 the new index
				// is 2.
				itemIndex--;
				if (itemIndex < 0) {
					size--;
					itemIndex = size;
				}
				if (oldIndex != itemIndex) {
					if (itemList != null) {
						entry = (NoticeEntry) itemList.elementAt(itemIndex);
					} else {
						entry = items[itemIndex];
						// Clearing contentHtml for array items drops the previous item's text, so
						// refreshViews does not render it for the new entry.
						contentHtml = null;
					}
				} else {
					entry = null;
				}
				// When the new entry belongs to another kind, the caption and the title bar switch
				// to that kind's name from CBlockListInfo.
				if (entry != null && currentItem != null && entry.kind != currentItem.kind) {
					captionText = CBlockListInfo.findItemName(entry.kind);
					if (titleTextView != null) {
						titleTextView.setText(captionText);
					}
				}
			}
			if (entry != null) {
				currentItem = entry;
				// resetState recomputes statusText for the new item. loaded is then forced false,
				// so getDataType returns the detail code and the next request fetches this entry.
				resetState();
				loaded = false;
				refreshViews();
				refreshContent();
			}
		}
	}
	
	//切换到下一个分类或下一条资讯
	void showNext() {
		// Mirrors showPrevious, except that a missing category is checked before the cache lookup.
		if (currentInfo != null) {
			if (category != null) {
				TreeMap map = (TreeMap) StockUtil.cacheMap.get(category.getName());
				if (map == null && category.getName().contains("精灵")) {
					map = CStockManager.instance.rollInfoMap;
				}
				if (map != null) {
					Vector titles = (Vector) map.get("title");
					int index = -1;
					for (int n = 0; n < titles.size(); n++) {
						if (currentInfo != null && ((CategoryItem) titles.get(n)).getPath().equals(currentInfo.getPath())) {
							index = n;
						}
					}
					// Past the last title, or when currentInfo was not found (index -1 gives 0),
					// navigation starts again at 0: with 5 titles, index 4 goes to 0.
					currentInfo = (CategoryItem) titles.get(index + 1 <= titles.size() - 1 ? index + 1 : 0);
					refreshContent();
					refreshViews();
				}
			}
		} else {
			NoticeEntry entry;
			if (itemList == null && items == null) {
				entry = null;
			} else {
				int oldIndex = itemIndex;
				// items is read only when itemList is null; the outer check guarantees that at
				// least one of the two exists.
				int size = itemList != null ? itemList.size() : items.length;
				itemIndex++;
				// Stepping past the end wraps to 0: with 3 items, index 2 goes to 0. With one item
				// the index stays 0, so no entry is loaded.
				if (itemIndex > size - 1) {
					itemIndex = 0;
				}
				if (oldIndex != itemIndex) {
					if (itemList != null) {
						entry = (NoticeEntry) itemList.elementAt(itemIndex);
					} else {
						entry = items[itemIndex];
						contentHtml = null;
					}
				} else {
					entry = null;
				}
				if (entry != null && currentItem != null && entry.kind != currentItem.kind) {
					captionText = CBlockListInfo.findItemName(entry.kind);
					if (titleTextView != null) {
						titleTextView.setText(captionText);
					}
				}
			}
			if (entry != null) {
				currentItem = entry;
				resetState();
				loaded = false;
				refreshViews();
				refreshContent();
			}
		}
	}
	
	//字体缩放按钮
	private void bindZoomButtons() {
		// The views are looked up once and cached, but listeners are attached on every call and
		// replace the earlier ones.
		if (fontLargerView == null) {
				fontLargerView = (TextView)findView(R.id.font_zoomout);
				}
		if (smallerView == null) {
				smallerView = (TextView)findView(R.id.font_zoomin);
				}
		if (fontLargerView != null)
		{	
			fontLargerView.setOnClickListener(new TextZoomInListener(this));
		}
		if (smallerView != null)
		{
			smallerView.setOnClickListener(new TextZoomOutListener(this));
		}
	}
	
	//绑定标题视图
	private void bindTitleViews(){
		// Binds the title and time views from the existing layout; buildLayout uses this when it
		// is not creating its own header.
		titleView = (TextView)findView(R.id.e_infotitle);	
		if(titleView != null){
			titleView.setTextSize(StockUtil.textSize);
			titleView.setTextColor(StockUtil.textColor);
		}
		
		timeView = (TextView)findView(R.id.e_infotime);
		if (timeView != null){
			timeView.setGravity(Gravity.RIGHT);
			timeView.setTextColor(StockUtil.textColor);
		}
		
		// A non-empty tag gets a size five below the base size; otherwise the time view is shrunk
		// to 2.
		if (currentItem != null && currentItem.tag.length() > 0){
			if(timeView != null){
				timeView.setTextSize(StockUtil.textSize - 5);
			}
		}else{
			if(timeView != null){
				timeView.setTextSize(2.0F);
			}
		}
		
		if (timeView != null){
			// This overrides the textColor set above, so the time line ends up in the secondary
			// color.
			timeView.setTextColor(StockUtil.secondaryTextColor);
		}
		
		shareIcon = (TextView)findView(R.id.share2WeiboIcon);
		if (shareIcon != null)
		{
			// The share icon is hidden in this layout; only the header built by buildLayout wires
			// a share listener.
			shareIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the title bar text from goodsInfo, and only when it has a positive code. The
	 * QuoteCell with type -2 formats the code as text; warrants show their symbol instead.
	 */
	@Override
	public final void updateTitle()
	  {
	    if (goodsInfo != null && goodsInfo.code > 0)
	    {
	      QuoteCell queryParams = new QuoteCell(null);
	      queryParams.digits		= 0;
	      queryParams.market		= goodsInfo.code;
	      queryParams.threshold		= goodsInfo.lastClose;
	      queryParams.type			= -2;
	      queryParams.value			= goodsInfo.code;
	      String str	= queryParams.getText();
	      if (goodsInfo.isWarrantCode()){
	        str = goodsInfo.stockSymbol;
	      }
	      // bool becomes 1 when the goods has a non-empty name or symbol, which allows the
	      // caption-plus-name form below.
	      int bool = 0;
	      if ((goodsInfo.stockName != null && goodsInfo.stockName.length() > 0) || (goodsInfo.stockSymbol != null && goodsInfo.stockSymbol.length() > 0)) {
	        bool = 1;
	      }
	      
	      // Without a headline view or a name, the title becomes the caption (or the formatted
	      // code when the caption is empty), a dash and the code text; setTitleText then splits it
	      // at the dash.
	      if ((headlineView == null) || (headlineView == null) || (goodsInfo.code <= 0) || (bool == 0))
	      {
	        if ((captionText == null) || (captionText.length() <= 0)) {
	          setTitleText(queryParams.getText() + "-" + str);
	        }else{
	          setTitleText(captionText + "-" + str);
	        }
	        if(headlineView != null){
	        	headlineView.setText(str);
	        }
	        if(sublineView != null){
	        	sublineView.setText(str);
	        }
	      }else{
	        // Otherwise the main line shows the caption and the sub line shows the stock name.
	        setTitleText(captionText + "-" +goodsInfo.stockName);
	        if(headlineView != null){
	        	 headlineView.setText(captionText);
	        }
	        if(sublineView != null){
	        	sublineView.setText(goodsInfo.stockName);
	        }
	      }
	    }
	  }
	
	/**
	 * The request body is 19 bytes, matching writeRequest: kind as a short (2), count as an int
	 * (4), timestamp as a long (8), flag as an int (4) and the trailing request byte (1).
	 */
	@Override
	public final int getRequestLength()
	  {
	    return 19;
	  }
	
	/**
	 * Type 0 is returned once the content is loaded; before that, the detail code selects the
	 * request.
	 */
	@Override
	public final short getDataType() {
		if (loaded)
	    {
	      return 0;
	    }
	    return StockUtil.detailCode;
	}
	
	/**
	 * Builds the screen for either mode and then starts loading. currentInfo falls back to
	 * StockUtil.pendingCategory, so a category stored there opens the web mode.
	 */
	@Override
	public final void initView()
	  {
	    super.initView();
	    bindTitleViews();
	    
	    if(currentInfo == null && StockUtil.pendingCategory!=null){
	    	currentInfo =  StockUtil.pendingCategory;
	    }
	    if (currentInfo != null) { 	//资讯网页显示
	    	scrollLayout = (LinearLayout)findView(R.id.e_infoscorll);
	    	// Emptying the scroll layout first lets initView run again without adding the progress
	    	// bar and WebView twice; both are created once and reused.
	    	scrollLayout.removeAllViews();
	    	
    	if (progressBar == null) 		//进度条
    		progressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleHorizontal);
    	
    	if (webView == null){
			webView = new WebView(this.getContext());
			
			webView.getSettings().setCacheMode(StockUtil.webCacheMode);
			// Pages can call PurchaseHelper through the JavaScript object named "goods", which is
			// why JavaScript is enabled below.
			webView.addJavascriptInterface(new PurchaseHelper(this), "goods");
			
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setOnLongClickListener(new TextLongClickListener(this));
			
			// Page events are handled by these client classes, each of which is given this block.
			webView.setWebChromeClient(new BlockInfoTextChromeClient(this));
			webView.setWebViewClient(new BlockInfoTextWebViewClient(this));
    	}
    	
    	// The progress bar is a 6-pixel strip above the page, and the page fills the rest.
    	scrollLayout.addView(progressBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 6));
		scrollLayout.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	    }
	    
		 // 字体放大缩小按钮	 	
		bindZoomButtons();
		
		refreshViews();
		// refreshViews and loadData run first, and a request goes out only if loaded is still
		// false afterwards.
		loadData();
		
	    if (loaded == false) {
	    	if (progressDialog == null)
	    		createProgressDialog();
	    	
	    	progressDialog.setMessage("正在下载资讯...");
	    	progressDialog.show();
	    	if (progressDialog == null) {
	    	}
	    	requestData();
	    	
	     }
	    
	    int m = StockUtil.textSize;
	    int leftOffset = StockUtil.textSize;
	    int titleSize = 17;
	    
	    // The centre title uses size 19 in portrait and 17 otherwise.
	    if(CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
	    	titleSize = 19;

	    int animIn = StockUtil.textSize;
	    int animOut = StockUtil.textSize;
	    
	    // bool stays true only when neither title view was inflated in the first pass below.
	    boolean bool = true;
	    LinearLayout titleLayout;
	    LinearLayout.LayoutParams layoutParams;
	    if (leftTitleView == null)
	    {	leftTitleView = (TextView)findView(R.id.title_left);	}
	    // A title view missing from the layout is inflated only when its side is enabled. It is
	    // inserted into title_content (left side at position 0, right side at the end) with weight
	    // 1.5 and given the base text size.
	    if (leftTitleView == null)
	      if (leftTitleEnabled)
	      {
	    	titleLayout = (LinearLayout)CStock.instance.getLayoutInflater().inflate(R.layout.title_left, null);
	    	((LinearLayout)findView(R.id.title_content)).addView(titleLayout, 0);
	    	layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	layoutParams.weight = 1.5F;
	    	titleLayout.setLayoutParams(layoutParams);
	        leftTitleView = (TextView)titleLayout.findViewById(R.id.title_left);
	        leftTitleView.setTextSize(leftOffset);
	        bool = false;
	      }
	    if (rightTitleView == null)
	      rightTitleView = (TextView)findView(R.id.title_right);
	    if (rightTitleView == null)
	      if (rightTitleEnabled)
	      {
	        titleLayout = (LinearLayout)CStock.instance.getLayoutInflater().inflate(R.layout.title_right, null);
	        ((LinearLayout)findView(R.id.title_content)).addView(titleLayout);
	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        layoutParams.weight = 1.5F;
	        titleLayout.setLayoutParams(layoutParams);
	        rightTitleView = (TextView)titleLayout.findViewById(R.id.title_right);
	        rightTitleView.setTextSize(animOut);
	        bool = false;
	      }
	    // The arrows sit after the left text and before the right text; clicks go to the primary
	    // and secondary listeners.
	    if (leftTitleView != null) {
	        leftTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.left_move), null);
	        leftTitleView.setOnClickListener(new TextPrimaryClickListener(this));
	      }
	    if (rightTitleView != null) {
	        rightTitleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.right_move), null, null, null);
	        rightTitleView.setOnClickListener(new TextSecondaryClickListener(this));
	    	}
	    
	    //未新建左右标题时，再添加一组左右标题
	    if (bool)
	    {
	      // When the first pass inflated neither side, a further view is inflated for each enabled
	      // side. The references then point to these new views, which use the tertiary and
	      // quaternary listeners.
	      int leftTextSizeNew = StockUtil.textSize;
	      int rightTextSizeNew = StockUtil.textSize;
	      titleLayout = (LinearLayout)findView(R.id.title_content);
	      if (leftTitleEnabled)
	      {
	        LinearLayout leftLayout = (LinearLayout)CStock.instance.getLayoutInflater().inflate(R.layout.title_left, null);
	        titleLayout.addView(leftLayout, 0);
	        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        leftLayoutParams.weight = 1.5F;
	        leftLayout.setLayoutParams(leftLayoutParams);        
	        leftTitleView = (TextView)leftLayout.findViewById(R.id.title_left);
	        leftTitleView.setTextSize(leftTextSizeNew);
	      }
	      if (rightTitleEnabled)
	      {
	        LinearLayout rightLayout = (LinearLayout)CStock.instance.getLayoutInflater().inflate(R.layout.title_right, null);
	        titleLayout.addView(rightLayout);
	        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        rightLayoutParams.weight = 1.5F;
	        rightLayout.setLayoutParams(rightLayoutParams);
	        rightTitleView = (TextView)rightLayout.findViewById(R.id.title_right);
	        rightTitleView.setTextSize(rightTextSizeNew);
	       }
	      if (leftTitleView != null)
	      {
	        leftTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.left_move), null);
	        leftTitleView.setOnClickListener(new TextTertiaryClickListener(this));
	      }
	      if (rightTitleView != null)
	      {
	        rightTitleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.right_move), null, null, null);
	        rightTitleView.setOnClickListener(new TextQuaternaryClickListener(this));
	      }
	    }
	    // The title text is looked up inside title_textcontent; web mode shows the channel name
	    // and entry mode shows the caption.
	    titleTextView = (TextView)((LinearLayout)findView(R.id.title_textcontent)).findViewById(R.id.title_text);
	    if (titleTextView != null)
	        {
	          titleTextView.setTextSize(titleSize);
	          titleTextView.setGravity(Gravity.CENTER);
	          if (currentInfo != null)
	          {
	            if(category !=null)
	            	titleTextView.setText(category.getName());
	            
	          }
	          else {	titleTextView.setText(captionText);	}
	        }
	  }
	
	/**
	 * Starts an entrust flow through a new EntrustDialogManager, with results reported to a
	 * TextTradeListener bound to this block.
	 */
	public final void requestInfo(int requestType, int requestId, String url, String fileName)
	  {
		Object callback = EntrustDialogManager.callback;
		Activity activity = getActivity();
		new EntrustDialogManager().startEntrust(requestType, requestId, url, fileName, new TextTradeListener(this));
	  }
	
	public final void setCategory(Channel categroy)
	  {
	    category = categroy;
	  }
	
	/** 标题栏的分享：所看文章的标题，如页中的分享 */
	@Override
	public void openShare() {
		// Shares the page title in web mode and the item title otherwise.
		share(currentInfo != null ? currentInfo.getTitle() : itemTitle);
	}

	public final void setCurrentInfo(CategoryItem infoTypeItem)
	{	currentInfo = infoTypeItem;	}
	  
	/**
	 * Loads entry mode data: the array is stored and items[index] becomes currentItem, so index
	 * must be in range and caption non-null. An empty caption is replaced by the name for the
	 * item's kind, and the back label becomes "返回".
	 */
	public final void initItems(CBlock parent, NoticeEntry[] items, int index, String caption)
	  {
	    parentBlock = parent;
	    reloadNeeded = false;
	    this.items = items;
	    itemIndex = index;
	    currentItem = items[itemIndex];
	    captionText = caption;
	    
	    if ((captionText.length() == 0) && (currentItem != null))
	      captionText = CBlockListInfo.findItemName(currentItem.kind);
	    statusText = "";
	    backLabel = "返回";
	  }
	
	@Override
	public final void writeRequest(DataOutputStream dos)
	  {
	    try
	    {
	      // A new request clears the truncated flag that readResponse may have set.
	      contentPending = false;
	      dos.writeShort(currentItem.kind);
	      dos.writeInt(currentItem.count);
	      dos.writeLong(currentItem.timestamp);
	      dos.writeInt(currentItem.flag);
	      // The final byte is 1 for an item without title text, and readResponse reads text and
	      // tag only while text is empty, so both sides agree on the layout. Stream exceptions are
	      // swallowed and leave a partial request.
	      if ((currentItem != null) && (currentItem.text.length() == 0))
	        dos.writeByte(1);
	      else
	        dos.writeByte(0);
	    }
	    catch (Exception e)
	    {    }
	  }
	
	//设置标题
	@Override
	public final void setTitleText(String title){
	   // The split applies only when the sub view exists; otherwise the base class shows the whole
	   // title.
	   if (titleSubView != null){
	      // The title is split at the first dash: "News-ABC" puts "News" in the main view and
	      // "ABC" in the sub view. A dash at position 0, or no dash at all, puts the whole title
	      // in the main view.
	      int x = title.indexOf("-");
	      if (titleMainView != null)
	      {
	        if (x > 0)
	        {
		      titleMainView.setText(title.substring(0, x));
	        
	    	  if ((titleSubView != null) && (x < title.length())) {
	    		titleSubView.setTextColor(StockUtil.textColor);
	    		titleSubView.setText(title.substring(x + 1, title.length()));
	          }
	        } else {
	          titleMainView.setText(title);
	        }
	      }
	    } 
	    else{
	    	super.setTitleText(title);	
	    }
	}
	
	//设置激活状态
	@Override
	public final void onRefresh(boolean active){
	    // Activation rebuilds through initView. Deactivation rebuilds with buildLayout(false),
	    // which binds the title views from the layout instead of creating a header.
	    if (active) {
	      initView();
	      return;
	    }
	    boolean bool = activeFlag;
	    buildLayout(false);
	}
	
	@Override
	public final boolean readResponse(DataInputStream dis, HttpSocketThread s){	
	    try{
	      // The server echoes the four key fields, and the body is read only when all four match
	      // currentItem, so a reply for any other item is dropped.
	      short kind = dis.readShort();
	      int count = dis.readInt();
	      long timestamp = dis.readLong();
	      int flag = dis.readInt();
	      if ((currentItem.kind == kind) && (currentItem.count == count) && (currentItem.timestamp == timestamp) && (currentItem.flag == flag))
	      {
	        // Bit 0x80 of the status byte means only a notice string follows. It goes to
	        // extraText, and the method returns at once without posting the cancel runnable.
	        if ((dis.readByte() & 0x80) != 0)
	        {
	          contentPending = true;
	          extraText = StockUtil.readString(dis);
	          loaded = true;
	          s.finished = true;
	          return true;
	        }
	        // Title and tag follow only when the request asked for them, which mirrors the last
	        // byte written by writeRequest.
	        if (currentItem.text.length() == 0)
	        {
	          currentItem.text = StockUtil.readString(dis).trim();
	          currentItem.tag = StockUtil.readString(dis).trim();
	        }
	        String content = StockUtil.readString(dis).trim();
	        // A trailing int of 3 means one more string follows; it is read and discarded.
	        if (dis.readInt() == 3)
	          StockUtil.readString(dis);
	
	        loaded = true;
	        // Carriage returns are removed so that the formatted text keeps only newline breaks.
	        contentHtml = content.replace("\r", "");
	        s.finished = true;
	        }
	      }
	      catch (Exception e) {
	        // On any read error the cancel runnable is posted and false is returned; loaded keeps
	        // its previous value.
	        handler.post(new TextCancelRunnable(this));
	        return false;
	      }
	    
	    // A mismatched key also ends here and returns true, with loaded and contentHtml unchanged.
	    handler.post(new TextCancelRunnable(this));
	    return true;
	  }
	
	@Override
	public final void resetState(){
	    // loaded follows whether text is cached, so an item whose contentHtml is still set is not
	    // requested again. A count above 0 sets the right button text to "个股行情".
	    contentPending = false;
	    if (contentHtml != null)
	      loaded = true;
	    else {
	      loaded = false;
	    }
	    if ((currentItem != null) && (currentItem.count > 0)){
	      statusText = "个股行情";
	    }else {
	      statusText = "";
	    }
	 }
	
	 @Override
	 public final void loadData(){
	 	// Web mode loads the page URL; entry mode leaves loading to CBlock.
	 	if (currentInfo != null){
	 		loadInfoUrl(currentInfo);
	 	}
	 	else{
	 		super.loadData();
	 	}
	 }
	 
	 @Override
	 public final void refreshContent(){
		 if (currentInfo != null) 
		 {
			 loadInfoUrl(currentInfo);
		 }
		 else {
			 super.refreshContent();
		}
	 }

	/**
	 * Builds the title and content areas and then starts loading. With withHeader true, and no
	 * header built yet, it creates a title bar of three weighted parts (left arrow, two-line
	 * centre, right arrow) and inflates the title, time and share row; otherwise it binds those
	 * views from the existing layout.
	 */
	protected final void buildLayout(boolean withHeader)
	  {
	   LinearLayout.LayoutParams layoutParams;	
	   //标题行：  左边标题， 中间2行标题, 右边标题
	    if (withHeader)
	    {
	      // The header is built only once, and later calls reuse it.
	      if (headerLayout == null) {
	    	  
	    	layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); //中间两行标题
	        layoutParams.weight = 0.6F;
	        headerLayout = new LinearLayout(getContext());
	        headerLayout.setLayoutParams(layoutParams);
	        headerLayout.setOrientation(LinearLayout.VERTICAL);
	        headerLayout.setGravity( Gravity.CENTER);
	        
	        headlineView = new TextView(getContext());     //中间标题主行
	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 	
	        headlineView.setLayoutParams(layoutParams);
	        headlineView.setTextColor(Color.WHITE);
	        headlineView.setTextSize(StockUtil.textSize);
	        headlineView.setGravity( Gravity.CENTER);    
	        
	        sublineView = new TextView(getContext());	    //中间标题子行
	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
	        sublineView.setLayoutParams(layoutParams);
	        sublineView.setTextSize(StockUtil.textSize);
	        sublineView.setTextColor(StockUtil.textColor);
	        sublineView.setGravity( Gravity.CENTER);       	      
	        
	        headerLayout.addView(headlineView);
	        headerLayout.addView(sublineView);
	       
	        //标题栏(左箭头  中间布局 右箭头)
	        titleBarLayout = new LinearLayout(getContext());
	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
	        titleBarLayout.setLayoutParams(layoutParams);
	        titleBarLayout.setGravity( Gravity.CENTER);    
	        titleBarLayout.setOrientation(LinearLayout.HORIZONTAL);
	        titleBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tx_newslist_title3));

	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); //左边标题
	        layoutParams.weight = 0.6F;
	        leftContainer = new LinearLayout(getContext());
	        leftContainer.setLayoutParams(layoutParams);
	        leftContainer.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        
	        LinearLayout.LayoutParams leftArrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); //左边标题TextView对象
	        leftArrowView = new TextView(getContext());
	        leftArrowView.setLayoutParams(leftArrowParams);
	        leftArrowView.setPadding(0, 0, 20, 0);  
	        leftContainer.addView(leftArrowView);
	        
	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	        layoutParams.weight = 0.6F;
	        rightContainer = new LinearLayout(getContext());
	        rightContainer.setGravity( Gravity.CENTER_VERTICAL);
	        rightContainer.setLayoutParams(layoutParams);
	        rightArrowView = new TextView(getContext());
	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//右边标题TextView对象
	        rightArrowView.setLayoutParams(layoutParams);
	        rightArrowView.setPadding(20, 0, 0, 0);   
	        rightContainer.addView(rightArrowView);
	        
	        titleBarLayout.addView(leftContainer);
	        titleBarLayout.addView(headerLayout);
	        titleBarLayout.addView(rightContainer);
	        addView(titleBarLayout);
	        
	        ViewGroup viewGroup =  (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.cstock_infotitlecontent, null);
	        
	        headerTitleView  = (TextView)viewGroup.findViewById(R.id.e_infotitle);		
	        headerTitleView.setTextSize(StockUtil.textSize);
	        headerTitleView.setTextColor(StockUtil.textColor);
	        timeView = (TextView)viewGroup.findViewById(R.id.e_infotime);		
	        timeView.setGravity(Gravity.RIGHT);
	        timeView.setTextColor(StockUtil.textColor);
	        shareIcon = (TextView)viewGroup.findViewById(R.id.share2WeiboIcon);	
	        if (shareIcon !=null){
	        	shareIcon.setGravity(Gravity.RIGHT);
	        	// Only this header wires the share icon; bindTitleViews hides it.
	        	shareIcon.setOnClickListener(new ShareClickListener(this));
	        }
	        addView(viewGroup);
	        
	        if (currentItem != null && currentItem.tag.length() > 0){
	        	timeView.setTextSize(StockUtil.textSize - 5);
	        }
	        else{
	        	timeView.setTextSize(2.0F);	
	        }
	        	timeView.setTextColor(StockUtil.secondaryTextColor);
	      }
	    }
	    else {		bindTitleViews(); }
	    
	    //内容布局
	    RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	//滚动视图布局
	    bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);	
	    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    
	    // The scroll view holding the FormatTextView is inflated once, and again only if the
	    // content view was never found.
	    if ((scrollView == null) || (contentView == null)){	
	    	scrollView = (ScrollView)((Activity) getContext()).getLayoutInflater().inflate(R.layout.format_textview, null); //滚动视图滚动条
	    	RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
	    	l.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	scrollView.setLayoutParams(l);
	   }
	    
	    if (contentLayout == null){
	      contentLayout = new RelativeLayout(getContext());
	      contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1 , -1));
	    }
	    
	    // Removing before adding keeps a single copy of the scroll view and the content layout
	    // when buildLayout runs again, since adding a view that already has a parent throws.
	    contentLayout.removeView(scrollView);
	    contentLayout.addView(scrollView);
	    removeView(contentLayout);
	    addView(contentLayout);
	    
	    //绑定格式化文本
	    contentView = (FormatTextView)findViewById(R.id.format_textview);
	    
	    refreshViews();		
	    loadData();
	    
	    // This is the same loading step as in initView: a request goes out only while loaded is
	    // false.
	    if (loaded == false)
	    {
	      if (progressDialog == null)
	        createProgressDialog();

	      progressDialog.setMessage("正在下载资讯...");
	      progressDialog.show();
	      if (progressDialog == null);
	      requestData();
	    }
	    
	    //左右箭头
	    if (leftArrowView != null){
	    	// Here the whole side containers take the clicks, through the quinary and senary
	    	// listeners, rather than the arrow text views.
	    	leftArrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.left_move), null);
	        leftContainer.setOnClickListener(new TextQuinaryClickListener(this));
	    }
	      
	    if (rightArrowView != null){
	    	rightArrowView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.right_move), null, null, null);
	        rightContainer.setOnClickListener(new TextSenaryClickListener(this));
	    }
	     
	    
	   // The title is rebuilt from goodsInfo only when a goods code is set; updateTitle itself
	   // acts only on positive codes.
	   if (goodsInfo != null && goodsInfo.code != 0) {
	   	titleTextView = (TextView)((LinearLayout)findView(R.id.title_textcontent)).findViewById(R.id.title_text);
	    updateTitle(); 
	   }
	   
	   CScrollTextView scrollTextView = scrollText;
	   bindZoomButtons();
	   
	    requestLayout();
	}
	
	//复制CBlockInfoText对象
	@Override
	public final boolean copyFrom(CBlock block){
		// Copies navigation state from another CBlockInfoText after the base copy succeeds. Arrays
		// and vectors are shared by reference, not cloned, and any other block type returns false.
		boolean bool = false;
	    if ((block instanceof CBlockInfoText)){
	      if (super.copyFrom(block)){
	    	  CBlockInfoText infoText = (CBlockInfoText)block;
	          currentItem = infoText.currentItem;
	          items = infoText.items;
	          itemList = infoText.itemList;
	          relatedList = infoText.relatedList;
	          itemIndex = infoText.itemIndex;
	          itemTitle = infoText.itemTitle;
	          captionText = infoText.captionText;
	          category = infoText.category;
	          currentInfo = infoText.currentInfo;
	        bool = true;
	      }
	    }
	    return bool;
	}
	
	@Override
	public final void refreshViews() {
		// Web mode clears the entry title area and, once contentView exists, shows the channel
		// name and reloads the page.
		if (currentInfo != null) {
			ViewGroup viewGroup = ((ViewGroup)findViewById(R.id.e_infotitlearea));
			if (viewGroup != null) {
				viewGroup.removeAllViews();
			}
			if (contentView != null) {
				if(category != null){
					setTitleText(category.getName());
				}
				refreshContent();
			}
		}
	    else{
	    	// Entry mode takes the title from currentItem.text, and each size adds fontOffset to
	    	// the base text size.
	    	if(currentItem != null){
	    		itemTitle = currentItem.text;
	    	}
	        if (headerTitleView != null){
	          headerTitleView.setText(itemTitle);
	          headerTitleView.setTextSize(StockUtil.textSize + fontOffset);
	        }
	        
	        if (titleView != null){
	          titleView.setText(itemTitle);
	          titleView.setTextSize(StockUtil.textSize + fontOffset);
	        }
	        
	        if (timeView != null){
	        	String str = "";
	        	if(currentItem != null && currentItem.tag != null){		
	        		str = currentItem.tag;
	        	}
	        
	        	// The tag-based size is set and later replaced by a fixed 13 once the text is set,
	        	// so the time line always ends at size 13.
	        	if (currentItem != null && currentItem.tag.length() > 0){
	        		timeView.setTextSize(StockUtil.textSize - 5 + fontOffset);
	          }
	          else{
	            timeView.setTextSize(2.0F);	
	         }
	        	timeView.setText(str);
	        	timeView.setTextSize(13.0F);
	        }
	        
	        if (contentView != null)
	        {
	          contentView.setTextColor(StockUtil.secondaryTextColor);
	          contentView.setTextSize(StockUtil.textSize + fontOffset);
	          // Content is rendered only after text has arrived; until then the view keeps what it
	          // showed.
	          if (contentHtml != null){
	              contentView.setFormattedText(contentHtml);
	              contentView.requestLayout();
	          }
	        }
       }
	}
	
	/**
	 * Clears both flags so that initView inflates no left or right title views; it must run before
	 * initView to take effect.
	 */
	public final void disableTitleBars(){
		leftTitleEnabled = false;
		rightTitleEnabled = false;
	}
	
	/**
	 * Makes the next back key press click backView instead of using the default handling.
	 */
	public final void enableBackClose(){
		backCloseEnabled = true;
	}
	
	//网页装载完成：关闭下载进度框
	public final void onLoadFinished(){
		dismissProgress();
	}
	
	/**
	 * ready starts true, and this class only ever sets it to true, so isReady returns true here.
	 */
	private boolean ready = true;
	@Override
	public final boolean isReady() {
		return ready;
	}

	@Override
	public final void markReady() {
		ready = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    boolean bool = false;
	    switch (keyCode){
	    case KeyEvent.KEYCODE_BACK://返回键
	    	// The click is delegated to backView, the parent link of the current block is cleared,
	    	// and the flag is reset, so only one press is taken over and later presses fall
	    	// through to CBlock.
	    	if ((backCloseEnabled) && (backView != null)){	//该模式下 返回上一层
	    		backView.performClick();
	    		if ((CStockManager.instance != null) && (CStockManager.instance.currentBlock != null))
	    			(CStockManager.instance.currentBlock).parentBlock = null;
	    		backCloseEnabled = false;
	    		bool = true;
    		}
	    	break;
	    }
	    // The key counts as handled when it was consumed here; otherwise CBlock decides.
	    return bool || super.onKeyDown(keyCode, event);
	}
}
