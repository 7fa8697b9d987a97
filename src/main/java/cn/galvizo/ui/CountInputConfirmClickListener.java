package cn.galvizo.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.ymEditBox;
import cn.galvizo.level2.CStock;

// Accepts a number from 6 to 999 from the edit box, stores it as the refresh rate
// and closes the dialog; otherwise shows a hint.

final class CountInputConfirmClickListener implements View.OnClickListener {
    final CBlockList list;
    private final ymEditBox input;
    private final AlertDialog dialog;

    CountInputConfirmClickListener(CBlockList list, ymEditBox input, AlertDialog dialog) {
        this.list = list;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String text = this.input.getEditText().getText().toString();
        int refreshRate = 0;
        // Empty text skips parsing and falls through to the range hint at the end.
        if (text != null && !text.equals("")) {
            try {
                // Text that does not parse is handled below with the range hint.
                refreshRate = Integer.valueOf(text).intValue();
            } catch (Exception error) {
                // Text that does not parse shows the range hint and keeps the dialog open.
                Toast.makeText(list.getContext(), "请输入6~999以内的数字", Toast.LENGTH_LONG).show();
                return;
            }
            // The bounds are inclusive: 6 and 999 are stored, 5 and 1000 are not.
            if (refreshRate < 6 || refreshRate > 999) {
                if (refreshRate < 6) {
                    Toast.makeText(list.getContext(), "您输入的数字小于6", Toast.LENGTH_SHORT).show();
                    return;
                } else if (refreshRate > 999) {
                    Toast.makeText(list.getContext(), "您输入的数字大于999", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(CStock.instance, "请输入6~999以内的数字", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The rate is stored and applied before the dialog closes; an invalid value keeps the
            // dialog open.
            StockUtil.refreshInterval = refreshRate;
            list.getPrefs().applyRefreshRate();
            this.dialog.dismiss();
            return;
        }
        Toast.makeText(list.getContext(), "请输入6~999以内的数字", Toast.LENGTH_LONG).show();
    }
}
