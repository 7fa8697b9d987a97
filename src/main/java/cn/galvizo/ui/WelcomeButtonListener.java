package cn.galvizo.ui;

import android.view.View;

/**
 * Welcome screen button click listener.
 * Handles tap events on welcome screen action button.
 */
final class WelcomeButtonListener implements android.view.View.OnClickListener {
    
    /**
     * Reference to parent welcome block
     */
    final CBlockWelcome welcome;

    /**
     * Constructor for creating a new listener instance.
     * 
     * @param welcome reference to the welcome block
     */
    WelcomeButtonListener(CBlockWelcome welcome) {
        this.welcome = welcome;
    }

    /**
     * Handle click event on welcome screen button.
     * Clears the current block and continues from the welcome screen.
     * 
     * @param v the view that was clicked
     */
    @Override
    public final void onClick(View v) {
        // Clear current block
        this.welcome.clearCurrentBlock();
        
        // Continue from welcome screen
        this.welcome.proceed();
    }
}
