/*
 * Serializable holder for one nullable string, with equality and hash code based only on that
 * string, so equal contents make duplicate keys.
 */
package com.drametia.workbench.datamaintain.vo;

import java.io.Serializable;

public class ListingProjectFeatureOption implements Serializable{
	
	private static final long serialVersionUID = -5795159704657842910L;

	private String optionContents;
	
	public ListingProjectFeatureOption(String optionContents) {
		super();
		this.optionContents = optionContents;
	}

	public String getOptionContents() {
		return optionContents;
	}

	public void setOptionContents(String optionContents) {
		this.optionContents = optionContents;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null contents hash to 0, giving 31; otherwise the result is 31 plus the string's hash.
		result = prime * result + ((optionContents == null) ? 0 : optionContents.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison keeps a subclass instance unequal to a base instance with equal
		// contents.
		if (getClass() != obj.getClass())
			return false;
		ListingProjectFeatureOption other = (ListingProjectFeatureOption) obj;
		if (optionContents == null) {
			if (other.optionContents != null)
				return false;
		} else if (!optionContents.equals(other.optionContents))
			return false;
		return true;
	}

}
