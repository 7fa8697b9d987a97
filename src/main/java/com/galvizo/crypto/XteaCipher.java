/*
 * Encrypts and decrypts byte arrays with a 32-round TEA-style block cipher whose round constants
 * are fixed in the code. encrypt packs the input big-endian into pairs of 32-bit ints,
 * zero-padding a final partial 8-byte block. It runs the rounds on each pair with long arithmetic
 * masked to 32 bits, then unpacks the result with toBytes. decrypt accepts only whole 8-byte
 * blocks, runs the rounds backwards and strips trailing zero bytes, which removes the padding that
 * encrypt added.
 */
package com.galvizo.crypto;

/**
 *	TEA加密解密
 */
public final class XteaCipher
{
  /**
   * 将byte[]数组中的数据转换存入一个int[]数组中，
	 * 规则：将每8个byte转换为2个int型数据
	 * @param _bytes		数据源
	 * @param _ints			接收转换结果的数组
	 * @param len				要转换出的int个数，数据源的8个数，对应于转换结果的2个数
   */
	private static void packBytes (byte[] _bytes, int[] _ints, int len)
	{
		// lastend is the byte offset of the current 8-byte block; each step consumes 8 bytes and
		// fills two ints, so _bytes must hold at least 4 * len bytes.
		int lastend = 0;
		int temp0,temp1,temp2,temp3,temp4,temp5,temp6,temp7;
		for (int i = 0; i < len; i += 2)
		{
			temp0 = lastend + 0;
			temp1 = lastend + 1;
			temp2 = lastend + 2;
			temp3 = lastend + 3;
			temp4 = lastend + 4;
			temp5 = lastend + 5;
			temp6 = lastend + 6;
			temp7 = lastend + 7;
			
			// Adding 256 to a negative byte gives its unsigned value from 0 to 255, e.g. -1
			// becomes 255.
			temp0 = _bytes[temp0] < 0 ? 256 + _bytes[temp0] : _bytes[temp0]; 
			temp1 = _bytes[temp1] < 0 ? 256 + _bytes[temp1] : _bytes[temp1];
			temp2 = _bytes[temp2] < 0 ? 256 + _bytes[temp2] : _bytes[temp2];
			temp3 = _bytes[temp3] < 0 ? 256 + _bytes[temp3] : _bytes[temp3];
			temp4 = _bytes[temp4] < 0 ? 256 + _bytes[temp4] : _bytes[temp4];
			temp5 = _bytes[temp5] < 0 ? 256 + _bytes[temp5] : _bytes[temp5];
			temp6 = _bytes[temp6] < 0 ? 256 + _bytes[temp6] : _bytes[temp6];
			temp7 = _bytes[temp7] < 0 ? 256 + _bytes[temp7] : _bytes[temp7];
			
			// Java masks int shift counts to five bits, so shifts of 56, 48, 40 and 32 act as 24,
			// 16, 8 and 0. Each int therefore holds four bytes big-endian, with the first byte
			// highest.
			_ints[i + 0] = (temp0 << 56) | (temp1 << 48) | (temp2 << 40) | (temp3 << 32);
			_ints[i + 1] = temp7 | (temp6 << 8) | (temp5 << 16) | (temp4 << 24);
			lastend += 8;
		}
	}

