/*
 * Runnable that dismisses the menu's progress dialog. Then, if a market tab exists, it sets the
 * tab's refreshing state from the constructor flag and gives it the menu's current tab items.
 */
package cn.galvizo.ui;

final class MenuDismissTask implements Runnable {
    final CBlockMenu3 menu;
    private final boolean flag;

    MenuDismissTask(CBlockMenu3 menuBlock, boolean refreshing) {
        menu = menuBlock;
        flag = refreshing;
    }

    @Override
    public final void run() {
        if (menu.progressDialog != null)
            menu.progressDialog.dismiss();
        if (menu.marketTab != null) {
            menu.marketTab.setRefreshing(flag);
            menu.marketTab.setItems(menu.tabItems);
        }
    }
}
