/*
 * Holds an instrument's number and code, set through setters; the class has no getters.
 */
package cn.galvizo.model;

public final class Instrument
{
  private int no = 0;

  private String code = "";

  public final void setNo(int no)
  {
    this.no = no;
  }

  public final void setCode(String code)
  {
    this.code = code;
  }
}
