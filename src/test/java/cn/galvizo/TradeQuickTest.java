package cn.galvizo;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.galvizo.ui.CBlockMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TradeQuickTest {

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
	public void webPageOrder() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		Ui.back();
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		Ui.tap("资管产品");
		WebPagesTest.waitLoaded(StandIns.web.base() + "/Info/finance/index.htm");
		WebView view = WebPagesTest.web(Ui.screen());
		org.robolectric.shadows.ShadowLog.stream = System.out;
		WebPagesTest.follow(view, "objc://callExt?2&1&600000&7.90");
		StandIns.runUntil(() -> false, 2000);
		dump("web");
		TradeUi.type(TradeUi.dialog(), "委托数量：", "100");
		TradeUi.tapDialog("确定");
		StandIns.runUntil(() -> false, 1000);
		dump("confirm");
		TradeUi.tapDialog("确定");
		StandIns.runUntil(() -> false, 1000);
		dump("sent");
	}
}
