package cn.galvizo;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.main.CTrade;

import cn.galvizo.ui.CBlockMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in trade session: logout, the screen lock after idle time, the counter's timeout. */
@RunWith(RobolectricTestRunner.class)
public class TradeSessionTest {

	@Test
	public void logoutReturnsHomeAndTheNextEntryAsksToLogIn() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		Ui.tap("退出登录");
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		assertEquals(null, TradeSession.loginInfo);
		Ui.tap("委托交易");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "交易密码：") != null);
		// The missing 当日委托 shows that the login form, not the trade menu, is on screen.
		assertEquals(null, Ui.find(Ui.screen(), "当日委托"));
		// the title's 退出 logs out too
		TradeUi.loggedIn();
		Ui.tap("退出");
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		assertEquals(null, TradeSession.loginInfo);
		// and a web page's order link asks to log in
		Ui.tap("资管产品");
		WebPagesTest.waitLoaded(StandIns.web.base() + "/Info/finance/index.htm");
		// This is the same order link as in TradeQuickTest; with no session, confirming its prompt
		// leads to the login form.
		WebPagesTest.follow(WebPagesTest.web(Ui.screen()), "objc://callExt?2&1&600000&7.90");
		TradeUi.tapDialog("确定");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "交易密码：") != null);
	}

	@Test
	public void idleTimeLocksTheScreenUntilThePasswordIsGiven() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		// five minutes (自动锁屏) pass without a touch: not locked at four
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		// Passes if no dialog shows, or one shows without 交易锁定; dialogShowing is checked first, so
		// dialogTexts is read only when a dialog is up.
		assertFalse(TradeUi.dialogShowing() && TradeUi.dialogTexts().contains("交易锁定"));
		// Four minutes plus two makes six, past the five-minute lock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(TradeUi.dialogTexts().contains("交易锁定"));
		TradeUi.type(TradeUi.dialog(), "交易密码：", "111111");
		TradeUi.tapDialog("解锁");
		// Each wrong password lowers the remaining tries, from 2 here to 1 below.
		Ui.waitFor(() -> Ui.find(TradeUi.shownDialog(), "交易已锁定，请输入交易密码(还有2次机会)") != null);
		TradeUi.type(TradeUi.dialog(), "交易密码：", "111111");
		TradeUi.tapDialog("解锁");
		Ui.waitFor(() -> Ui.find(TradeUi.shownDialog(), "交易已锁定，请输入交易密码(还有1次机会)") != null);
		TradeUi.type(TradeUi.dialog(), "交易密码：", "135790");
		TradeUi.tapDialog("解锁");
		// The right password closes the lock and leaves the trade menu as it was.
		Ui.waitFor(() -> !TradeUi.dialogShowing());
		assertTrue(Ui.find(Ui.screen(), "当日委托") != null);
	}

	@Test
	public void aThirdWrongPasswordOnTheLockOrItsReloginEndsTheSession() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		for (int i = 0; i < 3; i++) {
			TradeUi.type(TradeUi.dialog(), "交易密码：", "111111");
			TradeUi.tapDialog("解锁");
			// The condition never holds, so the loop runs for the full 300 and each reply is
			// handled before the next try.
			StandIns.runUntil(() -> false, 300);
		}
		// After the third wrong try, both the lock dialog and the session are gone, and the login
		// form shows.
		Ui.waitFor(() -> !TradeUi.dialogShowing() && Ui.find(Ui.screen(), "交易密码：") != null);
		assertNull(TradeSession.loginInfo);
		// so does the lock's 重新登录, after a new login
		TradeUi.loggedIn();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		// 重新登录 ends the session, just as the third wrong password did.
		TradeUi.tapDialog("重新登录");
		Ui.waitFor(() -> !TradeUi.dialogShowing() && Ui.find(Ui.screen(), "交易密码：") != null);
		assertNull(TradeSession.loginInfo);
	}

	@Test
	public void aLoginAndAnOrderOverAFailedNetworkAreReportedAndTheNextGoThrough() throws Exception {
		TradeUi.enterTrade();
		// Switched on before logIn so the login fails at the network level; it is switched off
		// again before 确定 so that loggedIn can succeed.
		StandIns.trade.down = true;
		TradeUi.logIn("310000001234", "135790");
		assertTrue(TradeUi.dialogTexts().contains("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。"));
		StandIns.trade.down = false;
		TradeUi.tapDialog("确定");
		TradeUi.loggedIn();
		// an order over a failed network too, and the next one goes through
		Ui.tap("买入");
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "200", "买入");
		// Switched on only after fillIn, so the code's quote still loads and only the confirmed
		// order meets the failed network.
		StandIns.trade.down = true;
		TradeUi.tapDialog("确定");
		Ui.waitFor(() -> TradeUi.dialogShowing() && Ui.find(TradeUi.shownDialog(), "网络出现故障，请检查网络后重试！") != null);
		StandIns.trade.down = false;
		TradeUi.tapDialog("确定");
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "100", "买入");
		assertTrue(TradeOrdersTest.confirm().startsWith("委托已提交，合同编号："));
		// an order whose reply is lost is reported, not sent again: the counter has taken it
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "100", "买入");
		StandIns.trade.repliesLost = true;
		int ordered = StandIns.trade.received.size();
		TradeUi.tapDialog("确定");
		Ui.waitFor(() -> TradeUi.dialogShowing() && Ui.find(TradeUi.shownDialog(), "网络出现故障，请检查网络后重试！") != null);
		// Exactly one 3007 arrives after the baseline, so the order whose reply was lost is not
		// sent again.
		assertEquals(1, java.util.Collections.frequency(StandIns.trade.received.subList(ordered, StandIns.trade.received.size()), 3007));
	}

	@Test
	public void counterTimeoutsOfALoginAndAnOrderAreRetriedThenReportedAndTheNextGoesThrough() throws Exception {
		TradeUi.enterTrade();
		StandIns.trade.counterDown = true;
		// The baseline excludes requests sent earlier, so that only this login's 3001s are
		// counted.
		int before = StandIns.trade.received.size();
		TradeUi.logIn("310000001234", "135790");
		assertTrue(TradeUi.dialogTexts().contains("连接柜台失败！请重试或联系证券公司客服人员！"));
		// the login and three retries
		assertEquals(4, java.util.Collections.frequency(StandIns.trade.received.subList(before, StandIns.trade.received.size()), 3001));
		assertEquals(null, TradeSession.loginInfo);
		TradeUi.tapDialog("确定");
		StandIns.trade.counterDown = false;
		TradeUi.loggedIn();
		// an order too, however many timed out before
		Ui.tap("买入");
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "200", "买入");
		StandIns.trade.counterDown = true;
		int ordered = StandIns.trade.received.size();
		TradeUi.tapDialog("确定");
		Ui.waitFor(() -> TradeUi.dialogShowing() && Ui.find(TradeUi.shownDialog(), "连接柜台失败！请重试或联系证券公司客服人员！") != null);
		// The order is treated like the login: one send and three retries make four 3007s.
		assertEquals(4, java.util.Collections.frequency(StandIns.trade.received.subList(ordered, StandIns.trade.received.size()), 3007));
		TradeUi.tapDialog("确定");
		StandIns.trade.counterDown = false;
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "100", "买入");
		assertTrue(TradeOrdersTest.confirm().startsWith("委托已提交，合同编号："));
		// the counter back between retries: the order goes through, and the next login isn't taken for a retry
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "100", "买入");
		StandIns.trade.counterDown = true;
		int retried = StandIns.trade.received.size();
		TradeUi.tapDialog("确定");
		// Runs until at least two requests have arrived after the baseline, up to a limit of
		// 20000, and only then brings the counter back, so a later retry goes through.
		StandIns.runUntil(() -> StandIns.trade.received.size() >= retried + 2, 20000);
		StandIns.trade.counterDown = false;
		Ui.waitFor(() -> TradeUi.dialogShowing() && Ui.find(TradeUi.shownDialog(), "系统提示") != null);
		// The tail of the retries still ends in a normal submission message.
		assertTrue(TradeOrdersTest.message().startsWith("委托已提交，合同编号："));
		Ui.tap("返回");
		Ui.tap("退出登录");
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		Ui.tap("委托交易");
		// This login must succeed after the retried order for the test to pass.
		TradeUi.loggedIn();
	}
}
