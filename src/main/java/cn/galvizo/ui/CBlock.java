/*
 * Base class for every screen, called a block. It holds static state shared by all blocks: the
 * stack of opened blocks, request progress counters, server date and time, scroll messages and
 * code input. The data path runs loadData, then requestData, then scheduleLoad, which starts an
 * HttpSocketThread tied to this block. Request and response go through overridable protocol
 * methods such as getDataType, writeRequest and readResponse. cancelRequest detaches that thread,
 * and pausing, hiding, leaving and recycling all call it. Navigation helpers inflate blocks with
 * createBlock and show them with showBlock, which records the block to return to.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.StockQuote;
import cn.galvizo.request.CacheKeyedRequest;

import com.galvizo.crypto.CmsMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 基本块：每个界面（块）的基类。块由布局文件中 id 为 c_block 的视图生成，放入框架布局的
 * e_blockcontent 中显示；数据通过 HttpSocketThread 以二进制请求/应答方式获取。
 */
public class CBlock extends LinearLayout {

	// ==================== 全局状态 ====================
	/** 已打开块的栈 */
	public static Vector blockStack = new Vector();
	/** 请求进度计时线程 */
	public static TimerThread refreshThread = null;
	public static int pollIndex = 0;
	/** 服务器日期 yyyyMMdd 与时间 HHmmss */
	public static int currentDate = 0;
	public static int currentTime = 0;
	public static int prevTime = 0;
	public static int searchBoxType = 0;
	/** 滚动信息 */
	public static Vector cmsMessages = new Vector();
	/**
	 * getScrollText joins the titles of this list; elements must be CmsMessage objects.
	 */
	public static Vector stringMessages = new Vector();
	public static CmsMessage currentMessage = null;
	/** 请求进度 */
	public static float progress = 0;
	/**
	 * onRequestEnd and onCloseTimeout set progress to this value to show a finished request.
	 */
	public static float progressMax = 100;
	public static int idleTicks = 0;
	public static int idleStart = 0;
	public static String lastKeyword = "";
	/** 正在进行的请求数 */
	private static int activeRequests = 0;

	// ==================== 块的状态 ====================
	/** 块所在的容器（为空时块直接放在框架中） */
	public ViewGroup container = null;
	/** 返回时回到的块 */
	public CBlock partner = null;
	public int blockId = 0;
	public boolean restorable = false;
	public boolean forceShow = false;
	/**
	 * The Handler is bound to the looper of the thread that builds the block, so work posted to
	 * it, such as timeouts, runs there.
	 */
	public Handler handler = new Handler();
	public CBlock parentBlock = null;
	public CBlock previousBlock = null;
	public View menuButton = null;
	public CTitleBar titleBar = null;
	public String titleText = "";
	public ProgressDialog progressDialog = null;
	public PopupWindow popupWindow = null;
	public StockQuote goodsInfo = new StockQuote();
	public boolean addMode = false;
	public boolean dialogShowing = false;
	/** 框架布局与块布局 */
	protected int layoutId = R.layout.cstock_frame;
	protected int blockLayout = 0;
	protected boolean ready = true;

	// ==================== 请求状态 ====================
	public boolean requestPending = false;
	/** 只请求一次，应答后线程结束 */
	public boolean singleShot = false;
	public boolean requesting = false;
	public HttpSocketThread loadThread = null;
	public boolean loaded = false;
	public boolean refreshing = false;
	public boolean pending = false;

	public CBlock(Context context) {
		super(context);
		// LinearLayout skips onDraw by default; clearing this flag lets drawContent run for
		// graphic blocks.
		setWillNotDraw(false);
	}

	public CBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public CBlock(Context context, CBlock parent) {
		super(context);
		setWillNotDraw(false);
		this.parentBlock = parent;
	}

	// ==================== 创建与显示 ====================
	/**
	 * 装入布局并返回其中 id 为 c_block 的块；块放入默认框架显示。
	 */
	public static CBlock createBlock(int layout) {
		// Inflated with no parent, so the block is not yet in any frame. The result is null when
		// the layout has no c_block view, and callers that cast it must expect that.
		View root = LayoutInflater.from(CStock.instance).inflate(layout, null);
		CBlock block = (CBlock) root.findViewById(R.id.c_block);
		if (block != null) {
			block.setBlockLayout(layout);
			block.setLayoutId(R.layout.cstock_frame);
		}
		return block;
	}

	/**
	 * 显示块并设为当前块，返回时回到原来的当前块。
	 */
	public static void showBlock(ViewGroup group) {
		// Showing the block that is already current again neither changes its partner nor pushes
		// it a second time. onShow and updateTitle run after enterBlock has placed the block.
		if (group instanceof CBlock && CStockManager.instance.currentBlock != group) {
			((CBlock) group).partner = CStockManager.instance.currentBlock;
			blockStack.addElement(group);
		}
		CStockManager.instance.enterBlock(group);
		if (group instanceof CBlock) {
			((CBlock) group).onShow();
			((CBlock) group).updateTitle();
		}
	}

	public static Activity getActivity() {
		return CStock.instance;
	}

	/**
	 * 先在块内查找视图，找不到时在整个界面（框架）中查找；还没有放进界面（框架或其上的对话框）的块只在块内查找。
	 */
	public View findView(int id) {
		View view = findViewById(id);
		// The activity-wide lookup is used only once the block sits in the window's hierarchy or
		// under an attached root such as a dialog. A block not yet placed would otherwise pick up
		// views from whichever frame is on screen.
		if (view == null && CStock.instance != null
				&& (getRootView() == CStock.instance.getWindow().getDecorView() || getRootView().getParent() != null)) {
			view = CStock.instance.findViewById(id);
		}
		return view;
	}

	public final void setBlockLayout(int layout) {
		this.blockLayout = layout;
	}

	/** 块自身的布局 */
	public final int getLayoutType() {
		return this.blockLayout;
	}

	public final void setLayoutId(int layout) {
		this.layoutId = layout;
	}

	/** 块所在的框架布局 */
	public final int getLayoutId() {
		return this.layoutId;
	}

	public boolean isAttached() {
		return isAttachedToWindow();
	}

