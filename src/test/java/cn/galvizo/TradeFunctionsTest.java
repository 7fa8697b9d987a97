package cn.galvizo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.galvizo.ui.CBlockMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new-share subscription (4010 and the allocation helpers) and the change of the trade password. */
@RunWith(RobolectricTestRunner.class)
public class TradeFunctionsTest {

	/** The shown text after the label `label`. */
	static String after(String label) {
		List<String> texts = new java.util.ArrayList<String>();
		StandIns.visibleTexts(Ui.screen(), texts);
		return texts.get(texts.indexOf(label) + 1);
	}

	@Test
	public void newSharesAreSharedOutOverTheAmountAndSubscribed() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		Ui.tap("新股申购");
		TradeUi.type(Ui.screen(), "申购金额：", "30000");
		// one lot (1000 Shanghai, 500 Shenzhen) of each in turn
		Ui.tap("按股数平均");
		Ui.waitFor(() -> TradeOrdersTest.table() != null && TradeOrdersTest.table().getRowCount() == 2);
		List<String> rows = TradeOrdersTest.list("按股数平均", 2);
		assertTrue(rows.toString(), TradeOrdersTest.has(rows, "732688", "华新股份申购", "沪A", "12.580", "1000", "002888", "惠威科技申购", "深A",
				"9.960", "500"));
		assertEquals("17560.000", after("已用金额："));
		assertEquals("12440.000", after("剩余金额："));
		// the same money on each, in whole lots
		rows = TradeOrdersTest.list("按金额平均", 2);
		assertEquals(2, TradeOrdersTest.table().getRowCount());
		assertTrue(rows.toString(), TradeOrdersTest.has(rows, "12.580", "1000", "002888", "惠威科技申购", "深A", "9.960", "1000"));
		assertEquals("22540.000", after("已用金额："));
		assertEquals("7460.000", after("剩余金额："));

		Ui.tap("申购");
		assertTrue(TradeUi.dialogTexts().contains("惠威科技申购"));
		assertEquals("申购已提交", TradeOrdersTest.confirm());
		List<String> orders = TradeOrdersTest.list("当日委托", 2);
		assertTrue(orders.toString(), TradeOrdersTest.has(orders, "华新股份", "申购", "12.580", "1000", "0", "已报"));
		assertTrue(orders.toString(), TradeOrdersTest.has(orders, "惠威科技", "申购", "9.960", "1000", "0", "已报"));
	}

	@Test
	public void aQuantityTypedForTheSharePickedInEachInFullShowsTheMoneyItTakes() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		Ui.tap("新股申购");
		TradeUi.type(Ui.screen(), "申购金额：", "30000");
		TradeOrdersTest.list("每只足额", 2);
		Ui.press("惠威科技申购");
		assertEquals("9.960", after("发行价格："));
		TradeUi.type(Ui.screen(), "申购数量：", "2000");
		assertEquals("19920.000", after("已用金额："));
		assertEquals("10080.000", after("剩余金额："));
		// more than the amount buys: nothing used, the whole amount left
		TradeUi.type(Ui.screen(), "申购数量：", "4000");
		assertEquals("0", after("已用金额："));
		assertEquals("30000.000", after("剩余金额："));
	}

	@Test
	public void oneNewSharePickedFromWhatTheWholeAmountBuysIsSubscribed() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		Ui.tap("新股申购");
		Ui.tap("单只申购");
		TradeUi.type(Ui.screen(), "申购金额：", "30000");
		// each alone, in whole lots
		List<String> rows = TradeOrdersTest.list("可申购数量", 2);
		// the codes stand in a fixed column with their radio buttons
		assertTrue(rows.toString(), TradeOrdersTest.has(rows, "732688", "002888", "华新股份申购", "沪A", "12.580", "2000"));
		assertTrue(rows.toString(), TradeOrdersTest.has(rows, "惠威科技申购", "深A", "9.960", "3000"));
		Ui.tap("申购");
		assertEquals("请选择您要申购的委托记录！", TradeOrdersTest.message());
		// the row picked shows the money it takes
		Ui.tap("002888");
		assertEquals("29880.000", after("已用金额："));
		assertEquals("120.000", after("剩余金额："));
		// asked again for other money, no row is picked and the old pick's money goes: the labels stand empty
		TradeUi.type(Ui.screen(), "申购金额：", "20000");
		TradeOrdersTest.list("可申购数量", 2);
		assertEquals("剩余金额：", after("已用金额："));
		assertEquals("可申购数量", after("剩余金额："));
		TradeUi.type(Ui.screen(), "申购金额：", "30000");
		TradeOrdersTest.list("可申购数量", 2);
		Ui.tap("002888");
		Ui.tap("申购");
		assertEquals("申购已提交", TradeOrdersTest.confirm());
		List<String> orders = TradeOrdersTest.list("当日委托", 1);
		assertTrue(orders.toString(), TradeOrdersTest.has(orders, "惠威科技", "申购", "9.960", "3000", "0", "已报"));
		assertTrue(orders.toString(), !orders.contains("2000"));
	}

	@Test
	public void thePasswordChangesOnceTheGatewayChecksTheOldOne() throws Exception {
		TradeUi.enterTrade();
		TradeUi.logIn("310000007890", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		Ui.tap("修改密码");
		TradeUi.type(Ui.screen(), "原密码：", "111111");
		TradeUi.type(Ui.screen(), "新密码：", "864200");
		TradeUi.type(Ui.screen(), "确认新密码：", "864201");
		int before = StandIns.trade.received.size();
		Ui.tap("确认修改");
		assertEquals("两次密码输入不一致，请重新输入！", TradeOrdersTest.message());
		assertEquals(before, StandIns.trade.received.size());
		TradeUi.type(Ui.screen(), "确认新密码：", "864200");
		Ui.tap("确认修改");
		assertEquals("原交易密码错误，请重新输入！", TradeOrdersTest.message());
		TradeUi.type(Ui.screen(), "原密码：", "135790");
		Ui.tap("确认修改");
		assertEquals("交易密码已修改", TradeOrdersTest.message());

		// the next login takes the new password only
		Ui.tap("退出登录");
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		Ui.tap("委托交易");
		TradeUi.logIn("310000007890", "135790");
		assertEquals("交易密码错误，请重新输入！", TradeOrdersTest.message());
		TradeUi.logIn("310000007890", "864200");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
	}
}
