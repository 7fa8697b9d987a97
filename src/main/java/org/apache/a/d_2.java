/*
 * Factory whose a(String) returns a new i for every name.
 */
package org.apache.a;

import org.apache.a.d.c;

final class d_2 implements c
{
	@Override
	public final i a(String s)
	{
		return new i(s);
	}
}
