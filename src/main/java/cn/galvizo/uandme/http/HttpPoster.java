/*
 * Sends form POSTs through Commons HttpClient and returns the response body as text. One lazily
 * created instance is shared. Each call builds a new HttpClient with the 20-second timeout and a
 * CharsetPostMethod, which takes its request charset from the static charset field here. Failures
 * are logged, not thrown, and any outcome other than a 200 reply yields an empty string.
 */
package cn.galvizo.uandme.http;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;

public class HttpPoster
{
    private static Logger log = Logger.getLogger(HttpPoster.class);
    /**
     * CharsetPostMethod reads this on every request, so changing it affects all later posts.
     */
    protected static String charset = "UTF-8";
    private static HttpPoster instance = null;
    private long timeoutMillis = 20000;

    private HttpPoster() {

    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static HttpPoster getInstance() {
        if (instance == null) {
            instance = new HttpPoster();
        }
        return instance;
    }

    private String doPost(String url, Map<String, String> params) {
        HttpClient client = new HttpClient();
        client.setTimeout((int) timeoutMillis);

        CharsetPostMethod post = new CharsetPostMethod(url);

        // With null params nothing is sent and the empty string is returned.
        if (params != null) {
            NameValuePair[] ps = new NameValuePair[params.size()];

            int i = 0;
            // Each map entry becomes one form field, in the map's iteration order.
            for (String k : params.keySet()) {
                ps[i++] = new NameValuePair(k, params.get(k));
            }

            post.setRequestBody(ps);

            try {
                client.executeMethod(post);
                if (post.getStatusCode() == 200) {
                    log.debug(">>\u95b9\u7b1b\u55e9\u653d\u95b9\u5b58\u5295\u6fee?\n" + post.getResponseBodyAsString());
                    return post.getResponseBodyAsString();
                } else if (post.getStatusCode() == 302) {
                } else {
                    throw new Exception(">>\u95b9\u7b1b\u55e9\u653d\u5a62\u60f0\u7cbe\u7459?\n" + post.getStatusCode() + "\n\u7f02\u4f79\u633b\u940f?" + post.getResponseBodyAsString());
                }
            } catch (Exception e) {
                log.error(">>\u95b9\u7b1b\u55e9\u653d\u5a62\u60f0\u7cbe\u7459?" + e.getMessage());
            } finally {
                // Runs whether the request succeeded, got a 302 or threw.
                post.releaseConnection();
            }
        }

        return "";
    }

    public final String postForm(String url, Map<String, String> params) {
        return doPost(url, params);
    }
}
