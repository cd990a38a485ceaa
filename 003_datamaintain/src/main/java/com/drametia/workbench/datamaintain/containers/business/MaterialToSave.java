/*
 * Serializable bean for one material entry to be saved. It holds the entry's codes, name, unit and
 * spec, a conflict flag, an operation string, a replacement code and a database info string, plus
 * an optional attached Material. State changes only through the setters, and no field is checked.
 */
package com.drametia.workbench.datamaintain.containers.business;

import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Material;

import java.io.Serializable;

public class MaterialToSave implements Serializable{
	private static final long serialVersionUID = 7310562174372829388L;
	private String materialCode;
	private String mateMaterialCode;
	private String name;
	private String unit;
	private String spec;
	/**
	 * SaveUserQuota2CloudModel copies entries with this flag false into its conflicting list; the
	 * no-argument constructor leaves it false.
	 */
	private boolean notConflict;
	private String operate;
	private String newCode;
	private String dbInfo;
	/**
	 * The full constructor leaves this null, so it stays null until setMaterial is called.
	 */
	private Material material;
	
	public MaterialToSave() {}

	/**
	 * Fills every field except material. The values are stored as given, with no null or format
	 * checks.
	 */
	public MaterialToSave(String materialCode, String mateMaterialCode, String name, String unit, String spec, boolean notConflict,
			String operate, String newCode, String dbInfo) {
		this.materialCode = materialCode;
		this.mateMaterialCode = mateMaterialCode;
		this.name = name;
		this.unit = unit;
		this.spec = spec;
		this.notConflict = notConflict;
		this.operate = operate;
		this.newCode = newCode;
		this.dbInfo = dbInfo;
	}

	public String getMaterialCode() {
		return materialCode;
	}

	public void setMaterialCode(String materialCode) {
		this.materialCode = materialCode;
	}

	public String getMateMaterialCode() {
		return mateMaterialCode;
	}

	public void setMateMaterialCode(String mateMaterialCode) {
		this.mateMaterialCode = mateMaterialCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public boolean isNotConflict() {
		return notConflict;
	}

	public void setNotConflict(boolean notConflict) {
		this.notConflict = notConflict;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getNewCode() {
		return newCode;
	}

	public void setNewCode(String newCode) {
		this.newCode = newCode;
	}

	public String getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(String dbInfo) {
		this.dbInfo = dbInfo;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

}
