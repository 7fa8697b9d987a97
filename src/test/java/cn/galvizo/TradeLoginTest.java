package cn.galvizo;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.galvizo.trade.cache.TradeSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering the trade module, its site choice and the broker login, against the trade gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	@Test
	public void logsInToTheTradeMenu() throws Exception {
		TradeUi.enterTrade();
		assertEquals(Arrays.asList("网上交易", "退出"), Ui.title());
		TradeUi.logIn("310000001234", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		assertEquals("张三", TradeSession.loginInfo.userName);
		assertEquals(4, TradeSession.loginInfo.responses.size());
		assertEquals(Arrays.asList(1605, 1503, 3001, 3061), StandIns.trade.received.subList(StandIns.trade.received.size() - 4,
				StandIns.trade.received.size()));
	}

	@Test
	public void wrongPasswordMeetsTheGatewaysMessage() throws Exception {
		TradeUi.enterTrade();
		TradeUi.logIn("310000001234", "111111");
		assertTrue(TradeUi.dialogTexts().contains("交易密码错误，请重新输入！"));
		TradeUi.tapDialog("确定");
		assertEquals(null, TradeSession.loginInfo);
		// the session was dropped: the next try shakes hands again
		int before = StandIns.trade.received.size();
		TradeUi.logIn("310000001234", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		assertEquals(Arrays.asList(1605, 1503, 3001, 3061), StandIns.trade.received.subList(before, before + 4));
	}

	/** The account field's text. */
	private static String account() {
		return Ui.find(Ui.screen(), "账号：") == null ? null : TradeUi.edit((View) Ui.find(Ui.screen(), "账号：").getParent()).getText().toString();
	}

	@Test
	public void savedLoginIsFoundAtTheNextEntryAndRemoved() throws Exception {
		TradeUi.enterTrade();
		assertEquals("", account());
		TradeUi.loggedIn();
		Ui.tap("退出登录");
		// the next entry: the login saved in trade_info fills the account
		Ui.tap("委托交易");
		Ui.waitFor(() -> "310000001234".equals(account()));
		// the account's drop-down lists the saved logins; 删除 removes one
		TradeUi.touchMode();
		Ui.tap(999);
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Ui.waitFor(() -> Ui.find(list, "删除") != null);
		Ui.find(list, "删除").performClick();
		StandIns.runUntil(() -> false, 100);
		// gone from the store: the app started again finds none
		TradeUi.enterTrade();
		StandIns.runUntil(() -> false, 500);
		assertEquals("", account());

		// a login by customer number is kept with its type: the next entry needs the password alone
		android.widget.Spinner type = Ui.first((View) Ui.find(Ui.screen(), "账号类型：").getParent(), android.widget.Spinner.class);
		for (int i = 0; i < type.getCount(); i++) {
			if (String.valueOf(type.getAdapter().getItem(i)).contains("客户号")) {
				type.setSelection(i);
			}
		}
		StandIns.runUntil(() -> false, 100);
		TradeUi.logIn("10001234", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		Ui.tap("退出登录");
		Ui.tap("委托交易");
		Ui.waitFor(() -> "10001234".equals(account()));
		TradeUi.type(Ui.screen(), "交易密码：", "135790");
		Ui.tap("登录");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
	}
}
