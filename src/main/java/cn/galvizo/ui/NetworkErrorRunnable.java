package cn.galvizo.ui;

/**
 * The progress dialog is cancelled rather than dismissed, so cancel listeners run. The toast
 * appears only when the manager reports no network.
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
      if ((block.getNetworkManager() != null) && (!block.getNetworkManager().isNetworkAvailable()))
        block.getNetworkManager().showToast("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
    }
}
