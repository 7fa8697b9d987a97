package cn.galvizo.ui.system;

import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

// 显示结果消息

final class RechargeErrorTask implements Runnable {
    private final boolean success;
    private final String message;
    final CBlockSystemRecharge recharge;

    RechargeErrorTask(CBlockSystemRecharge recharge, boolean success, String msg) {
        this.recharge = recharge;
        this.success = success;
        this.message = msg;
    }

    @Override
    public final void run() {
        if (recharge.progressDialog != null) {
            recharge.progressDialog.dismiss();
        }
        // On success the message goes to the result page. On failure it is written into the
        // error text view.
        if (success) {
            StockUtil.expiryInfo = null;
            CBlockSystemRecharge.showResult(recharge, message);
        } else {
            TextView errorTxt = (TextView) recharge.findView(R.id.system_recharge_error);
            errorTxt.setText(message);
        }
    }
}
