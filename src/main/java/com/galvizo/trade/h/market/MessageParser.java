package com.galvizo.trade.h.market;

import com.galvizo.trade.h.codec.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Parses a message payload and its '|'-separated labelled fields
 * (caption_no, msg, code, caption_yes, etc.).
 */
public final class MessageParser {
    // -- Output fields --

    /** Integer read at offset 100. */
    public int version;

    /** Raw payload following the version field. */
    public byte[] payload;

    /** Text of the payload, decoded by ByteUtil.decodeString. */
    public String text = null;

    /** Raw "act_no*cancel" action string. */
    public String actNoCancel;

    /** Value of the "caption_no*..." field. */
    public String captionNo;

    /** Raw "executing*" text string. */
    public String executing;

    /** Value of the "msg*..." field. */
    public String msg;

    /** Caption label text (from "caption*..."). */
    public String caption;

    /** Caption yes label text (from "caption_yes*..."). */
    public String captionYes;

    /** Raw "act_yes*req_again" action string. */
    public String actYesReqAgain;

    /** Value of the "code*..." field. */
    public String code;

    // -- Input --

    /** Declared payload length. */
    public int payloadLength;

    // -- Constructors --

    public MessageParser() {
    }

    public MessageParser(int payloadLen) {
        this.payloadLength = payloadLen;
    }

    // -- Parsing methods --

    /**
     * Reads a 4-byte version from offset 100, then {@link #payloadLength}
     * bytes of payload, and decodes the payload into {@link #text}.
     *
     * @param body  raw frame body
     * @param len   number of bytes to read from offset 100
     * @return  number of bytes consumed
     */
    public final int parse(byte[] body, int len) {
        try {
            // The frame is read from offset 100, so body must hold at least 104 bytes for the
            // version.
            ByteArrayInputStream ms = new ByteArrayInputStream(body, 100, len);
            DataInputStream dis = new DataInputStream(ms);
            this.version = dis.readInt();
            if (this.payloadLength <= 0) {
                // No payload -- return just the version field consumed
                return 4;
            }
            // On this path payload keeps its earlier value, often null, so text becomes "". The
            // return value still counts payloadLength.
            if (this.payloadLength > dis.available()) {
                throw new IOException("payload length exceeds frame");
            }
            this.payload = new byte[this.payloadLength];
            dis.read(this.payload);
            dis.close();
            ms.close();
        } catch (IOException ignored) {
        }
        this.text = ByteUtil.decodeString(this.payload);
        // Return offset = 4 (version) + payloadLength
        return 4 + this.payloadLength;
    }

    /**
     * Splits the input on '|' delimiters and extracts
     * named fields like caption_no, msg, code, caption_yes.
     *
     * @param input the '|'-separated text
     */
    public final void parseFields(String input) {
        // Each part goes to the first branch it matches, and a later part with the same label
        // overwrites an earlier value.
        String[] parts = input.split("\\|");
        for (String part : parts) {
            if (part.indexOf("act_no*cancel") != -1) {
                this.actNoCancel = part;
            } else if (part.indexOf("caption_no*") != -1) {
                // replace removes every occurrence of the label, not just the leading one.
                this.captionNo = part.replace("caption_no*", "");
            } else if (part.indexOf("executing*") != -1) {
                this.executing = part;
            } else if (part.indexOf("msg*") != -1) {
                this.msg = part.replace("msg*", "");
            } else if (part.indexOf("caption*") != -1) {
                this.caption = part.replace("caption*", "");
            } else if (part.indexOf("caption_yes*") != -1) {
                this.captionYes = part.replace("caption_yes*", "");
            } else if (part.indexOf("act_yes*req_again") != -1) {
                this.actYesReqAgain = part;
            } else if (part.indexOf("code*") != -1) {
                this.code = part.replace("code*", "");
            }
        }
    }
}
