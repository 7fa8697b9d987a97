package cn.galvizo.model;

/**
 * One news/notice entry. For the notices of a chart: count = stock code, timestamp = news id,
 * rank = time (date or HHMM). For an info item: kind, count, timestamp and flag are the request
 * keys (category, stock id, item id, report flag), text is the headline and source the time text.
 */
public final class NoticeEntry
{
  public int count;
  public long timestamp;
  public int flag;
  public short kind;
  public int rank = 0;

  public String text = "";
  public String source = "";
  public String tag = "";

  /**
   * Uses kind 500 and flag 0. Rank is set after delegation because no other constructor takes it.
   */
  public NoticeEntry(int count, long timestamp, int rank, String text, String source)
  {
    this((short)500, count, timestamp, 0, text, source);
    this.rank = rank;
  }

  public NoticeEntry(short kind, int count, long timestamp, int flag, String text, String source)
  {
    this(kind, count, timestamp, flag, text, source, true);
  }

  /**
   * text and source must not be null, since replace is called on them even when trimming is
   * skipped.
   */
  public NoticeEntry(short kind, int count, long timestamp, int flag, String text, String source, boolean trimDate)
  {
    // Drops a trailing "(..月" note, together with the character before it, from the text.
    if ((text != null) && (text.length() > 0) && trimDate)
    {
      // The search starts 15 characters from the end, so only a "月" near the end counts. A shorter
      // text starts at index 0.
      int index = text.indexOf("月", text.length() - 15);
      if ((index - 2 > 0) && (text.charAt(index - 2) == '('))
        text = text.substring(0, index - 3);
      else if ((index - 3 > 0) && (text.charAt(index - 3) == '('))
        text = text.substring(0, index - 4);
    }
    this.kind = kind;
    this.count = count;
    this.timestamp = timestamp;
    this.flag = flag;
    // Carriage returns are stripped after trimming, so the cut indexes count them.
    this.text = text.replace("\r", "");
    this.source = source.replace("\r", "");
  }

  /**
   * Rebuilds through the trimming constructor, so the stored text gets trimmed again.
   */
  public final NoticeEntry copy()
  {
    NoticeEntry entry = new NoticeEntry(this.kind, this.count, this.timestamp, this.flag, this.text, this.source, true);
    entry.rank = this.rank;
    entry.tag = this.tag;
    return entry;
  }
}
