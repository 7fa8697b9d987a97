package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.level2.CStock;

/**
 * Welcome screen dialog listener for disconnection action.
 */
final class DisconnectDialogListener implements android.content.DialogInterface.OnClickListener {
    
    /**
     * Reference to the parent welcome block
     */
    final CBlockWelcome welcome;

    /**
     * Constructor for creating a new listener instance.
     * 
     * @param welcome reference to the parent welcome block
     */
    DisconnectDialogListener(CBlockWelcome welcome) {
        this.welcome = welcome;
    }

    /**
     * Handle dialog button click event.
     * Disconnects when the user confirms.
     * 
     * @param dialog the dialog being interacted with
     * @param which the button that was clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Disconnect if the main activity is available
        if (CStock.instance != null) {
            // The null check is on the instance while disconnect is called statically, so nothing
            // happens when no instance exists. The dialog is dismissed either way.
            CStock.exitApp();
        }
        
        // Clean up dialog
        dialog.dismiss();
    }
}
