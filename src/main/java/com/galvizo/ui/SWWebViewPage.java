/*
 * Web page block that sets up its WebView with JavaScript, DOM storage, app cache, a database and
 * a "goods" script bridge, and keeps the title bar in step with the page. URL-change titling and
 * custom back handling are opt-in: enableUrlFilter and enableBackHandling set their state fields
 * to 0. On the home page it uses the message-center title and loads messageCenterUrl. Helpers let
 * callers open a trade entrust, require trade login, refresh message counts, resolve relative URLs
 * and test whether a URL is on the app's own hosts.
 */
package com.galvizo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.WebPageChromeClient;
import cn.galvizo.ui.system.CBlockSystemGroup;
import cn.galvizo.ui.system.CBlockSystemOthers;
import cn.galvizo.ui.system.CBlockSystemSettings;
import com.galvizo.service.MessageGetor;
import com.galvizo.trade.session.EntrustDialogManager;

import java.net.URLDecoder;

public class SWWebViewPage extends CBlockBaseWebPage {
    public SWWebViewPage(Context context) {
        super(context);
    }

    FrameLayout container = null;
	public boolean needsReload = false;
	/**
	 * Last value given to applyExtra, also shown as the title.
	 */
	public String extraInfo = "";
	

	
  public SWWebViewPage(Context context, AttributeSet attr) {
    super(context, attr);   
  }
  
 
	
	/**
	 * Closes this page's dialog first, then starts an entrust with a WebPageCallback bound to this
	 * page.
	 */
	public final void requestTrade(int category, int tradeType, String stkCode, String price)
	{
		Object pendingCallback = EntrustDialogManager.callback;
		this.prepareDialog();				
		EntrustDialogManager manager = new EntrustDialogManager();
		manager.startEntrust(category, tradeType, stkCode, price, new WebPageCallback(this));
	}
	
	/**
	 * Goes through showPageTitle, so on the home page the fixed message-center title also becomes
	 * pageTitle.
	 */
	@Override
	public final void initTitle()
	{
		if (CStock.instance != null && CStock.instance.isOnHomePage())
		{
			this.showPageTitle("消息中心");
		}
		else
		{
			this.showPageTitle(this.pageTitle);
		}
	}

	/**
	 * On the home page the WebView is created and pointed at messageCenterUrl before the base
	 * initView runs.
	 */
	@Override
	public final void initView()
	{	
		initTitle();
		
		if (CStock.instance != null && CStock.instance.isOnHomePage())
		{
			this.initWebView();
			webView.loadUrl(StockUtil.messageCenterUrl);
			
		}
		
		super.initView();
	}
	
	/**
	 * -1 by default; 0 after enableBackHandling, which turns on the initialUrl handling in
	 * onKeyDown.
	 */
	protected int backState = -1;
	/**
	 * 为0时处理url变化的事件
	 */
	protected int urlFilterState = -1;
	public final boolean isModal()
    {
      return false;
    }
	
