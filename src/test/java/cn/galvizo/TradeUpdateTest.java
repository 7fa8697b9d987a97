package cn.galvizo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trade module's resource update (ResourceUpdater): update.xml, then the wrapped files PacketReader opens. */
@RunWith(RobolectricTestRunner.class)
public class TradeUpdateTest {

	/** Starts the app while the update server publishes version 2 of the screens, and enters trade. */
	private static void enterWhilePublished() throws Exception {
		Ui.home();
		StandIns.trade.updates.publishing = true;
		StockUtil.phoneNumber = "13800000000";
		StockUtil.boundFlag = true;
		Ui.tap("委托交易");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "交易密码：") != null);
	}

	@Test
	public void theUpdateInstallsThePublishedScreensAndKeepsThemForTheNextStart() throws Exception {
		StandIns.start();
		int served = StandIns.trade.updates.served.size();
		enterWhilePublished();
		assertEquals(Arrays.asList("网上交易 2.0", "退出"), Ui.title());
		assertEquals(served + 1, StandIns.trade.updates.served.size());
		assertTrue(StandIns.trade.updates.served.get(served).endsWith("/Aphone/res.xml"));
		// the next start takes them from its cache
		enterWhilePublished();
		assertEquals(Arrays.asList("网上交易 2.0", "退出"), Ui.title());
		assertEquals(served + 1, StandIns.trade.updates.served.size());
	}
}
