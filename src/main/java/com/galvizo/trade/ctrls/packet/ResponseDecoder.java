/*
 * Parses a response body into DataRecord objects following a CtrlInfo layout, mirroring
 * RequestEncoder. decode reads an optional header through the registry's body definition, then
 * recordCount records, skips one 4-byte int and reads the extend items into the header.
 * recordCount must be set by the caller or by a Short field 8389 in that header. Numeric fields
 * are rescaled by field 8467 when it was already read into the same record, so field order in the
 * layout matters.
 */
package com.galvizo.trade.ctrls.packet;

import com.galvizo.trade.cache.ByteChar;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.h.codec.ByteUtil;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;
import com.galvizo.trade.util.StockCodeUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Vector;

/**
 * 响应包解码器
 */
public final class ResponseDecoder {
	/**解码协议定义*/
	private CtrlInfo tableDef = null;
	/**协议响应记录数*/
	public int recordCount	=	0;
	/**解码结果长度*/
	public int length	=	0;
	/**标示*/
	public byte flag	=	0;
	/**解包对象*/
	public Vector records	=	null;
	/**协议解码包头*/
	public DataRecord header		=	null;
	/**是否解析包头*/
	public boolean parseHeader	=	true;
	/**构造响应包解码器*/
	public ResponseDecoder(CtrlInfo def, boolean parseHeader)
	{
		this.tableDef				=	def;
		this.parseHeader	=	parseHeader;
	}
	
	/**
	 * 校验长度前缀不超出剩余数据
	 * @return 长度
	 */
	private static int checkLength(int bytesLength, DataInputStream in)
		throws IOException
	{
		// Rejects negative lengths and any length longer than the unread bytes, so a corrupt
		// prefix raises IOException, which decode turns into an empty record list.
		if(bytesLength < 0 || bytesLength > in.available())
		{
			throw new IOException("length out of range: " + bytesLength);
		}
		return bytesLength;
	}

