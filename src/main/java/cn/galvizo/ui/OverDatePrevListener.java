/*
 * Click listener that passes its CBlockOverDate block to the static CBlockOverDate.sendSms helper
 * on every click.
 */
package cn.galvizo.ui;

import android.view.View;

final class OverDatePrevListener implements android.view.View.OnClickListener {
    final CBlockOverDate date;

    OverDatePrevListener(CBlockOverDate dateBlock) {
        date = dateBlock;
    }

    @Override
    public final void onClick(View view) {
        // The register button opens the SMS composer.
        CBlockOverDate.sendSms(date);
    }
}
