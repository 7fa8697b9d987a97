/*
 * Value holder for one scrolling notice. The constructor fills only the four text fields, so the
 * request keys stay zero until they are assigned directly.
 */
package com.galvizo.crypto;

/**
 * 滚动公告(CMS)信息：标题、内容、创建时间和服务器时间。
 * category、blockId、itemId 和 type 是资讯正文请求的键，公告信息没有时为 0。
 */
public final class CmsMessage
{
	public String title = "";
	public String content = "";
	public String createTime = "";
	public String serverTime = "";

	public short category = 0;
	public int blockId = 0;
	public long itemId = 0L;
	public int type = 0;

	public CmsMessage(String title, String content, String createTime, String serverTime)
	{
		this.title = title;
		this.content = content;
		this.createTime = createTime;
		this.serverTime = serverTime;
	}
}
