/*
 * Adapts CBlockGrid to feed the home-screen widget instead of a view, so getStock and getView
 * return null. Quotes that arrive go to UpdateService.applyQuotes, and updateWidgets then redraws
 * the widgets with the new refreshText. For block types 12 and 13, loadRows builds one page of
 * StockQuote rows from a Choice list, taking cached quotes from UpdateService.quoteCache where
 * present. scheduleLoad starts an HttpSocketThread with this grid set as its block. The page
 * position lives in service.pageIndex, which loadRows may move back when it runs past the list.
 */
package cn.galvizo.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.model.Choice;
import cn.galvizo.model.StockQuote;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockGrid;

import java.io.DataInputStream;
import java.util.Vector;

final class WidgetBlockGrid extends CBlockGrid {
	final UpdateService service;

	WidgetBlockGrid(UpdateService service, Context context) {
		super(context);
		this.service = service;
	}

	@Override
	public final CStock getStock() {
		return null;
	}

	@Override
	public final View getView(int position) {
		return null;
	}

	@Override
	public final void notifyData(StockQuote[] quotes) {
		// itemCount is the widget row count set by loadRows.
		this.service.applyQuotes(quotes, this.itemCount);
		this.service.refreshText = "刷新中...";
		this.service.updateWidgets(getContext(), AppWidgetManager
				.getInstance(getContext()), this.service.layoutId);
	}

	@Override
	public final void onRefreshData() {
	}

	@Override
	public final boolean readResponse(DataInputStream stream,
			HttpSocketThread thread) {
		return super.readResponse(stream, thread);
	}

	@Override
	public final void scheduleLoad() {
		// With a ready cache no thread is started; loaded is cleared and the grid is marked
		// refreshing.
		if (isCacheReady()) {
			this.loaded = false;
			this.refreshing = true;
		} else {
			this.refreshing = false;
			// A new thread starts only when data is not loaded or no thread exists, and only if a
			// load is pending or the data type is non-zero; pending is consumed once used.
			if ((!this.loaded) || (this.loadThread == null)) {
				resetLoad();
				this.refreshing = false;
				if ((this.pending) || (getDataType() != 0)) {
					this.pending = false;
					this.loadThread = new HttpSocketThread((byte) 0);
					this.loadThread.block = this;
					this.loadThread.start();
				}
			}
		}
	}

	  @Override
	  protected final void checkNewList(short blockType) {
		    // An empty selected-stock list is filled in place for types 12 and 13; a null list is
		    // left alone.
		    if (((blockType == 12) || (blockType == 13)) && 
		      (StockUtil.selectedStocks != null) && (StockUtil.selectedStocks.size() == 0))
		    {
		      StockUtil.loadStockList(StockUtil.selectedStocks);
		    }
		  }

	  @Override
	  protected final void loadRows() {
		    // Other block types, or any non-zero sortKey, keep the inherited row loading
		    // untouched.
		    if (((this.blockType != 12) && (this.blockType != 13)) || (this.sortKey != 0)) {
		      return;
		    }
		    Vector list = null;
		    int count = 0;
		    int limit;
		    if (this.blockType == 12) {
		      if (StockUtil.selectedStocksState != 0)
		        this.zxgLoaded = true;
		      list = getCurrentVector();
		      limit = this.MAX_ITEMS;
		    } else {
		      // Type 13 uses the recent list capped by pageSize, dropping current items and their
		      // cache entry first.
		      list = StockUtil.recentStocks;
		      this.items = null;
		      MemoryCache.getInstance().remove(getCacheKey());
		      limit = this.pageSize;
		    }
		    if (list == null)
		    {
		      count = 0;
		    } else {
		      count = list.size();
		    }
		    int rowCount = UpdateService.textIds.length;
		    int start;
		    // When the list exceeds the limit, paging starts at the last limit entries. Example:
		    // count 30, limit 20, rowCount 4, pageIndex 2 gives start 30 - 20 + 8 = 18.
		    if ((limit != 0) && (count > limit)) {
		      start = count - limit + this.service.pageIndex * rowCount;
		    } else {
		      start = this.service.pageIndex * rowCount;
		    }
		    // Step back whole pages when the page index runs past the end of the list
		    if (start > count - 1) {
		        // Example: count 10, rowCount 4, pageIndex 3 gives start 12, overflow 3 and pages
		        // 1, so pageIndex becomes 2 and start becomes 8. An empty list gives start 0 > -1,
		        // so pageIndex drops by one and start is clamped back to 0.
		        int overflow = start - (count - 1);
		        int pages = overflow / UpdateService.textIds.length;
		        if (overflow % UpdateService.textIds.length != 0) {
		          pages += 1;
		        }
		        this.service.pageIndex -= pages;
		    }
		    if ((limit != 0) && (count > limit))
		        start = count - limit + this.service.pageIndex * rowCount;
		      else
		        start = this.service.pageIndex * rowCount;
		    if (start < 0)
		      start = 0;
		    this.itemCount = rowCount;
		    this.totalRows = rowCount;
		    int[] ids = new int[rowCount];
		    MemoryCache.getInstance().remove(getCacheKey());
		    if (rowCount > 0) {
		      this.items = new StockQuote[rowCount];
		      for (int i = 0; i < this.items.length; i++)
		        this.items[i] = new StockQuote();
		    }

		    // The loop stops at the list end, so rows past it stay blank placeholders and their
		    // ids stay 0.
		    for (int index = start; (index < start + rowCount) && (index < count); index++)
		    {
		      StockQuote quote = this.items[(index - start)];
		      if ((quote.code != 0) && (quote.stockName != null) && (!quote.stockName.equals("")))
		        continue;
		      Choice choice = null;
		      if (index < list.size()) {
		        choice = (Choice) list.elementAt(index);
		      }
		      if (choice == null) {
		        continue;
		      }
		      ids[(index - start)] = (quote.code = choice.id);
		      if ((choice.name != null) && (!choice.name.equals("")))
		        this.items[(index - start)].stockName = choice.name;
		      // Cache keys are the decimal code strings; a cached quote replaces the placeholder,
		      // so the code and name set above last only when nothing is cached.
		      if (UpdateService.quoteCache == null || !UpdateService.quoteCache.containsKey(quote.code + ""))
		        continue;
		      this.items[(index - start)] = ((StockQuote) UpdateService.quoteCache.get(quote.code + ""));
		    }

		    // pageIds changes only when the first row got an id, so a page with no stock keeps the
		    // previous ids.
		    if (ids[0] != 0)
		      this.pageIds = ids;
		  }

	  @Override
	  protected final Vector getCurrentVector() {
		    // Returns a new Vector, never StockUtil.selectedStocks itself. An empty selection is
		    // loaded into this vector unless CStock.initialized is set, and a null selection
		    // yields an empty vector.
		    Vector stocks = new Vector();
		    if ((StockUtil.selectedStocks != null) && (StockUtil.selectedStocks.size() == 0))
		    {
		      if (!CStock.initialized) StockUtil.loadStockList(stocks);
		    }
		    else
		    {
		      for (int i = 0; i < (StockUtil.selectedStocks == null ? 0 : StockUtil.selectedStocks.size()); i++)
		        stocks.add((Choice) StockUtil.selectedStocks.elementAt(i));
		    }
		    return stocks;
		  }

	  @Override
	  protected final void onPrepare()
	  {
		  super.onPrepare();
		  // Load state is reset after the inherited preparation runs.
		  resetLoad();
	  }
}
