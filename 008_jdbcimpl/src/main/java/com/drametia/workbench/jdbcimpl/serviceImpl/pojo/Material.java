/*
 * A serializable material bean with text fields, double prices, a link to its MaterialType and a
 * one-character source, mateSrc. The source can be set directly as a char or from text through
 * setMatesrcstr, which keeps only the first character. Both setters write the same field, so
 * whichever runs last wins. Every other member is a plain getter or setter with no checks, so
 * strings default to null and numbers to zero.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.pojo;

import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MaterialType;

import java.io.Serializable;

/** A material (table MATERIAL; also read from the old db4o user material file). */
public class Material implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String mateCode;
	private String name;
	private String rcjcode;
	private String spec;
	private String unit;
	private String ctype;
	/**
	 * Defaults to false; nothing here sets it from other fields.
	 */
	private boolean hasContent;
	private double price;
	private String spell;
	private String mtcode;
	/**
	 * Held as an object, while mtcode holds a code as text; nothing in this class keeps the two in
	 * step.
	 */
	private MaterialType materialType;
	/**
	 * A plain int that reads 0 until it is set.
	 */
	private int version;
	/**
	 * Holds the char zero value until one of the two setters assigns it.
	 */
	private char mateSrc;
	private String erpCode;
	private String erpremark;
	/**
	 * The two tax prices are separate from price, and no setter derives one price from another.
	 */
	private double afterTaxPrice;
	private double beforeTaxPrice;

	/** Column MATESRC read as text (alias matesrcstr): its first character is the source. */
	public void setMatesrcstr(String matesrc) {
		// Null or empty text leaves mateSrc unchanged rather than clearing it. For example, "B2"
		// stores 'B' and drops the rest.
		if (matesrc != null && matesrc.length() > 0) {
			this.mateSrc = matesrc.charAt(0);
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMateCode() {
		return mateCode;
	}

	public void setMateCode(String mateCode) {
		this.mateCode = mateCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRcjcode() {
		return rcjcode;
	}

	public void setRcjcode(String rcjcode) {
		this.rcjcode = rcjcode;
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

	public String getMtcode() {
		return mtcode;
	}

	public void setMtcode(String mtcode) {
		this.mtcode = mtcode;
	}

	public MaterialType getMaterialType() {
		return materialType;
	}

	public void setMaterialType(MaterialType materialType) {
		this.materialType = materialType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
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

	public String getErpremark() {
		return erpremark;
	}

	public void setErpremark(String erpremark) {
		this.erpremark = erpremark;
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
}
