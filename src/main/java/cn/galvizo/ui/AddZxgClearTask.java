/*
 * Closes the owner's popup window and empties the input field, skipping either step when its
 * target is null.
 */
package cn.galvizo.ui;

final class AddZxgClearTask implements Runnable{

    final CBlockAddZXG owner;

    AddZxgClearTask(CBlockAddZXG owner){
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.popupWindow != null) {
            owner.popupWindow.dismiss();
        }
        if (owner.inputEdit != null) {
            owner.inputEdit.setText("");
        }
    }
}
