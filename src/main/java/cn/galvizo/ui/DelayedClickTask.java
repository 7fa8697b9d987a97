package cn.galvizo.ui;

/**
 * Runnable that clicks the owner block's action button
 */
final class DelayedClickTask implements Runnable {
    
    /** Reference to the outer click listener */
    final ConfirmResetClickListener owner;
    
    /**
     * Constructor
     * @param owner the parent ConfirmResetClickListener
     */
    DelayedClickTask(ConfirmResetClickListener owner) {
        // Runs later, typically posted to a handler, so the owner's block and its button are read
        // at run time, not when the task is built.
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Trigger the action button if it exists
        if (this.owner.block.menuButton != null) {
            // performClick fires the button's own listener exactly as a tap would; a block without
            // an action button does nothing.
            this.owner.block.menuButton.performClick();
        }
    }
}
