package cn.galvizo.ui;

import android.view.View;
import android.widget.ImageView;

import cn.galvizo.hy.main.R;

/**
 * 列表每一个对象的监听器
 */
final class BrokerCheckListener implements android.view.View.OnClickListener {
    
    /**
     * Reference to parent manager
     */
    final CBlockTelOrderManager manager;
    
    /**
     * Selection flag for this item
     */
    public boolean selected;
    
    /**
     * Companion listener whose checked state is reset on deselection
     */
    BrokerItemClickListener toggleHandler;
    
    /**
     * View displaying the status indicator icon
     */
    ImageView checkIcon;
    
    /**
     * Broker data object bound to this item
     */
    public BrokerItem broker;
    
    /**
     * Constructor for creating a new per-item checkbox listener.
     * Initializes the listener with references to manager, view, and broker data.
     */
    public BrokerCheckListener(CBlockTelOrderManager manager, ImageView checkIcon, 
            BrokerItemClickListener toggleHandler, BrokerItem broker) {
        // Fields are first reset to defaults and then assigned from the arguments, so after
        // construction only the passed-in references matter; selected always starts false.
        this.manager = manager;
        this.selected = false;
        this.toggleHandler = null;
        this.checkIcon = null;
        this.broker = null;
        
        this.checkIcon = checkIcon;
        this.toggleHandler = toggleHandler;
        this.broker = broker;
    }
    
    /**
     * Handle click event on this item.
     * Clears the selected state, resets visual indicators, and updates the companion listener.
     */
    @Override
    public final void onClick(View v) {
        // Remove stored selection entry for this broker
        this.manager.attributes.remove(this.broker.code);
        
        // Deselect if currently selected
        if (this.selected) {
            // The stored entry is removed on every click, even when the item was not selected, so
            // a later getView will not restore it.
            this.selected = false;
            
            // Clear background and image on the view
            v.setBackgroundDrawable(null);
            
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(null);
            }
            
            // Update companion state and visual indicators
            this.toggleHandler.checked = false;
            // While still selected, the item's own icon is swapped back to the round minus button
            // on a circle background, which is the unselected look.
            this.checkIcon.setBackgroundDrawable(this.manager.getResources().getDrawable(R.drawable.btn_circle));
            this.checkIcon.setImageResource(R.drawable.ic_btn_round_minus);
        }
    }
}
