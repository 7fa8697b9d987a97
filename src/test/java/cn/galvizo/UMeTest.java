package cn.galvizo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.uandme.CBlockBeforeEnterUMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U&Me, the chat with customer service from the stock pager's 更多 menu, against the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UMeTest {

	/** The chat user: the trade login's shareholder account (张三's). */
	private static final String USER = "A100001234";

	@After
	public void loggedOut() throws Exception {
		// the chat's poll thread stops with the logout; a test that failed midway still leaves none running
		if (Ui.current() instanceof CBlockBeforeEnterUMe && Ui.shown("客服经理列表") != null) {
			Ui.press("取消");
		} else if (Ui.current() instanceof CBlockBeforeEnterUMe) {
			Ui.back();
			Ui.press("确定");
		}
		// a stopped poll thread ends after its sleep: as a new process would, the next test starts without it
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof cn.galvizo.uandme.MessagePollThread) {
				thread.join(9000);
			}
		}
	}

	@Test
	public void asksForTheTradeLoginThenLogsInAndListsTheGroupsWithTheirMembersStatus() throws Exception {
		Ui.home();
		StockUtil.phoneNumber = "13800000000";
		StockUtil.boundFlag = true;
		openPager();
		int logins = logins();
		Ui.press("更多");
		Ui.press("U&Me");
		// not logged in to trade: its login comes first
		Ui.waitFor(() -> Ui.find(Ui.screen(), "交易密码：") != null);

		TradeUi.loggedIn();
		Ui.back();
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		Ui.press("更多");
		Ui.press("U&Me");
		Ui.waitFor(() -> Ui.shown("客服经理列表") != null);
		assertEquals(logins + 1, logins());
		assertTrue(StandIns.ume.loggedIn.contains(USER));
		List<String> texts = texts(Ui.current());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("客服经理", "王磊", "赵敏", "在线客服", "客服小周")));
		assertEquals(R.drawable.online, status("王磊"));
		assertEquals(R.drawable.offline, status("赵敏"));
		assertEquals(R.drawable.online, status("客服小周"));
		// a group's header folds its members away, and a second tap shows them again
		Ui.press("客服经理");
		Ui.waitFor(() -> Ui.shown("王磊") == null && Ui.shown("客服小周") != null);
		Ui.press("客服经理");
		Ui.waitFor(() -> Ui.shown("王磊") != null);
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		// 李四's chat password is not the one the app logs in with
		TradeUi.enterTrade();
		TradeUi.logIn("310000005678", "246810");
		Ui.waitFor(() -> Ui.find(Ui.screen(), "当日委托") != null);
		Ui.back();
		openPager();
		Ui.press("更多");
		Ui.press("U&Me");
		Ui.waitFor(() -> Ui.shown("联接不成功,点击返回到上一级重新选择再次联接!") != null);
		assertFalse(StandIns.ume.loggedIn.contains("A100005678"));
		assertTrue(Ui.shown("客服经理列表") == null);
		Ui.press("确定");
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
	}

	@Test
	public void startsASessionSendsTheMemberAMessageAndShowsTheAnswer() throws Exception {
		openUMe();
		StandIns.ume.take("wanglei"); // what earlier tests left him
		Ui.press("王磊");
		Ui.waitFor(() -> Ui.shown("客服经理:王磊") != null);
		assertEquals(Collections.singletonList("wanglei"), services());
		send("你好，请问开户需要带什么？");
		assertEquals(Collections.singletonList("你好，请问开户需要带什么？"), StandIns.ume.take("wanglei"));

		assertTrue(StandIns.ume.say("wanglei", USER, "带上身份证到营业部即可。"));
		// the next poll, within four seconds, brings it
		assertTrue(StandIns.runUntil(() -> chat().size() == 2, 9000));
		assertEquals(Arrays.asList("你好，请问开户需要带什么？", "带上身份证到营业部即可。"), chat());

		// polls four seconds apart with nothing new add nothing
		int polls = polls();
		Ui.waitFor(() -> polls() > polls);
		long first = System.currentTimeMillis();
		Ui.waitFor(() -> polls() > polls + 1);
		assertTrue(System.currentTimeMillis() - first > 3500);
		StandIns.runUntil(() -> false, 200);
		assertEquals(Arrays.asList("你好，请问开户需要带什么？", "带上身份证到营业部即可。"), chat());

		// Back asks whether to leave; the user stays (取消), and the chat goes on receiving
		Ui.back();
		Ui.waitFor(() -> Ui.shown("点击确定会退出此界面，要退出互动界面吗？") != null);
		Ui.press("取消");
		StandIns.runUntil(() -> false, 5000); // a poll's four seconds go by
		assertTrue(StandIns.ume.say("wanglei", USER, "还有问题吗？"));
		assertTrue(StandIns.runUntil(() -> chat().size() == 3, 9000));

		// a reply that comes as the app goes to the background is left for the next visit
		int before = polls();
		Ui.waitFor(() -> polls() > before);
		assertTrue(StandIns.ume.say("wanglei", USER, "再见。"));
		Ui.app.pause().stop();
		StandIns.runUntil(() -> false, 6000);
		assertEquals(Collections.singletonList("再见。"), StandIns.ume.take(USER));
		Ui.app.restart().start().resume();
	}

	@Test
	public void endsTheSessionThenLogsOut() throws Exception {
		openUMe();
		Ui.press("王磊");
		Ui.waitFor(() -> Ui.shown("客服经理:王磊") != null);
		Ui.press("返回");
		Ui.waitFor(() -> Ui.shown("客服经理列表") != null);
		assertEquals(Collections.emptyList(), services());
		assertFalse(StandIns.ume.say("wanglei", USER, "还在吗？"));

		// nobody of the group online: the session has nobody to serve it
		StandIns.ume.members.get("kefu01").online = false;
		try {
			Ui.press("客服小周");
			Ui.waitFor(() -> Ui.shown("当前客服不在线!请点击返回到上一界面") != null);
			Ui.press("确定");
			Ui.waitFor(() -> Ui.shown("客服经理列表") != null);
		} finally {
			StandIns.ume.members.get("kefu01").online = true;
		}

		Ui.press("取消");
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		assertFalse(StandIns.ume.loggedIn.contains(USER));
		assertEquals("logout", StandIns.ume.actions.get(StandIns.ume.actions.size() - 1));
	}

	@Test
	public void keepsEachMembersChatHistoryUntilItIsClearedOrTheUserLogsOut() throws Exception {
		openUMe();
		Ui.press("王磊");
		Ui.waitFor(() -> Ui.shown("客服经理:王磊") != null);
		send("转账几点到账？");
		assertTrue(StandIns.ume.say("wanglei", USER, "当天到账。"));
		assertTrue(StandIns.runUntil(() -> chat().size() == 2, 9000));
		Ui.press("返回");
		// 王磊 found offline: his history stays out of the next member's chat
		StandIns.ume.members.get("wanglei").online = false;
		try {
			Ui.press("王磊");
			Ui.waitFor(() -> Ui.shown("当前经理王磊不在线!请点击返回到上一界面") != null);
			Ui.press("确定");
		} finally {
			StandIns.ume.members.get("wanglei").online = true;
		}

		Ui.press("客服小周");
		Ui.waitFor(() -> Ui.shown("在线客服:客服小周") != null);
		assertEquals(Collections.emptyList(), chat());
		Ui.press("返回");
		Ui.press("王磊");
		Ui.waitFor(() -> chat().size() == 2);
		assertEquals(Arrays.asList("转账几点到账？", "当天到账。"), chat());

		// 取消 in the chat clears the member's history
		Ui.press("取消");
		Ui.press("王磊");
		Ui.waitFor(() -> Ui.shown("客服经理:王磊") != null);
		assertEquals(Collections.emptyList(), chat());

		// and the logout (Back, 确定) clears every member's
		send("再见");
		Ui.press("返回");
		Ui.back();
		Ui.press("确定");
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		assertFalse(StandIns.ume.loggedIn.contains(USER));
		Ui.press("更多");
		Ui.press("U&Me");
		Ui.press("王磊");
		Ui.waitFor(() -> Ui.shown("客服经理:王磊") != null);
		assertEquals(Collections.emptyList(), chat());
	}

	// ---- helpers ----

	/** Logs in to trade, opens a stock from the rankings and U&Me from its 更多 menu; waits for the groups. */
	private static void openUMe() throws Exception {
		TradeUi.enterTrade();
		TradeUi.loggedIn();
		Ui.back();
		openPager();
		Ui.press("更多");
		Ui.press("U&Me");
		Ui.waitFor(() -> Ui.shown("客服经理列表") != null);
	}

	private static void openPager() throws Exception {
		Ui.tap("涨跌排名");
		Ui.waitFor(() -> Ui.rows(null).size() > 0);
		Ui.tapRow(0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
	}

	/** Types the text in the chat's input and taps 发送; waits for it to show. */
	private static void send(String text) throws Exception {
		int before = chat().size();
		TradeUi.edit(Ui.current()).setText(text);
		Ui.press("发送");
		Ui.waitFor(() -> chat().size() == before + 1);
	}

	/** The messages in the chat's list, both sides, top to bottom (each row as the list draws it). */
	private static List<String> chat() {
		List<String> texts = new ArrayList<String>();
		ListView list = Ui.first(Ui.current(), ListView.class);
		for (int i = 0; list != null && i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.show_chart_other, R.id.show_chart }) {
				View text = row.findViewById(id);
				boolean visible = text != null;
				for (View view = text; visible && view != row; view = (View) view.getParent()) {
					visible = view.getVisibility() == View.VISIBLE;
				}
				if (visible) {
					texts.add(((TextView) text).getText().toString());
				}
			}
		}
		return texts;
	}

	/** The status icon beside the member's name in the group list. */
	private static int status(String name) {
		ViewGroup row = (ViewGroup) Ui.shown(name).getParent();
		View icon = ((ViewGroup) row.getChildAt(0)).getChildAt(0);
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	/** The members serving the user's open sessions on the chat server. */
	private static List<String> services() {
		List<String> services = new ArrayList<String>();
		for (standin.UMeServer.Session session : StandIns.ume.sessions.values()) {
			if (session.customer.equals(USER)) {
				services.add(session.service);
			}
		}
		return services;
	}

	private static int polls() {
		return Collections.frequency(new ArrayList<String>(StandIns.ume.actions), "httpclientrec");
	}

	private static int logins() {
		return Collections.frequency(new ArrayList<String>(StandIns.ume.actions), "login");
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(view, texts);
		return texts;
	}
}
