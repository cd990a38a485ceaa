/* Replacement for com.drametia.hyplat (outside library, not served): only the members this project calls. */
package com.drametia.hyplat.app.util;

/** One query condition: property, operation ("contains", "!=", ...) and value. */
public class QueryInfo {
	private String propertyName;
	private String operation;
	private String propertyValue;

	public QueryInfo(String propertyName, String operation, String propertyValue) {
		this.propertyName = propertyName;
		this.operation = operation;
		this.propertyValue = propertyValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getOperation() {
		return operation;
	}

	public String getPropertyValue() {
		return propertyValue;
	}
}
