/*
 * A grid row for a material used in a content row. Both constructors copy the material's code,
 * mate code, name, spec, unit, price and RCJ type at construction, so later changes to that
 * material are not seen. The second constructor also takes the row's quantity and, when the row
 * has one, the row's RCJ type. Name, spec, unit and price have no setters and stay as copied.
 */
package com.drametia.workbench.datamaintain.vo;

import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;

/**
 * A content row (quota material or composition part): the material's own fields plus the row's
 * quantity and RCJ type. The grid reads the fields of this class directly (MaterialDataViewer uses
 * getDeclaredField), so every shown field is declared here.
 */
public class CustomizeMaterialContent {

	private String materialCode;
	private String mateMaterialCode;
	private String name;
	private String spec;
	private String unit;
	private double price;
	private double qty;
	private String rcjtCode;

	/**
	 * Quantity stays 0.0 when built from the material alone.
	 */
	public CustomizeMaterialContent(MaterialDataModel material) {
		this.materialCode = material.getNumber();
		this.mateMaterialCode = material.getMateNumber();
		this.name = material.getName();
		this.spec = material.getSpec();
		this.unit = material.getUnit();
		this.price = material.getPrice();
		this.rcjtCode = material.getRCJType();
	}

	public CustomizeMaterialContent(MaterialDataModel material, ContentDataModel content) {
		this(material);
		this.qty = content.getQty();
		// A row without its own type keeps the material's type; a non-null row type always wins.
		if (content.getRcjtCode() != null) {
			this.rcjtCode = content.getRcjtCode();
		}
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

	public String getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}

	public double getPrice() {
		return price;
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
