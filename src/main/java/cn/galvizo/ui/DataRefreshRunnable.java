package cn.galvizo.ui;

final class DataRefreshRunnable implements Runnable {
    final CBlockGrid grid;

    DataRefreshRunnable(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void run() {
        // Shows the rows restored from the cache and saves them again with their refresh code.
        this.grid.loadAndPost(this.grid.limit);
    }
}
