package com.galvizo.trade.h.market;

/**
 * A single record of the code table: a code prefix and the market kind it belongs to.
 */
public final class CodeEntry {
    public int code;
    public int flags;
    public String prefix;           // code prefix matched by EntryTable.findEntry
    public byte kind;
    public int sortOrder;
    public int groupId;

    public CodeEntry() {
        this.kind = (byte) 0x30;    // '0'
        this.code = 0;
        this.prefix = "";
        this.flags = 0;
        this.sortOrder = 0;
        this.groupId = 0;
    }

    /**
     * Leaves sortOrder and groupId at 0, and stores prefix exactly as given.
     */
    public CodeEntry(byte exchangeId, int marketCode, String code6, int marketFlag) {
        this.kind = exchangeId;
        this.code = marketCode;
        this.prefix = code6;
        this.flags = marketFlag;
    }

    /**
     * True for the kinds '1', '3', '5' and '7'.
     */
    public final boolean isSpecialType() {
        return this.kind == (byte) 0x31 || this.kind == (byte) 0x33
                || this.kind == (byte) 0x35 || this.kind == (byte) 0x37;
    }
}
