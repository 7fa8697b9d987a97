package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.system.CBlockSystemRecharge;

// Flag 1 opens the block card page; flags 201-205 open a memo page of that type.

final class BlockCardItemClickListener implements AdapterView.OnItemClickListener {
    final CBlockList list;
    private final short[] flags;

    BlockCardItemClickListener(CBlockList list, short[] flags) {
        this.list = list;
        this.flags = flags;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The flag is read by position, not by item id; any flag other than 1 or 201 to 205 does
        // nothing.
        if (flags[position] == 1) {
            // The card page is the annual-card recharge block; it returns to this list.
            CBlockSystemRecharge blockCard = (CBlockSystemRecharge) CBlockList.createBlock(R.layout.cstock_blockcard);
            blockCard.parentBlock = list;
            CBlockList.showBlock(blockCard);
        } else if (flags[position] == 201 || flags[position] == 202 || flags[position] == 203 || flags[position] == 204 || flags[position] == 205) {
            CBlockMemo blockMemo = (CBlockMemo) CBlockList.createBlock(R.layout.cstock_memo);
            // The flag itself becomes the memo type, so 203 opens memo type 203, with sub type 0
            // and empty text.
            blockMemo.setupBlock(list, flags[position], 0, "");
            CBlockList.showBlock(blockMemo);
        }
    }
}
