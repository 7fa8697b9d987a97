/*
 * Drives CStock from a fresh launch to its home menu against the local servers. The welcome block
 * waits for the server list, or falls back to its own list when the list cannot be fetched. With
 * the latency check on, only servers that answer are kept. The saved home layout picks the menu,
 * and Back asks before leaving. The @Before hook re-runs StandIns.start, which also resets the
 * server addresses, including the server-list address that one test points at a closed port.
 */
package cn.galvizo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.json.JSONObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockMenu2;
import cn.galvizo.ui.CBlockMenu3;
import cn.galvizo.ui.CBlockWelcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
		// With the web server closed, launch leaves the welcome block current, as the next line
		// checks; the menu is only awaited after the server is opened again.
		StandIns.web.close();
		StandIns.launch();
		assertTrue(CStockManager.instance.currentBlock instanceof CBlockWelcome);
		StandIns.web.open();
		assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000));
		// the site list came from the web stand-in, and its first site now serves the quotes
		assertEquals("本机站点一", ((AccountInfo) ServerList.servers.get(0)).getName());
		// The first site's quote address, prefixed with the scheme, becomes the quote server URL.
		assertEquals("http://" + StandIns.quote.host(), StockUtil.serverUrl);
		assertTrue(StandIns.web.requests.stream().anyMatch(r -> r.startsWith("/hy/serverlist.txt")));
		// the home grid shows the watch list from the quote stand-in's records: 上证指数's price and change
		JSONObject index = StandIns.quote.stocks.getJSONObject(0);
		// Both figures are formatted to two decimals; for example, price 3000.123 and lastClose
		// 2990.0 give "3000.12" and "10.12".
		String price = String.format("%.2f", index.getDouble("price"));
		String change = String.format("%.2f", index.getDouble("price") - index.getDouble("lastClose"));
		CBlockGrid grid = ((CBlockMenu) CStockManager.instance.currentBlock).grid;
		List<String> texts = new ArrayList<String>();
		assertTrue(StandIns.runUntil(() -> {
			// Cleared on each pass, so the list holds only the last pass's texts, which the row
			// lookup below reads.
			texts.clear();
			StandIns.visibleTexts(grid, texts);
			return texts.contains(price);
		}, 15000));
		int row = texts.indexOf(index.getString("name"));
		// In the grid's layout order, the price sits two texts after the stock's name and the
		// change four after.
		assertEquals(Arrays.asList(price, change), Arrays.asList(texts.get(row + 2), texts.get(row + 4)));
	}

	@Test
	public void welcomeScreenFallsBackToItsOwnListWhenTheServerListCannotBeFetched() throws Exception {
		// Port 1 on loopback, so the list fetch fails.
		StockUtil.serverListUrl = "http://127.0.0.1:1/hy/serverlist.txt";
		StandIns.launch();
		assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000));
		assertEquals("行情主站", ((AccountInfo) ServerList.servers.get(0)).getName());
		assertEquals("http://203.0.113.56:80", StockUtil.serverUrl);
	}

	@Test
	public void eachHomeLayoutOpensItsMenuInTheFrame() throws Exception {
		// Paired by index: layout 0 opens CBlockMenu2 and layout 2 opens CBlockMenu3.
		int[] layouts = {0, 2};
		Class[] menus = {CBlockMenu2.class, CBlockMenu3.class};
		CStock stock = null;
		try {
			for (int i = 0; i < layouts.length; i++) {
				// the home page choice is a saved setting, as the settings screen saves it
				StockUtil.homeLayout = layouts[i];
				StockUtil.settingsChanged = true;
				// The first pass has no earlier activity to save through; each later pass saves
				// the new layout through the previous activity before the relaunch.
				if (stock != null) {
					stock.saveSettings();
				}
				stock = StandIns.launch().get();
				Class menu = menus[i];
				assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock != null
						&& CStockManager.instance.currentBlock.getClass() == menu, 15000));
				ViewGroup content = (ViewGroup) stock.findViewById(R.id.e_blockcontent);
				// The menu block must be the first child of the content frame.
				assertSame(CStockManager.instance.currentBlock, content.getChildAt(0));
				assertTrue(stock.findViewById(R.id.cstock_title) instanceof CTitleBar);
				assertTrue(stock.findViewById(R.id.c_menubar) != null);
			}
		} finally {
			// Layout 1 is the value the other tests expect.
			StockUtil.homeLayout = 1;
		}
	}

	@Test
	public void latencyCheckKeepsOnlyTheServersThatAnswer() throws Exception {
		JSONObject second = StandIns.web.sites.getJSONObject(1);
		String host = second.getString("quote");
		// The second site's quote address is pointed at a closed port. The sites array is shared
		// with the web server, so the finally block puts the address back.
		second.put("quote", "127.0.0.1:1");
		StockUtil.speedTestEnabled = true;
		// an earlier start's ping threads would still add their servers: this start is a new process
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals("cn.galvizo.ui.ServerPingThread")) {
				// Waits up to 9 s for each ping thread left from an earlier launch, so none adds a
				// server after this launch clears the server URLs.
				thread.join(9000);
			}
		}
		try {
			StandIns.launch();
			assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000));
			// Only the first site answered, so exactly one server URL remains, and it is the quote
			// server.
			assertEquals(1, StockUtil.serverUrls.size());
			assertEquals("http://" + StandIns.quote.host(), StockUtil.serverUrl);
		} finally {
			StockUtil.speedTestEnabled = false;
			second.put("quote", host);
		}
	}

	@Test
	public void backAsksBeforeLeavingTheWelcomeAndTheHomeScreen() throws Exception {
		StandIns.web.close();
		CStock stock = StandIns.launch().get();
		assertTrue(CStockManager.instance.currentBlock instanceof CBlockWelcome);
		stock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Dismissing the first question keeps the app running; the positive button on the second
		// question finishes the activity.
		assertExitQuestion().dismiss();
		StandIns.web.open();
		assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000));
		stock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertExitQuestion().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor(stock::isFinishing);
	}

	@Test
	public void aPhoneWithoutWifiStartsToTheHomeScreenAndTakesANetworkChange() throws Exception {
		// a phone without Wi-Fi has no Wi-Fi network info; its mobile data is connected
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null Wi-Fi entry models the phone without Wi-Fi.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		CStock stock = StandIns.launch().get();
		assertTrue(StandIns.runUntil(() -> CStockManager.instance.currentBlock instanceof CBlockMenu, 15000));
		stock.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the looper for 200 ms so any receiver of the broadcast has acted before the menu is
		// checked again.
		StandIns.runUntil(() -> false, 200);
		assertTrue(CStockManager.instance.currentBlock instanceof CBlockMenu);
	}

	private static AlertDialog assertExitQuestion() {
		// Each Back press is expected to show a new dialog, so the latest one is the question just
		// raised.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您确认要退出系统？", shadowOf(dialog).getTitle().toString());
		return dialog;
	}
}
