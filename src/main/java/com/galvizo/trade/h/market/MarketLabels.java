/*
 * Turns a six-character code into a short market label: EntryTable.findEntry supplies the kind
 * byte, and its position in marketCodeBytes selects the same position in marketShortNames.
 */
package com.galvizo.trade.h.market;

import com.galvizo.trade.cache.TradeSession;

public final class MarketLabels {
    public static final String[] marketNames = new String[]{"资金账号", "深A股东", "沪A股东", "深B股东", "沪B股东", "客户代码", "三板A股东", "三板美股东"};
    public static final String[] marketShortNames = new String[]{"资金账号", "深A", "沪A", "深B", "沪B", "", "三板A", "三板美"};
    public static final byte[] marketCodeBytes = new byte[]{52, 49, 48, 51, 50, 54, 53, 55};

    public static String getMarketName(String code) {
        String name = "";
        if (code == null) {
            return name;
        }
        if (code.length() != 6) {
            return name;
        }
        EntryTable et = TradeSession.entryTable;
        CodeEntry e = EntryTable.findEntry(code);
        if (e == null) {
            return "";
        }
        byte exchangeCode = e.kind;
        if (exchangeCode < (byte) 0) {
            return "";
        }
        int i = 0;
        while (true) {
            // A kind absent from marketCodeBytes falls back to index 0 and gets the first short
            // name; a null, wrong-length or unmatched code gets an empty string.
            if (i >= marketCodeBytes.length) {
                i = 0;
                break;
            } else if (marketCodeBytes[i] == exchangeCode) {
                break;
            } else {
                i++;
            }
        }
        return marketShortNames[i];
    }
}
