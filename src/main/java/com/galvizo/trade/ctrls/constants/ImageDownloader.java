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
    try
    {
      InputStream localInputStream = null;
      if (this.url != null)
      {
        HttpGet localHttpGet = new HttpGet(this.url);
        Context localContext = null;
        if (CTrade.instance != null) {
          localContext = CTrade.instance.getContext();
        }
        if ((localContext != null) && (NetworkInfo2.isConnected(localContext)))
        {
          // The shared client is created lazily here and closed and cleared after each successful
          // download, so concurrent downloads can see it change underneath them.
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
        localInputStream.close();
        if (this.cache.httpClient != null)
        {
          this.cache.httpClient.close();
          this.cache.httpClient = null;
        }
      }
      return;
    }
    catch (Exception localException)
    {
      System.out.println("图片：" + localException.getMessage());
      localException.printStackTrace();
    }
  }
}
