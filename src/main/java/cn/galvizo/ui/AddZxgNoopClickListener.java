/*
 * Dialog button listener whose onClick is empty, so the button has no effect of its own beyond
 * what the dialog itself does.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class AddZxgNoopClickListener implements DialogInterface.OnClickListener{

    final CBlockAddZXG owner;

    AddZxgNoopClickListener(CBlockAddZXG owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