	// ==================== 生命周期 ====================
	/** 初始化界面：取框架中的标题栏，再由子类装入内容 */
	public void initView() {
		// the frame's title bar (a block placed again gets the new frame's); the pages of a stock's
		// screen leave the title to that screen
		boolean page = false;
		// Every ancestor is checked, not just the direct parent, so a block nested at any depth
		// inside a stock screen leaves titleBar unset. initTitle then does nothing.
		for (android.view.ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
			page |= parent instanceof CBlockGoods;
		}
		View view = findView(R.id.cstock_title);
		if (view instanceof CTitleBar && !page) {
			titleBar = (CTitleBar) view;
			bindTitleButtons();
		}
		initTitle();
	}

	/** 设置标题栏 */
	protected void initTitle() {
		if (titleBar != null && titleText != null && titleText.length() > 0) {
			titleBar.setTitle(titleText);
		}
	}

	public void setTitleText(String text) {
		this.titleText = text;
		if (titleBar != null) {
			titleBar.setTitle(text);
		}
	}

	/** 请求数据 */
	public void loadData() {
		requestData();
	}

	public void requestData() {
		scheduleLoad();
	}

	/**
	 * 有请求时启动数据线程；缓存可用时不连网，只重置标志以便下次重新装入。
	 */
	public void scheduleLoad() {
		// With a usable cache no thread starts; the flags only mark the data for reloading.
		// Otherwise a thread starts only when the block is not loaded or has no thread. Any old
		// thread is dropped first. A new one is built only if pending is set or getDataType is
		// non-zero. pending is cleared, so it asks for one extra request.
		if (isCacheReady()) {
			this.loaded = false;
			this.refreshing = true;
		} else {
			this.refreshing = false;
			if ((!this.loaded) || (this.loadThread == null)) {
				resetLoad();
				if ((this.pending) || (getDataType() != 0)) {
					this.pending = false;
					this.requestPending = true;
					this.loadThread = new HttpSocketThread(StockUtil.sessionId, true, true);
					this.loadThread.block = this;
					this.loadThread.start();
				}
			}
		}
	}

	protected boolean isCacheReady() {
		return false;
	}

	/** 结束正在进行的数据线程 */
	public void resetLoad() {
		cancelRequest();
	}

	public void cancelRequest() {
		// The thread is flagged finished and loses its block reference before the field is
		// cleared. A reply that still arrives has no block to reach.
		if (this.loadThread != null) {
			this.loadThread.finished = true;
			this.loadThread.block = null;
			this.loadThread = null;
		}
		this.requestPending = false;
	}

	public void onRefreshData() {
		loadData();
	}

	public void onResume() {
	}

	public void onPause() {
		cancelRequest();
	}

	public void onStop() {
		cancelRequest();
	}

	public void stopTimers() {
	}

	public void onShow() {
		setVisibility(View.VISIBLE);
	}

	public void onHide() {
		cancelRequest();
	}

	/** 块是否全屏显示 */
	public boolean isFullScreen() {
		return false;
	}

	/** 作为当前块重新显示 */
	public void display() {
		if (isFullScreen()) {
			CStock.instance.setFullScreen();
		} else {
			CStock.instance.clearFullScreen();
		}
		CStockManager.placeView(this);
		initView();
		onShow();
		loadData();
	}

	public void onEnter() {
	}

	public void onDestroyView() {
		cancelRequest();
	}

	/** 块已放进新的框架：丢开旧框架的标题栏和菜单栏，之后在新框架中重新查找 */
	public void onDetachBlock() {
		titleBar = null;
		toolbar = null;
	}

	public void onReturnFromBackground() {
	}

	public void clearViews() {
		cancelRequest();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** 从另一个块复制状态（取代它显示时），成功时返回 true */
	public boolean copyFrom(CBlock block) {
		if (block == null) {
			return false;
		}
		// goodsInfo is assigned, not copied, so both blocks then share one StockQuote object.
		this.partner = block.partner;
		this.parentBlock = block.parentBlock;
		this.previousBlock = block.previousBlock;
		this.blockId = block.blockId;
		this.titleText = block.titleText;
		this.goodsInfo = block.goodsInfo;
		return true;
	}

	public void pauseContent() {
		cancelRequest();
	}

	public void refreshContent() {
		loadData();
	}

	public boolean isReady() {
		return this.ready;
	}

	public void markReady() {
		this.ready = true;
	}

	public void setIndex(int index) {
		this.blockId = index;
	}

	/** 服务器时间更新 */
	public void onDataUpdate() {
	}

	/** 切换到另一只股票 */
	public void onDataChanged(StockQuote quote) {
		this.goodsInfo = quote;
	}

	public boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is the opposite of goBack's. The back key counts as handled only when
			// goBack returns false.
			return !CStockManager.instance.goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}

	/** 图形块在此绘制内容 */
	protected void drawContent(Canvas canvas) {
	}

	// ==================== 提示 ====================
	public AlertDialog showAlert(String title, String message, String button) {
		return showAlert(title, message, button, false);
	}

	/**
	 * 显示提示框；goBack 为 true 时关闭后返回上一个块。
	 */
	public AlertDialog showAlert(String title, String message, String button, boolean goBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(button, new ConfirmDialogListener(this, goBack));
		AlertDialog dialog = builder.create();
		dialog.show();
		// Set when the alert appears; nothing in this class clears it.
		dialogShowing = true;
		return dialog;
	}

	/** 提示有新版本 */
	public void showUpdatePrompt(int type, String detail, short flags, String channel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("版本更新");
		builder.setMessage(detail);
		builder.setPositiveButton("更新", new UpdatePromptListener());
		// With a forced update there is no cancel button and the dialog cannot be cancelled, so
		// only the update button closes it.
		if (!StockUtil.forceUpdate) {
			builder.setNegativeButton("取消", null);
		}
		builder.setCancelable(!StockUtil.forceUpdate);
		builder.create().show();
	}

	/** 显示滚动信息 */
	public void requestInfo(String title, String time, int type) {
		CStock.instance.showAlert(this, title, time, 0, null);
	}

