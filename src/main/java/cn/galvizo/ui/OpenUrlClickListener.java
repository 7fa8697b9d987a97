/*
 * Dialog button handler that opens the stored url through CBlock.openWebPage, passing the block
 * and an empty string as the last argument.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class OpenUrlClickListener
  implements DialogInterface.OnClickListener
{
    final CBlock block;
    private final String url;
    
    OpenUrlClickListener(CBlock block, String url)
    {
        this.block = block;
        this.url = url;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    	CBlock.openWebPage(block, this.url, "");
    }

}
