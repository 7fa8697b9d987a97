/*
 * Static Base64 helpers that size an output array, then hand it to an encoder or decoder object
 * that fills it and advances its position. Encoding computes the exact output size from the
 * encoder's padding and line-break flags. Decoding allocates an upper bound and trims the result
 * to the decoded position.
 */
package cn.galvizo.model;

import java.io.UnsupportedEncodingException;

/**
 * 提供对二进制数据进行Base64编码，解码功能
 */
public class Base64 {
	
	private Base64() {}

	public static String encode(byte[] buf) {
        try {
            int size = buf.length;
            Base64Encoder encoder = new Base64Encoder();

            //计算编码后数据的长度
            size = 4 * (size / 3);
            // Each full 3-byte group gives 4 characters; with padding, any remainder adds one more
            // full group, so 10 bytes give 12 + 4 = 16.
            if (encoder.padding) {
                if ((buf.length % 3) > 0)
                    size += 4;
            } else {
                // Without padding, 1 leftover byte needs 2 characters and 2 leftover bytes need 3,
                // so 10 bytes give 12 + 2 = 14.
                switch (buf.length % 3) {
                    case 1:
                        size += 2;
                        break;
                    case 2:
                        size += 3;
                        break;
                }
            }
            if (encoder.breakLines && (buf.length > 0)) {
                // One separator is added per started run of 57 input bytes, which is 76 output
                // characters, so 58 bytes give 2 lines.
                int lines = ((buf.length - 1) / 57) + 1;
                size += lines * (encoder.useCrlf ? 2 : 1);
            }

            encoder.buffer = new byte[size];
            encoder.process(buf, buf.length);

            assert encoder.position == size;
            byte[] b1 = encoder.buffer;
            
            return new String(b1, "US-ASCII");
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }

    public static byte[] decode(String s) {
        byte[] buf = s.getBytes();
        int len = buf.length;
        // Three bytes per four characters is an upper bound, since padding decodes to nothing;
        // "QQ==" gets 3 slots but yields 1 byte.
        Base64Decoder decoder = new Base64Decoder(new byte[len * 3 / 4]);
        if (!decoder.process(buf, len))
            throw new IllegalArgumentException("bad base-64");
        // Decoded size fills the buffer exactly
        if (decoder.position == decoder.buffer.length)
            return decoder.buffer;
        // We overestimated packed/raw array size
        byte[] b = new byte[decoder.position];
        System.arraycopy(decoder.buffer, 0, b, 0, b.length);
        return b;
    }
}
