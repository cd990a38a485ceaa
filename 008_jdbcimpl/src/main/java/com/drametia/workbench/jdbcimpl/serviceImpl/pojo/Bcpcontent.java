/*
 * A serializable, mutable holder for seven properties whose equality is based on their values:
 * equals and hashCode both cover all seven fields, so two instances are equal only when every
 * field matches. Because every field has a setter, changing one after the object is placed in a
 * hash-based set or used as a map key alters its hash, and the entry can no longer be found.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.pojo;

import java.io.Serializable;

public class Bcpcontent implements Serializable {
	private static final long serialVersionUID = 9083019343048312916L;
	
	private String code;
	
	private String mno;
	
	private double qty;
	
	private String rcjtCode;
	
	private int version;
	
	private String mateCode;
	
	private String mateNumber;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMno() {
		return mno;
	}

	public void setMno(String mno) {
		this.mno = mno;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}
	
	public int getVersion() {
		return version;
	}

	public String getRcjtCode() {
		return rcjtCode;
	}

	public void setRcjtCode(String rcjtCode) {
		this.rcjtCode = rcjtCode;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public String getMateCode() {
		return mateCode;
	}

	public void setMateCode(String mateCode) {
		this.mateCode = mateCode;
	}

	public String getMateNumber() {
		return mateNumber;
	}

	public void setMateNumber(String mateNumber) {
		this.mateNumber = mateNumber;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step multiplies the running result by 31 before adding the next field's hash, so
		// field order matters, and a null string adds 0.
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + ((mateCode == null) ? 0 : mateCode.hashCode());
		result = prime * result + ((mateNumber == null) ? 0 : mateNumber.hashCode());
		result = prime * result + ((mno == null) ? 0 : mno.hashCode());
		long temp;
		temp = Double.doubleToLongBits(qty);
		// The 64-bit pattern of qty is folded into an int by XOR-ing its high and low halves,
		// which matches how Double.hashCode works.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((rcjtCode == null) ? 0 : rcjtCode.hashCode());
		result = prime * result + version;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass is never equal to a plain
		// Bcpcontent.
		if (getClass() != obj.getClass())
			return false;
		Bcpcontent other = (Bcpcontent) obj;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		if (mateCode == null) {
			if (other.mateCode != null)
				return false;
		} else if (!mateCode.equals(other.mateCode))
			return false;
		if (mateNumber == null) {
			if (other.mateNumber != null)
				return false;
		} else if (!mateNumber.equals(other.mateNumber))
			return false;
		if (mno == null) {
			if (other.mno != null)
				return false;
		} else if (!mno.equals(other.mno))
			return false;
		// Comparing bit patterns instead of using == makes NaN equal to NaN and 0.0 unequal to
		// -0.0, which keeps equals consistent with hashCode.
		if (Double.doubleToLongBits(qty) != Double.doubleToLongBits(other.qty))
			return false;
		if (rcjtCode == null) {
			if (other.rcjtCode != null)
				return false;
		} else if (!rcjtCode.equals(other.rcjtCode))
			return false;
		if (version != other.version)
			return false;
		return true;
	}
	
}
