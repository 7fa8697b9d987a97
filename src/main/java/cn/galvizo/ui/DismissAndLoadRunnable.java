/*
 * Dismisses the grid's popup, if there is one, and then calls loadAndPost with the index given at
 * construction.
 */
package cn.galvizo.ui;

final class DismissAndLoadRunnable implements Runnable {
    final CBlockGrid grid;
    private final int index;

    DismissAndLoadRunnable(CBlockGrid gridBlock, int index) {
        this.grid = gridBlock;
        this.index = index;
    }

    @Override
    public final void run() {
        if (this.grid.popup != null) {
            this.grid.popup.dismiss();
        }
        this.grid.loadAndPost(this.index);
    }
}
