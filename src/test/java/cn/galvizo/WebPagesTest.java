package cn.galvizo;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockInfo;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockPager;

import com.galvizo.service.MessageGetor;
import com.galvizo.trade.session.EntrustDialogManager;
import com.galvizo.ui.BlockHolder;
import com.galvizo.ui.SWWebViewPage;
import com.galvizo.ui.CustomerFuWuExtendsSWGuiBase;
import com.galvizo.ui.SwCBlockCustomerServicePhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages the home screen opens (SWWebViewPage on CBlockBaseWebPage), their links, and the pages that dial. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** The shown web view under `view`, or null. */
	static WebView web(View view) {
		return Ui.first(view, WebView.class);
	}

	/** Waits for the shown web view to have loaded `url`. */
	static ShadowWebView waitLoaded(String url) throws InterruptedException {
		assertTrue("loaded " + (web(Ui.screen()) == null ? null : shadowOf(web(Ui.screen())).getLastLoadedUrl()),
				StandIns.runUntil(() -> web(Ui.screen()) != null
						&& url.equals(shadowOf(web(Ui.screen())).getLastLoadedUrl()), 15000));
		return shadowOf(web(Ui.screen()));
	}

	/** A link in the page is followed, as its web view does when the user taps it. */
	static boolean follow(WebView view, String link) throws InterruptedException {
		boolean consumed = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
		StandIns.runUntil(() -> false, 200);
		return consumed;
	}

	@Test
	public void financeIconsOpenTheFinancePageWithItsBridgeAndBackReturnsHome() throws Exception {
		Ui.home();
		Ui.tap("资管产品");
		assertTrue(Ui.current() instanceof SWWebViewPage);
		ShadowWebView page = waitLoaded(StandIns.web.base() + "/Info/finance/index.htm");
		assertTrue(Ui.title().contains("资管产品"));
		assertTrue(page.getJavascriptInterface("goods") instanceof BlockHolder);
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockMenu);
		assertTrue(Ui.title().contains("示例证券"));

		// 资金流向: the main funds' page, as the quote intent's 9903 opens it under the same title
		Ui.tap("资金流向");
		assertTrue(Ui.current() instanceof SWWebViewPage);
		waitLoaded(StandIns.web.base() + "/hynews/zl/zjlr.htm");
		assertTrue(Ui.title().contains("主力数据"));
	}

	@Test
	public void marketAnalysisWebTabsShowTheirPagesAndTheIndicesComeBackAfterLeavingOne() throws Exception {
		Ui.home();
		Ui.tap("大盘分析");
		Ui.waitFor(() -> Ui.rows(null).contains("上证指数"));
		Ui.tap("全球股指");
		String url = StandIns.web.base() + "/hynews/group/qq.htm";
		assertTrue(StandIns.runUntil(() -> web(Ui.screen()) != null
				&& String.valueOf(shadowOf(web(Ui.screen())).getLastLoadedUrl()).startsWith(url), 15000));
		// the title's 查询 leaves the page; back on it, the first tab shows the indices again
		Ui.tap(cn.galvizo.hy.main.R.id.title_cxgp);
		Ui.back();
		Ui.tap("指数全景");
		Ui.waitFor(() -> Ui.rows(null).contains("上证指数"));
	}

	@Test
	public void linksGetTheAppsParametersAndItsOwnSchemesAreHandled() throws Exception {
		Ui.home();
		Ui.tap("资管产品");
		String base = StandIns.web.base();
		ShadowWebView page = waitLoaded(base + "/Info/finance/index.htm");
		WebView view = web(Ui.screen());
		String version = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		String appended = "sysversion=" + Build.VERSION.RELEASE + "&version=" + version + "&istradelogin=0";

		// plain links: the trade account (none here) and the versions are appended; a path gets the info server
		assertTrue(follow(view, base + "/hynews/list.htm"));
		assertEquals(base + "/hynews/list.htm?certno=&fundno=&" + appended, page.getLastLoadedUrl());
		assertTrue(follow(view, "/hynews/item.htm?id=7"));
		assertEquals(StockUtil.baseUrl + "/hynews/item.htm?id=7&" + appended, page.getLastLoadedUrl());

		// objc://callExt?getParam&fn&arg&template calls fn back with the template filled in
		assertTrue(follow(view, "objc://callExt?getParam&onParam&a1&v=version;p=platform;z=zjzh"));
		assertEquals("javascript:onParam('a1','v=310;p=android;z=')", page.getLastLoadedUrl());

		// login names the account to log in with; flushmsgnum has the message service count again
		assertTrue(follow(view, "objc://callExt?login&880012"));
		assertEquals("880012", EntrustDialogManager.pendingAccount);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		StockUtil.phoneNumber = "13800138000";
		assertTrue(follow(view, "objc://callExt?flushmsgnum"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageGetor.class.getName(), service.getComponent().getClassName());
		// for the user whose count the title shows, as the start asks for it
		assertEquals("13800138000", service.getStringExtra(MessageGetor.userIdKey));

		// a showgoods link without a code opens no stock
		View shown = Ui.current();
		follow(view, "showgoods:%E6%B5%A6%E5%8F%91%E9%93%B6%E8%A1%8C");
		assertEquals(shown, Ui.current());
		// showgoods:code|name opens that stock
		assertTrue(follow(view, "showgoods:600000%7C%E6%B5%A6%E5%8F%91%E9%93%B6%E8%A1%8C"));
		assertTrue(Ui.current() instanceof CBlockPager);
		Ui.waitFor(() -> Ui.title().contains("浦发银行-600000"));
	}

	@Test
	public void anotherSitesLinkGetsNoAccountAndItsPageNoAnswerNorCalls() throws Exception {
		Ui.home();
		Ui.tap("资管产品");
		ShadowWebView page = waitLoaded(StandIns.web.base() + "/Info/finance/index.htm");
		WebView view = web(Ui.screen());
		// a link to another site is loaded as it is, without certno/fundno
		assertTrue(follow(view, "http://example.org/x.htm"));
		assertEquals("http://example.org/x.htm", page.getLastLoadedUrl());
		// that page starts loading, as a WebView tells its client: its getParam gets no answer, its login is not taken
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://example.org/x.htm", null);
		assertTrue(follow(view, "objc://callExt?getParam&onParam&a1&v=version;p=platform;z=zjzh"));
		assertEquals("http://example.org/x.htm", page.getLastLoadedUrl());
		assertTrue(follow(view, "objc://callExt?login&880099"));
		assertTrue(!"880099".equals(EntrustDialogManager.pendingAccount));
	}

	@Test
	public void jinHongYuanOpensTheTianZeHuiChannelWithTheAccountParameters() throws Exception {
		StockUtil.phoneNumber = ""; // a user with no phone: the page gets empty account parameters
		Ui.home();
		Ui.tap("金宏源");
		assertTrue(Ui.current() instanceof CBlockInfo);
		assertNotNull(Ui.find(Ui.screen(), "天泽汇"));
		waitLoaded(StandIns.web.base() + "/Info/tzh/index.html?mobile=&yyb=0&khh=");
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockMenu);
	}

	@Test
	public void customerServiceOpensTheBranchPageAndBothServicePagesDialTheHotline() throws Exception {
		CStock stock = Ui.home();
		Ui.tap("客户服务");
		assertTrue(Ui.current() instanceof CustomerFuWuExtendsSWGuiBase);
		assertTrue(Ui.title().contains("客户服务"));
		ListView services = (ListView) Ui.screen().findViewById(R.id.customer_fuwu);
		services.performItemClick(Ui.find(services, "营业部信息"), 1, 1);
		waitLoaded(StandIns.web.base() + "/hynews/system/wd.htm");
		assertTrue(Ui.title().contains("营业部信息"));
		Ui.back();
		assertTrue(Ui.current() instanceof CustomerFuWuExtendsSWGuiBase);
		shadowOf(stock).clearNextStartedActivities();
		services.performItemClick(Ui.find(services, "客服热线"), 0, 0);
		Ui.press("拨打");
		Intent call = shadowOf(stock).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		// 系统设置 → 其它 → 客服电话
		Ui.back();
		Ui.tap("系统设置");
		Ui.tap("其它");
		Ui.press("客服电话");
		assertTrue(Ui.current() instanceof SwCBlockCustomerServicePhone);
		Ui.tap("客服热线：400-000-0000");
		call = shadowOf(stock).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
