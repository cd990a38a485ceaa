/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

public class QuotaReplaceModel {
	private String qno;
	private String nqno;
	private String spec;
	private String nspec;
	private String remark;
	private Double coef;

	public String getQno() {
		return qno;
	}

	public void setQno(String qno) {
		this.qno = qno;
	}

	public String getNqno() {
		return nqno;
	}

	public void setNqno(String nqno) {
		this.nqno = nqno;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getNspec() {
		return nspec;
	}

	public void setNspec(String nspec) {
		this.nspec = nspec;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Double getCoef() {
		return coef;
	}

	public void setCoef(Double coef) {
		this.coef = coef;
	}
}
