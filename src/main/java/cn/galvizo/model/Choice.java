/*
 * A selectable option with an integer id, a name and an optional code; both constructors leave it
 * unselected and unchecked.
 */
package cn.galvizo.model;

public final class Choice
{
  public boolean selected = false;
  public boolean checked = false;

  public int id;

  public String name;
  public String code;

  public Choice(int id, String name)
  {
    this.id = id;
    this.name = name;
    this.selected = false;
  }

  public Choice(int id, String name, String code)
  {
    this.id = id;
    this.name = name;
    this.code = code;
    this.selected = false;
  }
}