	/**
	 * 加密
	 * @param _bytes		数据源
	 * @return					加密后的结果
	 */
  public static byte[] encrypt (byte[] _bytes)
	{
		// Null or empty input yields null instead of ciphertext.
		if ((_bytes == null) || (_bytes.length == 0)) return null;
		int bytelen = _bytes.length;
		/*
			* 是否是8的倍数，是正好对应于int[]的长度，不用再做处理
		  */
    int[] res;
		if (bytelen % 8 == 0 && bytelen >= 8)
			res = toInts(_bytes);

		else
		{
			// Worked example for 10 bytes: templen = 2 * 1 + 2 = 4, the first 8 bytes fill two
			// ints, and bytes 8 and 9 start the last block followed by six zero bytes.
			int templen = 2 * (bytelen >> 3) + 2;	// 8个byte对应2个int，最后那一块(小于等于8个byte)(转换后依然是1块)，即int[]的长度一定是偶数

			res = new int[templen];
			packBytes(_bytes, res, templen - 2);			// 转化的是前面的

			int r0, r1, r2, r3;
			// templast is the byte offset of the last block, at four bytes per packed int. Byte
			// templast always exists because the length is not a multiple of 8, so only the seven
			// bytes after it need bounds checks.
			int templast = (templen - 2) * 4;

			r0 = templast + 0;
			r0 = _bytes[r0] < 0 ? 256 + _bytes[r0] : _bytes[r0]; 
			r0 <<= 56;
			if (templast + 1 < bytelen)
			{
				r1 = templast + 1;
				r1 = _bytes[r1] < 0 ? 256 + _bytes[r1] : _bytes[r1];
				r1 <<= 48;
			}
			else
				r1 = 0;
			if (templast + 2 < bytelen)
			{
				r2 = templast + 2;
				r2 = _bytes[r2] < 0 ? 256 + _bytes[r2] : _bytes[r2];
				r2 <<= 40;
			}
			else
				r2 = 0;
			if (templast + 3 < bytelen)
			{
				r3 = templast + 3;
				r3 = _bytes[r3] < 0 ? 256 + _bytes[r3] : _bytes[r3];
				r3 <<= 32;
			}
			else
				r3 = 0;
			res[templen - 2] = r0 | r1 | r2 | r3;
			r0 = templast + 4;
			r0 = (r0 < bytelen) ? ((_bytes[r0] < 0 ? 256 + _bytes[r0] : _bytes[r0]) << 24) : 0; 
			r1 = templast + 5;
			r1 = (r1 < bytelen) ? ((_bytes[r1] < 0 ? 256 + _bytes[r1] : _bytes[r1]) << 16) : 0; 
			r2 = templast + 6;
			r2 = (r2 < bytelen) ? ((_bytes[r2] < 0 ? 256 + _bytes[r2] : _bytes[r2]) << 8) : 0; 
			r3 = templast + 7;
			r3 = (r3 < bytelen) ? ((_bytes[r3] < 0 ? 256 + _bytes[r3] : _bytes[r3]) << 0) : 0; 
			res[templen - 1] = r0 | r1 | r2 | r3;
		}

		int[] _res = new int[res.length];
    long y, z, sum, DELTA;
		int tempD = 0x9e3779b9;
    for(int i = 0; i < _res.length / 2; i++)
		{
      y = res[i * 2 + 0] & 0xFFFFFFFFL;
      z = res[i * 2 + 1] & 0xFFFFFFFFL;
      sum = 0;
      DELTA = tempD & 0xFFFFFFFFL;
      // Each round adds DELTA to sum modulo 2^32, then mixes z into y and the new y into z; the
      // masks keep every value an unsigned 32-bit number inside the long.
      for(int mc = 0; mc < 32; mc++)
			{
				  sum = (sum + DELTA) & 0xFFFFFFFFL;
				  y = (y + ((((z << 4) & 0xFFFFFFFFL) + 1941615552L & 0xFFFFFFFFL) ^ ((z + sum) & 0xFFFFFFFFL) ^ (((z >>> 5) & 0xFFFFFFFFL) + -680674904L & 0xFFFFFFFFL))) & 0xFFFFFFFFL;
				  z = (z + ((((y << 4) & 0xFFFFFFFFL) + -869023613L & 0xFFFFFFFFL) ^ ((y + sum) & 0xFFFFFFFFL) ^ (((y >>> 5) & 0xFFFFFFFFL) + 1569786759L & 0xFFFFFFFFL))) & 0xFFFFFFFFL;
      }
      _res[i * 2 + 0] = (int)(y & 0xFFFFFFFFL);
      _res[i * 2 + 1] = (int)(z & 0xFFFFFFFFL);
    }

		return toBytes(_res);
  }
	
