/*
 * Opens the call dialog for the phone number captured at construction when a branch row is
 * clicked, the same call the phone-text listener makes.
 */
package com.galvizo.ui;

import android.view.View;

/**
 * 网点条目点击事件
 */
final class BranchItemClickListener implements View.OnClickListener {
    final CBlockHYBranchList list;

    private final String phone;

    BranchItemClickListener(CBlockHYBranchList list, String i) {
        this.list = list;
        this.phone = i;
    }

    public final void onClick(View view) {
        list.showCallDialog(phone);
    }
}
