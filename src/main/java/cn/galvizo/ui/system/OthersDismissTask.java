/*
 * Runnable that dismisses the others block's progress dialog if one is set; a null dialog makes it
 * do nothing.
 */
package cn.galvizo.ui.system;

// 关闭进度框

final class OthersDismissTask implements Runnable {

    final CBlockSystemOthers others;

    OthersDismissTask(CBlockSystemOthers others) {
        this.others = others;
    }

    @Override
    public final void run() {
        if (others.progressDialog != null) {
            others.progressDialog.dismiss();
        }
    }
}
