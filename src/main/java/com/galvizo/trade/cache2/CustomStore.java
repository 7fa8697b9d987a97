/*
 * Keeps byte blobs under string keys in an app-private SQLite database, in a table of record_name
 * and record_value columns. open runs the two-argument constructor, which opens or creates the
 * database file, and then creates the table if it is missing. put looks for an existing key to
 * choose between update and insert, get reads the blob column, and remove deletes by name. After
 * close the names and db are null, so put returns false, get returns null and remove does nothing.
 */
package com.galvizo.trade.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 定制存储接口
 */

public final class CustomStore {
	/**数据库存储最大容量*/
	protected static int maxSize		=	4096 * 32;
	/**数据库存储名称*/
	protected String dbName				=	"emstock.db";
	/**数据库存储表名*/
	protected String tableName			=	null;
	
	/**上下文对象*/
	protected Context context			=	null;
	
	/**数据库对象*/
	protected SQLiteDatabase db			=	null;
	
	
	protected CustomStore() {
	}
	
	/**
	 * 构造定制存储器
	 * @param context 上下文对象
	 * @param dbName 数据库存储名称
	 */
	private CustomStore(Context context, String dbName){
		this();
		this.context	=	context;
		this.dbName	=	dbName;
		// A null or empty name leaves db null, so no table is created and every later call returns
		// early.
		if(this.dbName == null || this.dbName.length() == 0)
		{
			return;
		}
		if(!opened)
		{
			try{
				// Any failure is swallowed here, leaving db null.
				db		=	this.context.openOrCreateDatabase(this.dbName, Context.MODE_PRIVATE, null);
				opened	=	true;
			}
			catch(Exception e){
				
			}
		}
	}
	
	/**
	 * 构造定制存储器
	 * @param context 上下文对象
	 * @param dbName 数据库存储名称
	 * @param tableName 数据库存储表名
	 */
	private CustomStore(Context context, String dbName, String tableName)
	{
		this(context, dbName);
		this.tableName	=	null;
		this.tableName	=	tableName;

		if(db != null){
			// tableName is placed into the SQL text as is, so it must be a plain identifier.
			String sql = "create table if not exists " + tableName + " (record_name text not null, record_value blob);";
			db.execSQL(sql);
		}
	}
	
	/**
	 * 打开存储
	 * @param context 上下文对象
	 * @param dbName 数据库存储名称
	 * @param tableName 数据库存储表名
	 * @return 存储对象
	 */
	public static CustomStore open(Context context, String dbName, String tableName)
	{
		return new CustomStore(context, dbName, tableName);
	}
	
	/**
	 * 判断指定数据库存储器是否存在
	 * @param context 上下文对象
	 * @param dbName 数据库存储名称
	 * @return 是否存在
	 */
	public static boolean exists(Context context, String dbName)
	{
		boolean ret	=	false;
		if(dbName == null || dbName.length() == 0)
		{
			return ret;
		}
		if(context == null)
		{
			return ret;
		}
		// databaseList names the app's private database files; the match below is exact and
		// case-sensitive.
		String[] sa	=	context.databaseList();
		if(sa == null || sa.length == 0)
		{
			return ret;
		}
		if(dbName != null)
		{
			for(int i = 0; i < sa.length; i++)
			{
				String s	=	sa[i];
				if(dbName.equals(s))
				{
					ret		=	true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**是否打开*/
	private boolean opened	=	false;
	
	/**
	 * 根据指定主键查询一个数据块
	 * @param db 数据库对象
	 * @param dbName 数据库存储名称
	 * @param tableName 数据库存储表名
	 * @param key 主键
	 * @return 数据块
	 */
	private static byte[] queryBlob(SQLiteDatabase db, String dbName, String tableName, String key)
	{
		byte[] ret	=	null;
		if(key == null || db == null || dbName == null || tableName == null || "".equals(key) || "".equals(tableName) || "".equals(dbName))
		{
			return ret;
		}
		// Null columns selects all columns in table order, so index 1 below is record_value.
		String[] columns	=	null;
		String condition	=	"record_name" + "=?";
		String args[]		=	new String[] { key };
		String groupBy		=	null;
		String having		=	null;
		String orderBy		=	null;
		Cursor cursor		=	db.query(tableName, columns, condition, args, groupBy, having, orderBy);
		if(cursor != null)
		{
			// Only the first matching row is read; a row whose blob is NULL also yields null.
			if(cursor.moveToFirst())
			{
				ret					=	cursor.getBlob(1);
			}
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * 关闭存储
	 */
	public final void close()
	{
		SQLiteDatabase db	=	this.db;
		if(dbName != null)
		{
			dbName			=	null;
		}
		if(tableName != null)
		{
			tableName		=	null;
		}
		opened	=	false;

		try {
			if(db != null){
				if(this.db.equals(db)){
					this.db.close();
					this.db = null;
				}
				else{
					db.close();
				}
			}
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * 存储数据块
	 * @param key 主键
	 * @param data 数据块
	 * @return 是否存储成功
	 */
	public final boolean put(String key, byte[] data)
	{
		boolean ret	=	true;
		if(db != null && dbName != null && data != null && key != null)
		{
			SQLiteDatabase db	=	this.db;
			String dbName		=	this.dbName;
			String tableName	=	this.tableName;
			if(key != null && db != null && data != null && dbName != null && tableName != null)
			{
				ContentValues values	=	new ContentValues();
				values.put("record_name", key);
				values.put("record_value", data);
				// A blob already stored under the key means update; a null result means insert.
				byte[] temp	=	queryBlob(db, dbName, tableName, key);
				if(temp == null)
				{
					// insert returns -1 on failure.
					if(db.insert(tableName, null, values) == -1)
					{
						ret	=	false;
					}
				}
				else
				{
					String where		=	"record_name" + "=?";
					String args[]		=	new String[] { key };
					// update returns the number of rows changed; zero is treated as failure.
					if(db.update(tableName, values, where, args) <= 0)
					{
						ret	=	false;
					}
				}
			}
			else
			{
				ret	=	false;
			}
		}
		else
		{
			ret	=	false;
		}
		return ret;
	}
	
	/**
	 * 获取数据块
	 * @param key 主键
	 * @return 数据块
	 */
	public final byte[] get(String key)
	{
		byte[] ret	=	null;
		if(key == null || db == null || tableName == null || dbName == null)
		{
			return ret;
		}
		ret	=	queryBlob(db, dbName, tableName, key);
		return ret;
	}
	
	/**
	 * 移除数据块
	 * @param key 主键
	 */
	public final void remove(String key)
	{
		if(key == null || "".equals(key) || db == null)
		{
			return;
		}
		SQLiteDatabase db	=	this.db;
		String dbName		=	this.dbName;
		String tableName	=	this.tableName;
		if(db != null && tableName != null && dbName != null && key != null && "".equals(dbName) == false && "".equals(tableName) == false && "".equals(key) == false)
		{
			String where	=	"record_name" + "=?";
			String args[]	=	new String[] { key };
			// Deletes every row with this name; the deleted count is not checked.
			db.delete(tableName, where, args);
		}
	}
}
