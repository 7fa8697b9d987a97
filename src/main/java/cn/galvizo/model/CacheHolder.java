/*
 * Keeps one CacheStore for a database and table, and serialises access to it through synchronized
 * methods. reload closes the current store, opens a fresh one with the same names and reads one
 * key from it.
 */
package cn.galvizo.model;

import android.content.Context;

public final class CacheHolder
{
  public static String DEFAULT_DB_NAME = "cheatda";
  private CacheStore store = null;

  private Context context = null;
  private String dbName = null;

  private String tableName = null;

  public CacheHolder(Context context, String dbName, String tableName)
  {
    this.context = context;
    this.dbName = dbName;
    this.tableName = tableName;
    this.store = CacheStore.open(context, dbName, tableName);
  }

  public final synchronized CacheStore getStore()
  {
    return this.store;
  }

  public final synchronized byte[] reload(String key)
  {
    byte[] data = null;
    if (this.store != null)
    {
      this.store.close();
      this.store = null;
      // The store's own close clears its names, so reopening must use the copies held here.
      this.store = CacheStore.open(this.context, this.dbName, this.tableName);
      data = this.store.load(key);
    }
    return data;
  }

  public final synchronized void release()
  {
    if (this.store != null)
      this.store.close();
  }
}
