package cn.galvizo.model;

import cn.galvizo.StockUtil;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.widget.block.BlockItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选股结果的一页或多页数据。每行是一个 BlockItem 列表：名称、代码、价格、涨跌，
 * 另有第五列时再加一项；每项的 blockId 存该股票的行情代码，供点击时打开个股。
 * 返回的 JSON 格式：
 * {"TotalCount":总行数,"ColumnName":第四列的说明,"Table":[{"id":行情代码,"name":名称,
 *  "code":股票代码,"price":价格,"change":涨跌,"value":第五列}, ...]}
 * 按类型串请求时，行数组放在以该类型串为键的字段里，而不是 "Table"。
 */
public final class PageData
{
  private List list = new ArrayList();
  private int totalCount = 0;
  private String columnLabel = "";

  public static PageData parse(CacheKeyedRequest request)
  {
    return parseByTypes(request, "Table");
  }

  /**
   * A missing, empty or malformed reply gives an empty page, so appending it changes nothing
   * but the total count.
   */
  public static PageData parseByTypes(CacheKeyedRequest request, String key)
  {
    PageData page = new PageData();
    String json = request == null ? null : (String)request.getResult();
    if ((json == null) || (json.length() == 0) || (key == null))
      return page;
    try
    {
      JSONObject root = new JSONObject(json);
      page.totalCount = root.optInt("TotalCount", 0);
      page.columnLabel = root.optString("ColumnName", "");
      JSONArray rows = root.optJSONArray(key);
      int count = rows == null ? 0 : rows.length();
      for (int i = 0; i < count; i++)
      {
        JSONObject row = rows.optJSONObject(i);
        if (row != null)
          page.list.add(buildRow(row));
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return page;
  }

  private static List buildRow(JSONObject row)
  {
    int id = row.optInt("id", 0);
    String change = row.optString("change", "");
    int color = StockUtil.compareColor(signOf(change), 0);
    List items = new ArrayList();
    items.add(new BlockItem(id, row.optString("name", ""), StockUtil.colorFlat));
    items.add(new BlockItem(id, row.optString("code", ""), StockUtil.colorFlat));
    items.add(new BlockItem(id, row.optString("price", ""), color));
    items.add(new BlockItem(id, change, color));
    if (row.has("value"))
      items.add(new BlockItem(id, row.optString("value", ""), StockUtil.colorFlat));
    return items;
  }

  // 1 for a rise, -1 for a fall and 0 for no change or text that is not a number
  private static int signOf(String text)
  {
    try
    {
      double d = Double.parseDouble(text.replace("%", "").replace("+", "").trim());
      return d > 0 ? 1 : (d < 0 ? -1 : 0);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /**
   * Rows are added to the same list object, so an adapter built on getList sees them. The total
   * count and column label are taken from the newer page.
   */
  public final void append(PageData other)
  {
    if (other == null)
      return;
    this.list.addAll(other.list);
    this.totalCount = other.totalCount;
    this.columnLabel = other.columnLabel;
  }

  public final int getCount()
  {
    return this.list.size();
  }

  public final int getTotalCount()
  {
    return this.totalCount;
  }

  public final String getColumnLabel()
  {
    return this.columnLabel;
  }

  public final List getList()
  {
    return this.list;
  }
}
