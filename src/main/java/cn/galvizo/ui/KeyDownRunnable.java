/*
 * Replays a stored key press: running it passes the saved key code and event to the block's
 * onKeyDown and ignores the returned value.
 */
package cn.galvizo.ui;

import android.view.KeyEvent;

final class KeyDownRunnable
  implements Runnable
{
    final CBlock block;
    private final KeyEvent event;
    private final int keyCode;
    
    KeyDownRunnable(CBlock block, int keyCode, KeyEvent event)
    {
        this.block = block;
        this.keyCode = keyCode;
        this.event = event;
    }

    public final void run()
    {
      block.onKeyDown(this.keyCode, this.event);
    }
}
