package cn.galvizo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.main.CTrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering the trade module, its site choice and the broker login, against the trade gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	/** From the home screen with the phone bound (the account area's job), taps 委托交易 and waits for the login form. */
	private static void enterTrade() throws Exception {
		Ui.home();
		StockUtil.phoneNumber = "13800000000";
		StockUtil.boundFlag = true;
		Ui.tap("委托交易");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "交易密码：") != null);
	}

	/** Types into the input whose label is `label`. */
	static void type(String label, String text) throws Exception {
		Ui.waitFor(() -> Ui.find(Ui.screen(), label) != null);
		EditText edit = edit((View) Ui.find(Ui.screen(), label).getParent());
		assertNotNull(label, edit);
		edit.setText(text);
	}

	private static EditText edit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = edit(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void logIn(String account, String password) throws Exception {
		type("账号：", account);
		type("交易密码：", password);
		Ui.tap("登录");
	}

	/** The texts of the dialog that shows, waiting for one. */
	static List<String> dialog() throws Exception {
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		return texts;
	}

	/** Taps the text `text` in the dialog that shows. */
	static void tapDialog(String text) throws Exception {
		dialog();
		TextView view = Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull(text, view);
		view.performClick();
		StandIns.runUntil(() -> false, 100);
	}

	@Test
	public void logsInToTheTradeMenu() throws Exception {
		enterTrade();
		assertEquals(Arrays.asList("网上交易", "退出"), Ui.title());
		logIn("310000001234", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		assertEquals("张三", TradeSession.loginInfo.userName);
		assertEquals(4, TradeSession.loginInfo.responses.size());
		assertEquals(Arrays.asList(1605, 1503, 3001, 3061), StandIns.trade.received.subList(StandIns.trade.received.size() - 4,
				StandIns.trade.received.size()));
	}

	@Test
	public void wrongPasswordMeetsTheGatewaysMessage() throws Exception {
		enterTrade();
		logIn("310000001234", "111111");
		assertTrue(dialog().contains("交易密码错误，请重新输入！"));
		tapDialog("确定");
		assertEquals(null, TradeSession.loginInfo);
		// the session was dropped: the next try shakes hands again
		int before = StandIns.trade.received.size();
		logIn("310000001234", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		assertEquals(Arrays.asList(1605, 1503, 3001, 3061), StandIns.trade.received.subList(before, before + 4));
	}

	/** The user touches the screen (lists then select nothing until tapped). */
	static void touchMode() throws Exception {
		((android.app.Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
	}

	/** The account field's text. */
	private static String account() {
		return Ui.find(Ui.screen(), "账号：") == null ? null : edit((View) Ui.find(Ui.screen(), "账号：").getParent()).getText().toString();
	}

	@Test
	public void savedLoginIsFoundAtTheNextStartAndRemoved() throws Exception {
		enterTrade();
		assertEquals("", account());
		logIn("310000001234", "135790");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		// the app starts again: the login saved in trade_info fills the account
		enterTrade();
		Ui.waitFor(() -> "310000001234".equals(account()));
		// the account's drop-down lists the saved logins; 删除 removes one
		touchMode();
		Ui.tap(999);
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Ui.waitFor(() -> Ui.find(list, "删除") != null);
		Ui.find(list, "删除").performClick();
		StandIns.runUntil(() -> false, 100);
		enterTrade();
		StandIns.runUntil(() -> false, 500);
		assertEquals("", account());
	}
}
