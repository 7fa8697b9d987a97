package cn.galvizo;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders from outside the trade menu: the stock pager's quick buy, a web page's order links (the entrust dialogs 1117, 1113). */
@RunWith(RobolectricTestRunner.class)
public class TradeQuickTest {

	@Test
	public void webPageOrderLinkAsksToLogInThenQuickBuyAndTheLinkPlaceOrders() throws Exception {
		// not logged in yet: a web page's order link asks to log in first, and confirming shows the login
		TradeUi.enterTrade();
		Ui.back();
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		Ui.tap("资管产品");
		WebPagesTest.waitLoaded(StandIns.web.base() + "/Info/finance/index.htm");
		WebPagesTest.follow(WebPagesTest.web(Ui.screen()), "objc://callExt?2&1&600000&7.90");
		assertTrue(TradeUi.dialogTexts().contains("本功能需要先登录普通交易后使用，确认要登录普通交易吗？"));
		TradeUi.tapDialog("确定");
		TradeUi.loggedIn();
		for (int i = 0; i < 4 && !(Ui.current() instanceof CBlockMenu); i++) {
			Ui.back();
		}
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		TradeEntryTest.pagerMenu("快速买入");
		CBlockPager pager = (CBlockPager) CStockManager.instance.currentBlock.partner;
		String name = pager.goodsInfo.stockName;
		String code = String.format("%06d", pager.goodsInfo.code % 1000000);
		// the form takes the code and asks for its quote
		Ui.waitFor(() -> Ui.find(Ui.screen(), "委托数量：") != null && Ui.find(Ui.screen(), name) != null);
		TradeUi.type(Ui.screen(), "委托数量：", "100");
		Ui.tap("买入");
		assertTrue(TradeUi.dialogTexts().contains(name));
		assertTrue(TradeOrdersTest.confirm().startsWith("委托已提交，合同编号："));

		// a web page's link (category 2, buy, code, price) opens the buy dialog over the page
		for (int i = 0; i < 4 && !(Ui.current() instanceof CBlockMenu); i++) {
			Ui.back();
		}
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		Ui.tap("资管产品");
		WebPagesTest.waitLoaded(StandIns.web.base() + "/Info/finance/index.htm");
		WebView page = WebPagesTest.web(Ui.screen());
		WebPagesTest.follow(page, "objc://callExt?2&1&600000&7.90");
		Ui.waitFor(() -> TradeUi.dialogShowing() && Ui.find(TradeUi.shownDialog(), "浦发银行") != null);
		List<String> dialog = TradeUi.dialogTexts();
		assertEquals("买入委托", dialog.get(0));
		// the account of the code's market, the page's price
		assertTrue(dialog.toString(), TradeOrdersTest.has(dialog, "股东账号：", "A100001234", "证券代码：", "600000"));
		assertTrue(dialog.toString(), TradeOrdersTest.has(dialog, "委托价格：", "7.90"));
		TradeUi.type(TradeUi.dialog(), "委托数量：", "100");
		TradeUi.tapDialog("确定");
		assertTrue(TradeUi.dialogTexts().contains("7.90"));
		assertTrue(TradeOrdersTest.confirm().startsWith("委托已提交，合同编号："));
		assertTrue(Ui.current() instanceof com.galvizo.ui.SWWebViewPage);
		// a sell link opens the sell dialog: the shares bought from the pager go
		WebPagesTest.follow(page, "objc://callExt?2&2&" + code + "&0.01");
		Ui.waitFor(() -> TradeUi.dialogShowing() && Ui.find(TradeUi.shownDialog(), name) != null);
		assertEquals("卖出委托", TradeUi.dialogTexts().get(0));
		TradeUi.type(TradeUi.dialog(), "委托数量：", "100");
		TradeUi.tapDialog("确定");
		assertTrue(TradeOrdersTest.confirm().startsWith("委托已提交，合同编号："));
		// back in the trade menu its own form answers again: a code typed there fills its name
		for (int i = 0; i < 4 && !(Ui.current() instanceof CBlockMenu); i++) {
			Ui.back();
		}
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		Ui.tap("委托交易");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "证券代码：") != null);
		TradeUi.type(Ui.screen(), "证券代码：", "000001");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "平安银行") != null);
	}
}
