/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A quota specialty as read from the quota DB configs (XML fields spec, shortName, codePrefix "A|B", description,
 * remark, canUse, id). Ordered by id.
 */
public class AvailableQuotaSpecialty implements Comparable<AvailableQuotaSpecialty> {
	private String spec;
	private String shortName;
	private String codePrefix;
	private String description;
	private String remark;
	private boolean canUse;
	private int id;

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getCodePrefix() {
		return codePrefix;
	}

	public void setCodePrefix(String codePrefix) {
		this.codePrefix = codePrefix;
	}

	/** The code prefixes: codePrefix split at "|", blanks dropped. */
	public List<String> getCodePrefixs() {
		List<String> list = new ArrayList<String>();
		if (codePrefix != null) {
			for (String part : codePrefix.split("\\|")) {
				if (part.trim().length() > 0) {
					list.add(part.trim());
				}
			}
		}
		return list;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int compareTo(AvailableQuotaSpecialty o) {
		return Integer.compare(id, o.id);
	}
}
