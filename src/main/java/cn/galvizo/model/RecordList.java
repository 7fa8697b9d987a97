/*
 * Holds a list of NewsItem objects and a total count. parse builds the items from a JSON array,
 * filling each item's fields by the positions of the given keys. mergeFrom folds another list into
 * this one and replaces items that have the same id.
 */
package cn.galvizo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecordList
{
  List items = new ArrayList();

  int total = 0;

  public static RecordList parse(String[] keys, String json)
  {
    RecordList result = new RecordList();
    List list = new ArrayList();
    try
    {
      JSONArray array;
      // Text that does not start with '[' gives an empty list; a null json throws inside the try
      // and also gives the empty result.
      if (json.startsWith("["))
        array = new JSONArray(json);
      else
        array = null;
      if (array != null)
      {
        int length = array.length();
        for (int i = 0; i < length; i++)
        {
          JSONObject object = array.getJSONObject(i);
          if (object != null)
          {
            NewsItem item = new NewsItem();
            int keyCount = keys.length;
            // Key k fills field k, so the keys must follow NewsItem's order, for example
            // {"n_id","n_title","date","n_content"}.
            for (int k = 0; k < keyCount; k++)
            {
              if (object.has(keys[k]))
                item.setField(k, object.get(keys[k]));
            }
            list.add(item);
          }
        }
        result.items = list;
        return result;
      }
    }
    catch (Exception e)
    {
      // An error midway discards the items parsed so far, because list is stored in the result
      // only after the loop.
      e.printStackTrace();
    }
    return result;
  }

  public final List getItems()
  {
    return this.items;
  }

  public final void mergeFrom(RecordList other)
  {
    if (other == null)
      return;
    List list = (other == null) ? null : other.items;
    int count = (list == null) ? 0 : list.size();
    for (int i = 0; i < count; i++)
    {
      NewsItem incoming = (NewsItem)list.get(i);
      int index;
      if (incoming != null)
      {
        int size = (this.items == null) ? 0 : this.items.size();
        index = 0;
        while (true)
        {
          if (index >= size)
          {
            index = -1;
            break;
          }
          NewsItem existing = (NewsItem)this.items.get(index);
          if ((existing != null) && (existing.getId() == incoming.getId()))
            break;
          index++;
        }
      }
      else
      {
        index = -1;
      }
      // Each incoming item ends up at position i: a new id is inserted there, and a known id is
      // removed from its old place and reinserted there. For example, existing [7,8] merged with
      // [8,9] gives [8,7] after step 0 and [8,9,7] after step 1.
      if ((incoming != null) && (index < 0))
      {
        this.items.add(i, incoming);
      }
      else if ((incoming != null) && (index >= 0))
      {
        this.items.remove(index);
        this.items.add(i, incoming);
      }
    }
    // The merged list takes its total from the incoming list.
    this.total = other.total;
  }

  public final int size()
  {
    return (this.items == null) ? 0 : this.items.size();
  }

  public final int getTotal()
  {
    return this.total;
  }
}
