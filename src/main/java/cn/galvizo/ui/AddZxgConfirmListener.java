/*
 * Handles the confirm button of the add dialog. It clears owner.selectedStocks, then walks the
 * search results and adds each choice that is checked and not already present. With an account id
 * and a nonzero accountMode it adds through prepareOperation; otherwise it adds locally through
 * addStock. It then saves the list in local mode, either starts a sync or shows a success message,
 * and refreshes the list.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.Choice;

/**
 * 添加自选确认按钮监听器
 */
final class AddZxgConfirmListener implements DialogInterface.OnClickListener {
    final CBlockAddZXG owner;

    AddZxgConfirmListener(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
            if(owner.selectedStocks != null) {
                owner.selectedStocks.removeAllElements();
            }

            if(owner.searchBlock.stocks != null && owner.searchBlock.stocks.length > 0 &&  owner.searchBlock.selectedIndex < owner.searchBlock.stocks.length){
                // i counts remote operations and stays -1 when there are none. Only the first
                // remote call passes true. For example, three checked choices give i = 0, 1, 2,
                // and only i = 0 gets true.
                int i = -1;
                boolean b = false;
                for(Choice choice1 : owner.searchBlock.stocks){
                    if(choice1.checked && !owner.isStockPresent(choice1.id) ){
                        b = true;
                        if(StockUtil.accountId.length() > 0 && StockUtil.accountMode != 0){
                            ++i;
                            if(i == 0)
                                owner.prepareOperation(null, (short)1, choice1, true);
                            else
                                owner.prepareOperation(null, (short)1, choice1, false);
                        }else
                            owner.addStock(choice1, (short)1, false);
                        // The checked flag is cleared after adding, so confirming again does not
                        // re-add the same choice.
                        choice1.checked = false;
                    }
                }

            // In local mode the global list is saved under both keys, even when nothing new was
            // added.
            if(StockUtil.accountMode == 0){
                CStock.instance.saveList("ZXGNAME", StockUtil.selectedStocks);
                CStock.instance.saveList("ZXG1", StockUtil.selectedStocks);
            }

            owner.busy = false;
            // b means at least one choice was added. i >= 0 means remote operations ran, so loaded
            // is reset and a sync starts instead of the local success message.
            if(b){
                if(i >= 0){
                    owner.loaded = false;
                    owner.startSync();
                }else{
                    owner.showMessageDialog("添加自选成功", "确定");
                }
                owner.refreshList();
            }

        }

        // pendingSearch is cleared and the dialog dismissed whether or not the guarded block ran.
        CBlockAddZXG.pendingSearch = "";
        dialog.dismiss();

    }
}
