/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.adjust.model;

public class AutoAdjustDataModel {
	private String expr;
	private String name;
	private double baseAmount;
	private double increment;
	private String unit;
	private String quotaNamePartBefore;
	private String quotaNamePartAfter;
	private String adjustTypeStr;
	private double max;
	private double min;
	private boolean belowAdjust;

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(double baseAmount) {
		this.baseAmount = baseAmount;
	}

	public double getIncrement() {
		return increment;
	}

	public void setIncrement(double increment) {
		this.increment = increment;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getQuotaNamePartBefore() {
		return quotaNamePartBefore;
	}

	public void setQuotaNamePartBefore(String quotaNamePartBefore) {
		this.quotaNamePartBefore = quotaNamePartBefore;
	}

	public String getQuotaNamePartAfter() {
		return quotaNamePartAfter;
	}

	public void setQuotaNamePartAfter(String quotaNamePartAfter) {
		this.quotaNamePartAfter = quotaNamePartAfter;
	}

	public String getAdjustTypeStr() {
		return adjustTypeStr;
	}

	public void setAdjustTypeStr(String adjustTypeStr) {
		this.adjustTypeStr = adjustTypeStr;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public boolean isBelowAdjust() {
		return belowAdjust;
	}

	public void setBelowAdjust(boolean belowAdjust) {
		this.belowAdjust = belowAdjust;
	}
}
