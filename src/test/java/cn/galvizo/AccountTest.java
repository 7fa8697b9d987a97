package cn.galvizo;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockLogin;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.system.CBlockChangePwd;
import cn.galvizo.ui.system.CBlockOnlineCharge;
import cn.galvizo.ui.system.CBlockSystemGroup;
import cn.galvizo.ui.system.CBlockSystemRegister;
import cn.galvizo.ui.system.CBlockSystemSearchPWD;

import com.galvizo.ui.ModFySerectExtendsSWGuiBase;
import com.galvizo.ui.SwCBlockRegisterInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, the remembered password, the welcome screen's automatic login, registration and the
 * password pages, from the home screen's 登录 button and 系统设置 icon, against the quote
 * stand-in's account store. The helpers here serve SystemPagesTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The user types `text` into the field with this id. */
	static void type(int id, String text) {
		((EditText) Ui.screen().findViewById(id)).setText(text);
	}

	/** The showing dialog whose message holds `part`, after waiting for it. */
	static AlertDialog dialog(String part) throws InterruptedException {
		AlertDialog[] found = new AlertDialog[1];
		Ui.waitFor(() -> {
			for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown instanceof AlertDialog && shown.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) shown).getMessage()).contains(part)) {
					found[0] = (AlertDialog) shown;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The user presses the dialog's button. */
	static void press(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		StandIns.runUntil(() -> false, 100);
	}

	/** From the home screen's 登录 button: logs in with phone and password, back to the home screen. */
	static void login(String phone, String password) throws Exception {
		Ui.tap(R.id.title_right);
		assertTrue(Ui.current() instanceof CBlockLogin);
		assertTrue(Ui.title().contains("欢迎登录"));
		type(R.id.cstock_login_frame_username, phone);
		type(R.id.cstock_login_frame_password, password);
		Ui.tap(R.id.cstock_login_frame_login);
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu && Ui.find(Ui.screen(), "系统设置") != null);
	}

	/** Logs in on the home screen through 系统设置 → 登录, and comes back once the login is answered. */
	static void loginInSettings(String phone, String password) throws Exception {
		int logins = java.util.Collections.frequency(StandIns.quote.received, 2303);
		Ui.tap("系统设置");
		Ui.tap(R.id.system_account_login);
		type(R.id.cstock_login_frame_username, phone);
		type(R.id.cstock_login_frame_password, password);
		Ui.tap(R.id.cstock_login_frame_login);
		Ui.waitFor(() -> java.util.Collections.frequency(StandIns.quote.received, 2303) > logins);
		StandIns.runUntil(() -> false, 300);
		Ui.back();
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
	}

	/**
	 * No account: no phone or password, not logged in, no phone bound (before and after each test,
	 * so no test meets another's user).
	 */
	@Before
	@After
	public void clear() {
		noAccount();
	}

	static void noAccount() {
		StockUtil.phoneNumber = "";
		StockUtil.shortName = "";
		StockUtil.autoLogin = false;
		newProcess();
	}

	/** What a new process starts without: the login, its session, the bound phone, the expiry. */
	static void newProcess() {
		StockUtil.loggedIn = false;
		StockUtil.sessionId = 0;
		StockUtil.userId = 0;
		StockUtil.accountId = "";
		StockUtil.accountMode = 0;
		StockUtil.boundFlag = false;
		StockUtil.expiryInfo = null;
	}

	/** The app starts again (a new process, reading the saved settings) and comes to its home screen. */
	static void restart() throws Exception {
		ShadowDialog.reset();
		newProcess();
		StandIns.launch();
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
	}

	@Test
	public void tradingAsksForTheLoginAndTheLoginHoldsItsSessionAndTheSavedPasswordLogsInAtTheNextStart() throws Exception {
		Ui.home();
		Ui.tap("委托交易");
		assertTrue(Ui.current() instanceof CBlockLogin);
		assertTrue(Ui.title().contains("欢迎登录"));
		Ui.back(); // the number keyboard
		Ui.back();
		// the home title's 登录 opens it, also after the app was in the background
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		assertEquals(java.util.Arrays.asList("示例证券", "登录"), Ui.title());
		Ui.tap(R.id.title_right);
		type(R.id.cstock_login_frame_username, "13900000001");
		type(R.id.cstock_login_frame_password, "135790");
		// what was typed is there when the app comes back to the front, and logs in
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		assertTrue(Ui.title().contains("欢迎登录"));
		Ui.tap(R.id.cstock_login_frame_login);
		Ui.waitFor(() -> StockUtil.loggedIn);
		assertTrue(StandIns.quote.received.contains(2303));

		restart();
		assertEquals("13900000001", StockUtil.phoneNumber);
		Ui.waitFor(() -> StockUtil.loggedIn && StockUtil.sessionId != 0);
	}

	@Test
	public void aPasswordNotRememberedIsNotUsedAtTheNextStart() throws Exception {
		Ui.home();
		Ui.tap(R.id.title_right);
		CheckBox remember = (CheckBox) Ui.screen().findViewById(R.id.cstock_login_frame_remember_pwd);
		assertTrue(remember.isChecked());
		remember.performClick();
		type(R.id.cstock_login_frame_username, "13900000001");
		type(R.id.cstock_login_frame_password, "135790");
		Ui.tap(R.id.cstock_login_frame_login);
		Ui.waitFor(() -> StockUtil.loggedIn);

		restart();
		assertEquals("13900000001", StockUtil.phoneNumber);
		assertEquals("", StockUtil.shortName);
		StandIns.runUntil(() -> false, 500);
		assertFalse(StockUtil.loggedIn);
	}

	@Test
	public void theLoginPageRefusesAShortPhoneAndAnEmptyPasswordAndDialsItsHotline() throws Exception {
		Ui.home();
		Ui.tap(R.id.title_right);
		type(R.id.cstock_login_frame_username, "1390000");
		Ui.tap(R.id.cstock_login_frame_login);
		press(dialog("手机号有错误"), AlertDialog.BUTTON_POSITIVE);
		type(R.id.cstock_login_frame_username, "13900000001");
		Ui.tap(R.id.cstock_login_frame_login);
		press(dialog("密码为空"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", StockUtil.phoneNumber);
		Ui.tap(R.id.cstock_login_frame_hotline);
		Intent call = shadowOf(CStock.instance).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}

	@Test
	public void aWrongPasswordIsRefusedAtTheNextStart() throws Exception {
		Ui.home();
		login("13900000002", "111111");
		restart();
		AlertDialog failed = dialog("注册密码");
		assertFalse(StockUtil.loggedIn);
		press(failed, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", StockUtil.phoneNumber);
		// and so it stays at the next start
		restart();
		assertEquals("", StockUtil.phoneNumber);
		assertEquals("", StockUtil.shortName);
	}

	@Test
	public void aNewPhoneGetsItsPasswordBySmsRegistersChangesItAndTheRegistrationShowsAndResets() throws Exception {
		Ui.home();
		Ui.tap("系统设置");
		Ui.tap(R.id.system_account_login);
		Ui.tap(R.id.cstock_login_frame_freereg);
		assertTrue(Ui.current() instanceof CBlockSystemRegister);
		// Back returns to the login page under its title
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockLogin);
		assertTrue(Ui.title().contains("欢迎登录"));
		Ui.tap(R.id.cstock_login_frame_freereg);
		Ui.tap(R.id.enter_register);
		press(dialog("请输入手机号"), AlertDialog.BUTTON_POSITIVE);

		String phone = "13900000009";
		type(R.id.enter_number, phone);
		Ui.tap(R.id.get_secrect);
		press(dialog("密码已通过短信发送"), AlertDialog.BUTTON_POSITIVE);
		String password = StandIns.quote.accounts.lastSms(phone).replaceAll("\\D", "");
		type(R.id.enter_secrect, password.equals("000000") ? "999999" : "000000");
		Ui.tap(R.id.enter_register);
		press(dialog("手机号或密码有误"), AlertDialog.BUTTON_POSITIVE);
		assertFalse(StockUtil.isPhoneBound());
		// asked for again, the password comes by SMS again
		Ui.tap(R.id.get_secrect);
		press(dialog("密码已通过短信发送"), AlertDialog.BUTTON_POSITIVE);
		password = StandIns.quote.accounts.lastSms(phone).replaceAll("\\D", "");
		type(R.id.enter_secrect, password);
		Ui.tap(R.id.enter_register);
		press(dialog("注册成功"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(StockUtil.isPhoneBound());
		assertTrue(StandIns.quote.accounts.account(phone).getBoolean("registered"));
		Ui.waitFor(() -> StockUtil.loggedIn);
		// the message count is asked for the registered phone
		Intent started;
		while ((started = shadowOf(Ui.app.get().getApplication()).getNextStartedService()) != null
				&& !phone.equals(started.getStringExtra("userID"))) {
		}
		assertNotNull(started);

		Ui.back();
		Ui.back(); // the login page's number keyboard closes first
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockSystemGroup);
		Ui.tap("其它");
		Ui.tap("修改密码");
		assertTrue(Ui.current() instanceof ModFySerectExtendsSWGuiBase);
		// it answers after the app was in the background
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		assertTrue(Ui.title().contains("修改注册密码"));
		Ui.tap(R.id.enter_modify);
		press(dialog("旧密码不能为空"), AlertDialog.BUTTON_POSITIVE);
		type(R.id.enter_old_serect, password);
		type(R.id.enter_new_serect, "864200");
		type(R.id.enter_newagain_serect, "864201");
		Ui.tap(R.id.enter_modify);
		press(dialog("两次输入的新密码不相同"), AlertDialog.BUTTON_POSITIVE);
		type(R.id.enter_newagain_serect, "864200");
		Ui.tap(R.id.enter_modify);
		press(dialog("密码修改成功"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("864200", StandIns.quote.accounts.account(phone).getString("password"));
		assertEquals("864200", StockUtil.shortName);
		Ui.back();
		Ui.tap("注册信息");
		assertTrue(Ui.current() instanceof SwCBlockRegisterInfo);
		assertNotNull(Ui.find(Ui.screen(), "注册手机号:" + phone));
		// its title's 查询股票 opens the stock query, and Back returns
		Ui.tap(R.id.title_cxgp);
		assertTrue(Ui.current() instanceof cn.galvizo.ui.CBlockAddZXG);
		Ui.back();
		assertTrue(Ui.current() instanceof SwCBlockRegisterInfo);
		Ui.tap(R.id.tv_clear_info);
		press(dialog("清除注册信息"), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(Ui.find(Ui.screen(), "注册手机号:"));
		assertFalse(StockUtil.isPhoneBound());
		// and so it stays at the next start
		restart();
		assertEquals("", StockUtil.phoneNumber);
		assertEquals("", StockUtil.shortName);
	}

	@Test
	public void aRegisteredPhoneLogsInAtTheNextStartWithThePasswordItChangedTo() throws Exception {
		Ui.home();
		Ui.tap("系统设置");
		// 在线延期 asks for a bound phone first
		Ui.tap(R.id.system_account_onLineYQ);
		press(dialog("请先绑定手机号"), AlertDialog.BUTTON_POSITIVE);
		Ui.tap(R.id.system_account_login);
		Ui.tap(R.id.cstock_login_frame_freereg);
		String phone = "13900000008";
		type(R.id.enter_number, phone);
		Ui.tap(R.id.get_secrect);
		press(dialog("密码已通过短信发送"), AlertDialog.BUTTON_POSITIVE);
		String password = StandIns.quote.accounts.lastSms(phone).replaceAll("\\D", "");
		type(R.id.enter_secrect, password);
		Ui.tap(R.id.enter_register);
		press(dialog("注册成功"), AlertDialog.BUTTON_POSITIVE);
		Ui.back();
		Ui.back();
		Ui.back();
		// once bound, it opens the payment page for this phone
		Ui.tap(R.id.system_account_onLineYQ);
		assertTrue(Ui.current() instanceof CBlockOnlineCharge);
		assertTrue(shadowOf(Ui.first(Ui.screen(), android.webkit.WebView.class)).getLastLoadedUrl().endsWith("phone=" + phone));
		Ui.back();
		Ui.tap("其它");
		Ui.tap("修改密码");
		type(R.id.enter_old_serect, password);
		type(R.id.enter_new_serect, "864200");
		type(R.id.enter_newagain_serect, "864200");
		Ui.tap(R.id.enter_modify);
		press(dialog("密码修改成功"), AlertDialog.BUTTON_POSITIVE);
		restart();
		assertEquals(phone, StockUtil.phoneNumber);
		assertEquals("864200", StockUtil.shortName);
		Ui.waitFor(() -> StockUtil.loggedIn);
	}

	@Test
	public void freeRegistrationWritesTheSmsAAndTheSearchPageNamesTheNumbers() throws Exception {
		Ui.home();
		Ui.tap("系统设置");
		Ui.tap(R.id.system_account_reg);
		Intent sms = null;
		for (long end = System.currentTimeMillis() + 15000; sms == null && System.currentTimeMillis() < end;) {
			StandIns.runUntil(() -> false, 100);
			sms = shadowOf(CStock.instance).getNextStartedActivity();
		}
		assertNotNull(sms);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10690000", sms.getDataString());
		assertEquals("A", sms.getStringExtra("sms_body"));

		Ui.tap(R.id.system_account_searchpwd);
		assertTrue(Ui.current() instanceof CBlockSystemSearchPWD);
		Ui.waitFor(() -> Ui.find(Ui.screen(), "请发送短信至10690000或10690001，即可查询密码，密码将以短信形式发送到您的手机。") != null);
		// its 找回密码 writes that SMS
		Ui.tap(R.id.system_searchpwd_btn);
		sms = shadowOf(CStock.instance).getNextStartedActivity();
		assertEquals("smsto:10690000", sms.getDataString());
		assertEquals("A", sms.getStringExtra("sms_body"));
	}

	@Test
	public void changingThePasswordRefusesAnEmptyFieldAndAMismatchedRepeatAndTheNewOneHoldsAtTheNextStart()
			throws Exception {
		Ui.home();
		login("13900000003", "112233");
		Ui.tap("系统设置");
		Ui.tap(R.id.system_account_changepwd);
		assertTrue(Ui.current() instanceof CBlockChangePwd);
		assertNotNull(Ui.find(Ui.screen(), "13900000003"));
		Ui.tap(R.id.changpwd_submitbtn);
		press(dialog("旧密码输入有误"), AlertDialog.BUTTON_POSITIVE);
		type(R.id.changpwd_oldvalue, "112233");
		type(R.id.changpwd_newvalue, "654321");
		type(R.id.changpwd_renewvalue, "654320");
		Ui.tap(R.id.changpwd_submitbtn);
		press(dialog("两次输入的新密码不一致"), AlertDialog.BUTTON_POSITIVE);
		// a wrong old password is the server's refusal
		type(R.id.changpwd_oldvalue, "999999");
		type(R.id.changpwd_newvalue, "654321");
		type(R.id.changpwd_renewvalue, "654321");
		Ui.tap(R.id.changpwd_submitbtn);
		AlertDialog refused = dialog("旧密码输入有误");
		assertEquals("错误提示", String.valueOf(shadowOf(refused).getTitle()));
		press(refused, AlertDialog.BUTTON_POSITIVE);
		assertEquals("112233", StandIns.quote.accounts.account("13900000003").getString("password"));

		Ui.tap(R.id.system_account_changepwd);
		type(R.id.changpwd_oldvalue, "112233");
		type(R.id.changpwd_newvalue, "654321");
		type(R.id.changpwd_renewvalue, "654321");
		Ui.tap(R.id.changpwd_submitbtn);
		press(dialog("密码修改成功"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("654321", StandIns.quote.accounts.account("13900000003").getString("password"));
		// the session logs in again with it
		Ui.waitFor(() -> StockUtil.loggedIn);

		restart();
		Ui.waitFor(() -> StockUtil.loggedIn);
		assertEquals("654321", StockUtil.shortName);
	}

	/** The shown text view whose text holds `part`, or null. */
	static TextView holding(View view, String part) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = holding(((ViewGroup) view).getChildAt(i), part);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
