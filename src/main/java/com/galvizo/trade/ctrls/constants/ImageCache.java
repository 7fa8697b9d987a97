/*
 * Keeps a single shared list of image entries, filled by putImage from background downloads
 * started by downloadImage or from a stored record read by reload. saveToDatabase writes the whole
 * list as one record under "imagedata" in the "resdata" part of "emstock.db", and reload clears
 * memory and reads that record back. Both must agree on the layout: an entry count, then for each
 * entry its id, byte length and bytes. Every method that touches the list is synchronized on the
 * instance.
 */
package com.galvizo.trade.ctrls.constants;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvizo.trade.cache2.ByteReader;
import com.galvizo.trade.cache2.ByteWriter;
import com.galvizo.trade.cache2.CustomStore;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.network.HttpClientWrapper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide cache of images keyed by int id, held as raw bytes plus a decoded Bitmap; at most
 * one entry per id, and access to entries is synchronized on the cache since downloads run on other threads.
 */
public final class ImageCache
{
  private static ImageCache instance = null;
  /**
   * Holds CacheEntry objects, at most one per id, in the order of the latest putImage for each id;
   * saveToDatabase writes them in this order.
   */
  private ArrayList entries = new ArrayList();
  /**
   * Shared HTTP client, created and closed by ImageDownloader under its own lock, not this
   * cache's.
   */
  HttpClientWrapper httpClient = null;
  
  private ImageCache() {}
  
  public static ImageCache getInstance()
  {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }
  
  /**
   * Re-adds each stored image through putImage, which decodes it again. A missing file or record
   * adds nothing, and on a read error the entries read before it stay in the cache. Returns null
   * in every case.
   */
  private HashMap loadFromDatabase()
  {
    if (!CustomStore.exists(CTrade.instance.getContext(), "emstock.db")) {
      return null;
    }
    CustomStore store = null;
    try
    {
      store = CustomStore.open(CTrade.instance.getContext(), "emstock.db", "resdata");
      byte[] record = store.get("imagedata");
      if (record != null)
      {
        ByteReader reader = new ByteReader("", record);
        int count = reader.readInt();
        for (int j = 0; j < count; j++)
        {
          int imageId = reader.readInt();
          byte[] imageBytes = new byte[reader.readInt()];
          reader.read(imageBytes);
          putImage(imageId, imageBytes);
        }
        reader.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (store != null) {
        store.close();
      }
    }
    return null;
  }
  
  /**
   * Returns null both when no entry has the id and when the entry's bytes did not decode; hasImage
   * tells these two cases apart.
   */
  public final synchronized Bitmap getBitmap(int imageId)
  {
    for (int i = 0; i < this.entries.size(); i++)
    {
      CacheEntry entry = (CacheEntry)this.entries.get(i);
      if (entry.id == imageId) {
        return entry.bitmap;
      }
    }
    return null;
  }
  
  public final synchronized void clearEntries()
  {
    this.entries.clear();
  }
  
  /**
   * Returns at once; the image reaches the cache later, and only if the download succeeds, so
   * callers must check getBitmap or hasImage afterwards.
   */
  public final void downloadImage(int imageId, String url)
  {
    new Thread(new ImageDownloader(this, url, imageId)).start();
  }
  
  public final synchronized void putImage(int imageId, byte[] data)
  {
    // Null or empty data is ignored, leaving any existing entry for this id in place.
    if ((data == null) || (data.length == 0)) {
      return;
    }
    // index of an existing entry with the same id, or -1
    int i = 0;
    for (;;)
    {
      if (i >= this.entries.size())
      {
        i = -1;
        break;
      }
      if ((this.entries.get(i) != null) && (((CacheEntry)this.entries.get(i)).id == imageId)) {
        break;
      }
      i++;
    }
    // Removing the old entry first keeps one entry per id; the new entry goes to the end of the
    // list.
    if (i != -1) {
      this.entries.remove(i);
    }
    // Decoding runs while the cache lock is held. Bytes that do not decode still get an entry,
    // with a null bitmap but with the bytes kept for saving.
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    CacheEntry entry = new CacheEntry(this, imageId, data, bitmap);
    this.entries.add(entry);
  }
  
  public final synchronized void reload()
  {
    // Clearing first means entries that are not in the stored record are dropped, not merged.
    this.entries.clear();
    loadFromDatabase();
  }
  
  public final synchronized boolean hasImage(int imageId)
  {
    boolean bool = false;
    for (int i = 0; i < this.entries.size(); i++) {
      if (((CacheEntry)this.entries.get(i)).id == imageId) {
        bool = true;
      }
    }
    return bool;
  }
  
  public final synchronized void saveToDatabase()
  {
    // With nothing cached, the stored record is left as it was, so saving right after clearEntries
    // does not erase it.
    if (this.entries.size() == 0) {
      return;
    }
    CustomStore store = null;
    try
    {
      store = CustomStore.open(CTrade.instance.getContext(), "emstock.db", "resdata");
      // The old record is removed before the new one is built, so if writing then fails, no record
      // remains until the next successful save.
      store.remove("imagedata");
      ByteWriter writer = new ByteWriter();
      writer.writeInt(this.entries.size());
      for (int i = 0; i < this.entries.size(); i++)
      {
        CacheEntry entry = (CacheEntry)this.entries.get(i);
        writer.writeInt(entry.id);
        writer.writeInt(entry.data.length);
        writer.writeBytes(entry.data);
      }
      store.put("imagedata", writer.buffer.toByteArray());
      writer.close();
    }
    catch (Exception e)
    {
      // save failures are ignored
      return;
    }
    finally
    {
      if (store != null) {
        store.close();
      }
    }
  }
}
