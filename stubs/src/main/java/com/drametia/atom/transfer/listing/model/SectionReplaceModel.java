/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

public class SectionReplaceModel {
	private String id;
	private String spec;
	private String chapter;
	private String nchapter;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getNchapter() {
		return nchapter;
	}

	public void setNchapter(String nchapter) {
		this.nchapter = nchapter;
	}
}
