/*
 * Clears the static lastInput and maps owner.operation to a message: 1 for add, 2 for delete, 0
 * for update, and any other value gives an empty string. When the manager's current block is a
 * CBlockGrid with blockType 12, it resets its paging and refreshes it, then shows the message.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;

/**
 * 根据操作类型显示不同的成功消息，必要时刷新当前表格
 */
final class AddZxgResultMessageTask implements Runnable{

    final CBlockAddZXG owner;

    AddZxgResultMessageTask(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CBlockAddZXG.lastInput = "";
        String message = (owner.operation == 1) ? "自选添加成功"
                : (owner.operation == 2) ? "自选删除成功" : (owner.operation == 0) ? "自选更新成功" : "";
        if (CStockManager.instance.currentBlock instanceof CBlockGrid && ((CBlockGrid) CStockManager.instance.currentBlock).blockType == 12) {
            // Paging is reset before onRefreshData, so the refresh does not keep the earlier
            // paging position.
            CStockManager.instance.currentBlock.resetPaging();
            CStockManager.instance.currentBlock.onRefreshData();
        }
        owner.showMessageDialog(message, "确定");

    }

}
