/*
 * Handles taps in a grid built for one category. The tapped position indexes the parallel labels
 * and codes arrays, and names[index] supplies the title of the options that are shown. The stock
 * grid page opens under holder.list, which is the list held by the enclosing category listener.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;

// Position 0 opens the stock grid page; any other position shows the options for the tapped entry.

final class BlockGridItemClickListener implements AdapterView.OnItemClickListener {
    final ListCategoryItemClickListener holder;
    private final String[] names;
    private final int index;
    private final String[] labels;
    /**
     * Read in step with labels by position; codes[0] is also the code the stock grid page opens
     * at.
     */
    private final short[] codes;

    BlockGridItemClickListener(ListCategoryItemClickListener holder, String[] names, int index, String[] labels, short[] codes) {
        this.holder = holder;
        this.names = names;
        this.index = index;
        this.labels = labels;
        this.codes = codes;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position != 0) {
            CBlockList.showOptions(names[index], new String[]{labels[position]}, new short[]{codes[position]});
            return;
        }
        CBlockGrid block = (CBlockGrid) CBlockList.createBlock(R.layout.cstock_grid);
        block.openAt(holder.list, codes[0], "", (short) 0);
        CBlockList.showBlock(block);
    }
}
