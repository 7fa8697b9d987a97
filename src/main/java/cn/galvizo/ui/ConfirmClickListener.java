package cn.galvizo.ui;

import android.view.View;

/**
 * Confirmation button listener.
 * 
 * Handles user confirmation action on the welcome screen.
 */
final class ConfirmClickListener implements android.view.View.OnClickListener {
    
    /**
     * Reference to the parent menu button task
     */
    final MenuButtonTask parent;

    /**
     * Constructor for creating a new listener instance.
     */
    ConfirmClickListener(MenuButtonTask parent) {
        this.parent = parent;
    }

    /**
     * Handle click event on confirmation button.
     */
    @Override
    public final void onClick(View v) {
        // Trigger welcome screen action
        this.parent.welcome.confirmAction();
    }
}
