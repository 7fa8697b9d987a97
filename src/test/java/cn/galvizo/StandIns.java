package cn.galvizo;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.galvizo.cache.MemoryCache;
import cn.galvizo.level2.CStock;
import standin.QuoteStandIn;
import standin.TradeGateway;
import standin.UMeServer;
import standin.WebStandIn;
import standin.WeiboStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-ins in stubs/server on loopback once per test run, points the app's server
 * settings at them, and starts CStock the way the host does.
 */
public final class StandIns {

	public static QuoteStandIn quote;
	public static WebStandIn web;
	public static WeiboStandIn weibo;

	/** Starts the stand-ins (once) and points every server address the app names at them. */
	public static synchronized void start() throws Exception {
		if (quote == null) {
			quote = QuoteStandIn.start();
			web = WebStandIn.start(quote.host());
			quote.pages = web::handle;
			weibo = WeiboStandIn.start();
		}
		web.open();
		quote.watchLists.cutShort = false;
		String base = web.base();
		StockUtil.serverListUrl = base + "/hy/serverlist.txt";
		StockUtil.indexUrl = base + "/returnJson/indexV3.aspx";
		StockUtil.crashLogUrl = base + "/hy2/dumplog.aspx";
		StockUtil.serverUrl = base;
		StockUtil.baseUrl = base;
		StockUtil.quoteHost = quote.host();
		StockUtil.newsApiUrl = base + "/emoX/";
		StockUtil.messageCenterUrl = base + "/Info/center/index.htm";
		cn.galvizo.ui.system.CBlockSuggest.feedbackUrl = base + "/mobile/feedback/insertfeedback.aspx";
		StockUtil.serverAddresses.clear();
		cn.galvizo.push.PushService2.pushUrl = base + "/androidTS/r.aspx";
		cn.galvizo.push.PushService2.articleHost = base;
		startTrade();
		cn.galvizo.ui.a.ShareHelper.sinaHost = weibo.base();
		cn.galvizo.ui.a.ShareHelper.tencentHost = weibo.base();
		startUMe();
	}

	/** The host's part: grants the app's permissions and starts CStock through its lifecycle. */
	public static ActivityController<CStock> launch() {
		// a new process: the old one's request threads ask no more and the app's globals start empty
		java.util.List<Thread> old = new java.util.ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof cn.galvizo.HttpSocketThread) {
				((cn.galvizo.HttpSocketThread) thread).finished = true;
				thread.interrupt();
				old.add(thread);
			}
		}
		// what they were reading when it ended reaches no new process
		for (Thread thread : old) {
			try {
				thread.join(3000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		((org.robolectric.shadows.ShadowPausedMessageQueue) org.robolectric.shadow.api.Shadow
				.extract(Looper.getMainLooper().getQueue())).reset();
		CStock.pageManager = null;
		CStockManager.instance = null;
		CStock.initialized = false;
		StockUtil.keyNavigation = false;
		ServerList.servers.clear();
		StockUtil.accounts.clear();
		StockUtil.serverUrls.clear();
		StockUtil.selectedStocks = new java.util.Vector();
		StockUtil.headerAdded = false;
		StockUtil.setsDirty = false;
		cn.galvizo.ui.a.ShareHelper.sinaLoggedIn = cn.galvizo.ui.a.ShareHelper.tencentLoggedIn = false;
		MemoryCache.getInstance().clearAll();
		StockUtil.cacheMap.clear();
		StockUtil.pendingCategory = null;
		// nor do its repeating web requests, which would fill the shared queue's hundred places
		cn.galvizo.network.request.RequestQueue.getInstance().cancelAll();
		resetTrade();
		resetUMe();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
		return Robolectric.buildActivity(CStock.class).setup();
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds (background
	 * threads keep working meanwhile).
	 */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Texts of the visible text views under the view, in layout order. */
	public static void visibleTexts(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visibleTexts(group.getChildAt(i), out);
			}
		}
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	// ---- trade module ----
	public static TradeGateway trade;

	/** Starts the trade gateway (once) and points the trade module's update host and site list at it. */
	static void startTrade() throws Exception {
		if (trade == null) {
			trade = TradeGateway.start(quote.stocks);
		}
		trade.counterDown = false;
		trade.down = false;
		trade.repliesLost = false;
		trade.updates.publishing = false;
		com.galvizo.trade.main.CTrade.updateUrl = trade.base() + "/xml/";
		com.galvizo.trade.main.CTrade.siteListUrl = trade.base() + "/xml/";
	}

	/** A new process: the trade module's globals start empty. */
	static void resetTrade() {
		com.galvizo.trade.main.CTrade.instance = null;
		com.galvizo.trade.main.CTrade.userPrefs = null;
		com.galvizo.trade.main.CTrade.ctrlFactory = null;
		// a new process parses its screens into an empty factory (the first of an id is the one found)
		com.galvizo.trade.ctrls.ui.CtrlFactory.getInstance().clear();
		com.galvizo.trade.main.CTrade.rootCtrl = null;
		com.galvizo.trade.main.CTrade.currentCtrl = null;
		com.galvizo.trade.main.CTrade.tradeActive = false;
		com.galvizo.trade.main.CTrade.tradeStarted = false;
		com.galvizo.trade.main.CTrade.inTrade = false;
		com.galvizo.trade.main.CTrade.vipMode = false;
		com.galvizo.trade.main.CTrade.marginLogin = false;
		com.galvizo.trade.main.CTrade.ready = false;
		com.galvizo.trade.main.CTrade.modeCode = 0;
		com.galvizo.trade.main.CTrade.resXml = null;
		com.galvizo.trade.main.CTrade.themeXml = null;
		com.galvizo.trade.main.CTrade.transXml = null;
		com.galvizo.trade.main.CTrade.stateCode = 0;
		com.galvizo.trade.cache.TradeSession.loginInfo = null;
		com.galvizo.trade.session.EntrustDialogManager.loggedIn = false;
		com.galvizo.trade.cache.TradeSession.getInstance().reset();
		com.galvizo.trade.actions.EmActionManager.getInstance().clearAll();
		com.galvizo.trade.cache.RequestQueue.clear();
	}

	// ---- U&Me ----
	public static UMeServer ume;

	/** Starts U&Me's chat server (once) and points U&Me's server setting at it. */
	static void startUMe() throws Exception {
		if (ume == null) {
			ume = UMeServer.start();
		}
		cn.galvizo.uandme.CBlockBeforeEnterUMe.serverHost = "127.0.0.1";
		cn.galvizo.uandme.CBlockBeforeEnterUMe.serverPort = String.valueOf(ume.port());
	}

	/** A new process: no U&Me block waits to be made current, no chat history is loaded. */
	static void resetUMe() {
		CStock.pendingBlock = null;
		cn.galvizo.uandme.CBlockBeforeEnterUMe.chatHistory.clear();
	}
}
