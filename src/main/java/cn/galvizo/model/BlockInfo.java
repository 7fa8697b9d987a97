/*
 * Builds a block record from a JSON object: an integer ID, a code string and a list of Instrument
 * objects read from the "Instruments" array, each with its optional "No" and "Code". Absent keys
 * leave the defaults in place, and any parse error is swallowed.
 */
package cn.galvizo.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlockInfo
{
  int id = 0;

  String code = "";

  Vector instruments = new Vector();

  public BlockInfo(JSONObject json)
  {
    load(json);
  }

  private void load(JSONObject json)
  {
    try
    {
      if (json != null)
      {
        if (this.instruments != null)
          this.instruments.clear();
        if (json.has("ID"))
          this.id = json.getInt("ID");
        if (json.has("Code"))
          this.code = json.getString("Code");
        if (json.has("Instruments"))
        {
          JSONArray list = json.getJSONArray("Instruments");
          int length = list.length();
          for (int i = 0; i < length; i++)
          {
            // getJSONObject throws if an entry is not an object; the catch below then ends the
            // loop, keeping the instruments added so far.
            JSONObject entry = list.getJSONObject(i);
            Instrument instrument = new Instrument();
            if (entry.has("No"))
              instrument.setNo(entry.getInt("No"));
            if (entry.has("Code"))
              instrument.setCode(entry.getString("Code"));
            this.instruments.add(instrument);
          }
        }
      }
    }
    catch (Exception e)
    {
    }
  }
}
