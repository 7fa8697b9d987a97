/*
 * Shows a sector detail screen built from a trend chart, a grid of the current category's members
 * and a CBlockQuote created in code that feeds the price area. onDataChanged, onPageChanged and
 * copyFrom push the current quote to the chart and reopen the grid through refreshChartAndGrid,
 * then update the quote block, the price area and the sub-blocks. The chart is looked up by the
 * trendChart id on first need and cached in chartBlock. quoteBlock exists only after initView, so
 * loadData and updateQuote leave the quote alone until then. recycle and onDestroyView release the
 * grid, quote block and chart.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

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
    * Finds the chart lazily. In the new UI the grid opens on the negated category cast to short,
    * e.g. category 5 gives -5, with the fixed value 42 and MODE_MARKET. goodsInfo must be non-null
    * when the grid is reopened.
    */
   private void refreshChartAndGrid() {
      if(this.chartBlock == null) {
         this.chartBlock = (CBlockCurChart)this.findViewById(R.id.trendChart);
      }

      if(this.chartBlock != null) {
         this.chartBlock.onDataChanged(this.goodsInfo);
      }

      if(this.gridBlock != null && StockUtil.useNewUi) {
         this.gridBlock.open(this, "板块", (short)-this.goodsInfo.getCategory(), this.goodsInfo.stockName, (short)42, CBlockGrid.MODE_MARKET);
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
      return super.initGoodsMenuBar(true);
   }

   /**
    * Clears loaded on the grid and chart only; the quote block keeps its own flag.
    */
   @Override
   public final void onReturnFromBackground() {
      if(this.gridBlock != null) {
         this.gridBlock.loaded = false;
      }

      if(this.chartBlock != null) {
         this.chartBlock.loaded = false;
      }

   }

   @Override
   public final void initView() {
      this.setMeasuredDimension(-1, -1);
      super.initView();
      this.refreshPriceViews();
      this.initGrid();
      super.bindAddButton(this);
      CBlockPiccurGroup picBlock = (CBlockPiccurGroup)this.findView(R.id.c_blockpiccurgroup);
      if(picBlock != null) {
         picBlock.parentBlock = this;
         picBlock.initView();
      }

      // The quote block comes from code rather than the layout, and its listener gets picBlock,
      // which may be null when the layout lacks it.
      this.quoteBlock = new CBlockQuote(this.getContext());
      this.quoteBlock.setListener(new BKDetailPicListener(this, picBlock));
      this.updateStockName(this.goodsInfo);
      super.updateTitle();
      if(this.quoteBlock != null) {
         super.updatePriceArea(this.quoteBlock.goodsInfo);
      }

   }

   @Override
   public final void updateStockName(StockQuote stock) {
      super.updateStockName(stock);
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

      // recycle also releases the quote block, which the two calls above leave untouched.
      this.recycle();
   }

   @Override
   public final void clearViews() {
      if(this.gridBlock != null && this.gridBlock.pendingTask != null) {
         // Cancels the grid's pending task before views are cleared, then drops it so it is not
         // cancelled again later.
         this.gridBlock.pendingTask.cancel();
         this.gridBlock.pendingTask = null;
      }

      super.clearViews();
   }

   @Override
   public final void onPause() {
      if(this.gridBlock != null) {
         // The grid pauses before the parent's pause logic runs.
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
      // quoteBlock stays null until initView, so calls made before then skip the quote entirely.
      if(this.quoteBlock != null) {
         this.quoteBlock.recycle();
         // Reloads the quote only when it has no stock, the code changed, or it is not loaded;
         // otherwise the existing quote is kept.
         if(this.quoteBlock.goodsInfo == null || this.goodsInfo.code != this.quoteBlock.goodsInfo.code || !this.quoteBlock.loaded) {
            // Order matters here: the loaded flag is cleared, a fresh quote built from only the
            // code and name is set, and then the block resumes and requests data.
            this.quoteBlock.loaded = false;
            this.quoteBlock.onDataChanged(new StockQuote(this.goodsInfo.code, this.goodsInfo.stockName));
            this.quoteBlock.onResume();
            this.quoteBlock.requestData();
         }
      }

      if(this.chartBlock == null) {
         this.chartBlock = (CBlockCurChart)this.findViewById(R.id.trendChart);
      }

      if(this.chartBlock != null) {
         this.chartBlock.onResume();
         // autoLoad is turned off and the chart is redrawn with the data it already holds.
         this.chartBlock.autoLoad = false;
         this.chartBlock.invalidate();
      }

      // Grid reload happens only in the new UI with firstView 0.
      if(this.gridBlock != null && StockUtil.useNewUi && StockUtil.firstView == 0 && this.gridBlock != null) {
         this.gridBlock.recycle();
         this.gridBlock.loadData();
      }

   }

   @Override
   public final void onDataChanged(StockQuote stock) {
      // A null stock is ignored, and nothing below runs.
      if(stock != null) {
         super.onDataChanged(stock);
         this.refreshChartAndGrid();
         if(this.quoteBlock != null) {
            this.quoteBlock.onDataChanged(stock);
         }

         // Runs after quoteBlock has the new stock, so the price area reads the quote block's
         // goodsInfo.
         this.updateQuote();
         super.bindAddButton(this);
         if(this.goodsInfo != null) {
            this.updateStockName(this.goodsInfo);
            // Sub-blocks refresh only for non-negative codes.
            if(this.goodsInfo.code >= 0) {
               super.refreshSubBlocks(this.goodsInfo.code);
            }
         }

      }
   }

   @Override
   public final boolean copyFrom(CBlock sourceBlock) {
      boolean ret = false;
      // Copies only from another CBlockBKDetail, and only when the parent copy succeeds.
      if(sourceBlock instanceof CBlockBKDetail && super.copyFrom(sourceBlock)) {
         // the new grid is opened on the sector as onDataChanged opens it
         this.gridBlock = (CBlockGrid)this.findViewById(R.id.c_grid);
         this.refreshChartAndGrid();
         // Only when the source grid has an open sort popup: the selector position is saved, the
         // popup is dismissed and dropped, the grid's selection is restored, and initView runs
         // again if both chart and grid are found.
         if(((CBlockBKDetail)sourceBlock).gridBlock != null && ((CBlockBKDetail)sourceBlock).gridBlock.sortPopup != null) {
            if(((CBlockBKDetail)sourceBlock).gridBlock != null && ((CBlockBKDetail)sourceBlock).gridBlock.selector != null) {
               this.savedSelection = ((CBlockBKDetail)sourceBlock).gridBlock.selector.getSelectedItemPosition();
            }

            ((CBlockBKDetail)sourceBlock).gridBlock.sortPopup.dismiss();
            ((CBlockBKDetail)sourceBlock).gridBlock.sortPopup = null;
            this.gridBlock = (CBlockGrid)this.findViewById(R.id.c_grid);
            if(this.gridBlock != null) {
               // Reads the selection only when the source grid has a selector.
               if(((CBlockBKDetail)sourceBlock).gridBlock.selector != null) {
                  savedSelection = ((CBlockBKDetail)sourceBlock).gridBlock.selector.getSelectedItemPosition();
               }
               this.gridBlock.restoreSelection();
            }

            if(this.chartBlock == null) {
               this.chartBlock = (CBlockCurChart)this.findViewById(R.id.trendChart);
            }

            if(this.chartBlock != null && this.gridBlock != null) {
               this.initView();
            }
         }

         // Any successful copy reloads the data and returns true.
         this.loadData();
         ret = true;
      }

      return ret;
   }

   @Override
   public final void initGrid() {
      this.gridBlock = (CBlockGrid)this.findViewById(R.id.c_grid);
      if(this.gridBlock != null) {
         // These flags are set before the grid refreshes: onRefresh(false) in the new UI,
         // updateItems(true) otherwise.
         this.gridBlock.pendingRefresh = true;
         this.gridBlock.titleInit = false;
         if(StockUtil.useNewUi) {
            this.gridBlock.onRefresh(false);
         } else {
            this.gridBlock.updateItems(true);
         }
      }

      if(this.gridBlock != null) {
         // Sorting is locked whenever the layout contains the grid.
         this.gridBlock.lockSort = true;
      }

      // The chart is set up only on the call that first finds it: bound to no block and put in
      // chart mode 1.
      if(this.chartBlock == null) {
         this.chartBlock = (CBlockCurChart)this.findViewById(R.id.trendChart);
         if(this.chartBlock != null) {
            this.chartBlock.bindBlock((CBlock)null, false);
            this.chartBlock.chartMode = 1;
            // Runs only when the layout contains trendChart.
            this.chartBlock.showTimeLabels();
         }
      }

   }

   @Override
   public final void updatePriceArea(StockQuote stock) {
      super.updatePriceArea(stock);
   }

   /**
    * Does nothing before initView has created quoteBlock.
    */
   public final void updateQuote() {
      if(this.quoteBlock != null) {
         super.updatePriceArea(this.quoteBlock.goodsInfo);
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
      // The new page number is passed as the code for the sub-block refresh, and only when it is
      // non-negative.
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

      // The chart is found again by id rather than read from the cached field.
      CBlockCurChart chart = (CBlockCurChart)this.findViewById(R.id.trendChart);
      if(chart != null) {
         chart.recycle();
      }

   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean stat = true;
      // Handles StockUtil.idxE and key 42, and reads chartBlock without a null check. In chart
      // mode 1 the key flags a pending sub mode and opens the pager.
      if(keyCode == StockUtil.idxE || keyCode == 42) {
         if(this.chartBlock.chartMode == 1) {
            this.pendingSubMode = true;
            this.openPager();
            return stat;
         }

         StockUtil.clearState();
         // With the chart scrolling and the stock absent or not an SZ/HK code, this branch clicks
         // secondaryButton when present and otherwise opens history mode 2; in any other case it
         // opens the order count. Handled keys return true.
         if(this.chartBlock.scrolling && (this.goodsInfo == null || !this.goodsInfo.isSzOrHkCode())) {
            if(!this.chartBlock.scrolling && StockQuote.isFundCode((long)this.goodsInfo.code)) {
               return stat;
            }

            if(this.secondaryButton != null && this.chartBlock.scrolling) {
               this.secondaryButton.performClick();
               return stat;
            }

            if(!this.chartBlock.scrolling && this.secondaryButton == null) {
               this.openHistory((byte)2);
               return stat;
            }

            this.openHistory((byte)2);
            return stat;
         } else {
            this.openOrderCount();
            return stat;
         }
      }

      // All other keys go to the parent handler, and its result is returned.
      stat = super.onKeyDown(keyCode, event);
      return stat;
   }
}
