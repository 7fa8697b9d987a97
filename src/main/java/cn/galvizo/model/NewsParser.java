/*
 * Turns the text of news responses into Java values through static methods; the singleton instance
 * holds no state. parseNewsList and parseTable each build a TreeMap with a Vector of items under
 * "title" and a next-page marker under "isHaveNextPage". parseNewsList reads an object with a
 * "Table" array, and parseTable reads a bare array of arrays. parseContent and extractContent each
 * pull one article body out of a response.
 */
package cn.galvizo.model;

import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsParser
{
  private static NewsParser instance = null;

  private NewsParser()
  {
  }

  public static NewsParser getInstance()
  {
    if (instance == null)
      instance = new NewsParser();
    return instance;
  }

  public static TreeMap parseNewsList(String json)
    throws JSONException
  {
    // Text shorter than five characters counts as no data and gives null, not an empty map.
    if ((json != null) && (json.length() >= 5))
    {
      JSONObject root = new JSONObject(json);
      JSONArray table = root.getJSONArray("Table");
      TreeMap result = new TreeMap();
      Vector items = new Vector();
      for (int i = 0; i < table.length(); i++)
      {
        JSONObject row = (JSONObject)table.get(i);
        if (row != null)
        {
          // Absent keys become empty strings, so an item is built even from a sparse row.
          CategoryItem item = new CategoryItem(row.has("n_id") ? row.getString("n_id") : "",
              row.has("n_id_id") ? row.getString("n_id_id") : "",
              row.has("n_title") ? row.getString("n_title") : "",
              row.has("n_Abstract") ? row.getString("n_Abstract") : "",
              row.has("date") ? row.getString("date") : "");
          if (row.has("n_sortOrder"))
            item.setSortOrder(row.getInt("n_sortOrder"));
          if (row.has("imgUrl"))
            item.setImgUrl(row.getString("imgUrl"));
          items.add(item);
        }
      }
      result.put("title", items);
      // An absent or null PgDn gives an empty string.
      result.put("isHaveNextPage", root.isNull("PgDn") ? "" : root.getString("PgDn"));
      return result;
    }
    return null;
  }

  public static TreeMap parseTable(String text)
    throws JSONException
  {
    TreeMap result;
    if ((text != null) && (text.length() > 0))
    {
      Vector items = new Vector();
      if ((text.length() > 1) && (text.contains("[")) && (text.contains("]")))
      {
        // Keeps the text from the first '[' to the last ']' and strips newlines, so a wrapper such
        // as var x = [...]; is dropped.
        String arrayText = text.substring(text.indexOf("["), text.lastIndexOf("]") + 1).replaceAll("\n", "");
        JSONArray rows = new JSONArray(arrayText);
        result = new TreeMap();
        for (int i = 0; i < rows.length(); i++)
        {
          JSONArray row = rows.getJSONArray(i);
          // Each row is an array with the date at position 0, the title at 2, the id at 3 and the
          // sub-id at 4; a non-string cell throws ClassCastException.
          String date = (String)row.get(0);
          String title = (String)row.get(2);
          String id = (String)row.get(3);
          String subId = (String)row.get(4);
          items.add(new CategoryItem(id, subId, title, "", date));
        }
      }
      else
      {
        result = null;
      }
      if (result != null)
      {
        result.put("title", items);
        // Unlike parseNewsList, this method always stores a null next-page marker.
        result.put("isHaveNextPage", null);
      }
    }
    else
    {
      result = null;
    }
    return result;
  }

  public static String parseContent(String text)
  {
    String content = null;
    // The JSON follows the first '=': for example, var d={"data":{"content":"x"}} yields "x". Text
    // without '=' gives null.
    if (text.contains("="))
    {
      String json = text.substring(text.indexOf("=") + 1);
      if ((json != null) && (json.length() > 0))
      {
        try
        {
          JSONObject data = new JSONObject(json).getJSONObject("data");
          if (data != null)
            content = data.getString("content");
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
    return content;
  }

  public static String extractContent(String text)
  {
    try
    {
      if ((text != null) && (text.length() > 1))
      {
        // Text starting with '[' yields n_content of the first object, and text starting with '{'
        // yields it from the object itself; any other text, or a parse failure, is returned
        // unchanged.
        if (text.startsWith("["))
          text = new JSONArray(text).getJSONObject(0).getString("n_content");
        else if (text.startsWith("{"))
          text = new JSONObject(text).getString("n_content");
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return text;
  }
}
