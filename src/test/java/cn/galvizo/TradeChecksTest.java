package cn.galvizo;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import cn.galvizo.hy.main.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order form's lot checks and the gateway's refusals; the lists' paging. */
@RunWith(RobolectricTestRunner.class)
public class TradeChecksTest {

	private static int sent(int business) {
		return Collections.frequency(StandIns.trade.received, business);
	}

	@Test
	public void lotChecksStopAnOrderAndTheGatewayRefusesOnePastCashOrHoldings() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		int orders = sent(3007);
		Ui.tap("买入");
		// an empty field meets the form's own message
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "", "买入");
		assertEquals("请输入委托数量!", TradeOrdersTest.message());
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "150", "买入");
		assertEquals("委托数量必须为100的整数倍，请重新输入！", TradeOrdersTest.message());
		Ui.tap("市价委托");
		TradeOrdersTest.fillIn("600000", "浦发银行", null, "0", "买入");
		assertEquals("买入数量不能为0!", TradeOrdersTest.message());
		// the market-price form shows the code's last price too
		assertTrue(TradeFunctionsTest.after("最新价：").startsWith("7.96"));
		assertEquals(orders, sent(3007));

		// 1000 × 166.46 is past the account's 100000
		Ui.tap("返回");
		TradeOrdersTest.fillIn("600519", "贵州茅台", null, "1000", "买入");
		assertEquals("可用资金不足，委托失败！", TradeOrdersTest.confirm());
		Ui.tap("返回");
		Ui.tap("卖出");
		TradeOrdersTest.fillIn("601857", "中国石油", null, "100", "卖出");
		assertEquals("可用股份不足，委托失败！", TradeOrdersTest.confirm());
		assertEquals(orders + 2, sent(3007));
	}

	@Test
	public void listsPageOnScrollingAndStopPastTheLastRow() throws Exception {
		// 36 open orders: 30 a page
		TradeUi.enterTrade();
		TradeUi.logIn("310000002468", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		int pages = sent(3013);
		TradeOrdersTest.list("当日委托", 30);
		assertEquals(30, TradeOrdersTest.table().getRowCount());
		View rows = TradeOrdersTest.table().findViewById(R.id.sz_sv_middlescroll);
		Ui.drag(rows, 0, -2000);
		Ui.waitFor(() -> TradeOrdersTest.table().getRowCount() == 36);
		assertTrue(Ui.find(Ui.screen(), "1036") != null);
		// past the last row: nothing more is asked for
		Ui.drag(rows, 0, -2000);
		StandIns.runUntil(() -> false, 500);
		assertEquals("没有更多数据了......", ShadowToast.getTextOfLatestToast());
		assertEquals(pages + 2, sent(3013));
		assertEquals(36, TradeOrdersTest.table().getRowCount());

		// the cancel list takes all pages at once, and caps how many go in one request
		Ui.tap("返回");
		int cancels = sent(3017);
		int cancelled = sent(3009);
		TradeOrdersTest.list("撤单", 36);
		assertEquals(cancels + 2, sent(3017));
		Ui.tap("撤单");
		assertEquals("请选择您要撤单的委托记录！", TradeOrdersTest.message());
		for (int i = 1001; i <= 1006; i++) {
			Ui.tap(String.valueOf(i));
		}
		Ui.tap("撤单");
		assertEquals("您的提交数量(6)已经超出最大提交数量(5)，请减少数量再重试！", TradeOrdersTest.message());
		assertEquals(cancelled, sent(3009));
		// one row left checked: its fields are shown for the confirmation
		for (int i = 1002; i <= 1006; i++) {
			Ui.tap(String.valueOf(i));
		}
		Ui.tap("撤单");
		java.util.List<String> shown = TradeUi.dialogTexts();
		assertTrue(shown.toString(), TradeOrdersTest.has(shown, "委托编号:", "1001"));
		assertEquals("撤单已提交", TradeOrdersTest.confirm());
		Ui.waitFor(() -> TradeOrdersTest.table() != null && TradeOrdersTest.table().getRowCount() == 35);
		assertTrue(Ui.find(Ui.screen(), "1001") == null);
		// the lists lock after idle time too
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertTrue(TradeUi.dialogTexts().contains("交易锁定"));
	}
}