	public final void createProgressDialog() {
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setCancelable(true);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 本地服务器列表（assets/serverlist.txt） */
	public final String getLocalServerList() {
		try {
			InputStream is = getContext().getAssets().open("serverlist.txt");
			// The whole asset is read with one read call sized by available(). Math.max turns the
			// -1 returned for an empty stream into zero length, so an empty file gives "".
			byte[] data = new byte[is.available()];
			int count = is.read(data);
			is.close();
			return new String(data, 0, Math.max(count, 0), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	// ==================== 打开其它界面 ====================
	/** 本块股票的报价（个股页的分时页，价格区与盘口在其上） */
	public void openQuote() {
		openGoodsPage(this, 0);
	}

	/** 信息中心（首页的消息中心） */
	public void openInfo() {
		openWebPage(this, StockUtil.messageCenterUrl, "消息中心");
	}

	/** 市场：行情列表的大盘分析 */
	public void openMarket() {
		CBlockGrid grid = (CBlockGrid) createBlock(R.layout.cstock_grid);
		grid.open(this, "大盘分析", (short) 11, "", (short) 0, 0);
		showBlock(grid);
	}

	public void openHome() {
		CStockManager.instance.returnToMenu();
	}

	/** 标题栏的“查询股票”按钮：按代码或拼音查股票、加自选（自选股管理页），返回本块 */
	public void openStockQuery() {
		CBlockAddZXG query = (CBlockAddZXG) createBlock(R.layout.cstock_addzxg);
		query.parentBlock = this;
		showBlock(query);
	}

	/** 当前块股票的K线 */
	public static void openKline() {
		openGoodsPage(CStockManager.instance.currentBlock, 1);
	}

	/** 当前块股票的分时 */
	public static void openTrend() {
		openGoodsPage(CStockManager.instance.currentBlock, 0);
	}

	/** 新建 from 的股票的个股页（没有股票时如首页走势图取上证指数），翻到第 page 页（0 分时，1 K线）；返回时回到当前块 */
	static void openGoodsPage(CBlock from, int page) {
		CBlockPager pager = (CBlockPager) from.createGoodsBlock(CStockManager.instance.currentBlock);
		// A block with no stock, code 0, opens the default quote with code 1. The created goods
		// block must be a CBlockPager for this cast to succeed.
		pager.onDataChanged(from.goodsInfo.code != 0 ? from.goodsInfo : new StockQuote(1, "上证指数"));
		pager.goToPage(page);
		showBlock(pager);
	}

	public static void openL2() {
		// 委托交易: the trade module's block, which loads its configuration and shows its start page
		CBlock trade = createBlock(R.layout.ctrade_block);
		// The trade block is shown before init(true) runs, so it is already the current block
		// while it loads its configuration.
		showBlock(trade);
		((com.galvizo.trade.main.CTrade) trade).init(true);
	}

	/** 打开系统页（账户、充值、设置、反馈、其它） */
	public static void openSettings() {
		showBlock(createBlock(R.layout.cstock_system_group));
	}

	/** “关于”页 */
	public static void openAbout() {
		CBlock about = createBlock(R.layout.cstock_system_about_soft);
		about.parentBlock = CStockManager.instance.currentBlock;
		showBlock(about);
	}

	/** 在网页块（sywg_webview_page）中打开网址，标题为 title；返回时回到 parent */
	public static void openWebPage(CBlock parent, String url, String title) {
		com.galvizo.ui.SWWebViewPage page = (com.galvizo.ui.SWWebViewPage) createBlock(R.layout.sywg_webview_page);
		page.parentBlock = parent;
		page.setCurrentUrl(url);
		page.setPageTitle(title);
		// The manager keeps this page as its current web page; a later call replaces it.
		CStockManager.instance.webPage = page;
		showBlock(page);
	}

	// ==================== 数据请求协议 ====================
	/** 块有自己的请求 */
	public boolean hasOwnRequest() {
		return false;
	}

	/** 请求的数据类型，0 表示没有请求 */
	public short getDataType() {
		return 0;
	}

	/** 0：行情服务器，1/2：资讯服务器，3：支付网关 */
	public short getIoType() {
		return 0;
	}

	public int getRequestLength() {
		return 0;
	}

	public void writeRequest(DataOutputStream out) {
	}

	/** 读应答，返回数据是否有更新 */
	public boolean readResponse(DataInputStream in, HttpSocketThread thread) {
		return false;
	}

	public short getAltDataType() {
		return getDataType();
	}

	public short getAltIoType() {
		return getIoType();
	}

	public int getAltRequestLength() {
		return getRequestLength();
	}

	public short getDefaultDataType() {
		return getDataType();
	}

	public short getDefaultIoType() {
		return getIoType();
	}

	public int getDefaultRequestLength() {
		return getRequestLength();
	}

	public void writeIoRequest(DataOutputStream out) {
		writeRequest(out);
	}

	public void writeDefaultRequest(DataOutputStream out) {
		writeRequest(out);
	}

	public void readIoResponse(DataInputStream in, HttpSocketThread thread) {
		readResponse(in, thread);
	}

	public void readPlainResponse(DataInputStream in, HttpSocketThread thread) {
		readResponse(in, thread);
	}

	/** 单次请求完成 */
	public void finishSingleShot() {
		this.requestPending = false;
		this.loadThread = null;
	}

	public void onRequestFailed() {
		this.requestPending = false;
	}

	// ---------- 会话：登录、保持连接、标志 ----------
	public static int getLoginRequestLength() {
		return StockUtil.byteLength(StockUtil.phoneNumber) + StockUtil.byteLength(StockUtil.shortName);
	}

	public static void writeLoginRequest(DataOutputStream out) {
		StockUtil.writeString(out, StockUtil.phoneNumber);
		StockUtil.writeString(out, StockUtil.shortName);
	}

	/** 登录应答：结果（0 成功）、会话号、用户号、云端自选的账号与方式（登录被拒时为 0、空、0） */
	public static void readLoginResponse(DataInputStream in) throws IOException {
		// Fields must be read in the order the server writes them: result, session, user, account
		// string, mode. A zero result means logged in.
		StockUtil.loggedIn = in.readInt() == 0;
		StockUtil.sessionId = in.readInt();
		StockUtil.userId = in.readInt();
		StockUtil.accountId = StockUtil.readString(in);
		StockUtil.accountMode = in.readInt();
	}

	public static int getActiveRequestLength() {
		// Four bytes, the single int that writeActiveRequest sends.
		return 4;
	}

	public static void writeActiveRequest(DataOutputStream out) throws IOException {
		out.writeInt(StockUtil.sessionId);
	}

	public static void readActiveResponse(DataInputStream in) throws IOException {
		StockUtil.loggedIn = in.readInt() == 0;
	}

	public static int getFlagRequestLength() {
		return 4;
	}

	public static void writeFlagRequest(DataOutputStream out) throws IOException {
		out.writeInt(StockUtil.sessionId);
	}

	/** 标志应答：返回 true 时不再查询 */
	public static boolean readFlagResponse(DataInputStream in) throws IOException {
		// Any non-zero byte means no further flag queries are needed.
		return in.readByte() != 0;
	}

	/** 请求开始：启动进度计时 */
	public static synchronized void onRequestStart() {
		// Synchronized because request threads start and end concurrently. Progress restarts at
		// zero and the idle count is noted. The progress thread is started again only if it is
		// missing or has ended.
		activeRequests++;
		progress = 0;
		idleStart = idleTicks;
		if (refreshThread == null || !refreshThread.isAlive()) {
			refreshThread = new TimerThread();
			refreshThread.start();
		}
	}

	public static synchronized void onRequestEnd() {
		// The counter never drops below zero, so an extra end call does no harm. The last request
		// to finish fills progress to progressMax.
		if (activeRequests > 0) {
			activeRequests--;
		}
		if (activeRequests == 0) {
			progress = progressMax;
		}
	}

	// ==================== 文本请求回调（由 CacheKeyedRequest 以反射调用） ====================
	public void onStringRequestStart(CacheKeyedRequest request) {
	}

	public void onStringRequestSuccess(CacheKeyedRequest request) {
	}

	public void onStringRequestError(CacheKeyedRequest request) {
	}

	// ---- intraday chart ----
	/** 登录失败：清除登录状态，下次连接重新登录 */
	public static void resetLogin() {
		StockUtil.loggedIn = false;
		StockUtil.loginState = 0;
	}

	/** 由 block 取代本块：本块停止请求，block 返回时回到本块原来的上一块 */
	public void replaceWith(CBlock block) {
		if (block != null) {
			// The new block inherits this block's return target, so going back skips this block.
			// This block's request is then stopped.
			block.partner = this.partner;
		}
		recycle();
	}
	/** 建立块的内容视图（列表、标题行等） */
	public void buildLayout() {
	}
	/** 菜单栏是否显示“菜单”按钮，及其文字 */
	public boolean menuEnabled = false;
	public String menuTitle = "";
	/** 点击图形块的某一点；处理了返回 true */
	protected boolean clickAt(float x, float y) {
		return false;
	}

	/** 行情块收到新行情后通知当前块（更新股票名称、标题等） */
	public void updateStockName(StockQuote quote) {
	}

	/** 数据到达（或从缓存恢复）后刷新界面 */
	public void refreshViews() {
	}

	/** 切换股票或重新载入前复位显示状态 */
	protected void resetState() {
	}

	/** 块的子类型（如行情 2、分时 3） */
	public int getSubType() {
		return 0;
	}

	/** 块的协议代码（整数形式） */
	public int getCode() {
		return getDataType();
	}
	/** 按 sp 设置画笔的字号（随系统字体缩放） */
	public void setTextSize(android.graphics.Paint paint, float size) {
		// The size is converted from sp using the display metrics, which follow the system font
		// scale. Example: 14sp at a scaled density of 2 gives 28px. The paint is changed only when
		// the value differs.
		float px = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
		if (px != paint.getTextSize()) {
			paint.setTextSize(px);
		}
	}

	/** 布局（横竖屏、显示方式）改变后由子类重新排列 */
	protected void onLayoutChanged() {
	}

	/**
	 * 应答给出的刷新码，随数据写入缓存快照（BaseRecord.revision）：100000 表示数据已完整，
	 * 190500 表示还有后续数据待取。revision 是当前显示数据（取自缓存）的刷新码，
	 * pendingRevision 是块自身记下的刷新码。
	 */
	public int revision = 0;
	public int pendingRevision = 0;

	/** 刷新码表示还有后续数据，应立即重新请求 */
	public static boolean needsReload(int code) {
		// Example: 190500 makes needsReload and isStale both true, 100000 makes both false, and
		// any other code is only stale.
		return code == 190500;
	}

	/** 刷新码不是“数据已完整”，没有缓存可用时应请求 */
	public static boolean isStale(int code) {
		return code != 100000;
	}
	/** 块的数据缓存（多数块用 MemoryCache），按 getCacheKey() 存取应答快照 */
	protected cn.galvizo.cache.Cache cache = null;

	public void setCache(cn.galvizo.cache.Cache cache) {
		this.cache = cache;
	}

	public cn.galvizo.cache.Cache getCache() {
		return this.cache;
	}

	/** 缓存键：块的类名，子类再加上股票代码等 */
	public String getCacheKey() {
		return getClass().getName();
	}
	/** 图形块绘制文字与图形的画笔 */
	public android.graphics.Paint paint = new android.graphics.Paint();

	// ---- K-line chart ----
	/** 点击测试：块自己占用了 (x, y) 这一点时返回 true，图形块据此不再移动光标 */
	protected boolean hitTest(float x, float y) {
		return false;
	}

	/**
	 * 用画笔 paint 把文字断成不超过 maxWidth 宽的行加入 lines；回车、换行处断行，空行丢掉。
	 */
	public void wrapText(String text, java.util.Vector lines, float maxWidth) {
		if (text == null || text.length() == 0)
			return;
		// Two pixels are kept free at the right edge of every line.
		maxWidth -= 2;
		// 先按汉字宽度估计一行的字数，到了这个字数才量一次宽度
		int chineseCount = (int) (maxWidth / (paint.measureText("操盘操") / 3));
		char[] chars = text.toCharArray();
		int start = -1;
		for (int i = 0, len = chars.length; i < len; i++) {
			char c = chars[i];
			// A carriage return or line feed closes the current line. Consecutive breaks add
			// nothing, so "ab\r\n\r\ncd" gives just "ab" and "cd".
			if (c == '\r' || c == '\n') {
				if (start >= 0 && i > start) {
					lines.addElement(new String(chars, start, i - start));
				}
				start = -1;
				continue;
			}
			if (start < 0)
				start = i;
			// Past the estimate, the line is measured once per added character. When it becomes
			// too wide, the line ends before this character, which starts the next one. The last
			// character always flushes what is left.
			if (i - start >= chineseCount || i == len - 1) {
				if (paint.measureText(new String(chars, start, i - start + 1)) > maxWidth) {
					lines.addElement(new String(chars, start, i - start));
					start = i;
				}
				if (i == len - 1) {
					lines.addElement(new String(chars, start, i - start + 1));
				}
			}
		}
	}

	/** 文字列表块（财务、提示、机构持股等）每行的高度 */
	public float lineHeight = StockUtil.rowHeight;
	/** 文字列表块一屏显示的行数 */
	public int visibleRows = getVisibleRowCount();

	/** 文字列表块一屏显示的行数：默认为一屏高度能放下的行数 */
	public int getVisibleRowCount() {
		// The field that calls this is set during construction, so an override runs before the
		// subclass's own fields are initialised. Integer division: 800px of height with 40px rows
		// gives 20.
		return getResources().getDisplayMetrics().heightPixels / StockUtil.rowHeight;
	}

	/** 新建页眉（CSubTitleBar）中的标签：hPadding、vPadding 为左右、上下内边距，styleAttr 为样式属性 */
	public android.widget.TextView createTitleView(String text, int hPadding, int vPadding, int styleAttr) {
		android.widget.TextView view = new android.widget.TextView(getContext(), null, styleAttr);
		view.setText(text);
		view.setGravity(android.view.Gravity.CENTER);
		view.setPadding(hPadding, vPadding, hPadding, vPadding);
		return view;
	}

	/** 确认（标题栏“返回”按钮）：先由块保存输入，再返回上一块 */
	public void confirm() {
		onConfirm();
		goBack();
	}

	/** 确认时保存输入（子类实现） */
	public void onConfirm() {
	}

	/** 返回上一块 */
	protected void goBack() {
		if (CStockManager.instance != null) {
			CStockManager.instance.goBack();
		}
	}

	/** 图形页（K 线）离开或暂停时由子类处理 */
	public void onPausePic() {
	}

	/** 登录检查后重新请求时交给 sendRequest 的请求对象 */
	public String requestTarget = null;

	/** 标题的补充说明（如应答给出的错误说明） */
	protected String subtitle = null;
	/** 标题由块自己给出（titleText），不用默认的股票名称 */
	public boolean hasCustomTitle = false;

	/** 块所显示数据的种类键（如 K 线的指标、周期与画法组合而成），没有种类时为 0 */
	public int getTypeKey() {
		return 0;
	}

	/** 按块的宽度（未排版时按屏幕宽度，去掉左右边距）把文字断行加入 lines */
	public void splitLines(String text, java.util.Vector lines) {
		// Before layout the width is 0, so the screen width is used. The padding is taken off in
		// both cases.
		wrapText(text, lines, (getWidth() > 0 ? getWidth() : StockUtil.getScreenWidth()) - getPaddingLeft() - getPaddingRight());
	}

	// ---- stock screens ----
	/** 设置块的标题（标题栏文字） */
	public void setTitle(String title) {
		setTitleText(title);
	}

	/** 以给定文字作为块的标题 */
	protected void applyTitle(String title) {
		setTitle(title);
	}

	/** 建立块的菜单栏（默认只取框架的菜单栏），有菜单栏时返回 true */
	public boolean goHome() {
		return initMenuBar();
	}

	/** 显示或隐藏块 */
	public void setShown(boolean shown) {
		setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/** 块是否锁定（不能左右滑动切换页面） */
	public boolean isLocked() {
		return false;
	}

	/** 打开或关闭块的弹出菜单 */
	public void togglePopupMenu() {
		dismissPopup();
	}

	/** 翻到另一页（或换了代码）后由子类刷新 */
	public void onPageChanged(int page) {
	}

	/** 重画块的内容；full 为 true 时子类重建界面 */
	public void onRefresh(boolean full) {
		invalidate();
	}

	/** 重画块的内容 */
	public void onRefresh() {
		onRefresh(false);
	}

	/** 刷新块及其子块 */
	public void onRefreshAll() {
		onRefresh(true);
	}

	/** 块被替换前回收：停止请求 */
	public void recycle() {
		cancelRequest();
	}

	/** 从第一页重新装入前复位：停止当前请求 */
	protected void resetPaging() {
		resetLoad();
	}

	/** 复位后从第一页重新装入 */
	public void onReset() {
		resetPaging();
	}

	/** 重建块的工具栏（标签栏），显示了工具栏时返回 true */
	protected boolean updateToolbar() {
		return false;
	}

	/** 按返回键时先由块处理，处理了返回 true */
	public boolean handleBack() {
		return false;
	}

	/** 块上方的表头视图（列表、图形的标题行） */
	public View headerView = null;

	/** 旋转屏幕等重建块时保存的选择项 */
	public static int savedSelection = -1;

	/** 块装入数据前的准备（读本地数据等） */
	protected void onPrepare() {
	}

	/**
	 * 离开块之前块要先完成的工作（如同步自选股）：接管时返回 true，task 在工作完成后再执行。
	 */
	protected boolean tryRun(Runnable task) {
		return false;
	}

	/** 显示只有一个按钮的消息框 */
	public AlertDialog showMessageDialog(String message, String button) {
		return showAlert("", message, button);
	}

	// ---- home screen ----
	/** 菜单栏（框架中的 c_menubar，_nomenuscroll 框架没有） */
	public cn.galvizo.ctrl.CMenuBar toolbar = null;

	/** 初始化菜单栏，返回是否有菜单栏 */
	public boolean initMenuBar() {
		if (toolbar == null) {
			View view = findView(R.id.c_menubar);
			if (view instanceof cn.galvizo.ctrl.CMenuBar) {
				toolbar = (cn.galvizo.ctrl.CMenuBar) view;
			}
		}
		return toolbar != null;
	}

	/** 释放块占用的资源 */
	public void onRelease() {
		cancelRequest();
	}

	/** 是否保存了注册信息（用户名或手机号，有手机号时还要有密码） */
	public boolean hasLoginInfo() {
		// True when a login name or phone number is stored. A stored phone number also needs a
		// non-empty shortName: a phone number without one gives false, while a login name alone
		// gives true.
		if (!(StockUtil.loginName != null && StockUtil.loginName.length() != 0
				|| StockUtil.phoneNumber != null && StockUtil.phoneNumber.length() != 0)) {
			return false;
		}
		return !(StockUtil.phoneNumber != null && StockUtil.phoneNumber.length() > 0
				&& (StockUtil.shortName == null || StockUtil.shortName.length() == 0));
	}

	/** 把背景图片放入滚动区（欢迎页） */
	public void attachImageToScroll() {
	}

	/** 清空块内弹出内容的容器 */
	protected void clearContainer() {
	}

	/** 关闭块的弹出菜单（popupWindow） */
	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** 回到首页，清空已打开块的栈 */
	public static void resetAll() {
		blockStack.removeAllElements();
		if (CStockManager.instance != null) {
			CStockManager.instance.returnToMenu();
		}
	}

	/** 离开块（切到别的块之前）：停止请求 */
	public void onLeave() {
		cancelRequest();
	}

	/** 让视图取得焦点 */
	public void focusView(View view) {
		if (view != null) {
			view.setFocusable(true);
			view.requestFocus();
		}
	}

	/** 标题栏右边的按钮 */
	public android.widget.TextView rightButton = null;

	/** 提示登录（打开登录页） */
	protected void promptLogin() {
		BlockViews.showLogin(R.string.login_notice_title_welcome, R.string.login_notice_text, 2);
	}

	/** 块上的对话框 */
	public android.app.Dialog dialog = null;
	/** 对话框关闭时保存其文字的视图，文字存入 lastValue */
	public android.widget.TextView textSource = null;
	public static CharSequence lastValue = "";

	/** 股票代码键盘：输入中的代码、选中的代码、键盘弹出框与键盘 */
	public static String inputCode = "";
	public static String selectedCode = "";
	public PopupWindow inputPopup = null;
	public cn.galvizo.ctrl.ymEditBox editBox = null;
	/** 软键盘所在的布局与接收按键的视图 */
	public ViewGroup keyboardLayout = null;
	public View keyboardTarget = null;

	/** 把按键交给接收按键的视图 */
	public static boolean handleKey(View target, int keyCode, KeyEvent event) {
		if (target != null && event != null) {
			// Only a real target and event are dispatched; otherwise the key counts as unhandled.
			return target.dispatchKeyEvent(event);
		}
		return false;
	}

	/** 确认键盘输入：收起屏幕键盘 */
	public void confirmInput() {
		hideEditBox();
	}

	/** 块被点击 */
	public void handleClick() {
	}

	/** 延时关闭的计时线程；计时到时仍是这个线程才调用 onCloseTimeout() */
	public Thread closeThread = null;

	/** 延时关闭计时到：请求进度走满 */
	public static void onCloseTimeout() {
		progress = progressMax;
	}

	/** 行情状态（0 休市），lastState 为上次处理时的状态 */
	public static int currentState = 0;
	public static int lastState = 0;
	/** 块要重新请求数据 */
	public boolean needRequest = false;

	/** 在行情状态 state 下块的数据会变化（默认开市时） */
	public boolean matchesState(int state) {
		return state != 0;
	}

	/** 返回上一个块（标题栏的返回按钮） */
	protected void onReturn() {
		CStockManager.instance.goBackIfReady();
	}

	/** 新建块（布局 layout），放在框架 frame 中显示 */
	public static CBlock createFramedBlock(int frame, int layout) {
		CBlock block = createBlock(layout);
		if (block != null) {
			block.setLayoutId(frame);
		}
		return block;
	}

	/** 清除记下的输入文字 text（搜索关键字、输入中的代码） */
	public static void clearText(String text) {
		if (text == null) {
			return;
		}
		// Each stored text is cleared only if it equals the given one, so other saved input stays.
		if (text.equals(lastKeyword)) {
			lastKeyword = "";
		}
		if (text.equals(inputCode)) {
			inputCode = "";
		}
	}

	/** 清除保存的选择项 */
	public static void resetSelection() {
		savedSelection = -1;
	}

	/**
	 * 按参数重新请求块的一页数据（登录检查之后）：what 为请求代码，key 为请求对象，
	 * code/text 为附加的代码与文字。块本身的请求由子类按参数组织，这里重新请求。
	 */
	public void sendRequest(int what, String key, short code, String text) {
		resetLoad();
		requestData();
	}

	/** 帮助文字 */
	public String getHelpText() {
		return titleText;
	}

	/** 重试第 index 项操作：重新请求 */
	public void retry(int index) {
		setIndex(index);
		resetLoad();
		requestData();
	}

	/** 保存一段文字（记为最近输入的关键字） */
	public void saveText(String text) {
		lastKeyword = text != null ? text : "";
	}

	/** 代理服务器设置：对话框、选用的网络类型（-1 未设置，0 ctwap，1 cmwap，2 cmnet，3 uniwap） */
	public AlertDialog proxyDialog = null;
	public static int networkType = -1;
	public static int savedNetworkType = -1;
	public int selectedNetworkType = -1;
	/** 显示给用户的状态提示 */
	public String statusMessage = "";

	/** 块的内容需要重新装入（如登录账号改变后） */
	public boolean dirty = false;

	/** 请求数据时显示的提示文字 */
	public String loadingText = "";

	/** 块的子标题栏（R.id.cstock_subtitle 等） */
	public cn.galvizo.ctrl.CSubTitleBar subTitleBar = null;

	/** 生成子标题栏的一项 */
	public android.widget.TextView createSubTitleItem(String text) {
		android.widget.TextView item = new android.widget.TextView(getContext(), null, R.attr.subtitle_style_one);
		item.setBackgroundResource(R.drawable.subtitle_one_no_font_background);
		item.setGravity(android.view.Gravity.CENTER);
		item.setSingleLine();
		item.setText(text);
		return item;
	}

	/**
	 * 显示提示框，返回是否显示了。show 为显示方式，type 决定按钮（子类按需要重写），
	 * title 为附加的文字。
	 */
	public boolean showConfirm(int show, String message, short type, String title) {
		showAlert("\u6e29\u99a8\u63d0\u793a", message, "\u786e\u5b9a");
		return true;
	}

	/** 取块内的视图并设置（子类实现，由子类在显示时调用） */
	protected void initViews() {
	}

	/** 自选股读完后要打开自选股列表（由读取自选股的块处理） */
	public boolean pendingOpen = false;

	/** 是否为首页块 */
	protected boolean isHomeBlock() {
		return false;
	}

	// 进入委托交易：未绑定手机时先绑定，没有交易账号时先登录交易，否则打开交易
	/** 绑定手机号（打开登录/注册页） */
	public void bindPhone() {
		promptLogin();
	}

	/** 交易会话，交易模块没有打开时为 null */
	public com.galvizo.trade.cache.TradeSession getTradeSession() {
		if (com.galvizo.trade.main.CTrade.instance == null) {
			return null;
		}
		return com.galvizo.trade.cache.TradeSession.getInstance();
	}

	/** 登录交易：交易模块在打开时要求登录 */
	public void showTradeLogin() {
		openTrade();
	}

	/** 打开委托交易 */
	public void openTrade() {
		if (com.galvizo.trade.main.CTrade.instance != null) {
			com.galvizo.trade.main.CTrade.uiHandler();
		} else {
			openL2();
		}
	}


	// ---- news and info ----
	/** 标题栏中间的标题文字（R.id.title_text） */
	public android.widget.TextView titleTextView = null;
	/** 框架中的滚动信息条（R.id.c_scroll） */
	public cn.galvizo.ctrl.CScrollTextView scrollText = null;
	/** 块的页签被点击后通知的监听器（由外层块设置） */
	public View.OnClickListener tabListener = null;
	/** 菜单栏中对应本块的按钮，页签被点击后选中 */
	public View tabButton = null;

	/** 按当前数据（股票、资讯）刷新标题 */
	public void updateTitle() {
		initTitle();
	}

	/** 编辑短信 A 发到 number（注册或查询密码） */
	protected final void requestSecondText(String number) {
		android.content.Intent it = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
				android.net.Uri.parse("smsto:" + number));
		it.putExtra("sms_body", "A");
		getContext().startActivity(it);
	}

	/** 新建个股页（cstock_goods_group，其分页已建好，如列表行打开的），返回时回到 parent */
	public CBlockGoods createGoodsBlock(CBlock parent) {
		CBlockGoods goods = (CBlockGoods) createBlock(R.layout.cstock_goods_group);
		// Stock screens whose pages already exist get initView here so the pages can take data
		// right away. parentBlock is set afterwards, and only if the inflated block exists.
		if (goods instanceof CBlockPager && ((CBlockPager) goods).pages != null) {
			goods.initView();
		}
		if (goods != null) {
			goods.parentBlock = parent;
		}
		return goods;
	}

	/** 新建占满块的列表 */
	public android.widget.ListView createListView() {
		android.widget.ListView list = new android.widget.ListView(getContext());
		list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		list.setCacheColorHint(0);
		return list;
	}

	/** 新建占满块的下拉刷新列表 */
	public android.widget.ListView createPullListView() {
		android.widget.ListView list = new cn.galvizo.ctrl.PullToRefreshListView(getContext());
		list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		list.setCacheColorHint(0);
		return list;
	}

	/** 文本请求开始：显示块的进度框 */
	public static void showProgress(CBlock block) {
		if (block.progressDialog == null) {
			block.createProgressDialog();
		}
		// One dialog is created per block and reused; each call only resets its message and shows
		// it again.
		block.progressDialog.setMessage("正在请求数据...");
		block.progressDialog.show();
	}

	/** 翻页：把新一页的条目接在已有条目之后 */
	public static Vector mergeTitles(Vector oldItems, Vector newItems) {
		Vector items = new Vector();
		if (oldItems != null) {
			// A new Vector is returned and neither input is changed. Elements must be CategoryItem
			// objects.
			items.addAll(oldItems);
		}
		// a page asked for again (its tab shown again) adds no article twice
		java.util.Set<String> held = new java.util.HashSet<String>();
		for (Object item : items) {
			held.add(((cn.galvizo.model.CategoryItem) item).getPath());
		}
		for (int i = 0; newItems != null && i < newItems.size(); i++) {
			// Set.add returns false for a path already held, so a new item repeating an old one,
			// or an earlier new one, is dropped. Duplicates already among the old items stay.
			if (held.add(((cn.galvizo.model.CategoryItem) newItems.get(i)).getPath())) {
				items.add(newItems.get(i));
			}
		}
		return items;
	}

	/**
	 * 宫格按列数补齐最后一行（名称为空、代码为 0 的项），返回 {名称数组, 代码数组}
	 */
	public static Object[] adjustRawDataForGridLayout(String[] names, short[] ids, int columns) {
		// null means nothing was padded: bad input, or a count that already fills every row.
		if (names == null || ids == null || columns <= 0 || names.length % columns == 0) {
			return null;
		}
		// Example: 7 names in 3 columns gives (7/3 + 1) * 3 = 9 slots. The last two get empty
		// names and code 0, as do slots past the end of a shorter ids array.
		int count = (names.length / columns + 1) * columns;
		String[] newNames = new String[count];
		short[] newIds = new short[count];
		for (int i = 0; i < count; i++) {
			newNames[i] = i < names.length ? names[i] : "";
			newIds[i] = i < ids.length ? ids[i] : 0;
		}
		return new Object[] { newNames, newIds };
	}

	/** 是否定时重新请求；false 时只请求一次（singleShot） */
	public void setAutoRefresh(boolean autoRefresh) {
		// false means the data thread asks once and ends after the reply.
		this.singleShot = !autoRefresh;
	}

	/** 块是否可以刷新 */
	protected boolean isRefreshEnabled() {
		return true;
	}

	/** 块显示后把焦点交给视图（块取得焦点才收到按键） */
	public void attachView(View view) {
		if (view != null) {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}

	// ---- system pages ----
	/** 块的数据已取到（或块不需要请求）：此后 getDataType() 返回 0，不再请求 */
	public boolean hasData = false;

	/** 块的内容装入后，取其中的视图并设置监听（子类实现） */
	public void bindViews() {
	}

	/** 标题栏装入布局后取其中的标题文字（R.id.title_text） */
	public void applyTitleBar(CTitleBar bar) {
		titleBar = bar;
		if (bar != null) {
			titleTextView = (android.widget.TextView) bar.findViewById(R.id.title_text);
			bindTitleButtons();
		}
	}

	/** 标题栏的“查询股票”和分享按钮交给本块；自己接管它们的块在这之后换上自己的处理 */
	private void bindTitleButtons() {
		// A bar without the query button keeps its existing handlers. Otherwise one listener is
		// set on both the query and share buttons.
		if (titleBar.findViewById(R.id.title_cxgp) != null) {
			TitleButtonClickListener listener = new TitleButtonClickListener(this);
			titleBar.findViewById(R.id.title_cxgp).setOnClickListener(listener);
			titleBar.findViewById(R.id.title_share).setOnClickListener(listener);
		}
	}

	/** 拨打电话（直接呼出） */
	public static void dialPhone(String phone) {
		android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_CALL,
				android.net.Uri.parse("tel:" + phone));
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		CStock.instance.startActivity(intent);
	}

	/**
	 * 输入框改用屏幕键盘（editBox）输入，不弹出系统键盘；屏幕键盘放在 keyboardLayout 中，
	 * 没有指定时为框架的根视图（R.id.frame）。
	 */
	public void registerEditText(android.widget.EditText edit) {
		// Focusing the field no longer opens the system keyboard. The on-screen keyboard goes into
		// keyboardLayout, which falls back to the frame root on first use.
		edit.setShowSoftInputOnFocus(false);
		if (keyboardLayout == null) {
			View frame = findView(R.id.frame);
			if (frame instanceof ViewGroup) {
				keyboardLayout = (ViewGroup) frame;
			}
		}
	}

	/** 点击输入框时弹出数字屏幕键盘，最多输入 maxLength 个字符 */
	public void bindKeyboard(android.widget.EditText edit, int maxLength) {
		registerEditText(edit);
		edit.setOnTouchListener(new KeyboardTouchListener(this, maxLength));
	}

	/** 显示屏幕键盘（mode 见 ymEditBox.create），输入到 edit，最多 maxLength 个字符 */
	public void showEditBox(android.widget.EditText edit, int mode, int maxLength) {
		// The shared keyboard view is first removed from any parent, because Android refuses to
		// add a view that already has one.
		hideEditBox();
		// The keyboard is created once and reused, so mode only matters on the first call.
		if (editBox == null) {
			editBox = cn.galvizo.ctrl.ymEditBox.create(getContext(), mode, false);
		}
		editBox.setEditText(edit, maxLength);
		(keyboardLayout != null ? keyboardLayout : this).addView(editBox);
	}

	/** 收起屏幕键盘 */
	protected void hideEditBox() {
		// Removes the keyboard from whatever parent holds it, which may be keyboardLayout or this
		// block.
		if (editBox != null && editBox.getParent() instanceof ViewGroup) {
			((ViewGroup) editBox.getParent()).removeView(editBox);
		}
	}

	/** startTimeout 启动的超时计时 */
	public java.util.TimerTask pendingTask = null;
	private static java.util.Timer timeoutTimer = null;

	/** ms 毫秒后在界面线程调用 onTimeout()；再次调用时重新计时 */
	public void startTimeout(long ms) {
		// Cancelling the old task keeps only one timeout per block; BlockTimeoutTask also checks
		// pendingTask in case the old one has already fired.
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		if (timeoutTimer == null) {
			// One daemon timer is shared by all blocks and created on first use; being a daemon,
			// it does not keep the process alive.
			timeoutTimer = new java.util.Timer(true);
		}
		pendingTask = new BlockTimeoutTask(this);
		timeoutTimer.schedule(pendingTask, ms);
	}

	/** 超时（startTimeout 计时到） */
	protected void onTimeout() {
	}

	/** 输入中的文字，按返回键时清空 */
	public String pendingText = "";

	/** 装入数据时进度框显示的文字 */
	public String progressMessage = "正在加载数据，请稍候...";

	/** 进度框显示之后调用 */
	protected void onProgressShown() {
	}

	/** 标题栏的分享按钮：打开微博分享页，分享块的标题 */
	public void openShare() {
		share(titleText);
	}

	/** 打开微博分享页，分享 content */
	protected final void share(String content) {
		android.content.Intent intent = new android.content.Intent(getContext(), cn.galvizo.level2.CShareAty.class);
		intent.putExtra("content", content);
		getContext().startActivity(intent);
	}

	// ---- controls ----
	/** 标题栏“跳过”按钮（CTitleBar.showSkipButton）被点击，由当前块处理 */
	public void onTitleBarFirstClick() {
	}

	/** 标题栏“特色说明”标志（CTitleBar.addSpecialButton）被点击，由当前块处理 */
	public void onTitleBarSecondClick() {
	}

	/** 滚动条（CScrollTextView）显示的文字：滚动公告 stringMessages 的标题，以空格隔开 */
	public static String getScrollText() {
		StringBuffer text = new StringBuffer();
		// Titles are separated by four spaces, and an empty list gives an empty string.
		for (int i = 0; i < stringMessages.size(); i++) {
			CmsMessage message = (CmsMessage) stringMessages.elementAt(i);
			if (text.length() > 0) {
				text.append("    ");
			}
			text.append(message.title);
		}
		return text.toString();
	}
}
