/*
 * Carries one message string and, when run, shows it through owner.showMessageDialog with the same
 * confirm label the other tasks use.
 */
package cn.galvizo.ui;

/**
 * 在界面线程中显示消息弹窗
 */
final class AddZxgMessageTask implements Runnable {

    private final String message;
    final CBlockAddZXG owner;

    AddZxgMessageTask(CBlockAddZXG owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        final String message = this.message;
        owner.showMessageDialog(message, "确定");
    }
}
