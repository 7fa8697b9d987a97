/*
 * Holds per-session trading state: identity strings, connection settings, three fixed-size byte
 * buffers and a responses list that starts null. lastMessage is static, so every session shares
 * it.
 */
package com.galvizo.trade.h.market;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.SessionBase;

import java.util.Vector;

public final class TradeSession extends SessionBase {
    public int protocolVersion;

    public int sequence;

    public byte statusCode = (byte) -1;

    public String account = "";

    public String userName = "";

    public String sessionKey = null;

    public String serverHost = null;

    public String clientVersion = null;

    public String deviceId = null;

    public int maxRetries = 0;

    public int timeout = 0;

    public Vector responses = null;

    /** 16-byte buffer. */
    public byte[] headerBuf = new byte[16];

    /** 16-byte buffer. */
    public byte[] bodyBuf = new byte[16];

    /** 32-byte buffer. */
    public byte[] signBuf = new byte[32];

    public static String lastMessage = "";

    /** 认证方式 */
    public String authMode = "";

    public int accountType = 0;

    public String accountCode = "";

    public String accountName = "";

    public String userId = "";

    public String tradeCode = "";

    /**
     * Finds the first cached record whose field 8350 equals the given value.
     *
     * @return the matching DataRecord, or null if not found
     */
    public final DataRecord findResponse(byte responseType) {
        if (this.responses != null) {
            for (int i = 0; i < this.responses.size(); i++) {
                DataRecord rec = (DataRecord) this.responses.get(i);
                // containsKey is checked first so parseByte runs only on records that have field
                // 8350; a null list or no match returns null, and the first match in list order
                // wins.
                if (rec.containsKey(8350) && rec.parseByte(8350) == responseType) {
                    return rec;
                }
            }
        }
        return null;
    }
}
