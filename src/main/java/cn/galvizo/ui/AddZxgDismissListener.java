/*
 * When the dialog goes away, clears the static presetInput and the input field found by id. It
 * then posts owner.pendingTask to the handler and clears the field, the same hand-off
 * AddZxgCancelListener performs.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.galvizo.hy.main.R;

final class AddZxgDismissListener implements DialogInterface.OnDismissListener{

    final CBlockAddZXG owner;

    AddZxgDismissListener(CBlockAddZXG owner){
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        CBlockAddZXG.presetInput = "";
        EditText editText = (EditText) owner.findView(R.id.addorder_inputedt);
        if (editText != null) {
            editText.setText("");
        }
        // The field is nulled after posting, so the same task is not posted twice by this
        // listener.
        if (owner.pendingTask != null) {
            owner.handler.post(owner.pendingTask);
        }
        owner.pendingTask = null;
    }
}
