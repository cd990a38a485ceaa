/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

public class ListCharacterDataModel {
	private String no;
	private int code;
	private CharacterDataModel characterDataModel;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public CharacterDataModel getCharacterDataModel() {
		return characterDataModel;
	}

	public void setCharacterDataModel(CharacterDataModel characterDataModel) {
		this.characterDataModel = characterDataModel;
	}
}
