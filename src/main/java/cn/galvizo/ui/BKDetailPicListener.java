/*
 * When the picture group completes, the quote block found in it is recycled, given the detail's
 * current goodsInfo and redrawn. The detail's own quote is then updated. A missing group or quote
 * block skips only the first part.
 */
package cn.galvizo.ui;

import cn.galvizo.hy.main.R;

final class BKDetailPicListener implements Callback {
    final CBlockBKDetail detail;

    private final CBlockPiccurGroup group;

    BKDetailPicListener(CBlockBKDetail detail, CBlockPiccurGroup group) {
        this.detail = detail;
        this.group = group;
    }

    @Override
    public final void onComplete() {
        if (group != null) {
            CBlockQuote blockQuote = (CBlockQuote) group.findView(R.id.c_blockpicquote);
            if (blockQuote != null) {
                blockQuote.recycle();
                blockQuote.goodsInfo = detail.quoteBlock.goodsInfo;
                blockQuote.invalidate();
            }
        }
        detail.updateQuote();
    }
}
