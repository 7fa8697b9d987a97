/*
 * Clicks the menu button of the listener's block when run, and does nothing when that button is
 * null.
 */
package cn.galvizo.ui;

final class ButtonClickTask implements Runnable {
    ButtonClickTask(final ConfirmEditBoxClickListener b){
        this.owner = b;
    }

    final  ConfirmEditBoxClickListener owner;
    @Override
    public void run() {
        if (owner.block.menuButton != null)
            owner.block.menuButton.performClick();
    }
}
