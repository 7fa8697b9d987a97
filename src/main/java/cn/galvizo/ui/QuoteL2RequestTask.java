package cn.galvizo.ui;

/**
 * Posts request 219 with an empty argument on behalf of the L2 quote block.
 */
final class QuoteL2RequestTask implements Runnable {
    final CBlockQuoteL2 owner;

    QuoteL2RequestTask(CBlockQuoteL2 quoteL2) {
        owner = quoteL2;
    }

    public final void run() {
        owner.sendRequest(219, "");
    }

}
