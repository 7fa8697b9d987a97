package cn.galvizo.ui;

// Performs a click on the click target, if there is one.

final class DelayedPerformClickRunnable implements Runnable {
    final ConfirmInputClickListener holder;

    DelayedPerformClickRunnable(ConfirmInputClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Reads the click target through holder.owner each run, so a target cleared before the run
        // is skipped.
        if (holder.block.menuButton != null) {
            holder.block.menuButton.performClick();
        }
    }
}
