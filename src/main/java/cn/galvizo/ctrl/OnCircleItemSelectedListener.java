package cn.galvizo.ctrl;

/**
 * 
 * the listener of <SWCircleLayout>
 * 
 */
public abstract interface OnCircleItemSelectedListener
{
  /**
   * Receives the index of the selected circle item.
   */
  public abstract void onItemSelected(int whichItem);
}
