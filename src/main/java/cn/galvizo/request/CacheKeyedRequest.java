/*
 * Request that stores the read body as its value and derives its cache key from the URL,
 * optionally bucketed by time.
 */
package cn.galvizo.request;

import android.util.Log;

import org.apache.http.HttpResponse;

public class CacheKeyedRequest extends Request {
    private boolean useTimestamp = true;
    protected static final String TAG = CacheKeyedRequest.class.getSimpleName();

    @Override
    protected final void onResponse(final HttpResponse response) {
        cachedValue = readBody(response);
    }


    // With the timestamp on, the key changes every three minutes.
    @Override
    public final String getRequestKey() {
        long now = System.currentTimeMillis();
        String cacheKey;
        if (useTimestamp) {
            cacheKey = getUrl().replaceAll("[^0-9^a-z^A-Z]", "") + (now / 60 / 3 / 1000);
        } else {
            cacheKey = getUrl().replaceAll("[^0-9^a-z^A-Z]", "");
        }
        Log.d(TAG, " request cache : " + cacheKey);
        return cacheKey;
    }


    /**
     * After this call the key depends on the URL alone, so cached entries stop rolling over every
     * three minutes.
     */
    public final void disableTimestamp() {
        useTimestamp = false;
    }


}
