/*
 * Mutable holder for one award entry (kind, detail, points and date), bound to its query block.
 */
package cn.galvizo.ui;

final class AwardItem {
    final CBlockQueryAward owner;

    AwardItem(CBlockQueryAward queryAward) {
        owner = queryAward;
    }

    public short kind;

    public String detail;

    public int points;

    public String date;
}
