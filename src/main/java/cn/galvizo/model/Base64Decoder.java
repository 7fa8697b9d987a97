/*
 * Decodes Base64 text into the caller's buffer, appending at position, which is never reset, so
 * repeated calls keep adding bytes. Each full group of four characters gives three bytes. A
 * leftover group of two or three characters gives one or two bytes. The buffer must have room for
 * three bytes per four characters. On a false result, bytes already written stay in the buffer.
 */
package cn.galvizo.model;

/**
 * Base64解码器：跳过空白字符，遇到 '=' 结束，把解出的字节写入 buffer。
 * 含有非法字符或分组不完整时 process 返回 false。
 */
final class Base64Decoder
{
	byte[] buffer;
	int position = 0;

	Base64Decoder(byte[] buffer)
	{
		this.buffer = buffer;
	}

	private static int valueOf(byte c)
	{
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		return -1;
	}

	final boolean process(byte[] input, int len)
	{
		int bits = 0;
		int count = 0;
		for (int i = 0; i < len; i++)
		{
			byte c = input[i];
			// Line breaks, spaces and tabs are skipped anywhere, even inside a group, so text
			// wrapped at any width decodes the same.
			if (c == '\n' || c == '\r' || c == ' ' || c == '\t')
				continue;
			if (c == '=')
				break;
			int v = valueOf(c);
			if (v < 0)
				return false;
			// Six bits are shifted in per character, so after four characters the low 24 bits hold
			// three bytes, high byte first.
			bits = (bits << 6) | v;
			if (++count == 4)
			{
				buffer[position++] = (byte) (bits >> 16);
				buffer[position++] = (byte) (bits >> 8);
				buffer[position++] = (byte) bits;
				bits = 0;
				count = 0;
			}
		}
		// a final group of 2 or 3 characters carries 1 or 2 bytes
		if (count == 1)
			return false;
		// Example: "TWE=" stops at '=' with count 3 and bits 79236. Shifting right by 10 gives 77
		// and shifting by 2 keeps 97 in the low byte, so the output is "Ma".
		if (count == 2)
		{
			buffer[position++] = (byte) (bits >> 4);
		}
		else if (count == 3)
		{
			buffer[position++] = (byte) (bits >> 10);
			buffer[position++] = (byte) (bits >> 2);
		}
		return true;
	}
}
