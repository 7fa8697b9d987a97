/*
 * Hosts the trading screen inside the app's block framework: it runs a staged start-up through a
 * message handler, builds page controls from parsed XML configuration and swaps the visible page
 * on request. init saves preferences and network settings and posts message 3 to CTradeHandler.
 * The stages then chain 3, 4, 1, 2, with background threads loading the market table and checking
 * for resource updates, until enterTrade opens the first page. Most state is static and shared
 * with the helper classes in this package through instance. A start, buy or sell request is held
 * in pendingAction, pendingCode and queryString until a page is open, then replayed by
 * postPending.
 */
package com.galvizo.trade.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.RequestQueue;
import com.galvizo.trade.cache.TradeRequestDispatcher;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.config.XmlConfigLoader;
import com.galvizo.trade.crashreport.ErrorManager;
import com.galvizo.trade.ctrls.constants.ImageCache;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.ctrls.packet.PacketRegistry;
import com.galvizo.trade.ctrls.ui.CtrlFactory;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.ctrls.ui.EmClassGridMenu;
import com.galvizo.trade.ctrls.ui.EmInputCtrl;
import com.galvizo.trade.inputmethod.ymEditBox;
import com.galvizo.trade.network.HttpClientWrapper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static state outlives any one view: copyFrom moves the current page into a new view and repoints
 * instance, so statics such as currentCtrl and rootCtrl keep working across views.
 */
public class CTrade extends CBlock {
	public static CtrlFactory ctrlFactory = null;
	public static ThemeManager themeManager = null;
	public static PacketRegistry packetRegistry = null;
	public static com.galvizo.trade.ctrls.constants.ImageCache imageCache = null;
	public static ErrorManager errorManager = null;
	public static SharedPreferences userPrefs;
	/**
	 * The view that static helpers act on; set by both constructors and by copyFrom, and cleared
	 * by release.
	 */
	public static CTrade instance = null;
	public static String digits = "0123456789";
	public static String emptyText = "";
	public static String stockInfo = null;
	public static int maxRetries = 10;
	public static int loginMode = 1;
	public static String serverUrl = "http://10.0.0.172:80";
	/** 电信wap代理(networkMode 2) */
	public static String wapProxyUrl = "http://10.0.0.200:80";
	/** 资源更新(update.xml)的地址, 其后是版本目录 */
	public static String updateUrl = "http://mobile.broker.example/xml/";
	/** 站点列表(update.xml的sitelist)的地址, 其后是版本目录 */
	public static String siteListUrl = "http://wap.trade.example/xml/";
	public static int majorVersion = 1;
	public static int minorVersion = 0;
	public static int patchVersion = 0;
	public static int networkMode = 0;
	public static int retryMode = 0;
	public static boolean debugMode = false;
	public static String sessionToken = null;
	public static String stockCode = null;
	/**
	 * Page control now on screen; loadCtrl sets it only when asked to, and release clears it.
	 */
	public static EmClassCtrl currentCtrl = null;
	/**
	 * Control built from item 1 and shown in the title bar; it is built once, then moved from its
	 * old parent on later entries.
	 */
	public static EmClassCtrl rootCtrl = null;
	protected static com.galvizo.trade.inputmethod.ymEditBox sharedInputBox = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static double screenInches = 0;
	public static String versionName = "V1.0.3/";
	public static byte[] resXml = null;
	public static byte[] themeXml = null;
	public static byte[] transXml = null;
	public static boolean offline = false;
	public static boolean loggedIn = false;
	public static boolean busy = false;
	/**
	 * tradeActive and tradeStarted together choose the alternative page codes in handleEvent and
	 * setPendingFromKey; enterTrade sets tradeStarted once the first page is open.
	 */
	public static boolean tradeActive = false;
	public static boolean tradeStarted = false;
	public static String tradeTitle = null;
	public static String tradeCode = null;
	public static EmClassCtrl lastCtrl = null;
	public static String lastSymbol = "";
	public static String lastName = "";
	public static int initStep = 3;
	public LinearLayout contentLayout = null;
	public ProgressDialog progressDialog = null;
	protected ymEditBox inputBox = null;
	protected AlertDialog alertDialog = null;
	public Handler handler = null;
	private boolean resumed = false;
	private TextView statusLabel = null;
	private ProgressBar loadingBar = null;
	private TextView loadingText = null;
	public boolean waiting = false;
	private StringBuffer logBuffer = null;
	private String downloadMessage = "正在下载资源,请稍等！......";
	public Vector pendingRequests =  null;
	public Runnable pendingRunnable = null;
	/**
	 * Reset to zero whenever the repeating runnable is cancelled or re-armed.
	 */
	public int delayCount = 0;
	/**
	 * Last value given to scheduleDelay; while it is positive, resumeDelay re-arms the runnable
	 * after each page change, and at zero nothing is re-armed.
	 */
	public int savedDelay = 0;
	/**
	 * Data sent with the last event as "&"-separated key=value pairs, parsed by StrDataParser;
	 * null once clearRequest runs.
	 */
	String queryString = null;
	/**
	 * Set when a buy, sell or zxg event arrives; a later "start" event is only acted on while it
	 * is true.
	 */
	public boolean autoStart = false;
	public String pendingAction = "";
	/**
	 * Page code to open once a page is shown; -1 means no request is waiting.
	 */
	public int pendingCode = -1;
	public static String pendingData = null;
	public Intent lastIntent = null;
	/**
	 * DataRecords whose field 1 supplies the codes that loadStockInfo loads; when it is empty, the
	 * child tags of item 9304 are used instead.
	 */
	public Vector resultRows =  new Vector();
	HttpClientWrapper httpClient = null;
	public boolean stopped = false;
	public int retryTarget = -1;
	public HashMap paramMap = new HashMap();
	public boolean loadingEnabled = false;
	TextView loadingView = null;
	/** 委托令牌(9902/9905) */
	public static String orderPrice = "";
	public static String orderQty = "";
	/** 下一个请求附带的参数, 0x3000应答时记录的命令 */
	public static String pendingArg = null;
	public static String pendingCmd = null;
	/** 网络错误后的重连次数 */
	public static int modeCode = 0;
	public static int stateCode = 0;
	public static boolean ready = false;
	public static boolean loaded = false;
	public static boolean inTrade = false;
	public static boolean vipMode = false;
	public static boolean marginLogin = false;
	public static String subCode = null;
	public Vector customList = null;
	/** 测速最快的站点序号, -1为未选 */
	public int selectIndex = -1;
	public int backTarget = -1;
	public boolean updated = false;
	public HashMap itemVersions = new HashMap();
	/** "高_宽" -> 主题id */
	public HashMap themeIdMap = new HashMap();
	/** 3007委托防重复提交 */
	public boolean tradeApplyAllowed = true;
	public boolean requestPending = false;
	
