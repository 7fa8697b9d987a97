package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

// Click handler for items in the CBlockList training menu (培训):
// shows the options for the tapped item's name.

final class TrainItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Only names and codes are read; this list is stored but never used.
     */
    final CBlockList list;
    private final String[] names;
    private final short[] codes;

    TrainItemClickListener(CBlockList list, String[] names, short[] codes) {
        this.list = list;
        this.names = names;
        this.codes = codes;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The arrays must be at least as long as the list, or a tap throws
        // ArrayIndexOutOfBoundsException.
        CBlockList.showOptions("培训", new String[]{names[position]}, new short[]{codes[position]});
    }
}
