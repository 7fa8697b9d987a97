package cn.galvizo.model;

/**
 * One bar of quote data. Prices and amount are plain ints. Only totalVolume is a long, so it can
 * hold larger totals.
 */
public final class QuoteSnapshot
{
  protected long timestamp = 0L;
  protected int open = 0;
  protected int high = 0;
  protected int low = 0;
  protected int close = 0;
  protected int volume = 0;
  protected int amount = 0;
  protected long totalVolume = 0L;

  public final int getOpen()
  {
    return this.open;
  }

  public final void setOpen(int open)
  {
    this.open = open;
  }

  /**
   * Setters do no checking, so high is not kept at or above low.
   */
  public final void setTotalVolume(long totalVolume)
  {
    this.totalVolume = totalVolume;
  }

  public final int getHigh()
  {
    return this.high;
  }

  public final void setHigh(int high)
  {
    this.high = high;
  }

  public final int getLow()
  {
    return this.low;
  }

  public final void setLow(int low)
  {
    this.low = low;
  }

  public final int getClose()
  {
    return this.close;
  }

  public final void setClose(int close)
  {
    this.close = close;
  }

  public final int getVolume()
  {
    return this.volume;
  }

  public final void setVolume(int volume)
  {
    this.volume = volume;
  }

  public final int getAmount()
  {
    return this.amount;
  }

  public final void setAmount(int amount)
  {
    this.amount = amount;
  }

  public final long getTotalVolume()
  {
    return this.totalVolume;
  }
}
