/*
 * Downloads one image on a background thread and stores it in ImageCache under the given id. The
 * static CLIENT_LOCK makes every download run one at a time because they share the cache's single
 * HTTP client. Each run creates that client if it is absent, then closes and clears it when done.
 * Nothing is stored when the url is null, no context is available, the network is down, or the
 * request throws; failures are printed, not rethrown.
 */
package com.galvizo.trade.ctrls.constants;

import android.content.Context;

import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.network.HttpClientWrapper;
import com.galvizo.trade.network.ActiveNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;

final class ImageDownloader
  implements Runnable
{
  final ImageCache cache;
  private final String url;
  private final int id;
  /**
   * Static, so one lock is shared by all downloaders rather than one per instance.
   */
  private static final Object CLIENT_LOCK = new Object();
  
  ImageDownloader(ImageCache cache, String url, int id)
  {
    this.cache = cache;
    this.url = url;
    this.id = id;
  }
  
  public final void run()
  {
    InputStream in = null;
    synchronized (CLIENT_LOCK)
    {
    try
    {
      if (this.url != null)
      {
        HttpGet request = new HttpGet(this.url);
        Context context = null;
        if (CTrade.instance != null) {
          context = CTrade.instance.getContext();
        }
        // Without a context or an active connection no request is made and in stays null, so the
        // run ends without touching the cache.
        if ((context != null) && (ActiveNetworkInfo.isConnected(context)))
        {
          // The shared client is created lazily here and closed and cleared after each download;
          // downloads hold CLIENT_LOCK, so no other download uses it meanwhile.
          if (this.cache.httpClient == null) {
            this.cache.httpClient = new HttpClientWrapper(context);
          }
          in = this.cache.httpClient.execute(request).getEntity().getContent();
        }
      }
      if (in != null)
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The response is copied in 1024-byte chunks until read returns -1, so the whole body is
        // gathered before it reaches the cache.
        byte[] chunk = new byte[1024];
        for (;;)
        {
          int count = in.read(chunk, 0, chunk.length);
          if (count == -1) {
            break;
          }
          out.write(chunk, 0, count);
        }
        // putImage takes the cache lock while CLIENT_LOCK is held; the cache never takes
        // CLIENT_LOCK, so the two locks are always taken in this order.
        this.cache.putImage(this.id, out.toByteArray());
      }
      // The finally block still runs after this return, so the stream and the client are closed on
      // success too.
      return;
    }
    catch (Exception e)
    {
      System.out.println("图片：" + e.getMessage());
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (in != null) {
          in.close();
        }
      }
      catch (Exception closeError)
      {
        closeError.printStackTrace();
      }
      try
      {
        // Closing and clearing the client here means the next download builds a new one.
        if (this.cache.httpClient != null)
        {
          this.cache.httpClient.close();
          this.cache.httpClient = null;
        }
      }
      catch (Exception closeError)
      {
        closeError.printStackTrace();
      }
    }
    }
  }
}