	/**
	 * Builds the control configured for id i and returns it with full-size, weight-1 layout
	 * params, or null when there is no view, no factory, no item or no control. When flag is true
	 * it also becomes currentCtrl.
	 */
	private EmBaseCtrl loadCtrl(boolean flag, int i)
    {
        if(instance == null || ctrlFactory == null)
            return null;
        CtrlInfo ctrlinfo = ctrlFactory.findItem(i);
        if(ctrlinfo == null)
            return null;
        EmBaseCtrl embasectrl = CtrlFactory.createCtrl(getContext(), ctrlinfo.getSource());
        if(embasectrl == null)
            return null;
        embasectrl.bindData(ctrlinfo);
        embasectrl.register();
        // The cast requires the configured control to be an EmClassCtrl whenever it is to become
        // current.
        if(flag)
            currentCtrl = (EmClassCtrl)embasectrl;
        embasectrl.applyStyle();
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        layoutparams.weight = 1.0F;
        embasectrl.applyLayoutParams(layoutparams);
        return embasectrl;
    }
	
	/**
	 * Opens the page by the item's node id, which may differ from the id the item was found under.
	 */
	private void openCtrl(CtrlInfo ctrlinfo)
    {
        if(ctrlinfo != null)
        {
            showPage(ctrlinfo.getNodeId());
        }
    }
	
	public CTrade(Context context)
    {
        super(context);
        instance = this;
    }

    public CTrade(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        instance = this;
    }

