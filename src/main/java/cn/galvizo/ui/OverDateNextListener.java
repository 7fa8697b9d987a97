/*
 * Click listener that passes its CBlockOverDate block to the static CBlockOverDate.dialPhone
 * helper on every click.
 */
package cn.galvizo.ui;

import android.view.View;

final class OverDateNextListener implements android.view.View.OnClickListener {
    final CBlockOverDate date;

    OverDateNextListener(CBlockOverDate dateBlock) {
        date = dateBlock;
    }

    @Override
    public final void onClick(View view) {
        // The buy button opens the dialer.
        CBlockOverDate.dialPhone(date);
    }
}
