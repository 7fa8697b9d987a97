/*
 * One quote row: a map from column keys to String texts and Integer colors, plus the number of
 * grid columns to fill (12 unless given).
 */
package cn.galvizo.ctrl;

import java.util.HashMap;

public final class RowData
{

	public RowData()
    {
        values = null;
        columnCount = 12;
    }

	public RowData(HashMap m, int count)
    {
        values = null;
        columnCount = 12;
        values = m;
        columnCount = count;
    }

	public final String getString(String key)
    {
        // A key absent from the map gives "---"; a stored value must be a String, or the cast
        // throws.
        String value = "";
        if(values != null)
            value = (String)values.get(key);
        if(value == null)
            value = "---";
        return value;
    }

	public final int getInt(String key)
    {
        // Gives -1 when there is no map or the key is absent; a stored value must be an Integer.
        Integer value = Integer.valueOf(-1);
        if(values != null)
            value = (Integer)values.get(key);
        if(value == null)
            value = Integer.valueOf(-1);
        return value.intValue();
    }

	int columnCount;
	public HashMap values;
}
