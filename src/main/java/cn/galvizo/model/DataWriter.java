/*
 * Builds a byte array in memory by writing big-endian primitives, raw bytes and modified-UTF-8
 * strings to a DataOutputStream over a ByteArrayOutputStream. Callers write values in order and
 * then take the result with toByteArray. close drops both streams, after which every write throws
 * NullPointerException and toByteArray returns an empty array.
 */
package cn.galvizo.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataWriter
{
  protected String name = null;

  public ByteArrayOutputStream buffer = null;

  protected DataOutputStream out;

  public DataWriter()
  {
    this.buffer = null;
    this.buffer = new ByteArrayOutputStream();
    this.out = null;
    this.out = new DataOutputStream(this.buffer);
  }

  public final void close()
  {
    try
    {
      // Closing a ByteArrayOutputStream does not discard its bytes, but the references are dropped
      // below anyway, so call toByteArray before close.
      this.buffer.close();
      this.out.close();
    }
    catch (Exception e)
    {
    }
    this.name = null;
    this.buffer = null;
    this.out = null;
  }

  public final void writeByte(byte value)
    throws IOException
  {
    if (this.out == null)
      throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
    this.out.writeByte(value);
  }

  public final void writeInt(int value)
    throws IOException
  {
    if (this.out == null)
      throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
    this.out.writeInt(value);
  }

  public final void writeUTF(String value)
    throws IOException
  {
    if (this.out == null)
      throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
    // Writes a two-byte length and then the bytes; a string that encodes to more than 65535 bytes
    // throws UTFDataFormatException.
    this.out.writeUTF(value);
  }

  public final void writeShort(short value)
    throws IOException
  {
    if (this.out == null)
      throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
    this.out.writeShort(value);
  }

  public final void writeBytes(byte[] data)
    throws IOException
  {
    if (this.out == null)
      throw new NullPointerException("{DataWriter} writeBytes error.");
    // Writes the bytes with no length prefix, so the reader must know the count.
    this.out.write(data);
  }

  public final byte[] toByteArray()
  {
    byte[] bytes;
    if (this.buffer == null)
    {
      bytes = new byte[0];
    }
    else
    {
      // DataOutputStream writes straight into the buffer, so no flush is needed; for example,
      // writeInt(1) then writeShort(2) gives six bytes, 00 00 00 01 00 02.
      bytes = this.buffer.toByteArray();
      if (bytes == null)
        bytes = new byte[0];
    }
    return bytes;
  }
}
