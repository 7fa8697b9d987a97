/*
 * Shows its message in an alert whose title follows owner.operation: 1 for add, 2 for delete, and
 * any other value for update.
 */
package cn.galvizo.ui;

/**
 * 显示状态消息，根据操作类型显示不同的标题
 */
final class AddZxgStatusRetryTask implements Runnable {

    private final String message;
    final CBlockAddZXG owner;

    AddZxgStatusRetryTask(CBlockAddZXG owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        final String message = this.message;
        // There is no empty case here, so operation 0 or 5 both get the update title.
        final String title = (owner.operation == 1) ? "添加自选"
                : (owner.operation == 2) ? "删除自选" : "更新自选";
        owner.showAlert(title, message, "确定");
    }
}
