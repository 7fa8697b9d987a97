package cn.galvizo.cache.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Codec {

    /*
     * decode an Object from a stream and encode an Object to a stream
     */
    public Object decode(final InputStream is) throws IOException;

    public void encode(final OutputStream os, final Object object) throws IOException;
}