  /**
   * Records an outside request, such as "buy" with "1=600000". Before trading starts this sets
   * pendingCode to 101 and autoStart to true and keeps the data; after tradeActive and
   * tradeStarted are both true it gives 411 instead. The page opens right away only if either flag
   * is set, otherwise enterTrade replays it later.
   */
  public final void handleEvent(String arg1, String arg2)
  {
	  pendingAction = arg1;
	  boolean flag = true;
	  if(!tradeActive || !tradeStarted)
		  flag = false;
	  // "start" is honoured only after an earlier event set autoStart; it asks for 100, or 300
	  // when trading is already active and started.
	  if(arg1.equals("start")){
		  if (!autoStart) {
			  autoStart = false;
			  return;
		  }
		  pendingCode = 100;
		  if (flag)
			  pendingCode = 300;
		  autoStart = false;
	  }
	  // "zxg" asks for no page but arms autoStart so that a following "start" is acted on.
	  if(arg1.equals("zxg")){
		  pendingCode = -1;
		  autoStart = true;
	  }
	  
    setPendingFromKey(pendingAction);	  
    queryString = arg2;
    if(tradeStarted || tradeActive)
      postPending();
  }

  /**
   * Starts the start-up chain; message 3 runs the first stage on the handler.
   */
  public final void init(boolean showLoading)
  {
    userPrefs = getActivity().getSharedPreferences("user_info", 0);
    // the app's network setting: through its proxy (0) or direct to the chosen site (1)
    networkMode = cn.galvizo.StockUtil.networkMode;
    serverUrl = cn.galvizo.StockUtil.proxyUrl;
    loadingEnabled = showLoading;
    // The handler is created only once, on the calling thread, so a later call cannot change
    // whether progress dialogs are shown.
    if (handler == null)
    	handler = new CTradeHandler(this, showLoading);
    postMessage(3);
  }
  
  /**
   * Moves the current page into this view and makes this view the shared instance, restarting the
   * repeating runnable unless node 0 is showing.
   */
  @Override
  public final boolean copyFrom(CBlock cblock) {
	  super.copyFrom(cblock);
      if(currentCtrl != null && currentCtrl.getParent() != null)
      {
          ViewParent viewparent = currentCtrl.getParent();
          if(viewparent != null)
              ((ViewGroup)viewparent).removeAllViews();
      }
      if(currentCtrl != null)
          addView(currentCtrl);
      instance = null;
      instance = (CTrade)cblock;
      if(currentCtrl != null && currentCtrl.getDataModel().getNodeId() != 0)
          resumeDelay();
      return true;
  }
  
  public static void reset()
  {
  }

  @Override
  public final void onHide() {
  }

  /**
   * Puts rootCtrl into the title bar, building it on first entry, and re-arms the repeating
   * runnable for any page other than node 0; errors are dropped silently.
   */
  @Override
  public final void onEnter()
  {
    super.onEnter();    
    try
    {
        if(rootCtrl == null)
        {
            EmBaseCtrl embasectrl = loadCtrl(false, 1);
            if(embasectrl != null)
            {
                embasectrl.onShow();
                embasectrl.onEnter();
                rootCtrl = (EmClassCtrl)embasectrl;
            }
        } else
        {
            ViewParent viewparent = rootCtrl.getParent();
            if(viewparent != null)
                ((ViewGroup)viewparent).removeView(rootCtrl);
        }
        if(rootCtrl != null)
        {
            titleBar.removeAllViews();
            titleBar.addView(rootCtrl);
        }
        if(currentCtrl != null && currentCtrl.getDataModel().getNodeId() != 0)
            resumeDelay();
    }
    catch(Exception exception) { }
  }
  
  /**
   * Closes the soft keyboard for the focused view using the HIDE_NOT_ALWAYS flag (2); a missing
   * focus or service throws and is ignored.
   */
  private void hideKeyboard()
  {
      try
      {
          InputMethodManager inputmethodmanager = (InputMethodManager)getContext().getSystemService("input_method");
          inputmethodmanager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
      }
      catch(Exception exception) { }
  }
  
  public static void hideInputPanel()
  {
      if(instance != null)
          instance.hideKeyboard();
      if(EmInputCtrl.errorPopup != null)
          EmInputCtrl.errorPopup.dismiss();
  }
  
  public static void resetUserData()
  {
    TradeRequestDispatcher.getInstance();
    TradeRequestDispatcher.reLogin();
  }
  
