/*
 * Forwards a click on any view it is attached to into the block's handleClick method.
 */
package cn.galvizo.ui;

import android.view.View;

final class BlockClickListener
  implements View.OnClickListener
{
    final CBlock block;
    
    BlockClickListener(CBlock block)
    {
        this.block = block;
    }

    public final void onClick(View view)
    {
        this.block.handleClick();
    }
}