	 /**
	   * 截取productName名称，超过7个字时只保留前8个字并加上...
	   */
	  @Override
	  public final void onUrlChanged(String url)
	  {
		  // The one-argument decode throws IllegalArgumentException on malformed escapes, and then
		  // the raw URL is used.
		  if (this.urlFilterState == 0)
		  {
			  String decoded;
			  try
			  {
				  decoded = URLDecoder.decode(url);
			  }
			  catch (IllegalArgumentException e)
			  {
				  decoded = url;
			  }
			  final String decodeUrl = decoded;
			  
			  
			  // The product name is taken from after the first '=' of any query part that contains
			  // fin_productName. A part with no '=' gives indexOf -1, so the whole part is used.
			  // Names longer than 7 keep 8 characters plus "...": "ABCDEFGHIJ" becomes
			  // "ABCDEFGH...", and an 8-character name is kept whole with "..." added.
			  if ((decodeUrl != null) && decodeUrl.contains("fin_productName"))
			  {
				  int pos = decodeUrl.indexOf("?");
				  if (pos >= 0)
				  {
					  final String subUrl = decodeUrl.substring(pos + 1);
					  if (subUrl.contains("fin_productName"))
					  {
						  final String[] parts = subUrl.split("&");
						  for (int i = 0; i < parts.length; i++)
						  {
							  if (parts[i].contains("fin_productName"))
							  {
								  int equalSign = parts[i].indexOf("=");
								  String productName = parts[i].substring(equalSign + 1);
								  
								  if ((productName != null) && (productName.length() > 7)){
									  productName=productName.substring(0,8)+"...";
								  }
								  
								  StockUtil.productName=productName;
								  if (this.titleTextView != null)
								  {
									  titleTextView.setText(productName);
								  }
							  }
						  }
					  }
				  }	 
			  }else {
				  
				  // Needs exactly one '?', exactly two query parameters, and a path equal to
				  // baseUrl + "/Info/finance/index.htm"; otherwise a URL containing initialUrl
				  // restores pageTitle.
				  String urlobject[]=decodeUrl.split("[?]");
				  if(urlobject.length==2 && 
				   urlobject[1].split("&").length==2 && 
				   urlobject[0].equalsIgnoreCase(StockUtil.baseUrl+"/Info/finance/index.htm")){
					  	this.setTitleText("理财");				    					    
				  }
				  else if(decodeUrl.contains(initialUrl))
				  		this.setTitleText(this.pageTitle);
			  }
		  }
	  }
	  
	/**
	 * Copies only the title and backState; urlFilterState keeps this page's own value.
	 */
	@Override
	public final boolean copyFrom(CBlock other)
	  {
	    if ((other instanceof SWWebViewPage) && super.copyFrom(other))
	    {
	    	this.pageTitle = ((SWWebViewPage)other).pageTitle;
	    	this.backState = ((SWWebViewPage)other).backState;
	    	return true;
	    }
	    else
	    {
	    	return false;
	    }
	  }
	
