/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

import java.util.List;

public class MaterialDataModel {
	private String number;
	private String mateNumber;
	private String name;
	private String rcjType;
	private String type;
	private String spec;
	private String unit;
	private String ctype;
	private boolean hasContent;
	private double price;
	private String spell;
	private char mateSrc;
	private String erpCode;
	private String erpRemark;
	private double afterTaxPrice;
	private double beforeTaxPrice;
	private List<ContentDataModel> contentDataModelList;
	private String mateType;

	/** Column MATESRC read as text (alias matesrcstr): its first character is the source. */
	public void setMatesrcstr(String matesrc) {
		if (matesrc != null && matesrc.length() > 0) {
			this.mateSrc = matesrc.charAt(0);
		}
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getMateNumber() {
		return mateNumber;
	}

	public void setMateNumber(String mateNumber) {
		this.mateNumber = mateNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRCJType() {
		return rcjType;
	}

	public void setRCJType(String rcjType) {
		this.rcjType = rcjType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public boolean isHasContent() {
		return hasContent;
	}

	public void setHasContent(boolean hasContent) {
		this.hasContent = hasContent;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public char getMateSrc() {
		return mateSrc;
	}

	public void setMateSrc(char mateSrc) {
		this.mateSrc = mateSrc;
	}

	public String getErpCode() {
		return erpCode;
	}

	public void setErpCode(String erpCode) {
		this.erpCode = erpCode;
	}

	public String getErpRemark() {
		return erpRemark;
	}

	public void setErpRemark(String erpRemark) {
		this.erpRemark = erpRemark;
	}

	public double getAfterTaxPrice() {
		return afterTaxPrice;
	}

	public void setAfterTaxPrice(double afterTaxPrice) {
		this.afterTaxPrice = afterTaxPrice;
	}

	public double getBeforeTaxPrice() {
		return beforeTaxPrice;
	}

	public void setBeforeTaxPrice(double beforeTaxPrice) {
		this.beforeTaxPrice = beforeTaxPrice;
	}

	public List<ContentDataModel> getContentDataModelList() {
		return contentDataModelList;
	}

	public void setContentDataModelList(List<ContentDataModel> contentDataModelList) {
		this.contentDataModelList = contentDataModelList;
	}

	public void setMateType(String mateType) {
		this.mateType = mateType;
	}
}
