/*
 * Holds a named channel URL with an optional integer type that is -1 until set. The copy
 * constructor takes only name and URL, so a copy has type -1. matches compares only name and URL,
 * so two channels that differ only in type match.
 */
package cn.galvizo.model;

public final class Channel
{
  protected String name = "";
  protected String url = "";
  private int type = -1;

  public Channel(Channel other)
  {
    this.name = other.name;
    this.url = other.url;
  }

  public Channel(String name, String url)
  {
    this.name = name;
    this.url = url;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setType(int type)
  {
    this.type = type;
  }

  public final boolean matches(Channel other)
  {
    return (other != null) && (other.name.equals(this.name)) && (other.url.equals(this.url));
  }

  public final String getUrl()
  {
    return this.url;
  }

  public final int getType()
  {
    return this.type;
  }

  @Override
  public final String toString()
  {
    return this.name + "/" + this.url;
  }
}
