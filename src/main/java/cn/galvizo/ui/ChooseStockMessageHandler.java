/*
 * Turns the owner's request-state codes into UI work on the handler's looper: a progress dialog, a
 * list refresh, or an error toast; any other code is ignored.
 */
package cn.galvizo.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 选股列表的消息：0 请求成功（显示数据），1 请求失败，2 请求开始（显示进度框）。
 */
final class ChooseStockMessageHandler extends Handler {
    final CBlockChooseStockFeature owner;

    ChooseStockMessageHandler(CBlockChooseStockFeature owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            this.owner.dismissProgress();
            this.owner.refreshViews();
            break;
        case 1:
            this.owner.dismissProgress();
            if (this.owner.pullToRefreshList != null) {
                // Failure skips refreshViews, so the pull-to-refresh indicator is ended here; the
                // null check covers a list not yet built.
                this.owner.pullToRefreshList.onRefreshComplete();
            }
            Toast.makeText(this.owner.getContext(), "未请求到数据，请稍候重试", Toast.LENGTH_SHORT).show();
            break;
        case 2:
            if (this.owner.progressDialog != null) {
                this.owner.progressDialog.setMessage("正在请求数据...");
                this.owner.progressDialog.show();
            }
            break;
        }
    }
}