	/**
	 * 打开委托对话框之前关闭本页的对话框
	 */
	private void prepareDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		dialog = null;
	}
	
	/**
	 * 网页要求交易登录：交易还没有登录时打开交易登录
	 */
	final void ensureLoggedIn()
	{
		if (!EntrustDialogManager.loggedIn)
		{
			showTradeLogin();
		}
	}
	
	/**
	 * 网页通知消息数有变化：启动消息推送服务重新取消息数（标题栏的消息数随其广播更新）
	 */
	final void flushMessages()
	{
		Intent intent = new Intent(getContext(), MessageGetor.class);
		intent.putExtra(MessageGetor.userIdKey, StockUtil.phoneNumber);
		getContext().startService(intent);
	}
	
	/**
	 * 以 / 开头的网址补上资讯服务器地址，其它网址不变
	 */
	final String resolveUrl(String url)
	{
		if (url != null && url.startsWith("/"))
		{
			return StockUtil.baseUrl + url;
		}
		return url;
	}
	
	/**
	 * 网址是否在本程序自己的网站上：主机是资讯服务器（baseUrl）、消息中心或 serverHostC 的主机
	 */
	static boolean isOwnSite(String url)
	{
		String host = (url == null) ? null : Uri.parse(url).getHost();
		return (host != null) && (host.equalsIgnoreCase(Uri.parse(StockUtil.baseUrl).getHost()) || host.equalsIgnoreCase(Uri.parse(StockUtil.messageCenterUrl).getHost()) || host.equalsIgnoreCase(Uri.parse(StockUtil.serverHostC).getHost()));
	}
	
	/**
	 * 当前网页是否在本程序自己的网站上
	 */
	final boolean isOnOwnSite()
	{
		return isOwnSite(this.currentUrl);
	}
	
	/** 附加信息（标题）：记下并显示在标题栏 */
	public final void applyExtra(String extra)
	{
		this.extraInfo = extra;
		setTitleText(extra);
	}
	
	/** 系统版本 */
	static String getSysVersion()
	{
		return Build.VERSION.RELEASE;
	}
	
	/** 程序版本（versionName） */
	static String getAppVersion(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}
	
	/**
	 * 如果要进行url变化时的事件处理，必须调用此函数开启url拦截
	 */
	public final void enableUrlFilter()
	{
		this.urlFilterState = 0;
	}
	
	public final void enableBackHandling()
	{
		this.backState = 0;
	}
	
	
	@Override
	protected final void bindClients()
	{
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.setChromeClient(new WebPageChromeClient(this));
        this.setViewClient(new WebPageViewClient(this));
        webView.requestFocus();
	}

	/**
	 * The cache mode from StockUtil is set first. On SDK 7 and above it is replaced by
	 * LOAD_DEFAULT when the network is available, else by LOAD_CACHE_ELSE_NETWORK. The app cache
	 * limit is 1024*1024*10 = 10485760 bytes, and cache and database paths are empty strings when
	 * CStock.instance is null.
	 */
	@Override
	protected final void configureWebView()
	{
		final WebSettings settings = webView.getSettings();
		settings.setCacheMode(StockUtil.webCacheMode);
        settings.setJavaScriptEnabled(true);// 支持js
        webView.setOnLongClickListener(new WebPageLongClickListener(this));
        
		if (Build.VERSION.SDK_INT >= 7)
		{
		    if (settings == null)
			{
			    return;
			}

	        settings.setDomStorageEnabled(true);  
	        settings.setAppCacheEnabled(true);  
	        String appCachePath = (CStock.instance != null) ? CStock.instance.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath() : "";  
	        settings.setAppCachePath(appCachePath); 
	        
	        if (CStock.instance != null && CStock.instance.isNetworkAvailable())
	        {
	        	settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	        }
	        else
	        {
	      	    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	        }

	        settings.setAppCacheMaxSize(1024*1024*10);
	        settings.setAllowFileAccess(true);  
	        settings.setDatabaseEnabled(true);  

	        String databasePath = (CStock.instance != null) ? CStock.instance.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath() : "";  
	        settings.setDatabasePath(databasePath);  
		}
		
		// Page scripts reach a BlockHolder for this page under the name "goods".
		webView.addJavascriptInterface(new BlockHolder(this), "goods"); 
	}

	/** 记下网页标题并显示在标题栏 */
	public final void showPageTitle(String title)
	{
		this.pageTitle = title;
		setTitleText(title);
	}
	
	/**
	 * Back has three paths. Under a system others/settings parent, a system group block with the
	 * saved tab becomes the parent before going back. With backState 0 and both URLs set, a
	 * non-empty pendingUrl that differs from a non-empty initialUrl makes the page reload
	 * initialUrl, run the URL handler, restore the title and clear pendingUrl. Failing that test,
	 * a showing dialog is closed, or else the page goes back. All other cases go to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK: //返回按钮	
				if (parentBlock instanceof CBlockSystemOthers || parentBlock instanceof CBlockSystemSettings)
				{
					SwCBlockSystemGroup group = (SwCBlockSystemGroup)createBlock(R.layout.sw_cstock_system_group);
					group.selectTab(CBlockSystemGroup.selectedIndex);
					parentBlock = group; 				
					
					CStockManager.instance.goBackIfReady();
					return true;		
				}
				else if (this.backState == 0 && this.pendingUrl != null && this.initialUrl != null)
				{
					if (pendingUrl != null && pendingUrl.length() > 0 && !pendingUrl.equals(this.initialUrl) && this.initialUrl.length() > 0)
					{
				        this.webView.loadUrl(this.initialUrl);
				        this.onUrlChanged(this.initialUrl);
				        this.setTitleText(this.pageTitle);
				        this.pendingUrl = "";
					}
					else
					{
						pendingText = "";
						if(dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
							dialog = null;
						}
						else
						{	
							CStockManager.instance.goBackIfReady();							
						}
					}
					
					return true;
				}else{
					return super.onKeyDown(keyCode, event);
				}
			default: //其他按钮(默认处理)
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}
}
