package cn.galvizo.ui;

import android.os.Handler;

/**
 * 网页中的 JavaScript 接口 "goods"（addJavascriptInterface），绑定打开网页的块；
 * 网页的调用经 handler 回到界面线程处理。
 */
public class PurchaseHelper {

    protected final Handler handler;
    protected final CBlock block;

    public PurchaseHelper(CBlock block) {
        this.block = block;
        this.handler = new Handler();
    }
}
