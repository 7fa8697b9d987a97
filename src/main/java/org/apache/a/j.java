/*
 * Ordered levels: each constant holds a numeric rank h, a label returned by toString, and a third
 * int j. a(other) is true when this rank is at least the other's; for example ERROR (40000)
 * against WARN (30000) gives true. equals compares ranks only.
 */
package org.apache.a;

public class j {
    public static final j k = new g(50000, "FATAL", 0);

    public static final j l = new g(40000, "ERROR", 3);

    public static final j m = new g(30000, "WARN", 4);

    public static final j n = new g(20000, "INFO", 6);

    public static final j o = new g(10000, "DEBUG", 7);

    int h;

    String i;

    int j;

    protected j(int h, String i, int j) 
    {
        this.h = h;
        this.i = i;
        this.j = j;
    }

    public final boolean a(j other) 
    {
        return (this.h >= other.h);
    }

    @Override
    public boolean equals(Object obj) 
    {
        boolean retval = false;
        if(obj instanceof j) 
	{
            j that = (j)obj;

            if(this.h == that.h) 
	    {
                retval = true;
            }
        }

        return retval;
    }

    @Override
    public final String toString() 
    {
        return i;
    }
}
