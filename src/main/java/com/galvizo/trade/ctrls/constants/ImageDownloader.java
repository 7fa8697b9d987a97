package com.galvizo.trade.ctrls.constants;

import android.content.Context;

import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.network.HttpClientWrapper;
import com.galvizo.trade.network.NetworkInfo2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;

final class ImageDownloader
  implements Runnable
{
  final ImageCache cache;
  private final String url;
  private final int id;
  private static final Object CLIENT_LOCK = new Object();
  
  ImageDownloader(ImageCache paramImageCache, String paramString, int paramInt)
  {
    this.cache = paramImageCache;
    this.url = paramString;
    this.id = paramInt;
  }
  
  /**
   * Does nothing when the url is null, there is no context or the device is offline; failures are
   * only logged.
   */
  public final void run()
  {
    InputStream localInputStream = null;
    synchronized (CLIENT_LOCK)
    {
    try
    {
      if (this.url != null)
      {
        HttpGet localHttpGet = new HttpGet(this.url);
        Context localContext = null;
        if (CTrade.instance != null) {
          localContext = CTrade.instance.getContext();
        }
        if ((localContext != null) && (NetworkInfo2.isConnected(localContext)))
        {
          // The shared client is created lazily here and closed and cleared after each download;
          // downloads hold CLIENT_LOCK, so no other download uses it meanwhile.
          if (this.cache.httpClient == null) {
            this.cache.httpClient = new HttpClientWrapper(localContext);
          }
          localInputStream = this.cache.httpClient.execute(localHttpGet).getEntity().getContent();
        }
      }
      if (localInputStream != null)
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        // Copies the response in 1024-byte chunks until end of stream.
        byte[] arrayOfByte1 = new byte['Ѐ'];
        for (;;)
        {
          int i = localInputStream.read(arrayOfByte1, 0, arrayOfByte1.length);
          if (i == -1) {
            break;
          }
          localByteArrayOutputStream.write(arrayOfByte1, 0, i);
        }
        byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
        this.cache.putImage(this.id, arrayOfByte2);
      }
      return;
    }
    catch (Exception localException)
    {
      System.out.println("图片：" + localException.getMessage());
      localException.printStackTrace();
    }
    finally
    {
      try
      {
        if (localInputStream != null) {
          localInputStream.close();
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      try
      {
        if (this.cache.httpClient != null)
        {
          this.cache.httpClient.close();
          this.cache.httpClient = null;
        }
      }
      catch (Exception localException3)
      {
        localException3.printStackTrace();
      }
    }
    }
  }
}
