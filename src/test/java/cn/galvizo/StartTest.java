package cn.galvizo;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockWelcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: welcome screen, server list, home screen, and the exit question. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void standIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void startsThroughTheWelcomeScreenToTheHomeScreen() throws Exception {
		StandIns.web.close();
		StandIns.launch();
		assertTrue(CStockManager.instance.currentBlock instanceof CBlockWelcome);
		StandIns.web.open();
		assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000));
		// the site list came from the web stand-in, and its first site now serves the quotes
		assertEquals("本机站点一", ((AccountInfo) ServerList.servers.get(0)).getName());
		assertEquals("http://" + StandIns.quote.host(), StockUtil.serverUrl);
		assertTrue(StandIns.web.requests.stream().anyMatch(r -> r.startsWith("/hy/serverlist.txt")));
	}

	@Test
	public void welcomeScreenFallsBackToItsOwnListWhenTheServerListCannotBeFetched() throws Exception {
		StockUtil.serverListUrl = "http://127.0.0.1:1/hy/serverlist.txt";
		StandIns.launch();
		assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000));
		assertEquals("行情主站", ((AccountInfo) ServerList.servers.get(0)).getName());
		assertEquals("http://203.0.113.56:80", StockUtil.serverUrl);
	}

	@Test
	public void backAsksBeforeLeavingTheWelcomeAndTheHomeScreen() throws Exception {
		StandIns.web.close();
		CStock stock = StandIns.launch().get();
		assertTrue(CStockManager.instance.currentBlock instanceof CBlockWelcome);
		stock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertExitQuestion();
		StandIns.web.open();
		assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000));
		stock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertExitQuestion();
		assertTrue(!stock.isFinishing());
	}

	private static void assertExitQuestion() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您确认要退出系统？", shadowOf(dialog).getTitle().toString());
		dialog.dismiss();
	}
}