	/**
	 * 按字段定义读取一条记录
	 * @return 累计读取位置
	 */
	private int readFields(int length, DataInputStream in, Vector children, DataRecord smart)
		throws IOException
	{
		for(int i = 0; i < children.size(); i++)
		{
			LayoutNode node	=	(LayoutNode) children.get(i);
			String type			=	node.getSource();
			int id					=	node.getNodeId();
			if("Char".equals(type))
			{
				byte v	=	in.readByte();
				smart.putValue(id, new ByteChar(v));
				length++;
			}
			else if("Byte".equals(type))
			{
				byte v	=	in.readByte();
				if(id == 8390)
				{
					flag	=	v;
				}
				smart.putValue(id, Byte.valueOf(v));
				length++;
			}
			else if("Short".equals(type))
			{
				short v	=	in.readShort();
				// The header is read before the records, so this value sets how many records
				// decode reads.
				if(id == 8389)
				{
					this.recordCount	=	v;
					System.out.println("dbg>>>>收到记录数m_iRecordNum: " + this.recordCount);
				}
				smart.putValue(id, Short.valueOf(v));
				length	+=	2;
			}
			else if("Int".equals(type))
			{
				int temp		=	in.readInt();
				// 自动处理保留小数位数的规整
				int dec		=	node.getIndent();
				if(dec != 0)
				{

					// With field 8467 present, dec becomes its decimal places and the raw value is
					// divided by (3 - dec) * 10. So dec 2 divides by 10, dec 1 by 20, and dec 3
					// leaves the value unchanged. The result is stored as a String.
					if(smart.containsKey(8467))
					{
						dec = StockCodeUtil.getDecimalPlaces(smart.getInt(8467));
						int multi	=	(3 - dec) * 10;
						if(multi != 0)
						{
							temp = temp / multi;
						}
					}
					String value	=	ByteUtil.getKaikouStringToThree(temp, dec);
					smart.putValue(id, value);
				}
				else
				{
					// 自动处理单位取整
					if(smart.containsKey(8467))
					{
						// Divides by the price unit for field 8467, except for field 8470, and
						// stores an Integer.
						int yield	=	StockCodeUtil.getPriceUnit(smart.getInt(8467));
						if(id != 8470){
							temp /= yield;
						}
					}
					smart.putValue(id, Integer.valueOf(temp));
				}
				length	+=	4;
			}
			else if("I64".equals(type))
			{
				long temp		=	in.readLong();
				// 自动处理保留小数位数的规整
				int dec			=	node.getIndent();
				if(dec != 0)
				{
					if(smart.containsKey(8467))
					{
						dec = StockCodeUtil.getDecimalPlaces(smart.getInt(8467));
						int multi	=	(3 - dec) * 10;
						if(multi != 0)
						{
							temp = temp / multi;
						}
					}
					String value	=	ByteUtil.getKaikouStringToThree(temp, dec);
					// The value goes through a double into a BigDecimal, is rounded half-down to
					// dec places and is stored as a plain string.
					Double dVal		=	NumberUtil.toDouble(value);
					BigDecimal price=	new BigDecimal(dVal.doubleValue());
					BigDecimal newPrice	=	price.setScale(dec, BigDecimal.ROUND_HALF_DOWN);
					smart.putValue(id, newPrice.toPlainString());
				}
				else
				{
					// 自动处理单位取整
					if(smart.containsKey(8467))
					{
						int yield	=	StockCodeUtil.getPriceUnit(smart.getInt(8467));
						// Unlike the Int branch, every I64 field is divided here, with no
						// exception for 8470.
						temp /= yield;
					}
					smart.putValue(id, Long.valueOf(temp));
				}
				length	+=	8;
			}
			else if("VChar".equals(type))
			{
				int bytesLength	=	node.getMinWidth();
				// A width of 0 or -1 takes its length from the int already read into this record
				// under the id from getRowHeight, so that field must come earlier in the layout.
				if(bytesLength == -1 || bytesLength == 0)
				{
					bytesLength	=	checkLength(smart.getInt(node.getRowHeight()), in);
				}
				byte[] value	=	new byte[bytesLength];
				in.read(value);
				smart.putValue(id, ByteUtil.decodeString(value));
				length	+=	bytesLength;
				if(id == 9903 || id == 9904 || id == 9905 || id == 9902){
					System.out.println("dbg>>>>收包号: " + id);
				}
				if(id == 9905){
					CTrade.orderQty	=	ByteUtil.decodeString(value);
				}
			}
			else if("String".equals(type))
			{
				if(node.getSpacing() != -1)
				{
					int bytesLength	=	node.getMinWidth();
					if(bytesLength == -1 || bytesLength == 0)
					{
						// Variable strings carry a 4-byte length prefix, counted here; the length
						// is also kept in field 8790.
						bytesLength	=	checkLength(in.readInt(), in);
						// 长度前缀占4字节
						length	+=	4;
						smart.putValue(8790, Integer.valueOf(bytesLength));
					}
					byte[] value	=	new byte[bytesLength];
					in.read(value);
					smart.putValue(id, ByteUtil.decodeString(value));
					length	+=	bytesLength;
				}
			}
		}
		return length;
	}


	/**
	 * 解码协议包
	 * @param data 包数据
	 * @param start 包头起始位置
	 * @param length 包大小
	 * @return 解码后包结束位置
	 */
	public final int decode(byte[] data, int start, int length)
	{
		int end	=	start;
		ByteArrayInputStream in	=	null;
		DataInputStream dataIn	=	null;
		try
		{
			// The stream starts at start, and end starts there too, so the returned end is an
			// absolute offset into data.
			in			=	new ByteArrayInputStream(data, start, length);
			dataIn		=	new DataInputStream(in);
			if(this.tableDef != null)
			{
				if(parseHeader)
				{
					CtrlInfo pd		=	PacketRegistry.getInstance().getBodyDef();
					header		=	new DataRecord();
					Vector headerLs	=	pd.getChildren();
					end		=	readFields(end, dataIn, headerLs, header);
				}
				CtrlInfo pd			=	tableDef;
				Vector childList	=	pd.getChildren();
				records				=	new Vector();
				for(int i = 0; i < recordCount; i++)
				{
					DataRecord smart	=	new DataRecord();
					end				=	readFields(end, dataIn, childList, smart);
					records.add(smart);
				}
				dataIn.readInt();
				end				+=4;
				end	=	readFields(end, dataIn, pd.getExtendItems(), header);
			}
			dataIn.close();
			in.close();
		}
		catch(IOException e)
		{	
			// On failure records become empty and end returns to start, so length ends as 0;
			// header keeps whatever was already read.
			System.out.println("dbg>>>>交易收包异常: " + e.getMessage());
			records	=	new Vector();
			end		=	start;
		}
		
		this.length	=	end - start;
		return end;
	}
}
