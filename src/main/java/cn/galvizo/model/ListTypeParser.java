/*
 * Parses a JSON document whose "listType" array holds channel entries into Channel objects. It
 * stores them as a Vector under "listType" in a sorted map, and getTypes returns that map itself.
 */
package cn.galvizo.model;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ListTypeParser
{
  private Map types = new TreeMap();

  public final Map getTypes()
  {
    return this.types;
  }

  public final void parse(String json)
  {
    JSONTokener tokener = new JSONTokener(json);
    try
    {
      JSONObject root = new JSONObject(tokener);
      Vector channels = new Vector();
      JSONArray list = root.getJSONArray("listType");
      int length = list.length();
      for (int i = 0; i < length; i++)
      {
        JSONObject entry = list.getJSONObject(i);
        if (entry != null)
        {
          // A missing name or url makes getString throw. The parse then ends in the catch below
          // with nothing stored for this call, so any Vector from an earlier call stays in place.
          // type is optional.
          Channel channel = new Channel(entry.getString("name"), entry.getString("url"));
          if (entry.has("type"))
            channel.setType(entry.getInt("type"));
          channels.add(channel);
        }
      }
      this.types.put("listType", channels);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
