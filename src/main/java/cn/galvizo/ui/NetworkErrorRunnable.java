package cn.galvizo.ui;

import cn.galvizo.level2.CStock;

/**
 * The progress dialog is cancelled rather than dismissed, so cancel listeners run. The toast
 * appears only when the activity reports no network.
 */
final class NetworkErrorRunnable
  implements Runnable
{
    final CBlock block;
    
    NetworkErrorRunnable(CBlock block)
    {
        this.block = block;
    }

    public final void run()
    {
      if (block.progressDialog != null)
        block.progressDialog.cancel();
      if ((CStock.instance != null) && (!CStock.instance.isNetworkAvailable()))
        CStock.instance.showToast("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
    }
}
