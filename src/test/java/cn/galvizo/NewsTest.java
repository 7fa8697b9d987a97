package cn.galvizo;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.galvizo.ctrl.PullToRefreshListView;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlockInfo;
import cn.galvizo.ui.CBlockInfoText;

import static org.junit.Assert.assertEquals;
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
		List<String> titles = new ArrayList<String>();
		org.json.JSONArray articles = StandIns.web.news.store.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			if (articles.getJSONObject(i).getString("channel").equals(channel)) {
				titles.add(articles.getJSONObject(i).getString("title"));
			}
		}
		return titles;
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
		String picture = StandIns.web.base() + "/Info/img/yw101.png";
		Ui.waitFor(() -> Ui.screen().findViewWithTag(picture) instanceof ImageView
				&& ((ImageView) Ui.screen().findViewWithTag(picture)).getDrawable() != null);
		// next page: the footer, at the end of the list
		PullToRefreshListView list = shown(Ui.screen(), PullToRefreshListView.class);
		list.setSelection(list.getCount() - 1);
		Ui.waitFor(() -> Ui.find(Ui.screen(), "点击加载更多") != null);
		((View) Ui.find(Ui.screen(), "点击加载更多").getParent()).performClick();
		Ui.waitFor(() -> headlines().size() == 4);
		assertEquals("4、" + titles.get(7), headlines().get(3));
		assertNull("the last page has no footer", Ui.find(Ui.screen(), "点击加载更多"));
		// refresh (the list's header, pulled or tapped): the first page again
		list = shown(Ui.screen(), PullToRefreshListView.class);
		list.setSelection(0);
		StandIns.runUntil(() -> false, 100);
		list.getChildAt(0).performClick();
		Ui.waitFor(() -> headlines().size() == 1);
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
		Ui.tap(R.id.title_right);
		assertEquals(base + "101.htm", loadedUrl());
		Ui.tap(R.id.title_left);
		Ui.tap(R.id.title_left);
		assertEquals(base + "104.htm", loadedUrl());
		Ui.back();
		assertTrue(Ui.current() instanceof CBlockInfo);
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
}
