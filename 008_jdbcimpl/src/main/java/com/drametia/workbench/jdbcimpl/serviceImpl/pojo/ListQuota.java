/*
 * A serializable holder that ties a Quota to a qno, lno and wno key; equality and hashing use only
 * those three keys, so two holders carrying different Quota objects still count as equal.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.pojo;

import java.io.Serializable;

public class ListQuota implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qno;
	private String lno;
	private int wno;
	
	private Quota quota;
	
	public String getQno() {
		return qno;
	}
	
	public void setQno(String qno) {
		this.qno=qno;
	}
	
	public String getLno() {
		return lno;
	}
	
	public void setLno(String lno) {
		this.lno=lno;
	}
	
	public int getWno() {
		return wno;
	}
	
	public void setWno(int wno) {
		this.wno=wno;
	}

	public Quota getQuota() {
		return quota;
	}

	public void setQuota(Quota quota) {
		this.quota = quota;
	}
	@Override
	public boolean equals(Object other) {
	    if (this == other)
	        return true;
	    // instanceof accepts subclasses, and a null argument fails this check, so null returns
	    // false.
	    if (!(other instanceof ListQuota))
	        return false;
	    ListQuota castOther = (ListQuota) other;
	    // qno and lno must be non-null on this object; the same precondition holds in hashCode.
	    if(this.qno.equals(castOther.qno) && this.lno.equals(castOther.lno) && this.wno == castOther.wno)
	    	return true;
	    return false;
	}
	@Override
	public int hashCode() {
	    int hash = 17;
	    hash = hash * 31 + qno.hashCode();
	    hash = hash * 31 + lno.hashCode();
	    hash = hash * 31 + wno;
	    return hash;
	}
}
