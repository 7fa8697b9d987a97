/*
 * Reads and writes a fixed 12-byte big-endian record of two shorts and two ints, which matches
 * RECORD_SIZE. Errors are swallowed, so after a short read the fields read before the failure hold
 * new values and the rest keep their old ones.
 */
package cn.galvizo.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class QuoteRecord
{
  public static int RECORD_SIZE = 12;
  public short kind;
  public short level;
  public int value;
  public int extra;

  public final void readFrom(DataInputStream stream)
  {
    try
    {
      this.kind = stream.readShort();
      this.level = stream.readShort();
      this.value = stream.readInt();
      this.extra = stream.readInt();
      return;
    }
    catch (Exception e)
    {
    }
  }

  public final void writeTo(DataOutputStream stream)
  {
    try
    {
      stream.writeShort(this.kind);
      stream.writeShort(this.level);
      stream.writeInt(this.value);
      stream.writeInt(this.extra);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
