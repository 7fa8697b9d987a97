/*
 * Serializes a header record and a list of records into a byte array, following a CtrlInfo layout
 * whose LayoutNode children give each field's type and id. encode first puts the record count into
 * the header and writes the registry's shared header layout, then writes every record. It then
 * writes a length-prefixed pending argument taken from CTrade and the definition's extend items
 * read from the header. Finally it copies the bytes into the caller's array. header and records
 * are public fields set by PacketRegistry.getEncoder before encode runs.
 */
package com.galvizo.trade.ctrls.packet;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.h.codec.ByteUtil;
import com.galvizo.trade.main.CTrade;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 请求包编码器
 */
public final class RequestEncoder {
	/**编码请求协议定义*/
	private CtrlInfo tableDef = null;
	/**编码结果长度*/
	public int length	=	0;
	/**协议编码列表*/
	public Vector records	=	null;
	/**协议编码包头*/
	public DataRecord header		=	null;
	/**是否具备包头标示*/
	public boolean hasHeader	=	true;
	
	/**
	 * 构造编码器对象
	 * @param def 协议定义
	 */
	public RequestEncoder(CtrlInfo def, boolean hasHeader)
	{
		this.tableDef				=	def;
		this.hasHeader	=	hasHeader;
	}
	
	/**
	 * 按字段定义写入一条记录
	 * @return 累计写入长度
	 */
	private static int writeFields(int length, DataOutputStream out, Vector children, DataRecord smart)
		throws IOException
	{
		String token="";
		String datid="";
		for(int i = 0; i < children.size(); i++)
		{
			LayoutNode node	=	(LayoutNode) children.get(i);
			String type			=	node.getSource();
			int id					=	node.getNodeId();
			
			token					+=id+"="+smart.getString(id)+"&";
			
			// This if stands apart from the chain below, but a Byte node matches none of those
			// tests, so it writes exactly one byte.
			if("Byte".equals(type))
			{
				out.writeByte(smart.parseByte(id));
				length++;
			}
			if("Char".equals(type))
			{
				if(id == 9901)
				{
					System.out.println("dbg>>>>00发包号: " + id);
				}

				out.writeByte(smart.getByte(id));
				length++;
			}
			else if("Short".equals(type))
			{
				int value	=	smart.getShort(id);
				out.writeShort(value);
				length		+=	2;
			}
			else if("Int".equals(type))
			{
				int temp	=	0;
				int dec		=	node.getIndent();
				// A nonzero indent selects getScaledInt with that many decimals; the field takes 4
				// bytes either way.
				if(dec != 0)
				{
					temp	=	smart.getScaledInt(id, dec);
					out.writeInt(temp);
				}
				else
				{
					temp	=	smart.getInt(id);
					out.writeInt(temp);
				}
			
				length	+=	4;
			}
			else if("I64".equals(type))
			{
				long temp	=	0;
				int dec		=	node.getIndent();
				if(dec != 0)
				{
					temp	=	smart.getScaledLong(id, dec);
					out.writeLong(temp);
				}
				else
				{
					temp	=	smart.getLong(id);
					out.writeLong(temp);
				}
		
				length	+=	8;
			}
			else if("VChar".equals(type))
			{
				if(id == 9902)
				{
					System.out.println("dbg>>>>11发包号: " + id);
				}
				// The value is copied into a zeroed array of minWidth bytes, so the field is
				// always minWidth long; node 9902 takes its bytes from CTrade.orderPrice instead
				// of the record.
				int minLen	=	node.getMinWidth();
				byte[] temp	=	new byte[minLen];
				if(id == 9902)
				{
					ByteUtil.copyInto(temp, CTrade.orderPrice.getBytes());
				}
				else
				{
					ByteUtil.copyInto(temp, smart.getBytes2(id));
				}
				out.write(temp);
				length	+=	minLen;
			}
			else if("String".equals(type))
			{
				// Nodes with spacing -1 write nothing; a width of 0 or -1 uses the value's own
				// byte length, and no length prefix is written.
				if(node.getSpacing() != -1)
				{
					int minLen	=	node.getMinWidth();
					if(minLen == 0 || minLen == -1)
					{
						minLen	=	smart.getBytes2(id).length;
					}
					byte[] temp	=	new byte[minLen];
					ByteUtil.copyInto(temp, smart.getBytes2(id));
					out.write(temp);
					length	+=	minLen;
				}
			}

			datid += id+"="+ByteUtil.decodeString(smart.getBytes2(id))+"&";
		}
		System.out.println("dbg>>>>发包串datid: "+datid);
		return length;
	}

	
	/**
	 * 编码协议包
	 * @return 编码后包大小
	 */
	public final int encode(byte[] data)
	{
		int length			=	0;
		try
		{
		
			ByteArrayOutputStream out	=	new ByteArrayOutputStream();
			DataOutputStream dataOut	=	new DataOutputStream(out);
			if(tableDef != null)
			{
				if(hasHeader)
				{
					CtrlInfo pd			=	PacketRegistry.getInstance().getHeaderDef();
					Vector headerList	=	pd.getChildren();
					if(records == null)
					{
						header.putValue(8389, Integer.valueOf(0));
					}
					else
					{
						header.putValue(8389, Integer.valueOf(records.size()));
					}
					length	=	writeFields(length, dataOut, headerList, header);
				}
				Vector childs	=	tableDef.getChildren();
				if(records != null)
				{
					for(int i = 0; i < records.size(); i++)
					{
						DataRecord smart	=	(DataRecord) records.get(i);
						length				=	writeFields(length, dataOut, childs, smart);
					}
				}
				// The pending argument is written once, as a 4-byte length plus its
				// default-charset bytes, and is then cleared along with pendingCmd; without one, a
				// zero length still fills the slot.
				if(CTrade.pendingArg != null && !CTrade.pendingArg.equals("")){
					dataOut.writeInt(CTrade.pendingArg.getBytes().length);
					length	+=	4;
					dataOut.write(CTrade.pendingArg.getBytes());
					length+=CTrade.pendingArg.getBytes().length;
					CTrade.pendingArg	=	null;
					CTrade.pendingCmd	=	null;
				}
				else
				{
					dataOut.writeInt(0);
					length	+=	4;
				}
				length				=	writeFields(length, dataOut, tableDef.getExtendItems(), header);
				byte[] temp			=	out.toByteArray();
				// data must hold at least length bytes; an ArrayIndexOutOfBoundsException here is
				// not caught by this method.
				for(int i = 0; i < length; i++)
				{
					data[i]		=	temp[i + 0];	
				}

			}
			
			dataOut.close();
			out.close();
		}
		catch(IOException e)
		{		
		}
		this.length		=	length + 0;
		return length;
	}
}
