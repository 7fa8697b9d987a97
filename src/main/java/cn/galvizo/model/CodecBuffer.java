package cn.galvizo.model;

/**
 * 缓冲区的抽象类
 */
abstract class CodecBuffer {
	/** 缓冲区 */
	public byte[] buffer;
	/** 操作的当前位置 */
	public int position;
}
