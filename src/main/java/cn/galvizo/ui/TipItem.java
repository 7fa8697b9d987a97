package cn.galvizo.ui;

/**
 * A plain holder pairing an index with a display label, kept together with the CBlockTip that owns
 * it.
 */
final class TipItem {
    
    /** Reference to the parent CBlockTip instance */
    final CBlockTip owner;
    
    /** Index of this tip item */
    int index;
    
    /** Display label for this tip item */
    String label;

    /**
     * Constructor for creating a new TipItem.
     * 
     * @param owner the parent CBlockTip that owns this item
     * @param index the index of this item
     * @param label the display label text for this item
     */
    TipItem(CBlockTip owner, int index, String label) {
        this.owner = owner;
        this.index = index;
        this.label = label;
    }
}
