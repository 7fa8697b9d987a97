/*
 * Holds one cached image: its id, the raw bytes it was decoded from, and the decoded Bitmap, which
 * ImageCache creates and saves.
 */
package com.galvizo.trade.ctrls.constants;

import android.graphics.Bitmap;

public final class CacheEntry
{
  final ImageCache owner;
  int id = -1;
  byte[] data = null;
  Bitmap bitmap = null;
  
  public CacheEntry(ImageCache owner, int id, byte[] data, Bitmap bitmap)
  {
    this.owner = owner;
    this.id = id;
    this.data = data;
    this.bitmap = bitmap;
  }
}
