/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.adjust.model;

import java.util.ArrayList;
import java.util.List;

/** A standard adjustment of a quota. Equal name and expression mean the same adjustment; setQno collects the linked quotas. */
public class StdAdjustDataModel {
	private String qno;
	private String name;
	private String expr;
	private boolean dispAtQuota;
	private List<String> linkQuotaCodes = new ArrayList<String>();

	public String getQno() {
		return qno;
	}

	/** Sets the quota code and adds it to the linked quota codes (once). */
	public void setQno(String qno) {
		this.qno = qno;
		if (qno != null && !linkQuotaCodes.contains(qno)) {
			linkQuotaCodes.add(qno);
		}
	}

	public List<String> getLinkQuotaCodes() {
		return linkQuotaCodes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}

	public boolean isDispAtQuota() {
		return dispAtQuota;
	}

	public void setDispAtQuota(boolean dispAtQuota) {
		this.dispAtQuota = dispAtQuota;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StdAdjustDataModel)) {
			return false;
		}
		StdAdjustDataModel other = (StdAdjustDataModel) obj;
		return same(name, other.name) && same(expr, other.expr);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (expr == null ? 0 : expr.hashCode());
	}
}
