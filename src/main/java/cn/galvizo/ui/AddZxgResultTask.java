/*
 * Same steps as AddZxgResultMessageTask, except the grid refreshed is owner.parentBlock rather
 * than the manager's current block.
 */
package cn.galvizo.ui;

/**
 * 根据操作类型显示不同的成功消息，必要时刷新当前表格
 */
final class AddZxgResultTask implements Runnable {

    final CBlockAddZXG owner;

    AddZxgResultTask(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CBlockAddZXG.lastInput = "";
        // Any other operation, such as 3, falls through to the empty string, and the dialog is
        // still shown with no message.
        String message = (owner.operation == 1) ? "自选添加成功"
                : (owner.operation == 2) ? "自选删除成功" : (owner.operation == 0) ? "自选更新成功" : "";
        if (owner.parentBlock instanceof CBlockGrid && ((CBlockGrid) owner.parentBlock).blockType == 12) {
            owner.parentBlock.resetPaging();
            owner.parentBlock.onRefreshData();
        }
        owner.showMessageDialog(message, "确定");
    }
}
