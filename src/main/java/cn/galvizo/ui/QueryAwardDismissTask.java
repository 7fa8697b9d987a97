/*
 * Closes the award block's progress dialog, when there is one, then rebuilds that block's layout.
 */
package cn.galvizo.ui;

final class QueryAwardDismissTask implements Runnable {
    QueryAwardDismissTask(CBlockQueryAward queryAward) {
        this.award = queryAward;
    }

    final CBlockQueryAward award;

    public final void run() {
        if (award.progressDialog != null)
            award.progressDialog.dismiss();
        award.buildLayout();
    }

}
