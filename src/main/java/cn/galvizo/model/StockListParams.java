/*
 * Describes a stock list request as either a sort type, paged 20 rows at a time, or a named list
 * type with a page size of 0, plus optional column keys. columnTitles chooses the column header
 * texts from whichever of these the object was built with.
 */
package cn.galvizo.model;

public final class StockListParams
{
  private String[] columns;
  int page = 0;

  int pageSize = 20;

  int sortType = -1;

  String name = "";

  private String listType;

  public StockListParams()
  {
  }

  public StockListParams(String name, int sortType)
  {
    this.name = name;
    this.sortType = sortType;
    this.page = 0;
    this.pageSize = 20;
  }

  public StockListParams(String name, String listType)
  {
    this.name = name;
    this.listType = listType;
    this.page = 0;
    this.pageSize = 0;
  }

  public final String getListType()
  {
    return this.listType;
  }

  public final void setPage(int page)
  {
    this.page = page;
  }

  public final void setColumns(String[] columns)
  {
    this.columns = columns;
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

  public final String[] columnTitles()
  {
    String[] titles = null;
    // A sort type from 0 to 8 takes precedence. Otherwise listType chooses the headers, and an
    // unknown listType gives null. If listType is null, as after the sort-type or default
    // constructor with a sort type outside 0 to 8, these calls throw NullPointerException.
    if ((this.sortType >= 0) && (this.sortType < 9))
      titles = new String[] { "股票名称", "最新", "涨跌幅", "选入时间" };
    else if (this.listType.equals("RisenTech"))
      titles = new String[] { "股票名称", "股价", "走势分变化" };
    else if (this.listType.equals("RisenTexture"))
      titles = new String[] { "股票名称", "股价", "质地分变化" };
    else if (this.listType.equals("MostHot"))
      titles = new String[] { "股票名称", "股价", "体检次数" };
    else if (this.listType.equals("RisenTotal"))
      titles = new String[] { "股票名称", "股价", "总分变化" };
    else if (this.listType.equals("MedicalStar"))
      titles = new String[] { "股票名称", "股价", "总分" };
    return titles;
  }
}
