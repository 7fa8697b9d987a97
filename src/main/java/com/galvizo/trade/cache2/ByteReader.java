/*
 * Reads typed values back from an in-memory byte array through a DataInputStream created in the
 * constructor; values must be read in the order they were written, and after close every read
 * throws NullPointerException.
 */
package com.galvizo.trade.cache2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 字流入器
 */

public final class ByteReader {
	/**名称*/
	protected String key 			=	null;
	/**字流*/
	protected DataInputStream stream=	null;
	
	/**
	 * 构造字流入器
	 * @param name 名称
	 * @param data 流数据
	 */
	public ByteReader(String name, byte data[])
	{
		this.key				=	null;
		this.key				=	name;
		ByteArrayInputStream is	=	new ByteArrayInputStream(data);
		this.stream				=	null;
		this.stream				=	new DataInputStream(is);
	}
	
	/**
	 * 读取字节到数组
	 * @param data 目标数组
	 * @return 读取的字节数
	 */
	public final int read(byte data[])
		throws IOException
	{
		if(stream == null)
		{
			throw new NullPointerException("readInt error.");
		}
		// Returns how many bytes were copied, which may be fewer than data.length near the end of
		// the array, or -1 when nothing remains.
		int length	=	this.stream.read(data);
		return length;
	}
	
	/**
	 * 关闭出入流并回收对象
	 */
	public final void close()
	{
		this.key	=	null;
		try
		{
			if(this.stream != null)
			{
				this.stream.close();
			}
			this.stream	=	null;
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * 读取一个整数
	 * @return 一个整数
	 */
	public final int readInt()
		throws IOException
	{
		if(this.stream == null)
		{
			throw new NullPointerException("readInt error.");
		}
		int value	=	this.stream.readInt();
		return value;
	}
	
	/**
	 * 读取一个字串
	 * @return 字串
	 */
	public final String readString()
		throws IOException
	{
		if(this.stream	== null)
		{
			throw new NullPointerException("readString error.");
		}
		// readUTF expects a two-byte length followed by modified UTF-8, the form
		// ByteWriter.writeString produces.
		String ret	=	this.stream.readUTF();
		return ret;
	}
}
