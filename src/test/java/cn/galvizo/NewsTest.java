package cn.galvizo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.ctrl.PullToRefreshListView;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CShareAty;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockInfo;
import cn.galvizo.ui.CBlockInfoText;
import cn.galvizo.ui.CBlockPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News and info: the channels, lists and readers that the home screen's icons and the stock pager lead to. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** The first shown view of this class under `view`. */
	static <T extends View> T shown(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = shown(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the rows' first lines (r_row1) in the shown list. */
	static List<String> headlines() {
		List<String> rows = new ArrayList<String>();
		ListView list = shown(Ui.screen(), ListView.class);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof java.util.Map && ((java.util.Map) row).get("r_row1") != null) {
				rows.add(String.valueOf(((java.util.Map) row).get("r_row1")));
			}
		}
		return rows;
	}

	/** Titles of the stand-in's articles in a channel, in order. */
	static List<String> titles(String channel) throws Exception {
		return articles(channel, "title");
	}

	/** A field of the stand-in's articles in a channel, in order. */
	static List<String> articles(String channel, String field) throws Exception {
		List<String> values = new ArrayList<String>();
		org.json.JSONArray articles = StandIns.web.news.store.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			if (articles.getJSONObject(i).getString("channel").equals(channel)) {
				values.add(articles.getJSONObject(i).getString(field));
			}
		}
		return values;
	}

	static String loadedUrl() {
		WebView web = shown(Ui.screen(), WebView.class);
		return web == null ? null : shadowOf(web).getLastLoadedUrl();
	}

	static void openChannel(String name) throws Exception {
		Ui.home();
		Ui.tap("金宏源");
		Ui.waitFor(() -> Ui.current() instanceof CBlockInfo);
		Ui.tap(name);
	}

	@Test
	public void aChannelListsItsHeadlinesPagesRefreshesAndOpensAnArticleWithPreviousAndNext() throws Exception {
		openChannel("要闻");
		List<String> titles = titles("yw");
		// the first four have pictures and roll in the header; the rest are numbered rows
		Ui.waitFor(() -> headlines().size() == 1);
		assertEquals("1、" + titles.get(4), headlines().get(0));
		// under its title, the article's summary
		assertNotNull(Ui.find(Ui.screen(), articles("yw", "summary").get(4)));
		String picture = StandIns.web.base() + "/Info/img/yw101.png";
		Ui.waitFor(() -> Ui.screen().findViewWithTag(picture) instanceof ImageView
				&& ((ImageView) Ui.screen().findViewWithTag(picture)).getDrawable() != null);
		// a swipe to the next picture: the caption follows once the pictures settle (as they are drawn)
		cn.galvizo.ctrl.ymScrollImage pictures = shown(Ui.screen(), cn.galvizo.ctrl.ymScrollImage.class);
		View pager = Ui.first(pictures, android.support.v4.view.ViewPager.class);
		Ui.drag(pager, -pager.getWidth() * 2 / 3, 0);
		View caption = Ui.first(pictures, cn.galvizo.ui.CBlockPageIndicator.class);
		Ui.waitFor(() -> {
			Ui.draw();
			return Ui.drawn(caption).contains(titles.get(1));
		});
		// next page: the footer, at the end of the list
		PullToRefreshListView list = shown(Ui.screen(), PullToRefreshListView.class);
		list.setSelection(list.getCount() - 1);
		Ui.waitFor(() -> Ui.find(Ui.screen(), "点击加载更多") != null);
		((View) Ui.find(Ui.screen(), "点击加载更多").getParent()).performClick();
		Ui.waitFor(() -> headlines().size() == 4);
		assertEquals("4、" + titles.get(7), headlines().get(3));
		assertNull("the last page has no footer", Ui.find(Ui.screen(), "点击加载更多"));
		// another tab and back: the pages asked for again, the same rows
		Ui.tap("盘面");
		Ui.waitFor(() -> headlines().size() == 5);
		// its next page: the picture article, with no picture in the header, is a row
		list = shown(Ui.screen(), PullToRefreshListView.class);
		list.setSelection(list.getCount() - 1);
		Ui.press("点击加载更多");
		Ui.waitFor(() -> headlines().size() == 6);
		assertEquals("6、" + titles("yj").get(5), headlines().get(5));
		Ui.tap("要闻");
		StandIns.runUntil(() -> false, 1000);
		assertEquals("4、" + titles.get(7), headlines().get(3));
		assertEquals(4, headlines().size());
		// refresh (the list's header, pulled or tapped): the first page again
		list = shown(Ui.screen(), PullToRefreshListView.class);
		list.setSelection(0);
		StandIns.runUntil(() -> false, 100);
		list.getChildAt(0).performClick();
		Ui.waitFor(() -> headlines().size() == 1);
		// the header is back at rest, so that the list can be refreshed again
		assertEquals("点击刷新…", ((TextView) list.findViewById(R.id.pull_to_refresh_text)).getText().toString());
		// an article, then the next and previous ones
		list = shown(Ui.screen(), PullToRefreshListView.class);
		int row = 0;
		while (!(list.getAdapter().getItem(row) instanceof java.util.Map)) {
			row++;
		}
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockInfoText);
		String base = StandIns.web.base() + "/Info/ywpm/news/";
		Ui.waitFor(() -> (base + "105.htm").equals(loadedUrl()));
		// the title's share sends the article's title
		Ui.tap(R.id.title_share);
		assertEquals(titles.get(4), shadowOf(CStock.instance).getNextStartedActivity().getStringExtra("content"));
		Ui.tap(R.id.title_right);
		assertEquals(base + "101.htm", loadedUrl());
		Ui.tap(R.id.title_left);
		Ui.tap(R.id.title_left);
		assertEquals(base + "104.htm", loadedUrl());
		assertEquals(Arrays.asList("要闻"), Ui.title());
		// the page starts loading, as a WebView tells its client
		WebView web = shown(Ui.screen(), WebView.class);
		shadowOf(web).getWebViewClient().onPageStarted(web, loadedUrl(), null);
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockInfo);
		// a tap on the header's picture opens its article, and Back returns to the list
		shown(Ui.screen(), cn.galvizo.ctrl.ymScrollImage.class).performClick();
		Ui.waitFor(() -> Ui.current() instanceof CBlockInfoText && (base + "101.htm").equals(loadedUrl()));
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockInfo);
		// the app goes to the background and comes back: the list has its rows again
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		Ui.waitFor(() -> headlines().size() >= 1);
	}

	@Test
	public void aSectorLinkInAnArticleOpensTheSectorsDetail() throws Exception {
		openChannel("要闻");
		Ui.waitFor(() -> headlines().size() == 1);
		PullToRefreshListView list = shown(Ui.screen(), PullToRefreshListView.class);
		int row = 0;
		while (!(list.getAdapter().getItem(row) instanceof java.util.Map)) {
			row++;
		}
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockInfoText);
		// the user taps the article's link to the 证券 sector
		WebView web = shown(Ui.screen(), WebView.class);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "showgoods:2002002%7C%E8%AF%81%E5%88%B8"));
		StandIns.runUntil(() -> false, 200);
		assertTrue(Ui.current() instanceof cn.galvizo.ui.CBlockBKDetail);
	}

	@Test
	public void theWatchListsNewsListsArticlesAboutItsStocksAndOpensOne() throws Exception {
		openChannel("自选");
		// the watch list holds 上证指数, 深证成指 and 宏源证券: the store's articles about them
		List<String> expected = new ArrayList<String>();
		org.json.JSONArray articles = StandIns.web.news.store.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			String codes = String.valueOf(articles.getJSONObject(i).optJSONArray("codes"));
			if (codes.contains("sh000001") || codes.contains("sz399001") || codes.contains("sz000562")) {
				expected.add(articles.getJSONObject(i).getString("title"));
			}
		}
		assertTrue(headlines() + " " + expected, StandIns.runUntil(() -> headlines().size() == expected.size(), 15000));
		for (int i = 0; i < expected.size(); i++) {
			assertTrue(headlines().get(i), headlines().get(i).endsWith(expected.get(i)));
		}
		ListView list = shown(Ui.screen(), ListView.class);
		int row = 0;
		while (!(list.getAdapter().getItem(row) instanceof java.util.Map)) {
			row++;
		}
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		Ui.waitFor(() -> Ui.current() instanceof cn.galvizo.ui.CBlockInfoTextZXG);
		Ui.waitFor(() -> shown(Ui.screen(), WebView.class) != null
				&& shadowOf(shown(Ui.screen(), WebView.class)).getLastLoadData() != null);
		String page = shadowOf(shown(Ui.screen(), WebView.class)).getLastLoadData().data;
		assertTrue(page, page.contains(expected.get(0)));
		// the title's share sends the article's title
		Ui.tap(R.id.title_share);
		assertEquals(expected.get(0), shadowOf(CStock.instance).getNextStartedActivity().getStringExtra("content"));
		// another article, while the news server does not answer: the reader says so and its progress goes
		Ui.back();
		StandIns.web.down.add("/emoX/");
		try {
			ListView again = shown(Ui.screen(), ListView.class);
			int next = row + 1;
			while (!(again.getAdapter().getItem(next) instanceof java.util.Map)) {
				next++;
			}
			again.performItemClick(again.getChildAt(next - again.getFirstVisiblePosition()), next, 0);
			Ui.waitFor(() -> "请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StandIns.web.down.clear();
		}
	}

	@Test
	public void aChannelWhoseServerIsDownSaysSo() throws Exception {
		StandIns.start();
		StandIns.web.down.add("/Info/ywpm/yj/0.json");
		try {
			openChannel("盘面");
			Ui.waitFor(() -> "未请求到数据，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, headlines().size());
		} finally {
			StandIns.web.down.clear();
		}
	}

	@Test
	public void theTrainingChannelLoadsItsPage() throws Exception {
		openChannel("培训");
		Ui.waitFor(() -> (StandIns.web.base() + "/nbs_android/nbs1_0.htm").equals(loadedUrl()));
	}

	@Test
	public void aConnectivityChangeFetchesTheFuturesExchangesUntilItHasThem() throws Exception {
		Ui.home();
		CStockManager.exchangeJson = "";
		StockUtil.exchangeList.clear();
		long before = exchangeRequests();
		CStock.instance.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Ui.waitFor(() -> CStockManager.exchangeJson.length() > 0);
		// the market's futures contracts, by exchange
		List<String> contracts = new ArrayList<String>();
		for (int i = 0; i < StandIns.quote.stocks.length(); i++) {
			if (StandIns.quote.stocks.getJSONObject(i).getInt("type") == 19) {
				contracts.add(StandIns.quote.stocks.getJSONObject(i).getString("name"));
			}
		}
		org.json.JSONArray exchanges = new org.json.JSONObject(CStockManager.exchangeJson).getJSONArray("Exchanges");
		assertEquals(exchanges.length(), StockUtil.exchangeList.size());
		assertTrue(exchanges.toString(), exchanges.toString().contains("\"Code\":\"" + contracts.get(0) + "\""));
		assertEquals(before + 1, exchangeRequests());
		CStock.instance.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIns.runUntil(() -> false, 500);
		assertEquals(before + 1, exchangeRequests());
		// the exchanges are kept apart from the stock names that a stock's screen looks up
		Ui.tap("涨跌排名");
		Ui.waitFor(() -> Ui.rows(null).size() > 0);
		Ui.tapRow(0);
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
	}

	static long exchangeRequests() {
		return StandIns.web.requests.stream().filter(path -> path.startsWith("/Info/qh/qh.json")).count();
	}

	@Test
	public void aWatchListWithoutNewsSaysSo() throws Exception {
		Ui.home();
		// a watch list whose stocks have no news in the store
		StockUtil.selectedStocks.clear();
		Ui.tap("金宏源");
		Ui.tap("自选");
		Ui.waitFor(() -> StandIns.web.requests.contains("/Info/ywpm/zxg/0.json?q=&modid=1&n=100"));
		List<String> texts = new ArrayList<String>();
		Ui.waitFor(() -> {
			texts.clear();
			StandIns.visibleTexts(Ui.screen(), texts);
			return texts.contains("\u3000没有自选新闻...");
		});
		assertEquals(0, headlines().size());
	}

	// ---- the stock pager's 信息 page ----

	/** Opens the stock's pager from the list under the home icon (the home screen's watch list: null) and its 信息 page; the page. */
	static View infoPage(String icon, String name) throws Exception {
		Ui.home();
		if (icon != null) {
			Ui.tap(icon);
		}
		Ui.waitFor(() -> Ui.rows(null).contains(name));
		Ui.tapRow(Ui.rows(null).indexOf(name));
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().contains(name));
		press(Ui.screen(), "信息");
		return ((CBlockPager) Ui.current()).getCurrentView3();
	}

	/** Taps the shown text under root: the view that takes the tap under it. */
	static void press(View root, String text) throws InterruptedException {
		Ui.waitFor(() -> Ui.find(root, text) != null);
		View view = Ui.find(root, text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		StandIns.runUntil(() -> false, 100);
	}

	/** The articles of the store about the instrument with this exchange code (sz000562). */
	static List<org.json.JSONObject> about(String code) throws Exception {
		List<org.json.JSONObject> found = new ArrayList<org.json.JSONObject>();
		org.json.JSONArray articles = StandIns.web.news.store.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			if (String.valueOf(articles.getJSONObject(i).optJSONArray("codes")).contains("\"" + code + "\"")) {
				found.add(articles.getJSONObject(i));
			}
		}
		return found;
	}

	/** The texts a view draws on its canvas, joined. */
	static String drawn(View view) {
		StringBuilder texts = new StringBuilder();
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.append(text);
			}
		});
		return texts.toString();
	}

	@Test
	public void theInfoPageListsTheStocksNewsAndOpensOneWithPreviousNextFontSizeAndShare() throws Exception {
		View page = infoPage(null, "宏源证券");
		List<org.json.JSONObject> news = about("sz000562");
		assertTrue(news.size() >= 2);
		Ui.waitFor(() -> shown(page, ListView.class) != null && shown(page, ListView.class).getCount() == news.size());
		ListView list = shown(page, ListView.class);
		List<String> rows = new ArrayList<String>();
		StandIns.visibleTexts(list, rows);
		assertEquals(Arrays.asList(news.get(0).getString("title"), news.get(0).getString("summary") + "...", news.get(0).getString("date"),
				news.get(1).getString("title"), news.get(1).getString("summary") + "...", news.get(1).getString("date")), rows.subList(0, 6));
		// an article opens over the page, its text asked for from the quote server
		list.performItemClick(list.getChildAt(0), 0, 0);
		Ui.waitFor(() -> window(CBlockInfoText.class) != null);
		View reader = window(CBlockInfoText.class);
		CBlockInfoText text = shown(reader, CBlockInfoText.class);
		TextView title = (TextView) text.findViewById(R.id.e_infotitle);
		View content = text.findViewById(R.id.format_textview);
		Ui.waitFor(() -> drawn(content).contains(news.get(0).optString("summary")));
		assertEquals(news.get(0).getString("title"), title.getText().toString());
		assertEquals(Arrays.asList("信息雷达", "宏源证券"), texts(((ViewGroup) text.getChildAt(0)).getChildAt(1)));
		// next and previous: the arrows beside the header
		((ViewGroup) text.getChildAt(0)).getChildAt(2).performClick();
		Ui.waitFor(() -> drawn(content).contains(news.get(1).optString("summary")));
		assertEquals(news.get(1).getString("title"), title.getText().toString());
		((ViewGroup) text.getChildAt(0)).getChildAt(0).performClick();
		Ui.waitFor(() -> drawn(content).contains(news.get(0).optString("summary")));
		// A+ and A-: the title's size, and the text's
		float size = title.getTextSize();
		press(reader, "A+");
		assertTrue(title.getTextSize() > size);
		press(reader, "A-");
		press(reader, "A-");
		assertTrue(title.getTextSize() < size);
		// share: the share screen, with the article's title
		while (shadowOf(CStock.instance).getNextStartedActivity() != null) {
		}
		press(reader, "分享");
		Intent share = shadowOf(CStock.instance).getNextStartedActivity();
		assertEquals(CShareAty.class.getName(), share.getComponent().getClassName());
		assertEquals(news.get(0).getString("title"), share.getStringExtra("content"));
	}

	@Test
	public void theInfoPageOfAStockWithoutNewsSaysSo() throws Exception {
		View page = infoPage("涨跌排名", "中信证券");
		assertTrue(about("sh600030").isEmpty());
		Ui.waitFor(() -> Ui.find(page, "抱歉，没有相关资讯信息.") != null);
		assertNull(shown(page, ListView.class));
		// the title's arrow to the next stock shows that stock's news in its place
		View news = infoPage(null, "宏源证券");
		Ui.waitFor(() -> shown(news, ListView.class) != null);
		Ui.tap(R.id.title_right);
		Ui.waitFor(() -> Ui.title().contains("上证指数"));
		String first = about("sh000001").get(0).getString("title");
		Ui.waitFor(() -> shown(news, ListView.class) != null && Ui.find(shown(news, ListView.class), first) != null);
	}

	@Test
	public void theInfoPageRollsTheNoticesAndATapOnThemOpensOne() throws Exception {
		infoPage(null, "宏源证券");
		CScrollTextView roll = (CScrollTextView) Ui.screen().findViewById(R.id.c_scroll);
		List<String> notices = new ArrayList<String>();
		org.json.JSONArray store = StandIns.web.news.store.getJSONArray("notices");
		for (int i = 0; i < store.length(); i++) {
			if (store.getJSONObject(i).getInt("infotype") == 4) {
				notices.add(store.getJSONObject(i).getString("title"));
			}
		}
		Ui.waitFor(() -> roll.getText().toString().equals(String.join("    ", notices)) && roll.running);
		// the roll rises, slides along, and after a pause starts again: from then on a tap opens the notices
		Canvas canvas = new Canvas(Bitmap.createBitmap(roll.getWidth(), roll.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 5000 && !roll.finished; i++) {
			roll.draw(canvas);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertTrue(roll.hasInformation);
		roll.performClick();
		StandIns.runUntil(() -> false, 100);
		assertTrue(Ui.current() instanceof com.galvizo.ui.CBlockInfoText);
		TextView notice = (TextView) Ui.screen().findViewById(R.id.e_infotitle);
		String first = notice.getText().toString();
		assertTrue(first, notices.contains(first));
		Ui.tap(R.id.title_right);
		assertEquals(notices.get((notices.indexOf(first) + 1) % notices.size()), notice.getText().toString());
		Ui.tap(R.id.title_left);
		assertEquals(first, notice.getText().toString());
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockPager);
		// back on the page, its new frame rolls them again
		CScrollTextView again = (CScrollTextView) Ui.screen().findViewById(R.id.c_scroll);
		Ui.waitFor(() -> again.getText().toString().equals(String.join("    ", notices)) && again.running);
	}

	/** The window (the screen, a dialog) that shows a view of this class. */
	static View window(Class<? extends View> type) {
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(name);
			if (shown(root, type) != null) {
				return root;
			}
		}
		return null;
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(view, texts);
		return texts;
	}
}
