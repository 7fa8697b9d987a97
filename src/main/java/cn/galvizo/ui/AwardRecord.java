/*
 * Pairs a label and a value, each with its own color, for one line of output in the award query
 * block.
 */
package cn.galvizo.ui;

final class AwardRecord {
    final CBlockQueryAward owner;

    public AwardRecord(CBlockQueryAward queryAward, String label, int labelColor, String value,
            int valueColor) {
        super();
        this.owner = queryAward;
        this.label = label;
        this.labelColor = labelColor;
        this.value = value;
        this.valueColor = valueColor;
    }

    public String label;

    public int labelColor;

    public String value;

    public int valueColor;
}
