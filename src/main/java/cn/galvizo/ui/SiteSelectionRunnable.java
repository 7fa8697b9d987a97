/*
 * Opens the site selection page from the sw_system_site_page layout, links it back to the current
 * block and shows it. When refresh is true, it then shows the page's login failed dialog on top.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;

import com.galvizo.ui.SwSiteSelection;

final class SiteSelectionRunnable
  implements Runnable
{
    final CBlock block;
    private final boolean refresh;
    
    SiteSelectionRunnable(CBlock block, boolean refresh)
    {
        super();
        this.block = block;
        this.refresh = refresh;
    }

    public final void run()
    {
        SwSiteSelection siteSelection = (SwSiteSelection)CBlock.createBlock(R.layout.sw_system_site_page);
        // previousBlock is read before showBlock, while currentBlock still refers to the page
        // being left.
        siteSelection.previousBlock = CStockManager.instance.currentBlock;
        CBlock.showBlock(siteSelection);
        if (refresh)
        {
            siteSelection.showLoginFailedDialog();
        }
    }
}
