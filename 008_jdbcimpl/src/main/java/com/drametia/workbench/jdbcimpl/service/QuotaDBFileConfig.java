/*
 * Quota config carrying an AvailableQuotaSpecialty, whose spec ConnectionManager uses to find the
 * data folder and whose id it sets.
 */
package com.drametia.workbench.jdbcimpl.service;

import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;

/**
 * 定额库配置
 */
public class QuotaDBFileConfig extends CommonDBFileConfig {
	private AvailableQuotaSpecialty speialty;

	public AvailableQuotaSpecialty getSpeialty() {
		return speialty;
	}

	public void setSpeialty(AvailableQuotaSpecialty speialty) {
		this.speialty = speialty;
	}
}
