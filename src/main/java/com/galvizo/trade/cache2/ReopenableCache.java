package com.galvizo.trade.cache2;

import android.content.Context;

/**
 * 重启缓存器
 */

public final class ReopenableCache {
	/**定制存储接口*/
	private CustomStore cache		=	null;
	/**上下文对象*/
	private Context context			=	null;
	/**数据库存储名称*/
	private String dbName			=	null;
	/**数据库存储表名*/
	private String tableName		=	null;
	
	/**
	 * 构造重启缓存器
	 * @param context 上下文对象
	 * @param dbName 数据库存储名称
	 * @param tableName 数据库存储表名
	 */
	public ReopenableCache(Context context, String dbName, String tableName)
	{
		this.context	=	context;
		this.dbName		=	dbName;
		this.tableName	=	tableName;
		cache			=	CustomStore.open(this.context, this.dbName, this.tableName);
	}
	
	/**
	 * 关闭重启缓存器
	 */
	public final void close()
	{
		if(cache != null)
		{
			cache.close();
		}
	}
	
	/**
	 * 获取缓存数据块
	 * @param key 主键
	 * @return 数据块
	 */
	public final byte[] get(String key)
	{
		byte[] ret	=	null;
		if(cache != null)
		{
			cache.close();
			cache	=	null;
			cache	=	CustomStore.open(context, dbName, tableName);
			ret		=	cache.get(key);
		}
		return ret;
	}
}
