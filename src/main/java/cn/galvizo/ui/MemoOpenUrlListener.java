/*
 * When a memo block of type 102 is clicked, opens StockUtil.downloadUrl in a viewing activity
 * through CStock.instance. Other block types ignore the click, and any exception from parsing or
 * launching is swallowed.
 */
package cn.galvizo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

public final class MemoOpenUrlListener implements android.view.View.OnClickListener {
    final CBlockMemo memo;

    protected MemoOpenUrlListener(CBlockMemo memoBlock) {
        memo = memoBlock;
    }

    @Override
    public final void onClick(View view) {
        if (memo.blockType == 102)
            try {
                String url = StockUtil.downloadUrl;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                if (CStock.instance != null)
                    CStock.instance.startActivity(intent);
            } catch (Exception e) { }
    }
}
