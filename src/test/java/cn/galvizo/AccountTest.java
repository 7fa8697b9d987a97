package cn.galvizo;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import java.time.LocalDate;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockLogin;
import cn.galvizo.ui.CBlockMemo;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockQueryAward;
import cn.galvizo.ui.CBlockRecommend;
import cn.galvizo.ui.system.CBlockAboutSoft;
import cn.galvizo.ui.system.CBlockChangePwd;
import cn.galvizo.ui.system.CBlockSystemGroup;
import cn.galvizo.ui.system.CBlockSuggest;
import cn.galvizo.ui.system.CBlockSystemSettingSelection;
import cn.galvizo.ui.system.CBlockSystemRegister;
import cn.galvizo.ui.system.CBlockSystemSearchPWD;

import com.galvizo.ui.ModFySerectExtendsSWGuiBase;
import com.galvizo.ui.SwCBlockRegisterInfo;
import com.galvizo.ui.SwSiteSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account, login, registration and system screens, from the home screen's 系统设置 icon and
 * its 登录 button, against the quote stand-in's account store.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The user types `text` into the field with this id. */
	private static void type(int id, String text) {
		((EditText) Ui.screen().findViewById(id)).setText(text);
	}

	/** The showing dialog whose message holds `part`, after waiting for it. */
	private static AlertDialog dialog(String part) throws InterruptedException {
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
	private static void press(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		StandIns.runUntil(() -> false, 100);
	}

	/** From the home screen's 登录 button: logs in with phone and password, back to the home screen. */
	private static void login(String phone, String password) throws Exception {
		Ui.tap(R.id.title_right);
		assertTrue(Ui.current() instanceof CBlockLogin);
		assertTrue(Ui.title().contains("欢迎登录"));
		type(R.id.cstock_login_frame_username, phone);
		type(R.id.cstock_login_frame_password, password);
		Ui.tap(R.id.cstock_login_frame_login);
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu && Ui.find(Ui.screen(), "系统设置") != null);
	}

	/** The app starts again (a new process) and comes to its home screen. */
	private static void restart() throws Exception {
		ShadowDialog.reset();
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
		login("13900000001", "135790");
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
	public void aWrongPasswordIsRefusedAtTheNextStart() throws Exception {
		Ui.home();
		login("13900000002", "111111");
		restart();
		AlertDialog failed = dialog("注册密码");
		assertFalse(StockUtil.loggedIn);
		press(failed, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", StockUtil.phoneNumber);
	}

	@Test
	public void aNewPhoneGetsItsPasswordBySmsRegistersChangesItAndTheRegistrationShowsAndResets() throws Exception {
		Ui.home();
		Ui.tap("系统设置");
		Ui.tap(R.id.system_account_login);
		Ui.tap(R.id.cstock_login_frame_freereg);
		assertTrue(Ui.current() instanceof CBlockSystemRegister);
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
		type(R.id.enter_secrect, password);
		Ui.tap(R.id.enter_register);
		press(dialog("注册成功"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(StockUtil.isPhoneBound());
		assertTrue(StandIns.quote.accounts.account(phone).getBoolean("registered"));
		Ui.waitFor(() -> StockUtil.loggedIn);

		Ui.back();
		Ui.back(); // the login page's number keyboard closes first
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockSystemGroup);
		Ui.tap("其它");
		Ui.tap("修改密码");
		assertTrue(Ui.current() instanceof ModFySerectExtendsSWGuiBase);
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
		Ui.tap(R.id.tv_clear_info);
		press(dialog("清除注册信息"), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(Ui.find(Ui.screen(), "注册手机号:"));
		assertFalse(StockUtil.isPhoneBound());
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
		assertEquals("112233", StandIns.quote.accounts.account("13900000003").getString("password"));

		type(R.id.changpwd_newvalue, "654321");
		type(R.id.changpwd_renewvalue, "654321");
		Ui.tap(R.id.changpwd_submitbtn);
		press(dialog("密码修改成功"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("654321", StandIns.quote.accounts.account("13900000003").getString("password"));

		restart();
		Ui.waitFor(() -> StockUtil.loggedIn);
		assertEquals("654321", StockUtil.shortName);
	}

	/** The shown text view whose text holds `part`, or null. */
	private static TextView holding(View view, String part) {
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

	@Test
	public void rechargeRefusesAnEmptyAndAnUnknownCardAndAStoredCardPaysTheAccountWhoseExpiryThenShows()
			throws Exception {
		Ui.home();
		login("13900000001", "135790");
		Ui.waitFor(() -> StockUtil.loggedIn);
		Ui.tap("系统设置");
		assertNull(holding(Ui.screen(), "到期日"));
		Ui.tap("充值");
		Ui.tap("手机用户购买");
		Ui.tap("年卡充值说明");
		assertTrue(Ui.current() instanceof CBlockMemo);
		Ui.waitFor(() -> holding(Ui.screen(), "年卡充值说明：购买年卡后") != null);
		Ui.back();
		Ui.tap("充值");
		Ui.tap(R.id.system_recharge_rechargebtn);
		press(dialog("卡号输入错误"), AlertDialog.BUTTON_POSITIVE);
		type(R.id.system_recharge_cardnum, "8800123456");
		type(R.id.system_recharge_cardpwd, "556677");
		Ui.tap(R.id.system_recharge_rechargebtn);
		Ui.waitFor(() -> holding(Ui.screen(), "卡号或密码错误") != null);
		assertEquals(0, StandIns.quote.accounts.account("13900000001").getInt("level"));

		StandIns.quote.accounts.addCard("8800123456", "556677", 2, 365);
		Ui.tap(R.id.system_recharge_rechargebtn);
		String expiry = LocalDate.now().plusDays(365).toString();
		Ui.waitFor(() -> holding(Ui.screen(), "充值成功，您的使用期已延长至" + expiry) != null);
		Ui.tap("账户");
		Ui.waitFor(() -> holding(Ui.screen(), "决策版") != null);
		assertNotNull(holding(Ui.screen(), "到期日：" + expiry));
	}

	@Test
	public void settingsTakeEffectAndTheSpeedTestSwitchHoldsAtTheNextStart() throws Exception {
		Ui.home();
		Ui.tap("系统设置");
		Ui.tap("设置");
		TextView rate = (TextView) Ui.screen().findViewById(R.id.system_settings_refreshratetxt);
		Ui.drag(Ui.screen().findViewById(R.id.system_settings_refreshrate), 120, 0);
		assertEquals(StockUtil.refreshInterval + "秒", rate.getText().toString());
		assertTrue(StockUtil.refreshInterval > 10);
		Ui.tap("大");
		assertEquals(19, StockUtil.fontSize);

		Ui.tap("首页风格");
		assertTrue(Ui.current() instanceof CBlockSystemSettingSelection);
		Ui.tap("综合首页");
		assertEquals(StockUtil.mainStyle2, StockUtil.homeLayout);
		Ui.back();

		Ui.tap("站点选择");
		assertTrue(Ui.current() instanceof SwSiteSelection);
		Ui.tap("本机站点二");
		Ui.tap("测速");
		Ui.waitFor(() -> holding(Ui.screen(), "ms") != null);
		CheckBox speedTest = (CheckBox) Ui.screen().findViewById(R.id.checkbox_site);
		assertFalse(speedTest.isChecked());
		speedTest.performClick();
		assertTrue(StockUtil.speedTestEnabled);

		StockUtil.speedTestEnabled = false;
		restart();
		assertTrue(StockUtil.speedTestEnabled);
	}

	/** The list view under the view. */
	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The phone's address book: one contact. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "name", "number" });
			contacts.addRow(new Object[] { 1, "张三", "138-1234-5678" });
			return contacts;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void feedbackIsSentAndAContactRecommendedEarnsPointsThatTheAwardQueryShows() throws Exception {
		Robolectric.setupContentProvider(AddressBook.class, "contacts");
		Ui.home();
		login("13900000002", "246802");
		Ui.waitFor(() -> StockUtil.loggedIn);
		Ui.tap("系统设置");
		Ui.tap("反馈");
		Ui.tap("意见反馈");
		assertTrue(Ui.current() instanceof CBlockSuggest);
		Ui.tap("发送");
		press(dialog("反馈信息为空"), AlertDialog.BUTTON_POSITIVE);
		type(R.id.e_hbedtsuggest, "希望增加港股行情");
		Ui.tap("发送");
		press(dialog("提交成功"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(StandIns.web.feedback.get(StandIns.web.feedback.size() - 1).endsWith("feedcontent=希望增加港股行情"));
		Ui.back();

		Ui.tap("推荐给好友");
		assertTrue(Ui.current() instanceof CBlockRecommend);
		Ui.tap("确定");
		press(dialog("您输入的手机号有错误"), AlertDialog.BUTTON_POSITIVE);
		Ui.tap("电话薄");
		ListView contacts = list(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		Ui.waitFor(() -> contacts.getChildCount() > 0 && holding(contacts, "张三") != null);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		assertEquals("13812345678", ((EditText) holding(Ui.screen(), "13812345678")).getText().toString());
		Ui.tap("确定");
		press(dialog("推荐13812345678: 推荐成功"), AlertDialog.BUTTON_POSITIVE);
		Ui.tap("推荐规则");
		assertTrue(Ui.current() instanceof CBlockMemo);
		Ui.waitFor(() -> holding(Ui.screen(), "积分说明：每成功推荐一位好友得 10 分") != null);
		Ui.back();
		Ui.tap("奖励查询");
		assertTrue(Ui.current() instanceof CBlockQueryAward);
		Ui.waitFor(() -> holding(Ui.screen(), "注册用户:13812345678") != null);
		assertNotNull(Ui.find(Ui.screen(), "10"));
	}

	@Test
	public void othersShowAboutTakeComplaintsDialTheHotlineAndSendAnUnboundPhoneToTheAccountTab() throws Exception {
		Ui.home();
		Ui.tap("系统设置");
		Ui.tap("其它");
		Ui.tap("关于");
		assertTrue(Ui.current() instanceof CBlockAboutSoft);
		assertNotNull(Ui.find(Ui.screen(), "客服热线：4001234567"));
		Ui.back();
		Ui.tap("投诉建议");
		assertTrue(Ui.current() instanceof CBlockSuggest);
		Ui.back();
		Ui.tap(R.id.del_phone);
		Intent call = shadowOf(CStock.instance).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		Ui.tap("注册信息");
		assertTrue(Ui.current() instanceof CBlockSystemGroup);
		assertNotNull(Ui.find(Ui.screen(), "找回密码"));
	}

	/** The settings go back to their defaults for the tests that follow. */
	@After
	public void defaultSettings() {
		StockUtil.speedTestEnabled = false;
		StockUtil.fontSize = 17;
		StockUtil.refreshInterval = 10;
		StockUtil.homeLayout = 1;
	}
}
