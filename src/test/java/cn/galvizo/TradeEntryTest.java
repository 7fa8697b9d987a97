/*
 * Drives the app's trade entry points through the Ui, TradeUi and StandIns helpers under
 * Robolectric, each test first resetting to the home screen or entering trade. The speed tests
 * read the timings from the dialog's texts and check which site the form shows after 关闭. pagerMenu
 * is shared with other tests: it opens the stock pager from a ranking row and clicks a menu item,
 * after which the quick-trade tests log in, or reuse a live session, and check that the form holds
 * the pager's code. Static fields such as CTrade.siteListUrl and StockUtil.phoneNumber are set
 * before 委托交易 is tapped.
 */
package cn.galvizo;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.galvizo.trade.main.CTrade;

import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Other ways into trade: the site speed test, the stock pager's quick buy and sell, the margin login. */
@RunWith(RobolectricTestRunner.class)
public class TradeEntryTest {

	@Test
	public void speedTestTimesTheSitesAndClosingPicksTheFastest() throws Exception {
		TradeUi.enterTrade();
		Ui.tap("站点测速");
		// Passes only once exactly two texts end in "ms", so both sites have been timed; an
		// exception from dialogTexts counts as not ready, so polling goes on instead of failing
		// the test.
		Ui.waitFor(() -> {
			try {
				return TradeUi.dialogTexts().stream().filter(t -> t.endsWith("ms")).count() == 2;
			} catch (Exception e) {
				return false;
			}
		});
		List<String> rows = TradeUi.dialogTexts();
		// 站点测速, 本机主站, Nms, 本机备用站, Mms, 关闭
		int main = Integer.parseInt(rows.get(2).replace("ms", ""));
		int spare = Integer.parseInt(rows.get(4).replace("ms", ""));
		TradeUi.tapDialog("关闭");
		// A tie goes to the main site, because the comparison is <=: timings of 40 and 40 expect
		// 本机主站.
		assertTrue(Ui.find(Ui.screen(), main <= spare ? "本机主站" : "本机备用站") != null);
	}

	@Test
	public void speedTestClosedWithEverySiteTimedOutKeepsTheSite() throws Exception {
		Ui.home();
		// the site list can't be fetched: the form keeps its own site, whose address doesn't answer
		CTrade.siteListUrl = "http://127.0.0.1:1/xml/";
		// Set here, as in quickTradeLogsInThenOpensItsForm, because this test enters trade by
		// tapping 委托交易 rather than through enterTrade.
		StockUtil.phoneNumber = "13800000000";
		StockUtil.boundFlag = true;
		Ui.tap("委托交易");
		Ui.tap("站点测速");
		Ui.waitFor(() -> {
			try {
				// Waits for the 超时 text instead of "ms" rows, since no site answers.
				return TradeUi.dialogTexts().contains("超时");
			} catch (Exception e) {
				return false;
			}
		});
		TradeUi.tapDialog("关闭");
		assertFalse(TradeUi.dialogShowing());
		assertTrue(Ui.find(Ui.screen(), "主站") != null);
	}

	/** Opens the stock pager from the first row of 涨跌排名 and taps `item` in its menu. */
	static void pagerMenu(String item) throws Exception {
		Ui.tap("涨跌排名");
		// More than one child is needed so that row index 1 exists before tapRow(1).
		Ui.waitFor(() -> Ui.list(null) != null && Ui.list(null).getChildCount() > 1);
		Ui.tapRow(1);
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		// The menu key goes straight to CStock.instance, then the test waits until the current
		// block's popup is showing.
		CStock.instance.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Ui.waitFor(() -> Ui.current().popupWindow != null && Ui.current().popupWindow.isShowing());
		View menu = Ui.current().popupWindow.getContentView();
		// The item's text is awaited because it may fill in after the popup shows.
		Ui.waitFor(() -> Ui.find(menu, item) != null);
		Ui.find(menu, item).performClick();
	}

	@Test
	public void quickBuyLogsInThenOpensTheBuyForm() throws Exception {
		quickTradeLogsInThenOpensItsForm("快速买入", "登录并买入", "买入");
	}

	@Test
	public void quickSellLogsInThenOpensTheSellForm() throws Exception {
		quickTradeLogsInThenOpensItsForm("快速卖出", "登录并卖出", "卖出");
	}

	/**
	 * item is the pager menu entry, login the label of the login button, and side the form's order
	 * button.
	 */
	private static void quickTradeLogsInThenOpensItsForm(String item, String login, String side) throws Exception {
		Ui.home();
		StockUtil.phoneNumber = "13800000000";
		StockUtil.boundFlag = true;
		pagerMenu(item);
		Ui.waitFor(() -> Ui.find(Ui.screen(), login) != null);
		TradeUi.type(Ui.screen(), "账号：", "310000001234");
		TradeUi.type(Ui.screen(), "交易密码：", "135790");
		Ui.tap(login);
		Ui.waitFor(() -> Ui.find(Ui.screen(), "委托数量：") != null && Ui.find(Ui.screen(), side) != null);
		// with the stock the pager showed
		String code = String.format("%06d", ((CBlockPager) CStockManager.instance.currentBlock.partner).goodsInfo.code % 1000000);
		Ui.waitFor(() -> code.equals(TradeUi.edit((View) Ui.find(Ui.screen(), "证券代码：").getParent()).getText().toString()));
	}

	@Test
	public void quickSellWhileLoggedInOpensTheSellFormWithTheCode() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		// Back keeps the session
		Ui.back();
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		// With the session still live, the menu item goes straight to the sell form, with no login
		// step.
		pagerMenu("快速卖出");
		String code = String.format("%06d", ((CBlockPager) CStockManager.instance.currentBlock.partner).goodsInfo.code % 1000000);
		Ui.waitFor(() -> Ui.find(Ui.screen(), "委托数量：") != null);
		Ui.waitFor(() -> code.equals(TradeUi.edit((View) Ui.find(Ui.screen(), "证券代码：").getParent()).getText().toString()));
		assertTrue(Ui.find(Ui.screen(), "卖出") != null);
	}

	@Test
	public void marginLoginReachesTheMenuAndIsSavedApart() throws Exception {
		TradeUi.enterTrade();
		Ui.tap("融资融券登录");
		// its 普通交易登录 leads back to the plain login
		Ui.tap("普通交易登录");
		// Both checks are needed: the credit-account label is gone and the plain account label
		// shows.
		assertTrue(Ui.find(Ui.screen(), "信用账号：") == null && Ui.find(Ui.screen(), "账号：") != null);
		Ui.tap("融资融券登录");
		TradeUi.type(Ui.screen(), "信用账号：", "880000001234");
		TradeUi.type(Ui.screen(), "交易密码：", "135790");
		Ui.tap("登录");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		assertTrue(CTrade.marginLogin);
		// The session holds the gateway's account, which differs from the typed credit account.
		assertEquals("E100001234", com.galvizo.trade.cache.TradeSession.loginInfo.account);
	}
}
