/*
 * Serializable record of eight string fields, each set on its own with no checks. As the class
 * comment describes, the same fields carry different meanings when an instance holds a branch
 * rather than a code, so readers must know which list filled the instance.
 */
package cn.galvizo.model;

import java.io.Serializable;

/**
 * 一条代码信息
 * 营业部列表也用它保存一条营业部：code = 营业部编号, shortName = 营业部名称, market = 地址,
 * industry = 电话(zphone), region = 备用电话(wphone), alias = 纬度, remark = 经度,
 * fullName = 距离(米)。
 */
public final class SecurityInfo implements Serializable {
	private String code;
	private String shortName;
	private String market;
	private String industry;
	private String region;
	private String fullName;
	private String alias;
	private String remark;

	public final String getAlias() {
		return alias;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getMarket() {
		return market;
	}

	public final void setMarket(String market) {
		this.market = market;
	}

	public final String getIndustry() {
		return industry;
	}

	public final void setIndustry(String industry) {
		this.industry = industry;
	}

	public final String getRegion() {
		return region;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getShortName() {
		return shortName;
	}

	/**
	 * code has a setter but no getter in this class, so nothing here reads it back.
	 */
	public final void setCode(String code) {
		this.code = code;
	}

	public final String getFullName() {
		return fullName;
	}

	public final void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public final void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
