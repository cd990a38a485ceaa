/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

import com.drametia.support.tuple.Tuples;

public class ListingDataModel {
	private String number;
	private String name;
	private String unit;
	private String sectionCode;
	private String listingDef;
	private Tuples<String, Integer> listingWorkContentTuples;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getListingDef() {
		return listingDef;
	}

	public void setListingDef(String listingDef) {
		this.listingDef = listingDef;
	}

	public Tuples<String, Integer> getListingWorkContentTuples() {
		return listingWorkContentTuples;
	}

	public void setListingWorkContentTuples(Tuples<String, Integer> listingWorkContentTuples) {
		this.listingWorkContentTuples = listingWorkContentTuples;
	}
}
