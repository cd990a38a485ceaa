/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.adjust.model;

import java.util.ArrayList;
import java.util.List;

public class AdjustDataModel {
	private int id;
	private String name;
	private String memo;
	private String expr;
	private Boolean dispAtQuota;
	private List<QAdjustDataModel> models;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}

	public Boolean getDispAtQuota() {
		return dispAtQuota;
	}

	public void setDispAtQuota(Boolean dispAtQuota) {
		this.dispAtQuota = dispAtQuota;
	}

	public List<QAdjustDataModel> getModels() {
		return models;
	}

	public void setModels(List<QAdjustDataModel> models) {
		this.models = models;
	}

	/** Adds a linked quota to models (created when missing). */
	public void addQAdjust(QAdjustDataModel model) {
		if (models == null) {
			models = new ArrayList<QAdjustDataModel>();
		}
		models.add(model);
	}
}
