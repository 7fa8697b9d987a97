/*
 * Caches the platform line separator in a and its length in b.
 */
package org.apache.a;

public abstract class f implements org.apache.a.d.f
{

	public static final String a = System.getProperty("line.separator");
	public static final int b;

	static 
	{
		b = f.a.length();
	}
}
