/*
 * Maps a security code string to a CodeEntry carrying its market kind. Fixed prefix rules in
 * findEntry answer first with a fresh entry; only codes they do not cover are matched against
 * prefixes loaded from a binary stream. The loaded list is a static field, so all instances share
 * it and each constructor call appends another set of records; until something is loaded,
 * findEntry returns null for codes outside the fixed rules.
 */
package com.galvizo.trade.h.market;

import com.galvizo.trade.h.codec.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class EntryTable {
    private static Vector entries = new Vector();

    public EntryTable(InputStream input) {
        loadEntries(input);
    }

    public static CodeEntry findEntry(String codeStr) {
        CodeEntry infoEntry;
        int j = entries.size();
        if (codeStr.startsWith("4000") || codeStr.startsWith("4300")) {
            infoEntry = new CodeEntry();
            infoEntry.kind = '5';
        } else if (codeStr.startsWith("4200")) {
            infoEntry = new CodeEntry();
            infoEntry.kind = '7';
        } else if (codeStr.startsWith("2000")) {
            infoEntry = new CodeEntry();
            infoEntry.kind = '3';
        } else if (codeStr.startsWith("125") || codeStr.startsWith("126") || codeStr.startsWith("127") || codeStr.startsWith("128") || codeStr.startsWith("16") || codeStr.startsWith("15") || codeStr.startsWith("1599")) {
            infoEntry = new CodeEntry();
            infoEntry.kind = '1';
        } else {
            if (!codeStr.startsWith("12")) {
                if (!codeStr.startsWith("510")) {
                    if (codeStr.startsWith("5")) {
                        infoEntry = new CodeEntry();
                        infoEntry.kind = '0';
                    } else {
                        int i = 0;
                        // Loaded entries are tried in load order and the first whose prefix starts
                        // the code wins, returning the shared instance rather than a fresh one; an
                        // entry with an empty prefix would match every code.
                        while (i < j) {
                            infoEntry = (CodeEntry) entries.elementAt(i);
                            if (codeStr.startsWith(infoEntry.prefix)) {
                                return infoEntry;
                            }
                            i++;
                        }
                        return null;
                    }
                }
            }
            infoEntry = new CodeEntry();
            infoEntry.kind = '0';
        }
        return infoEntry;
    }

    // Reads a 5-byte header followed by 8-byte records: one kind byte and a 7-byte code prefix.
    private static void loadEntries(InputStream inputStream) {
        try {
            InputStream input = inputStream;
            // The stream is read in one call sized by available(), so the record count depends on
            // what available() reports at this moment.
            int length = input.available();
            byte[] bs = new byte[length];
            input.read(bs);
            ByteArrayInputStream mem = new ByteArrayInputStream(bs, 0, length);
            DataInputStream dataInput = new DataInputStream(mem);
            dataInput.read(new byte[5]);
            // Integer division drops a trailing partial record, e.g. 29 bytes give 3 records and
            // fewer than 13 bytes give none.
            int count = (length - 5) / 8;
            int i = 0;
            while (i < count) {
                byte exchangeCode = (byte) (dataInput.readByte() - '0');
                // Digits 0 to 3 are swapped pairwise and turned back into characters. Other digits
                // are turned back into their own characters.
                if (exchangeCode == 0) {
                    exchangeCode = '1';
                } else if (exchangeCode == 1) {
                    exchangeCode = '0';
                } else if (exchangeCode == 2) {
                    exchangeCode = '3';
                } else if (exchangeCode == 3) {
                    exchangeCode = '2';
                } else {
                    exchangeCode = (byte) (exchangeCode + '0');
                }
                byte[] block = new byte[7];
                dataInput.read(block);
                String prefixStr = ByteUtil.decodeString(block);
                // The remapped kind byte is stored as kind, code and flags alike; the prefix has
                // already been trimmed by decodeString.
                entries.addElement(new CodeEntry(exchangeCode, exchangeCode, prefixStr, exchangeCode));
                i++;
            }
            // Closes the caller's stream too; on an IOException the records added so far stay in
            // the list.
            input.close();
            mem.close();
            dataInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
