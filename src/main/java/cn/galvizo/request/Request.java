/*
 * Base for HTTP tasks whose result can come from the network or from the cache. Subclasses fill
 * cachedValue in onResponse, onCacheHit records the value the cache hands in when the task was
 * served from it, and getResult returns whichever applies. A retry counter is kept for callers to
 * consult.
 */
package cn.galvizo.request;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;

import cn.galvizo.cache.codec.Codec;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.network.request.HttpTask;

public abstract class Request extends HttpTask {

    private int retryCount = 0;
    Object cachedValue;
    Object latestValue;

    @Override
    protected void onResponse(final HttpResponse response) {
    }

    // Prefers the value delivered from the cache when the task was served from it.
    public final Object createClient() {
        if (isFromCache() && latestValue != null)
            return latestValue;
        return cachedValue;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    protected final void onCacheHit(Object client) {

        if (isFromCache())
            latestValue = client;

    }

    @Override
    protected final boolean parseStream(DataInputStream input) throws IOException {

        // Only checks for readable bytes and consumes nothing; a null or currently empty stream
        // gives false.
        return input != null && input.available() != 0;
    }


    @Override
    public final Object getResult() {

        return createClient();
    }

    @Override
    protected Codec getRequestBody() {
        // Serialization is the default cache codec; BitmapRequest swaps in the bitmap codec.
        return SerializableCodec.getInstance();
    }


    public final boolean canRetry() {
        // Counts 0, 1 and 2 allow a retry; only setRetryCount changes the count.
        return retryCount < 3;
    }

    public final int getRetryCount() {
        return retryCount;
    }

}
