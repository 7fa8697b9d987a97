package com.galvizo.trade.ctrls.constants;

import android.graphics.Bitmap;

/**
 * One cached image; data is what gets persisted, bitmap may be null if decoding failed.
 */
public final class CacheEntry
{
  final ImageCache owner;
  int id = -1;
  byte[] data = null;
  Bitmap bitmap = null;
  
  public CacheEntry(ImageCache paramImageCache, int paramInt, byte[] paramArrayOfByte, Bitmap paramBitmap)
  {
    this.owner = paramImageCache;
    this.id = paramInt;
    this.data = paramArrayOfByte;
    this.bitmap = paramBitmap;
  }
}
