/*
 * Reads big-endian ints, shorts and bytes and length-prefixed modified-UTF-8 strings from a byte
 * array through a DataInputStream, the same format DataWriter writes. After close the stream is
 * null, so available returns 0 and each read throws NullPointerException instead of IOException.
 */
package cn.galvizo.model;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class DataReader
{
  protected String name = null;

  protected DataInputStream stream = null;

  public DataReader(String name, byte[] data)
  {
    this.name = null;
    this.name = name;
    // A null array makes ByteArrayInputStream throw NullPointerException, so data must not be
    // null.
    ByteArrayInputStream input = new ByteArrayInputStream(data);
    this.stream = null;
    this.stream = new DataInputStream(input);
  }

  public final void close()
  {
    this.name = null;
    try
    {
      if (this.stream != null)
        this.stream.close();
      this.stream = null;
      return;
    }
    catch (Exception e)
    {
    }
  }

  public final int available()
  {
    if (this.stream != null)
    {
      try
      {
        // For a byte-array source this is the count of unread bytes.
        return this.stream.available();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return 0;
  }

  public final int readInt()
    throws IOException
  {
    if (this.stream == null)
      throw new NullPointerException("readInt error.");
    // Throws EOFException if fewer than four bytes remain.
    return this.stream.readInt();
  }

  public final byte readByte()
    throws IOException
  {
    if (this.stream == null)
      throw new NullPointerException("readByte error.");
    return this.stream.readByte();
  }

  public final short readShort()
    throws IOException
  {
    if (this.stream == null)
      throw new NullPointerException("readShort error.");
    return this.stream.readShort();
  }

  public final String readString()
    throws IOException
  {
    if (this.stream == null)
      throw new NullPointerException("readString error.");
    // Expects a two-byte length followed by that many bytes of modified UTF-8, as
    // DataOutputStream.writeUTF produces.
    return this.stream.readUTF();
  }
}
