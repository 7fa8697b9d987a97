package cn.galvizo.bitstream;

import java.io.Serializable;

/** <p>Packs a long into an int: a 29-bit mantissa and a 3-bit base-16 exponent.
*/
public final class PackedNumber implements Serializable, Cloneable{

	  static int MAX_MANTISSA = 0x0fffffff;
	  static int MIN_MANTISSA = 0xf0000000;
	  static int MAX_RESCALE_STEPS = 7;
	  static int MANTISSA_MASK  = 0x1fffffff;
	  static int EXPONENT_MASK = 0xe0000000;

	  private int bits;

	/**
	 * 构造函数.
	 */
	  public PackedNumber() {
	    bits = 0;
	  }

	  public PackedNumber(long value) {
	    fromLong(value);
	  }

	  /**
	   * <p>Returns the data of the object in long format.
	   * @return the data of the object as a long.
	   */
	  public final long toLong()
	  {
	    long mantissa;
	    long resultValue;

	    // Shifting left then arithmetically right by 3 sign-extends the low 29 bits, so negative
	    // mantissas come back negative.
	    mantissa  = (bits << 3) >> 3;
	    int nExponent = bits >>> 29;
	    resultValue = mantissa;
	    // Each exponent step multiplies by 16; exponent 2 with mantissa 5 gives 5 * 256 = 1280.
	    for (int fI = 0; fI < nExponent; fI++) {
	      resultValue = resultValue * 16L;
	    }
	    return resultValue;
	  }

	  public final void setBits(int i)
	  {
	    bits = i;
	  }

	  /**
	   * <p>Sets the data of the object from a long.
	   * @param value the data of the object as a long.
	   */
	  public final void fromLong(long value) {
	    int nScaleSteps = 0;
		// The range test uses the 28-bit bounds, leaving one spare bit of the 29-bit field as
		// headroom for the rounding increment.
		while ((value > MAX_MANTISSA || value < MIN_MANTISSA) )
		{
			int remainder = (int)(value % 16L);
			value /= 16L;

			// Rounds half away from zero on the dropped hex digit: 0x1000000F8 / 16 rounds up to
			// 0x10000010.
			if (remainder >= 8)
		//round up
				value++;
			else if (remainder <= -8)
				value--;
			nScaleSteps++;
			// With at most 7 steps the exponent fits in 3 bits; values still out of range after 7
			// steps lose their high bits in the mask below.
			if (nScaleSteps >= MAX_RESCALE_STEPS)
			{
			  break;
			}
		}
		bits = ( ((nScaleSteps << 29) & EXPONENT_MASK) +
			((int)value & MANTISSA_MASK));
	}

	public final int getBits()
	{
		return bits;
	}

	/**
	 * <p>Returns a clone of the object.
	 * @return clone of the object.
	 */
	public final PackedNumber copy() {
		PackedNumber pNew = new PackedNumber();
		pNew.bits = this.bits;
		return pNew;
	}

	/**
	 * <p>Returns a clone of the object.
	 * @return clone of the object.
	 */
	@Override
	public final Object clone() {
		PackedNumber pNew = copy();
		return pNew;
	}
}
