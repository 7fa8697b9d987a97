/*
 * Stores a name as an interned string with its hash cached, so equality is a reference check and
 * hashing is free.
 */
package org.apache.a;

class c_2
{

	c_2(String s)
	{
		a = s.intern();
		b = s.hashCode();
	}

	/**
	 * Loads a class by name and turns a missing class into NoClassDefFoundError; it lazily fills
	 * c.
	 */
	private static Class a(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	@Override
	public final boolean equals(Object obj)
	{
		// names are interned, so comparing references is enough
		if(this != obj)
			if(obj == null || (c == null ? c = a("org.apache.a.c_2") : c) != obj.getClass())
				return false;
			else
				return a == ((c_2)obj).a;
		else
			return true;
	}

	@Override
	public final int hashCode()
	{
		return b;
	}

	static Class c;
	String a;
	int b;

}
