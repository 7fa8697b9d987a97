/*
 * Holds one configuration value together with the group it was stored under.
 */
package com.galvizo.trade.cache;

/**
 * 一个配置项包含的信息类
 * 
 */
public final class ConfigEntry {

	String value = null; // value
	String group = null; // group

	public ConfigEntry(String v, String g) {
		value = v;
		group = g;
	}
}