  /**
   * Returns to page 0 unless it is already showing, then clears login, session and pending request
   * state. The runnable is cancelled first so it cannot fire during the switch.
   */
  public final void leaveTrade()
  {
      cancelDelay();
      if(currentCtrl != null && currentCtrl.getCtrlId() != 0)
          showPage(0);
      initStep = 3;
      tradeActive = false;
      tradeStarted = false;
      TradeSession.activeTask = null;
      TradeSession.loginInfo = null;
      com.galvizo.trade.session.EntrustDialogManager.loggedIn = false;
      inTrade = false;
      getActivity().closeOptionsMenu();
      lastSymbol = "";
      lastName = "";
      clearRequest();
  }
  
  /**
   * Drops all shared configuration and page state; the image cache is saved to its database before
   * its entries are cleared. Nothing but instance is reset when no view exists.
   */
  public static void release(){    
      if (CTrade.instance != null){                                                           
    	  CTrade trade = CTrade.instance;                                         
          if(currentCtrl != null)
          {
              currentCtrl.resetActionKeys();
              currentCtrl.clearChildren();
              currentCtrl = null;
          }
          if(ctrlFactory != null){
              ctrlFactory.clear();
              ctrlFactory = null;
          }
          if(themeManager != null)
          {
              themeManager.clear();
              themeManager = null;
          }
          if(packetRegistry != null){
              packetRegistry.clear();
              packetRegistry = null;
          }
          if(imageCache != null){
              imageCache.saveToDatabase();
              imageCache.clearEntries();
              imageCache = null;
          }
          if(trade.lastIntent != null)
              trade.lastIntent = null;
	      tradeActive = false;
	      TradeSession.activeTask = null;
	      trade.getActivity().closeOptionsMenu();                                                       
	      trade.clearRequest();		     
	  }
	  instance = null;  
  }
  
  /**
   * Spinner dialog that the user can cancel; cancelling runs ProgressCancelListener, which takes
   * no action.
   */
  private ProgressDialog createProgressDialog(String message)
  {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setCancelable(true);
    dialog.setMessage(message);
    dialog.setOnCancelListener(new ProgressCancelListener(this));
    return dialog;
  }

