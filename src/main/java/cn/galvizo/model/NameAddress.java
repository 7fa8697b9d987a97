package cn.galvizo.model;

import java.io.Serializable;

/**
 * 名称与地址信息
 * 省份列表中 name 保存 Key(请求参数), address 保存 Value(显示名称)。
 */
public final class NameAddress implements Serializable {
	private String name;
	private String address;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setAddress(String address) {
		this.address = address;
	}
}
