/*
 * One widget label: a view id, its text and its text color, defaulting to id 0, empty text, and
 * StockUtil.textColor read at construction.
 */
package cn.galvizo.widget.block;

import cn.galvizo.StockUtil;

public final class BlockItem
{
  private int blockId = 0;
  protected String text = "";
  protected int color = StockUtil.textColor;

  public BlockItem()
  {
  }

  public BlockItem(int blockId, String text, int color)
  {
    this.blockId = blockId;
    this.text = text;
    this.color = color;
  }

  public final int getBlockId()
  {
    return this.blockId;
  }

  public final int getColor()
  {
    return this.color;
  }

  public final String getText()
  {
    return this.text;
  }
}
