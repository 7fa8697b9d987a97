package cn.galvizo.ui;

import android.content.DialogInterface;

// Opens a memo of type 207 over the list.

final class MemoDialogClickListener implements DialogInterface.OnClickListener {
    final CBlockList list;

    MemoDialogClickListener(CBlockList list) {
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The memo is built directly, not inflated, and is shown with display() instead of showBlock.
        CBlockMemo blockMemo = new CBlockMemo(list.getContext());
        blockMemo.setLayoutParams(list.getLayoutParams());
        // Memo type 207 with sub type 0 and empty text, the same as menu action 1.
        blockMemo.setupBlock(list, 207, 0, "");
        blockMemo.display();
    }
}
