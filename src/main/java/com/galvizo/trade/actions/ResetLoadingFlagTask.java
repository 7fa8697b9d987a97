/*
 * A Runnable that only sets EmMethod.speedTesting back to false.
 */
package com.galvizo.trade.actions;

final class ResetLoadingFlagTask implements Runnable {
    final EmMethod method;

    ResetLoadingFlagTask(EmMethod emMethod) {
        this.method = emMethod;
    }

    @Override
    public final void run() {
        EmMethod.speedTesting = false;
    }
}
