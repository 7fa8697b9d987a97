/*
 * Encodes bytes as Base64 into a buffer the caller sizes beforehand, appending at position. Each
 * three input bytes become four characters. A leftover one or two bytes become two or three
 * characters, plus "==" or "=" when padding is on. With breakLines on, a line ends after every 19
 * groups and once more after a shorter last line. The line end is '\n', preceded by '\r' only if
 * useCrlf is set.
 */
package cn.galvizo.model;

/**
 * Base64编码器：把输入按 3 字节一组编码成 4 个字符写入 buffer。
 * 默认补齐 '='，每 76 个字符(57 个输入字节)及结尾换行一次，换行只用 '\n'。
 * buffer 须由调用方按编码后的长度事先分配好。
 */
final class Base64Encoder
{
	private static final byte[] ALPHABET = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
		'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/' };

	// 每行的输入分组数：19 组 = 57 字节 = 76 个字符
	private static final int LINE_GROUPS = 19;

	boolean padding = true;
	boolean breakLines = true;
	boolean useCrlf = false;

	byte[] buffer;
	int position = 0;

	final boolean process(byte[] input, int len)
	{
		int groups = 0;
		int i = 0;
		// Only whole three-byte groups are handled here; i stops at the first byte that does not
		// fill a group.
		for (; i + 3 <= len; i += 3)
		{
			int v = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8) | (input[i + 2] & 0xff);
			buffer[position++] = ALPHABET[(v >> 18) & 0x3f];
			buffer[position++] = ALPHABET[(v >> 12) & 0x3f];
			buffer[position++] = ALPHABET[(v >> 6) & 0x3f];
			buffer[position++] = ALPHABET[v & 0x3f];
			// The counter restarts after each break, so 57 input bytes give exactly 76 characters
			// and one '\n', 77 bytes in all, and no second break is added at the end.
			if (breakLines && ++groups == LINE_GROUPS)
			{
				newLine();
				groups = 0;
			}
		}
		// Example: 58 bytes leave rest 1. The output is 76 characters and '\n', then two
		// characters, "==" and a final '\n', 82 bytes in all.
		int rest = len - i;
		if (rest == 1)
		{
			int v = (input[i] & 0xff) << 16;
			buffer[position++] = ALPHABET[(v >> 18) & 0x3f];
			buffer[position++] = ALPHABET[(v >> 12) & 0x3f];
			if (padding)
			{
				buffer[position++] = '=';
				buffer[position++] = '=';
			}
			// Counting the short group makes the final break below happen even when only a partial
			// group is on the last line.
			groups++;
		}
		else if (rest == 2)
		{
			int v = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8);
			buffer[position++] = ALPHABET[(v >> 18) & 0x3f];
			buffer[position++] = ALPHABET[(v >> 12) & 0x3f];
			buffer[position++] = ALPHABET[(v >> 6) & 0x3f];
			if (padding)
				buffer[position++] = '=';
			groups++;
		}
		// the last line is closed too, unless it is empty
		if (breakLines && groups > 0)
			newLine();
		return true;
	}

	private void newLine()
	{
		// Without useCrlf a line ends in one byte, so buffer size is output characters plus one
		// per line.
		if (useCrlf)
			buffer[position++] = '\r';
		buffer[position++] = '\n';
	}
}
