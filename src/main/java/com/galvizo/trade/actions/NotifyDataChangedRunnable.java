/*
 * Posted to the main thread after each speed test so that the shared speed adapter redraws.
 */
package com.galvizo.trade.actions;

final class NotifyDataChangedRunnable implements Runnable {
    final SpeedTestThread owner;

    NotifyDataChangedRunnable(SpeedTestThread owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Returns quietly when no adapter exists yet.
        if (EmMethod.speedAdapter == null) return;
        EmMethod.speedAdapter.notifyDataSetChanged();
        EmMethod.speedAdapter.notifyDataSetInvalidated();
    }
}
