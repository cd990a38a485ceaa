/*
 * A serializable row that links two codes, qno and mno, with a double qty and an rcjtCode. The
 * fields are unchecked: qty defaults to 0.0 and the codes to null, so a row built without its
 * setters links nothing.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.pojo;

import java.io.Serializable;

/** A content row of a quota (table QCONTENT; also read from the old db4o user quota file). */
public class QuotaContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qno;
	private String mno;
	private double qty;
	private String rcjtCode;

	public String getQno() {
		return qno;
	}

	public void setQno(String qno) {
		this.qno = qno;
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

	public String getRcjtCode() {
		return rcjtCode;
	}

	public void setRcjtCode(String rcjtCode) {
		this.rcjtCode = rcjtCode;
	}
}
