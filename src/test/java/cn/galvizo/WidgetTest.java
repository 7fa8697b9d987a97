package cn.galvizo;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CDaoActivity;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.Choice;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.widget.EStockWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget: the watch list's rows, paging, refresh, style, and a tap on a row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ProviderUpdates.class)
public class WidgetTest {

	/** The launcher's part that Robolectric leaves out: an update for a provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final RunningServices services = new RunningServices();

	@After
	public void stopServices() {
		services.destroyAll();
	}

	/** The widget's view, as the launcher shows it. */
	private static View view(int id) {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
	}

	/** The widget's texts, as the launcher shows them. */
	private static List<String> texts(int id) {
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(view(id), texts);
		return texts;
	}

	/** The user taps a view of the widget: its pending intent goes off. */
	private void tap(int id, int view) throws Exception {
		view(id).findViewById(view).performClick();
		services.runStarts();
	}

	/** The user puts the widget on the home screen: Android enables the provider and asks it to update. */
	private int addWidget() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(EStockWidget.class, R.layout.app_widget_provider);
		ComponentName provider = new ComponentName(app, EStockWidget.class);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		StandIns.runUntil(() -> false, 100);
		services.runStarts();
		return id;
	}

	@Test
	public void widgetShowsTheWatchListAndPages() throws Exception {
		CStock stock = Ui.home();
		// the user's watch list, as the app saves it: the three stocks it starts with, and seven more
		int[] codes = {600000, 1000001, 600036, 600519, 601318, 600030, 601398};
		for (int code : codes) {
			StockUtil.selectedStocks.add(new Choice(code, ""));
		}
		stock.saveList("ZXGNAME", StockUtil.selectedStocks);
		int id = addWidget();
		// a quote cached by an earlier update shows before the list's own answer fills the page
		Ui.waitFor(() -> texts(id).contains("3162.58") && texts(id).contains("1/2") && texts(id).contains("中国平安"));
		List<String> page = texts(id);
		int row = page.indexOf("上证指数");
		assertEquals(Arrays.asList("上证指数", "3162.58", "0.40%", "12.46", "深证成指"), page.subList(row, row + 5));
		assertFalse(page.contains("中信证券"));
		// the arrow that leads to another page is lit
		Ui.waitFor(() -> Arrays.asList(R.drawable.ic_action_left_n, R.drawable.ic_action_right_h).equals(arrows(id)));
		// the next page holds the last two
		tap(id, R.id.widget_bottom_2);
		Ui.waitFor(() -> texts(id).contains("2/2") && texts(id).contains("工商银行"));
		assertTrue(texts(id).contains("4.20"));
		Ui.waitFor(() -> Arrays.asList(R.drawable.ic_action_left_h, R.drawable.ic_action_right_n).equals(arrows(id)));
		// refresh asks the quote server again (the app is left: only the widget asks)
		Ui.app.pause().stop();
		int lists = lists();
		tap(id, R.id.widget_bottom_4);
		Ui.waitFor(() -> lists() > lists);
		tap(id, R.id.widget_bottom_1);
		Ui.waitFor(() -> texts(id).contains("1/2") && texts(id).contains("上证指数"));
	}

	/** The pictures of the widget's previous and next page arrows (null while a service thread is setting one). */
	private static List<Integer> arrows(int id) {
		View widget = view(id);
		List<Integer> arrows = new ArrayList<Integer>();
		for (int arrow : new int[] { R.id.widget_bottom_1, R.id.widget_bottom_2 }) {
			android.graphics.drawable.Drawable picture = ((android.widget.ImageView) widget.findViewById(arrow)).getDrawable();
			arrows.add(picture == null ? null : shadowOf(picture).getCreatedFromResId());
		}
		return arrows;
	}

	/** The list requests (21409) the quote server has received. */
	private static int lists() {
		synchronized (StandIns.quote.received) {
			return java.util.Collections.frequency(StandIns.quote.received, 21409);
		}
	}

	@Test
	public void aStockAddedInTheAppShowsOnTheWidget() throws Exception {
		Ui.home();
		int id = addWidget();
		Ui.waitFor(() -> texts(id).contains("12.66"));
		Ui.tap("添加自选股");
		WatchListTest.type("ABC", "Y", "H");
		Ui.tap("添加");
		Ui.waitFor(() -> WatchListTest.dialog() != null && WatchListTest.results().contains("招商银行"));
		WatchListTest.tick("招商银行");
		WatchListTest.dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		WatchListTest.confirm("添加自选成功");
		services.runStarts();
		Ui.waitFor(() -> texts(id).contains("招商银行"));
	}

	@Test
	public void aTapOnARowOpensTheStock() throws Exception {
		Ui.home();
		int id = addWidget();
		Ui.waitFor(() -> texts(id).contains("12.66"));
		view(id).findViewById(R.id.appwidget_text_c1).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CDaoActivity.class.getName(), intent.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<CDaoActivity> dao = Robolectric.buildActivity(CDaoActivity.class, intent).setup();
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		assertTrue(Ui.title().get(0).contains("000562"));
		// back on the launcher, a tap on another row brings the app back with that row's stock
		dao.pause().stop();
		TextView first = view(id).findViewById(R.id.appwidget_text_a1);
		first.performClick();
		Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String name = second.getBundleExtra("params").getString("goodsname");
		assertEquals(first.getText().toString(), name);
		dao.newIntent(second).restart().start().resume();
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager && Ui.title().get(0).contains(name));
	}

	@Test
	public void theSwitchRotatesOneRowAndThePlusOpensTheWatchListsManagement() throws Exception {
		Ui.home();
		int id = addWidget();
		Ui.waitFor(() -> texts(id).contains("12.66"));
		// 切换: one row at a time, turning through the list; again: the whole list
		tap(id, R.id.widget_title_right);
		Ui.waitFor(() -> texts(id).size() == 6);
		String first = texts(id).get(2);
		Ui.waitFor(() -> {
			List<String> row = texts(id);
			return row.size() == 6 && !row.get(2).equals(first);
		});
		tap(id, R.id.widget_title_right);
		Ui.waitFor(() -> texts(id).contains("上证指数") && texts(id).stream().anyMatch(text -> text.startsWith("1/")));
		// ＋ opens the watch list's management in the app
		view(id).findViewById(R.id.widget_bottom_3).performClick();
		Robolectric.buildActivity(CDaoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Ui.waitFor(() -> Ui.current() instanceof cn.galvizo.ui.CBlockAddZXG && Ui.find(Ui.screen(), "宏源证券") != null);
	}
}
