package cn.galvizo.ui;

final class DataRefreshRunnable implements Runnable {
    final CBlockGrid grid;

    DataRefreshRunnable(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void run() {
        // Loads up to limit rows and fills the grid with them in one step.
        this.grid.fillRows(this.grid.loadRows(this.grid.limit));
    }
}
