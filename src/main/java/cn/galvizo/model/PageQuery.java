/*
 * Holds paging settings for a named query: the page number, a page size of 20, a sort type of -1
 * and the column keys, which start as NewsItem.FIELD_NAMES. key has no setter or initializer, so
 * getKey returns null.
 */
package cn.galvizo.model;

public final class PageQuery
{
  private String key;
  int page = 0;

  int pageSize = 20;

  int sortType = -1;

  String name = "";

  private String[] columns = NewsItem.FIELD_NAMES;

  public PageQuery()
  {
  }

  public PageQuery(String name)
  {
    this.name = name;
    this.sortType = -1;
    this.page = 0;
    this.pageSize = 20;
  }

  public final String getKey()
  {
    return this.key;
  }

  public final void setPage(int page)
  {
    this.page = page;
  }

  public final int getPage()
  {
    return this.page;
  }

  public final int getPageSize()
  {
    return this.pageSize;
  }

  public final int getSortType()
  {
    return this.sortType;
  }

  public final String getName()
  {
    return this.name;
  }

  public final String[] getColumns()
  {
    return this.columns;
  }
}
