package com.galvizo.trade.ctrls.packet;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;

import java.util.HashMap;
import java.util.Vector;

/**
 * 数据包注册器
 */
public final class PacketRegistry {
	/**解包器列表*/
	private HashMap decoders		=	new HashMap();
	/**编码器列表*/
	private HashMap encoders		=	new HashMap();
	/**应答包定义列表*/
	private HashMap responseDefs	=	new HashMap();
	/**请求包定义列表*/
	private HashMap requestDefs		=	new HashMap();
	/**包头定义*/
	private CtrlInfo headerDef	=	null;
	/**包体定义*/
	private CtrlInfo bodyDef		=	null;
	/**实例对象*/
	private static PacketRegistry instance	=	null;
	/**
	 * 构造注册器
	 */
	private PacketRegistry()
	{
		
	}
	/**
	 * 获取实例对象
	 * @return 实例对象
	 */
	public static PacketRegistry getInstance()
	{
		if(instance == null)
		{
			instance	=	new PacketRegistry();
		}
		return instance;
	}
	
	/**
	 * 获取请求
	 * @param requestId 请求编码
	 * @param header 请求包头
	 * @param records 请求记录集
	 * @return 请求编码器
	 */
	public final RequestEncoder getEncoder(int requestId, DataRecord header, Vector records)
	{
		return getEncoder(requestId, true, header, records);
	}
	
	/**
	 * 获取请求
	 * @param requestId 请求编码
	 * @param hasHeader 是否具备包头标示
	 * @param header 请求包头
	 * @param records 请求记录集
	 * @return 请求编码器
	 */
	public final RequestEncoder getEncoder(int requestId, boolean hasHeader, DataRecord header, Vector records)
	{
		RequestEncoder encoder	=	null;
		if(this.encoders.containsKey(requestId))
		{
			encoder					=	(RequestEncoder) this.encoders.get(requestId);
		}
		else
		{
			CtrlInfo def	=	(CtrlInfo) this.requestDefs.get(requestId);
			if(def != null)
			{
				encoder	=	new RequestEncoder(def, hasHeader);
				this.encoders.put(requestId, encoder);
			}
		}
		if(encoder != null)
		{
			encoder.header		=	header;
			encoder.records		=	records;
		}
		else
		{
			encoder				=	null;
		}
		return encoder;
	}
	
	/**
	 * 获取应答解码器
	 * @param requestId 应答编码
	 * @return 应答解码器
	 */
	public final ResponseDecoder getDecoder(int requestId)
	{
		return getDecoder(requestId, true);
	}
	
	/**
	 * 获取应答解码器
	 * @param requestId 应答编码
	 * @param parseHeader 是否包含包头数据解析
	 * @return 应答解码器
	 */
	public final ResponseDecoder getDecoder(int requestId, boolean parseHeader)
	{
		CtrlInfo def		=	(CtrlInfo) this.responseDefs.get(requestId);
		ResponseDecoder decoder;
		if(def != null)
		{
			decoder			=	new ResponseDecoder(def, parseHeader);
			this.decoders.put(requestId, decoder);
		}
		else
		{
			decoder		=	null;
		}
		return decoder;
	}
	
	/**
	 * 获取解码器
	 * @param requestId 应答编码
	 * @return 已缓存的解码器
	 */
	public final ResponseDecoder getCachedDecoder(int requestId){
		return (ResponseDecoder) this.decoders.get(requestId);
	}
	
	/**
	 * 清除注册信息
	 */
	public final void clear()
	{
		this.decoders.clear();
		this.encoders.clear();
		this.responseDefs.clear();
		this.requestDefs.clear();
	}
	
	/**
	 * 注册请求定义
	 * @param requestId 请求编码
	 * @param def 请求定义
	 */
	public final void registerRequestDef(int requestId, CtrlInfo def)
	{
		requestDefs.put(requestId, def);
	}
	
	/**
	 * 注册包头定义
	 * @param def 包头定义
	 */
	public final void setHeaderDef(CtrlInfo def)
	{
		headerDef	=	def;
	}
	
	/**
	 * 获取请求定义
	 * @param requestId 请求编码
	 * @return 请求定义
	 */
	public final CtrlInfo getRequestDef(int requestId)
	{
		return (CtrlInfo) requestDefs.get(requestId);
	}
	
	/**
	 * 注册应答定义
	 * @param requestId 应答编码
	 * @param def 应答定义
	 */
	public final void registerResponseDef(int requestId, CtrlInfo def)
	{
		responseDefs.put(requestId, def);
	}
	
	/**
	 * 注册包体定义
	 * @param def 包体定义
	 */
	public final void setBodyDef(CtrlInfo def)
	{
		bodyDef	=	def;
	}
	
	/**
	 * 获取包头定义
	 * @return 包头定义
	 */
	public final CtrlInfo getHeaderDef()
	{
		return headerDef;
	}
	
	/**
	 * 获取应答定义
	 * @param requestId 应答编码
	 * @return 应答定义
	 */
	public final CtrlInfo getResponseDef(int requestId)
	{
		return (CtrlInfo) responseDefs.get(requestId);
	}
	
	/**
	 * 获取包体定义
	 * @return 包体定义
	 */
	public final CtrlInfo getBodyDef()
	{
		return bodyDef;
	}
}
