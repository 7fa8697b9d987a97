/*
 * Checked exception for network errors that can wrap the underlying exception.
 */
package com.galvizo.net;

public final class NetException extends Exception
{
	private int errorCode = -1;
	
	public NetException ()
	{
		super();
	}
	
	public NetException (Exception e)
	{
		super(e);
	}
}
