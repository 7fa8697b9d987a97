/*
 * Gathers endpoint addresses, each built from StockUtil.baseUrl and fixed once the interface is
 * initialized, so a change to StockUtil.baseUrl after that does not reach them. Some are
 * String.format templates with %s or %d slots, others end in "=" and expect a value appended, and
 * a few pairs hold identical strings.
 */
package com.galvizo.ui;

import cn.galvizo.StockUtil;

public interface UrlConstants {
	final public static String baseUrl = StockUtil.baseUrl;
	public static final String shopIndexUrl = baseUrl + "/Info/shop/index.htm";
	public static final String financeIndexUrl = baseUrl + "/Info/finance/index.htm";
	public static final String financeIndexAltUrl = baseUrl + "/Info/finance/index.htm";
	public static final String calendarUrl = baseUrl + "/Info/calendar/index.htm";
	public final static String capitalFlowUrl = StockUtil.baseUrl + "/hynews/zl/zjlr.htm";
	/**
	 * The id is appended directly, for example newsDetailUrl + "42".
	 */
	public static final String newsDetailUrl = baseUrl + "/Info/SJF.ashx?flag=2&id=";
	public static final String explanationUrl = baseUrl + "/Info/doc/explanation.htm";
	public static final String userAgreementUrl = baseUrl + "/Info/doc/useragreement.htm";
	/**
	 * Format with two strings: String.format(branchInfoUrl, "12", "3") ends in
	 * "flag=4&id=12&id2=3"; branchDetailUrl is the same template.
	 */
	public static final String branchInfoUrl = baseUrl + "/Info/branch.ashx?flag=4&id=%s&id2=%s";
	/**
	 * The yyb slot is %d, so it needs an integer argument; a String there makes String.format
	 * throw.
	 */
	public static final String centerUrl = baseUrl + "/Info/center/index.htm?mobile=%s&yyb=%d&khh=%s";
	public static final String addUserUrl = baseUrl + "/alert/manage/AddUser.aspx";
	public static final String xgJsonUrl = baseUrl + "/Info/xg/xgjson.aspx";
	public static final String phJsonUrl = baseUrl + "/Info/xg/phjson.aspx";
	public static final String testPubUrl = baseUrl + "/Info/zg/test_pub.html";
	public static final String zgIndexUrl = baseUrl + "/Info/zg/index.html";
	public static final String sjfListUrl = baseUrl + "/Info/SJF.ashx?flag=1";
	public static final String lhUrl = baseUrl + "/Info/lh/lh.html?c=";
	/**
	 * JSON text listing tabs, each with name, url and type; five of the six URLs are built from
	 * baseUrl.
	 */
	public static final String listTypesJson = "{\"listType\":[{\"name\":\"要闻\",\"url\":\""
			+ baseUrl + "/Info/ywpm/yw/0.json\",\"type\":\"1\"},{\"name\":\"盘面\",\"url\":\""
			+ baseUrl + "/Info/ywpm/yj/0.json\",\"type\":\"1\"},{\"name\":\"微博\",\"url\":\"http://weibo.cn/exampleuser\",\"type\":\"0\"},{\"name\":\"示例资讯\",\"url\":\""
			+ baseUrl + "/Info/news/index.htm\",\"type\":\"0\"},{\"name\":\"实时消息\",\"url\":\""
			+ baseUrl + "/Info/news.ashx?flag=6\",\"type\":\"5\"},{\"name\":\"蹦蹦\",\"url\":\""
			+ baseUrl + "/Info/news.ashx?flag=7\",\"type\":\"6\"}]}";
	public final static String updateXmlUrl = StockUtil.baseUrl + "/Info/update/Android/update.xml";
	public final static String qhJsonUrl = StockUtil.baseUrl + "/Info/qh/qh.json";
	/**
	 * newsListUrl, alarmPhoneUrl and branchListUrl also end in "=", so their value is appended the
	 * same way.
	 */
	public final static String newsListUrl = baseUrl + "/Info/news.ashx?flag=5&id=";
	public final static String alarmPhoneUrl = StockUtil.baseUrl + "/alert/ws/nd.aspx?phone=";
	public final static String getAlarmUrl = StockUtil.baseUrl + "/alert/manage/GetAlarm.aspx";
	public final static String addAlarmUrl = StockUtil.baseUrl + "/alert/manage/addalarm.aspx";
	public static final String branchListUrl = baseUrl + "/Info/branch.ashx?flag=2&id=";
	public static final String branchDetailUrl = baseUrl + "/Info/branch.ashx?flag=4&id=%s&id2=%s";
	/** 消息中心的未读消息数，后接手机号，再加 &yyb=&khh= */
	public static final String strategyListUrl = baseUrl + "/Info/center/count.ashx?mobile=";
	/** 城市（Intent 附加数据的键）与省份名称（定位查询应答的键） */
	public static final String CITY_KEY = "city";
	public static final String CITY_NAME_KEY = "province_name";
}
