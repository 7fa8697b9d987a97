package com.galvizo.trade.main;

/**
 * Screen-lock timer: counts one tick a minute while the user is idle (resetDelay clears the count)
 * and fires the current page's "timeout" event when the count reaches the configured delay.
 */
final class PostRunnable implements Runnable {
    final CTrade owner;

    PostRunnable(CTrade trade)
    {
      owner = trade;
    }

    @Override
    public final void run()
    {
      if (owner.savedDelay <= 0)
        return;
      if (owner.delayCount >= owner.savedDelay)
      {
        owner.delayCount = 0;
        owner.postMessage(6);
        return;
      }
      owner.delayCount++;
      owner.handler.postDelayed(this, 60000L);
    }
  }
