/*
 * Holds one news list entry. The constructor sets path, subId, title, summary and date as given,
 * null included. The image address and sort order keep their empty or zero start values until
 * their setters are called. CBlock.mergeTitles uses getPath to tell entries apart.
 */
package cn.galvizo.model;

/**
 * 资讯分类/列表中的一条：地址(或 id)、子 id、标题、摘要和日期，
 * 另有排序号和图片地址(图片新闻)。
 * path 可以是完整的 http 地址，也可以是相对于资讯服务器的路径。
 */
public final class CategoryItem
{
  private String path = "";
  private String subId = "";
  private String title = "";
  private String summary = "";
  private String date = "";
  private int sortOrder = 0;
  private String imgUrl = "";

  public CategoryItem(String path, String subId, String title, String summary, String date)
  {
    this.path = path;
    this.subId = subId;
    this.title = title;
    this.summary = summary;
    this.date = date;
  }

  public final String getPath()
  {
    return this.path;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final String getSummary()
  {
    return this.summary;
  }

  public final String getDate()
  {
    return this.date;
  }

  public final String getImageUrl()
  {
    return this.imgUrl;
  }

  public final void setImgUrl(String imgUrl)
  {
    this.imgUrl = imgUrl;
  }

  public final void setSortOrder(int sortOrder)
  {
    this.sortOrder = sortOrder;
  }
}
