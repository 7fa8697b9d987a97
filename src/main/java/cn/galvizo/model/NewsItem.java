/*
 * A news row with id, title, date and content, filled by position through setField. FIELD_NAMES
 * lists the JSON keys in the same order as those positions.
 */
package cn.galvizo.model;

public final class NewsItem
{
  public static final String[] FIELD_NAMES = { "n_id", "n_title", "date", "n_content" };
  int id = 0;

  String title = "";

  String date = "";

  String content = "";

  public final int getId()
  {
    return this.id;
  }

  public final void setField(int index, Object value)
  {
    // Index 0 needs an Integer and indexes 1 to 3 need Strings; another value type throws
    // ClassCastException, and other indexes are ignored.
    if (index == 0)
      this.id = ((Integer)value).intValue();
    else if (index == 1)
      this.title = ((String)value);
    else if (index == 2)
      this.date = ((String)value);
    else if (index == 3)
      this.content = ((String)value);
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final String getDate()
  {
    return this.date;
  }
}
