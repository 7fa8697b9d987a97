/*
 * Closes the block's progress dialog if there is one, then sends the request through
 * block.sendRequest with the index, text, flag and extra captured at construction.
 */
package cn.galvizo.ui;

final class DismissAndShowRunnable
  implements Runnable
{
    final CBlock block;
    private final String extra;
    private final short flag;
    private final int index;
    private final String text;

    DismissAndShowRunnable(CBlock block, int index, String text, short flag, String extra)
    {
        super();
        this.block = block;
        this.index = index;
        this.text = text;
        this.flag = flag;
        this.extra = extra;
    }

    public final void run()
    {
        // progressDialog may be null; the request is sent either way.
        if (block.progressDialog != null)
        {
            block.progressDialog.dismiss();
        }
        
        block.sendRequest(index, text, flag, extra);
    }
}
