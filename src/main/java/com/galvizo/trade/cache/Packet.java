package com.galvizo.trade.cache;

/**
 * 数据包抽象接口
 */
public interface Packet {

    /**
     * 解码数据
     * 
     * @param buf 编码缓冲区
     * @return 报文头长度
     */
    short decode(byte[] buf);

    /**
     * 获取流水号
     */
    int getSerialNo();

    /**
     * 获取包体长度
     */
    int getBodyLength();
}
