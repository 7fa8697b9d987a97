/*
 * Finishes a session request. It closes the progress dialog, requests the index, marks the session
 * ready, refreshes status and empties the memory cache before it branches. On success it builds
 * the block for CStock.startLayout, makes it the manager's currentBlock, shows it and sets
 * CStock.initialized. On failure it clears StockUtil state and uses hasLoginInfo, loginState and
 * mode to choose between resending the same request, going back from the login block and
 * restarting the app.
 */
package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.model.Channel;
import cn.galvizo.model.StockQuote;

import com.galvizo.ui.SWWebViewPage;

/**
 * Runs after a session request. On success it opens the page given by CStock.startLayout; otherwise
 * it retries, restarts or resets login depending on the login state.
 */
final class PageSwitchRunnable
  implements Runnable
{
    /**
     * Arguments of the session request. The failure path passes index, text, flag and extra back
     * to block.sendRequest unchanged, and mode is read only when no login info is saved.
     */
    final CBlock block;
    private final String extra;
    private final short flag;
    private final int index;
    private final short mode;
    private final String text;
    
    PageSwitchRunnable(CBlock block, int index, String text, short flag, String extra, short mode)
    {
        super();
        this.block = block;
        this.index = index;
        this.text = text;
        this.flag = flag;
        this.extra = extra;
        this.mode = mode;
    }

    public final void run()
    {
      if (block.progressDialog != null)
    	  block.progressDialog.dismiss();
      block.getContext();
      CStockManager.requestIndex();
      StockUtil.sessionReady = true;
      CStock.instance.refreshStatus();
      // Emptied before any block is created below, so those blocks start without cached entries.
      MemoryCache.getInstance().clearAll();

      // All three conditions must hold; a missing manager, a logged-out user or a startLayout of 0
      // each takes the failure branch.
      if ((CStockManager.instance != null) && StockUtil.loggedIn && (CStock.startLayout != 0))
      {
        // 显示股票信息页面
        if (CStock.startLayout == R.layout.cstock_goods_group)
        {
          // 启动CBlockPager
          CBlockPager pager = (CBlockPager)CBlock.createBlock(R.layout.cstock_goods_group);
          if (CStockManager.instance != null)
            CStockManager.instance.currentBlock = pager;
          // initView and clearing the parent block run only when the pager already has a
          // pageCache.
          if (pager.pageCache != null)
          {
            pager.initView();
            pager.setParentBlock(null);
          }

          StockQuote goods = new StockQuote(CStock.instance.goodsId,
        		  CStock.instance.goodsName);
          // The stock, built from the goodsId and goodsName on CStock.instance, is handed to the
          // pager before any page is selected.
          pager.onDataChanged(goods);
          
          if (pager != null)
          {
        	  
        	  // The minute view and the default both open page 0, and the kline view opens page 1;
        	  // only the page 0 branches call block.replaceWith.
        	  if (StockUtil.firstView == StockUtil.firstViewMinute)
        	  {
        		  // 获取分时图信息
            	  CBlockPicCur curChart = (CBlockPicCur)pager.findView(R.id.c_flipperpiccurmoney);
            	  if (curChart != null)
            	  {
            		  curChart.setBlock(null, true);
            		  curChart.showCurve = false;
            	  }
            	  pager.selectPage(0, false);
            	  block.replaceWith(pager);
        	  }
          	  else if (StockUtil.firstView == StockUtil.firstViewKline)
          	  {
          		  // 获取日线信息
            	  CBlockPicHis hisChart = (CBlockPicHis)pager.findView(R.id.c_blockpichis);
            	  // The locked state chooses which period setting the daily chart uses. Both
            	  // branches set chartMode to 1.
            	  if (block.isLocked())
            	  {
            		  hisChart.showIndicator(null, StockUtil.hisPeriodsA);
            		  hisChart.chartMode = 1;
            	  }
            	  else
            	  {
            		  hisChart.showIndicator(null, StockUtil.hisPeriodsB);
            		  hisChart.chartMode = 1;
            	  }
            	  pager.selectPage(1, false);
          	  }
        	  else // 默认分时图
        	  {
            	  CBlockPicCur curChart = (CBlockPicCur)pager.findView(R.id.c_flipperpiccurmoney);
            	  curChart.setBlock(null, true);
            	  curChart.showCurve = false;

            	  pager.selectPage(0, false);
            	  block.replaceWith(pager);
        	  }
          }
          // Runs for every firstView value, after the page has been chosen.
          CBlock.showBlock(pager);
        }
        else if (CStock.startLayout == R.layout.cstock_addzxg)
        {
        	CBlockAddZXG addZxgBlock  = (CBlockAddZXG)CBlock.createBlock(R.layout.cstock_addzxg);
            CStockManager.instance.currentBlock = addZxgBlock;
            
            // addMode is set before showBlock, so the block is in add mode when it is displayed.
            addZxgBlock.addMode = true;
            
            CBlock.showBlock(addZxgBlock);
        }
        else if (CStock.startLayout == R.layout.cstock_info)
        {
        	CBlockInfo infoBlock  = (CBlockInfo)CBlock.createBlock(R.layout.cstock_info);
            // previousBlock is cleared rather than set to the current block. displayedIndex 2 is
            // stored before showBlock and selected after it.
            infoBlock.previousBlock = null;
            infoBlock.displayedIndex = 2;
            CStockManager.instance.currentBlock = infoBlock;

            CBlock.showBlock(infoBlock);
            
            infoBlock.selectPage(infoBlock.displayedIndex);
        }
        else if (CStock.startLayout == R.layout.cstock_infotext_net)
        {
        	CBlockInfoText infoTextBlock  = (CBlockInfoText)CBlock.createBlock(R.layout.cstock_infotext_net);
            infoTextBlock.setCategory(new Channel(CStock.instance.infoMessage, CStock.instance.infoUrl));

            CategoryItem categoryItem = new CategoryItem(CStock.instance.infoUrl,
              "",
              block.getResources().getString(R.string.push_title_name),
              "",
              "");
            infoTextBlock.setCurrentInfo(categoryItem);
            infoTextBlock.resetState();
            // Read before currentBlock is replaced, so it holds the block that was showing.
            infoTextBlock.previousBlock = CStockManager.instance.currentBlock;
            CStockManager.instance.currentBlock = infoTextBlock;
            
            // A negative index means infoUrl is not among the push titles, so the title bars are
            // turned off.
            if (CStock.instance.indexOfPushTitle(CStock.instance.infoUrl) < 0)
            {
                infoTextBlock.disableTitleBars();
            }
            infoTextBlock.enableBackClose();
            
            CBlock.showBlock(infoTextBlock);
        }
        // 网页显示页面
        else if (CStock.startLayout == R.layout.sywg_webview_page)
        {
        	SWWebViewPage webViewPage  = (SWWebViewPage)CBlock.createBlock(R.layout.sywg_webview_page);
        	CStockManager.instance.currentBlock = webViewPage;

            CBlock.showBlock(webViewPage);
        }
        // Set whenever this branch runs, including when startLayout matches none of the layouts
        // above.
        CStock.initialized = true;
      }
      else
      {
        StockUtil.clearState();
        // When login info is saved, a nonzero loginState requests the page again, clearing the
        // block first if logged in. Otherwise the app returns from the login screen or restarts.
        if (block.hasLoginInfo())
        {
        	if (StockUtil.loginState != 0)
        	{
        		if (StockUtil.loggedIn)
        			block.clearViews();
        		// The same request is resent with the stored arguments; views are cleared first
        		// only for a logged-in user.
        		block.sendRequest(this.index, this.text, this.flag, this.extra);
        	}
        	else
        	{
        		if (CStockManager.instance.currentBlock instanceof CBlockLogin)
        		{
        			CStockManager.instance.goBackIfReady();
        		}
        		else
        		{
        			block.clearViews();
        			CStock.instance.restartApp();
        		}
        	}
        }
        else
        {
        	// mode 0 is the only case that clears views before login is reset and the app
        	// restarts.
        	if (mode == 0)
        		block.clearViews();
        	// 登录失败,重置状态
        	CBlock.resetLogin();
        	CStock.instance.restartApp();
        }
        // Cleared only on this failure path; the success branch leaves navigating unchanged.
        StockUtil.navigating = false;
      }
    }

}
