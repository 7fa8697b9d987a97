package cn.galvizo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradeOrdersTest {

	static void dump(String label) {
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(Ui.screen(), texts);
		System.out.println("=== " + label + ": " + String.join(" | ", texts));
		if (TradeUi.dialogShowing()) {
			texts.clear();
			StandIns.visibleTexts(TradeUi.shownDialog(), texts);
			System.out.println("=== dialog: " + String.join(" | ", texts));
		}
	}

	@Test
	public void buys() throws Exception {
		TradeUi.enterTrade();
		TradeUi.logIn("310000003456", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Ui.tap("买入");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "委托数量：") != null);
		TradeUi.type(Ui.screen(), "证券代码：", "600000");
		StandIns.runUntil(() -> false, 1000);
		TradeUi.type(Ui.screen(), "委托数量：", "200");
		Ui.tap("买入");
		TradeUi.tapDialog("确定");
		StandIns.runUntil(() -> false, 1000);
		dump("sent");
		TradeUi.tapDialog("确定");
		Ui.tap("返回");
		for (String list : new String[] {"当日委托", "当日成交", "持仓", "撤单"}) {
			Ui.tap(list);
			StandIns.runUntil(() -> false, 1500);
			dump(list);
			Ui.tap("返回");
		}
		System.out.println("received " + StandIns.trade.received);
	}
}
