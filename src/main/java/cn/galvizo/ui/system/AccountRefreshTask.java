/*
 * Runnable that, when run, asks the account block it holds to show its version information.
 */
package cn.galvizo.ui.system;

final class AccountRefreshTask implements Runnable {

    final CBlockSystemAccount account;

    AccountRefreshTask(CBlockSystemAccount account) {
        this.account = account;
    }

    @Override
    public final void run() {
        account.showVersionInfo();
    }
}
