/*
 * One entry of a code table: the code's bit pattern and length, plus the type, length and bias of
 * the value it stands for. Fields are package-private, so code in the same package reads them
 * directly.
 */
package cn.galvizo.bitstream;

/** 
 * 码表中的一项
 */

final public class CodeEntry {
	/** 码位流 */
	short codeBits;
	/** 码长 */
	byte codeLen;
	/** 码具体数值的类型 */
	byte dataType;
	/** 码具体数值的长度 */
	byte dataLength;
	/** 码数值的偏移量 */
	int dataBias;

	public CodeEntry() {
		codeBits = 0;
		codeLen = 0;
		dataType = 0;
		dataLength = 0;
		dataBias = 0;
	}

	public CodeEntry(int codeBits, int codeLen, char dataType, int dataLength,
			int dataBias) {
		// The casts keep only the low bits, so a codeBits above 32767 becomes negative and a
		// dataType char above 127 wraps into a negative byte.
		this.codeBits = (short) codeBits;
		this.codeLen = (byte) codeLen;
		this.dataType = (byte) dataType;
		this.dataLength = (byte) dataLength;
		this.dataBias = dataBias;
	}

	@Override
	public final String toString() {
		return "m_wCodeBits" + codeBits + "  " + "m_cCodeLen " + codeLen
				+ " 数据类型 " + dataType + "  数据长度 " + dataLength + " m_dwDataBias "
				+ dataBias;
	}
}
