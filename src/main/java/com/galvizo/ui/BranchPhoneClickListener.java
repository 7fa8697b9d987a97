/*
 * Opens the call dialog for the captured phone number when a branch's phone text is clicked, the
 * same call the row-click listener makes.
 */
package com.galvizo.ui;

import android.view.View;

/**
 * 网点电话点击事件
 */
final class BranchPhoneClickListener implements View.OnClickListener {
    final CBlockHYBranchList list;

    private final String phone;

    BranchPhoneClickListener(CBlockHYBranchList list, String i) {
        this.list = list;
        this.phone = i;
    }

    public final void onClick(View view) {
        list.showCallDialog(phone);
    }
}
