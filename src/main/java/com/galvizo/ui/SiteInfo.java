/*
 * Holds a site's name and three IP strings; all fields start null.
 */
package com.galvizo.ui;

/**
 * 站点信息 - 包含名称和各项IP地址
 */
final public class SiteInfo {
    public String name = null;
    public String lbIp = null;
    public String infoIp = null;
    public String tradeIp = null;

}
