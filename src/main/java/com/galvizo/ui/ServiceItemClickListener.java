/*
 * Acts on a click in the service list by reading the action code stored for the clicked position.
 * Code 0 asks to call the service phone number, 1 opens the service web address from resources,
 * and 2 opens the branch block. Positions map one to one onto the actions array given at
 * construction.
 */
package com.galvizo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlock;

/**
 * 服务条目点击事件
 */
final class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    final CustomerFuWuExtendsSWGuiBase base;

    private final short[] actions;

    ServiceItemClickListener(CustomerFuWuExtendsSWGuiBase base, short[] actionIds) {
        this.base = base;
        this.actions = actionIds;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A position past the end of actions throws ArrayIndexOutOfBoundsException; any code other
        // than 0, 1 or 2 does nothing.
        if (actions[position] == 0) {
            String phone = base.getResources().getString(
                    R.string.about_telphone_val);
            android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(base.getContext());
            // The dialog is not cancelable, so only the dial or cancel button closes it; e.g.
            // phone "123" gives "拨打 123 进行咨询?".
            dlg.setMessage((new StringBuilder("拨打 ")).append(phone)
                    .append(" 进行咨询?").toString()).setCancelable(false)
                    .setPositiveButton("拨打",
                            new ServiceCallDialogListener(this, phone))
                    .setNegativeButton("取消",
                            new ServiceCancelDialogListener(this));
            dlg.create().show();
        } else if (actions[position] == 1) {
            String url = base.getResources().getString(
                    R.string.about_url_val);
            Uri uri = Uri.parse(url);
            // An ACTION_VIEW intent lets the system choose an app for the URL.
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            CStock.instance.startActivity(intent);
        } else if (actions[position] == 2) {
            // The layout's c_block must be a CBlockHYBrachFromWap, or the cast throws.
            CBlockHYBrachFromWap blockHYBrachfromWap = (CBlockHYBrachFromWap) CBlock
                    .createBlock(R.layout.sw_hy_branch_wap);
            blockHYBrachfromWap.parentBlock = base;
            CBlock.showBlock(blockHYBrachfromWap);
        }
    }
}
