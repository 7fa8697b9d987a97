package cn.galvizo.ui;

import android.view.View;

/**
 * Welcome screen action button listener.
 * Handles click events on a primary action button on the welcome screen.
 */
final class WelcomeActionListener implements android.view.View.OnClickListener {
    
    /**
     * Reference to parent welcome block
     */
    final CBlockWelcome welcome;

    /**
     * Constructor for creating a new listener instance.
     * 
     * @param welcome reference to the welcome block
     */
    WelcomeActionListener(CBlockWelcome welcome) {
        this.welcome = welcome;
    }

    /**
     * Handle click event on welcome screen button.
     * Triggers the main welcome screen action.
     * 
     * @param v the view that was clicked
     */
    @Override
    public final void onClick(View v) {
        // Trigger the main welcome screen action
        this.welcome.confirmAction();
    }
}
