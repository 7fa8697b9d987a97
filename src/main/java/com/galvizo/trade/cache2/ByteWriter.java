/*
 * Encodes ints, strings and raw bytes into the public in-memory buffer through a DataOutputStream,
 * so callers take the bytes from buffer before close, which nulls both streams and makes every
 * later write throw NullPointerException.
 */
package com.galvizo.trade.cache2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 字流出口器
 */

public final class ByteWriter {
	/**名称*/
	protected String label 					=	null;
	/**字流写入器*/
	public ByteArrayOutputStream buffer		=	null;
	/**数据写入器*/
	protected DataOutputStream out;
	
	/**
	 * 构造字流写入器
	 */
	public ByteWriter()	{
		this.buffer		=	null;
		this.buffer		=	new ByteArrayOutputStream();
		this.out		=	null;
		this.out		=	new DataOutputStream(this.buffer);
	}
	
	/**
	 * 关闭流并回收对象
	 */
	public final void close()
	{
		try
		{
			this.buffer.close();
			this.out.close();
		}
		catch(Exception e)
		{
			
		}
		this.label		=	null;
		this.buffer		=	null;
		this.out		=	null;
	}
	/**
	 * 写入一个整数
	 * @param value 整数
	 */
	public final void writeInt(int value)
		throws IOException
	{
		if(this.out == null)
		{
			throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
		}
		this.out.writeInt(value);
	}
	
	/**
	 * 写入一个字串
	 * @param value 字串
	 */
	public final void writeString(String value)
		throws IOException
	{
		if(this.out == null)
		{
			throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
		}
		// The string's modified UTF-8 form must fit in 65535 bytes, or writeUTF throws
		// UTFDataFormatException.
		this.out.writeUTF(value);
	}
	
	/**
	 * 写入一个字节数组
	 * @param b 字节数组
	 */
	public final void writeBytes(byte b[])
		throws IOException
	{
		if(this.out == null)
		{
			throw new NullPointerException("{DataWriter} writeBytes error.");
		}
		// No length prefix is written, so whoever reads these bytes must know the count in
		// advance.
		this.out.write(b);
	}
}
