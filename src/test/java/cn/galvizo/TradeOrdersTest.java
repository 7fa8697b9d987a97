package cn.galvizo;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.galvizo.trade.table.CScrollTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders (3007) from the order forms, the paged lists, cancelling, against the gateway's books. */
@RunWith(RobolectricTestRunner.class)
public class TradeOrdersTest {

	/** Logs in to the account and waits for the trade menu. */
	static void logIn(String account, String password) throws Exception {
		TradeUi.enterTrade();
		TradeUi.logIn(account, password);
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
	}

	/** On an order form: types the code, waits for its quote, types the amount (and price) and taps `button`. */
	static void fillIn(String code, String name, String price, String amount, String button) throws Exception {
		TradeUi.type(Ui.screen(), "证券代码：", code);
		Ui.waitFor(() -> Ui.find(Ui.screen(), name) != null);
		if (price != null) {
			TradeUi.type(Ui.screen(), "委托价格：", price);
		}
		TradeUi.type(Ui.screen(), "委托数量：", amount);
		Ui.tap(button);
	}

	/** Confirms the order and returns the message that answers it (closed). */
	static String confirm() throws Exception {
		TradeUi.tapDialog("确定");
		Ui.waitFor(() -> TradeUi.dialogShowing() && Ui.find(TradeUi.shownDialog(), "系统提示") != null);
		return message();
	}

	/** The message of the dialog that shows, closed. */
	static String message() throws Exception {
		List<String> texts = TradeUi.dialogTexts();
		TradeUi.tapDialog("确定");
		return texts.get(1);
	}

	static CScrollTable table() {
		return (CScrollTable) find(Ui.screen(), CScrollTable.class);
	}

	static View find(View view, Class<?> type) {
		if (type.isInstance(view) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps `name` (a list of the trade menu, or a button that fills the list) and returns the list's texts once it has `rows` rows. */
	static List<String> list(String name, int rows) throws Exception {
		Ui.tap(name);
		Ui.waitFor(() -> table() != null && table().getRowCount() >= rows);
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(table(), texts);
		return texts;
	}

	static boolean has(List<String> texts, String... row) {
		return Collections.indexOfSubList(texts, Arrays.asList(row)) >= 0;
	}

	@Test
	public void buysThenSellsPartAtTheMarketPriceAndSeesOrdersDealsAndHoldings() throws Exception {
		logIn("310000003456", "135790");
		Ui.tap("买入");
		fillIn("600000", "浦发银行", null, "200", "买入");
		// the quote filled the price; the account follows the code's market (Shanghai)
		List<String> shown = TradeUi.dialogTexts();
		assertTrue(shown.toString(), has(shown, "委托价格：", "7.96", "委托数量：", "200 股"));
		assertTrue(Ui.find(Ui.screen(), "A100003456") != null);
		assertEquals("委托已提交，合同编号：1001", confirm());
		Ui.tap("返回");
		Ui.tap("卖出");
		Ui.tap("市价委托");
		fillIn("600000", "浦发银行", null, "100", "卖出");
		assertTrue(has(TradeUi.dialogTexts(), "委托价格：", "市价委托"));
		assertEquals("委托已提交，合同编号：1002", confirm());
		Ui.tap("返回");
		Ui.tap("返回");

		List<String> orders = list("当日委托", 2);
		assertTrue(orders.toString(), has(orders, "1001", "浦发银行", "买入", "7.960", "200", "200", "已成"));
		assertTrue(orders.toString(), has(orders, "1002", "浦发银行", "卖出", "7.960", "100", "100", "已成"));
		Ui.tap("返回");
		List<String> deals = list("当日成交", 2);
		assertTrue(deals.toString(), has(deals, "1001", "浦发银行", "买入", "7.960", "200"));
		assertTrue(deals.toString(), has(deals, "1002", "浦发银行", "卖出", "7.960", "100"));
		Ui.tap("返回");
		List<String> held = list("持仓", 1);
		assertTrue(held.toString(), has(held, "600000", "浦发银行", "100", "100", "7.960", "796.00"));
		// 50000 - 200 × 7.96 + 100 × 7.96
		Ui.waitFor(() -> Ui.find(Ui.screen(), "49204.00") != null);
	}

	@Test
	public void placesOrdersInARowAndCancelsThemTogether() throws Exception {
		logIn("310000005678", "246810");
		Ui.tap("买入");
		// below the market's price: both stay open
		fillIn("600036", "招商银行", "15.00", "100", "买入");
		assertEquals("委托已提交，合同编号：1001", confirm());
		fillIn("000001", "平安银行", "10.00", "300", "买入");
		// a Shenzhen code takes the Shenzhen account
		assertTrue(Ui.find(Ui.screen(), "0100005678") != null);
		assertEquals("委托已提交，合同编号：1002", confirm());
		Ui.tap("返回");

		List<String> open = list("撤单", 2);
		// the order numbers stand in a column of their own, each with its check box
		assertTrue(open.toString(), has(open, "1001", "1002", "招商银行", "买入", "15.000", "100", "0", "平安银行", "买入", "10.000", "300"));
		// the user checks both rows
		Ui.tap("1001");
		Ui.tap("1002");
		Ui.tap("撤单");
		assertTrue(TradeUi.dialogTexts().contains("一共有2条记录需要撤单，是否确定？"));
		assertEquals("撤单已提交", confirm());
		// the list shows again, empty
		Ui.waitFor(() -> table() != null && table().getRowCount() == 0 && Ui.find(Ui.screen(), "1001") == null);
		Ui.tap("返回");
		List<String> orders = list("当日委托", 2);
		assertTrue(orders.toString(), has(orders, "1001", "招商银行", "买入", "15.000", "100", "0", "已撤"));
		assertTrue(orders.toString(), has(orders, "1002", "平安银行", "买入", "10.000", "300", "0", "已撤"));
		Ui.tap("返回");
		list("持仓", 0);
		Ui.waitFor(() -> Ui.find(Ui.screen(), "100000.00") != null);
	}
}
