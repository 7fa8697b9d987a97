package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cn.galvizo.AppConfig;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

/**
 * Block detail screen combining a quote block, a trend chart and a market grid; sub-views are
 * looked up lazily and may be absent from the layout.
 */
public class CBlockBKDetail extends CBlockGoods {
   public CBlockGrid gridBlock = null;
   protected CBlockCurChart chartBlock = null;
   protected CBlockQuote quoteBlock;

   public CBlockBKDetail(Context context) {
      super(context);
   }

   public CBlockBKDetail(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Looks up the chart only once; later calls reuse the cached view.
    */
   private void refreshChartAndGrid() {
      if(this.chartBlock == null) {
         this.chartBlock = (CBlockCurChart)this.findViewById(R.id.trendChart);
      }

      if(this.chartBlock != null) {
         this.chartBlock.onDataChanged(this.stock);
      }

      if(this.gridBlock != null && AppConfig.useNewUi) {
         // The grid is opened with the negated category as a short, so category 5 is passed as -5.
         this.gridBlock.open(this, "板块", (short)-this.stock.getCategory(), this.stock.stockName, (short)42, CBlockGrid.MODE_MARKET);
      }

   }

   @Override
   public final void updateTitle() {
      super.updateTitle();
   }

   @Override
   public final void onRefresh() {
      this.loadData();
   }

   @Override
   public final boolean goHome() {
      return super.showMainMenu(true);
   }

   /**
    * Clears dirty on the grid and chart only; the quote block keeps its own flag.
    */
   @Override
   public final void resetDirtyFlags() {
      if(this.gridBlock != null) {
         this.gridBlock.dirty = false;
      }

      if(this.chartBlock != null) {
         this.chartBlock.dirty = false;
      }

   }

   @Override
   public final void initView() {
      // Measured size is set before super.initView so the base layout sees it.
      this.setMeasuredDimension(-1, -1);
      super.initView();
      this.refreshPriceViews();
      this.initGrid();
      super.bindAddButton(this);
      CBlockPiccurGroup picBlock = (CBlockPiccurGroup)this.findView(R.id.c_blockpiccurgroup);
      if(picBlock != null) {
         picBlock.parent = this;
         picBlock.findCurrentSet();
      }

      // A new quote block is built on every initView, replacing any earlier one together with its
      // listener.
      this.quoteBlock = new CBlockQuote(this.getContext());
      this.quoteBlock.setListener(new BKDetailPicListener(this, picBlock));
      // Runs the quote update before titles and price area are drawn, so they reflect the current
      // stock.
      this.onQuoteUpdate(this.stock);
      super.updateTitle();
      if(this.quoteBlock != null) {
         super.updatePriceArea(this.quoteBlock.stock);
      }

   }

   @Override
   public final void onQuoteUpdate(StockQuote stock) {
      super.onQuoteUpdate(stock);
      super.updateTitle();
   }

   @Override
   public final void onDestroyView() {
      if(this.gridBlock != null) {
         this.gridBlock.recycle();
      }

      if(this.chartBlock != null) {
         this.chartBlock.recycle();
      }

      // Sub-blocks are recycled first; recycle() then recycles them again along with the quote
      // block and chart.
      this.recycle();
   }

   @Override
   public final void clearViews() {
      // Cancels any pending grid load and drops the loader before the base clears the views.
      if(this.gridBlock != null && this.gridBlock.loader != null) {
         this.gridBlock.loader.cancel();
         this.gridBlock.loader = null;
      }

      super.clearViews();
   }

   @Override
   public final void onPause() {
      if(this.gridBlock != null) {
         this.gridBlock.onPause();
      }

      super.onPause();
   }

   @Override
   protected final void refreshSubBlocks(int code) {
      super.refreshSubBlocks(code);
   }

   @Override
   public final void loadData() {
      if(this.quoteBlock != null) {
         this.quoteBlock.recycle();
         // Reloads the quote only when it has no stock, the code changed, or a reload was
         // requested; otherwise the existing quote is kept.
         if(this.quoteBlock.stock == null || this.stock.code != this.quoteBlock.stock.code || this.quoteBlock.needsReload) {
            this.quoteBlock.dirty = false;
            this.quoteBlock.onDataChanged(new StockQuote(this.stock.code, this.stock.stockName));
            this.quoteBlock.onResume();
         }
      }

      if(this.chartBlock == null) {
         this.chartBlock = (CBlockCurChart)this.findViewById(R.id.trendChart);
      }

      if(this.chartBlock != null) {
         this.chartBlock.onResume();
         // Turns off chart auto loading so chart data follows onDataChanged rather than loading on
         // its own.
         this.chartBlock.autoLoad = false;
         this.chartBlock.invalidate();
      }

      // Grid reload happens only in the new UI with pageMode 0.
      if(this.gridBlock != null && AppConfig.useNewUi && AppConfig.pageMode == 0 && this.gridBlock != null) {
         this.gridBlock.recycle();
         this.gridBlock.loadData();
      }

   }

   @Override
   public final void onDataChanged(StockQuote stock) {
      // Null stock is ignored completely, leaving every sub-view unchanged.
      if(stock != null) {
         super.onDataChanged(stock);
         this.refreshChartAndGrid();
         if(this.quoteBlock != null) {
            this.quoteBlock.onDataChanged(stock);
         }

         this.updateQuote();
         super.bindAddButton(this);
         if(this.stock != null) {
            this.onQuoteUpdate(this.stock);
            // Sub-blocks refresh only for non-negative codes.
            if(this.stock.code >= 0) {
               super.refreshSubBlocks(this.stock.code);
            }
         }

      }
   }

   @Override
   public final boolean copyFrom(CBlock sourceBlock) {
      boolean ret = false;
      // Copies only from another block of the same class, and only when the base copy succeeds;
      // otherwise returns false and loads nothing.
      if(sourceBlock instanceof CBlockBKDetail && super.copyFrom(sourceBlock)) {
         if(((CBlockBKDetail)sourceBlock).gridBlock != null && ((CBlockBKDetail)sourceBlock).gridBlock.dialog != null) {
            if(((CBlockBKDetail)sourceBlock).gridBlock != null && ((CBlockBKDetail)sourceBlock).gridBlock.tabProvider != null) {
               this.savedTab = ((CBlockBKDetail)sourceBlock).gridBlock.tabProvider.getSelectedTab();
            }

            ((CBlockBKDetail)sourceBlock).gridBlock.dialog.dismiss();
            ((CBlockBKDetail)sourceBlock).gridBlock.dialog = null;
            this.gridBlock = (CBlockGrid)this.findViewById(R.id.c_grid);
            if(this.gridBlock != null) {
               // Reads tabProvider without a null check, so a grid with a dialog but no
               // tabProvider throws here.
               savedTab = ((CBlockBKDetail)sourceBlock).gridBlock.tabProvider.getSelectedTab();
               this.gridBlock.reloadData();
            }

            if(this.chartBlock == null) {
               this.chartBlock = (CBlockCurChart)this.findViewById(R.id.trendChart);
            }

            if(this.chartBlock != null && this.gridBlock != null) {
               sourceBlock.initView();
            }
         }

         this.loadData();
         ret = true;
      }

      return ret;
   }

   @Override
   public final void initGrid() {
      this.gridBlock = (CBlockGrid)this.findViewById(R.id.c_grid);
      if(this.gridBlock != null) {
         // Marks the grid for a refresh and a title rebuild before it is filled.
         this.gridBlock.pendingRefresh = true;
         this.gridBlock.titleInit = false;
         if(AppConfig.useNewUi) {
            this.gridBlock.refreshAll(false);
         } else {
            this.gridBlock.updateItems(true);
         }
      }

      if(this.gridBlock != null) {
         // Sorting is locked for this grid.
         this.gridBlock.lockSort = true;
      }

      if(this.chartBlock == null) {
         this.chartBlock = (CBlockCurChart)this.findViewById(R.id.trendChart);
         if(this.chartBlock != null) {
            this.chartBlock.bindBlock((StockQuote)null, false);
            this.chartBlock.chartMode = 1;
         }

         // Runs even when the lookup above returned null, which throws; the layout must contain
         // trendChart.
         this.chartBlock.showTimeLabels();
      }

   }

   @Override
   protected final void updatePriceArea(StockQuote stock) {
      super.updatePriceArea(stock);
   }

   public final void updateQuote() {
      if(this.quoteBlock != null) {
         super.updatePriceArea(this.quoteBlock.stock);
      }

   }

   @Override
   public final void onPageChanged(int newPage) {
      super.onPageChanged(newPage);
      this.refreshChartAndGrid();
      if(this.quoteBlock != null) {
         this.quoteBlock.onPageChanged(newPage);
      }

      super.bindAddButton(this);
      if(newPage >= 0) {
         super.refreshSubBlocks(newPage);
      }

   }

   @Override
   protected final void bindAddButton(CBlock block) {
      super.bindAddButton(block);
   }

   @Override
   public final void recycle() {
      super.recycle();
      if(this.gridBlock != null) {
         this.gridBlock.recycle();
      }

      if(this.quoteBlock != null) {
         this.quoteBlock.recycle();
      }

      CBlockCurChart chart = (CBlockCurChart)this.findViewById(R.id.trendChart);
      if(chart != null) {
         chart.recycle();
      }

   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean stat = true;
      // Action key or key code 42. chartBlock must be set, since it is dereferenced without a
      // check.
      if(keyCode == AppConfig.KEY_ACTION || keyCode == 42) {
         // In chart mode 1 the key opens the pager with sub mode pending and goes no further.
         if(this.chartBlock.chartMode == 1) {
            this.pendingSubMode = true;
            this.openPager();
            return stat;
         }

         AppConfig.syncState();
         if(this.chartBlock.active && (this.stock == null || !this.stock.isSzOrHkCode())) {
            if(!this.chartBlock.active && StockQuote.isFundCode((long)this.stock.code)) {
               return stat;
            }

            if(this.secondaryButton != null && this.chartBlock.active) {
               this.secondaryButton.performClick();
               return stat;
            }

            if(!this.chartBlock.active && this.secondaryButton == null) {
               this.openPicHistory((byte)2);
               return stat;
            }

            // Opens the picture history when none of the branches above returned.
            this.openPicHistory((byte)2);
         } else {
            this.openOrderCount();
            return stat;
         }
      }

      // Key codes other than the two above go to the base handler.
      stat = super.onKeyDown(keyCode, event);
      return stat;
   }
}
