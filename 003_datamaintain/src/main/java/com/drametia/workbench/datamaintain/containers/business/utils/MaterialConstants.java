/*
 * Returns a new mutable set on each call, holding three material property names: erpCode,
 * marketPriceInfo and erpRemark.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

import java.util.HashSet;
import java.util.Set;

public class MaterialConstants {
	public static Set<String> getMateUnuseProp() {
		Set<String> unUseFields = new HashSet<String>();
		unUseFields.add("erpCode");
		unUseFields.add("marketPriceInfo");
		unUseFields.add("erpRemark");
		return unUseFields;
	}

}
