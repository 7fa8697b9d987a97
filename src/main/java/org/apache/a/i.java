/*
 * The static a methods delegate to h.a by name, and the Class overload passes getName(). The
 * static block resolves a class once through b, caching it in h_3, and keeps its name in i.
 */
package org.apache.a;

public class i extends b_2
{
	static Class h_3;
	private static final String i;

	protected i(String s)
	{
		super(s);
	}

	public static i a(Class type)
	{
		return h.a(type.getName());
	}

	public static i a(String name)
	{
		return h.a(name);
	}

	private static Class b(String className) 
	{
		try 
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static 
	{
		// the class object is looked up once and cached
		Class loaded;
		if(h_3 == null)
		{
			loaded = b("org.apache.a.g");
			h_3 = loaded;
		}
		else
		{
			loaded = h_3;
		}

		i = loaded.getName();
	}
}
