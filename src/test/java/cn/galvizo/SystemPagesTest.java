/*
 * Robolectric tests that drive the app's system-group pages by tapping labels and view ids through
 * Ui and the static helpers taken from AccountTest. They then check the screen, the static fields
 * of StockUtil, and what StandIns.quote and StandIns.web received. Each test starts with Ui.home()
 * or StandIns.launch() and logs in where an account is needed. Ui.waitFor polls for replies that
 * arrive later. StockUtil fields are static and shared between tests, so clear() and
 * defaultSettings() reset them, while cards and accounts added to StandIns.quote.accounts last the
 * whole run.
 */
package cn.galvizo;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CShareAty;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockAddZXG;
import cn.galvizo.ui.CBlockMemo;
import cn.galvizo.ui.CBlockMenu;
import cn.galvizo.ui.CBlockQueryAward;
import cn.galvizo.ui.CBlockRecommend;
import cn.galvizo.ui.system.CBlockAboutSoft;
import cn.galvizo.ui.system.CBlockSuggest;
import cn.galvizo.ui.system.CBlockSystemGroup;
import cn.galvizo.ui.system.CBlockSystemSettingSelection;

import com.galvizo.ui.SwCBlockCustomerServicePhone;
import com.galvizo.ui.SwSiteSelection;

