/*
 * Ordered string map: keys keeps insertion order for index access, while extras holds the values,
 * and both are updated together.
 */
package com.galvizo.net;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class BundleList
{
  public Bundle extras = new Bundle();
  private List keys = new ArrayList();

  public final int size() {
    return this.keys.size();
  }

  public final String keyAt(int index) {
    // An out-of-range index returns an empty string here, whereas valueAt lets the list throw.
    if ((index < 0) || (index >= this.keys.size()))
      return "";
    return (String)this.keys.get(index);
  }

  public final String valueAt(int index) {
    String key = (String)this.keys.get(index);
    return this.extras.getString(key);
  }

  public final String get (String key)
	{ return this.extras.getString(key); }

  public final void put (String key, String value)
	{
    // Updating an existing key keeps its original position.
    if (this.keys.contains(key))
		{
      this.extras.putString(key, value);
      return;
		}
    this.keys.add(key);
    this.extras.putString(key, value);
  }

  public final void putAll(BundleList other)
	{
    // Copies the other list's entries in their order; keys already present keep their position but
    // take the other list's value.
    for (int i = 0; ; i++)
		{
      if (i >= other.size())
        return;
      put(other.keyAt(i), other.valueAt(i));
    }
  }

  public final void remove(String key)
	{
    this.keys.remove(key);
    this.extras.remove(key);
  }
}