	/**
	 * int[]转换为byte[]
	 * @param _ints			源数据
	 * @return					结果
	 */
	private static byte[] toBytes (int _ints[])
	{
		byte[] res = new byte[4 * _ints.length];
		// Each int is written back as four bytes, most significant first, mirroring packBytes.
		for (int i = 0, j = 0; i < res.length; i += 4, j++)
		{
			res[i + 3] = (byte)((_ints[j] >>> 0) & 0xff);
			res[i + 2] = (byte)((_ints[j] >>> 8) & 0xff);
			res[i + 1] = (byte)((_ints[j] >>> 16) & 0xff);
			res[i + 0] = (byte)((_ints[j] >>> 24) & 0xff);
		}
		return res;
	}

	/**
	* 解密
	* @param _bytes			待解密数据
	* @return						解密后的结果
	*/
  public static byte[] decrypt (byte[] _bytes)
	{
		// Ciphertext shorter than 8 bytes, or not a whole number of blocks, yields null.
		if ((_bytes == null) || (_bytes.length < 8)) return null;
		int bytelen = _bytes.length;
		int _ints[];
		if (bytelen % 8 == 0)
			_ints = toInts(_bytes);
		else
			return null;

		int[] res = new int[_ints.length];
    long y, z, sum, DELTA;

    for(int i = 0; i < res.length / 2; i++)
		{
      y = _ints[i * 2 + 0] & 0xFFFFFFFFL;
      z = _ints[i * 2 + 1] & 0xFFFFFFFFL;
      // 0xC6EF3720 is 32 * DELTA modulo 2^32, the sum that encryption ends with. The rounds
      // therefore run backwards: z is undone before y, and sum falls by DELTA after each round.
      sum = 0xC6EF3720L;
      DELTA = 0xFFFFFFFFL & 0x9e3779b9;

      for(int mc = 0; mc < 32; mc++)
			{
					z = (z - ((((y << 4) & 0xFFFFFFFFL) + -869023613L & 0xFFFFFFFFL) ^ ((y + sum) & 0xFFFFFFFFL) ^ (((y >>> 5) & 0xFFFFFFFFL) + 1569786759L & 0xFFFFFFFFL))) & 0xFFFFFFFFL;
					y = (y - ((((z << 4) & 0xFFFFFFFFL) + 1941615552L & 0xFFFFFFFFL) ^ ((z + sum) & 0xFFFFFFFFL) ^ (((z >>> 5) & 0xFFFFFFFFL) + -680674904L & 0xFFFFFFFFL))) & 0xFFFFFFFFL;
					sum = (sum - DELTA) & 0xFFFFFFFFL;
      }
      res[i * 2 + 0] = (int)(y & 0xFFFFFFFFL);
      res[i * 2 + 1] = (int)(z & 0xFFFFFFFFL);
    }
		// Stripping every trailing zero byte drops the padding from encrypt, and also any zero
		// bytes that the plaintext itself ended with.
		return removeLastZero(toBytes(res));
  }

	/**
	 * 去掉末尾补齐用的0
	 * @param _bytes			源数据
	 * @return						结果，全部为0时返回null
	 */
	private static byte[] removeLastZero (byte[] _bytes)
	{
		// Scans back from the end to the last nonzero byte; the original array is returned
		// unchanged when its last byte is already nonzero.
		for (int len = _bytes.length; len > 0; len--)
		{
			if (_bytes[len - 1] != 0)
			{
				if (len != _bytes.length)
				{
					byte[] res = new byte[len];
					System.arraycopy(_bytes, 0, res, 0, len);
					return res;
				}
				return _bytes;
			}
		}
		return null;
	}
	
	/**
	 * byte[]转换为int[]
	 * @param _bytes			源数据
	 * @return						结果
	 */
	private static int[] toInts (byte[] _bytes)
	{
		// len >> 3 counts whole 8-byte blocks, so bytes past the last full block are ignored; e.g.
		// 16 bytes give 4 ints.
		int templen = 2 * (_bytes.length >> 3);
		int[] temp = new int[templen];
		packBytes(_bytes, temp, templen);
		return temp;
	}
}
