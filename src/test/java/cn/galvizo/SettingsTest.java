/*
 * Checks that the settings record round-trips: every StockUtil global below is set to a distinct
 * value, CStock saves them, they are overwritten, and ServiceBase loads the record back into them.
 * The ten values asserted after the load must match what was saved.
 */
package cn.galvizo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvizo.level2.CStock;
import cn.galvizo.level2.ServiceBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "Setting" record that CStock writes is read back slot by slot under the same names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void servicesReadTheSettingRecordThatCStockWrote() throws Exception {
		StandIns.start();
		CStock stock = StandIns.launch().get();
		StockUtil.quoteMode = 1;
		StockUtil.homeLayout = 2;
		StockUtil.phoneNumber = "13800000000";
		StockUtil.shortName = "123456";
		StockUtil.serverIndex = 1;
		StockUtil.lastMode = 3;
		StockUtil.tradeMode = 2;
		StockUtil.tradeSubMode = 4;
		StockUtil.showHint = true;
		StockUtil.updateCounter = 7;
		StockUtil.settingsChanged = true;
		assertTrue(stock.saveSettings());

		// Each value here differs from the one saved, so a slot read under the wrong name, or not
		// read at all, fails its assertion.
		StockUtil.quoteMode = 0;
		StockUtil.homeLayout = 1;
		StockUtil.phoneNumber = "";
		StockUtil.shortName = "";
		StockUtil.serverIndex = 0;
		StockUtil.lastMode = 0;
		StockUtil.tradeMode = 0;
		StockUtil.tradeSubMode = 0;
		StockUtil.showHint = false;
		StockUtil.updateCounter = 0;
		assertTrue(new ServiceBase().loadSettings(stock));
		try {
			assertEquals(1, StockUtil.quoteMode);
			assertEquals(2, StockUtil.homeLayout);
			assertEquals("13800000000", StockUtil.phoneNumber);
			assertEquals("123456", StockUtil.shortName);
			assertEquals(1, StockUtil.serverIndex);
			assertEquals(3, StockUtil.lastMode);
			assertEquals(2, StockUtil.tradeMode);
			assertEquals(4, StockUtil.tradeSubMode);
			assertTrue(StockUtil.showHint);
			assertEquals(7, StockUtil.updateCounter);
		} finally {
			// Puts back four of the globals; homeLayout returns to 1, the value StartTest and
			// StockScreensTest also restore.
			StockUtil.homeLayout = 1;
			StockUtil.phoneNumber = "";
			StockUtil.shortName = "";
			StockUtil.serverIndex = 0;
		}
	}
}
