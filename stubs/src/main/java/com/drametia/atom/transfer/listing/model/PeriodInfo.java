/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

/** One material price of a report-period file (stored in db4o: keep class and field names). */
public class PeriodInfo implements Cloneable {
	private String materialCode;
	private String key;
	private String priceStr;
	private String beforeTaxPrice;
	private int encryptType;
	private String source;

	@Override
	public PeriodInfo clone() throws CloneNotSupportedException {
		return (PeriodInfo) super.clone();
	}

	public String getMaterialCode() {
		return materialCode;
	}

	public void setMaterialCode(String materialCode) {
		this.materialCode = materialCode;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPriceStr() {
		return priceStr;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public String getBeforeTaxPrice() {
		return beforeTaxPrice;
	}

	public void setBeforeTaxPrice(String beforeTaxPrice) {
		this.beforeTaxPrice = beforeTaxPrice;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
