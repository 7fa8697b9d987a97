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

  public final String keyAt(int paramInt) {
    if ((paramInt < 0) || (paramInt >= this.keys.size()))
      return "";
    return (String)this.keys.get(paramInt);
  }

  public final String valueAt(int paramInt) {
    String str = (String)this.keys.get(paramInt);
    return this.extras.getString(str);
  }

  public final String get (String paramString)
	{ return this.extras.getString(paramString); }

  public final void put (String paramString1, String paramString2)
	{
    if (this.keys.contains(paramString1))
		{
      this.extras.putString(paramString1, paramString2);
      return;
		}
    this.keys.add(paramString1);
    this.extras.putString(paramString1, paramString2);
  }

  public final void putAll(BundleList paramBundleList)
	{
    for (int i = 0; ; i++)
		{
      if (i >= paramBundleList.size())
        return;
      put(paramBundleList.keyAt(i), paramBundleList.valueAt(i));
    }
  }

  public final void remove(String paramString)
	{
    this.keys.remove(paramString);
    this.extras.remove(paramString);
  }
}
