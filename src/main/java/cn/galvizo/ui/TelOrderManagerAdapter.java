package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for broker list view.
 * Extends SimpleAdapter to create and manage broker item views with custom layouts.
 */
public final class TelOrderManagerAdapter extends SimpleAdapter {

    /**
     * Reference to parent order manager
     */
    final CBlockTelOrderManager manager;

    /**
     * Text alignment gravity
     */
    protected int gravity = 17; // Center alignment

    /**
     * Text color for broker rows
     */
    protected int textColor = StockUtil.secondaryTextColor;

    /**
     * List data source (list of broker maps)
     */
    protected List items = null;

    /**
     * Constructor for creating a new adapter instance.
     * Initializes the adapter with reference to manager and data source.
     * 
     * @param manager reference to parent order manager
     * @param context android context for inflating layouts
     * @param data list of broker item maps
     * @param from column keys from SimpleAdapter
     * @param to view IDs from SimpleAdapter
     */
    public TelOrderManagerAdapter(CBlockTelOrderManager manager, Context context, 
                              List data, String[] from, int[] to) {
        // The layout id passed to SimpleAdapter matches the one inflated in getView, so both paths
        // produce the same row shape.
        super(context, data, R.layout.cbroker_list, from, to);
        this.manager = manager;
        this.items = data;
    }

    /**
     * Get or create view for a specific list item position.
     * Inflates layout, sets up text fields and event listeners for each broker item.
     * 
     * @param position index in the list
     * @param convertView recycled view (may be null)
     * @param parent parent ViewGroup
     * @return configured View for the list item
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        
        // Get context for layout inflation
        Context ctx = this.manager.getContext();
        
        // Inflate a fresh view whenever the context is an Activity
        if (ctx instanceof Activity) {
            // With an Activity context a new row is inflated on every call and convertView is
            // ignored; with any other context the recycled view is reused as is.
            itemView = ((Activity) ctx).getLayoutInflater()
                    .inflate(R.layout.cbroker_list, parent, false);
        }
        
        // Get linear layout for view hierarchy
        if (itemView instanceof LinearLayout) {
            LinearLayout containerLayout = (LinearLayout) itemView;
            
            // Retrieve item data from list
            HashMap dataItem = null;
            // A position past the end of the list leaves dataItem null, so the row is returned
            // without being filled.
            if (this.items != null && this.items.size() > position) {
                dataItem = (HashMap) this.items.get(position);
            }
            
            // Populate view with broker data
            if (dataItem != null) {
                // Extract broker object from data map
                BrokerItem broker = (BrokerItem) dataItem.get("broker_obj");
                
                // Setup top row text view (broker code)
                TextView topRow = (TextView) containerLayout.findViewById(R.id.r_row1);
                topRow.setTextColor(StockUtil.textColor);
                topRow.setTextSize((float) StockUtil.textSize);
                // code and phone are trimmed for display only; the untrimmed code stays the key
                // into manager.attributes.
                topRow.setText(broker.code.trim());
                
                // Setup bottom row text view (broker phone)
                TextView bottomRow = (TextView) containerLayout.findViewById(R.id.r_row2);
                bottomRow.setTextColor(StockUtil.secondaryTextColor);
                // The second row is drawn three size units smaller than the first, e.g. 15 when
                // StockUtil.textSize is 18.
                bottomRow.setTextSize((float) (StockUtil.textSize - 3));
                bottomRow.setText(broker.phone.trim());
                
                // Setup broker image/icon view
                ImageView imgView = (ImageView) containerLayout.findViewById(R.id.e_broker_img_view);
                // The image is as wide as one list row is high, making it square against the row;
                // -2 is WRAP_CONTENT for the height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        CBlockTelOrderManager.getRowHeight(this.manager.getContext()), 
                        -2);
                imgView.setLayoutParams(params);
                imgView.setClickable(true);
                
                // Setup checkbox button view
                ImageView buttonView = (ImageView) containerLayout.findViewById(R.id.e_broker_img_button);
                buttonView.setClickable(true);
                
                // Create click listener for item selection
                BrokerItemClickListener itemClickListener = new BrokerItemClickListener(
                        this.manager, containerLayout, broker);
                
                // Create checkbox listener with reference to item listener
                BrokerCheckListener checkListener = new BrokerCheckListener(
                        this.manager, buttonView, itemClickListener, broker);
                
                // Link item listener back to checkbox listener
                itemClickListener.setDetail(checkListener);
                
                // Attach listeners to views
                if (imgView != null) {
                    // The listener wiring is crossed: the image view gets the check listener and
                    // the button gets the item listener, and each holds a reference to the other.
                    imgView.setOnClickListener(checkListener);
                }
                
                if (buttonView != null) {
                    buttonView.setOnClickListener(itemClickListener);
                    
                    // Restore previous selection state if applicable
                    if (broker != null && this.manager.attributes.containsKey(broker.code) 
                            && ((Boolean) this.manager.attributes.get(broker.code)).booleanValue()) {
                        // Restoring a saved selection replays a click on the button, so the item
                        // listener runs exactly as on a user tap; this happens on every getView
                        // while the entry stays true.
                        buttonView.performClick();
                    }
                }
            }
        }
        
        return itemView;
    }
}
