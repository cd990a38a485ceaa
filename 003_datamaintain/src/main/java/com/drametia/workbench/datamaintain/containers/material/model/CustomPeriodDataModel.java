/*
 * Holds one report-period entry of the combine list: the period's file name, its weight and a
 * selected flag. Identity is the name alone, so List.indexOf, contains and remove find a model by
 * name whatever its weight or selection, and prices kept in parallel arrays can be placed at that
 * index.
 */
package com.drametia.workbench.datamaintain.containers.material.model;

import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;

/**
 * A report-period file in the combine list with its weight. Two models are equal when their file
 * names are (the price arrays are positioned by indexOf).
 */
public class CustomPeriodDataModel {

	private String name;
	private Double proportion;
	private boolean selected;

	public CustomPeriodDataModel() {
	}

	/**
	 * Takes only the period's name and the given weight; selected starts false.
	 */
	public CustomPeriodDataModel(ReportPeriodDataModel reportPeriod, Double proportion) {
		this.name = reportPeriod.getName();
		this.proportion = proportion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getProportion() {
		return proportion;
	}

	public void setProportion(Double proportion) {
		this.proportion = proportion;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CustomPeriodDataModel)) {
			return false;
		}
		String other = ((CustomPeriodDataModel) obj).name;
		// Two models without a name are equal, and a named one never equals an unnamed one.
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the name alone to stay consistent with equals; a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}
}
