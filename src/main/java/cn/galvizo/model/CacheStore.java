/*
 * Wraps an Android SQLite database as a key/value cache in which each table has a text record_name
 * column and a blob record_value column. open opens or creates the database file and creates the
 * table if it is missing. save inserts or updates a row by key, load returns the blob of the first
 * matching row, and remove deletes the rows with that key. After close, save returns false, load
 * returns null and remove does nothing. Failures while opening or closing are swallowed and leave
 * database null.
 */
package cn.galvizo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CacheStore
{
  protected static int BLOB_LIMIT = 131072;
  protected String dbName = "emstock.db";

  protected String tableName = null;

  protected Context context = null;

  protected SQLiteDatabase database = null;
  /**
   * Set only after openOrCreateDatabase succeeds; close resets it.
   */
  private boolean opened = false;

  protected CacheStore()
  {
  }

  private CacheStore(Context context, String dbName)
  {
    this();
    this.context = context;
    this.dbName = dbName;
    // With a null or empty name no database is opened, so database stays null and every later
    // operation does nothing.
    if ((this.dbName != null) && (this.dbName.length() != 0) && (!this.opened))
    {
      try
      {
        // Mode 0 is Context.MODE_PRIVATE.
        this.database = this.context.openOrCreateDatabase(this.dbName, 0, null);
        this.opened = true;
      }
      catch (Exception e)
      {
      }
    }
  }

  private CacheStore(Context context, String dbName, String tableName)
  {
    this(context, dbName);
    this.tableName = null;
    this.tableName = tableName;
    if (this.database != null)
    {
      // The table name goes into the SQL text as is, so it must be a valid SQLite identifier.
      // record_name has no unique constraint, so save keeps keys unique by checking before it
      // inserts.
      String sql = "create table if not exists " + tableName + " (record_name text not null, record_value blob);";
      this.database.execSQL(sql);
    }
  }

  public static CacheStore open(Context context, String dbName, String tableName)
  {
    return new CacheStore(context, dbName, tableName);
  }

  public static boolean exists(Context context, String dbName)
  {
    // Gives true only when the context lists a database whose name equals dbName exactly; a null
    // context, a null or empty name, or an empty list gives false.
    boolean found = false;
    if ((dbName != null) && (dbName.length() != 0) && (context != null))
    {
      String[] names = context.databaseList();
      if ((names != null) && (names.length != 0) && (dbName != null))
      {
        for (int i = 0; i < names.length; i++)
        {
          if (dbName.equals(names[i]))
            return true;
        }
        return found;
      }
    }
    return found;
  }

  private static byte[] queryBlob(SQLiteDatabase db, String dbName, String tableName, String key)
  {
    byte[] data = null;
    if ((key != null) && (db != null) && (dbName != null) && (tableName != null) && (key.length() != 0) && (tableName.length() != 0) && (dbName.length() != 0))
    {
      // Binding the key as a selection argument keeps it out of the SQL text.
      Cursor cursor = db.query(tableName, null, "record_name=?", new String[] { key }, null, null, null);
      if (cursor != null)
      {
        // Index 1 is record_value, because the query selects every column in table order.
        if (cursor.moveToFirst())
          data = cursor.getBlob(1);
        cursor.close();
      }
    }
    return data;
  }

  public final void close()
  {
    SQLiteDatabase db = this.database;
    // The names are cleared before the database is closed, so save, load and remove refuse this
    // store even if closing throws.
    if (this.dbName != null)
      this.dbName = null;
    if (this.tableName != null)
      this.tableName = null;
    this.opened = false;
    try
    {
      if (db != null)
      {
        if (this.database.equals(db))
        {
          this.database.close();
          this.database = null;
        }
        else
        {
          db.close();
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  public final boolean save(String key, byte[] data)
  {
    // false when the database, names, key or data is null; otherwise true, whatever insert or
    // update returns.
    boolean saved = true;
    if ((this.database != null) && (this.dbName != null) && (data != null) && (key != null))
    {
      SQLiteDatabase db = this.database;
      String dbName = this.dbName;
      String tableName = this.tableName;
      if ((key != null) && (db != null) && (data != null) && (dbName != null) && (tableName != null))
      {
        ContentValues values = new ContentValues();
        values.put("record_name", key);
        values.put("record_value", data);
        // Presence is tested by reading the key back: a new key is inserted, and an existing one
        // has every row with that key updated.
        if (queryBlob(db, dbName, tableName, key) == null)
          db.insert(tableName, null, values);
        else
          db.update(tableName, values, "record_name=?", new String[] { key });
      }
      else
      {
        saved = false;
      }
    }
    else
    {
      saved = false;
    }
    return saved;
  }

  public final byte[] load(String key)
  {
    // An empty key passes this check, but queryBlob returns null for it.
    return ((key != null) && (this.database != null) && (this.tableName != null) && (this.dbName != null))
        ? queryBlob(this.database, this.dbName, this.tableName, key)
        : null;
  }

  public final void remove(String key)
  {
    // Deletes every row with the key; a null or empty key, or a closed store, does nothing.
    if ((key != null) && (key.length() != 0) && (this.database != null))
    {
      SQLiteDatabase db = this.database;
      String dbName = this.dbName;
      String tableName = this.tableName;
      if ((db != null) && (tableName != null) && (dbName != null) && (key != null) && (dbName.length() != 0) && (tableName.length() != 0) && (key.length() != 0))
        db.delete(tableName, "record_name=?", new String[] { key });
    }
  }
}
