package cn.galvizo.ui;

import cn.galvizo.hy.main.R;

/**
 * Welcome screen menu button handler.
 * Resets the toolbar and adds the confirm button.
 */
final class MenuButtonTask implements Runnable {
    
    /**
     * Reference to parent welcome block
     */
    final CBlockWelcome welcome;

    /**
     * Constructor for creating a new menu handler instance.
     * 
     * @param welcome reference to the welcome block
     */
    MenuButtonTask(CBlockWelcome welcome) {
        this.welcome = welcome;
    }

    /**
     * Resets the toolbar, adds the confirm button and attaches its click listener.
     */
    @Override
    public final void run() {
        if (this.welcome.toolbar != null) {
            // The toolbar is cleared before adding, so running the task again leaves a single
            // confirm button and no duplicates.
            this.welcome.toolbar.clearItems();

            // Add button with icon and label, then attach click listener
            this.welcome.addToolbarButton(R.drawable.caidan, "确定")
                    .setOnClickListener(new ConfirmClickListener(this));
        }
    }
}