import static cn.galvizo.AccountTest.dialog;
import static cn.galvizo.AccountTest.holding;
import static cn.galvizo.AccountTest.login;
import static cn.galvizo.AccountTest.press;
import static cn.galvizo.AccountTest.restart;
import static cn.galvizo.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system group's pages from the home screen's 系统设置 icon: 充值, 设置, 反馈 (with the
 * recommendation and its points), 其它; against the stand-ins' account store and feedback route.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPagesTest {

	/**
	 * Recharge is checked three ways: an empty card number is refused by a dialog, an unknown card
	 * by an on-screen message, and a stored card extends the logged-in account's expiry, which the
	 * account tab then shows.
	 */
	@Test
	public void rechargeRefusesAnEmptyAndAnUnknownCardAndAStoredCardPaysTheAccountWhoseExpiryThenShows()
			throws Exception {
		Ui.home();
		login("13900000001", "135790");
		Ui.waitFor(() -> StockUtil.loggedIn);
		Ui.tap("系统设置");
		// Before any payment the unpaid account has no 到期日 line, so holding finds nothing.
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
		// The refused card must leave the account's level untouched at 0.
		assertEquals(0, StandIns.quote.accounts.account("13900000001").getInt("level"));

		// The card becomes valid only now, and the same typed fields are submitted again. The last
		// argument is the number of days the card adds, as the expected expiry of today plus 365
		// shows.
		StandIns.quote.accounts.addCard("8800123456", "556677", 2, 365);
		Ui.tap(R.id.system_recharge_rechargebtn);
		String expiry = LocalDate.now().plusDays(365).toString();
		Ui.waitFor(() -> holding(Ui.screen(), "充值成功，您的使用期已延长至" + expiry) != null);
		Ui.tap("账户");
		Ui.waitFor(() -> holding(Ui.screen(), "决策版") != null);
		assertNotNull(holding(Ui.screen(), "到期日：" + expiry));
		// a second card, for the account that the form names: the tab shows the later date
		StandIns.quote.accounts.addCard("8800123457", "556677", 2, 60);
		Ui.tap("充值");
		Ui.tap("继续充值");
		assertNotNull(holding(Ui.screen(), "您的充值账号为:13900000001"));
		// the form of the phone user's purchase, as before: the computer buyer's account fields stay hidden
		assertFalse(Ui.screen().findViewById(R.id.system_recharge_pcbuyercontent).isShown());
		type(R.id.system_recharge_cardnum, "8800123457");
		type(R.id.system_recharge_cardpwd, "556677");
		Ui.tap(R.id.system_recharge_rechargebtn);
		// 425 is 365 plus 60: the second card extends from the first card's expiry, not from
		// today.
		String later = LocalDate.now().plusDays(425).toString();
		Ui.waitFor(() -> holding(Ui.screen(), "充值成功，您的使用期已延长至" + later) != null);
		Ui.tap("账户");
		Ui.waitFor(() -> holding(Ui.screen(), "到期日：" + later) != null);
		// another user logs in: the tab shows that user's account, unpaid
		Ui.back();
		// Logging in as another user from the settings must replace the shown account.
		AccountTest.loginInSettings("13900000003", "112233");
		Ui.tap("系统设置");
		// The condition is never true, so this only lets queued work run for the given time. An
		// absence cannot be awaited with waitFor, so the assertion that follows needs settled
		// state.
		StandIns.runUntil(() -> false, 500);
		assertNull(holding(Ui.screen(), "到期日"));
	}

	/**
	 * Covers font size, refresh interval, home layout and site speed test, then the three settings
	 * that must survive a restart.
	 */
	@Test
	public void settingsTakeEffectAndTheSpeedTestSwitchHoldsAtTheNextStart() throws Exception {
		Ui.home();
		Ui.tap("系统设置");
		Ui.tap("设置");
		assertTrue(((RadioButton) Ui.find(Ui.screen(), "中")).isChecked());
		Ui.tap("大");
		// 大 maps to 19. 17 is the default value that defaultSettings restores.
		assertEquals(19, StockUtil.fontSize);
		// the font size alone is kept too
		WatchListTest.exit();
		// Setting 17 after exit mimics a new process's default, so reading 19 after restart proves
		// the size was loaded from saved settings and not left in memory.
		StockUtil.fontSize = 17;
		restart();
		assertEquals(19, StockUtil.fontSize);
		Ui.tap("系统设置");
		Ui.tap("设置");
		TextView rate = (TextView) Ui.screen().findViewById(R.id.system_settings_refreshratetxt);
		// Dragging the slider 120 pixels right must raise the interval above the default 10
		// seconds, and the label follows it with a 秒 suffix.
		Ui.drag(Ui.screen().findViewById(R.id.system_settings_refreshrate), 120, 0);
		assertEquals(StockUtil.refreshInterval + "秒", rate.getText().toString());
		assertTrue(StockUtil.refreshInterval > 10);
		int interval = StockUtil.refreshInterval;

		Ui.tap("首页风格");
		assertTrue(Ui.current() instanceof CBlockSystemSettingSelection);
		Ui.tap("综合首页");
		// Choosing 综合首页 stores StockUtil.mainStyle2 as the home layout.
		assertEquals(StockUtil.mainStyle2, StockUtil.homeLayout);
		// the title's back button goes back to the 设置 tab, as the Back key does
		Ui.find(Ui.screen().findViewById(R.id.cstock_title), "系统").performClick();

		Ui.tap("站点选择");
		assertTrue(Ui.current() instanceof SwSiteSelection);
		Ui.tap("本机站点二");
		Ui.tap("测速");
		// The speed test reports a time in ms, shown once the reply arrives.
		Ui.waitFor(() -> holding(Ui.screen(), "ms") != null);
		CheckBox speedTest = (CheckBox) Ui.screen().findViewById(R.id.checkbox_site);
		// The speed-test switch starts off and is turned on by a click, which sets
		// StockUtil.speedTestEnabled at once.
		assertFalse(speedTest.isChecked());
		speedTest.performClick();
		assertTrue(StockUtil.speedTestEnabled);

		// the app exits, and a new process starts with its own defaults and reads what was saved
		WatchListTest.exit();
		StockUtil.speedTestEnabled = false;
		StockUtil.fontSize = 17;
		StockUtil.refreshInterval = 10;
		restart();
		assertTrue(StockUtil.speedTestEnabled);
		assertEquals(19, StockUtil.fontSize);
		assertEquals(interval, StockUtil.refreshInterval);
	}

	/** The phone's address book: one contact. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query ignores its uri, projection, selection and order and returns the same
			// single row with columns _id, name and number. The number is written with dashes.
			MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "name", "number" });
			contacts.addRow(new Object[] { 1, "张三", "138-1234-5678" });
			return contacts;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The provider stores nothing: insert returns null, and delete and update report zero
		 * rows.
		 */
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

	/**
	 * A card bought on a computer, entered through the form that shows the computer buyer's
	 * fields, also pays, and 返回首页 returns to the menu.
	 */
	@Test
	public void aComputerBuyersCardPaysTooAndTheResultLeadsHome() throws Exception {
		Ui.home();
		login("13900000001", "135790");
		Ui.waitFor(() -> StockUtil.loggedIn);
		Ui.tap("系统设置");
		Ui.tap("充值");
		Ui.tap("电脑用户购买");
		assertTrue(Ui.screen().findViewById(R.id.system_recharge_pcbuyercontent).isShown());
		// addCard here repeats a card number another test may also add, with the same password and
		// days.
		StandIns.quote.accounts.addCard("8800123456", "556677", 2, 365);
		type(R.id.system_recharge_cardnum, "8800123456");
		type(R.id.system_recharge_cardpwd, "556677");
		Ui.tap(R.id.system_recharge_rechargebtn);
		Ui.waitFor(() -> holding(Ui.screen(), "充值成功，您的使用期已延长至") != null);
		// (the stand-in's accounts last the run: another test may have paid this one before)
		String expiry = StandIns.quote.accounts.account("13900000001").getString("expiry");
		assertNotNull(holding(Ui.screen(), "充值成功，您的使用期已延长至" + expiry));
		Ui.tap("返回首页");
		assertTrue(Ui.current() instanceof CBlockMenu);
	}

	/**
	 * Sends feedback, recommends the address-book contact and five typed numbers, and reads the
	 * points and the exchange offer they earn.
	 */
	@Test
	public void feedbackIsSentAndAContactRecommendedEarnsPointsThatTheAwardQueryShows() throws Exception {
		// Registers AddressBook under the contacts authority, so the 电话薄 picker lists its one
		// contact.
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
		type(R.id.e_edtphonenum, "13900000002");
		((android.widget.Spinner) Ui.screen().findViewById(R.id.e_suggest_feedback_type)).setSelection(1);
		Ui.tap("发送");
		press(dialog("提交成功"), AlertDialog.BUTTON_POSITIVE);
		// StandIns.web.feedback records each request, and only the latest one is checked.
		assertTrue(StandIns.web.feedback.get(StandIns.web.feedback.size() - 1)
				.endsWith("phone=13900000002&feedback=2&feedcontent=希望增加港股行情"));
		Ui.back();

		Ui.tap("推荐给好友");
		assertTrue(Ui.current() instanceof CBlockRecommend);
		Ui.tap("确定");
		press(dialog("您输入的手机号有错误"), AlertDialog.BUTTON_POSITIVE);
		Ui.tap("电话薄");
		// The contact picker is an AlertDialog, so its ListView is looked up in the dialog
		// window's views and not on the screen.
		ListView contacts = Ui.first(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
		// The list's rows may not be laid out at once, so the wait lasts until a row holds the
		// contact.
		Ui.waitFor(() -> contacts.getChildCount() > 0 && holding(contacts, "张三") != null);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		// The dashes of the contact's number are dropped when it fills the phone field:
		// 138-1234-5678 becomes 13812345678.
		assertEquals("13812345678", ((EditText) holding(Ui.screen(), "13812345678")).getText().toString());
		Ui.tap("确定");
		press(dialog("推荐13812345678: 推荐成功"), AlertDialog.BUTTON_POSITIVE);
		// opening the page sent nothing: the only recommendation is the number confirmed
		assertEquals(1, java.util.Collections.frequency(new java.util.ArrayList<Object>(StandIns.quote.received), 1903));
		Ui.tap("推荐规则");
		assertTrue(Ui.current() instanceof CBlockMemo);
		Ui.waitFor(() -> holding(Ui.screen(), "积分说明：每成功推荐一位好友得 10 分") != null);
		Ui.back();
		Ui.tap("奖励查询");
		assertTrue(Ui.current() instanceof CBlockQueryAward);
		// The title text is the failure message, so a mismatch shows what the title was.
		assertTrue(Ui.title().toString(), Ui.title().contains("积分查询"));
		Ui.waitFor(() -> holding(Ui.screen(), "注册用户:13812345678") != null);
		// One recommendation is worth 10 points.
		assertNotNull(Ui.find(Ui.screen(), "10"));
		// five friends more (60 points, the threshold): a month to exchange, which 兑换 shows
		Ui.back();
		// Suffixes 0 to 4 give five distinct numbers. With the first friend that makes six
		// recommendations at 10 points each, 60 in all.
		for (int i = 0; i < 5; i++) {
			// The recommendation page's first EditText is the phone field, set directly and not
			// typed.
			Ui.first(Ui.screen(), EditText.class).setText("1381234560" + i);
			Ui.tap("确定");
			press(dialog("推荐1381234560" + i + ": 推荐成功"), AlertDialog.BUTTON_POSITIVE);
		}
		Ui.tap("奖励查询");
		Ui.waitFor(() -> holding(Ui.screen(), "您可兑换1个月使用期") != null);
		Ui.tap("兑换");
		// 兑换 repeats the total of 60 points with the one month it buys.
		Ui.waitFor(() -> holding(Ui.screen(), "您目前总积分60\n您可兑换1个月使用期") != null);
		assertTrue(Ui.title().contains("积分兑换"));
	}

	/**
	 * The award query for an account with no successful recommendations shows a message instead of
	 * a list.
	 */
	@Test
	public void theAwardQueryOfAPhoneThatRecommendedNoOneSaysSo() throws Exception {
		Ui.home();
		login("13900000001", "135790");
		Ui.waitFor(() -> StockUtil.loggedIn);
		Ui.tap("系统设置");
		Ui.tap("反馈");
		Ui.tap("推荐给好友");
		Ui.tap("奖励查询");
		Ui.waitFor(() -> holding(Ui.screen(), "您没有成功推荐用户！") != null);
	}

	/**
	 * Checks the 其它 pages without a login: about, complaints, update check, hotline call and the
	 * unbound phone's route to the account tab.
	 */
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
		// what was typed is still there when the app comes back to the front
		type(R.id.e_edtphonenum, "13812345678");
		// Pausing and stopping, then restarting and resuming, sends the app to the background and
		// back, and the typed number must still be in the field.
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		assertEquals("13812345678", ((EditText) Ui.screen().findViewById(R.id.e_edtphonenum)).getText().toString());
		Ui.back();
		// the update check asks the site's server, which offers this version
		Ui.tap("检查更新");
		press(dialog("您已经是最新版本"), AlertDialog.BUTTON_POSITIVE);
		Ui.tap(R.id.del_phone);
		// The hotline button starts an ACTION_CALL intent with a tel: URI, read from the started
		// activities recorded on CStock.instance.
		Intent call = shadowOf(CStock.instance).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		Ui.tap("注册信息");
		// With no account bound, 注册信息 opens the system group's account tab, which offers 找回密码.
		assertTrue(Ui.current() instanceof CBlockSystemGroup);
		assertNotNull(Ui.find(Ui.screen(), "找回密码"));
	}

	/**
	 * The title's query button opens the stock query, on a list, on the system group (which
	 * inflates its own title) and on 客服电话 (which wires it itself), and its share button the
	 * share screen; the quote intent's 9905, as Android delivers
	 * it, opens 关于.
	 */
	@Test
	public void theTitlesButtonsOpenTheStockQueryAndTheShareAndTheQuoteIntentOpensAbout() throws Exception {
		// Launches through StandIns and keeps the controller so that newIntent can later deliver a
		// second intent to the same activity.
		StandIns.start();
		ActivityController<CStock> app = StandIns.launch();
		Ui.waitFor(() -> Ui.current() instanceof CBlockMenu);
		Ui.tap("涨跌排名");
		Ui.tap(R.id.title_cxgp);
		assertTrue(Ui.current() instanceof CBlockAddZXG);
		Ui.back();
		Ui.tap(R.id.title_share);
		// Sharing starts CShareAty, with the current page title as its content extra.
		Intent share = shadowOf(CStock.instance).getNextStartedActivity();
		assertEquals(CShareAty.class.getName(), share.getComponent().getClassName());
		assertEquals("涨跌排名", share.getStringExtra("content"));
		Ui.back();
		Ui.tap("系统设置");
		Ui.tap(R.id.title_cxgp);
		assertTrue(Ui.current() instanceof CBlockAddZXG);
		Ui.back();
		// Back from the stock query returns to the system group, not the menu.
		assertTrue(Ui.current() instanceof CBlockSystemGroup);
		Ui.tap("其它");
		Ui.press("客服电话");
		Ui.tap(R.id.title_cxgp);
		assertTrue(Ui.current() instanceof CBlockAddZXG);
		Ui.back();
		assertTrue(Ui.current() instanceof SwCBlockCustomerServicePhone);

		// The intent reaches the running activity. Back from 关于 returns to the page shown before
		// it, the customer-service page.
		app.newIntent(new Intent("cn.galvizo.hy.main.quote").putExtra("id", "9905"));
		Ui.waitFor(() -> Ui.current() instanceof CBlockAboutSoft);
		Ui.back();
		assertTrue(Ui.current() instanceof SwCBlockCustomerServicePhone);
	}

	/** No account before and after each test (AccountTest.noAccount). */
	@Before
	@After
	public void clear() {
		// Both annotations run this around every test, so no login leaks between tests.
		AccountTest.noAccount();
	}

	/** The settings go back to their defaults for the tests that follow. */
	@After
	public void defaultSettings() {
		// These StockUtil fields are static and the settings test changes them, so each is put
		// back to its default after every test.
		StockUtil.speedTestEnabled = false;
		StockUtil.fontSize = 17;
		StockUtil.refreshInterval = 10;
		StockUtil.homeLayout = 1;
		StockUtil.selectedSiteIndex = 0;
	}
}
