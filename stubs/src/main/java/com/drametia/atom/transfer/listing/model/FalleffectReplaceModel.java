/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

public class FalleffectReplaceModel {
	private String id;
	private String option;
	private String noption;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getNoption() {
		return noption;
	}

	public void setNoption(String noption) {
		this.noption = noption;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
