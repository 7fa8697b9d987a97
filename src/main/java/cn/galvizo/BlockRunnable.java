/*
 * Runnable that keeps four alert arguments from construction and, when run, passes them to
 * CStock.instance.showAlert together with CStockManager.instance.currentBlock, read at run time
 * rather than at construction.
 */
package cn.galvizo;

import cn.galvizo.level2.CStock;

final class BlockRunnable implements Runnable {
    private final String name;
    private final String value;
    private final int type;
    private final String extra;
    final CStockManager owner;

    BlockRunnable(CStockManager context, String name, String value, int type, String extra) {
        this.owner = context;
        this.name = name;
        this.value = value;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public final void run() {
        CStock.instance.showAlert(CStockManager.instance.currentBlock, this.name, this.value, this.type, this.extra);
    }
}
