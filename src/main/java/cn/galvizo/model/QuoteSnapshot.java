package cn.galvizo.model;

/**
 * One bar of quote data. Prices and amount are plain ints. Only totalVolume is a long, so it can
 * hold larger totals. As a summary of a range of bars it also keeps the first and last bar time
 * (yyyymmdd) and the close before the range.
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
  protected int startTime = 0;
  protected int endTime = 0;
  protected int preClose = 0;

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

  public final int getStartTime()
  {
    return this.startTime;
  }

  public final void setStartTime(int startTime)
  {
    this.startTime = startTime;
  }

  public final int getEndTime()
  {
    return this.endTime;
  }

  public final void setEndTime(int endTime)
  {
    this.endTime = endTime;
  }

  public final int getPreClose()
  {
    return this.preClose;
  }

  public final void setPreClose(int preClose)
  {
    this.preClose = preClose;
  }
}
