package cn.galvizo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.galvizo.ctrl.ScrollListView;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockMenu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What a user does on the screen: finds what shows, taps, drags, goes back, and waits for it. */
final class Ui {

	private Ui() {
	}

	/** Starts the stand-ins and the app, and waits for the home screen. */
	/** The host's hold on the app started last. */
	static org.robolectric.android.controller.ActivityController<CStock> app;

	static CStock home() throws Exception {
		StandIns.start();
		app = StandIns.launch();
		CStock stock = app.get();
		waitFor(() -> current() instanceof CBlockMenu);
		return stock;
	}

	static CBlock current() {
		return CStockManager.instance.currentBlock;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue(StandIns.runUntil(condition, 15000));
	}

	static View screen() {
		return StandIns.root(CStock.instance);
	}

	/** The shown text view whose text is `text`, or null. */
	static TextView find(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown view of the type under `view`, or null. */
	static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the shown text `text`, after waiting for it to show. */
	static void tap(String text) throws InterruptedException {
		waitFor(() -> find(screen(), text) != null);
		find(screen(), text).performClick();
		StandIns.runUntil(() -> false, 100);
	}

	static void tap(int id) throws InterruptedException {
		View view = screen().findViewById(id);
		assertNotNull(view);
		view.performClick();
		StandIns.runUntil(() -> false, 100);
	}

	static void back() throws InterruptedException {
		CStock.instance.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StandIns.runUntil(() -> false, 100);
	}

	/** The shown list under `scope` (the current block's when null). */
	static ListView list(View scope) {
		return (ListView) (scope == null ? current() : scope).findViewById(android.R.id.list);
	}

	/** The current grid's list with its header and its sideways scrolling columns. */
	static ScrollListView scrollList() {
		View view = list(null);
		while (!(view instanceof ScrollListView)) {
			view = (View) view.getParent();
		}
		return (ScrollListView) view;
	}

	/** The names in the list's rows that show, top to bottom. */
	static List<String> rows(View scope) {
		List<String> names = new ArrayList<String>();
		ListView list = list(scope);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** Waits for the list's first rows to be `names`. */
	static void waitRows(View scope, List<String> names) throws InterruptedException {
		assertTrue("rows " + rows(scope) + ", expected " + names, StandIns.runUntil(() -> {
			List<String> shown = rows(scope);
			return shown.size() >= names.size() && shown.subList(0, names.size()).equals(names);
		}, 15000));
	}

	/** Taps the list's row at `position` (counted from the list's top). */
	static void tapRow(int position) throws InterruptedException {
		ListView list = list(null);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		StandIns.runUntil(() -> false, 100);
	}

	/** A finger put on the middle of the view and moved by (dx, dy). */
	static void drag(View view, int dx, int dy) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f,
					y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		StandIns.runUntil(() -> false, 100);
	}

	/** The screen draws itself (scrolls and animations move on as it does). */
	static void draw() {
		View root = screen();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The colour each text was last drawn in (by drawn). */
	static final java.util.Map<String, Integer> colours = new java.util.HashMap<String, Integer>();

	/** The texts a view draws on its canvas, trimmed. */
	static List<String> drawn(View view) {
		List<String> texts = new ArrayList<String>();
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return texts;
		}
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text.trim().isEmpty() ? text : text.endsWith(" ") ? text : text.trim());
				colours.put(text.trim(), paint.getColor());
			}

			@Override
			public void drawText(String text, int start, int end, float x, float y, Paint paint) {
				drawText(text.substring(start, end), x, y, paint);
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				drawText(text.subSequence(start, end).toString(), x, y, paint);
			}

			@Override
			public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
				drawText(new String(text, index, count), x, y, paint);
			}
		};
		view.draw(canvas);
		return texts;
	}

	/** The texts that show in the frame's title bar. */
	static List<String> title() {
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(screen().findViewById(R.id.cstock_title), texts);
		return texts;
	}

	/** Taps the shown text (in a dialog, a popup or the screen): the view that takes the tap under it. */
	static void press(String text) throws InterruptedException {
		waitFor(() -> shown(text) != null);
		View view = shown(text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		StandIns.runUntil(() -> false, 100);
	}

	/** The shown text view whose text is `text` in the windows over the screen or the screen, or null. */
	static TextView shown(String text) {
		for (View root : roots()) {
			TextView found = find(root, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The windows over the screen, the newest first (a dialog over a dialog), then the screen. */
	static List<View> roots() {
		List<View> roots = new ArrayList<View>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(name);
			if (root != screen()) {
				roots.add(0, root);
			}
		}
		roots.add(screen());
		return roots;
	}
}
