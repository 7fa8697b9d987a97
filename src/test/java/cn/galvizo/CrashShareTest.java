package cn.galvizo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CShareAty;
import cn.galvizo.level2.CShareLoginAty;

/** The crash report and the share, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CrashShareTest {

	@Test
	public void aCrashLeavesItsLogWhichTheNextStartUploads() throws Exception {
		Ui.home();
		int uploaded = StandIns.web.crashLogs.size();
		// a thread of the app dies: the handler the start installed writes the log
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("行情线程出错");
		});
		thread.start();
		thread.join();
		File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bugErroor.txt");
		assertTrue(log.length() > 0);
		// the process is gone; the next start sends the log (the gzipped report between the
		// boundaries) and drops it
		Ui.home();
		Ui.waitFor(() -> StandIns.web.crashLogs.size() > uploaded && !log.exists());
		byte[] body = StandIns.web.crashLogs.get(uploaded);
		String head = "--FOO\r\n", tail = "\r\n--FOO--\r\n";
		assertEquals(head, new String(body, 0, head.length(), StandardCharsets.UTF_8));
		assertEquals(tail, new String(body, body.length - tail.length(), tail.length(), StandardCharsets.UTF_8));
		byte[] gzip = Arrays.copyOfRange(body, head.length(), body.length - tail.length());
		String report = new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(report, report.startsWith("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><crashes><crash>"
				+ "<applicationname>示例证券</applicationname><bundleidentifier>cn.galvizo.hy.main</bundleidentifier>"));
		assertTrue(report, report.contains("<network>MOBILE</network><logversion>1.0.0</logversion><appversion>3.1.0</appversion>"));
		assertTrue(report, report.contains("<log>java.lang.IllegalStateException: 行情线程出错"));
		assertTrue(report, report.endsWith("</log></crash></crashes>"));
	}

	/** Android's part: the activity the app started last runs, with its intent. */
	private static <T extends Activity> ActivityController<T> started(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Android's part: an activity that finished is paused and closed. */
	private static void closeFinished(ActivityController<?> activity) {
		assertTrue(activity.get().isFinishing());
		activity.pause().stop().destroy();
	}

	/** The text box with this hint (null: the first) on the activity's screen. */
	private static EditText box(View view, String hint) {
		if (view instanceof EditText && (hint == null || hint.equals(String.valueOf(((EditText) view).getHint())))) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = box(((ViewGroup) view).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void tap(Activity activity, String text) throws Exception {
		Ui.find(StandIns.root(activity), text).performClick();
		StandIns.runUntil(() -> false, 100);
	}

	@Test
	public void aShareFromTheMenuSignsInToTheNetworkAndReachesIt() throws Exception {
		Ui.home();
		Ui.tap("客户服务");
		Ui.tap(R.id.title_share);
		ActivityController<CShareAty> shareScreen = started(CShareAty.class);
		box(StandIns.root(shareScreen.get()), null).setText("示例证券客服热线 400-000-0000");
		// not signed in yet: the share screen gives way to the network's sign-in
		tap(shareScreen.get(), "分享到新浪微博");
		closeFinished(shareScreen);
		ActivityController<CShareLoginAty> loginScreen = started(CShareLoginAty.class);
		CShareLoginAty login = loginScreen.get();
		box(StandIns.root(login), "帐号").setText("licai@example.com");
		box(StandIns.root(login), "密码").setText("123456");
		tap(login, "登录");
		Ui.waitFor(() -> Ui.find(StandIns.root(login), "登录失败：用户名或密码错误") != null);
		box(StandIns.root(login), "密码").setText("lc2013");
		tap(login, "登录");
		Ui.waitFor(login::isFinishing);
		closeFinished(loginScreen);
		// back on the share screen with the text kept: the post reaches the network as this account's
		CShareAty share = started(CShareAty.class).get();
		assertEquals("示例证券客服热线 400-000-0000", box(StandIns.root(share), null).getText().toString());
		int posts = StandIns.weibo.posts.size();
		tap(share, "分享到新浪微博");
		Ui.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject post = StandIns.weibo.posts.get(posts);
		assertEquals("{\"network\":\"sina\",\"uid\":\"1900000001\",\"text\":\"示例证券客服热线 400-000-0000\"}", post.toString());
		// and to Tencent Weibo, signed in to it, as its own account
		tap(share, "分享到腾讯微博");
		CShareLoginAty qq = started(CShareLoginAty.class).get();
		box(StandIns.root(qq), "帐号").setText("10000001");
		box(StandIns.root(qq), "密码").setText("qq2013");
		tap(qq, "登录");
		Ui.waitFor(qq::isFinishing);
		CShareAty again = started(CShareAty.class).get();
		tap(again, "分享到腾讯微博");
		Ui.waitFor(() -> StandIns.weibo.posts.size() == posts + 2);
		assertEquals("linda_w", StandIns.weibo.posts.get(posts + 1).getString("uid"));
		// an empty text: the network refuses it and the screen says why
		box(StandIns.root(again), null).setText("");
		tap(again, "分享到新浪微博");
		Ui.waitFor(() -> "分享失败：内容为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(posts + 2, StandIns.weibo.posts.size());
	}
}
