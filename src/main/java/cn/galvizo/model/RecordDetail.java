/*
 * Serializable holder of one data item as seven strings, each set through its own setter with no
 * checks. Every field starts null.
 */
package cn.galvizo.model;

import java.io.Serializable;

/**
 * 记录详细类
 */
public final class RecordDetail implements Serializable {
	
	//各个key分别的含义:
	//key 表示资料的关键字
	//value 表示该资料的值
	//type 资料的类型
	//description 表示关键字key的解释或描述
	//unit 表示关键字key的单位
	//source 表示关键字key的资料来源
	//note 附加说明
	private String key;
	private String value;
	private String type;
	private String description;
	private String unit;
	private String source;
	private String note;

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * type, unit and source can only be set here; no getter in this class reads them back. Only
	 * key, value, description and note are readable through this class.
	 */
	public final void setType(String type) {
		this.type = type;
	}

	public final String getNote() {
		return note;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setUnit(String unit) {
		this.unit = unit;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final void setNote(String note) {
		this.note = note;
	}
}
