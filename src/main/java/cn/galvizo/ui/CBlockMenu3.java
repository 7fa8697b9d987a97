/*
 * Home screen variant that adds a market tab strip and an intraday chart to the inherited
 * watchlist grid. requestData builds a second grid (MenuGridBlock) for market list 11 on first use
 * and turns its quotes into tab maps through showGoods. It points a chart with goods code 0 at
 * quote code 1 and, in cloud mode, also refreshes the watchlist. cancelRequest and onLeave stop
 * the base grid, the second grid and the chart together.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import cn.galvizo.StockUtil;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

import java.util.HashMap;
import java.util.Vector;

public class CBlockMenu3 extends CBlockMenu {
	protected StockQuote[] goods;
	protected Vector tabItems;
	protected MarketTab marketTab;
	/**
	 * Created on the first requestData and reused afterwards.
	 */
	protected CBlockGrid grid2 = null;
	protected CBlockCurChart curChart = null;
	protected int tabIndex = 0;

	public CBlockMenu3(Context context) {
		super(context);
	}

	public CBlockMenu3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final boolean isHomeBlock() {
		return true;
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_home_title);
			applyTitleBar(titleBar);
		}
	}

	@Override
	public final void onLeave() {
		super.onLeave();
		cancelRequest();
	}

	@Override
	public final void resetState() {
		// Unlike the parent, this only clears the in-flight flags of grid2 and the chart; the
		// superclass and base grid state are not reset.
		if (grid2 != null) {
			grid2.requesting = false;
		}
		if (curChart != null) {
			curChart.requesting = false;
		}
	}

	@Override
	public final void requestData() {
		if (grid2 == null) {
			grid2 = new MenuGridBlock(this, getContext());
			grid2.setCache(MemoryCache.getInstance());

			if (grid2 != null)
				grid2.isCacheReady();

			// The list opens with market name 11 as its title. Any quotes emptyItems returns are
			// shown as tabs at once, before any request is sent.
			grid2.openAt(this, (short) 11,
					StockUtil.marketNames[11], (short) 0);
			grid2.doNothing();
			StockQuote items[] = grid2.emptyItems();
			if (items != null && items.length > 0)
				showGoods(items);
		}
		// grid2 fetches only in cloud mode; otherwise it keeps the items shown at creation.
		if (StockUtil.cloudMode)
			grid2.requestData();

		if (curChart == null) {
			curChart = (CBlockCurChart) findViewById(R.id.trendChart);
		}
		if (curChart != null) {
			curChart.autoLoad = false;
			// autoLoad is cleared first. A chart whose goods code is 0 is switched to quote code 1
			// and then looks up its current set.
			if (curChart.goodsInfo != null && curChart.goodsInfo.code == 0) {
				curChart.onDataChanged(new StockQuote(1, "上证指数"));
				curChart.findCurrentSet();
			}
		}

		if (grid != null) {
			if (StockUtil.cloudMode) {
				refreshZxgGrid();
			}
		}
	}

	@Override
	public final void onShow() {
		super.onShow();
	}

	@Override
	public final void cancelRequest() {
		super.cancelRequest();
		if (grid2 != null)
			grid2.cancelRequest();
		if (curChart != null) {
			curChart.cancelRequest();
		}
		// The chart is also looked up by id and cancelled, which covers a chart in the layout that
		// curChart has not picked up yet.
		CBlockCurChart chart = (CBlockCurChart) findViewById(R.id.trendChart);
		if (chart != null) {
			chart.cancelRequest();
		}
	}

	@Override
	public final void initViews() {
		super.initViews();
		if (grid != null) {
			// Set after the parent's initViews, which is where grid is looked up.
			grid.compactMode = true;
		}
		if (curChart == null) {
			curChart = (CBlockCurChart) findViewById(R.id.trendChart);
			if (curChart != null) {
				curChart.bindBlock(null, false);
				curChart.chartMode = 1;
			}
		}
		// 顶部
		if (tabItems == null) {
			tabItems = new Vector();
		} else
			tabItems.removeAllElements();

		if (marketTab == null) {
			marketTab = (MarketTab) findViewById(R.id.market_tab);
			// tabItems was just emptied, so setItems always receives null items here; marketTab is
			// set up only once, on the first initViews that finds it.
			if (tabItems != null && marketTab != null) {
				marketTab
						.setItems(
								new int[] { R.id.text_tab_goodname,
										R.id.text_tab_goodsum,
										R.id.text_tab_updown },
								tabItems.size() <= 0 ? null : tabItems);
				marketTab.initTabs();
				marketTab.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}
			MenuTabBinder ui = new MenuTabBinder(this);
			if (marketTab != null) {
				// refreshTabs runs after MenuTabBinder is attached as listener.
				marketTab.setTabListener(ui);
				marketTab.refreshTabs();
			}
		}
	}

	protected final void showGoods(StockQuote[] position) {
		showGoodsAnimated(position, true);
	}

	/**
	 * For each quote with a non-empty name, builds a map: the name under text_tab_goodsum, the
	 * price formatted against last close under text_tab_goodname, the change under
	 * text_tab_updown, and the code under key 1. A single QuoteCell is reused, so its fields are
	 * set again before each getText. Null or empty input leaves tabItems unchanged, but
	 * MenuDismissTask is still posted.
	 */
	protected final void showGoodsAnimated(StockQuote[] position,
			boolean disableAnim) {
		if (position != null && position.length > 0) {
			if (tabItems == null) {
				tabItems = new Vector();
			} else
				tabItems.removeAllElements();
			int n = position.length;
			Paint textPaint = new Paint();
			QuoteCell qc = new QuoteCell(textPaint);
			for (int i = 0; i < n; i++) {
				StockQuote si = position[i];
				if (si.stockName != null && si.stockName.length() > 0) {
					HashMap map = new HashMap();
					map.put(R.id.text_tab_goodsum, si.stockName);

					qc.market = position[i].code;
					qc.threshold = position[i].lastClose;
					qc.type = 2;
					qc.value = si.newPrice;
					map.put(R.id.text_tab_goodname, qc.getText());

					qc.type = 42;
					qc.value = position[i].getValue(qc.type);
					map.put(R.id.text_tab_updown, qc.getText());
					map.put(1, qc.market);
					// Code 2801003 is inserted at index 2 when at least two tabs already exist,
					// otherwise appended.
					if (position[i].code == 2801003 && tabItems.size() > 1)
						tabItems.add(2, map);
					else
						tabItems.add(map);

					// After the second quote is added, the first two entries are swapped when two
					// tabs exist, so the second quote shows first.
					if (i == 1 && tabItems.size() > 1) {
						// 交换一下
						HashMap temp = (HashMap) tabItems.get(0);
						// Example: quotes A, B and C with ordinary codes end up as B, A, C.
						tabItems.set(0, map);
						tabItems.set(1, temp);
					}

				}
			}
		}

		// Posted whatever the input; disableAnim is passed on to the task, and handler must
		// already exist.
		handler.post(new MenuDismissTask(this, disableAnim));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the parent consumes (only Back) stop here; all others go to the chart, or return
		// false when there is none.
		if (super.onKeyDown(keyCode, event))
			return true;

		return curChart != null ? curChart.onKeyDown(keyCode, event) : false;
	}
}
