/* Replacement for com.drametia.hyplat (outside library, not served): only the members this project calls. */
package com.drametia.hyplat.app.util;

import java.util.ArrayList;
import java.util.List;

/** Collects query conditions; a "contains" value is stored wrapped as %value%. */
public class QueryInfoBuilder {
	private final List<QueryInfo> infos = new ArrayList<QueryInfo>();

	public QueryInfoBuilder addQueryInfo(String propertyName, String operation, String value) {
		String stored = "contains".equals(operation) ? "%" + value + "%" : value;
		infos.add(new QueryInfo(propertyName, operation, stored));
		return this;
	}

	public QueryInfo[] toArray() {
		return infos.toArray(new QueryInfo[0]);
	}
}