  @Override
  public final AlertDialog showAlert(String title, String message, String button)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // Cannot be dismissed by back; only the button closes it, through MessageOkListener.
    builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(button, new MessageOkListener(this));
    AlertDialog alert = builder.create();
    alert.show();
    return alert;
  }

  @Override
  public final boolean isFullScreen()
  {
    return false;
  }

  /**
   * Runs StockMarketLoader on its own thread, concurrently with the rest of stage 3.
   */
  public final void startInit()
  {
    new Thread(new StockMarketLoader(this)).start();
  }

  /**
   * Prefers the full physical size from getRealMetrics and returns as soon as it works.
   */
  public final void readRealScreenSize()
  {
    Display localDisplay = getActivity().getWindowManager().getDefaultDisplay();
    DisplayMetrics localDisplayMetrics1 = new DisplayMetrics();
    try 
    {
	  // getRealMetrics is looked up by reflection since older platforms lack it
	  Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[] { DisplayMetrics.class }).invoke(localDisplay, new Object[] { localDisplayMetrics1 });
	  screenWidth = localDisplayMetrics1.widthPixels;
	  screenHeight = localDisplayMetrics1.heightPixels; 
	  return;
    } catch (Exception e) {} 
  
    // Fallback: plain getMetrics, which can report a smaller area than the whole panel.
    DisplayMetrics localDisplayMetrics2 = new DisplayMetrics();
    localDisplay.getMetrics(localDisplayMetrics2);
    screenWidth = localDisplayMetrics2.widthPixels;
    screenHeight = localDisplayMetrics2.heightPixels;
  }

  /**
   * Diagonal in inches from pixel size and density. For example, 1080 by 1920 at density 3.0 gives
   * sqrt(1166400 + 3686400) ≈ 2202.9, divided by 480, ≈ 4.59.
   */
  public final void computeScreenSize()
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    screenInches = Math.sqrt(Math.pow(localDisplayMetrics.widthPixels, 2.0D) + Math.pow(localDisplayMetrics.heightPixels, 2.0D)) / (160.0F * localDisplayMetrics.density);
  }

  /**
   * Turns a three-part package version such as "2.10.4" into versionName "V2.10.4/". Any other
   * shape keeps the defaults. A part that does not parse throws and is ignored, so fields assigned
   * before it keep their new values.
   */
  public final void parseVersion()
  {
    try
    {
      String packageName = this.getContext().getPackageName();
    	 String ver = this.getContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
      if (ver.length() > 0)
        if (ver.indexOf(".") != -1)
        {
          String[] versionParts = ver.split("\\.");
          if (versionParts.length == 3)
          {
            majorVersion = Integer.parseInt(versionParts[0]);
            minorVersion = Integer.parseInt(versionParts[1]);
            patchVersion = Integer.parseInt(versionParts[2]);
            versionName = "V" + majorVersion + "." + minorVersion + "." + patchVersion + "/";
          }
        } 
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Does nothing until init has created the handler.
   */
  public final void postMessage(int what)
  {
    if (this.handler != null)
    {
      Message msg = new Message();
      msg.what = what;
      this.handler.sendMessage(msg);
    }
  }

  /**
   * Replaces the view's content with a spinner and a download message, then starts the resource
   * update check in the background.
   */
  public final void showLoadingView()
  {
    removeAllViews();
    removeAllViewsInLayout();
    LinearLayout loadingLayout = new LinearLayout(getContext());
    loadingLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    loadingLayout.setLayoutParams(layoutParams);
    loadingLayout.setGravity(Gravity.CENTER);	    
    ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(50, 50);
    progressBar.setLayoutParams(progressParams);  
    
    progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ctrade_progress));
        
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.loadingView = new TextView(getContext());
    loadingView.setLayoutParams(textParams);
    loadingView.setTextSize(18.0F);
    loadingView.setGravity(Gravity.CENTER);
    loadingView.setTextColor(Color.WHITE);
    loadingView.setText(downloadMessage);
    loadingLayout.addView(progressBar);
    loadingLayout.addView(loadingView);
    addView(loadingLayout);
    new Thread(new XmlDataLoader(this)).start();
  }

  public final void dismissProgress()
  {
    if (this.progressDialog != null)
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  public final void resetDelay()
  {
    this.delayCount = 0;
  }

  /**
   * Restarts the repeating runnable only when a positive period was saved, counting afresh from
   * zero.
   */
  public final void resumeDelay()
  {
    if (this.savedDelay > 0)
    {
      this.delayCount = 0;
      scheduleDelay(this.savedDelay);
    }
  }

  /**
   * Stops the runnable but keeps savedDelay, so a later resumeDelay can restart it.
   */
  public final void cancelDelay()
  {
    this.delayCount = 0;
    if (this.pendingRunnable != null)
      this.handler.removeCallbacks(this.pendingRunnable);
  }

  /**
   * Starts one StockItemLoader thread per code, passing each code's position in the list.
   */
  public final void loadStockInfo()
  {
	  String str[];
	  if(resultRows.size() != 0){
		  str = new String[resultRows.size()];
		  for(int i=0;i<resultRows.size();i++){
			  DataRecord record = (DataRecord)resultRows.get(i);
			  str[i] = (String) record.getValue(1);
		  }
	  }else{
		  CtrlInfo ctrlInfo = ctrlFactory.findItem(9304);
		  str = ctrlInfo.getChildTags();
	  }
	  if(str != null)
		  for(int i = 0;i < str.length;i++)
			  new StockItemLoader(this, str[i], i).start();
  }
  
  /**
   * Final start-up stage: applies item 0's theme, builds rootCtrl in the title bar if needed,
   * opens item 0's page and replays any waiting request.
   */
  public final void enterTrade()
  {
	        resumed = false;
	        busy = true;
	        CtrlInfo ctrlinfo = ctrlFactory.findItem(0);
	        themeManager.applyTheme(ctrlinfo.getThemeId());
	        try{
	        	if(rootCtrl == null){
	        		CTitleBar titleBar = this.titleBar;
	        		if(titleBar != null && ctrlFactory != null){
	        			try{
	        				// keep the title bar at its measured height while its content is replaced
	        				ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
	        				// Unspecified measure specs let the container report its natural
	        				// height before its children are removed.
	        				int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
	        				int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
	        				titleBar.container.measure(widthSpec, heightSpec);
	        				int measuredHeight = titleBar.container.getMeasuredHeight();
	        				titleBar.container.removeAllViews();
	        				titleBar.container.removeAllViewsInLayout();
	        				if(rootCtrl == null){
	        					EmBaseCtrl embasectrl = loadCtrl(false, 1);
	        					if(embasectrl != null){
	        						embasectrl.onShow();
	        						embasectrl.onEnter();
	        						rootCtrl = (EmClassCtrl)embasectrl;
	        						titleBar.container.addView(rootCtrl);
	        						layoutParams.height = measuredHeight;
	        						titleBar.setLayoutParams(layoutParams);
	        					}
	        				}else{
	        					((ViewGroup)rootCtrl.getParent()).removeView(rootCtrl);
	        					titleBar.container.addView(rootCtrl);
	        					layoutParams.height = measuredHeight;
	        					titleBar.setLayoutParams(layoutParams);
	        				}
	        			}catch(Exception e){}
	        		}
	        	}
	        	openCtrl(ctrlinfo);
	        	dismissProgress();
	        	// Marks trading as started before replaying, so that postPending's page switch
	        	// sees the started state.
	        	tradeStarted = true;
	        	postPending();
	        }catch(Exception e){
	        	ctrlFactory = XmlConfigLoader.getInstance(this.getContext()).getRes();
	        	packetRegistry = XmlConfigLoader.getInstance(this.getContext()).getTransBusiness();
	        	themeManager = XmlConfigLoader.getInstance(this.getContext()).getTheme();
		        if(imageCache == null)
		            imageCache = ImageCache.getInstance();
	        	ctrlinfo = ctrlFactory.findItem(0);
	            themeManager.applyTheme(ctrlinfo.getThemeId());
		        openCtrl(ctrlinfo);
		        postMessage(6);
	        }
  }
  
  public final void confirmLogout()
  {
    // Leaving happens only through the confirm button; cancel does nothing.
    AlertDialog localAlertDialog = new AlertDialog.Builder(getActivity()).setTitle("您确认要退出在线交易？").setIcon(R.drawable.icon).setPositiveButton("确定", new LogoutConfirmListener(this)).setNegativeButton("取消", new CancelClickListener(this)).create();
    localAlertDialog.show();
  }

  /**
   * Opens the waiting page, then posts StrDataParser so the request's data reaches the new page
   * after it is built.
   */
  public final void postPending()
  {
    if ((currentCtrl == null) || (this.pendingCode == -1) || (this.pendingAction.length() <= 0))
      return;
    showPage(this.pendingCode);
    this.handler.post(new StrDataParser(this, currentCtrl));
  }

  /**
   * Installs the crash handler, then moves start-up on to stage 4.
   */
  public final void initErrorManager()
  {
    errorManager = ErrorManager.getInstance(getContext());
    errorManager.initHandler();
    postMessage(4);
  }

  /**
   * Rebuilds the control factory, packet registry and themes from downloaded XML where it parses,
   * otherwise from XmlConfigLoader's own copy, then posts stage 2.
   */
  public final void loadResources()
  {
	  // Stays 1 until a parse succeeds; 1 means the fallback loader must supply this part.
	  int i = 1;
	  if(ctrlFactory != null)
	      ctrlFactory.clear();
	  if(packetRegistry != null)
	      packetRegistry.clear();
	  if(themeManager != null)
	      themeManager.clear();
	  if(resXml != null)
	  {
	      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(resXml);
	      XmlPullParser xmlpullparser = Xml.newPullParser();
	      try
	      {
	          xmlpullparser.setInput(bytearrayinputstream, "UTF-8");
	          XmlConfigLoader.getInstance(getContext());
	          ctrlFactory = XmlConfigLoader.parseRes(xmlpullparser);
	          i = 0;
	      }
	      catch(XmlPullParserException xmlpullparserexception) {}
	  }
	  if(i != 0)
	      ctrlFactory = XmlConfigLoader.getInstance(getContext()).getRes();
	  i = 1;
	  if(transXml != null)
	  {
	      ByteArrayInputStream bytearrayinputstream1 = new ByteArrayInputStream(transXml);
	      XmlPullParser xmlpullparser1 = Xml.newPullParser();
	      try
	      {
	          xmlpullparser1.setInput(bytearrayinputstream1, "UTF-8");
	          XmlConfigLoader.getInstance(getContext());
	          packetRegistry = XmlConfigLoader.parseTransBusiness(xmlpullparser1);
	          i = 0;
	      }
	      catch(XmlPullParserException xmlpullparserexception1) {}
	  }
	  if(i != 0)
	      packetRegistry = XmlConfigLoader.getInstance(getContext()).getTransBusiness();
	  i = 1;
	  if(themeXml != null)
	  {
	      ByteArrayInputStream bytearrayinputstream2 = new ByteArrayInputStream(themeXml);
	      XmlPullParser xmlpullparser2 = Xml.newPullParser();
	      try
	      {
	          xmlpullparser2.setInput(bytearrayinputstream2, "UTF-8");
	          XmlConfigLoader.getInstance(getContext());
	          themeManager = XmlConfigLoader.parseTheme(xmlpullparser2);
	          i = 0;
	      }
	      catch(XmlPullParserException xmlpullparserexception2) { }
	  }
	  if(i != 0)
	      themeManager = XmlConfigLoader.getInstance(getContext()).getTheme();
	  // The image cache is created and reloaded only once; later runs keep the existing one.
	  if(imageCache == null)
	  {
	      imageCache = ImageCache.getInstance();
	      imageCache.reload();
	  }
    postMessage(2);
  }
  
  /**
   * Forgets the waiting request so that postPending and StrDataParser act on nothing until a new
   * event comes.
   */
  public final void clearRequest()
  {
    busy = false;
    if(queryString != null)
        queryString = null;
    if(pendingAction != null)
        pendingAction = null;
    if(pendingCode != -1)
    	pendingCode = -1;
  }

  /**
   * Maps "buy" to 101 and "sell" to 102, or to 411 and 412 once trading is active and started, and
   * arms autoStart; other keys leave pendingCode as it is.
   */
  public final void setPendingFromKey(String arg1)
  {
    boolean flag;
    if(!tradeActive || !tradeStarted){
        flag = false;
    } else
    {
        flag = true;
    }
    if(arg1.equals("buy"))
    {
        pendingCode = 101;
        if(flag)
        	pendingCode = 411;
        autoStart = true;
    }
    if(arg1.equals("sell"))
    {
        pendingCode = 102;
        if(flag)
        	pendingCode = 412;
        autoStart = true;
    }
  }

  /**
   * Replaces any open progress dialog with a new one showing the message, or a default text when
   * it is null. Nothing is shown while the activity is finishing.
   */
  public final void showLoading(String message)
  {
    if (getActivity().isFinishing()){
      return;
    }
    dismissProgress();
    if (message != null)
    {
      this.progressDialog = createProgressDialog(message);
      try
      {
        this.progressDialog.show();
      }
      catch (Exception localException)
      {
      }
    }
    else{
      this.progressDialog = createProgressDialog("正在请求数据，请稍后...");
      try
      {
        this.progressDialog.show();
      }
      catch (Exception localException)
      {
      	}   	
    }
   }

  /**
   * Switches the view to the control configured for ctrlId. Action, request queue and speed-test
   * state are cleared even when the id has no item, in which case the old page stays.
   */
  public final void showPage(int ctrlId){
	  if(instance == null || ctrlFactory == null)
          return;
      // Page 0 also drops the last response, the request flag and the repeating runnable.
      if(ctrlId == 0)
      {
          TradeSession.getInstance().lastResponse = null;
          TradeSession.getInstance().requestFlag = 0;
          cancelDelay();
      }
      EmMethod.speedTesting = false;
      EmActionManager.getInstance().clearAll();
      RequestQueue.clear();
            
      CtrlInfo ctrlinfo = ctrlFactory.findItem(ctrlId);
      if(ctrlinfo != null){
    	  if(ctrlId == 0){
    		  TradeSession.activeTask = null;
              TradeSession.getInstance().reset();
    	  }
    	  instance.hideKeyboard();
          removeAllViews();
          removeAllViewsInLayout();
          EmBaseCtrl embasectrl = loadCtrl(true, ctrlId);
          addView(embasectrl);
          // Page 0 gets only onEnter, not onShow.
          if(ctrlId != 0)
              embasectrl.onShow();
          embasectrl.onEnter();
          // a buy or sell asked for before the login: the form that the login opens gets its stock
          if ((ctrlId == 411 || ctrlId == 412) && pendingCode == ctrlId - 310 && queryString != null) {
              // For example, "buy" before login left pendingCode 101; when page 411 opens, 411 -
              // 310 = 101 matches, so the code becomes 411 and the stock data is parsed again for
              // this form.
              pendingCode = ctrlId;
              handler.post(new StrDataParser(this, currentCtrl));
          }
          // Each new page restarts the repeating runnable if a period was saved.
          resumeDelay();
      }
  }

  /**
   * Arms the repeating runnable, replacing any queued run; one PostRunnable is reused for the life
   * of the view.
   */
  public final void scheduleDelay(int i){
	 if(handler == null){
		 return;
	 }
	 savedDelay = i;
	 if(pendingRunnable != null){
		 handler.removeCallbacks(pendingRunnable);
	 }
	 if(pendingRunnable == null)
	     pendingRunnable = new PostRunnable(this);
	 // Posted without delay; the value is kept in savedDelay so that resumeDelay can re-arm after
	 // a page change.
	 handler.post(pendingRunnable);
  }

  /** 资源更新记录(调试) */
  public static void logUpdate()
  {
    if (debugMode)
      System.out.println("资源已更新");
  }

  /** 交易界面已打开时重新显示它 */
  public static void uiHandler()
  {
    if (instance != null)
    {
      showBlock(instance);
      tradeStarted = true;
    }
  }

  public static void resetNavigation()
  {
    if (instance != null)
      instance.backTarget = -1;
  }

  /**
   * Frees shared state before the activity finishes.
   */
  public static void exitApp()
  {
    release();
    getActivity().finish();
  }

  public final void closeApp()
  {
    leaveTrade();
    getActivity().finish();
  }

  /**
   * Passes the tab index as a string to the root control, with ThemeManager's selected index.
   */
  public final void selectTab(int index)
  {
    if (rootCtrl != null)
      rootCtrl.applyVisibility(ThemeManager.selectedindex, String.valueOf(index), null);
  }

  /** 重新显示当前页面 */
  public final void refresh()
  {
    if (currentCtrl != null)
      showPage(currentCtrl.getCtrlId());
  }

  /** 加载新的子控件前收起键盘和错误提示 */
  public final void prepareLoad()
  {
    hideInputPanel();
  }

  public final void startLogin()
  {
    showPage(100);
  }

  /**
   * Clears session and request state first so that the login page starts from page 0's reset
   * state.
   */
  public final void reloadLogin()
  {
    leaveTrade();
    showPage(100);
  }

  /** 登录(network_login/query_key)发送失败 */
  public final void onLoginNetworkError()
  {
    dismissProgress();
    errorManager.postError(new com.galvizo.trade.crashreport.ErrorEvent((byte) 0));
  }

  /** 网络出错后重新连接 */
  public final void reconnect()
  {
    if (TradeSession.retryTarget != null) {
      // the same request again: the transport's guard against a second order lets it through
      tradeApplyAllowed = true;
      TradeSession.getInstance().sendRequest(TradeSession.retryTarget);
    }
  }

  /**
   * Menu (82) goes to the base block and back (4) is handled here. Every key returns true, so no
   * key reaches other handlers.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    switch (keyCode)
    {
    default:
      break;
    case 82:
      super.onKeyDown(keyCode, event);
      break;
    case 4:
    	hideInputPanel();
        RequestQueue.clear();
                
        if(currentCtrl != null)
        {
            Vector vector = currentCtrl.findChildrenByType("toolbar");
            // A page with a toolbar control handles back itself when that control is a grid menu;
            // otherwise back leaves trading.
            if(vector.size() > 0)
            {
                if(vector.get(0) instanceof EmClassGridMenu)
                {
                    EmClassGridMenu emclassgridmenu = (EmClassGridMenu)vector.get(0);
                    emclassgridmenu.fireAction(emclassgridmenu, "keyBack");
                } else
                {
                    leaveTrade();
                }
            } else
            if(!tradeActive)
            {
                leaveTrade();
                CStockManager.instance.goBack();
            } else
            {
                cancelDelay();
                CStockManager.instance.goBack();
            }
        } else
        {
            // No page at all: ask before logging out.
            confirmLogout();
        }
    	 break;
    }
   
    return true;
  }

}
