/*
 * Ends a list sync: it stops the progress indicator, shows the given text in an alert, then
 * restores the menu.
 */
package cn.galvizo.ui;

final class ZxgSyncTask implements Runnable {
    private final String text;

    ZxgSyncTask(CBlockReadZXG readZXG, String text) {
        owner = readZXG;
        this.text = text;
    }

    final CBlockReadZXG owner;

    public final void run() {
        owner.cancelProgress();
        owner.showAlert("同步自选", text, "确定");
        owner.restoreMenu();
    }
}
