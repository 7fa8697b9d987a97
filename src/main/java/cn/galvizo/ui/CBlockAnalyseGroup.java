/*
 * Runs a tabbed pager for a stock whose subtitle bar shows one or two tabs, depending on the kind
 * of code in goodsInfo. onDataChanged and onPageChanged first hand off to the parent pager, then
 * rebuild the tab bar through layoutPages. layoutPages keeps selectedIndex across rebuilds, clamps
 * it to the tabs now present and shows that page. bindPages links the JBM page and the F10 page to
 * the parent block, and updateIndicator reloads F10 data whenever page 1 is indicated.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

public class CBlockAnalyseGroup extends CBlockEFlipper {
   /**
    * Default tab set, used unless layoutPages narrows it to the first title alone.
    */
   protected final String[] titles = new String[]{"财务", "F10"};
   protected CBlockJBM jbmBlock = null;
   protected CBlockGoodsInfo goodsInfoBlock = null;
   protected CBlockGoodsInfoNew f10Block = null;
   /**
    * Selected tab index; -1 means no tab has been chosen yet.
    */
   int selectedIndex = -1;

   public CBlockAnalyseGroup(Context context) {
      super(context);
   }

   public CBlockAnalyseGroup(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // Builds the view on first show, otherwise reloads it
   @Override
   public final void onRefresh(boolean init) {
      if(init) {
         this.initView();
      } else {
         this.reloadAll();
      }

   }

   @Override
   public final void onDataChanged(StockQuote quote) {
      // Carries the current hasLevels flag onto an incoming quote for the same code before the
      // parent class receives it.
      if(quote != null && this.goodsInfo != null && quote.code == this.goodsInfo.code) {
         quote.hasLevels = this.goodsInfo.hasLevels;
      }

      super.onDataChanged(quote);
      this.layoutPages();
   }

   @Override
   protected final void layoutPages() {
      this.subTitleBar = (CSubTitleBar)this.findView(R.id.e_Analyse_subtitle);
      if(this.subTitleBar != null) {
         this.subTitleBar.clearItems();
         this.subTitleBar.setPageSize(5);
         String[] titles = this.titles;
         // Assumes goodsInfo is non-null here; a null goodsInfo throws before any tab is added.
         if(this.goodsInfo.isHkStock() || this.goodsInfo.isYear2001To2003() || this.goodsInfo.isIndexCodeFlag() || StockQuote.isHkCode(this.goodsInfo.code) || this.goodsInfo.isWarrantCode()) {
            titles = new String[]{"财务"};
         }

         // When unlocked, the title set is recomputed from the same stock checks as above, so both
         // paths end with the same tabs for a given stock.
         if(!this.isLocked()) {
            boolean showF10 = true;
            if(this.goodsInfo.isHkStock() || this.goodsInfo.isYear2001To2003() || this.goodsInfo.isIndexCodeFlag() || StockQuote.isHkCode(this.goodsInfo.code) || this.goodsInfo.isWarrantCode()) {
               showF10 = false;
            }

            if(showF10) {
               titles = new String[]{"财务", "F10"};
            } else {
               titles = new String[]{"财务"};
            }
         }

         // Codes that are not futures, options or stocks but are HK or market 3 codes get only the
         // first tab, overriding the choices above.
         if(!StockQuote.isFuture(this.goodsInfo.code) && !StockQuote.isOptionCode(this.goodsInfo.code) && !StockQuote.isStockCode(this.goodsInfo.code) && (StockQuote.isHkCode((long)this.goodsInfo.code) || StockQuote.isMarket3((long)this.goodsInfo.code))) {
            titles = new String[]{"财务"};
         }

         for(int i = 0; i < titles.length; ++i) {
            TextView textView = this.createTitleView(titles[i], 3, 3, R.attr.subtitle_style_oneCBlockPager_field);
            // Each listener is given its tab position i, so a click reports which page to show.
            textView.setOnClickListener(new AnalyseGroupClickListener(this, i));
            this.subTitleBar.addItem(textView);
         }

         // An unset or out-of-range index falls back to 0, e.g. index 1 (F10) with a stock that
         // now has one tab becomes 0.
         if(this.selectedIndex == -1) {
            this.selectedIndex = 0;
         } else if(this.selectedIndex >= titles.length) {
            this.selectedIndex = 0;
         }

         this.subTitleBar.selectIndex(this.selectedIndex);
         this.showPage(this.selectedIndex, false);
         this.subTitleBar.layoutItems();
      }
   }

   @Override
   protected final void bindPages() {
      this.jbmBlock = (CBlockJBM)this.findView(R.id.c_blockjbm);
      if(this.jbmBlock != null) {
         this.jbmBlock.bindTo(this.parentBlock);
      }

      this.f10Block = (CBlockGoodsInfoNew)this.findView(R.id.c_blockf10);
      if(this.f10Block != null) {
         this.f10Block.parentBlock = this.parentBlock;
      }

   }

   @Override
   public final void onPageChanged(int newPage) {
      super.onPageChanged(newPage);
      this.layoutPages();
   }

   @Override
   protected final void updateIndicator(int index) {
      super.updateIndicator(index);
      // Case 1 falls through to the empty cases; each time page 1 is indicated, the F10 page
      // reselects its current tab and reloads its data.
      switch(index) {
      case 1:
         if(this.f10Block != null) {
            this.f10Block.selectTab(this.f10Block.tabIndex);
            this.f10Block.loadData();
         }
      case 0:
      default:
      }
   }
}
