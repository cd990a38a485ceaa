/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

/** A material with the market price, before-tax price and source read from a report-period file. */
public class ExtendMaterialDataModel extends MaterialDataModel {
	private Double marketPrice;
	private String source;

	public ExtendMaterialDataModel() {
	}

	/** Copies the material's fields, then sets the period prices and source. */
	public ExtendMaterialDataModel(MaterialDataModel model, double marketPrice, double beforeTaxPrice, String source) {
		setNumber(model.getNumber());
		setMateNumber(model.getMateNumber());
		setName(model.getName());
		setRCJType(model.getRCJType());
		setType(model.getType());
		setSpec(model.getSpec());
		setUnit(model.getUnit());
		setCtype(model.getCtype());
		setHasContent(model.isHasContent());
		setPrice(model.getPrice());
		setSpell(model.getSpell());
		setMateSrc(model.getMateSrc());
		setErpCode(model.getErpCode());
		setErpRemark(model.getErpRemark());
		setAfterTaxPrice(model.getAfterTaxPrice());
		setContentDataModelList(model.getContentDataModelList());
		setBeforeTaxPrice(beforeTaxPrice);
		this.marketPrice = marketPrice;
		this.source = source;
	}

	public Double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(Double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
