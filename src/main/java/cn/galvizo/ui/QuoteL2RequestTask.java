package cn.galvizo.ui;

/**
 * Shows memo page 219 (subscription notice) with an empty argument on behalf of the L2 quote block.
 */
final class QuoteL2RequestTask implements Runnable {
    final CBlockQuoteL2 owner;

    QuoteL2RequestTask(CBlockQuoteL2 quoteL2) {
        owner = quoteL2;
    }

    public final void run() {
        owner.showMemo(219, "");
    }

}
