/*
 * Keeps text configuration values by name, each tagged with a group, and converts them on read
 * into visibility flags, gravity ints, booleans, layout sizes, colors, ints or plain strings.
 * setConfig is the only method here that writes, storing one ConfigEntry per key and replacing any
 * earlier one. Every getter takes the same path: a missing key, a missing entry or a group
 * mismatch yields the caller's default (0 for visibility), and only then is the text parsed. A
 * group filter of null accepts an entry of any group; otherwise it must equal the stored group
 * exactly, so an entry stored with a null group is matched only by a null filter.
 */
package com.galvizo.trade.cache;

import android.graphics.Color;

import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.util.NumberUtil;

import java.util.HashMap;

/**
 * 配置项持有及编码解码类
 * 
 */
public final class ConfigStore {
	/**
	 * 存放ConfigEntry的HashMap
	 */
	protected HashMap entries = new HashMap();

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @param defaultGroup
	 *            String 默认的group属性值
	 * @return int 可见性(android.view.View.setVisibility)
	 */
	public final int getVisibility(String key, String defaultGroup) {
		// Starts visible: a missing key, a group mismatch or unrecognized text all return 0, which
		// is View.VISIBLE for View.setVisibility; only an explicit false hides.
		int visibility = 0;
		if (key == null || !entries.containsKey(key)) {
			return visibility;
		}
		ConfigEntry entry = (ConfigEntry) entries.get(key);
		if (entry == null) {
			return visibility;
		}
		if (defaultGroup != null && !defaultGroup.equals(entry.group)) {
			return visibility;
		}
		if (entry.value != null) {
			if ((entry.value.equalsIgnoreCase("true"))
					|| (entry.value.equals("1"))) {
				visibility = 0;
			} else if ((entry.value.equalsIgnoreCase("false"))
					|| (entry.value.equals("0"))) {
				// 8 is View.GONE. Example: "FALSE" or "0" gives 8, while "no" falls through and
				// stays 0.
				visibility = 8;
			}
		}
		return visibility;
	}

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @param defaultGroup
	 *            String 默认的group属性值
	 * @param defaultGravity
	 *            int 默认值
	 * @return int 配置的值
	 */
	public final int getGravity(String key, String defaultGroup,
			int defaultGravity) {
		// Matching is exact and case-sensitive, unlike the boolean parsers: "Left" or "LEFT" keeps
		// defaultGravity. Each of the nine recognized names maps to its own fixed int.
		int gravity = defaultGravity;
		if (key == null || !entries.containsKey(key)) {
			return gravity;
		}
		ConfigEntry entry = (ConfigEntry) entries.get(key);
		if (entry == null) {
			return gravity;
		}
		if (defaultGroup != null && !defaultGroup.equals(entry.group)) {
			return gravity;
		}
		if (entry.value != null) {
			if (entry.value.equals("left")) {
				gravity = 3;
			} else if (entry.value.equals("left_center")) {
				gravity = 19;
			} else if (entry.value.equals("right")) {
				gravity = 5;
			} else if (entry.value.equals("right_center")) {
				gravity = 21;
			} else if (entry.value.equals("center")) {
				gravity = 17;
			} else if (entry.value.equals("top")) {
				gravity = 48;
			} else if (entry.value.equals("top_center")) {
				gravity = 49;
			} else if (entry.value.equals("bottom")) {
				gravity = 80;
			} else if (entry.value.equals("bottom_center")) {
				gravity = 81;
			}
		}
		return gravity;
	}

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @param value
	 *            String 参数值
	 * @param groupName
	 *            String group属性
	 */
	public final void setConfig(String key, String value, String groupName) {
		// A null key or value is dropped silently, so this path never stores a null value; a
		// repeated key replaces the earlier entry and its group, and groupName may be null.
		if (key != null && value != null) {
			entries.put(key, new ConfigEntry(value, groupName));
		}
	}

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @return boolean 是否包括
	 */
	public final boolean contains(String key) {
		// Ignores groups: true even when a getter would reject the entry for its group.
		return entries.containsKey(key);
	}

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @param defaultGroup
	 *            String 默认的group
	 * @param defaultValue
	 *            boolean 默认值
	 * @return boolean 配置的值
	 */
	public final boolean getBoolean(String key, String defaultGroup,
			boolean defaultValue) {
		boolean flag = defaultValue;
		if (key == null || !entries.containsKey(key)) {
			return flag;
		}
		ConfigEntry entry = (ConfigEntry) entries.get(key);
		if (entry == null) {
			return flag;
		}
		if (defaultGroup != null && !defaultGroup.equals(entry.group)) {
			return flag;
		}
		if (entry.value != null) {
			// "true" and "false" compare without case, but only the digits 1 and 0 count; other
			// text such as "yes" keeps defaultValue.
			if ((entry.value.equalsIgnoreCase("true"))
					|| (entry.value.equals("1"))) {
				return true;
			} else if ((entry.value.equalsIgnoreCase("false"))
					|| (entry.value.equals("0"))) {
				return false;
			}
		}
		return flag;
	}

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @param defaultGroup
	 *            String 默认的group
	 * @param defaultValue
	 *            int 默认值
	 * @return int 配置的值
	 */
	public final int getLayoutSize(String key, String defaultGroup,
			int defaultValue) {
		int size = defaultValue;
		// The do/while(false) block runs once; each break jumps to the single return with size
		// still at defaultValue.
		do {
			if (key == null || !entries.containsKey(key)) {
				break;
			}
			ConfigEntry confentry = (ConfigEntry) entries.get(key);
			if (confentry == null) {
				break;
			}
			if (defaultGroup != null && !defaultGroup.equals(confentry.group)) {
				break;
			}
			if (confentry.value != null) {
				// "fill" and "auto" win for every key. Other text is parsed as a number only for
				// the two weight keys from ThemeManager and is ignored for any other key. Example:
				// key textWeight with "3" gives 3; non-numeric text there makes Integer.parseInt
				// throw NumberFormatException, which this method does not catch.
				if (confentry.value.equalsIgnoreCase("fill")) {
					size = 1;
				} else if (confentry.value.equalsIgnoreCase("auto")) {
					size = 0;
				} else if (key.equalsIgnoreCase(ThemeManager.firstlabelWeight)
						|| key.equalsIgnoreCase(ThemeManager.textWeight)) {
					size = Integer.parseInt(confentry.value);
				}
			}
		} while (false);
		return size;
	}

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @param defaultGroup
	 *            String 默认的group
	 * @param defaultValue
	 *            String 默认值
	 * @return String 配置的值
	 */
	public final String getString(String key, String defaultGroup,
			String defaultValue) {
		String value = defaultValue;
		if (key == null || !entries.containsKey(key)) {
			return value;
		}
		ConfigEntry entry = (ConfigEntry) entries.get(key);
		if (entry == null) {
			return value;
		}
		if (defaultGroup == null || defaultGroup.equals(entry.group)) {
			// The stored text is returned as it is, with no trimming or parsing.
			if (entry.value != null) {
				value = entry.value;
			}
		}
		return value;
	}

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @param defaultGroup
	 *            String 默认的group
	 * @param defaultValue
	 *            int 默认值
	 * @return int 配置的值
	 */
	public final int getColor(String key, String defaultGroup, int defaultValue) {
		int result = defaultValue;
		do {
			if (key == null || !entries.containsKey(key)) {
				break;
			}
			ConfigEntry confentry = (ConfigEntry) entries.get(key);
			if (confentry == null) {
				break;
			}
			if (defaultGroup != null && !defaultGroup.equals(confentry.group)) {
				break;
			}
			// Only exactly eight characters are decoded; any other length keeps defaultValue. The
			// local names do not match their use: the first pair goes to the alpha argument of
			// Color.argb, then red, green and blue in order. Example: "FF336699" splits into "FF"
			// alpha, "33" red, "66" green, "99" blue.
			if (confentry.value != null && confentry.value.length() == 8) {
				String alpha = confentry.value.substring(0, 2);
				String R = confentry.value.substring(2, 4);
				String G = confentry.value.substring(4, 6);
				String B = confentry.value.substring(6);
				int colR = NumberUtil.parseHexByte(alpha);
				int colG = NumberUtil.parseHexByte(R);
				int colB = NumberUtil.parseHexByte(G);
				int colA = NumberUtil.parseHexByte(B);
				result = Color.argb(colR, colG, colB, colA);
			}
		} while (false);
		return result;
	}

	/**
	 * 
	 * @param key
	 *            String 参数名
	 * @param defaultGroup
	 *            String 默认的group
	 * @param defaultValue
	 *            int defaultValue
	 * @return int 配置的值
	 */
	public final int getInt(String key, String defaultGroup, int defaultValue) {
		int result = defaultValue;
		do {
			if (key == null || !entries.containsKey(key)) {
				break;
			}
			ConfigEntry confentry = (ConfigEntry) entries.get(key);
			if (confentry == null) {
				break;
			}
			if (defaultGroup != null && !defaultGroup.equals(confentry.group)) {
				break;
			}
			// Unlike getLayoutSize, text that does not parse is swallowed by the catch and
			// defaultValue is returned; "12" gives 12, "12px" gives the default.
			if (confentry.value != null) {
				try {
					result = Integer.parseInt(confentry.value);
				} catch (Exception e) {
				}
			}
		} while (false);
		return result;
	}
}
