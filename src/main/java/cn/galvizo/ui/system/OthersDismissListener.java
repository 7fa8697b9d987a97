/*
 * When the location dialog closes, checks the shared location info. A null or empty value shows a
 * short failure toast; any other value opens the sales network page.
 */
package cn.galvizo.ui.system;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.galvizo.StockUtil;

// Location dialog dismiss

final class OthersDismissListener implements DialogInterface.OnDismissListener {

    final CBlockSystemOthers others;

    OthersDismissListener(CBlockSystemOthers others) {
        this.others = others;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Null is tested first, so length() is never called on null.
        if (StockUtil.locationInfo == null || StockUtil.locationInfo.length() == 0) {
            Toast.makeText(others.getContext(), "定位失败", Toast.LENGTH_SHORT).show();
        } else {
            CBlockSystemOthers.openSalesNetwork();
        }
    }
}
