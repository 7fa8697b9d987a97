/*
 * Pairs an array of short values with an array of names; both are stored and returned as given,
 * with no copy and no length check.
 */
package cn.galvizo.model;

public final class TableData
{
  private short[] shortValues = null;

  private String[] names = null;

  public TableData(short[] shortValues, String[] names)
  {
    this.shortValues = shortValues;
    this.names = names;
  }

  public final short[] getShortValues()
  {
    return this.shortValues;
  }

  public final String[] getNames()
  {
    return this.names;
  }
}
